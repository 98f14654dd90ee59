/*
 * Drives the site directory screen end to end against StubServer. Each test reaches the screen
 * through openDirectory, then taps, scrolls and types the way a user would, and checks the texts
 * on screen. The first test covers the category tabs, the letter index, a site's detail dialog and
 * the site search, and ends with the picked site among the recent sites. The second test sends new
 * sites through the add dialog and checks each toast that answers.
 */
package com.brinevan.anyvid.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomRecyclerView;
import com.brinevan.anyvid.custom.index.IndexBar;
import com.brinevan.anyvid.custom.index.IndexLayout;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.view.browser.DiscoverActivity;
import com.brinevan.anyvid.view.site.MoreSitesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

public class SiteDirectoryTest extends SiteTestBase {

    @Test
    public void directoryShowsCategoriesAnIndexAndFindsAndOpensASite() throws Exception {
        final MoreSitesActivity sites = openDirectory();
        final View root = sites.getWindow().getDecorView();
        final RecyclerView list = sites.findViewById(R.id.mRv);

        // Scrolled down to the category tabs: "All" lists the sites by letter, the most used first.
        scrollUntil(list, () -> texts(list).contains("Audiomack"));
        List<String> shown = texts(list);
        assertTrue(shown.containsAll(java.util.Arrays.asList("All", "Video", "Music", "Social")));
        assertTrue(shown.indexOf("A") < shown.indexOf("Audiomack"));
        assertTrue(shown.indexOf("Audiomack") < shown.indexOf("Archive"));

        // Under Music, Archive must drop out of the list while Mixcloud can still be reached by
        // scrolling.
        clickText(list, "Music");
        assertTrue(waitFor(() -> !texts(list).contains("Archive")));
        scrollUntil(list, () -> texts(list).contains("Mixcloud"));
        assertFalse(texts(list).contains("Archive"));
        // The list goes back to the top first so that the tab row is on screen again before "All"
        // is tapped.
        list.scrollToPosition(0);
        scrollUntil(list, () -> texts(list).contains("All"));
        clickText(list, "All");
        scrollUntil(list, () -> texts(list).contains("Archive"));

        // The letter index (A B D F I J M R S T V Y #) jumps to the first "T" site.
        scrollUntil(list, () -> sites.findViewById(R.id.indexLayout).isShown());
        // The bar's height must be laid out before a touch position can be worked out from it.
        IndexBar bar = ((IndexLayout) sites.findViewById(R.id.indexLayout)).getIndexBar();
        assertTrue(waitFor(() -> bar.getHeight() > 0));
        // The bar has 13 equal slots and T is the tenth (index 9), so 9.5/13 hits the middle of
        // that slot. For example, with top padding 10, height 270 and bottom padding 0, the inner
        // height is 260 and each slot is 20. That gives y = 10 + 260 * 9.5 / 13 = 200, which is
        // halfway through the 180 to 200 band.
        touch(bar, bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) * 9.5f / 13);
        waitFor(() -> true);
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        // After the jump, the first visible row must be the first site under T. The row's texts
        // are passed as the assertion message so that a failure shows what was there instead.
        View first = manager.findViewByPosition(manager.findFirstVisibleItemPosition());
        assertTrue(texts(first).toString(), texts(first).contains("TikTok"));
        // TikTok takes special links: its info mark shows which ones
        first.findViewById(R.id.r2131296719).performClick();
        // The dialog's title text and a list with a height above zero show that the link kinds
        // were filled in, not just that the dialog opened.
        final View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(detail).contains("TikTok links that work")));
        assertTrue(child(detail, CustomRecyclerView.class).getHeight() > 0);
        ShadowDialog.getLatestDialog().dismiss();

        // Site search: matches by name; nothing found shows so; a pick opens the site.
        list.scrollToPosition(0);
        // The search control sits in a list row, so findViewById can return null until that row is
        // bound; the loop scrolls until the control exists and is shown.
        scrollUntil(list, () -> sites.findViewById(R.id.r2131297425) != null
                && sites.findViewById(R.id.r2131297425).isShown());
        sites.findViewById(R.id.r2131297425).performClick();
        waitFor(() -> true);
        // The search opens as a DialogFragment under the tag "searchSite", and its view holds both
        // the query field and the results.
        DialogFragment search = (DialogFragment) sites.getSupportFragmentManager().findFragmentByTag("searchSite");
        final View sheet = search.getView();
        EditText query = child(sheet, EditText.class);
        // "cloud" matches Mixcloud and SoundCloud by name and must leave YouTube out.
        query.setText("cloud");
        assertTrue(waitFor(() -> texts(sheet).contains("Mixcloud")));
        assertTrue(texts(sheet).contains("SoundCloud"));
        assertFalse(texts(sheet).contains("YouTube"));
        query.setText("no such site");
        assertTrue(waitFor(() -> texts(sheet).contains("No site found")));
        query.setText("sound");
        assertTrue(waitFor(() -> texts(sheet).contains("SoundCloud")));
        // Robolectric records the started activity instead of showing it, so the intent is read
        // back and its target and URL extra are checked.
        clickText(sheet, "SoundCloud");
        Intent open = shadowOf(sites).getNextStartedActivity();
        assertEquals(DiscoverActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://m.soundcloud.com", open.getStringExtra(IntentHelper.URL_EXTRA));
        // The opened site is now in the directory's recent sites.
        list.scrollToPosition(0);
        assertTrue(waitFor(() -> texts(list).contains("SoundCloud")));
    }

    @Test
    public void addingASiteSendsItAndShowsTheServersAnswer() throws Exception {
        MoreSitesActivity sites = openDirectory();
        final View root = sites.getWindow().getDecorView();

        clickText(root, "Add site");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        child(dialog, EditText.class).setText("www.example.org");
        dialog.findViewById(R.hidden_id.n2126205767).performClick();
        assertTrue(waitFor(() -> StubServer.api().content().siteRequests().contains("example.org")));
        assertTrue(waitFor(() -> sites.getString(R.hidden_string.n2124634054).equals(toastText())));

        // The server refuses a site it supports already; its message is shown.
        clickText(root, "Add site");
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        child(dialog, EditText.class).setText("vimeo.com");
        dialog.findViewById(R.hidden_id.n2126205767).performClick();
        // This text differs from the first toast's text, so the earlier toast, still the latest
        // until a new one comes, cannot satisfy the wait.
        assertTrue(waitFor(() -> "Vimeo is supported already.".equals(toastText())));
    }

    /**
     * Reads the text from the toast's own view by the id toast_tv, not from ShadowToast's text,
     * and returns null while no toast has been shown.
     */
    private static String toastText() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        return text.getText().toString();
    }

}
