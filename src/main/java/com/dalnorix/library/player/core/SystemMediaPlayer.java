/*
 * Plays one source at a time through android.media.MediaPlayer and forwards its events to a single
 * IMediaPlayerCallBack. setPlayURI releases the old player and prepares a new one, and play, pause
 * and seek do nothing until onPrepared sets isPrepared. Every MediaPlayer event is checked against
 * the current player, so events of a released one are dropped. A TextureView supplies the Surface,
 * and a once-a-second tick on the main handler drives onProgressInSecond from preparation until
 * completion, error or release.
 */
package com.dalnorix.library.player.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

/**
 * IMediaPlayer on android.media.MediaPlayer. A new MediaPlayer is made for every source and freed
 * by release(); the bound view and the callback are kept. Without a surface the source keeps
 * playing (sound only), so playback can outlive its screen.
 */
final class SystemMediaPlayer implements IMediaPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnTimedTextListener, TextureView.SurfaceTextureListener {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IMediaPlayerCallBack callBack;
    private MediaPlayer mediaPlayer;
    /**
     * Gates every call into mediaPlayer. onError clears it, so a failed source ignores all
     * controls until the next setPlayURI.
     */
    private boolean isPrepared;
    private boolean isPaused;
    private View playerView;
    private Surface surface;
    /**
     * Stops startTick from posting the tick twice when both onPrepared and play start it.
     */
    private boolean isTicking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The tick reposts itself before the callback, so a callback that calls release or
            // stopTick can remove the next tick.
            mainHandler.postDelayed(this, 1000);
            if (callBack != null) {
                callBack.onProgressInSecond();
            }
        }
    };

    SystemMediaPlayer(Context context) {
        // The player keeps the application context, and falls back to the given context when that
        // is null.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Override
    public void setPlayerEventCallBack(IMediaPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setPlayerView(View view) {
        // Binding the same view again must not release and rebuild its surface.
        if (view == playerView) {
            return;
        }
        if (playerView instanceof TextureView) {
            ((TextureView) playerView).setSurfaceTextureListener(null);
        }
        setSurface(null);
        playerView = view;
        if (view instanceof TextureView) {
            TextureView textureView = (TextureView) view;
            textureView.setSurfaceTextureListener(this);
            // A texture that is already available reports no onSurfaceTextureAvailable to a newly
            // set listener, so its surface is made here.
            if (textureView.isAvailable()) {
                setSurface(new Surface(textureView.getSurfaceTexture()));
            }
        }
    }

    private void setSurface(Surface newSurface) {
        // Setting the surface that is already held must not free it.
        if (surface != null && surface != newSurface) {
            // Surfaces made here from a SurfaceTexture are ours to free.
            surface.release();
        }
        surface = newSurface;
        // Applies at once to a live player, and null leaves that player playing sound only.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(newSurface);
        }
    }

    @Override
    public void setPlayURI(Uri uri) {
        // Releasing first removes pending posts, and it makes late events from the old player fail
        // the identity checks.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnTimedTextListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Reported after this call returns, the same way the player reports its own errors.
            final MediaPlayer failed = mediaPlayer;
            // failed is the new player, so onError passes its identity check unless another
            // setPlayURI or release runs first, and either of those also removes this post.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    @Override
    public void play() {
        // A play before onPrepared is ignored, so callers start playback from onPrepared.
        if (isPrepared) {
            mediaPlayer.start();
            isPaused = false;
            startTick();
            if (callBack != null) {
                callBack.onPlay(this);
            }
        }
    }

    @Override
    public void pause() {
        if (isPrepared) {
            // MediaPlayer refuses pause() before the first start().
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // Marked paused even when the source is prepared but was never started, so isPaused
            // then answers true.
            isPaused = true;
        }
    }

    @Override
    public void seekTo(long position) {
        if (isPrepared) {
            mediaPlayer.seekTo((int) position);
        }
    }

    @Override
    public void release() {
        stopTick();
        // This also drops a deferred setPlayURI error still waiting in the queue.
        mainHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPrepared = false;
        isPaused = false;
    }

    @Override
    public long getDuration() {
        return isPrepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return isPrepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return isPrepared && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return isPrepared && isPaused;
    }

    private void startTick() {
        if (!isTicking) {
            isTicking = true;
            mainHandler.postDelayed(tick, 1000);
        }
    }

    private void stopTick() {
        isTicking = false;
        mainHandler.removeCallbacks(tick);
    }

    // ---- MediaPlayer events; those of a player already released are dropped ----

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        isPrepared = true;
        // Progress ticks begin at preparation, before play, and pause does not stop them.
        startTick();
        if (callBack != null) {
            callBack.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        // Completion keeps isPrepared, so play can restart the finished source.
        stopTick();
        if (callBack != null) {
            callBack.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            // Returning true marks a stale player's error as handled, so MediaPlayer skips its
            // onCompletion.
            return true;
        }
        stopTick();
        isPrepared = false;
        // With no callback the error counts as handled, and a callback that answers false lets
        // MediaPlayer go on to call onCompletion.
        return callBack == null || callBack.onError(this, what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer || callBack == null) {
            return false;
        }
        // Buffering start and end get their own callbacks and still reach onInfo afterwards.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            callBack.onBufferStart(this);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            callBack.onBufferEnd(this);
        }
        return callBack.onInfo(this, what, extra);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mediaPlayer && callBack != null) {
            callBack.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mp == mediaPlayer && callBack != null) {
            callBack.onSeekComplete(this);
        }
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
        if (mp == mediaPlayer && callBack != null) {
            callBack.onTimedText(this, text);
        }
    }

    // ---- view events ----

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        setSurface(new Surface(surfaceTexture));
        if (callBack != null) {
            callBack.onViewCreated();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (callBack != null) {
            // TextureView gives no pixel format, so format is passed as 0.
            callBack.onViewChanged(0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Frees our Surface and detaches it from the player, which keeps playing without a
        // picture.
        setSurface(null);
        if (callBack != null) {
            callBack.onViewDestroyed();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
