/*
 * Checks the directory's update log against StubServer. One test covers paging as the list is
 * scrolled to its end; the other covers the error state, with a Retry that loads the log once the
 * server answers again. Both reach the log from openDirectory by tapping "Updates" and building
 * the started activity from its recorded intent.
 */
package com.brinevan.anyvid.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.view.site.MoreSitesActivity;
import com.brinevan.anyvid.view.site.SitesDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class SiteUpdateLogTest extends SiteTestBase {

    /**
     * The server path of the update log; setFailing uses it to make only that request fail.
     */
    private static final String LOG = "/anyvid/home/getDesc";

    /** From the directory's "Updates" to the update log. */
    private SitesDetailActivity openLog() throws Exception {
        MoreSitesActivity sites = openDirectory();
        clickText(sites.getWindow().getDecorView(), "Updates");
        Intent next = shadowOf(sites).getNextStartedActivity();
        assertEquals(SitesDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SitesDetailActivity.class, next).setup().get();
    }

    @Test
    public void updateLogLoadsPageByPageAsTheUserScrollsToItsEnd() throws Exception {
        SitesDetailActivity log = openLog();
        final RecyclerView list = log.findViewById(R.id.mRv);
        // first page: the three latest dates, newest first
        assertTrue(waitFor(() -> texts(list).contains("2024-05-20")));
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("Site updates", "New:", "Media Site",
                "Search and download from the media site")));

        // Scrolling on loads the next pages, until the oldest entry; the last page has no "More".
        scrollUntil(list, () -> texts(list).contains("2024-01-15"));
        scrollUntil(list, () -> texts(list).contains("Videos with sound"));
        // The list can no longer scroll down once the last page has loaded.
        scrollUntil(list, () -> !list.canScrollVertically(1));
        waitFor(() -> true);
        // Without the More and Loading rows, the list has reached its end rather than waiting on
        // another page.
        assertFalse(texts(list).contains("More"));
        assertFalse(texts(list).contains("Loading"));
    }

    @Test
    public void aServerErrorShowsRetryWhichLoadsTheLog() throws Exception {
        MoreSitesActivity sites = openDirectory();
        // Failing is switched on only after the directory has loaded, so only the log's own
        // request fails.
        StubServer.api().setFailing(LOG, true);
        try {
            clickText(sites.getWindow().getDecorView(), "Updates");
            SitesDetailActivity log = Robolectric.buildActivity(SitesDetailActivity.class,
                    shadowOf(sites).getNextStartedActivity()).setup().get();
            final View root = log.getWindow().getDecorView();
            assertTrue(waitFor(() -> texts(root).contains("Retry")));
            assertTrue(texts(root).contains(log.getString(R.hidden_string.n2124633497)));

            // Switched off before Retry so that the second request succeeds and the newest date
            // appears.
            StubServer.api().setFailing(LOG, false);
            clickText(root, "Retry");
            assertTrue(waitFor(() -> texts(root).contains("2024-05-20")));
        } finally {
            // StubServer.api() is reached through a static call and shared, so the flag is reset
            // here even when an assertion throws; later tests then do not meet a failing log
            // request.
            StubServer.api().setFailing(LOG, false);
        }
    }
}
