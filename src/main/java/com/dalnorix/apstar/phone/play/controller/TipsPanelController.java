/*
 * Shows a buffering panel with a spinner and a speed text from BufferSpeedHelper, or the same
 * panel emptied as a full pause overlay. The panel consumes all touches, so views below receive
 * none while it is visible.
 */
package com.dalnorix.apstar.phone.play.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.play.tool.BufferSpeedHelper;

public class TipsPanelController implements Displayable {

    private View rootView;
    private TextView bufferingSpeedTxt;
    private View bufferingProgress;

    public TipsPanelController(View v) {
        rootView = v;
        bufferingSpeedTxt = v.findViewById(R.id.player_buffer_speed);
        bufferingProgress = v.findViewById(R.id.player_progress);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * The indicators are turned back on only when the panel was GONE, as after endBuffering. If
     * showFullPause left the panel visible, they stay hidden and only the speed text is refreshed,
     * which happens on every call.
     */
    public void showBuffering() {
        if (rootView.getVisibility() == View.GONE) {
            bufferingProgress.setVisibility(View.VISIBLE);
            bufferingSpeedTxt.setVisibility(View.VISIBLE);
        }
        show();
        bufferingSpeedTxt.setText(BufferSpeedHelper.getBufferSpeed(bufferingSpeedTxt.getContext()));
    }

    /**
     * Hides both indicators before closing, so the next showBuffering finds the panel GONE and
     * turns them back on.
     */
    public void endBuffering(){
        bufferingProgress.setVisibility(View.GONE);
        bufferingSpeedTxt.setVisibility(View.GONE);
        close();
    }

    public void showFullPause(){
        show();
        bufferingProgress.setVisibility(View.GONE);
        bufferingSpeedTxt.setVisibility(View.GONE);
    }

    public void setOnClickListener(View.OnClickListener onClickListener){

    }

    @Override
    public boolean isShown() {
        return rootView.getVisibility() == View.VISIBLE;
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
