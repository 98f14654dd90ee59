package com.brinevan.anyvid.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.view.site.MoreSitesActivity;

import org.robolectric.Robolectric;


/** The way to the site directory from the home screen, and a few gestures on its lists. */
abstract class SiteTestBase extends AppTestBase {

    /** From the home screen's "More" to the site directory, once it has listed its sites. */
    protected MoreSitesActivity openDirectory() throws Exception {
        MainActivity main = startFromLauncher(MainActivity.class);
        final View home = main.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(home).contains("Media Site")));
        clickText(home, "More");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreSitesActivity.class.getName(), next.getComponent().getClassName());
        MoreSitesActivity sites = Robolectric.buildActivity(MoreSitesActivity.class, next).setup().get();
        final View root = sites.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(root).contains("Vimeo")));
        return sites;
    }

    protected static void touch(View view, float y) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
