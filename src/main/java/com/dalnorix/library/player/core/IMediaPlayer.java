package com.dalnorix.library.player.core;

import android.net.Uri;
import android.view.View;

/**
 * A player core. setPlayURI only prepares; the caller starts playback from onPrepared. Times are
 * in milliseconds, and the getters answer 0 while nothing is prepared.
 */
public interface IMediaPlayer {

    void setPlayerEventCallBack(IMediaPlayerCallBack callBack);

    /**
     * Binds the TextureView the picture goes to. The binding survives release().
     */
    void setPlayerView(View view);

    void setPlayURI(Uri uri);

    void play();

    void pause();

    void seekTo(long position);

    /**
     * Stops and frees the current source. The object stays usable: a later setPlayURI loads a new
     * source into the same view.
     */
    void release();

    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();

    boolean isPaused();
}
