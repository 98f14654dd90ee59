/*
 * Stand-in for GiraffePlayer2's GiraffePlayer (tcking.github.com.giraffeplayer2, the modified fork
 * the app was built with), written over Android's MediaPlayer instead of ijkplayer. One player
 * belongs to one VideoView: it opens the view's source (a file path, a content: uri or an http(s)
 * URL), prepares it asynchronously, plays into the view's surface and forwards every MediaPlayer
 * event to the view's media controller and to the PlayerListener set here.
 */
package tcking.github.com.giraffeplayer2;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IjkTimedText;

public class GiraffePlayer {
    private static final String TAG = "GiraffePlayer";

    /** Logs the player's state changes. */
    public static boolean debug = false;
    /** Logs the info and error codes the media engine reports. */
    public static boolean nativeDebug = false;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_RELEASE = 6;

    public static final int DISPLAY_NORMAL = 0;
    public static final int DISPLAY_FULL_WINDOW = 1;

    /**
     * ijkplayer's code for a player failure (a source that cannot be opened or decoded). The callers
     * test for it, so MediaPlayer's MEDIA_ERROR_UNKNOWN and a failed open are reported with it.
     */
    public static final int ERROR_PLAYER = -10000;

    private final VideoView videoView;
    private MediaPlayer mediaPlayer;
    private PlayerListener playerListener;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int displayModel = DISPLAY_NORMAL;
    private int bufferPercentage;
    /** A seek asked for before the source was prepared; -1 when none. */
    private int pendingSeek = -1;

    GiraffePlayer(VideoView videoView) {
        this.videoView = videoView;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    // ---------------------------------------------------------------- playback

    /**
     * Plays the view's source: opens it first when nothing is prepared, resumes it when prepared or
     * paused. While preparing, playback starts as soon as the source is ready.
     */
    public void start() {
        setTargetState(STATE_PLAYING);
        PlayerManager.getInstance().setCurrentPlayer(this);
        if (mediaPlayer == null || currentState == STATE_IDLE || currentState == STATE_ERROR
                || currentState == STATE_RELEASE) {
            openVideo();
        } else if (isInPlaybackState() && currentState != STATE_PLAYING) {
            mediaPlayer.start();
            setCurrentState(STATE_PLAYING);
            dispatch(l -> l.onStart(this));
        }
    }

    public void pause() {
        if (targetState == STATE_PLAYING) {
            setTargetState(STATE_PAUSED);
        }
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setCurrentState(STATE_PAUSED);
            dispatch(l -> l.onPause(this));
        }
    }

    /**
     * Stops playback and frees the media engine. The source stays set, so start() opens it again.
     */
    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        releaseMediaPlayer();
        setTargetState(STATE_IDLE);
        setCurrentState(STATE_IDLE);
        PlayerManager.getInstance().releaseCurrent(this);
        dispatch(l -> l.onRelease(this));
    }

    /**
     * Frees the media engine and stops being the current player. start() opens the source again.
     */
    public void release() {
        releaseMediaPlayer();
        setTargetState(STATE_RELEASE);
        setCurrentState(STATE_RELEASE);
        PlayerManager.getInstance().releaseCurrent(this);
        dispatch(l -> l.onRelease(this));
    }

    /**
     * @param msec position in milliseconds; applied once the source is prepared if it is not yet
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            pendingSeek = -1;
        } else {
            pendingSeek = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * @return the length in milliseconds, 0 while it is not known
     */
    public int getDuration() {
        if (!isInPlaybackState()) {
            return 0;
        }
        return Math.max(0, mediaPlayer.getDuration());
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * A stream of unknown length (a live one) cannot be sought.
     */
    public boolean canSeekForward() {
        return isInPlaybackState() && mediaPlayer.getDuration() > 0;
    }

    public int getCurrentState() {
        return currentState;
    }

    int getDisplayModel() {
        return displayModel;
    }

    boolean isViewAttached() {
        return videoView.isAttachedToWindow();
    }

    // ---------------------------------------------------------------- display

    /**
     * Switches between the view's own place and the whole activity window.
     */
    public void toggleFullScreen() {
        setDisplayModel(displayModel == DISPLAY_FULL_WINDOW ? DISPLAY_NORMAL : DISPLAY_FULL_WINDOW);
    }

    /**
     * Back leaves full screen unless the controller is set to exit directly.
     *
     * @return true when the key was used
     */
    public boolean onBackPressed() {
        if (displayModel == DISPLAY_FULL_WINDOW) {
            MediaController controller = videoView.getMediaController();
            boolean exitDirectly = controller instanceof DefaultMediaController
                    && ((DefaultMediaController) controller).isExitDirectly();
            if (!exitDirectly) {
                setDisplayModel(DISPLAY_NORMAL);
                return true;
            }
        }
        return false;
    }

    /**
     * Turning the device to landscape while this player shows in its normal place takes it to full
     * screen.
     */
    void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && displayModel == DISPLAY_NORMAL
                && isPlaying()) {
            setDisplayModel(DISPLAY_FULL_WINDOW);
        }
    }

    private void setDisplayModel(int newModel) {
        if (newModel == displayModel) {
            return;
        }
        Activity activity = videoView.findActivity();
        if (activity != null) {
            if (newModel == DISPLAY_FULL_WINDOW) {
                videoView.enterFullWindow(activity);
            } else if (displayModel == DISPLAY_FULL_WINDOW) {
                videoView.exitFullWindow(activity);
            }
        }
        int oldModel = displayModel;
        displayModel = newModel;
        if (debug) Log.d(TAG, "display model " + oldModel + " -> " + newModel);
        dispatch(l -> l.onDisplayModelChange(oldModel, newModel));
    }

    /**
     * Called by the view when its surface comes and goes (holder null), e.g. while it moves to full
     * screen.
     */
    void setDisplay(SurfaceHolder holder) {
        if (mediaPlayer == null || currentState == STATE_ERROR) {
            return;
        }
        try {
            mediaPlayer.setDisplay(holder);
            if (holder != null) {
                mediaPlayer.setScreenOnWhilePlaying(true);
            }
        } catch (IllegalStateException e) {
            Log.w(TAG, "setDisplay", e);
        }
    }

    // ---------------------------------------------------------------- media engine

    private void openVideo() {
        String uri = videoView.getVideoInfo().getUri();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        releaseMediaPlayer();
        videoView.applyBackground();
        if (debug) Log.d(TAG, "open " + uri);
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(this::onPrepared);
        mp.setOnCompletionListener(p -> {
            setCurrentState(STATE_PLAYBACK_COMPLETED);
            setTargetState(STATE_PLAYBACK_COMPLETED);
            dispatch(l -> l.onCompletion(this));
        });
        mp.setOnErrorListener((p, what, extra) -> onError(what, extra));
        mp.setOnInfoListener((p, what, extra) -> {
            if (nativeDebug) Log.d(TAG, "info " + what + "," + extra);
            boolean handled = false;
            for (PlayerListener l : listeners()) {
                handled |= l.onInfo(this, what, extra);
            }
            return handled;
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            bufferPercentage = percent;
            dispatch(l -> l.onBufferingUpdate(this, percent));
        });
        mp.setOnSeekCompleteListener(p -> dispatch(l -> l.onSeekComplete(this)));
        mp.setOnVideoSizeChangedListener((p, width, height) -> videoView.setVideoSize(width, height));
        mp.setOnTimedTextListener((p, text) -> {
            IjkTimedText timedText = new IjkTimedText(text == null ? null : text.getText());
            dispatch(l -> l.onTimedText(this, timedText));
        });
        Uri parsed = Uri.parse(uri);
        String scheme = parsed.getScheme();
        // a local file is all there from the start; a stream reports its buffering
        bufferPercentage = scheme == null || "file".equals(scheme) ? 100 : 0;
        setCurrentState(STATE_PREPARING);
        dispatch(l -> l.onPreparing(this));
        try {
            if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                mp.setDataSource(videoView.getContext(), parsed);
            } else if ("file".equals(scheme)) {
                mp.setDataSource(parsed.getPath());
            } else {
                mp.setDataSource(uri);
            }
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build());
            SurfaceHolder holder = videoView.getReadyHolder();
            if (holder != null) {
                mp.setDisplay(holder);
                mp.setScreenOnWhilePlaying(true);
            }
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open " + uri, e);
            onError(ERROR_PLAYER, 0);
        }
    }

    private void onPrepared(MediaPlayer mp) {
        setCurrentState(STATE_PREPARED);
        videoView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
        dispatch(l -> l.onPrepared(this));
        if (mediaPlayer != mp) {
            // a listener stopped or released the player
            return;
        }
        if (pendingSeek > 0) {
            mp.seekTo(pendingSeek);
        }
        pendingSeek = -1;
        if (targetState == STATE_PLAYING) {
            start();
        }
    }

    private boolean onError(int what, int extra) {
        if (nativeDebug || debug) Log.d(TAG, "error " + what + "," + extra);
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            what = ERROR_PLAYER;
        }
        setCurrentState(STATE_ERROR);
        setTargetState(STATE_ERROR);
        int code = what;
        dispatch(l -> l.onError(this, code, extra));
        // true keeps MediaPlayer from also calling the completion listener
        return true;
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && (currentState == STATE_PREPARED || currentState == STATE_PLAYING
                || currentState == STATE_PAUSED || currentState == STATE_PLAYBACK_COMPLETED);
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            try {
                mp.reset();
            } catch (IllegalStateException ignored) {
                // released anyway below
            }
            mp.release();
        }
    }

    private void setCurrentState(int newState) {
        if (newState == currentState) {
            return;
        }
        int oldState = currentState;
        currentState = newState;
        if (debug) Log.d(TAG, "state " + oldState + " -> " + newState);
        dispatch(l -> l.onCurrentStateChange(oldState, newState));
    }

    private void setTargetState(int newState) {
        if (newState == targetState) {
            return;
        }
        int oldState = targetState;
        targetState = newState;
        dispatch(l -> l.onTargetStateChange(oldState, newState));
    }

    // ---------------------------------------------------------------- listeners

    private interface Call {
        void on(PlayerListener listener);
    }

    /** The view's controller hears each event first, then the listener set on the player. */
    private PlayerListener[] listeners() {
        MediaController controller = videoView.getMediaController();
        if (controller == null) {
            return playerListener == null ? new PlayerListener[0] : new PlayerListener[]{playerListener};
        }
        return playerListener == null ? new PlayerListener[]{controller}
                : new PlayerListener[]{controller, playerListener};
    }

    private void dispatch(Call call) {
        for (PlayerListener l : listeners()) {
            call.on(l);
        }
    }
}
