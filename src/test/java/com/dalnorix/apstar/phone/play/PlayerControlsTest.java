/*
 * Exercises quality switching, gestures and on-screen controls on the VOD player for the series
 * s1. playSeries installs ten-minute media, keeps the newest ShadowMediaPlayer in `media`, clears
 * episode records, opens the player through NewVodActivityTest and waits until episode 0's HD
 * stream really plays, then lets 30 s of playback pass. The helpers plays, position, rotate, click
 * and drag act on the PlayFragment's root view held in `player`, and the ones that act also idle
 * the main looper so each assertion sees a settled state. The field is fetched again after an
 * episode change because a new fragment replaces the old one.
 */
package com.dalnorix.apstar.phone.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.module.EpisodeRecordManager;
import com.dalnorix.apstar.phone.play.tool.MediaPlayTool;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 23 and 24: quality from the landscape top bar; gestures and on-screen controls. */
public class PlayerControlsTest extends BackendTestBase {

    private ShadowMediaPlayer media;
    private ActivityController<NewVodActivity> controller;
    private View player;

    @Before
    public void playSeries() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // The listener overwrites `media` on every creation, so after a quality or episode change
        // it points at the newest player.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> media = shadow);
        // Clearing the records means the played covers asserted later come only from this test's
        // episode change.
        EpisodeRecordManager.getInstance().clear();
        controller = NewVodActivityTest.open("s1", "vod_tv", "Family Kitchen");
        idleUntil(() -> plays("/media/s1-0/HD.m3u8"));
        player = controller.get().getSupportFragmentManager().findFragmentById(R.id.player_content).getView();
        // The 30 s head start gives the quality switch a position above 25000 ms to keep, and
        // leaves room for the 15 s seek back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    @After
    public void closePlayer() {
        NewVodActivityTest.close(controller);
    }

    private boolean plays(String path) {
        // False until the first player exists; otherwise the source must end with the path and the
        // shadow must report it really playing.
        return media != null && media.getSourceUri().toString().endsWith(path) && media.isReallyPlaying();
    }

    private long position() {
        // Reads the position from MediaPlayTool's core, the same object the app seeks.
        return MediaPlayTool.getInstance().getMediaPlayerCore().getCurrentPosition();
    }

    private void rotate(String qualifier) {
        // Qualifiers such as "+land" are applied to the current configuration, and
        // configurationChange passes the result to the activity.
        RuntimeEnvironment.setQualifiers(qualifier);
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One finger from (x, y) moved by (dx, dy) in ten steps, then lifted. */
    private void drag(float x, float y, float dx, float dy) {
        // Every event shares down time t; moves come 16 ms apart and the up at 200 ms, so a dx of
        // 100 advances 10 px per step.
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            player.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void qualityChosenInLandscapeIsPlayed() throws Exception {
        click(R.id.player_chk_fullscreen);
        // The full screen button only requests landscape; rotate() then applies the landscape
        // configuration.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        rotate("+land");
        View quality = player.findViewById(R.id.player_btn_quality);
        assertTrue(showsText(quality, "HD"));

        // the list hides the bars; closing it brings them back
        click(R.id.player_btn_quality);
        // While the quality list is open the top bar is hidden; dismissing the popup must bring it
        // back.
        View bar = player.findViewById(R.id.player_bar_top);
        assertFalse(bar.isShown());
        shadowOf(App.instance).getLatestPopupWindow().dismiss();
        assertTrue(bar.isShown());
        click(R.id.player_btn_quality);
        PopupWindow pop = shadowOf(App.instance).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        RecyclerView list = pop.getContentView().findViewById(R.id.list);
        // Two qualities are listed; the current one, HD, is disabled so it cannot be picked again.
        idleUntil(() -> list.getChildCount() == 2);
        assertFalse(list.getChildAt(0).findViewById(R.id.name).isEnabled());
        // Row 1 is STD; picking it closes the popup and switches the source.
        list.getChildAt(1).performClick();
        assertFalse(pop.isShowing());
        idleUntil(() -> plays("/media/s1-0/STD.m3u8"));
        assertTrue(showsText(quality, "STD"));
        // it goes on where the other quality was
        assertTrue(position() > 25000);
    }

    @Test
    public void gesturesAndControls() throws Exception {
        Context context = controller.get();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Volume 3 and brightness 100 are the baselines that the upward drags must raise.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        int w = player.getWidth();
        int h = player.getHeight();

        // left third up: brighter; right third up: louder
        drag(w / 6f, h * 0.8f, 0, -h * 0.6f);
        // Brightness 100 on the 0–255 system scale is about 0.39, so a window value above 0.6
        // shows the left-side drag raised it.
        assertTrue(controller.get().getWindow().getAttributes().screenBrightness > 0.6f);
        assertTrue(player.findViewById(R.id.player_brightness_center_controller).isShown());
        drag(w * 5 / 6f, h * 0.8f, 0, -h * 0.6f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 3);
        assertTrue(player.findViewById(R.id.player_volume_center_controller).isShown());

        // a drag to the right seeks forward, 250 ms a pixel
        long before = position();
        // At 250 ms a pixel a 100 px drag seeks 25000 ms; the assertion accepts any gain between
        // 15000 and 30000 ms.
        drag(w / 2f, h / 2f, 100, 0);
        long after = position();
        assertTrue(before + " -> " + after, after > before + 15000 && after < before + 30000);

        click(R.id.next_15);
        // next_15 adds 15000 ms, within 100 ms, and previous_15 returns to where the drag left the
        // position.
        assertEquals(after + 15000, position(), 100);
        click(R.id.previous_15);
        assertEquals(after, position(), 100);

        // The same button toggles pause and play.
        click(R.id.play_pause);
        assertFalse(media.isReallyPlaying());
        click(R.id.play_pause);
        assertTrue(media.isReallyPlaying());

        // in portrait an upward swipe on the bottom bar keeps its seek row (the episode strip is for landscape)
        idleUntil(() -> controller.get().mediaParams.getRuntime().getEpisode() != null);
        View bottom = player.findViewById(R.id.player_bar_bottom_sc);
        // A 20 px upward swipe, from y 40 to y 20, on the portrait bottom bar.
        bottom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 40, 0));
        bottom.dispatchTouchEvent(MotionEvent.obtain(0, 16, MotionEvent.ACTION_MOVE, 100, 20, 0));
        bottom.dispatchTouchEvent(MotionEvent.obtain(0, 32, MotionEvent.ACTION_UP, 100, 20, 0));
        assertTrue(player.findViewById(R.id.player_bar_bottom).isShown());

        // fullscreen shows the episode strip; another episode plays and the one left is marked played
        click(R.id.player_chk_fullscreen);
        rotate("+land");
        // In landscape the player container spans the full window width.
        assertEquals(player.getRootView().getWidth(), controller.get().findViewById(R.id.player_container).getWidth());
        RecyclerView strip = player.findViewById(R.id.episode_recycler_view);
        // More than two rows are needed so that index 2, the third episode, exists.
        idleUntil(() -> strip.getChildCount() > 2);
        strip.getChildAt(2).performClick();
        idleUntil(() -> plays("/media/s1-2/HD.m3u8"));
        // The episode change replaces the fragment, so the root view and strip are looked up
        // again.
        player = controller.get().getSupportFragmentManager().findFragmentById(R.id.player_content).getView();
        RecyclerView newStrip = player.findViewById(R.id.episode_recycler_view);
        idleUntil(() -> newStrip.getChildCount() > 2);
        // Episode 0, left for the new one, is marked played; episode 1 was never played; episode 2
        // is playing.
        assertTrue(newStrip.getChildAt(0).findViewById(R.id.episode_played_cover).isShown());
        assertFalse(newStrip.getChildAt(1).findViewById(R.id.episode_played_cover).isShown());
        assertTrue(newStrip.getChildAt(2).findViewById(R.id.episode_playing_cover).isShown());
        // Back in landscape only asks for portrait; the activity stays open until a second back in
        // portrait.
        controller.get().onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        assertFalse(controller.get().isFinishing());
        rotate("+port");
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
