/*
 * Drives the in-app browser activities under Robolectric. There the WebView loads nothing, so
 * showPage and finishPage replay by hand the history entry, load callbacks and title report that a
 * real page would produce. Tests open DiscoverActivity and related activities from an intent or
 * from a Discover tile. They check the download card, the format sheet, bookmarks, history, the
 * search hand-off and sign-in pages that close themselves, along with the rows written to
 * DataBaseManager. discover and tap are package-visible and are reused by BookmarksHistoryTest.
 */
package com.brinevan.anyvid.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.title.DiscoverTitleView;
import com.brinevan.anyvid.dialog.SingleDownloadDialog;
import com.brinevan.anyvid.download.FileDownloadManagerService;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brinevan.anyvid.view.browser.DiscoverActivity;
import com.brinevan.anyvid.view.browser.ItemLoginDiscoverActivity;
import com.brinevan.anyvid.view.browser.SitesDiscoverActivity;
import com.brinevan.anyvid.view.browser.WebLoginDiscoverActivity;
import com.brinevan.anyvid.view.search.online.SearchResultActivity_New;
import com.brinevan.anyvid.web.LinkWebView;
import com.brinevan.anyvid.web.LinkWebviewLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The in-app browser, from a site tile on the Discover tab, and its rules and error paths. */
public class InAppBrowserTest extends AppTestBase {

    static final String HOME = "https://m.youtube.com";
    /**
     * VIDEO is a watch page on the HOME host. HOME is used as a page without a card and VIDEO as
     * one with media.
     */
    static final String VIDEO = "https://m.youtube.com/watch?v=AvSunrise01";

    /** What the WebView does when it commits and finishes a page, and its page reports the title. */
    static void showPage(LinkWebView web, String url, String title) {
        // The pushed entry gives back and forward a real history to walk.
        shadowOf(web).pushEntryToHistory(url);
        finishPage(web, url);
        web.fetchHtmlTitle(title);
    }

    /** The load callbacks of the page the WebView now shows. */
    static void finishPage(LinkWebView web, String url) {
        // Replays progress 10, page started, page finished and progress 100, the order in which a
        // real WebView reports a load.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    }

    /**
     * Depth first, root first, every descendant included whether shown or not.
     */
    static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the shown text, as a finger on it reaches its nearest clickable parent. */
    static void tap(View root, String text) {
        for (View v : views(root)) {
            // isShown requires the view and all its ancestors to be visible, so hidden copies of
            // the text are skipped. The first match in depth-first order is the one tapped.
            if (v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                while (!v.hasOnClickListeners()) {
                    v = (View) v.getParent();
                }
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    @Test
    public void siteTileOpensThePageAndItsMediaIsQueued() throws Exception {
        bindServices(PlayerServicePlus.class, FileDownloadManagerService.class);
        DataBaseManager db = DataBaseManager.Instance(RuntimeEnvironment.getApplication());
        // -1 means no file row exists for the video yet, so a row found later was made by this
        // test.
        assertEquals(-1, db.getFileIdBySourceUrl(VIDEO));
        // The file comes down slowly, so that it is seen in the queue.
        StubServer.site().setRate(32 * 1024);
        MainActivity main = startFromLauncher(MainActivity.class);
        View home = main.getWindow().getDecorView();
        // The Discover tab's tiles appear after start-up, hence the wait for the YouTube label
        // before tapping it.
        assertTrue(waitFor(() -> texts(home).contains("YouTube")));
        tap(home, "YouTube");
        Intent opened = shadowOf(main).getNextStartedActivity();
        SitesDiscoverActivity browser = Robolectric.buildActivity(SitesDiscoverActivity.class, opened).setup().get();
        LinkWebView web = ((LinkWebviewLayout) browser.findViewById(R.id.linkWebViewLayout)).getWebView();
        // The activity asked the WebView to load HOME. Since nothing renders, showPage replays the
        // load.
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        showPage(web, HOME, "YouTube");
        View card = browser.findViewById(R.id.card_download);
        // Idling the main looper for one second runs work delayed during the load before the
        // card's state is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The site's home page has no download card: a tap explains where downloads come from.
        assertFalse(card.isEnabled());
        browser.findViewById(R.id.l_download_discover).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Got it"));
        ShadowDialog.getLatestDialog().dismiss();

        // The user opens a video; the card parses it and the formats are offered.
        showPage(web, VIDEO, "Sunrise Over the Hills - YouTube");
        assertTrue(waitFor(card::isEnabled));
        browser.findViewById(R.id.l_download_discover).performClick();
        // The sheet appears only after the page is parsed. The wait checks that a dialog exists,
        // is showing and already lists the 360p format.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("360p")));
        Dialog formats = ShadowDialog.getLatestDialog();
        View sheet = formats.getWindow().getDecorView();
        assertTrue(texts(sheet).contains("Sunrise Over the Hills"));
        tap(sheet, "360p");
        tap(sheet, "Download");
        // The download is queued; the title's badge counts the downloads.
        assertTrue(waitFor(() -> db.getFileIdBySourceUrl(VIDEO) != -1));
        assertTrue(waitFor(() -> !formats.isShowing()));
        DiscoverTitleView address = browser.findViewById(R.id.dis_titleBar);
        TextView badge = address.findViewById(R.hidden_id.n2126205734);
        // The badge is parsed as an integer and must be above zero while shown.
        assertTrue(waitFor(() -> badge.isShown() && Integer.parseInt(badge.getText().toString()) > 0));
        // Raises the site's rate once the queued download has been observed.
        StubServer.site().setRate(1024 * 1024);

        // The visit is in the history; back and forward walk the pages.
        assertNotNull(db.getBrowserItem(VIDEO, 2));
        browser.findViewById(R.id.back).performClick();
        // Back and forward move only the shadow's history, so finishPage replays the load and the
        // title bar's address can follow.
        finishPage(web, HOME);
        assertTrue(waitFor(() -> HOME.equals(address.getContent())));
        browser.findViewById(R.id.title_forward).performClick();
        finishPage(web, VIDEO);
        assertTrue(waitFor(() -> VIDEO.equals(address.getContent())));
    }

    /** DiscoverActivity on url, as a bookmark, a history row or a search result opens it. */
    static DiscoverActivity discover(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverActivity.class).putExtra("url_extra", url);
        return Robolectric.buildActivity(DiscoverActivity.class, intent).setup().get();
    }

    static LinkWebView web(DiscoverActivity activity) {
        // Same lookup of the WebView as in the first test, through DiscoverActivity's layout.
        return ((LinkWebviewLayout) activity.findViewById(2131297526)).getWebView();
    }

    /** Whether the download card is on once the page at url has finished loading. */
    static boolean cardOn(String url) {
        DiscoverActivity activity = discover(url);
        showPage(web(activity), url, "page");
        // The card's state is read after a second of main-looper time, as in the first test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity.findViewById(2131296437).isEnabled();
    }

    @Test
    public void homePagesHaveNoCardAndTikTokAndInstagramShowTheirGuideFirst() throws Exception {
        bindServices(PlayerServicePlus.class);
        // Site home and feed pages give no card; a video page gives one.
        assertFalse(cardOn("https://www.dailymotion.com/"));
        assertFalse(cardOn("https://www.youtube.com/feed/trending"));
        assertTrue(cardOn("https://www.dailymotion.com/video/AvOceanWav2"));

        // TikTok: the guide shows and nothing loads until it is confirmed; then there is no card.
        String tiktok = "https://www.tiktok.com/@anyvid-demo/video/AvCatJump04";
        DiscoverActivity activity = discover(tiktok);
        assertEquals(View.VISIBLE, activity.findViewById(2131297236).getVisibility());
        // Until the guide is confirmed, the WebView has been given no URL at all.
        assertEquals(null, shadowOf(web(activity)).getLastLoadedUrl());
        tap(activity.findViewById(2131297236), "Got it");
        assertEquals(tiktok, shadowOf(web(activity)).getLastLoadedUrl());
        showPage(web(activity), tiktok, "TikTok");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(2131296794).getVisibility());

        // Instagram: the same guide; without a stored Instagram session the card stays off.
        String post = "https://www.instagram.com/p/AvInstaPic8/";
        activity = discover(post);
        assertEquals(View.VISIBLE, activity.findViewById(2131296629).getVisibility());
        tap(activity.findViewById(2131296629), "Got it");
        showPage(web(activity), post, "Instagram");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Without an Instagram session stored, the card stays off even on a post page.
        assertFalse(activity.findViewById(2131296437).isEnabled());
    }

    @Test
    public void bookmarkTappedTwiceIsAddedThenRemoved() throws Exception {
        bindServices(PlayerServicePlus.class);
        DataBaseManager db = DataBaseManager.Instance(RuntimeEnvironment.getApplication());
        String page = "https://www.dailymotion.com/video/AvCityNite3";
        DiscoverActivity activity = discover(page);
        showPage(web(activity), page, "City Lights Night Drive");
        View bookmark = activity.findViewById(2131296784);

        // The first tap adds a type 1 row holding the title the page reported, and shows a toast.
        // The second tap deletes that row and shows another toast.
        bookmark.performClick();
        waitFor(() -> true);
        assertEquals("City Lights Night Drive", db.getBrowserItem(page, 1).getTitle());
        assertEquals(List.of(activity.getString(R.hidden_string.n2124633958)), texts(ShadowToast.getLatestToast().getView()));

        bookmark.performClick();
        waitFor(() -> true);
        assertEquals(null, db.getBrowserItem(page, 1));
        assertEquals(List.of(activity.getString(R.hidden_string.n2124633959)), texts(ShadowToast.getLatestToast().getView()));
        // The visit itself stays in the history.
        assertNotNull(db.getBrowserItem(page, 2));
    }

    @Test
    public void searchPagesGoToSearchAndAPageWithoutMediaShowsTheError() throws Exception {
        bindServices(PlayerServicePlus.class);
        // On a results page, the button hands the search_query to SearchResultActivity_New as
        // EXTRA_KEYWORD, decoded from ocean+waves to ocean waves.
        String results = "https://m.youtube.com/results?search_query=ocean+waves";
        DiscoverActivity activity = discover(results);
        showPage(web(activity), results, "ocean waves - YouTube");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(2131296794).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity_New.class.getName(), search.getComponent().getClassName());
        assertEquals("ocean waves", search.getStringExtra("EXTRA_KEYWORD"));

        String empty = "https://www.dailymotion.com/video/NoSuchClip";
        activity = discover(empty);
        showPage(web(activity), empty, "Not found");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(2131296794).performClick();
        // A video page that yields no media shows a SingleDownloadDialog that offers Retry and no
        // Download.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SingleDownloadDialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Retry")));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertFalse(texts(sheet).contains("Download"));
        // Retry parses the page again; the answer is the same.
        tap(sheet, "Retry");
        // Retry disappears while the page is parsed again and comes back when the parse fails
        // again.
        assertFalse(texts(sheet).contains("Retry"));
        assertTrue(waitFor(() -> texts(sheet).contains("Retry")));
    }

    /** Records the app's events. */
    public static class Events {
        /**
         * Event codes in the order they reach the main thread.
         */
        final List<Integer> codes = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(EventBase event) {
            codes.add(event.getCode());
        }
    }

    /** A sign-in page opened to close itself; the site signs the user in on the next page. */
    private <T extends BaseLinkActivity> void signIn(Class<T> type, int webId, int event) throws Exception {
        Events events = new Events();
        // Registered before the page opens so no event is missed, and unregistered at the end so
        // one call does not see the next call's events.
        EventBusManager.register(events);
        String login = "https://accounts.google.com/ServiceLogin?continue=https://m.youtube.com/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("url_extra", login).putExtra("EXTRA_FLAG_AUTO_CLOSE", true);
        T page = Robolectric.buildActivity(type, intent).setup().get();
        LinkWebView web = ((LinkWebviewLayout) page.findViewById(webId)).getWebView();
        showPage(web, login, "Sign in");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The sign-in page itself, with no session cookie, leaves the activity open.
        assertFalse(page.isFinishing());

        // An SID cookie for m.youtube.com, followed by landing on that page, is taken as signed
        // in. The activity then finishes and posts the given event code.
        CookieManager.getInstance().setCookie("https://m.youtube.com/", "SID=signed-in");
        showPage(web, "https://m.youtube.com/", "YouTube");
        assertTrue(waitFor(page::isFinishing));
        assertTrue(events.codes.contains(event));
        EventBusManager.unregister(events);
        // Clearing all cookies lets the next call start signed out again.
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Test
    public void signInPagesCloseThemselvesOnceTheSiteHasSignedTheUserIn() throws Exception {
        bindServices(PlayerServicePlus.class);
        // Opened when a parse needs a login: the waiting search is told to run again.
        signIn(WebLoginDiscoverActivity.class, R.id.webview_discover, 6003);
        // Opened from a stalled download in the library: the download is told to go on.
        signIn(ItemLoginDiscoverActivity.class, R.id.discover_webView, 6004);
    }
}
