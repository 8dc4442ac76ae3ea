/*
 * Plays a bundled splash video, then removes itself from the activity with a fade after about four
 * seconds. On each onStart the video starts and a once-a-second countdown is posted on the video
 * view. Three seconds after the view is built, storage read and write permissions are requested if
 * not yet granted, and their results are only logged. The view's background stays until the first
 * frame renders. On destroy the countdown is cancelled and an optional listener is told the
 * fragment is gone.
 */
package com.dalnorix.apstar.phone.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.BaseFragment;
import com.dalnorix.apstar.phone.R;

import org.pinwheel.agility.util2.service.LogUtils;

public class SplashFragment extends BaseFragment {
    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    private VideoView splashVideo = null;

    @Override protected View initOnceView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_splash, null);
        splashVideo = view.findViewById(R.id.splash_image);
        // Asks for read then write permission three seconds after the view is built; each call
        // requests only when the permission is not granted, and does nothing when the fragment has
        // no context.
        splashVideo.postDelayed(new Runnable() {
            @Override public void run() {
                requestReadExternalIfNeeded();
                requestWriteExternalIfNeeded();
            }
        }, 3000);
        splashVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override public void onPrepared(MediaPlayer mp) {
                // The background is cleared only once the first video frame renders, so it covers
                // the view until video is drawn.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            splashVideo.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });

            }
        });
        return view;
    }

    @Override public void onStart() {
        super.onStart();
        startAD();
    }

    /**
     * Returns true only when already granted; when a request is made it returns false at once and
     * the outcome arrives in onRequestPermissionsResult.
     */
    private boolean requestReadExternalIfNeeded() {
        boolean ok = false;
        if (getContext() != null) {
            int permissionCheck = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ_EXTERNAL);
            } else {
                ok = true;
            }
        }

        return ok;
    }

    private boolean requestWriteExternalIfNeeded() {
        boolean ok = false;
        if (getContext() != null) {
            int permissionCheck = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL);
            } else {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Request codes that tell the two permission requests apart; the result handler only logs
     * them.
     */
    private final int PERMISSION_READ_EXTERNAL  = 100;
    private final int PERMISSION_WRITE_EXTERNAL = 101;

    /**
     * Results are only logged per permission; an empty array, which the platform delivers when the
     * request is cancelled, is logged with just the request code.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length <= 0) {
            LogUtils.e("SplashFragment哪里申请权限了：" + requestCode);
        } else {
            for (int i = 0; i < permissions.length; i++) {
                LogUtils.e("SplashFragment申请权限结果：" + requestCode + " " + permissions[i] + " " + grantResults[i]);
            }
        }
    }

    /**
     * Time left in the countdown. Starting at 4000 and losing 1000 per tick, the ticks see 4000,
     * 3000, 2000, 1000 and 0. Only the fifth, about four seconds after startAD, ends the splash,
     * since 1000 is not below 1000.
     */
    private int remainingMs = 4000;

    private void startAD() {
        String path = "android.resource://" + App.instance.getPackageName() + "/" + R.raw.start_process_ad;
        splashVideo.setVideoURI(Uri.parse(path));
        splashVideo.start();

        // Removing first keeps a repeated onStart from running two countdowns at once.
        splashVideo.removeCallbacks(countdown);
        splashVideo.post(countdown);
    }

    private Runnable countdown = new Runnable() {
        @Override public void run() {
            LogUtils.i("splashFragment 计时" + remainingMs + "  " + isAdded());
            // Ends only while the fragment is attached; otherwise it keeps subtracting and
            // rescheduling every second.
            if (remainingMs < 1000 && isAdded()) {
                endAD();
            } else {
                remainingMs -= 1000;
                splashVideo.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Removes this fragment with fade animations; commitAllowingStateLoss lets the removal go
     * through even after the activity has saved its state.
     */
    private void endAD() {
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.tween_alpha0_1, R.anim.tween_alpha1_0, R.anim.tween_alpha0_1, R.anim.tween_alpha1_0).remove(this).commitAllowingStateLoss();
    }

    public SplashFragment.OnRemoveListener removeListener = null;

    public void setOnRemoveListener(SplashFragment.OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public interface OnRemoveListener {
        void onRemove();
    }

    /**
     * Cancels the pending countdown so it cannot tick on a destroyed fragment, then notifies and
     * drops the listener so it fires at most once.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        splashVideo.removeCallbacks(countdown);
        LogUtils.i("splash fragment被销毁了");
        if (removeListener != null) {
            removeListener.onRemove();
        }
        removeListener = null;
    }
}
