/*
 * Shows a program guide as day pages: a TabLayout over a ViewPager whose pages are LiveProgramView
 * lists, one per calendar day. setData splits the shows by day, orders the days by their first
 * show, then refreshes the pager, the pages already built and the tab titles. Pages built later
 * read the same dataList, playingShow and liveShow fields in instantiateItem. Each page carries
 * its index as its view tag, which is how getItemPosition, setData and scrollToShow find it, and
 * page clicks are forwarded with that index.
 */
package com.dalnorix.apstar.phone.play.live;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.play.live.LiveProgramView.Bean;
import com.dalnorix.apstar.phone.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class LiveProgramPagerView extends LinearLayout {

  /**
   * Tabs for days other than today are titled with a two-digit month, a dot and a two-digit day.
   */
  private final SimpleDateFormat titleDateFormat = new SimpleDateFormat("MM.dd", Locale.getDefault());
  /**
   * Starts empty, so there are zero pages and tabs until setData runs.
   */
  private List<List<LiveProgramView.Bean>> dataList = Collections.emptyList();

  private ViewPagerAdapter viewPagerAdapter;
  private ViewPager viewPager;
  private TabLayout tabLayout;
  private LiveProgramView.Bean liveShow;
  private LiveProgramView.Bean playingShow;
  private OnShowClickListener listener;

  public LiveProgramPagerView(Context context) {
    super(context);
    init(context);
  }

  public LiveProgramPagerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public LiveProgramPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public LiveProgramPagerView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  // 空实现，分组数据不做处理
  public void setGroupedData(List<List<LiveProgramView.Bean>> groupedList) {
  }

  public void setData(List<LiveProgramView.Bean> list) {
    if (list == null) {
      dataList = Collections.emptyList();
    } else {
      dataList = splitByDay(list);
      // The groups are sorted after grouping because their grouped order isn't relied on. Days are
      // ordered by the time of each group's first show, and every group holds at least one show,
      // so get(0) is safe.
      Collections.sort(dataList, (o1, o2) -> o1.get(0).time.compareTo(o2.get(0).time));
    }
    // notifyDataSetChanged lets getItemPosition drop pages past the new size. Pages that remain
    // keep their tag and receive their new day list here, since instantiateItem runs only for new
    // pages.
    viewPagerAdapter.notifyDataSetChanged();
    forEachChild(view -> {
      int position = (Integer) view.getTag();
      if (position < dataList.size()) {
        view.setData(dataList.get(position));
      }
    });
    // The tabs are rebuilt here by hand because setupWithViewPager is called with autoRefresh
    // false.
    updateTabLayout();

  }

  public void setOnShowClickListener(OnShowClickListener listener) {
    this.listener = listener;
  }

  public Bean getItem(int page, int position) {
    Bean show;
    try {
      // An out-of-range page or row gives null instead of throwing.
      show = this.dataList.get(page).get(position);
    } catch (NullPointerException | IndexOutOfBoundsException e) {
      show = null;
    }
    return show;
  }

  public void setPlayingShow(Bean show) {
    // Changes only when the new show differs by equals. Pages already built get it here, and later
    // pages get it in instantiateItem.
    if (!Objects.equals(playingShow, show)) {
      playingShow = show;
      forEachChild(view -> view.setPlayingShow(show));
    }

  }

  public LiveProgramView.Bean getPlayingShow() {
    return playingShow;
  }

   public LiveProgramView.Bean getLiveShow() {
    return liveShow;
  }

  public void setLiveShow(Bean liveShow) {
    if (!Objects.equals(liveShow, this.liveShow)) {
      this.liveShow = liveShow;
      forEachChild(view -> view.setLiveShow(liveShow));
    }
  }

  public void scrollToShow(int page, int position) {
    try {
      // A -1 for either index means the live show; a null or out-of-range lookup falls back to
      // selecting the page alone.
      if (page == -1 || position == -1) {
        scrollToShow(liveShow);
      } else {
        scrollToShow(dataList.get(page).get(position));
      }
    } catch (NullPointerException | IndexOutOfBoundsException e) {
      viewPager.setCurrentItem(page);
    }
  }

  public void scrollToShow(Bean show) {
    List<Bean> group = null;
    for (List<Bean> dayShows : dataList) {
      // A show's page is found by comparing its date with each group's first show, and its row by
      // indexOf, which uses Bean equality.
      if (TimeUtils.isSameDate(show.time, dayShows.get(0).time)) {
        group = dayShows;
        break;
      }
    }

    if (group != null) {
      final int index = group.indexOf(show);
      if (index != -1) {
        final int pageIndex = dataList.indexOf(group);
        final Runnable scrollRecyclerViewRunnable = () -> {
          LiveProgramView page = (LiveProgramView) viewPager.findViewWithTag(pageIndex);
          if (page != null) {
            page.smoothScrollToPosition(index);
          }
        };
        // On the current page the scroll is posted to the view's message queue. After switching
        // pages it waits 100 ms so the page can be built, and does nothing if no view carries that
        // tag by then.
        if (viewPager.getCurrentItem() == pageIndex) {
          viewPager.post(scrollRecyclerViewRunnable);
        } else {
          viewPager.setCurrentItem(pageIndex);
          viewPager.postDelayed(scrollRecyclerViewRunnable, 100);
        }
      }
    }
  }

  private void init(Context context) {
    setOrientation(VERTICAL);
    inflate(context, R.layout.view_live_program_pager, this);
    viewPager = findViewById(R.id.view_pager);
    tabLayout = findViewById(R.id.tab_layout);
    viewPagerAdapter = new ViewPagerAdapter();
    viewPager.setAdapter(viewPagerAdapter);
    updateTabLayout();
  }

  public interface OnShowClickListener {
    void onShowClicked(LiveProgramView.Bean liveShow, LiveProgramView.Bean selectShow, int section, int index);
  }

  @NonNull
  private List<List<Bean>> splitByDay(@NonNull List<Bean> list) {
    Calendar calendar = Calendar.getInstance();
    return Stream.of(list)
        .groupBy(bean -> {
          calendar.setTime(bean.time);
          TimeUtils.clearCalendarHMS(calendar);
          return calendar.getTime();
        })
        .map(Map.Entry::getValue)
        .collect(Collectors.toList());
  }

  private void forEachChild(Consumer<LiveProgramView> action) {
    for (int i = 0, count = viewPager.getChildCount(); i < count; i++) {
      final LiveProgramView child = (LiveProgramView) viewPager.getChildAt(i);
      action.accept(child);
    }
  }

  private void updateTabLayout() {
    // Creates one tab per adapter page and gives each a custom title view, which reads txt_today
    // for today's date.
    tabLayout.setupWithViewPager(viewPager, false);
    for (int i = 0, count = tabLayout.getTabCount(); i < count; i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      tab.setCustomView(R.layout.view_live_program_pager_title);
      viewPagerAdapter.updateTitleView(tab.getCustomView(), i);
    }
  }

  private class ViewPagerAdapter extends PagerAdapter {

    @Override
    public int getItemPosition(@NonNull Object object) {
      int position = (Integer)((View)object).getTag();
      // A tag at or past the new count returns POSITION_NONE, so the pager destroys that page. For
      // example, shrinking from 7 days to 3 removes the pages tagged 3 to 6, and the rest keep
      // their position.
      if (position >= dataList.size()) {
        position = POSITION_NONE;
      }
      return position;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      LiveProgramView view = new LiveProgramView(container.getContext());
      view.setData(dataList.get(position));
      view.setPlayingShow(playingShow);
      view.setLiveShow(liveShow);
      container.addView(view);
      // The tag is the page index that getItemPosition, setData and scrollToShow use to find this
      // page.
      view.setTag(position);
      view.setOnShowClickListener((liveShow, selectShow, section) -> {
        if (listener != null) {
          // The page's position becomes the section argument and the page's own third value
          // becomes index; listener is read at click time.
          listener.onShowClicked(liveShow, selectShow, position, section);
        }
      });
      return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      container.removeView((View) object);
    }

    @Override
    public int getCount() {
      return dataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }

    private void updateTitleView(View customView, int position) {
      if (TimeUtils.isSameDate(dataList.get(position).get(0).time, new Date())) {
        ((TextView)customView).setText(getResources().getText(R.string.txt_today));
      }else {
        String title = titleDateFormat.format(dataList.get(position).get(0).time);
        ((TextView)customView).setText(title);
      }
    }
  }
}
