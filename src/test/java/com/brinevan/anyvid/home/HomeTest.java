/*
 * Drives the home screen against the stub server and checks what the user sees and where each tap
 * leads. The first test walks the discover list: the ticker, the tile group's labels and order,
 * the Remove ads banner, the contact row, the header's top banner and search box, and a tile
 * opening the site browser with the server's address. The second test sets the home data endpoint
 * failing before launch and expects a Retry state, then restores it and checks that Retry loads
 * the tiles. The failing flag lives in the shared server, so it is reset in a finally block.
 */
package com.brinevan.anyvid.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.dialog.ExitAppDialog;
import com.brinevan.anyvid.dialog.ad.RemoveAdDialog;
import com.brinevan.anyvid.view.browser.SitesDiscoverActivity;
import com.brinevan.anyvid.view.search.online.SearchActivity_New;
import com.brinevan.anyvid.view.user.ContactFeedbackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

public class HomeTest extends AppTestBase {

    /**
     * The endpoint the error test switches to failing and back through StubServer.api().
     */
    private static final String HOME = "/anyvid/home/getData";

    @Test
    public void discoverShowsTilesTickerBannerAndContactRowAndATileOpensItsSite() throws Exception {
        MainActivity main = startFromLauncher(MainActivity.class);
        final View root = main.getWindow().getDecorView();
        // Every home section sits in this one list, and off-screen rows are not bound as views, so
        // each lookup below first scrolls the list.
        final RecyclerView list = main.findViewById(R.id.rv_fragment_discover_plus);
        // the ticker comes with the ads, which are asked for once the home data is in
        assertTrue(waitFor(() -> texts(root).contains("New sites are added every week")));

        // at most 8 tiles, the most used sites first
        list.scrollToPosition(0);
        // The tile group is only found once its row is bound; scrollUntil scrolls until the label
        // exists as a view.
        scrollUntil(list, () -> findText(list, "Media Site") != null);
        // Two levels up from one label is taken as the tile group, so texts(tiles) reads every
        // tile's label in display order.
        View tiles = (View) findText(list, "Media Site").getParent().getParent();
        // Comparing the whole list checks both the limit of eight and the order in one assertion.
        assertEquals(Arrays.asList("Media Site", "YouTube", "TikTok", "SoundCloud", "Instagram", "Facebook",
                "Jamendo", "Twitter"), texts(tiles));

        // the banner offers removing ads
        list.scrollToPosition(0);
        // findViewById is null while the banner row is unbound, and isShown also requires it to be
        // visible before the tap.
        scrollUntil(list, () -> list.findViewById(R.id.banner) != null && list.findViewById(R.id.banner).isShown());
        clickText(list, "Remove ads");
        assertTrue(ShadowDialog.getLatestDialog() instanceof RemoveAdDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // the contact row opens the contact form
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> texts(root).contains("Contact us")));
        clickText(list, "Contact us");
        // getNextStartedActivity hands back the intent recorded for the tap, so only the target
        // class is compared.
        assertEquals(ContactFeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        list.scrollToPosition(0);
        assertTrue(waitFor(() -> texts(root).contains("Search or paste a link")));
        // the header's top banner opens its page in the web dialog
        click(list.findViewById(2131296820));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitAppDialog && ShadowDialog.getLatestDialog().isShowing());
        // child returns the WebView inside the dialog's window, whose last loaded URL is the
        // banner's page.
        WebView page = child(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        // The expected URL is built on the address StubServer.start() returns plus the promo path.
        assertEquals(StubServer.start() + "/api/web/promo/home_top", shadowOf(page).getLastLoadedUrl());
        ShadowDialog.getLatestDialog().dismiss();
        clickText(list, "Search or paste a link");
        assertEquals(SearchActivity_New.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The list is back at the top after the search tap, so it is scrolled again until the tile
        // row is bound.
        scrollUntil(list, () -> findText(list, "Media Site") != null);
        clickText(list, "Media Site");
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(SitesDiscoverActivity.class.getName(), site.getComponent().getClassName());
        // URL_EXTRA carries the page the site browser opens, here the server's /site address.
        assertEquals(StubServer.start() + "/site", site.getStringExtra(IntentHelper.URL_EXTRA));
    }

    @Test
    public void aServerErrorShowsRetryWhichLoadsTheHomeOnceTheServerWorks() throws Exception {
        // Set before the activity starts so the first home request already fails.
        StubServer.api().setFailing(HOME, true);
        try {
            MainActivity main = startFromLauncher(MainActivity.class);
            final View root = main.getWindow().getDecorView();
            // The screen's texts are the failure message, shown if Retry never appears.
            assertTrue(texts(root).toString(), waitFor(() -> texts(root).contains("Retry")));
            assertTrue(texts(root).contains("Failed to load"));
            assertFalse(texts(root).contains("Media Site"));

            // Restored before the tap so the request Retry sends succeeds.
            StubServer.api().setFailing(HOME, false);
            clickText(root, "Retry");
            assertTrue(waitFor(() -> texts(root).contains("Media Site")));
            assertFalse(texts(root).contains("Retry"));
        } finally {
            // Runs even when an assertion fails, so later tests using the same server still
            // receive the home data.
            StubServer.api().setFailing(HOME, false);
        }
    }
}
