/*
 * Declares next and previous track navigation for a play list.
 */
package com.brinevan.anyvid.music.player.list;

public interface PlayList {
    // 播放下一首
    void playNext();
    // 播放上一首
    void playPrevious();
}
