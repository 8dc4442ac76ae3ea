package com.dalnorix.library.player.core;

import android.content.Context;

/**
 * Builds player cores. Every core is backed by android.media.MediaPlayer.
 */
public final class MediaPlayerFactory {

    private MediaPlayerFactory() {
    }

    public static IMediaPlayer newInstance(Context context) {
        return newInstance(context, 1, null);
    }

    /**
     * type and options are the callers' choice of core; only the system core exists, so both are
     * accepted and not used.
     */
    public static IMediaPlayer newInstance(Context context, int type, Object options) {
        return new SystemMediaPlayer(context);
    }
}
