package com.brinevan.anyvid.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ServiceConnection;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.view.search.online.SearchActivity_New;
import com.brinevan.anyvid.view.search.online.SearchResultActivity_New;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.decode.NPFog;

/**
 * Online search, from the home page's search row to the result list.
 */
public class OnlineSearchTest extends SearchTestBase {

    @Test
    public void typedKeywordShowsSuggestionsResultsPagesAndHistory() throws Exception {
        startApp();
        SearchActivity_New search = openSearch();

        // the "you may need" strip comes from the API server
        RecyclerView mayNeed = search.findViewById(NPFog.d(2126206112));
        assertTrue(waitFor(() -> mayNeed.getAdapter().getItemCount() > 0));

        // typing asks the suggestion service
        EditText box = searchBox(search);
        box.setText("natu");
        View panel = search.findViewById(R.id.mFlParent);
        assertTrue(waitFor(() -> panel.getVisibility() == View.VISIBLE));
        assertTrue(texts(panel).toString(), texts(panel).contains("nature documentary"));

        SearchResultActivity_New results = searchFor(search, "nature music");
        RecyclerView list = results.findViewById(R.id.mRv);
        assertTrue(waitFor(() -> texts(list).contains("Sunrise Over the Hills")));
        // scrolling down loads the next page (the site serves four results a page)
        assertTrue(waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(list).contains("Morning Birds Chirp");
        }));

        // back on the search screen the keyword is in the history; "clear" empties it
        results.finish();
        destroy(results);
        for (ServiceConnection bound : shadowOf(results.getApplication()).getBoundServiceConnections()) {
            assertFalse(bound.getClass().getName().startsWith(SearchResultActivity_New.class.getName()));
        }
        View history = search.findViewById(NPFog.d(2126206624));
        assertTrue(waitFor(() -> texts(history).contains("nature music")));
        search.findViewById(NPFog.d(2126206577)).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickText(confirm.getWindow().getDecorView(), search.getString(NPFog.d(2124633921)));
        assertTrue(waitFor(() -> history.getVisibility() == View.GONE));
    }

    @Test
    public void tabsSearchTheKeywordAgain() throws Exception {
        startApp();
        SearchResultActivity_New results = searchFor(openSearch(), "cat ocean");
        RecyclerView list = results.findViewById(R.id.mRv);
        assertTrue(waitFor(() -> texts(list).contains("Ocean Waves at Dusk")));

        // Shorts: only the short clip
        clickText(results.findViewById(2131296494), results.getString(NPFog.d(2124633264)));
        assertTrue(waitFor(() -> texts(list).contains("Cat Jumps onto the Shelf #shorts")
                && !texts(list).contains("Ocean Waves at Dusk")));
    }

    @Test
    public void emptyAndFailedSearchesSayWhy() throws Exception {
        startApp();
        // a blank box starts nothing
        SearchActivity_New search = openSearch();
        searchBox(search).onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull(shadowOf(search).getNextStartedActivity());

        // a keyword the site has nothing for: the no-data view with its tip
        SearchResultActivity_New results = searchFor(search, "qwxzv");
        View loading = results.findViewById(2131296859);
        String noData = results.getString(NPFog.d(2124633450));
        assertTrue(waitFor(() -> texts(loading).contains(noData)));
        assertEquals(View.GONE, results.findViewById(R.id.mRv).getVisibility());

        // a private video (site code 10005): the private notice instead of the list
        go(searchBox(results), "https://www.youtube.com/watch?v=AvPrivate05");
        View privateNotice = results.findViewById(2131296852);
        assertTrue(waitFor(() -> privateNotice.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, results.findViewById(2131296791).getVisibility());
    }
}
