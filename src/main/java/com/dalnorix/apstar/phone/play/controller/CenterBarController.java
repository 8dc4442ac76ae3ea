/*
 * Drives the center controls: the previous and next buttons, the previous_15 and next_15 buttons,
 * and a play/pause check box whose checked state means paused. showAsPrepare sets that check box,
 * then enables each button from the video type and the episode or schedule position held in the
 * MediaParams runtime. All five views share one click listener, which must tell them apart by
 * view.
 */
package com.dalnorix.apstar.phone.play.controller;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.play.bean.MediaParams;

/**
 * 中间选集控制
 */
public class CenterBarController implements Displayable {

    private View rootView;

    private ImageView previousBtn;
    private ImageView nextBtn;
    private ImageView previous15Btn;
    private ImageView next15Btn;
    private CheckBox playPause;

    public CenterBarController(View v) {
        rootView = v;
        previousBtn = rootView.findViewById(R.id.previous_btn);
        previous15Btn = rootView.findViewById(R.id.previous_15);
        playPause = rootView.findViewById(R.id.play_pause);
        nextBtn = rootView.findViewById(R.id.next_btn);
        next15Btn = rootView.findViewById(R.id.next_15);
    }

    /**
     * Unchecked stands for playing, matching isPlayState, which returns the inverse of the checked
     * flag.
     */
    public void showPlayState(){
        show();
        playPause.setChecked(false);
    }

    public void showPauseState(){
        show();
        playPause.setChecked(true);
    }

    public boolean isPlayState(){
        return !playPause.isChecked();
    }

    /**
     * A state of true shows the playing look and false the paused look. For any video type other
     * than live, playback or on-demand, the buttons keep whatever enabled state they had.
     */
    public void showAsPrepare(MediaParams mediaParams, boolean state) {
        if(state){
            showPlayState();
        }else{
            showPauseState();
        }

        // Live allows only previous; both skip buttons and next are off.
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
            previous15Btn.setEnabled(false);
            next15Btn.setEnabled(false);
            nextBtn.setEnabled(false);
            previousBtn.setEnabled(true);

        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK) {
            previous15Btn.setEnabled(true);
            next15Btn.setEnabled(true);
            nextBtn.setEnabled(true);
            // Previous is disabled only at the very first slot, day 0 and time 0.
            if (mediaParams.getRuntime().getSelectedDayIndex() == 0 && mediaParams.getRuntime().getSelectedTimeIndex() == 0) {
                previousBtn.setEnabled(false);
            } else {
                previousBtn.setEnabled(true);
            }

        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD) {
            previous15Btn.setEnabled(true);
            next15Btn.setEnabled(true);

            // Example: with 5 episodes and selected index 4, previous is enabled (4 > 0) and next
            // is disabled (4 is not below 5 - 1 = 4). When getAllIndex() is 1 or less, both are
            // off.
            if (mediaParams.getRuntime().getAllIndex() > 1) {
                previousBtn.setEnabled(mediaParams.getRuntime().getSelectedEpisodeIndex() > 0);
                // A null episode list turns next off.
                nextBtn.setEnabled(mediaParams.getRuntime().getEpisode() != null && mediaParams.getRuntime().getSelectedEpisodeIndex() < mediaParams.getRuntime().getEpisode().size() - 1);
            } else {
                previousBtn.setEnabled(false);
                nextBtn.setEnabled(false);
            }
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener){
        previousBtn.setOnClickListener(clickListener);
        previous15Btn.setOnClickListener(clickListener);
        playPause.setOnClickListener(clickListener);
        nextBtn.setOnClickListener(clickListener);
        next15Btn.setOnClickListener(clickListener);
    }

    @Override
    public boolean isShown() {
        return rootView.getVisibility()==View.VISIBLE;
    }

    @Override
    public void show() {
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
}
