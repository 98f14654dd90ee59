package com.brinevan.anyvid.music.player;

import com.brinevan.anyvid.music.player.player.AbstractPlayer;

/**
 * Hands out the playback engine. There is one engine per process, shared by whoever asks.
 */
public class Player {

    private static AbstractPlayer sDefaultPlayer;

    private Player() {
    }

    /**
     * The MediaPlayer-based music engine, created on first use.
     */
    public static synchronized AbstractPlayer getDefaultPlayer() {
        if (sDefaultPlayer == null) {
            sDefaultPlayer = new MusicPlayer();
        }
        return sDefaultPlayer;
    }
}
