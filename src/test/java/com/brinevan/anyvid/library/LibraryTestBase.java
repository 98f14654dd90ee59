package com.brinevan.anyvid.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.MidLayoutViewPlus;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.music.MusicNotification;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.Player;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.upgrade.LocalFolderUpgrade;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.decode.NPFog;

/**
 * Starts the app the way a user does and offers the taps the library, player and playlist tests
 * make.
 */
abstract class LibraryTestBase extends AppTestBase {

    protected MainActivity main;
    protected PlayerServicePlus playerService;

    /**
     * Each test is a fresh install: Robolectric hands it new app data, so the app's process-wide
     * singletons over that data (database, player, its notification) start over as well.
     */
    @Before
    public void freshProcess() throws Exception {
        clear(LocalFolderUpgrade.class, "sInstance");
        Field db = DataBaseManager.class.getDeclaredField("mDb");
        db.setAccessible(true);
        ((SQLiteDatabase) db.get(DataBaseManager.Instance(RuntimeEnvironment.getApplication()))).close();
        clear(DataBaseManager.class, "DataBaseManagerIns");
        clear(MusicPlayerList.class, "instance");
        clear(Player.class, "sDefaultPlayer");
        clear(MusicNotification.class, "MusicNotificationIns");
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Launcher to the main screen, with the services it binds (AppTestBase) running. */
    protected MainActivity startApp() throws Exception {
        // A returning user: the home screen's endless search-guide animation (shown until the
        // first tap on the search row) would keep the looper busy forever under Robolectric.
        SharedPreferencesUtils.setKey(RuntimeEnvironment.getApplication(), "HOME_SEARCH_GUARD", "HOME_SEARCH_GUARD");
        main = startFromLauncher(MainActivity.class);
        waitFor(() -> MidLayoutViewPlus.Instance() != null && PlayerServicePlus.Instace() != null);
        playerService = PlayerServicePlus.Instace();
        return main;
    }

    /** Bottom tab "Library", then the library's own tab with the given (hidden) id. */
    protected void openLibraryTab(int hiddenTabId) throws Exception {
        click(main.findViewById(R.id.main_tab_library));
        waitFor(() -> MidLayoutViewPlus.Instance().getLibraryView().getVisibility() == View.VISIBLE);
        click(main.findViewById(NPFog.d(hiddenTabId)));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The library page the pager shows (or is scrolling to) now. */
    protected View shownLibraryPage() {
        ViewPager pager = main.findViewById(NPFog.d(2126205700));
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    protected static void click(View view) throws Exception {
        view.performClick();
        waitFor(() -> true);
    }

    /** Taps the shown text (AppTestBase.clickText) and lets the app answer. */
    protected static void tapText(View root, String text) throws Exception {
        clickText(root, text);
        waitFor(() -> true);
    }

    /** The row of a list whose texts include text. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + texts(list));
    }

    /** The menu most recently popped up. */
    protected static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null ? null : window.getContentView();
    }

    /** Taps the index-th entry of the menu popped up last. */
    protected static void popupItem(int index) throws Exception {
        RecyclerView items = child(popup(), RecyclerView.class);
        waitFor(() -> items.getChildCount() > index);
        click(items.getChildAt(index));
    }

    /** Builds the activity the given one asked to start, as the system would. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(type.getName()))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("no " + type.getSimpleName() + " started");
        }
        return Robolectric.buildActivity(type, intent).setup().get();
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

    /** The text of the toast shown last (the app's toasts carry their own view). */
    protected static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : String.join(" ", texts(view));
    }

    /** The content of the dialog shown last. */
    protected static View dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        return dialog.getWindow().getDecorView();
    }

}
