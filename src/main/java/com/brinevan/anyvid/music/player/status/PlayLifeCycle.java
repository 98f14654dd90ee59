package com.brinevan.anyvid.music.player.status;

/**
 * The stages of the music player that views and the player service follow: a song became
 * current (lifeInit, with its library file id), is being prepared, plays (lifePlay, called as it
 * plays with its duration and position in seconds), paused, failed, the player was reset, or
 * everything was cancelled.
 */
public interface PlayLifeCycle {

    void lifeInit(int fileId);

    void lifePrepare();

    void lifePlay(int duration, int position);

    void lifePause();

    void lifeCancelAll();

    void lifeError(Exception exception);

    void lifeReset();
}
