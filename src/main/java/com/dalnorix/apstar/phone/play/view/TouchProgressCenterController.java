/*
 * Shows seek feedback during a touch drag: a progress bar, a text line with the current and total
 * time, and an icon for the drag direction. setDuration stores the total, resets the position and
 * sets the bar's range; setPosition then updates the bar, the text and the icon together.
 */
package com.dalnorix.apstar.phone.play.view;

import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.play.controller.Displayable;
import com.dalnorix.apstar.phone.utils.TimeUtils;

public class TouchProgressCenterController implements Displayable {

    private View rootView;

    private PlayerTouchProgressView playerTouchProgressView;
    private ProgressBar progressBar;

    private long position;
    private long duration;

    public TouchProgressCenterController(View view) {
        this.rootView = view;
        playerTouchProgressView = rootView.findViewById(R.id.player_touch_progress);
        progressBar = rootView.findViewById(R.id.pb_progress_center_controller);
    }

    /**
     * The icon only switches when the stored previous position is above 0, so the first call after
     * setDuration leaves it as it was; going from 5000 to 3000 shows rewind, from 3000 to 5000
     * shows fast, and an equal value also shows rewind.
     */
    public void setPosition(long pos) {
        if (position > 0) {
            if (pos > position) {
                playerTouchProgressView.fast();
            } else {
                playerTouchProgressView.rewind();
            }
        }
        position = pos;
        // Positions are cast to int for the bar, so they must fit in an int.
        progressBar.setProgress((int) pos);
        String html = "<font color='#e94946'>" + TimeUtils.generateTime(pos) + "</font>";
        html += "<font color='#CCCCCC'>/" + TimeUtils.generateTime(duration) + "</font>";
        playerTouchProgressView.setText(Html.fromHtml(html));
    }

    /**
     * Runs setPosition(0) before setMax, so the time text already shows the new total.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        setPosition(0);
        progressBar.setMax((int) duration);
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
