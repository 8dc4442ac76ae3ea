/*
 * Holds one lazily created IMediaPlayer, built by MediaPlayerFactory, together with the
 * MediaParams of the current playback, so that screens share a single player. release() frees the
 * player and clears the singleton, so the next getInstance() builds a new player.
 */
package com.dalnorix.apstar.phone.play.tool;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.library.player.core.IMediaPlayer;
import com.dalnorix.library.player.core.MediaPlayerFactory;

public class MediaPlayTool {
    private IMediaPlayer iMediaPlayer;
    private static MediaPlayTool ourInstance;
    private MediaParams mediaParams;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized MediaPlayTool getInstance() {
        if (ourInstance == null) {
            ourInstance = new MediaPlayTool();
        }
        return ourInstance;
    }

    private MediaPlayTool() {
        iMediaPlayer = MediaPlayerFactory.newInstance(App.instance, 1, null);
    }

    public IMediaPlayer getMediaPlayerCore() {
        return iMediaPlayer;
    }

    public MediaParams getMediaParams() {
        return mediaParams;
    }

    public void setMediaParams(MediaParams mediaParams) {
        this.mediaParams = mediaParams;
    }

    /**
     * After release, an old reference returns null from getMediaPlayerCore(), so callers must call
     * getInstance() again. A second release does nothing.
     */
    public void release() {
        if (iMediaPlayer != null) {
            iMediaPlayer.release();
            iMediaPlayer = null;
            ourInstance = null;
        }
    }
}
