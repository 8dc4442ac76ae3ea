/*
 * Keeps the user's programme appointments in a Vector cached through DataCacheManager, and
 * schedules an AlarmManager broadcast to AppointmentReceiver for each one. Adding sorts the list,
 * saves it and arms the alarm; removing cancels the alarm and optionally drops and saves the
 * entry, and each save broadcasts an update message through App. Entries whose start lies more
 * than 30 days back are purged on restore, on list() and before overdue lookups. An alarm is found
 * again for cancelling by rebuilding the same intent with the appointment's hash code as request
 * code.
 */
package com.dalnorix.apstar.phone.module;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.entity.Appointment;
import com.dalnorix.apstar.phone.receiver.AppointmentReceiver;
import com.dalnorix.apstar.phone.utils.TimeUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.pinwheel.agility.cache.DataCacheManager;

/**
 * 预约module
 */
public class AppointmentManager {
    /**
     * Created lazily and filled from the cache on the first getInstance.
     */
    private static AppointmentManager instance = null;
    /**
     * Action of the alarm broadcast; addAlarm and removeAlarm must build matching intents for
     * cancel to find the alarm.
     */
    public static final String ADD_ALARM_ACTION = "apstar_add_an_appointment_alarm";

    private final String APPOINTMENT_CACHE = "appointment_cache";
    /**
     * Kept sorted by Appointment's natural order after each add; restoreFromSDCard may replace the
     * whole Vector.
     */
    private Vector<Appointment> appointments;

    private AppointmentManager() {
        appointments = new Vector<Appointment>();
    }

    public static synchronized AppointmentManager getInstance() {
        if (instance == null) {
            instance = new AppointmentManager();
            instance.restoreFromSDCard();
        }
        return instance;
    }

    /**
     * Sorting relies on Appointment's compareTo. The alarm is armed after the save, so the cached
     * list already holds the entry.
     */
    public boolean add(Appointment appointment) {
        boolean success = appointments.add(appointment);
        Collections.sort(appointments);
        save2SDCard();
        addAlarm(appointment);
        return success;
    }

    public void update() {
        App.instance.sendMessage(App.instance.obtainMessage(App.ABS_BASE_APPOINTMENT_UPDATE));
    }

    /**
     * With isRemoveCache false, only the alarm is cancelled, the entry stays listed and the result
     * is true.
     */
    public boolean remove(Appointment appointment, boolean isRemoveCache) {
        boolean success = true;
        if (isRemoveCache) {
            success = appointments.remove(appointment);
            save2SDCard();
        }
        removeAlarm(appointment);
        return success;
    }

    /**
     * 是否包含
     *
     * @param appointment
     * @return
     */
    public boolean isContains(Appointment appointment) {
        // Relies on Appointment.equals; a null argument gives false.
        return appointment != null && appointments.contains(appointment);
    }

    /**
     * 根据多个元素确定是否包含
     */
    public boolean isContains(String videoName, String day, String billName, String begin, String time_len) {
        boolean result = false;
        if (appointments.size() > 0) {
            Iterator<Appointment> iterator = appointments.iterator();
            while (iterator.hasNext()) {
                Appointment appointment = iterator.next();
                if (appointment.getDay().equals(day) && appointment.getVideoName().equals(videoName) && appointment.getBillName().equals(billName) && appointment.getBegin().equals(begin) && appointment.getTime_len().equals(time_len)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /*
    获得appointment
     */
    public Appointment getAppointment(String videoName, String day, String billName, String begin, String time_len) {
        // Same five-field match as isContains; returns the first hit in sorted order, or null.
        Appointment appointment;
        Iterator<Appointment> iterator = appointments.iterator();
        while (iterator.hasNext()) {
            appointment = iterator.next();
            if (appointment.getDay().equals(day) && appointment.getVideoName().equals(videoName) && appointment.getBillName().equals(billName) && appointment.getBegin().equals(begin) && appointment.getTime_len().equals(time_len)) {
                return appointment;
            }
        }
        return null;
    }

    /**
     * 预约列表
     *
     * @return
     */
    public List<Appointment> list() {
        // An empty list is reloaded from the cache, which also purges old entries; otherwise only
        // the purge runs. The live Vector is returned, so callers see later changes.
        if (appointments == null || appointments.size() <= 0) {
            restoreFromSDCard();
        } else {
            deleteOverdueAppointment();
        }
        return appointments;
    }

    /**
     * 写入sdcard
     */
    private void save2SDCard() {
        // Saves the whole Vector under one key, then broadcasts the update, so every add or
        // removal notifies receivers.
        DataCacheManager.getInstance(App.instance)
                .setObject(APPOINTMENT_CACHE, appointments);
        update();
    }

    /**
     * 从sdcard读取appointments
     */
    private void restoreFromSDCard() {
        Object object = DataCacheManager.getInstance(App.instance)
                .getObject(APPOINTMENT_CACHE);
        // A missing or empty cache starts a fresh empty list; otherwise the cached object becomes
        // the list.
        if (object == null || TextUtils.isEmpty(object.toString())) {
            appointments = new Vector<Appointment>();
        } else {
            appointments = (Vector<Appointment>) object;
        }
        deleteOverdueAppointment();
    }

    /**
     * 获得过期对象
     *
     * @return
     */
    public List<Appointment> getOverdueAppointment() {
        // Returns null when there are no appointments, and otherwise a list that may be empty.
        // Overdue here means the start time, parsed from day followed by begin, is before now.
        List<Appointment> overdueAppointment = null;
        deleteOverdueAppointment();
        if (appointments.size() > 0) {
            overdueAppointment = new Vector<Appointment>();
            for (Appointment appointment : appointments) {
                long begin = TimeUtils.getTimeByDateStr(appointment.getDay() + appointment.getBegin());
                if (begin < System.currentTimeMillis()) {
                    overdueAppointment.add(appointment);
                }
            }
        }
        return overdueAppointment;
    }

    /*
    删除过期的预约信息
     */
    private void deleteOverdueAppointment() {
        if (appointments.size() > 0) {
            // Stale entries are gathered first and removed in a second loop, since removing from
            // appointments while iterating it would throw ConcurrentModificationException.
            Vector<Appointment> overdueAppointment = new Vector<Appointment>();
            for (Appointment appointment : appointments) {
                long begin = TimeUtils.getTimeByDateStr(appointment.getDay() + appointment.getBegin());
                // 超过30天
                if ((System.currentTimeMillis() - 2592000000L) > begin) {
                    overdueAppointment.add(appointment);
                }
            }
            if (overdueAppointment.size() > 0) {
                for (Appointment appointment : overdueAppointment) {
                    // Each removal saves the cache and broadcasts an update, so n stale entries
                    // cause n saves.
                    remove(appointment, true);
                }
            }
        }
    }

    /*
    添加闹钟
     */
    public void addAlarm(Appointment appointment) {
        // The extras carry the appointment's fields to AppointmentReceiver.
        Intent intent = new Intent(ADD_ALARM_ACTION, null, App.instance, AppointmentReceiver.class);
        intent.putExtra("MediaAssetsId", appointment.getMediaAssetsId());
        intent.putExtra("VideoId", appointment.getVideoId());
        intent.putExtra("CategoryId", appointment.getCategoryId());
        intent.putExtra("VideoName", appointment.getVideoName());
        intent.putExtra("BillName", appointment.getBillName());
        intent.putExtra("Begin", appointment.getBegin());
        intent.putExtra("Day", appointment.getDay());
        intent.putExtra("Time_len", appointment.getTime_len());
        // PendingIntent matching ignores extras, so the action, receiver class and this hash-code
        // request code are what removeAlarm must reproduce.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.instance, appointment.hashCode(), intent, 0);
        AlarmManager alarmManager = (AlarmManager) App.instance.getSystemService(Context.ALARM_SERVICE);
        // The trigger time is parsed from the day string followed by the begin string.
        long time = TimeUtils.getTimeByDateStr(appointment.getDay() + appointment.getBegin());
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);//如果时间小于当前时间，会立即触发
    }

    /*
    删除闹钟
     */
    public void removeAlarm(Appointment appointment) {
        Intent intent = new Intent(ADD_ALARM_ACTION, null, App.instance, AppointmentReceiver.class);
        intent.putExtra("MediaAssetsId", appointment.getMediaAssetsId());
        intent.putExtra("VideoId", appointment.getVideoId());
        intent.putExtra("CategoryId", appointment.getCategoryId());
        intent.putExtra("VideoName", appointment.getVideoName());
        intent.putExtra("BillName", appointment.getBillName());
        intent.putExtra("Begin", appointment.getBegin());
        intent.putExtra("Day", appointment.getDay());
        intent.putExtra("Time_len", appointment.getTime_len());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.instance, appointment.hashCode(), intent, 0);
        AlarmManager alarmManager = (AlarmManager) App.instance.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /*
    清空所有
     */
    public void clearAll() {
        // Cancels every alarm before clearing, and saves only when there was something to clear.
        if (appointments.size() > 0) {
            for (Appointment appointment : appointments) {
                removeAlarm(appointment);
            }
            appointments.clear();
            save2SDCard();
        }
    }

    /*
    循环重新添加所有未过期的appointment
     */
    public void addAlarmsAgain() {
        // Goes through list() so that old entries are purged first. Entries that
        // Appointment.isOverdue reports are skipped, because an alarm set in the past would fire
        // at once.
        List<Appointment> appointments = list();
        for (Appointment appointment : appointments) {
            if (!appointment.isOverdue()) {
                addAlarm(appointment);
            }
        }
    }
}
