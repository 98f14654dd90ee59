package com.brinevan.anyvid.music.player.status;

/**
 * Result of resolving the stream of an online song before it is played. fileId is the song's
 * library file id.
 */
public interface ParseCallback {

    void onSuccess(int fileId, boolean cancel);

    void onFailed(int fileId);
}
