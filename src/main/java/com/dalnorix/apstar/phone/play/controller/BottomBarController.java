/*
 * Builds and updates the player's bottom bar: a time and seek row, a live flag, and a horizontal
 * episode strip fed from the runtime state in MediaParams. show() reruns the whole layout each
 * time. It rebuilds the episode adapter, switches the live or on-demand widgets and sizes the root
 * from orientation, so any later visibility change must come after it. Vertical swipes on the root
 * choose between the strip and the seek row. Tapping another episode writes the new selection and
 * zeroed positions into the shared runtime, then posts EpisodeChangeEvent on the default EventBus.
 */
package com.dalnorix.apstar.phone.play.controller;

import android.content.res.Configuration;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.module.EpisodeRecordManager;
import com.dalnorix.apstar.phone.module.GlideApp;
import com.dalnorix.apstar.phone.play.bean.EpisodeList;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.event.EpisodeChangeEvent;
import com.dalnorix.apstar.phone.play.event.ShowBarEvent;
import com.dalnorix.apstar.phone.play.tool.PlayRequestManager;
import com.dalnorix.apstar.phone.utils.TimeUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.pinwheel.agility.util.UIUtils;

/**
 * 底部进度和剧集的控制管理类
 * 包括显示进度信息，剧集联动和剧集滑动切换
 */
public class BottomBarController implements Displayable, View.OnTouchListener {

    private View rootView;
    private MediaParams mediaParams;
    private RecyclerView recyclerView;
    private View seekLayout;
    private SeekBar seekBar;
    private TextView currentTxt;
    private TextView durationTxt;
    private CheckBox fullScreenChk;
    /**
     * Cleared and refilled in place each time the strip is rebuilt, then handed to the new
     * adapter.
     */
    private List<EpisodeList.Episode> episodeList = new ArrayList<>();
    private CommonAdapter<EpisodeList.Episode> commonAdapter;

    /**
     * Starts false and becomes true on the first ACTION_DOWN; nothing resets it, so from then on
     * every touch event on the root is reported as consumed.
     */
    private boolean needConsume = false;
    /**
     * Position of the previous DOWN or MOVE event in view pixels; MOVE deltas are taken from here,
     * not from where the gesture began.
     */
    protected PointF lastPoint = new PointF();
    /**
     * Vertical change, in pixels, that a single MOVE event must exceed to count as a swipe.
     */
    protected int THRESHOLD_DISTANCE = 10;

    /**
     * Registers itself as the root's touch listener, so swipes anywhere on the bar reach onTouch;
     * the episode strip scrolls horizontally.
     */
    public BottomBarController(View v, MediaParams mediaParams) {
        rootView = v;
        rootView.setOnTouchListener(this);
        this.mediaParams = mediaParams;
        seekLayout = v.findViewById(R.id.player_bar_bottom);
        seekBar = v.findViewById(R.id.player_seekbar_progress);
        currentTxt = v.findViewById(R.id.player_txt_current_time);
        durationTxt = v.findViewById(R.id.player_txt_all_time);
        fullScreenChk = v.findViewById(R.id.player_chk_fullscreen);
        recyclerView = v.findViewById(R.id.episode_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Rebuilds the episode strip from scratch on every call: a new adapter is created and
     * attached, and a scroll to the current episode is scheduled. This applies only to on-demand
     * video with more than one episode; anything else hides the strip. show() sets the strip's
     * visibility again right after this runs, so the lasting effect here is the refreshed adapter.
     */
    private void showOrDismissEpisode() {
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD &&
                mediaParams.getRuntime().getEpisode() != null
                && mediaParams.getRuntime().getEpisode().size() > 1) {
            recyclerView.setVisibility(View.VISIBLE);
            episodeList.clear();
            episodeList.addAll(mediaParams.getRuntime().getEpisode().getEpisodeList());
            // Variety items show a watch-focus title and a date under a thumbnail; all other view
            // types show the episode number instead.
            if (mediaParams.getRuntime().getViewType() == MediaParams.ViewType.VARIETY) {
                commonAdapter = new CommonAdapter<EpisodeList.Episode>(rootView.getContext(), R.layout.item_episode_variety, episodeList) {

                    // Both formatters belong to this adapter instance and are reused for every row
                    // it binds.
                    SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    SimpleDateFormat simpleDateFormatH = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    @Override
                    protected void convert(ViewHolder holder, EpisodeList.Episode episode, int position) {
                        TextView textView = holder.getView(R.id.episode_name);
                        String look;
                        // A null or empty watch focus falls back to the media name.
                        if (!TextUtils.isEmpty(episode.getWatch_focus())) {
                            look = episode.getWatch_focus();
                        } else {
                            look = mediaParams.getRuntime().getMediaName();
                        }
                        textView.setText(look);

                        TextView timeView = holder.getView(R.id.episode_time);
                        String time;
                        try {
                            // Parses with the full date-time pattern and reformats with the
                            // date-only one, dropping the clock part; a null time or text the
                            // parser rejects lands in the catch.
                            time = simpleDateFormatY.format(simpleDateFormatH.parse(episode.getOnline_time()));
                        } catch (ParseException | NullPointerException e) {
                            // In that case null shows as an empty label and any other text is
                            // shown unchanged.
                            if (episode.getOnline_time() == null) {
                                time = "";
                            } else {
                                time = episode.getOnline_time();
                            }
                        }
                        timeView.setText(time);

                        final ImageView iconImageView = holder.getView(R.id.episode_img);
                        final ImageView coverView = holder.getView(R.id.episode_played_cover);
                        final ImageView playingCoverView = holder.getView(R.id.episode_playing_cover);

                        GlideApp.with(App.instance).load(episode.getImg()).into(iconImageView);
                        // Each row takes one of three looks: the playing cover for the selected
                        // index, the played cover if a record exists for this user, video and
                        // index, or neither.
                        if (episode.getIndex() == mediaParams.getRuntime().getSelectedEpisodeIndex()) {
                            coverView.setVisibility(View.GONE);
                            playingCoverView.setVisibility(View.VISIBLE);
                        } else {
                            // The record lookup keys on the current user's id, the video id and
                            // the episode index turned into a string.
                            if (EpisodeRecordManager.getInstance().isEpisodeRecorded(AccountManager.getInstance().getCurrentUserInfo().userId, mediaParams.getVideoId(), episode.getIndex() + "")) {
                                coverView.setVisibility(View.VISIBLE);
                                playingCoverView.setVisibility(View.GONE);
                            } else {
                                coverView.setVisibility(View.GONE);
                                playingCoverView.setVisibility(View.GONE);
                            }
                        }
                    }
                };
            } else {
                commonAdapter = new CommonAdapter<EpisodeList.Episode>(rootView.getContext(), R.layout.item_episode_normal, episodeList) {
                    @Override
                    protected void convert(ViewHolder holder, EpisodeList.Episode episode, int position) {
                        TextView textView = holder.getView(R.id.episode_index);
                        // Evaluated left to right, so the int sum comes first: index 0 gives 0 + 1
                        // = 1 and then the text "1", not "01".
                        textView.setText(episode.getIndex() + 1 + "");

                        final ImageView iconImageView = holder.getView(R.id.episode_img);
                        final ImageView coverView = holder.getView(R.id.episode_played_cover);
                        final ImageView playingCoverView = holder.getView(R.id.episode_playing_cover);

                        GlideApp.with(App.instance).load(episode.getImg()).into(iconImageView);
                        if (episode.getIndex() == mediaParams.getRuntime().getSelectedEpisodeIndex()) {
                            coverView.setVisibility(View.GONE);
                            playingCoverView.setVisibility(View.VISIBLE);
                        } else {
                            if (EpisodeRecordManager.getInstance().isEpisodeRecorded(AccountManager.getInstance().getCurrentUserInfo().userId, mediaParams.getVideoId(), episode.getIndex() + "")) {
                                coverView.setVisibility(View.VISIBLE);
                                playingCoverView.setVisibility(View.GONE);
                            } else {
                                coverView.setVisibility(View.GONE);
                                playingCoverView.setVisibility(View.GONE);
                            }
                        }
                    }
                };
            }

            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Tapping the episode that is already selected does nothing.
                    if (episodeList.get(position).getIndex() != mediaParams.getRuntime().getSelectedEpisodeIndex()) {
                        // Runs before the runtime is changed, so it sees the episode index and
                        // position that were current when the tap arrived.
                        new PlayRequestManager(mediaParams).addPlayRecordByParams();
                        mediaParams.getRuntime().setSelectedEpisodeIndex(episodeList.get(position).getIndex());
                        // Both positions are zeroed before the event goes out, so listeners read
                        // the new index with a start position of 0.
                        mediaParams.getRuntime().setMediaPosition(0);
                        mediaParams.getRuntime().setPreMediaPosition(0);
                        EventBus.getDefault().post(new EpisodeChangeEvent());
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Long presses are not consumed and trigger nothing.
                    return false;
                }
            });

            recyclerView.setAdapter(commonAdapter);
            // The 300 ms delay lets the newly set adapter lay out before scrolling; the selected
            // episode index is used directly as the adapter position.
            rootView.postDelayed(() -> recyclerView.smoothScrollToPosition(mediaParams.getRuntime().getSelectedEpisodeIndex()), 300);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Called on an upward swipe. show() makes the seek layout visible, so hiding it must come
     * after that call; it is hidden only while show() left the strip shown, which is landscape.
     * Nothing beyond show() happens when there are no episodes.
     */
    public void dragToShowEpisode() {
        show();
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD &&
                mediaParams.getRuntime().getEpisode() != null &&
                mediaParams.getRuntime().getEpisode().size() > 1) {

            seekLayout.setVisibility(recyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            EventBus.getDefault().post(new ShowBarEvent());
        }
    }

    /**
     * Handles a downward swipe. show() already makes the seek row visible, so for multi-episode
     * on-demand video the net added effect is the ShowBarEvent, and the strip keeps the visibility
     * show() chose from orientation.
     */
    public void dragToShowSeekBar() {
        show();

        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD &&
                mediaParams.getRuntime().getEpisode() != null &&
                mediaParams.getRuntime().getEpisode().size() > 1) {

            seekLayout.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new ShowBarEvent());
        }
    }

    /**
     * Reruns show() so that height and strip visibility follow the new orientation, then checks
     * the full-screen box only in landscape.
     */
    public void changeOrientation() {
        show();

        if (rootView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenChk.setChecked(true);
        } else {
            fullScreenChk.setChecked(false);
        }
    }

    public void setSeekBarEnable(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    /**
     * Position shares units with the max set by setDuration; the cast to int truncates, so values
     * above Integer.MAX_VALUE wrap.
     */
    public void setPosition(long position) {
        seekBar.setProgress((int) position);
        currentTxt.setText(TimeUtils.generateTime(position));
    }

    public void setDuration(long duration) {
        durationTxt.setText(TimeUtils.generateTime(duration));
        seekBar.setMax((int) duration);
    }

    /**
     * Live streams get a zero duration label, but the seek bar max still takes the real value.
     */
    public void setDuration(long duration, boolean isLive) {
        if (isLive){
            durationTxt.setText(TimeUtils.generateTime(0));
        }else{
            durationTxt.setText(TimeUtils.generateTime(duration));
        }
        seekBar.setMax((int) duration);
    }

    /**
     * Returns the seek bar max, which is the last duration passed in after its int cast.
     */
    public int getDuration() {
        return seekBar.getMax();
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        this.seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        fullScreenChk.setOnClickListener(onClickListener);
    }

    @Override
    public boolean isShown() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * The steps run in a set order: the episode adapter is refreshed first, then the live or
     * on-demand widgets are switched, then height and strip visibility are set from orientation,
     * and the root is made visible last. Live content keeps the seek bar INVISIBLE so it still
     * takes up space, while both time labels are GONE.
     */
    @Override
    public void show() {
        showOrDismissEpisode();

        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
            rootView.findViewById(R.id.live_flag).setVisibility(View.VISIBLE);
            currentTxt.setVisibility(View.GONE);
            seekBar.setVisibility(View.INVISIBLE);
            durationTxt.setVisibility(View.GONE);

        } else {
            rootView.findViewById(R.id.live_flag).setVisibility(View.GONE);
            currentTxt.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            durationTxt.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams layoutParams;

        //只有全屏和点播的时候才会显示剧集
        if (rootView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD
                && mediaParams.getRuntime().getEpisode() != null && mediaParams.getRuntime().getEpisode().size() > 1) {

            // Landscape multi-episode bars are 116 dp tall to fit the strip; otherwise the height
            // comes from the player_bottom_bar_height dimension.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    UIUtils.dip2px(rootView.getContext(), 116));
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    rootView.getContext().getResources().getDimensionPixelSize(R.dimen.player_bottom_bar_height));
            recyclerView.setVisibility(View.GONE);
        }
        // The seek row is always visible after show(); dragToShowEpisode hides it afterwards when
        // the strip is showing.
        seekLayout.setVisibility(View.VISIBLE);

        // New layout params replace the old ones on each call, pinning the full-width bar to the
        // parent's bottom.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.setLayoutParams(layoutParams);
        rootView.setVisibility(View.VISIBLE);

    }

    @Override
    public void close() {
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void bringToFront() {
        rootView.bringToFront();
    }

    /**
     * MOVE deltas are measured between consecutive events, since lastPoint moves with each one.
     * Example: last point (100, 200) and next event (103, 185) give xDiff 3 and yDiff -15. Since
     * 15 beats both 3 and 10 and the sign is negative, it counts as an upward swipe and
     * dragToShowEpisode runs. A slow drag moving 5 px per event never triggers, and one gesture
     * can trigger on many MOVE events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                needConsume = true;
                lastPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                int xDiff = (int) (event.getX() - lastPoint.x);
                int yDiff = (int) (event.getY() - lastPoint.y);
                int absXDiff = Math.abs(xDiff);
                int absYDiff = Math.abs(yDiff);
                lastPoint.set(event.getX(), event.getY());

                if (absYDiff > absXDiff && absYDiff > THRESHOLD_DISTANCE) {
                    if (yDiff < 0) {
                        dragToShowEpisode();
                    } else {
                        dragToShowSeekBar();
                    }
                }
                break;
        }
        return needConsume;
    }
}
