/*
 * Lazily creates one MediaPlayer in a static field and hands every caller that same instance for
 * as long as the process lives.
 */
package com.evlelor.educational.games;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer that the short effect sounds share. Callers stop and reset it before each
 * new sound, so a new effect cuts off the one before.
 */
public class MediaPlayerHolder {

    private static MediaPlayer player;

    /**
     * Created on the first call and never null.
     */
    public static MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }
}
