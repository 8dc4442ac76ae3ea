/*
 * Presents a channel's programme guide as pages of one day each, and fetches the bill over the
 * network only when the shared MediaParams runtime does not already hold one. The bill is turned
 * into beans, grouped by calendar date and sorted by date before it reaches the pager. The page
 * for the playing or current live show is then brought up and scrolled to. Tapping a show either
 * switches the runtime to live or playback and posts PlayBillChangeEvent, or shows a "future"
 * toast. Page positions are used directly as the runtime's day indexes, so page order must match
 * the bill's day order.
 */
package com.dalnorix.apstar.phone.play.pop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N39A12GetPlayBill;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.bean.PlayBill;
import com.dalnorix.apstar.phone.play.event.PlayBillChangeEvent;
import com.dalnorix.apstar.phone.play.live.InPopLiveProgramView;
import com.dalnorix.apstar.phone.play.live.LiveProgramView;
import com.dalnorix.apstar.phone.play.tool.LivePreViewTool;
import com.dalnorix.apstar.phone.play.tool.PlayInfoTool;
import com.dalnorix.apstar.phone.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util2.service.ToastUtils;

public class BillFragment extends TabPagerFragment<List<LiveProgramView.Bean>> {

    /**
     * Tab titles show month and day; a page starting on 7 March reads "03.07".
     */
    private final SimpleDateFormat titleDateFormat = new SimpleDateFormat("MM.dd", Locale.getDefault());

    public static BillFragment newInstance(MediaParams mediaParams) {
        BillFragment fragment = new BillFragment();
        Bundle args = new Bundle();
        args.putSerializable("mediaParams", mediaParams);
        fragment.setArguments(args);
        return fragment;
    }

    MediaParams mediaParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaParams = (MediaParams) getArguments().getSerializable("mediaParams");
        }
    }

    @Override
    void updateTitleView(View customView, int position) {
        // Each page is titled by its first bean's date; a page whose first show falls on the
        // device's current date reads as today instead.
        if (TimeUtils.isSameDate(datas.get(position).get(0).time, new Date())) {
            ((TextView) customView).setText(getResources().getText(R.string.txt_today));
        } else {
            String title = titleDateFormat.format(datas.get(position).get(0).time);
            ((TextView) customView).setText(title);
        }
    }

    @Override
    View instantiateItem(ViewGroup container, List<LiveProgramView.Bean> beans, int position) {
        InPopLiveProgramView view = new InPopLiveProgramView(container.getContext());
        view.setData(beans);
        // The playing marker prefers the show given by MediaParams. When that is null it falls
        // back to the bill's current play index, read as (page, row) in datas.
        view.setLiveShow(LiveProgramView.Bean.createLiveBeanByMP(mediaParams));
        if (LiveProgramView.Bean.createPlayingBeanByMP(mediaParams) != null) {
            view.setPlayingShow(LiveProgramView.Bean.createPlayingBeanByMP(mediaParams));
        } else {
            Pair<Integer, Integer> index = PlayInfoTool.getCurrentPlayIndex(mediaParams.getRuntime().getPlaybill());
            LiveProgramView.Bean bean = null;
            try {
                bean = datas.get(index.first).get(index.second);
            } catch (NullPointerException | IndexOutOfBoundsException ignore) {
            }
            view.setPlayingShow(bean);
        }

        container.addView(view);
        // The tag is the page position, which scrollToShow passes to findViewWithTag to reach this
        // page's view.
        view.setTag(position);
        view.setOnShowClickListener((liveShow, show, innerPosition) -> {
            // The page position is captured here, so onShowClick gets both the page and the row
            // inside it.
            onShowClick(liveShow, show, position, innerPosition);
        });
        return view;
    }

    @Override
    protected View initOnceView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    void requestData() {
        // A bill cached on the runtime skips the request, so reopening the guide reuses it.
        if (mediaParams.getRuntime().getPlaybill() != null) {
            parsePlaybill();
        } else {
            showLoading();
            hideViewPager();
            N39A12GetPlayBill n39A12GetPlayBill = new N39A12GetPlayBill(mediaParams.getVideoId());
            n39A12GetPlayBill.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A12GetPlayBill.Response>() {

                @Override
                public void onDeliverSuccess(N39A12GetPlayBill.Response response) {
                    if (response == null || response.l == null || response.l.il == null || response.l.il.isEmpty()) {
                        // A null response, or one without programmes, takes the error path. That
                        // path posts an empty Response on EventBus and shows an empty view whose
                        // retry calls requestData again.
                        onDeliverError(new Exception("null data"));
                    } else {
                        PlayBill playBill = PlayBill.convertFrom(response);
                        // Stored before parsing, because parsePlaybill and later requestData calls
                        // read the bill from the runtime.
                        mediaParams.getRuntime().setPlaybill(playBill);
                        parsePlaybill();
                    }
                }

                @Override
                public void onDeliverError(Exception exception) {
                    EventBus.getDefault().post(new N39A12GetPlayBill.Response());
                    loadStatusView.showEmpty(R.string.common_no_data_again, R.drawable.home_no_data, v -> requestData());
                }
            });
            APIManager.getInstance().execute(n39A12GetPlayBill);
        }
    }

    private void parsePlaybill() {
        PlayBill playBill = mediaParams.getRuntime().getPlaybill();
        List<LiveProgramView.Bean> times = LiveProgramView.Bean.createBeanListByPlayBill(mediaParams, playBill);
        // Pages are appended to datas, not swapped in for its contents.
        datas.addAll(splitByDay(times));

        // Grouping does not fix page order, so pages are sorted by their first bean's time. Groups
        // for 8 March and 7 March become page 0 = 7 March and page 1 = 8 March. Every page has at
        // least one bean, since each group is built from beans.
        Collections.sort(datas, (o1, o2) -> o1.get(0).time.compareTo(o2.get(0).time));
        adapter.notifyDataSetChanged();
        updateTabLayout();
        showViewPager();
        dismissLoading();
        // Scrolling runs last, once the adapter and tabs know about the new pages.
        scrollToPos();
    }

    private void scrollToPos() {
        LiveProgramView.Bean playing = LiveProgramView.Bean.createPlayingBeanByMP(mediaParams);
        if (playing != null) {
            scrollToShow(playing);
        } else {
            Pair<Integer, Integer> liveIndex = PlayInfoTool.getCurrentPlayIndex(mediaParams.getRuntime().getPlaybill());
            scrollToShow(liveIndex.first, liveIndex.second);
        }
    }

    /**
     * The page is the first one whose first bean shares the show's date, and the row is found by
     * equals within it. If either lookup fails, nothing happens.
     */
    void scrollToShow(LiveProgramView.Bean show) {
        List<LiveProgramView.Bean> group = null;
        for (List<LiveProgramView.Bean> beans : datas) {
            if (TimeUtils.isSameDate(show.time, beans.get(0).time)) {
                group = beans;
                break;
            }
        }
        if (group != null) {
            final int index = group.indexOf(show);
            if (index != -1) {
                final int pageIndex = datas.indexOf(group);
                Runnable scrollRecyclerViewRunnable = () -> {
                    LiveProgramView view = (LiveProgramView) viewPager.findViewWithTag(pageIndex);
                    if (view != null) {
                        view.smoothScrollToPosition(index);
                    }
                };
                // If the pager is already on that page, it scrolls at once. Otherwise it changes
                // page and waits 250 ms so the page's view can be found by its tag before
                // scrolling.
                if (viewPager.getCurrentItem() == pageIndex) {
                    scrollRecyclerViewRunnable.run();
                } else {
                    viewPager.setCurrentItem(pageIndex);
                    viewPager.postDelayed(scrollRecyclerViewRunnable, 250);
                }
            }
        }
    }

    @Override
    void scrollToShow(int page, int position) {
        LiveProgramView.Bean show = null;
        try {
            // Any failure, such as a page or row out of range, is logged and the scroll is
            // skipped.
            show = datas.get(page).get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        scrollToShow(show);
    }

    /**
     * 节目状态 canPlay：
     * 0:未开始
     * 1:可以回看
     * 2:直播
     */
    void onShowClick(LiveProgramView.Bean liveShow, LiveProgramView.Bean show, int pagePos, int pos) {

        // Tapping the show that is already selected does nothing; the test uses the runtime's
        // selected day and time indexes.
        if (pagePos == mediaParams.getRuntime().getSelectedDayIndex() && pos == mediaParams.getRuntime().getSelectedTimeIndex()) {
            return;
        }

        // While already live, tapping the live show is also a no-op.
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE
                && show != null && liveShow != null && show.equals(liveShow)) {
            return;
        }

        // When a live show is known, order decides: an equal show goes live, an earlier one
        // (compareTo < 0) plays back and a later one is a future show. Without a live show, the
        // bill's canPlay for the same day and row decides, and any other status does nothing.
        if (liveShow != null) {
            if (show.equals(liveShow)) {
                gotoLive();
            } else if (show.compareTo(liveShow) < 0) {
                gotoPlayBack(pagePos, pos);
            } else {
                ToastUtils.show(getContext(), getContext().getString(R.string.tips_click_future));
            }
        } else {
            PlayBill playBill = mediaParams.getRuntime().getPlaybill();
            if (playBill != null) {
                PlayBill.Day day = playBill.getDay(pagePos);
                if (day != null) {
                    PlayBill.Time time = day.getTime(pos);
                    String status = time.getCanPlay();
                    if ("1".equals(status)) {
                        gotoPlayBack(pagePos, pos);
                    } else if ("2".equals(status)) {
                        gotoLive();
                    } else if ("0".equals(status)) {
                        ToastUtils.show(getContext(), getContext().getString(R.string.tips_click_future));
                    }
                }
            }
        }
    }


    private void gotoLive() {
        // Records the video's previous media position with LivePreViewTool before the runtime
        // positions are zeroed below; doing it later would store 0.
        LivePreViewTool.getInstance().add(mediaParams.getVideoId(), mediaParams.getRuntime().getPreMediaPosition());
        mediaParams.getRuntime().setVideoType(MediaParams.VideoType.LIVE);
        // Live has no selected programme, so the selection returns to (BEFORE_DAY, -1), the same
        // value PlayBillDataProvider holds when unset.
        mediaParams.getRuntime().setSelectedTime(PlayBill.BEFORE_DAY, -1);
        mediaParams.getRuntime().setMediaPosition(0l);
        mediaParams.getRuntime().setPreMediaPosition(0l);
        mediaParams.getRuntime().setQuality(null);
        mediaParams.getRuntime().setPreView(true);
        mediaParams.getRuntime().setPreViewTime(0);
        mediaParams.getRuntime().setQualityList(new ArrayList<>());
        // Posted only after every runtime field is set, so handlers of the event read the new
        // state.
        EventBus.getDefault().post(new PlayBillChangeEvent());
    }

    private void gotoPlayBack(int page, int position) {
        LivePreViewTool.getInstance().add(mediaParams.getVideoId(), mediaParams.getRuntime().getPreMediaPosition());
        mediaParams.getRuntime().setVideoType(MediaParams.VideoType.PLAYBACK);
        // The page and row become the selected day and time indexes, which the next click compares
        // against.
        mediaParams.getRuntime().setSelectedTime(page, position);
        mediaParams.getRuntime().setMediaPosition(0l);
        mediaParams.getRuntime().setPreMediaPosition(0l);
        mediaParams.getRuntime().setQuality(null);
        mediaParams.getRuntime().setPreView(true);
        mediaParams.getRuntime().setPreViewTime(0);
        mediaParams.getRuntime().setQualityList(new ArrayList<>());

        EventBus.getDefault().post(new PlayBillChangeEvent());

    }


    private List<List<LiveProgramView.Bean>> splitByDay(@NonNull List<LiveProgramView.Bean> list) {
        // One Calendar is reused for every key; each bean's time is set, cut to midnight and read
        // back as a new Date, and keys are compared by value. Beans at 23:30 on 7 March and 00:10
        // on 8 March get keys of midnight 7 March and midnight 8 March, so they land on different
        // pages.
        final Calendar calendar = Calendar.getInstance();
        return Stream.of(list)
                .groupBy(bean -> {
                    calendar.setTime(bean.time);
                    TimeUtils.clearCalendarHMS(calendar);
                    return calendar.getTime();
                })
                .map(Map.Entry::getValue)
                .collect(Collectors.toList());
    }

}
