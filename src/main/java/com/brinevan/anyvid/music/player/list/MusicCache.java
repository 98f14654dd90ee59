package com.brinevan.anyvid.music.player.list;

/**
 * The player reports the current song's duration (seconds) and position so the list can keep
 * them.
 */
public interface MusicCache {

    void onMusicCache(int duration, int position);
}
