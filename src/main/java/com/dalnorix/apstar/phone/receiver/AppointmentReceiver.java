/*
 * Turns an appointment alarm broadcast into a reminder for the user. When the alarm action
 * arrives, the receiver reads the programme details from the intent extras and checks whether a
 * running app screen is in front. If none is, it posts a system notification whose tap opens the
 * main screen with the live player on top. Otherwise it opens the reminder screen directly over
 * whatever is showing.
 */
package com.dalnorix.apstar.phone.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.MainActivity;
import com.dalnorix.apstar.phone.activity.RemindActivity;
import com.dalnorix.apstar.phone.entity.Appointment;
import com.dalnorix.apstar.phone.module.AppointmentManager;
import com.dalnorix.apstar.phone.play.LiveActivity;
import com.dalnorix.apstar.phone.play.PlayerActivity;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.utils.GlobalTags;

import java.util.Random;

import org.pinwheel.agility.util2.AppUtils;
import org.pinwheel.agility.util2.service.LogUtils;

public class AppointmentReceiver extends BroadcastReceiver {
	/**
	 * Extra key under which the reminder screen receives the appointment. It equals the simple
	 * class name of this receiver.
	 */
	public final static String APPOINTMENT = AppointmentReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without an action are ignored, and so is every action other than the alarm
		// one below.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		switch (intent.getAction()) {
			case AppointmentManager.ADD_ALARM_ACTION:
				String mediaAssetsId = intent.getStringExtra("MediaAssetsId");
				String videoId = intent.getStringExtra("VideoId");
				String categoryId = intent.getStringExtra("CategoryId");
				String videoName = intent.getStringExtra("VideoName");
				String billName = intent.getStringExtra("BillName");
				String begin = intent.getStringExtra("Begin");
				String day = intent.getStringExtra("Day");
				String timeLen = intent.getStringExtra("Time_len");
				// The notification path is taken when the app is in the background, has no
				// activities, has a top activity that is not a BaseActivity, or has a top activity
				// that reports it is stopped. Only a running BaseActivity in front gets the in-app
				// reminder.
				if (AppUtils.isApplicationInBackground(App.instance) || !App.instance.hasActivities() || !(App.instance.getTopActivity() instanceof BaseActivity) || ((BaseActivity) App.instance.getTopActivity()).isStop()) {
					Intent mainIntent = new Intent(context, MainActivity.class);
					// CLEAR_TASK with NEW_TASK replaces any existing task, so the stack becomes
					// just the main screen with the live player above it.
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.LIVE, videoId, mediaAssetsId, categoryId);
					builder.setVideoName(videoName);
					Intent liveIntent = new Intent(context, LiveActivity.class);
					liveIntent.putExtra(PlayerActivity.TAG_BUNDLE, builder.create());
					liveIntent.putExtra(GlobalTags.NOTIFYAPPOINTMENT, new Appointment(videoId, mediaAssetsId, categoryId, videoName, billName, day, begin, timeLen));
					// getActivities starts the intents in array order, so pressing back from the
					// live player lands on the main screen.
					Intent[] intents = new Intent[]{mainIntent, liveIntent};
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// One random number from 0 to 999 serves as both the PendingIntent request
					// code and the notification id.
					int notifyID = new Random().nextInt(1000);
					PendingIntent pendingIntent = PendingIntent.getActivities(context, notifyID, intents, 0);
					String title = videoName;
					String content = context.getString(R.string.appointment_content, videoName, billName);
					Notification notification;
					// Jelly Bean and later build the notification with a title, text and both
					// icons. Older releases use the bare constructor, which sets only the small
					// icon and the content as ticker text.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification = new Notification.Builder(context).setContentText(content).setContentTitle(title).setSmallIcon(R.mipmap.ic_launcher)
								.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setDefaults(Notification.DEFAULT_ALL).setContentIntent(pendingIntent).build();
					} else {
						notification = new Notification(R.mipmap.ic_launcher, content, System.currentTimeMillis());
						notification.defaults = Notification.DEFAULT_ALL;
						notification.contentIntent = pendingIntent;
					}
					// Auto-cancel removes the notification once the user taps it.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notificationManager.notify(notifyID, notification);
					LogUtils.i("Test", "在应用外，" + videoName + " " + billName + " " + notifyID);
				} else {
					Intent remindIntent = new Intent(context, RemindActivity.class);
					// Here the appointment is looked up from the manager by name, day, bill, start
					// and length, not built from the extras as in the notification path. Whatever
					// the lookup returns is passed on as is.
					remindIntent.putExtra(APPOINTMENT, AppointmentManager.getInstance().getAppointment(videoName, day, billName, begin, timeLen));
					remindIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// NEW_TASK is required to start an activity from a receiver context, and
					// MULTIPLE_TASK together with it opens the reminder in a new task.
					remindIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					context.startActivity(remindIntent);
					LogUtils.i("Test", "在应用内，" + videoName + " " + billName);
				}
				break;
		}
	}
}
