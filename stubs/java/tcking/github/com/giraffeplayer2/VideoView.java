/*
 * Stand-in for GiraffePlayer2's VideoView (tcking.github.com.giraffeplayer2, the modified fork the
 * app was built with): a FrameLayout holding a SurfaceView for the picture, sized to the video's
 * aspect ratio over the background colour, with the media controller's view on top. Its
 * GiraffePlayer plays into that surface; full screen moves the view over the whole activity window.
 */
package tcking.github.com.giraffeplayer2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {
    private final VideoInfo videoInfo = new VideoInfo();
    private FrameLayout displayBox;
    private DisplaySurface surface;
    private boolean surfaceReady;
    private View controllerView;
    private MediaController mediaController;
    private GiraffePlayer player;
    private Activity activity;

    // where the view sat before it went full screen
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private int normalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean moving;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The first call builds the display. A later call starts the view over for a new source: the
     * current stream is released and the source cleared; the controller stays.
     */
    public void init(Context context) {
        if (displayBox == null) {
            displayBox = new FrameLayout(context);
            displayBox.setBackgroundColor(videoInfo.getBgColor());
            surface = new DisplaySurface(context);
            surface.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surfaceReady = true;
                    if (player != null) player.setDisplay(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    surfaceReady = false;
                    if (player != null) player.setDisplay(null);
                }
            });
            displayBox.addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
            addView(displayBox, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return;
        }
        if (player != null) {
            player.release();
        }
        videoInfo.setUri(null);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets the source to play: a file path, a content: uri or an http(s) URL. A different source
     * stops what is playing; start it with getPlayer().start(). A view without a controller gets one
     * from PlayerManager's generator here.
     */
    public void setVideoPath(String path) {
        if (player != null && !TextUtils.equals(path, videoInfo.getUri())) {
            player.stop();
        }
        videoInfo.setUri(path);
        PlayerManager.MediaControllerGenerator generator = PlayerManager.getInstance().getMediaControllerGenerator();
        if (mediaController == null && generator != null) {
            initMediaController(generator.create(getContext(), videoInfo));
        }
    }

    public String getUri() {
        return videoInfo.getUri();
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public GiraffePlayer getPlayer() {
        if (player == null) {
            player = new GiraffePlayer(this);
        }
        return player;
    }

    public boolean isCurrentActivePlayer() {
        return player != null && PlayerManager.getInstance().getCurrentPlayer() == player;
    }

    /**
     * Binds the controller, which puts its view over the picture (replacing any earlier controller
     * view). Binding again rebuilds the controller's view.
     */
    public void initMediaController(MediaController mediaController) {
        this.mediaController = mediaController;
        mediaController.bind(this);
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    void attachControllerView(View view) {
        if (controllerView != null) {
            removeView(controllerView);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        controllerView = view;
        addView(view);
    }

    // ---------------------------------------------------------------- used by GiraffePlayer

    void applyBackground() {
        displayBox.setBackgroundColor(videoInfo.getBgColor());
    }

    void setVideoSize(int width, int height) {
        surface.setVideoSize(width, height);
    }

    SurfaceHolder getReadyHolder() {
        return surfaceReady ? surface.getHolder() : null;
    }

    /**
     * The activity given with setActivity, else the one the view's context wraps.
     */
    Activity findActivity() {
        if (activity != null) {
            return activity;
        }
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Moves the view on top of the activity's content, fills the window with it, hides the status
     * bar and turns to landscape unless the info keeps portrait.
     */
    void enterFullWindow(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) getParent();
        if (content != null && parent != null && parent != content) {
            normalParent = parent;
            normalIndex = parent.indexOfChild(this);
            normalParams = getLayoutParams();
            moving = true;
            parent.removeView(this);
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            moving = false;
        }
        normalOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(videoInfo.isPortraitWhenFullScreen()
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    void exitFullWindow(Activity activity) {
        if (normalParent != null) {
            moving = true;
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
            moving = false;
            normalParent = null;
            normalParams = null;
        }
        activity.setRequestedOrientation(normalOrientation);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A view that leaves its window stops sounding: its player is paused, or released when the
     * activity is finishing. Moving to or from full screen does not count.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (moving || player == null) {
            return;
        }
        Activity owner = findActivity();
        if (owner != null && owner.isFinishing()) {
            player.release();
        } else {
            player.pause();
        }
    }

    /**
     * The picture's surface: it fills the box on the video's aspect ratio and is centred in it.
     */
    private static class DisplaySurface extends SurfaceView {
        private int videoWidth, videoHeight;

        DisplaySurface(Context context) {
            super(context);
        }

        void setVideoSize(int width, int height) {
            if (width != videoWidth || height != videoHeight) {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = getDefaultSize(videoWidth, widthMeasureSpec);
            int height = getDefaultSize(videoHeight, heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
                if ((long) videoWidth * height > (long) width * videoHeight) {
                    height = (int) ((long) width * videoHeight / videoWidth);
                } else {
                    width = (int) ((long) height * videoWidth / videoHeight);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
