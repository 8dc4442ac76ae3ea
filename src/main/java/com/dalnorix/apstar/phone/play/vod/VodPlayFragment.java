/*
 * A playback fragment built on PlayFragment. It shows a loading cover when its view is created
 * and, when created with the request flag, starts the auth check at once. Previous, next and
 * playback completion all reset the stored play positions to 0, pick a new episode index in the
 * shared runtime and post an EpisodeChangeEvent for subscribers.
 */
package com.dalnorix.apstar.phone.play.vod;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.play.PlayFragment;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.event.EpisodeChangeEvent;
import com.dalnorix.apstar.phone.play.tool.PlayInfoTool;
import com.dalnorix.library.player.core.IMediaPlayer;

import org.greenrobot.eventbus.EventBus;

public class VodPlayFragment extends PlayFragment {

    private boolean isRequestAtFirst;

    /**
     * Passes values through fragment arguments so they survive recreation by the framework;
     * onCreate reads the flag back under the same key.
     */
    public static VodPlayFragment newInstance(MediaParams mediaParams, boolean isRequestAtFirst) {
        VodPlayFragment vodPlayFragment = new VodPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MediaParams", mediaParams);
        bundle.putBoolean("isRequestAtFirst", isRequestAtFirst);
        vodPlayFragment.setArguments(bundle);
        return vodPlayFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isRequestAtFirst = getArguments().getBoolean("isRequestAtFirst");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        coverPanelController.showLoading(getUpcomingTips());
        if (isRequestAtFirst) {
            playRequestManager.checkAuthByParams();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previous_btn:
                // Both positions are reset before the index changes, so the next episode is not
                // handed the current one's position.
                mediaParams.getRuntime().setMediaPosition(0);
                mediaParams.getRuntime().setPreMediaPosition(0);
                playPrevious();
                break;
            case R.id.next_btn:
                mediaParams.getRuntime().setMediaPosition(0);
                mediaParams.getRuntime().setPreMediaPosition(0);
                playNext();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        super.onCompletion(iMediaPlayer);
        mediaParams.getRuntime().setMediaPosition(0);
        mediaParams.getRuntime().setPreMediaPosition(0);
        playRequestManager.addPlayRecordByComplete();
        playNext();
    }

    private void playPrevious() {
        mediaParams.getRuntime().setSelectedEpisodeIndex(PlayInfoTool.getPreviousVideoIndex(mediaParams));
        EventBus.getDefault().post(new EpisodeChangeEvent());
    }

    private void playNext() {
        // Wraps around: at or past the last index playback returns to episode 0, so with a last
        // index of 9, index 9 moves to 0 while index 4 moves to whatever PlayInfoTool returns.
        if (mediaParams.getRuntime().getSelectedEpisodeIndex() >= PlayInfoTool.getEpisodeMaxVideoIndex(mediaParams)) {
            mediaParams.getRuntime().setSelectedEpisodeIndex(0);
        } else {
            mediaParams.getRuntime().setSelectedEpisodeIndex(PlayInfoTool.getNextVideoIndex(mediaParams));
        }
        EventBus.getDefault().post(new EpisodeChangeEvent());
    }

    public boolean isPlaying() {
        // Reports false while the fragment is not visible, even if the player is running.
        return isVisible()&& mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
