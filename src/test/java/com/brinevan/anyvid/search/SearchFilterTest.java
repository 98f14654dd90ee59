package com.brinevan.anyvid.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.view.search.online.SearchResultActivity_New;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The filter of a keyword search. The site's filters are sorted into the pop's rows; a tapped
 * one searches again with its params, and the list holds only what passes.
 */
public class SearchFilterTest extends SearchTestBase {

    private static final String SHORT = "Sunrise Over the Hills";   // 0:12
    private static final String MEDIUM = "Forest Trail Hike";       // 6:12
    private static final String LONG = "Rivers of the World: Full Lecture"; // 1:01:05

    @Test
    public void chosenDurationFilterListsOnlyTheMatchingResults() throws Exception {
        startApp();
        SearchResultActivity_New results = searchFor(openSearch(), "hills trail lecture");
        RecyclerView list = results.findViewById(R.id.mRv);
        assertTrue(waitFor(() -> listed(list).containsAll(Arrays.asList(SHORT, MEDIUM, LONG))));

        // every filter the site offers has its place in the pop's rows
        View pop = openFilter(results);
        assertTrue(texts(pop).toString(), texts(pop).containsAll(Arrays.asList("Today", "This week", "This month",
                "This year", "Under 4 minutes", "4 - 20 minutes", "Over 20 minutes", "4K", "HD", "Subtitles/CC", "Live")));
        assertEquals(Arrays.asList("Under 4 minutes", "4 - 20 minutes", "Over 20 minutes"),
                texts(pop.findViewById(R.id.labels_size)));

        // "Over 20 minutes": only the lecture
        clickText(pop, "Over 20 minutes");
        assertTrue(waitFor(() -> shown(list, LONG) && !shown(list, SHORT) && !shown(list, MEDIUM)));

        // another duration takes its place: only the hike
        clickText(openFilter(results), "4 - 20 minutes");
        assertTrue(waitFor(() -> shown(list, MEDIUM) && !shown(list, LONG) && !shown(list, SHORT)));

        // the pop shows it chosen; tapped again it is off: all three again
        View again = openFilter(results);
        assertTrue(findText(again, "4 - 20 minutes").isSelected());
        clickText(again, "4 - 20 minutes");
        assertTrue(waitFor(() -> shown(list, SHORT) && shown(list, MEDIUM) && shown(list, LONG)));
    }

    /** Taps the result screen's filter button; returns the content of the pop it shows. */
    private static View openFilter(SearchResultActivity_New results) {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        results.findViewById(2131297348).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop != before && pop.isShowing());
        return pop.getContentView();
    }

    /** Whether a row of the list, scrolled through from its top, shows the title. */
    private static boolean shown(RecyclerView list, String title) throws Exception {
        return listed(list).contains(title);
    }

    private static Set<String> listed(RecyclerView list) throws Exception {
        Set<String> out = new HashSet<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            waitFor(() -> !list.isLayoutRequested());
            out.addAll(texts(list));
        }
        list.scrollToPosition(0);
        return out;
    }
}
