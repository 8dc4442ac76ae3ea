/*
 * Shared base for the player screens. The static forward helpers pick the VOD or live screen from
 * a video type and pack launch arguments into a Bundle under TAG_BUNDLE, and Builder produces that
 * Bundle. On creation and on each new intent, setGeneralParams turns the Bundle into mediaParams,
 * which onCreate also hands to the MediaPlayTool singleton. The activity is registered with
 * EventBus between onStart and onStop, so subclass subscriber methods get events during that time.
 * On destroy it either releases the player or keeps it running behind a floating controller whose
 * buttons can reopen a player screen through forward.
 */
package com.dalnorix.apstar.phone.play;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.module.RecordManager;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.tool.MediaPlayTool;
import com.dalnorix.apstar.phone.toast.FloatActionController;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.pinwheel.agility.util2.service.LogUtils;

public abstract class PlayerActivity extends BaseActivity {

    /**
     * Created up front so setGeneralParams can fill it in place with reBuild when the Bundle holds
     * separate keys. A Bundle carrying a whole MediaParams under "MediaParams" replaces the
     * reference instead.
     */
    protected MediaParams mediaParams = new MediaParams("", "", "");
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the container's layout params, saved on the first switch to landscape and put back on
     * return to portrait; it stays null until then.
     */
    private LinearLayout.LayoutParams portraitParams;
    /**
     * True while the container is stretched for landscape, so repeated landscape configuration
     * events do not overwrite portraitParams with the full-screen params.
     */
    private boolean land = false;
    private static final String LAYOUT_FRAMELAYOUT = "FrameLayout";
    private static final String LAYOUT_LINEARLAYOUT = "LinearLayout";
    private static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";
    public static final String TAG_BUNDLE = "args";

    public static final String TAG_VIDEO_TYPE = "videoType";

    public static final String TAG_VIDEO_ID = "video_id";

    public static final String TAG_MEDIA_ASSETS_ID = "mediaAssetsId";

    public static final String TAG_CATEGORY_ID = "categoryId";

    public static final String TAG_QUALITY = "quality";

    public static final String TAG_VIDEO_INDEX = "videoIndex";

    public static final String TAG_PLAYBACK_DAY = "playbackDay";

    public static final String TAG_PLAYBACK_TIME = "playbackTime";

    public static final String TAG_VIDEO_NAME = "videoName";

    public static final String TAG_MEDIA_POSITION = "mediaPosition";

    /**
     * Any type other than VOD, including a missing one, opens LiveActivity. A null context, or a
     * null or empty Bundle, makes this a no-op.
     */
    public static void forward(Context context, Bundle args) {
        if (context == null || args == null || args.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(TAG_BUNDLE, args);
        MediaParams.VideoType videoType = (MediaParams.VideoType) args.getSerializable(TAG_VIDEO_TYPE);
        if (videoType == MediaParams.VideoType.VOD) {
            intent.setClass(context, NewVodActivity.class);
        } else {
            intent.setClass(context, LiveActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Wraps the whole MediaParams under the "MediaParams" key, which setGeneralParams checks
     * before the individual keys. mediaParams and its runtime are dereferenced directly, so
     * callers must pass a non-null object.
     */
    public static void forward(Context context, MediaParams mediaParams) {
        Intent intent = new Intent();
        MediaParams.VideoType videoType = mediaParams.getRuntime().getVideoType();
        if (videoType == MediaParams.VideoType.VOD) {
            intent.setClass(context, NewVodActivity.class);
        } else {
            intent.setClass(context, LiveActivity.class);
        }
        Bundle args = new Bundle();
        args.putSerializable("MediaParams", mediaParams);
        intent.putExtra(TAG_BUNDLE, args);
        context.startActivity(intent);
    }

    /**
     * Differs from forward in two ways: a missing video type starts nothing, and the flags allow a
     * start from a non-activity context and clear any activities above an existing instance in its
     * task.
     */
    public static void forwardNewTask(Context context, Bundle args) {
        if (context == null || args == null || args.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(TAG_BUNDLE, args);
        MediaParams.VideoType videoType = (MediaParams.VideoType) args.getSerializable(TAG_VIDEO_TYPE);
        if (videoType != null) {
            if (videoType == MediaParams.VideoType.VOD) {
                intent.setClass(context, NewVodActivity.class);
            } else {
                intent.setClass(context, LiveActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Expects the Bundle stored under TAG_BUNDLE. A serialized MediaParams takes priority;
     * otherwise the keys written by Builder rebuild mediaParams, and quality and type come through
     * as null when absent.
     */
    private void setGeneralParams(Bundle args) {
        if (args.getSerializable("MediaParams") != null) {
            mediaParams = (MediaParams) args.getSerializable("MediaParams");
        } else {
            String videoId = args.getString(TAG_VIDEO_ID);
            String mediaAssetsId = args.getString(TAG_MEDIA_ASSETS_ID);
            String categoryId = args.getString(TAG_CATEGORY_ID);
            MediaParams.QualityType quality = (MediaParams.QualityType) args.getSerializable(TAG_QUALITY);
            MediaParams.VideoType videoType = (MediaParams.VideoType) args.getSerializable(TAG_VIDEO_TYPE);
            String videoName = args.getString(TAG_VIDEO_NAME);
            mediaParams.reBuild(videoId, mediaAssetsId, categoryId);
            mediaParams.getRuntime().setQuality(quality);
            mediaParams.getRuntime().setVideoType(videoType);
            // The position is stored only for non-LIVE types; a missing key reads as 0.
            if (videoType != MediaParams.VideoType.LIVE) {
                long mediaPosition = args.getLong(TAG_MEDIA_POSITION);
                mediaParams.getRuntime().setMediaPosition(mediaPosition);
            }
            // An empty or missing name leaves whatever media name mediaParams already holds.
            if (!TextUtils.isEmpty(videoName)) {
                mediaParams.getRuntime().setMediaName(videoName);
            }
            int videoIndex = args.getInt(TAG_VIDEO_INDEX, 0);
            mediaParams.getRuntime().setSelectedEpisodeIndex(videoIndex);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy resets this flag and may show the floating controller again.
        FloatActionController.getInstance().setInPlayer(true);
        FloatActionController.getInstance().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setGeneralParams(getIntent().getBundleExtra(TAG_BUNDLE));
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // ACCELEROMETER_ROTATION reads 1 when auto-rotate is on, and 0 when it is off or the
        // setting is missing.
        final int autoRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // Allow free rotation after a delay if the system auto-rotate setting is on
        mHandler.postDelayed(() -> {
            // autoRotation was read once at creation. A screen already finishing keeps its orientation.
            if (!isFinishing()) {
                // UNSPECIFIED hands orientation back to the system, so the screen then follows the
                // sensor. With the setting off, the requested orientation is left unchanged.
                if (autoRotation == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }, 2000);
        // This must come after setGeneralParams so the singleton gets the filled-in object, not
        // the initial one.
        MediaPlayTool.getInstance().setMediaParams(mediaParams);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatActionController.getInstance().setInPlayer(false);
        // A position of 0 or less, or a preview, releases the player at once. For example,
        // position 0 ends playback, while a non-preview title with a positive position goes on to
        // try the floating controller.
        if (mediaParams.getRuntime().getMediaPosition() <= 0 || mediaParams.getRuntime().isPreView()) {
            MediaPlayTool.getInstance().release();
        } else {
            // show() reports whether the floating window could be displayed; when it returns
            // false, the player is released as in the first branch.
            boolean canShow = FloatActionController.getInstance().show();
            if (!canShow) {
                MediaPlayTool.getInstance().release();
            } else {
                // Paused maps to the play drawable and playing to the pause drawable, the same
                // pairing the state listener applies after each toggle.
                if (MediaPlayTool.getInstance().getMediaPlayerCore().isPaused()) {
                    FloatActionController.getInstance().setState(R.drawable.application_player_play);
                } else {
                    FloatActionController.getInstance().setState(R.drawable.application_player_pause);
                }
                View.OnClickListener close = v -> FloatActionController.getInstance().hide();
                // Toggles the shared player core and then sets the icon to match the new state.
                View.OnClickListener state = v -> {
                    if (MediaPlayTool.getInstance().getMediaPlayerCore().isPlaying()) {
                        MediaPlayTool.getInstance().getMediaPlayerCore().pause();
                        FloatActionController.getInstance().setState(R.drawable.application_player_play);
                    } else {
                        MediaPlayTool.getInstance().getMediaPlayerCore().play();
                        FloatActionController.getInstance().setState(R.drawable.application_player_pause);
                    }
                };
                // In each branch the last listener reopens a player screen from the topmost
                // activity with the same mediaParams, and does nothing if there is no top
                // activity. The VOD branch passes mediaParams to RecordManager first.
                if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD) {
                    FloatActionController.getInstance().vod(mediaParams.getRuntime().getMediaName(), close, state, v -> {
                        if (App.instance.getTopActivity() != null) {
                            RecordManager.getInstance().updateLocalData(mediaParams);
                            forward(App.instance.getTopActivity(), mediaParams);
                        }
                    });
                } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
                    // Uses the play-bill name and falls back to the media name when that is empty.
                    // The PLAYBACK branch below uses the play-bill name with no fallback.
                    String name = TextUtils.isEmpty(mediaParams.getRuntime().getPlayBillNameStr()) ? mediaParams.getRuntime().getMediaName() : mediaParams.getRuntime().getPlayBillNameStr();
                    FloatActionController.getInstance().live(name, mediaParams.getRuntime().getPlayBillTimeStr(), mediaParams.getRuntime().getLiveImgUrl(), close, state, v -> {
                        if (App.instance.getTopActivity() != null) {
                            forward(App.instance.getTopActivity(), mediaParams);
                        }
                    });
                } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK) {
                    FloatActionController.getInstance().live(mediaParams.getRuntime().getPlayBillNameStr(), mediaParams.getRuntime().getPlayBillTimeStr(), mediaParams.getRuntime().getLiveImgUrl(), close, state, v -> {
                        if (App.instance.getTopActivity() != null) {
                            forward(App.instance.getTopActivity(), mediaParams);
                        }
                    });
                }
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. The new Bundle is then parsed,
        // and mediaParams is rebuilt or replaced as in onCreate.
        setIntent(intent);
        setGeneralParams(intent.getBundleExtra(TAG_BUNDLE));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus rejects registering a class that has no @Subscribe method, and this class
        // declares none, so every subclass needs at least one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the bare tag names match, so a fully qualified tag such as android.widget.FrameLayout
     * falls through to default view creation.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View convertView = null;
        // Replace standard layouts with their auto-scaling variants
        if (name.equals(LAYOUT_FRAMELAYOUT)) {
            convertView = new AutoFrameLayout(context, attrs);
        }
        if (name.equals(LAYOUT_LINEARLAYOUT)) {
            convertView = new AutoLinearLayout(context, attrs);
        }
        if (name.equals(LAYOUT_RELATIVELAYOUT)) {
            convertView = new AutoRelativeLayout(context, attrs);
        }
        if (convertView == null) {
            convertView = super.onCreateView(name, context, attrs);
        }
        return convertView;
    }

    /**
     * Collects launch arguments and writes them under the same keys setGeneralParams reads.
     * playbackDay and playbackTime are also written, though setGeneralParams does not read them.
     */
    public static class Builder implements Serializable {
        private MediaParams.VideoType videoType;
        private String videoId;
        private String mediaAssetsId;
        private String categoryId;
        private MediaParams.QualityType quality;
        private int videoIndex;
        private String playbackDay;
        private String playbackTime;
        private String videoName;
        private long mediaPosition;

        /**
         * quality starts null and videoIndex starts at 0; mediaPosition stays 0 and the name and
         * playback strings stay null unless their setters are called.
         */
        public Builder(MediaParams.VideoType videoType, String videoId, String mediaAssetsId, String categoryId) {
            this.videoType = videoType;
            this.videoId = videoId;
            this.mediaAssetsId = mediaAssetsId;
            this.categoryId = categoryId;
            this.quality = null;
            this.videoIndex = 0;
        }

        public Builder quality(MediaParams.QualityType quality) {
            this.quality = quality;
            return this;
        }

        public Builder setVideoName(String videoName) {
            this.videoName = videoName;
            return this;
        }

        public Builder setVideoIndex(int videoIndex) {
            this.videoIndex = videoIndex;
            return this;
        }

        public Builder setMediaPosition(long mediaPosition) {
            this.mediaPosition = mediaPosition;
            return this;
        }

        public Builder setPlaybackDay(String playbackDay) {
            this.playbackDay = playbackDay;
            return this;
        }

        public Builder setPlaybackTime(String playbackTime) {
            this.playbackTime = playbackTime;
            return this;
        }

        /**
         * Every key is put even when its value is null, so the Bundle is never empty and passes
         * the isEmpty check in forward and forwardNewTask.
         */
        public Bundle create() {
            Bundle bundle = new Bundle();
            bundle.putSerializable(TAG_VIDEO_TYPE, videoType);
            bundle.putString(TAG_VIDEO_ID, videoId);
            bundle.putString(TAG_MEDIA_ASSETS_ID, mediaAssetsId);
            bundle.putString(TAG_CATEGORY_ID, categoryId);
            bundle.putSerializable(TAG_QUALITY, quality);
            bundle.putInt(TAG_VIDEO_INDEX, videoIndex);
            bundle.putString(TAG_PLAYBACK_DAY, playbackDay);
            bundle.putString(TAG_PLAYBACK_TIME, playbackTime);
            bundle.putString(TAG_VIDEO_NAME, videoName);
            bundle.putLong(TAG_MEDIA_POSITION, mediaPosition);

            return bundle;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Runs only for changes the manifest lets the activity handle itself; otherwise a rotation
     * recreates the activity. In landscape the player container is stretched to fill its parent,
     * and in portrait the saved params are restored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation; // 获取屏幕方向
        LogUtils.e("装瓶" + orientation);
        RelativeLayout container = findViewById(R.id.player_container);
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT: // 竖屏
                // portraitParams is still null if no landscape switch has happened, and then the
                // layout is left as it is.
                if (portraitParams != null) {
                    container.setLayoutParams(portraitParams);
                }
                land = false;
                break;
            case Configuration.ORIENTATION_LANDSCAPE: { // 横屏
                if (!land) {
                    // The cast assumes the container's params are LinearLayout params. They are
                    // saved only on the first landscape pass, which land guards.
                    portraitParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                    container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }
                land = true;
                break;
            }
        }
    }
}
