/*
 * Shows a channel's program guide and channel list in a two-tab pager. A header shows the playing
 * show's name and time span, the channel logo, and collect and share buttons. The playbill is
 * fetched through APIManager, and its result (null on error) is re-posted on EventBus so
 * receivePlayBill handles it on the main thread. That handler trims the playbill, stores it in the
 * mediaParams runtime, resolves a playback selection from the launching intent, redraws through
 * showData and starts a ten-second refresh loop. Taps on shows switch the runtime between live and
 * playback and post PlayBillChangeEvent, which comes back here to redraw from the shared runtime
 * state.
 */
package com.dalnorix.apstar.phone.play;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.BaseFragment;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N39A12GetPlayBill;
import com.dalnorix.apstar.phone.entity.N40AVideoList;
import com.dalnorix.apstar.phone.module.BitmapLoader;
import com.dalnorix.apstar.phone.module.CollectManager;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.bean.PlayBill;
import com.dalnorix.apstar.phone.play.event.PlayBillChangeEvent;
import com.dalnorix.apstar.phone.play.event.PlayBillRequestEvent;
import com.dalnorix.apstar.phone.play.event.PlayChannelChangeEvent;
import com.dalnorix.apstar.phone.play.live.LiveProgramPagerView;
import com.dalnorix.apstar.phone.play.live.LiveProgramView;
import com.dalnorix.apstar.phone.play.live.RecordChannelRecyclerView;
import com.dalnorix.apstar.phone.play.module.PlayBillDataProvider;
import com.dalnorix.apstar.phone.play.tool.EventBusUtil;
import com.dalnorix.apstar.phone.play.tool.LivePreViewTool;
import com.dalnorix.apstar.phone.play.tool.PlayInfoTool;
import com.dalnorix.apstar.phone.play.tool.PlayRequestManager;
import com.dalnorix.apstar.phone.play.tool.ShareController;
import com.dalnorix.apstar.phone.play.tool.TabUtils;
import com.dalnorix.apstar.phone.utils.TimeUtils;
import com.dalnorix.apstar.phone.view.LoadStatusView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util2.service.ToastUtils;

/**
 * Receives EventBus events between onCreate and onDestroy and handles taps on the collect and
 * share buttons itself.
 */
public class LiveProgramFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the MediaParams and onCreate reads them back.
     */
    private static final String ARG_MEDIA_PARAMS = "mediaParams";
    /**
     * Delay between runs of refreshPlayBillRunner, so the guide is redrawn every ten seconds.
     */
    private static final int REFRESH_INTERVAL_MS = 10000;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LoadStatusView loadStatusView;
    private View contentLayout;
    private RecordChannelRecyclerView recordChannelRecyclerView;
    private LiveProgramPagerView liveProgramPagerView;

    private ImageView shareImg;
    private ImageView collectImg;
    private ImageView channelMarkIV;
    private TextView curNameTV, curTimeTV;

    /**
     * Its runtime holds the video type, the selected day and time indexes, the playbill and the
     * header strings, all changed in place by this class.
     */
    private MediaParams mediaParams;
    private PlayRequestManager playRequestManager;
    private ShareController shareController;
    private ViewPagerAdapter viewPagerAdapter;

    private String channelMarkUrl;//直播台台标图片地址

    /**
     * Carries only refreshPlayBillRunner, so clearing all its callbacks affects nothing else.
     */
    private Handler handler = new Handler();

    /**
     * Page views and tab titles are parallel lists: index 0 is the program pager, index 1 the
     * channel list, and ViewPagerAdapter reads both by the same position.
     */
    private List<View> viewList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    /**
     * The params travel as a Serializable argument so a recreated fragment gets them back;
     * onCreate reads them, so the fragment should be built here.
     */
    public static LiveProgramFragment newInstance(MediaParams mediaParams) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MEDIA_PARAMS, mediaParams);

        LiveProgramFragment fragment = new LiveProgramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same instance goes to PlayRequestManager here and later to the channel list, so
        // runtime changes made by any of them are visible to the others.
        mediaParams = (MediaParams) getArguments().getSerializable(ARG_MEDIA_PARAMS);
        playRequestManager = new PlayRequestManager(mediaParams);
        // Pairs with the unregister in onDestroy; in between, the @Subscribe methods below receive
        // posted events.
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the pending refresh stops refreshPlayBillRunner from posting itself again once
        // the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        EventBusUtil.unregister(this);
        if (shareController != null) {
            shareController.dismiss();
        }
    }

    @Override
    protected View initOnceView(LayoutInflater inflater, @Nullable ViewGroup container,
                                @Nullable Bundle savedInstanceState) {
        // refreshCollectState needs collectImg, and requestLiveProgram calls showLoading, which
        // needs loadStatusView, contentLayout and collectImg, so those two calls must stay after
        // all the lookups.
        View view = inflater.inflate(R.layout.fragment_live_program, container, false);

        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tablayout);
        initTabLayoutAndViewPager();

        loadStatusView = view.findViewById(R.id.load_status_view);

        channelMarkIV = view.findViewById(R.id.iv_channel_mark);
        curNameTV = view.findViewById(R.id.tv_cur_name);
        curTimeTV = view.findViewById(R.id.tv_cur_time);

        contentLayout = view.findViewById(R.id.layout_content);

        collectImg = view.findViewById(R.id.img_collect);
        collectImg.setOnClickListener(this);

        shareController = new ShareController(mActivity);
        shareImg = view.findViewById(R.id.img_share);
        shareImg.setOnClickListener(this);
        refreshCollectState();
        requestLiveProgram();
        return view;
    }

    private void initTabLayoutAndViewPager() {
        // Clearing both lists first keeps a repeated call from doubling the pages or titles.
        titleList.clear();
        titleList.add(getContext().getString(R.string.player_bill));
        titleList.add(getContext().getString(R.string.player_channel));

        viewList.clear();

        liveProgramPagerView = new LiveProgramPagerView(getContext());
        recordChannelRecyclerView = new RecordChannelRecyclerView(getContext());
        recordChannelRecyclerView.setMediaParams(mediaParams);

        viewList.add(liveProgramPagerView);
        viewList.add(recordChannelRecyclerView);

        // The listener is set before the pager view is handed to the adapter.
        initLiveProgramPagerView();

        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        // ViewPager raises any limit below one to its default of one, so with two pages both stay
        // attached.
        viewPager.setOffscreenPageLimit(0);
        // setupWithViewPager takes tab labels from getPageTitle, so titleList must already be
        // filled here.
        tabLayout.setupWithViewPager(viewPager);
        TabUtils.setIndicator(getContext(), tabLayout, 60, 60);
    }

    private void initLiveProgramPagerView() {
        // Gets the currently live show, the tapped show, and its day page and row. When a live
        // show is known, the tapped show is ordered against it: equal goes live, earlier goes to
        // playback, later shows a future-show toast.
        liveProgramPagerView.setOnShowClickListener((liveShow, show, page, position) -> {
            // && binds tighter than ||, so the tap is ignored either when it matches the current
            // day and row selection, or when in live mode the tapped show equals the live show.
            if (page == mediaParams.getRuntime().getSelectedDayIndex()
                    && position == mediaParams.getRuntime().getSelectedTimeIndex()
                    || mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE
                    && show != null && liveShow != null && show.equals(liveShow)) {
                return;
            }
            if (liveShow != null) {
                if (show.equals(liveShow)) {
                    gotoLive();
                } else if (show.compareTo(liveShow) < 0) {
                    gotoPlayBack(page, position);
                } else {
                    ToastUtils.show(getContext(), getContext().getString(R.string.tips_click_future));
                }
            } else {
                // Without a live show, the playbill's own canPlay flag decides: "1" plays back,
                // "2" goes live, "0" shows the future-show toast, and any other value or a missing
                // day does nothing.
                PlayBill playBill = mediaParams.getRuntime().getPlaybill();
                if (playBill != null) {
                    PlayBill.Day day = playBill.getDay(page);
                    if (day != null) {
                        PlayBill.Time time = day.getTime(position);
                        String status = time.getCanPlay();
                        if ("1".equals(status)) {
                            gotoPlayBack(page, position);
                        } else if ("2".equals(status)) {
                            gotoLive();
                        } else if ("0".equals(status)) {
                            ToastUtils.show(getContext(),
                                    getContext().getString(R.string.tips_click_future));
                        }
                    }
                }
            }
        });
    }

    private void gotoLive() {
        // The position reached so far is recorded for this video before setPreMediaPosition(0)
        // below clears it, so these calls must keep this order.
        LivePreViewTool.getInstance().add(mediaParams.getVideoId(),
                mediaParams.getRuntime().getPreMediaPosition());
        mediaParams.getRuntime().setVideoType(MediaParams.VideoType.LIVE);
        // BEFORE_DAY with -1 clears the day and row selection, so no guide row counts as selected
        // while live.
        mediaParams.getRuntime().setSelectedTime(PlayBill.BEFORE_DAY, -1);
        mediaParams.getRuntime().setMediaPosition(0);
        mediaParams.getRuntime().setPreMediaPosition(0);
        mediaParams.getRuntime().setQuality(null);
        mediaParams.getRuntime().setPreView(true);
        mediaParams.getRuntime().setPreViewTime(0);
        mediaParams.getRuntime().setQualityList(new ArrayList<>());
        // receivePlayBillChangeEvent in this class turns this into a redraw from the runtime just
        // written.
        EventBus.getDefault().post(new PlayBillChangeEvent());
    }

    /**
     * Same reset as gotoLive, except that the runtime keeps the tapped page and position as the
     * selection to play back.
     */
    private void gotoPlayBack(int page, int position) {
        LivePreViewTool.getInstance().add(mediaParams.getVideoId(),
                mediaParams.getRuntime().getPreMediaPosition());
        mediaParams.getRuntime().setVideoType(MediaParams.VideoType.PLAYBACK);
        mediaParams.getRuntime().setSelectedTime(page, position);
        mediaParams.getRuntime().setMediaPosition(0);
        mediaParams.getRuntime().setPreMediaPosition(0);
        mediaParams.getRuntime().setQuality(null);
        mediaParams.getRuntime().setPreView(true);
        mediaParams.getRuntime().setPreViewTime(0);
        mediaParams.getRuntime().setQualityList(new ArrayList<>());
        EventBus.getDefault().post(new PlayBillChangeEvent());
    }

    private void requestLiveProgram() {
        requestLiveProgram(false);
    }

    /**
     * forwardDay chooses the constructor with the extra arguments 6 and 4; only
     * refreshPlayBillRunner passes true. Both outcomes are posted on the default EventBus rather
     * than handled here, so receivePlayBill sees them on the main thread.
     */
    private void requestLiveProgram(boolean forwardDay) {
        showLoading();
        N39A12GetPlayBill n39A12GetPlayBill;
        if (forwardDay) {
            n39A12GetPlayBill = new N39A12GetPlayBill(mediaParams.getVideoId(), 6, 4);
        } else {
            n39A12GetPlayBill = new N39A12GetPlayBill(mediaParams.getVideoId());
        }
        n39A12GetPlayBill.setOnRequestAdapter(
                new HttpClientAgent.OnRequestAdapter<N39A12GetPlayBill.Response>() {
                    @Override
                    public void onDeliverSuccess(N39A12GetPlayBill.Response response) {
                        EventBus.getDefault().post(new PlayBillRequestEvent(response));
                    }

                    @Override
                    public void onDeliverError(Exception e) {
                        EventBus.getDefault().post(new PlayBillRequestEvent(null));
                    }
                });
        APIManager.getInstance().execute(n39A12GetPlayBill);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePlayBillChangeEvent(PlayBillChangeEvent event) {
        showData(mediaParams.getRuntime().getPlaybill());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePlayChannelChange(PlayChannelChangeEvent event) {
        requestLiveProgram();
        refreshCollectState();
        recordChannelRecyclerView.notifyDataChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePlayBill(PlayBillRequestEvent event) {
        // A null response, as posted by onDeliverError, shows the retry view and leaves the
        // handler untouched, so an earlier refresh chain keeps running.
        if (event.getResponse() == null) {
            showError();
        } else {
            // Decided from the provider before the new playbill is stored, so it holds only when
            // no playbill, or one with no days, was loaded before.
            boolean isFirstShow = false;
            if (PlayBillDataProvider.getInstance().getPlaybill() == null
                    || PlayBillDataProvider.getInstance().getPlaybill().getDayListSize() == 0) {
                isFirstShow = true;
            }
            channelMarkUrl = event.getResponse().img_h;
            PlayBill playbill = PlayBill.convertFrom(event.getResponse());
            // Keeps at most the first 11 days, copied into a new list so the result does not stay
            // a subList view of the converted one; 14 days become 11, 5 stay 5.
            playbill.setDayList(new ArrayList<>(playbill.getDayList()
                    .subList(0, Math.min(11, playbill.getDayList().size()))));
            mediaParams.getRuntime().setPlaybill(playbill);
            if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK &&
                    getActivity() != null) {
                // A playback launch carries day and time strings in the activity's intent bundle;
                // when both are non-empty they are matched against the new playbill, and if either
                // index is -1 the runtime falls back to live.
                Bundle args = getActivity().getIntent().getBundleExtra(PlayerActivity.TAG_BUNDLE);
                String playBackDay = args.getString(PlayerActivity.TAG_PLAYBACK_DAY);
                String playBackTime = args.getString(PlayerActivity.TAG_PLAYBACK_TIME);
                if (!TextUtils.isEmpty(playBackDay) && !TextUtils.isEmpty(playBackTime)) {
                    Pair<Integer, Integer> pair =
                            PlayInfoTool.getPlayBackIndex(playbill, playBackDay, playBackTime);
                    if (pair.first != -1 && pair.second != -1) {
                        mediaParams.getRuntime().setSelectedTime(pair.first, pair.second);
                    } else {
                        mediaParams.getRuntime().setVideoType(MediaParams.VideoType.LIVE);
                    }
                }
            }
            // Runs after the video type and selection are settled, so it sees their final values
            // for this response.
            playRequestManager.checkAuthByParams();
            showData(playbill);
            // Only the first load scrolls: live mode goes to the show at the current time,
            // playback to the selected day and row, and later responses do not scroll.
            if (isFirstShow) {
                if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
                    scrollToCurTimeShow();
                } else {
                    liveProgramPagerView.scrollToShow(mediaParams.getRuntime().getSelectedDayIndex(),
                            mediaParams.getRuntime().getSelectedTimeIndex());
                }
            }
            // Clearing before posting restarts the ten-second countdown from this response and
            // leaves exactly one refresh pending.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(refreshPlayBillRunner, REFRESH_INTERVAL_MS);
        }
    }

    private void scrollToCurTimeShow() {
        Pair<Integer, Integer> currentIndex =
                PlayInfoTool.getCurrentPlayIndex(mediaParams.getRuntime().getPlaybill());
        liveProgramPagerView.scrollToShow(currentIndex.first, currentIndex.second);
    }

    /**
     * When the live show's time is no longer on today's date, the guide is requested with
     * forwardDay set. Each run then redraws from the stored playbill whether or not a request
     * started, and posts itself again, so the loop lasts until onDestroy clears the handler.
     */
    private Runnable refreshPlayBillRunner = new Runnable() {
        @Override
        public void run() {
            LiveProgramView.Bean live = liveProgramPagerView.getLiveShow();
            if (live != null && !TimeUtils.isSameDate(live.time, new Date())) {
                requestLiveProgram(true);
            }
            showData(mediaParams.getRuntime().getPlaybill());
            handler.postDelayed(refreshPlayBillRunner, REFRESH_INTERVAL_MS);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to portrait scrolls the guide, to the playing show or to the current-time
        // show when none is playing, and refreshes the collect icon; the scroll is posted on the
        // pager view 300 ms later instead of running at once.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LiveProgramView.Bean playingBean =
                    LiveProgramView.Bean.createPlayingBeanByMP(mediaParams);
            if (playingBean != null) {
                liveProgramPagerView.postDelayed(
                        () -> liveProgramPagerView.scrollToShow(playingBean), 300);
            } else {
                liveProgramPagerView.postDelayed(this::scrollToCurTimeShow, 300);
            }
            refreshCollectState();
        }
        // The share dialog is dismissed on every configuration change, portrait or not.
        if (shareController != null) {
            shareController.dismiss();
        }
    }

    /**
     * A null playbill leaves the current load state as it is. An empty bean list shows the empty
     * view; otherwise the list, the live and playing highlights, the header and the logo are set
     * and the content is shown.
     */
    private void showData(PlayBill playbill) {
        if (playbill != null) {
            List<LiveProgramView.Bean> list =
                    LiveProgramView.Bean.createBeanListByPlayBill(mediaParams, playbill);
            if (list.isEmpty()) {
                showEmpty();
            } else {
                liveProgramPagerView.setData(list);
                LiveProgramView.Bean liveShow = LiveProgramView.Bean.createLiveBeanByMP(mediaParams);
                liveProgramPagerView.setLiveShow(liveShow);
                LiveProgramView.Bean playingShow =
                        LiveProgramView.Bean.createPlayingBeanByMP(mediaParams);
                // When the runtime names no playing show, the show at the current time is looked
                // up by day and row. A NullPointerException or IndexOutOfBoundsException from that
                // lookup is swallowed, leaving playingShow null.
                if (playingShow == null) {
                    Pair<Integer, Integer> index = PlayInfoTool.getCurrentPlayIndex(playbill);
                    try {
                        playingShow =
                                liveProgramPagerView.getItem(index.first, index.second);
                    } catch (NullPointerException |
                            IndexOutOfBoundsException ignore) {
                    }
                }
                liveProgramPagerView.setPlayingShow(playingShow);
                if (playingShow != null) {
                    curNameTV.setText(playingShow.name);
                    mediaParams.getRuntime().setPlayBillNameStr(playingShow.name);
                    StringBuilder timeText = new StringBuilder();
                    // Today's shows get the today label before a 12-hour start time; other days
                    // get month and day instead. Locale.US keeps the AM/PM marker in English on
                    // any device.
                    if (TimeUtils.isSameDate(playingShow.time, new Date())) {
                        SimpleDateFormat dateSdf =
                                new SimpleDateFormat("hh:mm aaa -", Locale.US);
                        timeText.append(getContext().getString(R.string.txt_today))
                                .append(' ')
                                .append(dateSdf.format(playingShow.time));
                    } else {
                        SimpleDateFormat dateSdf =
                                new SimpleDateFormat("MM.dd hh:mm aaa -", Locale.US);
                        timeText.append(dateSdf.format(playingShow.time));
                    }
                    // The end is the start plus duration seconds: 23:30 plus 3600 gives 00:30,
                    // formatted " 12:30 AM" with no date, so a show crossing midnight ends earlier
                    // on the clock than it starts.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(playingShow.time);
                    calendar.add(Calendar.SECOND, playingShow.duration);
                    SimpleDateFormat sdf = new SimpleDateFormat(" hh:mm aaa", Locale.US);
                    // The end time and its own AM/PM go right after the first '-', so the start
                    // text must hold no other hyphen before it, including the today label.
                    // Example: start 11:30, duration 3600 s gives "Today 11:30 AM -", which
                    // becomes "Today 11:30 AM - 12:30 PM".
                    timeText.insert(timeText.indexOf("-") + 1, sdf.format(calendar.getTime()));
                    curTimeTV.setText(timeText);
                    mediaParams.getRuntime().setPlayBillTimeStr(timeText.toString());
                } else {
                    // Without a playing show, the header falls back to the runtime's media name
                    // and the time text keeps whatever it showed before.
                    curNameTV.setText(mediaParams.getRuntime().getMediaName());
                }
                // Uses the logo address from the latest successful response and copies it into the
                // runtime alongside the header strings.
                BitmapLoader.getInstance().setImage(channelMarkIV, channelMarkUrl);
                mediaParams.getRuntime().setLiveImgUrl(channelMarkUrl);
                showContent();
            }
        }
    }

    /**
     * These four helpers keep loadStatusView, the content layout and the collect button in step;
     * the button is visible only together with the content.
     */
    private void showLoading() {
        loadStatusView.showProgress();
        contentLayout.setVisibility(View.INVISIBLE);
        collectImg.setVisibility(View.INVISIBLE);
    }

    private void showContent() {
        loadStatusView.dismiss();
        contentLayout.setVisibility(View.VISIBLE);
        collectImg.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        loadStatusView.showEmpty(R.string.common_no_data_again, R.drawable.home_no_data, null);
        contentLayout.setVisibility(View.INVISIBLE);
        collectImg.setVisibility(View.INVISIBLE);
    }

    private void showError() {
        // Retry reruns the default request, not the forwardDay one.
        loadStatusView.showError(v -> requestLiveProgram());
        contentLayout.setVisibility(View.INVISIBLE);
        collectImg.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_collect:
                // The button stays disabled until one of the callbacks below re-enables it, so a
                // second tap cannot start another request meanwhile.
                collectImg.setEnabled(false);
                // isCollected gives an id string for a collected video and null otherwise; a
                // non-null id is removed, otherwise mediaParams is inserted.
                if (CollectManager.getInstance().isCollected(mediaParams.getVideoId()) != null) {
                    String collectId =
                            CollectManager.getInstance().isCollected(mediaParams.getVideoId());
                    CollectManager.getInstance()
                            .remove(collectId, new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
                                @Override
                                public void onDeliverSuccess(N40AVideoList n40AVideoList) {
                                    collectImg.setEnabled(true);
                                    // Success refreshes the icon from CollectManager instead of
                                    // flipping it locally.
                                    refreshCollectState();
                                    ToastUtils.show(mActivity,
                                            R.string.tips_success_cancel_collect);
                                }

                                @Override
                                public void onDeliverError(Exception e) {
                                    collectImg.setEnabled(true);
                                    // On failure only the button is re-enabled, so the icon keeps
                                    // its old state.
                                    ToastUtils.show(mActivity, R.string.tips_error_cancel_collect);
                                }
                            });
                } else {
                    CollectManager.getInstance()
                            .insert(mediaParams, new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
                                @Override
                                public void onDeliverSuccess(N40AVideoList n40AVideoList) {
                                    collectImg.setEnabled(true);
                                    refreshCollectState();
                                    ToastUtils.show(mActivity, R.string.tips_success_add_collect);
                                }

                                @Override
                                public void onDeliverError(Exception e) {
                                    // As with removal, a failed insert leaves the icon unchanged.
                                    collectImg.setEnabled(true);
                                    ToastUtils.show(mActivity, R.string.tips_error_add_collect);
                                }
                            });
                }
                break;
            case R.id.img_share:
                if (shareController != null) {
                    // Sharing uses the same mediaParams whose runtime holds the header name, time
                    // and logo written by showData.
                    shareController.showShareInPlay(mediaParams);
                }
                break;
            default:
                break;
        }
    }

    private void refreshCollectState() {
        // The icon shows the collected state whenever isCollected returns a non-null id for the
        // current video.
        collectImg.setImageResource(
                CollectManager.getInstance().isCollected(mediaParams.getVideoId()) != null ?
                        R.drawable.ic_collect_on : R.drawable.ic_collect_un);
    }

    /**
     * Serves the two prebuilt views from viewList instead of creating pages. Each view is its own
     * key, so isViewFromObject compares identity. destroyItem only detaches a view, which stays in
     * viewList to be added again.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from titleList by the same index as the page view, so both lists must
            // keep equal length and order.
            return titleList.get(position);
        }
    }
}
