package com.brinevan.anyvid.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.title.SearchWebTitleView;
import com.brinevan.anyvid.download.FileDownloadManager;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.view.search.online.SearchActivity_New;
import com.brinevan.anyvid.view.search.online.SearchResultActivity_New;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The search tests start the app from the launcher (AppTestBase.startApp) and open the search
 * screen from the home page's search row.
 */
abstract class SearchTestBase extends AppTestBase {

    /** The home page's search row. */
    protected SearchActivity_New openSearch() throws Exception {
        assertTrue(waitFor(() -> main.findViewById(SEARCH_ROW) != null && main.findViewById(SEARCH_ROW).isShown()));
        main.findViewById(SEARCH_ROW).performClick();
        return next(main, SearchActivity_New.class);
    }

    /** Types text into the search screen's box and presses Go; returns the result screen. */
    protected SearchResultActivity_New searchFor(SearchActivity_New search, String text) {
        EditText box = searchBox(search);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        return next(search, SearchResultActivity_New.class);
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
