/*
 * Plays a channel's live stream or an entry from its program bill, and steps to the next or
 * previous entry when playback ends or a button is pressed. All state lives in
 * mediaParams.getRuntime(): the selected day and time indexes, the video type, and the preview
 * fields. next and previous release the player, record the preview position, reset the runtime,
 * change the selection and post a PlayBillChangeEvent on the default EventBus; they start nothing
 * themselves. Live is encoded as day PlayBill.BEFORE_DAY with time index -1.
 */
package com.dalnorix.apstar.phone.play.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.LoginActivity;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.play.PlayFragment;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.bean.PlayBill;
import com.dalnorix.apstar.phone.play.event.PlayBillChangeEvent;
import com.dalnorix.apstar.phone.play.tool.LivePreViewTool;
import com.dalnorix.apstar.phone.play.tool.PlayInfoTool;
import com.dalnorix.library.player.core.IMediaPlayer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

// 直播播放页面Fragment。上一个节目，下一个节目
public class LivePlayFragment extends PlayFragment implements View.OnClickListener {
  /**
   * The MediaParams is stored, serialized under the key "MediaParams", in the fragment arguments,
   * which Android keeps when it recreates the fragment.
   */
  public static LivePlayFragment newInstance(MediaParams mediaParams) {
    Bundle args = new Bundle();
    args.putSerializable("MediaParams", mediaParams);
    LivePlayFragment fragment = new LivePlayFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    coverPanelController.showLoading(getUpcomingTips());
    // Without a bill yet, its answer starts the check (a playback slot needs the bill).
    if (mediaParams.getRuntime().getPlaybill() != null) {
      playRequestManager.checkAuthByParams();
    }
    return view;
  }

  @Override
  public void onPause() {
    super.onPause();

  }

  @Override
  public void onCompletion(IMediaPlayer iMediaPlayer) {
    super.onCompletion(iMediaPlayer);

    // In preview mode the end of playback is the end of the preview. It shows a login prompt to
    // logged-out users and a VIP purchase prompt to everyone else, and it does not advance.
    if (mediaParams.getRuntime().isPreView()) {
      if (!AccountManager.getInstance().isUserLogined()) {
        coverPanelController.showLogin(
            getContext().getString(R.string.please_login_not_support_preview),
            (vv) -> LoginActivity.forward(getContext()));
      } else {
        coverPanelController.showVipBuy(
            getString(R.string.please_login_after_preview),
            (vv) -> {
            });
      }

      return;
    }

    next();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.next_btn:
        // The next button goes through onCompletion, so in preview mode it shows the same prompts
        // instead of advancing.
        onCompletion(null);
        break;
      case R.id.previous_btn:
        previous();
        break;
      default:
        super.onClick(view);
        break;
    }
  }

  private void next() {
    release();
    // The preview position is recorded under the current video id before setPreMediaPosition(0)
    // clears it; swapping the two would always record 0.
    LivePreViewTool.getInstance().add(mediaParams.getVideoId(), mediaParams.getRuntime().getPreMediaPosition());
    mediaParams.getRuntime().setMediaPosition(0);
    mediaParams.getRuntime().setPreMediaPosition(0);
    mediaParams.getRuntime().setQuality(null);
    mediaParams.getRuntime().setPreView(true);
    mediaParams.getRuntime().setPreViewTime(0);
    mediaParams.getRuntime().setQualityList(new ArrayList<>());
    PlayBill.Day day = mediaParams.getRuntime().getSelectedDay();
    PlayBill.Time time = mediaParams.getRuntime().getSelectedTime();
    // The last entry of a day moves on to the next day. For example, with 5 entries, index 4 meets
    // 4 >= 4, while index 2 goes on to play index 3. With no day or time selected, the runtime is
    // reset but no event is posted.
    if (day != null && time != null) {
      if (mediaParams.getRuntime().getSelectedTimeIndex() >= day.getTimeListSize() - 1) {
        playNextDayVideoOrChangeToLive();
      } else {
        playNextVideo();
      }
    }
  }

  public void playNextDayVideoOrChangeToLive() {
    int selectedDayIndex = mediaParams.getRuntime().getSelectedDayIndex();
    // A day index at or past BEFORE_DAY switches straight to live. Otherwise the first entry of
    // the following day is played back only if its canPlay is "1"; if not, playback also switches
    // to live.
    if (selectedDayIndex >= PlayBill.BEFORE_DAY) {
      mediaParams.getRuntime().setVideoType(MediaParams.VideoType.LIVE);
      mediaParams.getRuntime().setSelectedTime(PlayBill.BEFORE_DAY, -1);
    } else {
      int position = mediaParams.getRuntime().getSelectedDayIndex() + 1;
      PlayBill.Day nextDay = mediaParams.getRuntime().getPlaybill().getDay(position);
      PlayBill.Time time = nextDay.getTime(0);
      if (time != null && "1".equals(time.getCanPlay())) {
        mediaParams.getRuntime().setVideoType(MediaParams.VideoType.PLAYBACK);
        mediaParams.getRuntime().setSelectedTime(position, 0);
      } else {
        mediaParams.getRuntime().setVideoType(MediaParams.VideoType.LIVE);
        mediaParams.getRuntime().setSelectedTime(PlayBill.BEFORE_DAY, -1);
      }
    }
    EventBus.getDefault().post(new PlayBillChangeEvent());
  }

  public void playNextVideo() {
    PlayBill.Day day = mediaParams.getRuntime().getSelectedDay();
    int pos = mediaParams.getRuntime().getSelectedTimeIndex() + 1;
    PlayBill.Time time = day.getTime(pos);
    // A null entry, or one whose canPlay isn't "1", falls back to live instead of playback.
    if (time != null && "1".equals(time.getCanPlay())) {
      mediaParams.getRuntime().setVideoType(MediaParams.VideoType.PLAYBACK);
      mediaParams.getRuntime().setSelectedTime(mediaParams.getRuntime().getSelectedDayIndex(), pos);
    } else {
      mediaParams.getRuntime().setVideoType(MediaParams.VideoType.LIVE);
      mediaParams.getRuntime().setSelectedTime(PlayBill.BEFORE_DAY, -1);
    }
    EventBus.getDefault().post(new PlayBillChangeEvent());
  }

  private void previous() {
    release();
    LivePreViewTool.getInstance().add(mediaParams.getVideoId(), mediaParams.getRuntime().getPreMediaPosition());
    mediaParams.getRuntime().setMediaPosition(0);
    mediaParams.getRuntime().setPreMediaPosition(0);
    mediaParams.getRuntime().setQuality(null);
    mediaParams.getRuntime().setPreView(true);
    mediaParams.getRuntime().setPreViewTime(0);
    mediaParams.getRuntime().setQualityList(new ArrayList<>());
    // From live, PlayInfoTool gives the current entry as a (day, time) pair and the entry before
    // it is chosen, so (3, 5) selects (3, 4); a time of 0 goes to the previous day's last entry
    // instead. From playback, the selected time index steps back the same way.
    if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
      mediaParams.getRuntime().setVideoType(MediaParams.VideoType.PLAYBACK);
      Pair<Integer, Integer> pair = PlayInfoTool.getCurrentPlayIndex(mediaParams.getRuntime().getPlaybill());
      if (pair.second == 0) {
        playPreviousDayLastVideo();
      } else {
        mediaParams.getRuntime().setSelectedTime(pair.first, pair.second - 1);
        EventBus.getDefault().post(new PlayBillChangeEvent());
      }
    } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK) {
      if (mediaParams.getRuntime().getSelectedTimeIndex() == 0) {
        playPreviousDayLastVideo();
      } else {
        playPreviousVideo();
      }
    }
  }

  private void playPreviousDayLastVideo() {
    PlayBill playBill = mediaParams.getRuntime().getPlaybill();
    if (playBill != null) {
      PlayBill.Day day = playBill.getDay(mediaParams.getRuntime().getSelectedDayIndex() - 1);
      if (day != null) {
        ArrayList<PlayBill.Time> timeList = day.getTimeList();
        // Only a previous day with at least one entry is selected, at its last index, so 6 entries
        // give index 5. Otherwise nothing is selected and no event is posted, even though
        // previous() has already reset the runtime.
        if (timeList != null && timeList.size() > 0) {
          mediaParams.getRuntime().setSelectedTime(mediaParams.getRuntime().getSelectedDayIndex() - 1, timeList.size() - 1);
          EventBus.getDefault().post(new PlayBillChangeEvent());
        }
      }
    }
  }

  private void playPreviousVideo() {
    // Callers reach this only when the selected time index is above 0, so the new index is never
    // negative.
    mediaParams.getRuntime().setSelectedTime(
        mediaParams.getRuntime().getSelectedDayIndex(), mediaParams.getRuntime().getSelectedTimeIndex() - 1);
    EventBus.getDefault().post(new PlayBillChangeEvent());
  }

}
