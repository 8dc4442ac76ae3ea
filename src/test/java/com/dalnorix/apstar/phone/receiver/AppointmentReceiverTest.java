package com.dalnorix.apstar.phone.receiver;

import static com.dalnorix.apstar.phone.play.LiveActivityTest.click;
import static com.dalnorix.apstar.phone.play.LiveActivityTest.day;
import static com.dalnorix.apstar.phone.play.LiveActivityTest.forward;
import static com.dalnorix.apstar.phone.play.LiveActivityTest.playing;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.RemindActivity;
import com.dalnorix.apstar.phone.activity.ReservationActivity;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.entity.Appointment;
import com.dalnorix.apstar.phone.module.AppointmentManager;
import com.dalnorix.apstar.phone.play.LiveActivity;
import com.dalnorix.apstar.phone.play.PlayerActivity;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.tool.MediaPlayTool;
import com.dalnorix.apstar.phone.toast.FloatActionController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Job 22: reserve a future programme from the bill, the alarm's reminder, the reservation list, cancel. */
public class AppointmentReceiverTest extends BackendTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ShadowMediaPlayer media;

    @After
    public void cleanUp() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        AppointmentManager.getInstance().clearAll();
        FloatActionController.getInstance().hide();
        MediaPlayTool.getInstance().release();
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static String dayText(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    @Test
    public void reservedProgrammeRemindsOpensLiveIsListedAndCancels() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
        LiveActivity live = start(LiveActivity.class, forward(new PlayerActivity.Builder(MediaParams.VideoType.LIVE,
                "ch1", "apstar_mobile_live", "live_news").setVideoName("City News").create()));
        idleUntil(() -> day(live, 8) != null);

        // reserve tomorrow's first programme: an alarm at its start, aimed at the receiver
        click(day(live, 8), 0, R.id.tv_relative_sign);
        assertEquals(live.getString(R.string.reservation_success), ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) App.instance.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(new SimpleDateFormat("yyyyMMddHHmmss").parse(dayText(1) + "000000").getTime(), alarm.triggerAtTime);
        assertEquals(new ComponentName(App.instance, AppointmentReceiver.class), shadowOf(alarm.operation).getSavedIntent().getComponent());

        // it fires with the app in front: the reminder, whose OK opens that channel live
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent remind = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(RemindActivity.class.getName(), remind.getComponent().getClassName());
        RemindActivity dialog = start(RemindActivity.class, remind);
        assertEquals("Overnight News on City News is about to start",
                ((TextView) dialog.findViewById(R.id.remind_content)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        Intent watch = shadowOf(dialog).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("ch1", watch.getBundleExtra("args").getString(PlayerActivity.TAG_VIDEO_ID));

        // with the app behind, a notification does it
        opened.get(0).pause().stop();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification note = shadowOf((NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Intent[] opens = shadowOf(note.contentIntent).getSavedIntents();
        assertEquals(LiveActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        opened.get(0).start().resume();

        // the list shows it; a past reservation plays back; one over thirty days old is dropped
        AppointmentManager.getInstance().add(new Appointment("ch1", "apstar_mobile_live", "live_news", "City News",
                "Late Edition", dayText(-1), "200000", "14400"));
        AppointmentManager.getInstance().add(new Appointment("ch1", "apstar_mobile_live", "live_news", "City News",
                "Late Edition", dayText(-40), "200000", "14400"));
        ReservationActivity list = start(ReservationActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.reservation_recycler);
        assertEquals(2, rows.getAdapter().getItemCount());
        click(rows, 0, 0);
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals(MediaParams.VideoType.PLAYBACK, back.getBundleExtra("args").getSerializable(PlayerActivity.TAG_VIDEO_TYPE));

        // cancelling from the bill removes it and its alarm
        assertEquals(2, alarms.getScheduledAlarms().size());
        click(day(live, 8), 0, R.id.tv_relative_sign);
        assertEquals(live.getString(R.string.reservation_cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppointmentManager.getInstance().list().size());
        assertEquals(1, alarms.getScheduledAlarms().size());

        // the past one, opened: the bill finds its slot and plays it back
        opened.remove(0).pause().stop().destroy();
        LiveActivity playback = start(LiveActivity.class, back);
        idleUntil(() -> playing(playback) && media.getSourceUri().toString().contains("day=" + dayText(-1) + "&begin=200000"));
    }
}
