package com.dalnorix.library.player.core;

import android.media.TimedText;

/**
 * Player events, all delivered on the main thread.
 */
public interface IMediaPlayerCallBack {

    void onPrepared(IMediaPlayer player);

    void onPlay(IMediaPlayer player);

    boolean onInfo(IMediaPlayer player, int what, int extra);

    boolean onError(IMediaPlayer player, int what, int extra);

    /**
     * Info 701 (MEDIA_INFO_BUFFERING_START).
     */
    void onBufferStart(IMediaPlayer player);

    /**
     * Info 702 (MEDIA_INFO_BUFFERING_END).
     */
    void onBufferEnd(IMediaPlayer player);

    void onBufferingUpdate(IMediaPlayer player, int percent);

    void onCompletion(IMediaPlayer player);

    void onSeekComplete(IMediaPlayer player);

    void onTimedText(IMediaPlayer player, TimedText text);

    /**
     * Once a second from onPrepared until completion, error or release.
     */
    void onProgressInSecond();

    void onViewCreated();

    void onViewChanged(int format, int width, int height);

    void onViewDestroyed();
}
