/*
 * Builds a pull indicator around one centred 30dp ProgressBar and drives its scale and rotation
 * from BaseDragIndicator's callbacks: shrunk to nothing on reset, growing with the pull, and full
 * size while held.
 */
package com.dalnorix.apstar.phone.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;

import org.pinwheel.agility.view.drag.BaseDragIndicator;

/**
 * Pull-to-refresh indicator: a spinner that grows and turns with the pull and keeps spinning while
 * the refresh runs.
 */
public class CustomIndicator extends BaseDragIndicator {
    private final ProgressBar spinner;

    public CustomIndicator(Context context) {
        super(context);
        int size = (int) (30 * context.getResources().getDisplayMetrics().density);
        // Puts half the spinner size above and below it; at density 2 the spinner is 60 px with 30
        // px padding on each side.
        int padding = size / 2;
        setPadding(0, padding, 0, padding);
        spinner = new ProgressBar(context);
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public void onMove(float percent) {
        // Scale stops at 1 once the pull passes 100%, but rotation keeps growing: at percent 1.5
        // the spinner is full size and turned 405 degrees.
        float scale = Math.min(percent, 1);
        spinner.setScaleX(scale);
        spinner.setScaleY(scale);
        spinner.setRotation(percent * 270);
    }

    @Override
    public void onHold() {
        spinner.setScaleX(1);
        spinner.setScaleY(1);
    }

    @Override
    public void onReset() {
        spinner.setScaleX(0);
        spinner.setScaleY(0);
    }
}
