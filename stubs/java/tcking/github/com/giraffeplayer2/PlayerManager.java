/*
 * Stand-in for GiraffePlayer2's PlayerManager (tcking.github.com.giraffeplayer2): the app-wide
 * singleton that knows which player is the current one (the last one started), holds the default
 * VideoInfo (callers only add player options to it, which MediaPlayer has no use for), and the
 * generator that gives a VideoView a controller when it has none.
 */
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.content.res.Configuration;

public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    private final VideoInfo defaultVideoInfo = new VideoInfo();
    private GiraffePlayer currentPlayer;
    private MediaControllerGenerator mediaControllerGenerator;

    public interface MediaControllerGenerator {
        MediaController create(Context context, VideoInfo videoInfo);
    }

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public GiraffePlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public VideoInfo getDefaultVideoInfo() {
        return defaultVideoInfo;
    }

    public void setMediaControllerGenerator(MediaControllerGenerator mediaControllerGenerator) {
        this.mediaControllerGenerator = mediaControllerGenerator;
    }

    MediaControllerGenerator getMediaControllerGenerator() {
        return mediaControllerGenerator;
    }

    /**
     * @return true when the current player used the key (it left full screen)
     */
    public boolean onBackPressed() {
        return currentPlayer != null && currentPlayer.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (currentPlayer != null) {
            currentPlayer.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Only one video plays at a time: the player that was current before is paused, or released
     * when its view has already left the window.
     */
    void setCurrentPlayer(GiraffePlayer player) {
        GiraffePlayer previous = currentPlayer;
        currentPlayer = player;
        if (previous != null && previous != player) {
            if (previous.isViewAttached()) {
                previous.pause();
            } else {
                previous.release();
            }
        }
    }

    void releaseCurrent(GiraffePlayer player) {
        if (currentPlayer == player) {
            currentPlayer = null;
        }
    }
}
