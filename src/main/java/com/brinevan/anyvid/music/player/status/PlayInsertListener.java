package com.brinevan.anyvid.music.player.status;

import java.util.List;

/**
 * Songs were inserted into the play list; position is the place they went to.
 */
public interface PlayInsertListener {

    void onPlayInsert(long position, List playlist);
}
