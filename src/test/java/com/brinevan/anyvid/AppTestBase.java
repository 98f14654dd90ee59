package com.brinevan.anyvid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.belritra.linkutil.LinkMobileUtil;
import com.brimevia.lib.net.DownLoadService;
import com.brimevia.lib.utils.http.HttpCallServer;
import com.brimevia.lib.utils.ButtonUtil;
import com.brimevia.lib.utils.DoubleClickUtils;
import com.brinevan.anyvid.base.BaseApp;
import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.business.SpeedUp;
import com.brinevan.anyvid.dialog.SniffFragmentDialog;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.download.FileDownloadManager;
import com.brinevan.anyvid.download.FileDownloadManagerService;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.music.DownloadNotification;
import com.brinevan.anyvid.music.MusicNotification;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.Player;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.video.FloatBoxService;
import com.brinevan.anyvid.service.message.MessageService;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.upgrade.LocalFolderUpgrade;

import stubserver.StubServer;

/**
 * Shared set-up for the tests. Each test is one run of the app in a fresh process on a fresh
 * install: the stand-in server from stubs/ runs, the app's process-wide state starts empty, its
 * storage permissions are granted, and at the end the screens and services the test started are
 * closed and the engine's jobs stopped. Helpers drive the main looper while the app's worker
 * threads (NoHttp, the native engine) answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The search row at the top of the home page. */
    protected static final int SEARCH_ROW = 2131297129;

    /**
     * The app's process-wide singletons and static state (class, field). They keep the first
     * Context, database or view they were given; a new process starts without them.
     */
    private static final Object[][] PROCESS_STATE = {
            {LinkMobileUtil.class, "sLinkIns"},
            {FileDownloadManager.class, "mInstance"},
            {FileDownloadManagerService.class, "sDataLoaded"},
            {DownloadNotification.class, "downloadNotification"},
            {DownloadLimit.class, "mInstance"},
            {SpeedUp.class, "mInstance"},
            {RecordsDao.class, "instance"},
            {LocalFolderUpgrade.class, "sInstance"},
            {DoubleClickUtils.class, "lastClickTime"},
            {DoubleClickUtils.class, "lastClickTime800"},
            {ButtonUtil.class, "lastClickTime"},
            {MusicPlayerList.class, "instance"},
            {Player.class, "sDefaultPlayer"},
            {MusicNotification.class, "MusicNotificationIns"},
            {PlayerServicePlus.class, "sPlayerService"},
            {MidLayoutViewPlus.class, "MidLayoutViewInstance"},
            {LibraryFileItem.class, "sLocalDir"},
            {DataBaseManager.class, "DataBaseManagerIns"}};

    /** The services the main screen binds. */
    private static final Class<?>[] BOUND = {PlayerServicePlus.class, FileDownloadManagerService.class,
            DownLoadService.class, MessageService.class, FloatBoxService.class};

    private static final int CREATED = 1;
    private static final int STARTED = 2;
    private static final int RESUMED = 3;

    /** The main screen, once startApp has opened it. */
    protected MainActivity main;

    /** The activities this test started and that are not destroyed yet, with their state. */
    private final Map<Activity, Integer> screens = new LinkedHashMap<>();
    /** The services bindServices made in this test. */
    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            screens.put(activity, CREATED);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            screens.put(activity, STARTED);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            screens.put(activity, RESUMED);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            screens.put(activity, STARTED);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            screens.put(activity, CREATED);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            screens.remove(activity);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Each test is a fresh install in a new process: the app's process-wide state, which the last
     * test's application (or work of it that ended late) left, is dropped, and the database is
     * opened for this test's application as LinkApplication.onCreate does. The device has shared
     * storage and the user has allowed what the app asks for.
     */
    @Before
    public void freshProcess() throws Exception {
        for (Object[] state : PROCESS_STATE) {
            Field field = ((Class<?>) state[0]).getDeclaredField((String) state[1]);
            field.setAccessible(true);
            if (field.getType() == DataBaseManager.class && field.get(null) != null) {
                Field db = DataBaseManager.class.getDeclaredField("mDb");
                db.setAccessible(true);
                SQLiteDatabase open = (SQLiteDatabase) db.get(field.get(null));
                if (open != null) {
                    open.close();
                }
            }
            // null, false or 0: the field's value before anything set it
            field.set(null, field.getType().isPrimitive() ? Array.get(Array.newInstance(field.getType(), 1), 0) : null);
        }
        Field activities = BaseApp.class.getDeclaredField("activitySet");
        activities.setAccessible(true);
        ((List<?>) activities.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        DataBaseManager.Instance(app);
        app.registerActivityLifecycleCallbacks(lifecycle);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        // The device's shared storage, and the two special accesses a user allows in the system
        // settings at first start: all files (Android 11+) and drawing over other apps.
        ShadowEnvironment.addExternalDir("storage");
        setAllFilesAccess(true);
        ShadowSettings.setCanDrawOverlays(true);
        // A returning user: the pulsing guides of the home search row and of the format dialog's
        // download button were dismissed before. Their endless view animations are stepped by
        // Robolectric on every frame and never let the main looper go idle.
        SharedPreferencesUtils.setKey(app, "HOME_SEARCH_GUARD", "HOME_SEARCH_GUARD");
        SharedPreferencesUtils.setKey(app, "SEARCH_RESULT_SINGLE_DOWNLOAD_GUARD", "SEARCH_RESULT_SINGLE_DOWNLOAD_GUARD");
    }

    /**
     * The app is closed as the system ends its process: its requests and the engine's jobs stop,
     * the services and screens the test started are destroyed (newest first; the main screen's
     * onDestroy ends the process, so the services go before it), subscribers left on the event
     * bus go, and the stand-in site serves at its usual rate again. A failure on the way is
     * reported after all steps ran.
     */
    @After
    public void endProcess() throws Throwable {
        List<Runnable> steps = new ArrayList<>();
        // answers still on their way would reach the next test's looper
        steps.add(() -> HttpCallServer.getRequestInstance().cancelAll());
        steps.add(() -> HttpCallServer.getDownloadInstance().cancelAll());
        steps.add(() -> LinkMobileUtil.get().terminationAll());
        for (int i = services.size() - 1; i >= 0; i--) {
            // onDestroy alone: ServiceController.destroy would also run the main looper, and with
            // it work the test left posted
            steps.add(services.get(i).get()::onDestroy);
        }
        steps.add(services::clear);
        List<Activity> open = new ArrayList<>(screens.keySet());
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i);
            steps.add(() -> destroy(activity));
        }
        steps.add(AppTestBase::unregisterSubscribers);
        steps.add(() -> StubServer.site().setRate(1024 * 1024));
        steps.add(() -> RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(lifecycle));
        Throwable first = null;
        for (Runnable step : steps) {
            try {
                step.run();
            } catch (Throwable t) {
                if (first == null) {
                    first = t;
                }
            }
        }
        if (first != null) {
            throw first;
        }
    }

    /**
     * Takes an activity through the rest of its lifecycle and takes its window away, as
     * ActivityController does.
     */
    protected void destroy(Activity activity) {
        Integer state = screens.get(activity);
        if (state == null) {
            return;
        }
        ActivityReflector steps = reflector(ActivityReflector.class, activity);
        if (state == RESUMED) {
            steps.performPause();
        }
        if (state >= STARTED) {
            steps.performStop(true, "test end");
        }
        steps.performDestroy();
        if (steps.getWindowAdded()) {
            activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        }
    }

    private static void unregisterSubscribers() {
        try {
            EventBus bus = EventBus.getDefault();
            Field field = EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(bus)).keySet())) {
                bus.unregister(subscriber);
            }
            bus.removeAllStickyEvents();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        bindServices(BOUND);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Launcher to the main screen, once it has built its views. */
    protected MainActivity startApp() throws Exception {
        main = startFromLauncher(MainActivity.class);
        assertTrue(waitFor(() -> MidLayoutViewPlus.Instance() != null));
        return main;
    }

    /**
     * Robolectric runs no service manager: the services a screen binds are created here and
     * their binders handed to bindService, as the system would do.
     */
    public static void bindServices(Class<?>... types) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> type : types) {
            Intent intent = new Intent(app, type);
            ServiceController<? extends Service> service =
                    Robolectric.buildService(type.asSubclass(Service.class), intent).create();
            services.add(service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.get().onBind(intent));
        }
    }

    /** Builds the activity the given one started last, checking that it is of this type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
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

    /** Taps a shown view and lets the app answer. */
    protected static void click(View view) throws Exception {
        assertTrue("the view to tap is not shown", view.isShown());
        view.performClick();
        waitFor(() -> true);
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
        click(view);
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

    /** The first view of the given type under root, or null. */
    protected static <T extends View> T child(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = child(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    /** Sends the main screen's sniffer broadcast and returns the sheet it shows. */
    protected static SniffFragmentDialog sniff(MainActivity main, String link) throws Exception {
        main.sendBroadcast(new Intent(MainActivity.ACTION_SHOW_SNIFFER).putExtra(MainActivity.EXTRA_SNIFFER_URL, link));
        SniffFragmentDialog[] shown = new SniffFragmentDialog[1];
        assertTrue(waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SniffFragmentDialog && fragment.isResumed() && fragment.getView() != null) {
                    shown[0] = (SniffFragmentDialog) fragment;
                    return true;
                }
            }
            return false;
        }));
        return shown[0];
    }
}
