/*
 * ProgressDialog that shows its own inflated layout: a title, a message, a bar, a percentage, and
 * the current and total sizes in megabytes. The layout is inflated in the constructor, so
 * setTitle, setMessage, setMax and setProgress can write into it before show. show then installs
 * the layout as the dialog content. Negative max and progress values are clamped to 0, and mMax is
 * kept for the percentage.
 */
package com.dalnorix.apstar.phone.view.group;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;

public class DownloadProgressDialog extends ProgressDialog {
    /**
     * Bytes in one megabyte, 1024 * 1024 = 1048576, for the size labels.
     */
    private final static float BYTES_PER_MB = 1024F * 1024F;
    private View contentView;
    private ProgressBar mProgressBar;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvPercent;
    private TextView tvProgress;
    private TextView tvMax;
    private int mMax;

    public DownloadProgressDialog(Context context) {
        this(context, 0);
    }

    public DownloadProgressDialog(Context context, int theme) {
        super(context, theme);
        initContentView();
    }

    private void initContentView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.progress_dialog_layout, null);
        mProgressBar = contentView.findViewById(R.id.pb_progress_dialog);
        tvTitle = contentView.findViewById(R.id.tv_title_progress_dailog);
        tvMessage = contentView.findViewById(R.id.tv_message_progress_dialog);
        tvPercent = contentView.findViewById(R.id.tv_percent_progress_dialog);
        tvProgress = contentView.findViewById(R.id.tv_progress_progress_dialog);
        tvMax = contentView.findViewById(R.id.tv_max_progress_dialog);
    }

    @Override
    public void show() {
        super.show();
        // Dialog.show creates the dialog on its first call, so the custom layout is set afterwards
        // and replaces the content ProgressDialog built there.
        setContentView(contentView);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes only into the layout's title view, not the window title.
        tvTitle.setText(title);
    }

    @Override
    public void setMessage(CharSequence message) {
        tvMessage.setText(message);
    }

    @Override
    public void setMax(int max) {
        if (max <= 0) {
            max = 0;
        }
        // The total is shown with a leading slash: a max of 5242880 bytes shows "/5.00M".
        tvMax.setText("/".concat(toMegabytes(max)));
        // Kept for getPercentProgress, which divides by it.
        mMax = max;
        mProgressBar.setMax(max);
    }

    @Override
    public void setProgress(int value) {

        if (value <= 0) {
            value = 0;
        }

        // 2621440 bytes shows "2.50M", and with a max of 5242880 the percentage reads "50%".
        tvProgress.setText(toMegabytes(value));
        tvPercent.setText(getPercentProgress(value));
        mProgressBar.setProgress(value);
    }

    private String toMegabytes(int num) {
        if (num <= 0) {
            return "0.00M";
        }
        // The value is formatted with the default locale, so the decimal separator follows the
        // device locale.
        return String.format("%.2f", num * 1.0f / BYTES_PER_MB).concat("M");
    }

    private String getPercentProgress(int value) {
        // A zero max gives "0" and avoids dividing by zero.
        if (mMax == 0) {
            return "0";
        } else {
            // The percentage is truncated: progress 1 of max 3 shows "33%".
            return String.valueOf((int) (value * 100f / mMax)).concat("%");
        }
    }
}
