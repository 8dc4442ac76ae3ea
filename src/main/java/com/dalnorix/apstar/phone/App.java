/*
 * Application subclass that tracks every activity through lifecycle callbacks and broadcasts
 * refresh codes to them. onCreate stores the static instance, builds ThreadHandler, registers
 * LifecycleHandler, and starts analytics and the app modules. LifecycleHandler keeps two counters
 * and a creation-ordered list of live activities. isAppInFront, hasActivities, getTopActivity and
 * getAliveActivityNumber read that state. Messages sent through sendMessage or post reach
 * ThreadHandler. It hands each message's what and obj to every listed BaseActivity, and each of
 * those forwards them to its fragments.
 */
package com.dalnorix.apstar.phone;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalnorix.apstar.phone.module.AppointmentManager;
import com.dalnorix.apstar.phone.module.CollectManager;
import com.dalnorix.apstar.phone.module.LanguageManager;
import com.dalnorix.apstar.phone.module.RecordManager;
import com.dalnorix.library.dlna.MultiScreenManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.pinwheel.agility.util2.service.LogUtils;

public class App extends Application {

    // 播放记录更新通知
    public static final int ABS_BASE_RECORD_UPDATE = 1001;
    // 收藏列表更新通知
    public static final int ABS_BASE_COLLECT_UPDATE = 1002;
    // 预约列表更新通知
    public static final int ABS_BASE_APPOINTMENT_UPDATE = 1003;
    // 用户信息更新通知
    public static final int ABS_BASE_USERINFO_UPDATE = 1004;
    // 消息列表更新通知
    public static final int ABS_BASE_MESSAGE_UPDATE = 1005;
    // 支付宝支付成功通知
    public static final int ABS_BASE_MESSAGE_ALIPAY_SUCCESS = 1006;
    // 热词更新通知
    public static final int ABS_BASE_HOTKEYS_UPDATE = 1007;
    // 直播记录列表变更通知
    public static final int LIVE_RECORD_LIST_CHANGED = 1008;

    // 当前应用全局上下文
    public static App instance = null;
    // 激活态Activity个数
    private int activeActivityCount = 0;
    // 前台显示Activity个数
    private int showActivityCount = 0;
    // 生命周期管理
    private LifecycleHandler lifecycleHandler = null;
    // 运行中Activity栈(不一定都显示在前台)
    private List<Activity> listActivity = new ArrayList<>();
    // 工作线程
    private ThreadHandler threadHandler = null;

    /**
     * The order matters here. instance is set first so that code reached from the module calls
     * below can use App.instance. The lifecycle callbacks are registered before any activity
     * exists, because the first activity is created only after Application.onCreate returns, so
     * the counters and the list miss none.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;

        // System log output is on only for a DEBUG build that is not ENCRYPT; an ENCRYPT build
        // turns it off whatever DEBUG says.
        LogUtils.LOGOUT_SYS = BuildConfig.ENCRYPT ? false : BuildConfig.DEBUG;

        AutoLayoutConifg.getInstance().useDeviceSize();

        // 工作线程初始化
        threadHandler = new ThreadHandler(this);
        // 生命周期管理
        lifecycleHandler = new LifecycleHandler();
        registerActivityLifecycleCallbacks(lifecycleHandler);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", "google play"));
        MobclickAgent.enableEncrypt(true);

        // The return value is discarded; the call reaches the language manager once at start-up,
        // before BaseActivity.attachBaseContext asks it for the current language.
        LanguageManager.getLanguageManager();
        CollectManager.getInstance().autoSync();
        RecordManager.getInstance().autoSync();
        AppointmentManager.getInstance().addAlarmsAgain();
        MultiScreenManager.getInstance(this).startMulticastService();
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
        release();
    }

    @Override
    public void onLowMemory() {

        // Low memory is handled the same way as termination, by release, which here only writes a
        // log line.
        super.onLowMemory();
        release();
    }

    /* 应用是否在前台显示 */
    public boolean isAppInFront() {

        return showActivityCount > 0;
    }

    /* 任务栈中存在activity */
    public boolean hasActivities() {

        return !listActivity.isEmpty();
    }

    public Activity getTopActivity() {

        // Returns the most recently created activity still in the list, which is not necessarily
        // the one in the foreground; returns null when the list is empty.
        return listActivity.isEmpty() ? null : listActivity.get(listActivity.size() - 1);
    }

    /**
     * Each posting helper below does nothing while threadHandler is null, that is, before onCreate
     * has run; obtainMessage returns null in that case.
     */
    public void sendMessage(Message what) {

        if (threadHandler != null) {
            threadHandler.sendMessage(what);
        }
    }

    public void removeCallbacks(Runnable what) {

        if (threadHandler != null) {
            threadHandler.removeCallbacks(what);
        }
    }

    public void post(Runnable what) {

        if (threadHandler != null) {
            threadHandler.post(what);
        }
    }

    public void sendMessage(Message what, long delay) {

        if (threadHandler != null) {
            threadHandler.sendMessageDelayed(what, delay);
        }
    }

    public void post(Runnable what, long delay) {

        if (threadHandler != null) {
            threadHandler.postDelayed(what, delay);
        }
    }

    public Message obtainMessage(int what) {

        return threadHandler != null ? threadHandler.obtainMessage(what) : null;
    }

    /* 退出应用 */
    public void exitApp() {
        release();
    }

    public int getAliveActivityNumber() {
        return activeActivityCount;
    }

    /* 释放指定资源 */
    private void release() {
        LogUtils.i("APP 已结束");
    }

    /**
     * The counters move in pairs: created and destroyed drive activeActivityCount and
     * listActivity, while started and stopped drive showActivityCount. With two activities started
     * and one of them stopped, the count is 1 and the app still counts as in front.
     */
    private class LifecycleHandler implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            activeActivityCount++;

            listActivity.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

            showActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {

            showActivityCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

            activeActivityCount--;
            listActivity.remove(activity);
        }
    }

    /**
     * It is built with the no-argument Handler constructor inside onCreate, so it is bound to the
     * main thread's looper and every update call runs on the main thread. The App is held weakly
     * so that a queued message does not keep it reachable.
     */
    private static class ThreadHandler extends Handler {
        private WeakReference<App> reference = null;

        public ThreadHandler(App app) {
            reference = new WeakReference<App>(app);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference == null || reference.get() == null) return;

            // An explicit iterator allows removal mid-loop. Entries that are null, not a
            // BaseActivity, or already finishing are dropped from listActivity. This changes what
            // getTopActivity and hasActivities report but leaves activeActivityCount unchanged.
            for (Iterator<Activity> iterator = reference.get().listActivity.iterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next();
                if (activity != null && activity instanceof BaseActivity && !activity.isFinishing()) {
                    ((BaseActivity) activity).update(msg.what, msg.obj);
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Callback contract for refresh broadcasts: what is a notification code such as
     * ABS_BASE_RECORD_UPDATE, and obj is the message's payload, possibly null.
     */
    public interface UpdateListener {
        void update(int what, Object obj);
    }
}
