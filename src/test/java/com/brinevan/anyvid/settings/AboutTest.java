/*
 * Drives the About screen reached from the Me tab. It checks the shown version, follows the terms
 * link to a view intent whose URL is then opened, and taps Check for updates twice: once while the
 * server offers the installed version, and once after the server's version is raised. It reads the
 * update page's texts each time. The server's content object outlives the test, so its version
 * fields are put back afterwards.
 */
package com.brinevan.anyvid.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.update.CustomsUpdateActivity;
import com.brinevan.anyvid.view.user.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import stubserver.ApiContent;
import stubserver.StubServer;

public class AboutTest extends SettingsTestBase {

    /** Taps Check for updates and opens the update page the app starts. */
    private static List<String> checkForUpdates(AboutActivity about) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        about.findViewById(R.id.mTvCheckUpdate).performClick();
        Intent[] started = new Intent[1];
        // Polls the app's started-activity queue until an intent names CustomsUpdateActivity. The
        // one-element array carries the matched intent out of the lambda. Each poll takes an
        // intent off the queue, so intents started earlier are passed over. The page is then built
        // by Robolectric from that intent, and its texts are read from its decor view.
        assertTrue(waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(CustomsUpdateActivity.class.getName())));
        CustomsUpdateActivity page = Robolectric.buildActivity(CustomsUpdateActivity.class, started[0]).setup().get();
        return texts(page.getWindow().getDecorView());
    }

    @Test
    public void aboutChecksForUpdates() throws Exception {
        MainActivity main = startFromLauncher(MainActivity.class);
        tapOnMeTab(main, ME_ABOUT);
        AboutActivity about = next(main, AboutActivity.class);
        assertTrue(texts(about.getWindow().getDecorView()).toString().contains("1.0"));

        // the terms link opens the terms page in the browser
        TextView terms = about.findViewById(R.id.mTvTearmsUse);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        // The span's click starts an ACTION_VIEW intent. Its data string is opened with
        // HttpURLConnection and must answer 200.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(200, ((HttpURLConnection) new URL(view.getDataString()).openConnection()).getResponseCode());

        // The server offers the installed version: the page says it is the latest.
        List<String> page = checkForUpdates(about);
        assertTrue(page.toString(), page.contains(about.getString(R.string.latest_version)));

        ApiContent content = StubServer.api().content();
        // Raising the server's versionCode to 2 makes the page show the new-version string, "v"
        // plus the name, and the notes taken from the same content object.
        content.versionCode = 2;
        content.versionName = "2.0";
        try {
            page = checkForUpdates(about);
            assertTrue(page.toString(), page.contains(about.getString(R.string.new_version_available)));
            assertTrue(page.contains("v2.0") && page.contains(content.versionNotes));
        } finally {
            // Restored in finally, even when an assertion above fails. Without this, later tests
            // would be offered version 2.0.
            content.versionCode = 1;
            content.versionName = "1.0";
        }
    }
}
