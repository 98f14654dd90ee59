/*
 * Drives three in-app web screens (help center, custom web page, web video) under Robolectric.
 * Each test asks the app's router (IntentHelper) to open a screen, reads the started Intent from a
 * shadow, builds the activity from that Intent and then works its LinkWebView. The tests act on
 * the web view in two ways: through its shadow (loaded URL, history, chrome client callbacks) and
 * through JSON messages passed to notifyWebViewCallback as the page's script would send them.
 */
package com.brinevan.anyvid.browser;

import static com.brinevan.anyvid.browser.InAppBrowserTest.finishPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.SplashActivity;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.view.activity.CustomWebActivity;
import com.brinevan.anyvid.view.browser.WebVideoActivity;
import com.brinevan.anyvid.view.user.HelpCenterActivity;
import com.brinevan.anyvid.web.LinkWebView;
import com.brinevan.anyvid.web.LinkWebviewLayout;
import com.brinevan.upgrade.LocalFolderUpgrade;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Help center, custom web page with share, web video. */
public class WebPagesTest extends AppTestBase {

    /**
     * The application context: started() and the restart check read started Intents from its
     * shadow, and toWebVideo is given it as the context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The activity the app's router starts for the last startActivity. */
    private <T extends Activity> T started(Class<T> type) {
        // Takes the next unread start; if nothing was started the Intent is null and the next line
        // throws instead of failing an assert.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen's views, the web layout among them,
        // exist before the test looks them up.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each of the three screens keeps its web view inside the layout with id web_layout; this
     * unwraps the LinkWebView from it.
     */
    private static LinkWebView web(Activity activity) {
        return ((LinkWebviewLayout) activity.findViewById(R.id.web_layout)).getWebView();
    }

    @Test
    public void helpCenterAnswersItsPageCalls() throws Exception {
        // The help page's repair step needs the engine's python3.zip unpacked, so the test waits
        // for it before opening the page.
        MainActivity main = startFromLauncher(MainActivity.class);
        // The engine's resource pack comes down at first start; the page's script repair uses it.
        assertTrue(waitFor(() -> LocalFolderUpgrade.Instance().pyScript(main, "python3.zip")));
        // What Me > Help does.
        String help = LinkApplication.getApplication().makeEntireUrl(2131821114);
        IntentHelper.toHelpCenter(main, help, "Help");
        HelpCenterActivity activity = started(HelpCenterActivity.class);
        LinkWebView web = web(activity);
        assertEquals(help, shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(activity.findViewById(R.id.custom_skin_title)).contains("Help"));
        // Gives the web view's shadow a history entry for the help URL before finishPage reports
        // that page as finished.
        shadowOf(web).pushEntryToHistory(help);
        finishPage(web, help);

        // The page's buttons talk to the app through the mobileNative bridge.
        web.notifyWebViewCallback("{\"key\":\"download-guide\",\"value\":{}}");
        waitFor(() -> true);
        // The download-guide message is expected to bring up the screen's splash_view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_view).getVisibility());

        // A mail-to message carries the link in value.link and should start an ACTION_SENDTO whose
        // data is that exact link.
        web.notifyWebViewCallback("{\"key\":\"mail-to\",\"value\":{\"link\":\"mailto:support@example.org\"}}");
        waitFor(() -> true);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.org", mail.getDataString());

        web.notifyWebViewCallback("{\"key\":\"initVersionInfo\",\"value\":{}}");
        waitFor(() -> true);
        // The app answers initVersionInfo by evaluating a call to window.versionInfo in the page.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("window.versionInfo("));

        // The repair button re-unpacks the engine's scripts, then offers a restart.
        web.notifyWebViewCallback("{\"key\":\"web-fix-script\",\"value\":{}}");
        // The repair runs and then shows a dialog; the test waits until that dialog's text
        // includes Restart.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Restart")));
        View repair = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        InAppBrowserTest.tap(repair, "Restart");
        // Restart starts SplashActivity through the application and finishes the help screen.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customWebPageTakesThePageTitleAndSharesItsLink() throws Exception {
        // An address on the local stub server.
        String promo = "http://127.0.0.1:18080/web/promo/home_top";
        // A "browse" banner opens it from the screen it is on.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Given an activity context, so the start is read from that activity's shadow, not from
        // the application's.
        IntentHelper.toWeb(screen, promo);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        CustomWebActivity activity =
                Robolectric.buildActivity(CustomWebActivity.class, opened).setup().get();
        LinkWebView web = web(activity);
        // Delivers a title through the chrome client as a loaded page would, and the custom title
        // bar must show it.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Spring offer");
        CustomTitleSkinView title = activity.findViewById(R.id.custom_skin_title);
        assertTrue(texts(title).contains("Spring offer"));

        // The title's operate button shares the page: a chooser started for result wraps an
        // ACTION_SEND whose text is the page's URL.
        title.getTitleOperate().performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(promo, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void webVideoGoesFullScreenAndBackClosesIt() throws Exception {
        bindServices(PlayerServicePlus.class);
        String video = "https://m.youtube.com/embed/AvOceanWav2";
        IntentHelper.toWebVideo(app, video);
        WebVideoActivity activity = started(WebVideoActivity.class);
        LinkWebView web = web(activity);
        assertEquals(video, shadowOf(web).getLastLoadedUrl());

        // The page's player asks for full screen, then leaves it.
        boolean[] hidden = {false};
        FrameLayout player = new FrameLayout(activity);
        // The page's player asks for full screen: the custom view must be attached and the screen
        // turned to sensor landscape; the callback only records that it ran.
        shadowOf(web).getWebChromeClient().onShowCustomView(player, () -> hidden[0] = true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(player.isAttachedToWindow());
        // Leaving full screen must call the player's hidden callback.
        shadowOf(web).getWebChromeClient().onHideCustomView();
        assertTrue(hidden[0]);

        // Back restores portrait and closes the screen.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.isFinishing());
    }
}
