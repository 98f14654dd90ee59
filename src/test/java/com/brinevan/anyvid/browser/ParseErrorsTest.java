package com.brinevan.anyvid.browser;

import static com.brinevan.anyvid.browser.InAppBrowserTest.discover;
import static com.brinevan.anyvid.browser.InAppBrowserTest.showPage;
import static com.brinevan.anyvid.browser.InAppBrowserTest.tap;
import static com.brinevan.anyvid.browser.InAppBrowserTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.dialog.SingleDownloadDialog;
import com.brinevan.anyvid.dialog.resource.FixScriptDialog;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.view.browser.DiscoverActivity;
import com.brinevan.anyvid.view.browser.SitesDiscoverActivity;
import com.brinevan.anyvid.view.browser.WebLoginDiscoverActivity;
import com.brinevan.anyvid.web.LinkWebView;
import com.brinevan.anyvid.web.LinkWebviewLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * What the browser's download card does when the page's parse fails: a broken parse script
 * (the site's code 20002) leads to the script repair, a page that needs a sign-in (10003) to the
 * site's sign-in page, which closes itself once signed in.
 */
public class ParseErrorsTest extends AppTestBase {

    /** A clip whose page the engine's parse script cannot read. */
    private static final String BROKEN = "https://www.dailymotion.com/video/AvFerryTl13";
    /** An age-restricted video: its formats only for a signed-in visitor. */
    private static final String RESTRICTED = "https://m.youtube.com/watch?v=AvStuntRl12";
    private static final String SIGN_IN = "https://accounts.google.com/ServiceLogin?continue=https://m.youtube.com/";

    @After
    public void signOut() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** The page at url in DiscoverActivity, its download card tapped. */
    private static DiscoverActivity tapCard(String url) {
        DiscoverActivity browser = discover(url);
        showPage(web(browser), url, "page");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        browser.findViewById(2131296794).performClick();
        return browser;
    }

    /** The next activity the given one starts, once it has started one. */
    private static Intent nextStarted(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        return next[0];
    }

    @Test
    public void brokenParseScriptLeadsToTheScriptRepair() throws Exception {
        bindServices(PlayerServicePlus.class);
        DiscoverActivity browser = tapCard(BROKEN);
        String retry = browser.getString(R.hidden_string.n2124633725);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SingleDownloadDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(retry)));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(sheet).contains(browser.getString(R.hidden_string.n2124633148)));

        // the retry does not parse again: it repairs the scripts
        tap(sheet, retry);
        Dialog fix = ShadowDialog.getLatestDialog();
        assertTrue(fix instanceof FixScriptDialog && fix.isShowing());
    }

    @Test
    public void pageThatNeedsASignInOpensTheSignInPageAndThenParses() throws Exception {
        bindServices(PlayerServicePlus.class);
        // DiscoverActivity: the site's sign-in page, to close itself once signed in
        Intent login = nextStarted(tapCard(RESTRICTED));
        assertEquals(WebLoginDiscoverActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(SIGN_IN, login.getStringExtra("url_extra"));
        assertTrue(login.getBooleanExtra("EXTRA_FLAG_AUTO_CLOSE", false));

        // a site tile's browser (SitesDiscoverActivity) opens the sign-in page in DiscoverActivity
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), SitesDiscoverActivity.class)
                .putExtra("url_extra", RESTRICTED);
        SitesDiscoverActivity site = Robolectric.buildActivity(SitesDiscoverActivity.class, tile).setup().get();
        LinkWebView siteWeb = ((LinkWebviewLayout) site.findViewById(R.id.linkWebViewLayout)).getWebView();
        showPage(siteWeb, RESTRICTED, "Rooftop Stunt Reel - YouTube");
        View card = site.findViewById(R.id.card_download);
        assertTrue(waitFor(card::isEnabled));
        site.findViewById(R.id.l_download_discover).performClick();
        Intent opened = nextStarted(site);
        assertEquals(DiscoverActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(SIGN_IN, opened.getStringExtra("url_extra"));
        assertTrue(opened.getBooleanExtra("EXTRA_FLAG_AUTO_CLOSE", false));

        // signed in there, the page closes itself; the card then gives the video's formats
        DiscoverActivity signIn = Robolectric.buildActivity(DiscoverActivity.class, opened).setup().get();
        showPage(web(signIn), SIGN_IN, "Sign in");
        CookieManager.getInstance().setCookie("https://m.youtube.com/", "SID=signed-in");
        showPage(web(signIn), "https://m.youtube.com/", "YouTube");
        assertTrue(waitFor(signIn::isFinishing));
        assertTrue(waitFor(card::isEnabled));
        site.findViewById(R.id.l_download_discover).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SingleDownloadDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("360p")));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Rooftop Stunt Reel"));
    }
}
