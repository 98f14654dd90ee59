package com.brinevan.anyvid.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.MidLayoutViewPlus;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.music.PlayerActivity;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.view.library.MusicView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.decode.NPFog;

/**
 * Starts the app the way a user does (AppTestBase.startApp) and offers the taps the library,
 * player and playlist tests make.
 */
abstract class LibraryTestBase extends AppTestBase {

    /** The music player service the main screen binds. */
    protected PlayerServicePlus playerService;

    @Override
    protected MainActivity startApp() throws Exception {
        super.startApp();
        waitFor(() -> PlayerServicePlus.Instace() != null);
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

    /** Plays the Music tab's song and opens the full player with the library title's player button. */
    protected PlayerActivity playAndOpenPlayer(String title) throws Exception {
        openLibraryTab(MusicLibraryTest.MUSIC_TAB);
        RecyclerView list = child(main.getWindow().getDecorView(), MusicView.class).findViewById(NPFog.d(2126206224));
        click(row(list, title));
        assertTrue(waitFor(() -> playerService.isPlaying()));
        click(MidLayoutViewPlus.Instance().getLibraryView().findViewById(R.id.ll_plat));
        return next(PlayerActivity.class);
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

    /** Taps the shown text and lets the app answer (AppTestBase.clickText). */
    protected static void tapText(View root, String text) throws Exception {
        clickText(root, text);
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
