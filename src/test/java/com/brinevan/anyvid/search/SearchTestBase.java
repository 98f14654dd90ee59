package com.brinevan.anyvid.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.MidLayoutViewPlus;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.title.SearchWebTitleView;
import com.brinevan.anyvid.download.FileDownloadManager;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.search.online.SearchActivity_New;
import com.brinevan.anyvid.view.search.online.SearchResultActivity_New;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The search tests start the app from the launcher (AppTestBase serves the services the main screen
 * binds) and open the search screen from the home page's search row.
 */
abstract class SearchTestBase extends AppTestBase {

    /** The search row at the top of the home page. */
    static final int SEARCH_ROW = 2131297129;

    protected MainActivity main;
    protected final List<Activity> screens = new ArrayList<>();

    /**
     * Each test starts as a fresh install in a new process: the app's process-wide singletons,
     * which keep the first Context they were given, are dropped and made again for this test.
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
                {"com.brinevan.anyvid.DataBaseManager", "DataBaseManagerIns"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
        }
        DataBaseManager.Instance(RuntimeEnvironment.getApplication());
    }

    /** Launcher to the main screen. */
    protected MainActivity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A returning user: the pulsing guides (endless view animations) were dismissed before.
        SharedPreferencesUtils.setKey(app, "HOME_SEARCH_GUARD", "HOME_SEARCH_GUARD");
        SharedPreferencesUtils.setKey(app, "SEARCH_RESULT_SINGLE_DOWNLOAD_GUARD", "SEARCH_RESULT_SINGLE_DOWNLOAD_GUARD");
        main = startFromLauncher(MainActivity.class);
        assertTrue(waitFor(() -> MidLayoutViewPlus.Instance() != null));
        return main;
    }

    @After
    public void closeApp() {
        for (Activity screen : screens) {
            screen.finish();
        }
        if (main != null) {
            main.finish();
        }
    }

    /** The home page's search row. */
    protected SearchActivity_New openSearch() throws Exception {
        assertTrue(waitFor(() -> main.findViewById(SEARCH_ROW) != null && main.findViewById(SEARCH_ROW).isShown()));
        main.findViewById(SEARCH_ROW).performClick();
        SearchActivity_New search = next(main, SearchActivity_New.class);
        screens.add(search);
        return search;
    }

    /** Types text into the search screen's box and presses Go; returns the result screen. */
    protected SearchResultActivity_New searchFor(SearchActivity_New search, String text) {
        EditText box = searchBox(search);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        SearchResultActivity_New results = next(search, SearchResultActivity_New.class);
        screens.add(results);
        return results;
    }

    /** Builds the activity the given one started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static EditText searchBox(Activity activity) {
        return ((SearchWebTitleView) activity.findViewById(R.id.mTitle)).getEdit_search();
    }

    /** Types into a search box and presses Go. */
    protected static void go(EditText box, String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    /** The row of a list that shows the given text, scrolled into view. */
    protected static View row(RecyclerView list, String text) throws Exception {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            waitFor(() -> !list.isLayoutRequested());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError(text + " is not in the list");
    }

    /** The titles in the download queue. */
    protected static List<String> queued() {
        List<String> titles = new ArrayList<>();
        FileDownloadManager downloads = FileDownloadManager.getInstance(RuntimeEnvironment.getApplication());
        for (LibraryFileItem item : new ArrayList<>(downloads.getDownloads())) {
            titles.add(item.getFileName());
        }
        return titles;
    }
}
