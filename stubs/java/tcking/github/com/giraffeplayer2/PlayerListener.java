/*
 * Stand-in for GiraffePlayer2's PlayerListener (tcking.github.com.giraffeplayer2, the modified fork
 * the app was built with): the playback callbacks a GiraffePlayer sends to its media controller and
 * to the listener set with GiraffePlayer.setPlayerListener.
 */
package tcking.github.com.giraffeplayer2;

import tv.danmaku.ijk.media.player.IjkTimedText;

public interface PlayerListener {

    void onPrepared(GiraffePlayer player);

    /**
     * @param percent how much of the stream is buffered, 0..100
     */
    void onBufferingUpdate(GiraffePlayer player, int percent);

    boolean onInfo(GiraffePlayer player, int what, int extra);

    void onCompletion(GiraffePlayer player);

    void onSeekComplete(GiraffePlayer player);

    /**
     * @return true when the listener handled the error
     */
    boolean onError(GiraffePlayer player, int what, int extra);

    void onPause(GiraffePlayer player);

    void onRelease(GiraffePlayer player);

    void onStart(GiraffePlayer player);

    void onTargetStateChange(int oldState, int newState);

    void onCurrentStateChange(int oldState, int newState);

    void onDisplayModelChange(int oldModel, int newModel);

    void onPreparing(GiraffePlayer player);

    void onTimedText(GiraffePlayer player, IjkTimedText text);

    /**
     * Progress and failure of loading the native player on demand. MediaPlayer needs no such
     * step, so the stand-in never calls these two.
     */
    void onLazyLoadProgress(GiraffePlayer player, int progress);

    void onLazyLoadError(GiraffePlayer player, String message);
}
