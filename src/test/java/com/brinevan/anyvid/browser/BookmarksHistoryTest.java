/*
 * Exercises the bookmarks and history pages of BrowserActivity against DataBaseManager, where the
 * tests use type 1 for bookmarks and type 2 for history. Each test starts with both types cleared
 * and seeds rows directly in the database. It then opens BrowserActivity on the page chosen by
 * EXTRA_TYPE, either directly or from the browser's more menu. It checks the texts of the
 * fragments' RecyclerViews and the rows left after a remove or a clear.
 */
package com.brinevan.anyvid.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.BrowserItem;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.view.browser.BrowserActivity;
import com.brinevan.anyvid.view.browser.DiscoverActivity;
import com.brinevan.anyvid.view.fragment.browser.BookmarksFragment;
import com.brinevan.anyvid.view.fragment.browser.BrowserHistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Bookmarks and history in BrowserActivity. */
public class BookmarksHistoryTest extends AppTestBase {

    private DataBaseManager db;

    private ActivityController<BrowserActivity> open(int page) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("EXTRA_TYPE", page);
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        // waitFor's result is ignored here; it is called for the wait itself, before the
        // fragments' lists are read.
        waitFor(() -> true);
        return controller;
    }

    /** The texts of every row of the list, scrolled into view one after another. */
    private static List<String> rows(RecyclerView rv) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds only rows near its viewport, so each position is scrolled to
            // before its holder is read. Without the scroll, findViewHolderForAdapterPosition can
            // return null for rows further down.
            rv.scrollToPosition(i);
            waitFor(() -> true);
            out.addAll(texts(rv.findViewHolderForAdapterPosition(i).itemView));
        }
        return out;
    }

    /** The row of the list whose title or header reads text. */
    private static View row(RecyclerView rv, String text) {
        // Only attached children are searched, so the row must be on screen. A row's texts include
        // its title, URL and group header.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(rv));
    }

    /** Taps Delete in the confirmation the title's clear button opens. */
    private static void clearAll(BrowserActivity activity) throws Exception {
        // getTitleOperate is the title bar's clear control. Its confirmation is the latest dialog,
        // and Delete is found by its text.
        activity.mTitle.getTitleOperate().performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        InAppBrowserTest.tap(confirm.getWindow().getDecorView(), "Delete");
        waitFor(() -> true);
    }

    @Before
    public void emptyTables() {
        db = DataBaseManager.Instance(RuntimeEnvironment.getApplication());
        // Clearing types 1 and 2 starts each test with no bookmarks and no history, whatever
        // earlier tests wrote.
        db.clearBrowser(1);
        db.clearBrowser(2);
    }

    @Test
    public void bookmarksOpenFromTheBrowsersMoreMenuAndAreOpenedRemovedAndCleared() throws Exception {
        bindServices(PlayerServicePlus.class);
        // Seeded straight into type 1, so they are bookmarks without any visit.
        db.addToBrowser("Ocean Waves", "https://www.youtube.com/watch?v=AvOceanWav2", 1, "", false, true);
        db.addToBrowser("City Lights", "https://www.youtube.com/watch?v=AvCityNite3", 1, "", false, true);
        DiscoverActivity browser = InAppBrowserTest.discover("https://www.dailymotion.com/");
        // The popup entry is found by its text in the latest popup window the application showed.
        browser.findViewById(2131296815).performClick();
        InAppBrowserTest.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                browser.getString(R.hidden_string.n2124633171));
        // The menu entry starts BrowserActivity for result. Built from that intent, it opens on
        // the bookmarks page, item 0 of the pager.
        Intent opened = shadowOf(browser).getNextStartedActivityForResult().intent;
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, opened).setup();
        waitFor(() -> true);
        BrowserActivity activity = controller.get();
        RecyclerView rv = BookmarksFragment.getInstance().rv;
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(texts(rv).containsAll(List.of("Ocean Waves", "City Lights")));

        row(rv, "Ocean Waves").findViewById(R.id.iv_remove).performClick();
        waitFor(() -> !texts(rv).contains("Ocean Waves"));
        assertNull(db.getBrowserItem("https://www.youtube.com/watch?v=AvOceanWav2", 1));
        assertTrue(texts(rv).contains("City Lights"));

        // Tapping a bookmark starts DiscoverActivity on its URL as url_extra and finishes the list
        // screen.
        row(rv, "City Lights").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscoverActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=AvCityNite3", page.getStringExtra("url_extra"));
        assertTrue(activity.isFinishing());
        controller.destroy();

        // open(0) opens the bookmarks page again to test Clear. Once the list is empty, its
        // RecyclerView is GONE.
        controller = open(0);
        clearAll(controller.get());
        assertEquals(0, db.getAllBrowserItems(1).size());
        assertEquals(View.GONE, BookmarksFragment.getInstance().rv.getVisibility());
        controller.destroy();
    }

    @Test
    public void historyIsGroupedTodayYesterdayAndOlder() throws Exception {
        // day is 86,400,000 ms. Ages of 0, 1 and 5 days fall under the Today, Yesterday and Before
        // 2 days headers.
        long day = 24L * 3600 * 1000;
        visit("Sunrise", "https://www.youtube.com/watch?v=AvSunrise01", 0);
        visit("Piano", "https://soundcloud.com/anyvid-demo/AvPianoA440", day);
        visit("Birds", "https://soundcloud.com/anyvid-demo/AvBirdsMrn7", 5 * day);
        ActivityController<BrowserActivity> controller = open(1);
        RecyclerView rv = BrowserHistoryFragment.getInstance().rv;
        List<String> shown = rows(rv);
        // URLs and the Remove label are dropped, so only headers and titles remain, in display
        // order.
        shown.removeIf(t -> t.startsWith("http") || t.equals("Remove"));
        assertEquals(List.of("Today", "Sunrise", "Yesterday", "Piano", "Before 2 days", "Birds"), shown);

        row(rv, "Piano").findViewById(R.id.iv_remove).performClick();
        waitFor(() -> !texts(rv).contains("Piano"));
        // Removing Piano leaves two of the three history rows.
        assertEquals(2, db.getAllBrowserItems(2).size());

        clearAll(controller.get());
        assertEquals(0, db.getAllBrowserItems(2).size());
        // After Clear, no history rows remain, but all three headers are still listed.
        assertEquals(List.of("Today", "Yesterday", "Before 2 days"), rows(rv));
        controller.destroy();
    }

    /** A history entry as a page visit writes it, aged by the given time. */
    private void visit(String title, String url, long age) {
        // The row is fetched back by URL to get its id. updateBrowser then rewrites its time as
        // now minus age; for Birds that is five days ago.
        db.addToBrowser(title, url, 2, "", true, false);
        BrowserItem item = db.getBrowserItem(url, 2);
        db.updateBrowser(title, item.getId(), System.currentTimeMillis() - age);
    }
}
