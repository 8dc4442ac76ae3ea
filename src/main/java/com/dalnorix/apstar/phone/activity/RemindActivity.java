/*
 * Shows an appointment reminder built from the Appointment extra that AppointmentReceiver puts in
 * the intent. Confirming closes the reminder and opens live playback of that appointment.
 * Cancelling asks AppointmentManager to update and closes.
 */
package com.dalnorix.apstar.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.entity.Appointment;
import com.dalnorix.apstar.phone.module.AppointmentManager;
import com.dalnorix.apstar.phone.play.LiveActivity;
import com.dalnorix.apstar.phone.play.PlayerActivity;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.receiver.AppointmentReceiver;

import org.pinwheel.agility.util2.AppUtils;

public class RemindActivity extends Activity implements View.OnClickListener {
    private Appointment mAppointment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        // Touches outside the window do not close the reminder, so it ends only through the ok or
        // cancel buttons.
        setFinishOnTouchOutside(false);

        final Intent intent = getIntent();
        if (intent != null) {
            // Without this extra, the content view keeps its layout text, and the ok button opens
            // nothing.
            mAppointment = (Appointment) intent.getSerializableExtra(AppointmentReceiver.APPOINTMENT);
            if (mAppointment != null) {
                TextView contentView = findViewById(R.id.remind_content);
                String content = getString(R.string.appointment_content, mAppointment.getVideoName(), mAppointment.getBillName());
                contentView.setText(content);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // finish() only schedules the close, so the launch in clickGoTo still runs from
                // this context.
                finish();
                clickGoTo();
                break;
            case R.id.cancel:
                AppointmentManager.getInstance().update();
                finish();
                break;
        }
    }

    private void clickGoTo() {
        final Intent intent = getIntent();
        if (intent != null) {
            // Reads the extra again from the intent instead of using mAppointment.
            Appointment appointment = (Appointment) intent.getSerializableExtra(AppointmentReceiver.APPOINTMENT);
            if (appointment != null) {
                // In the foreground, LiveActivity is pushed onto the current task.
                if (!AppUtils.isApplicationInBackground(this)) {
                    //前台
                    PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.LIVE, appointment.getVideoId(), appointment.getMediaAssetsId(), appointment.getCategoryId());
                    builder.setVideoName(appointment.getVideoName());
                    Intent liveIntent = new Intent(this, LiveActivity.class);
                    liveIntent.putExtra(PlayerActivity.TAG_BUNDLE, builder.create());

                    startActivity(liveIntent);
                } else {
                    //后台
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    // In the background, the task is cleared and rebuilt so that MainActivity sits
                    // under LiveActivity, and leaving playback returns to the main screen.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.LIVE, appointment.getVideoId(), appointment.getMediaAssetsId(), appointment.getCategoryId());
                    builder.setVideoName(appointment.getVideoName());
                    Intent liveIntent = new Intent(this, LiveActivity.class);
                    liveIntent.putExtra(PlayerActivity.TAG_BUNDLE, builder.create());

                    // startActivities puts the last intent on top, so the order must stay main
                    // first, then live.
                    Intent[] arr = {mainIntent, liveIntent};
                    startActivities(arr);
                }
            }
        }
    }
}
