package com.brinevan.anyvid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.brimevia.lib.net.DownLoadService;
import com.brinevan.anyvid.download.FileDownloadManagerService;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.video.FloatBoxService;
import com.brinevan.anyvid.service.message.MessageService;
import com.brinevan.anyvid.share.SharedPreferencesUtils;

import stubserver.StubServer;

/**
 * Shared set-up for the tests: the stand-in server from stubs/ runs, the app's storage
 * permissions are granted, and helpers drive the main looper while the app's worker threads
 * (NoHttp, the native engine) answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        // The device's shared storage, and the two special accesses a user allows in the system
        // settings at first start: all files (Android 11+) and drawing over other apps.
        ShadowEnvironment.addExternalDir("storage");
        setAllFilesAccess(true);
        ShadowSettings.setCanDrawOverlays(true);
        // The home search guide pulses with endless view animations, which Robolectric steps on
        // every frame without ever letting the main looper go idle; it is marked as seen.
        SharedPreferencesUtils.setKey(app, "HOME_SEARCH_GUARD", "HOME_SEARCH_GUARD");
    }

    /** Allows or denies all-files access the way the system settings screen does (an app op). */
    protected static void setAllFilesAccess(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppOpsManager appOps = shadowOf(app.getSystemService(AppOpsManager.class));
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Launches the launcher activity and follows it to the activity it starts. */
    protected <T extends Activity> T startFromLauncher(Class<T> expected) {
        serveBoundServices();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Robolectric runs no service manager: the services the main screen binds are created here
     * and their binders handed to bindService, as the system would do.
     */
    protected static void serveBoundServices() {
        Application app = RuntimeEnvironment.getApplication();
        Class<?>[] bound = {PlayerServicePlus.class, FileDownloadManagerService.class,
                DownLoadService.class, MessageService.class, FloatBoxService.class};
        for (Class<?> type : bound) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type.asSubclass(Service.class), intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
    }

    /** Runs the main looper until the condition holds or ten seconds pass; returns the last result. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Scrolls a list down the way a finger does until the condition holds; fails if it never does. */
    protected static void scrollUntil(ViewGroup list, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 40 && !condition.call(); i++) {
            list.scrollBy(0, list.getHeight() / 3);
            // the finger rests a moment: delayed work and answers arrive
            for (int j = 0; j < 10 && !condition.call(); j++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        }
        assertTrue(condition.call());
    }

    /** The first shown TextView under root whose text equals text, or null. */
    protected static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text: the first clickable view from its TextView up (e.g. a list row). */
    protected static void clickText(View root, String text) throws Exception {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no shown text \"" + text + "\" in " + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The texts of the shown TextViews under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
