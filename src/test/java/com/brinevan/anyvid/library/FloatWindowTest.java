/*
 * Puts a fixture video in the floating window by broadcasting the two intents a search result
 * sends: the parameters first, then the show request. The window is found among the views
 * Robolectric's WindowManager shadow holds, filtered to the overlay type. The test follows the
 * video to the full-screen player and back into a window, then closes it. At each step playing()
 * checks the giraffeplayer PlayerManager's current player.
 */
package com.brinevan.anyvid.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.brinevan.anyvid.video.VideoPlayerDemoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;
import tcking.github.com.giraffeplayer2.PlayerManager;

/** The floating video window over other screens. */
public class FloatWindowTest extends LibraryTestBase {

    @Test
    public void aVideoFloatsGoesFullScreenAndFloatsAgainOnBackThenCloses() throws Exception {
        // The returned file id yields the file's absolute path for the broadcast's parameters.
        int clip = LibraryFixtures.video("Harbour Walk");
        startApp();
        Context app = RuntimeEnvironment.getApplication();

        // What a search result sends when its video is put in the floating window.
        app.sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_set_float_video_msg")
                .putExtra("EXTRA_PARAMS", LibraryFixtures.absolutePath(clip) + ",Harbour Walk,,false"));
        app.sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_show_float_video"));
        // Exactly one overlay window must exist, and its player must be playing.
        assertTrue(waitFor(() -> floating().size() == 1 && playing()));

        // A tap on the window shows its controls; full screen takes the video to the player.
        View window = floating().get(0);
        tap(window);
        click(window.findViewById(NPFog.d(2126206875)));
        // Checked at once, with no waiting: the window is already gone right after the full-screen
        // click.
        assertEquals(0, floating().size());
        VideoPlayerDemoActivity player = next(VideoPlayerDemoActivity.class);
        assertTrue(waitFor(() -> playing()));
        assertTrue(texts(player.getWindow().getDecorView()).contains("Harbour Walk"));

        // Back from the full-screen player floats the video again.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes the player activity, and a new overlay window must appear and keep
        // playing.
        assertTrue(waitFor(() -> player.isFinishing() && floating().size() == 1 && playing()));

        // The window's close button removes it.
        View again = floating().get(0);
        tap(again);
        click(again.findViewById(NPFog.d(2126206587)));
        assertTrue(waitFor(() -> floating().isEmpty()));
    }

    /** The windows shown over other apps. */
    private static List<View> floating() {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists every view added through the window manager, not only overlays.
        ShadowWindowManagerImpl shadow = Shadow.extract(manager);
        List<View> out = new ArrayList<>();
        for (View view : shadow.getViews()) {
            // The instanceof test skips views without WindowManager.LayoutParams before the cast.
            // Only TYPE_APPLICATION_OVERLAY views count as floating windows.
            if (view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                out.add(view);
            }
        }
        return out;
    }

    private static boolean playing() {
        // No current player means not playing, so waits keep polling instead of throwing.
        return PlayerManager.getInstance().getCurrentPlayer() != null
                && PlayerManager.getInstance().getCurrentPlayer().isPlaying();
    }

    /** A finger down and up on the same spot. */
    private static void tap(View view) throws Exception {
        long now = SystemClock.uptimeMillis();
        // Down and up hit the same point (20, 20) 50 ms apart, so the view receives a tap rather
        // than a move.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        waitFor(() -> true);
    }
}
