package com.brinevan.anyvid.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.MidLayoutViewPlus;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.SplashActivity;
import com.brinevan.anyvid.custom.title.SearchWebTitleView;
import com.brinevan.anyvid.dialog.SingleDownloadDialog;
import com.brinevan.anyvid.download.FileDownloadManagerService;
import com.brinevan.anyvid.entity.OriginDownloadData;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.service.message.MessageService;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.video.FloatBoxService;
import com.brinevan.anyvid.view.search.online.SearchActivity_New;
import com.brinevan.anyvid.view.search.online.SearchResultActivity_New;
import com.brimevia.lib.net.DownLoadService;
import com.belritra.linkutil.LinkMobileUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.decode.NPFog;
import stubserver.StubServer;

/**
 * Starts the app the way a user does, with the services MainActivity binds there to bind to (the
 * download manager among them), and offers the steps the download tests take.
 */
abstract class DownloadsTestBase extends AppTestBase {

    /** The search row at the top of the home page. */
    static final int SEARCH_ROW = 2131297129;

    private static final Class<?>[] BOUND = {PlayerServicePlus.class, FloatBoxService.class,
            FileDownloadManagerService.class, DownLoadService.class, MessageService.class};

    protected MainActivity main;
    private ActivityController<MainActivity> mainController;
    /** Screens opened on the way, closed with the app. */
    protected final List<Activity> screens = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /**
     * Each test starts as a fresh install in a new process does. The app keeps its engine, its
     * download manager, its database and a few helpers as process-wide singletons that hold the
     * first Context they are given; here they are dropped so that they are made again for this
     * test's application (its storage, preferences and notification manager).
     */
    @Before
    public void freshProcess() throws Exception {
        String[][] singletons = {
                {"com.belritra.linkutil.LinkMobileUtil", "sLinkIns"},
                {"com.brinevan.anyvid.download.FileDownloadManager", "mInstance"},
                {"com.brinevan.anyvid.download.FileDownloadManagerService", "sDataLoaded"},
                {"com.brinevan.anyvid.music.DownloadNotification", "downloadNotification"},
                {"com.brinevan.anyvid.business.DownloadLimit", "mInstance"},
                {"com.brinevan.anyvid.db.search.RecordsDao", "instance"},
                {"com.brinevan.upgrade.LocalFolderUpgrade", "sInstance"},
                {"com.brimevia.lib.utils.DoubleClickUtils", "lastClickTime"},
                {"com.brinevan.anyvid.DataBaseManager", "DataBaseManagerIns"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? Boolean.FALSE : field.getType() == long.class ? (Object) 0L : null);
        }
        // As LinkApplication.onCreate does, the database is opened with the application context.
        DataBaseManager.Instance(RuntimeEnvironment.getApplication());
    }

    /** Launcher to the main screen; the services MainActivity binds are there to bind to. */
    @SuppressWarnings("unchecked")
    protected MainActivity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A returning user: the pulsing guides of the home search row and of the format dialog's
        // download button were dismissed before (their endless view animations are not stepped
        // here).
        SharedPreferencesUtils.setKey(app, "HOME_SEARCH_GUARD", "HOME_SEARCH_GUARD");
        SharedPreferencesUtils.setKey(app, "SEARCH_RESULT_SINGLE_DOWNLOAD_GUARD", "SEARCH_RESULT_SINGLE_DOWNLOAD_GUARD");
        for (Class<?> type : BOUND) {
            ServiceController<? extends Service> controller = Robolectric.buildService((Class<? extends Service>) type);
            services.add(controller);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                    new ComponentName(app, type), controller.create().get().onBind(new Intent(app, type)));
        }
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = mainController.get();
        assertTrue(waitFor(() -> MidLayoutViewPlus.Instance() != null));
        return main;
    }

    /** The music player service MainActivity binds (made by startApp). */
    protected PlayerServicePlus playerService() {
        return (PlayerServicePlus) services.get(0).get();
    }

    /**
     * The app is closed between tests: its screens close (MainActivity stops the engine's jobs as
     * it goes) and its services end.
     */
    @After
    public void closeApp() throws Throwable {
        StubServer.site().setRate(1024 * 1024);
        Throwable first = null;
        List<Runnable> steps = new ArrayList<>();
        for (Activity screen : screens) {
            steps.add(screen::finish);
        }
        if (mainController != null) {
            steps.add(() -> mainController.pause().stop().destroy());
        }
        steps.add(() -> LinkMobileUtil.get().terminationAll());
        for (ServiceController<? extends Service> controller : services) {
            steps.add(controller::destroy);
        }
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

    /** Fails with the state told when the condition does not come true in time. */
    protected static void eventually(Callable<Boolean> condition, Callable<Object> state) throws Exception {
        if (!waitFor(condition)) {
            throw new AssertionError("not reached; now " + state.call());
        }
    }

    /**
     * Home search row, the pasted link, and its format dialog once it lists a format with this
     * note; returns the dialog's view. The result screen stays open, as the user leaves it.
     */
    protected View openFormats(String link, String format) throws Exception {
        click(main.findViewById(R.id.main_tab_discover));
        assertTrue(waitFor(() -> main.findViewById(SEARCH_ROW) != null && main.findViewById(SEARCH_ROW).isShown()));
        click(main.findViewById(SEARCH_ROW));
        SearchActivity_New search = next(main, SearchActivity_New.class);
        EditText box = ((SearchWebTitleView) search.findViewById(R.id.mTitle)).getEdit_search();
        box.setText(link);
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        screens.add(next(search, SearchResultActivity_New.class));
        search.finish();
        eventually(() -> ShadowDialog.getLatestDialog() instanceof SingleDownloadDialog
                && ShadowDialog.getLatestDialog().isShowing() && showFormat(ShadowDialog.getLatestDialog(), format),
                () -> ShadowDialog.getLatestDialog() + " " + (ShadowDialog.getLatestDialog() == null ? ""
                        : ShadowDialog.getLatestDialog().isShowing() + " " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
                        + " / results " + texts(screens.get(screens.size() - 1).getWindow().getDecorView()));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Scrolls the format list of the dialog to the format with this note; whether it is shown. */
    private static boolean showFormat(Dialog dialog, String format) throws Exception {
        RecyclerView formats = dialog.findViewById(NPFog.d(2126206224));
        List<?> data = ((BaseQuickAdapter<?, ?>) formats.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            Object row = data.get(i);
            String note = row instanceof OriginDownloadData.DataBean.VideosBean
                    ? ((OriginDownloadData.DataBean.VideosBean) row).getFormatNote()
                    : row instanceof OriginDownloadData.DataBean.AudiosBean
                    ? ((OriginDownloadData.DataBean.AudiosBean) row).getFormatNote() : null;
            if (format.equals(note)) {
                formats.scrollToPosition(i);
                waitFor(() -> true);
                break;
            }
        }
        return find(dialog.getWindow().getDecorView(), format) != null;
    }

    /** The format dialog of the link, the format with this note, and "Download". */
    protected void downloadFromLink(String link, String format) throws Exception {
        View dialog = openFormats(link, format);
        clickText(dialog, format);
        clickText(dialog, "Download");
    }

    /** Bottom tab "Library"; its first page is the download list. */
    protected RecyclerView openDownloads() throws Exception {
        click(main.findViewById(R.id.main_tab_library));
        assertTrue(waitFor(() -> MidLayoutViewPlus.Instance().getLibraryView().isShown()));
        return MidLayoutViewPlus.Instance().getLibraryView().getDownloadsView().findViewById(NPFog.d(2126206224));
    }

    /** Builds the activity the given one started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A finished file of the library (music or video) with this title, or null. */
    protected static DataBaseManager.LibraryItem libraryItem(String title) {
        for (DataBaseManager.LibraryItem item : DataBaseManager.Instance(RuntimeEnvironment.getApplication())
                .getAllLibraryItems(4, false)) {
            if (title.equals(item.mShowname) && (item.mLocation == 1 || item.mLocation == 2)) {
                return item;
            }
        }
        return null;
    }

    protected static void click(View view) throws Exception {
        assertTrue("the view to tap is not shown", view.isShown());
        view.performClick();
        waitFor(() -> true);
    }

    /** The shown view under root whose text is exactly text, or null. */
    protected static View find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view whose text is text (or its nearest clickable parent). */
    protected static void clickText(View root, String text) throws Exception {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** The shown row of a list one of whose texts contains text, or null. */
    protected static View row(RecyclerView list, String text) {
        if (!list.isShown()) {
            return null;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            for (String t : texts(child)) {
                if (t.contains(text)) {
                    return child;
                }
            }
        }
        return null;
    }
}
