package com.brinevan.anyvid.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.SplashActivity;
import com.brinevan.anyvid.dialog.resource.FixScriptDialog;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.view.user.HelpCenterActivity;
import com.brinevan.upgrade.LocalFolderUpgrade;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.decode.NPFog;
import stubserver.ApiContent;
import stubserver.StubServer;

/**
 * The engine's resource pack fetched at the first start (again after a failure) and unpacked;
 * the scripts repaired from the help page.
 */
public class ResourcePackTest extends DownloadsTestBase {

    @Test
    public void packIsFetchedAgainAfterAFailureAndUnpacked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the storage will not let the half-written pack go: the first fetch fails
        File blocked = new File(app.getCacheDir(), "python3.zip.nohttp");
        File stuck = new File(blocked, "stuck");
        assertTrue(blocked.mkdirs() && stuck.createNewFile());
        int reportsBefore = downloadReports();
        startApp();

        // five seconds later the app tries again and reports the failure
        eventually(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return downloadReports() > reportsBefore;
        }, () -> java.util.Arrays.toString(app.getCacheDir().list()) + " reports=" + downloadReports());
        assertTrue(stuck.delete() && blocked.delete());
        // with the storage back, a later try fetches the pack and unpacks its scripts
        File scripts = new File(LocalFolderUpgrade.Instance().getLocalDir(), ".python3");
        assertTrue(waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return new File(scripts, "pack.json").isFile();
        }));
        assertTrue(new File(app.getCacheDir(), "python3.zip").isFile());
        assertTrue(new File(scripts, "sites.json").isFile());
    }

    @Test
    public void helpPageRepairsTheScriptsAndRestartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startApp();
        File sites = new File(new File(LocalFolderUpgrade.Instance().getLocalDir(), ".python3"), "sites.json");
        assertTrue(waitFor(sites::isFile));
        // a damaged script
        assertTrue(sites.delete());

        // the help page's "repair" button (its script calls the page bridge of the app)
        IntentHelper.toHelpCenter(main, LinkApplication.getApplication().makeEntireUrl(2131821114), "Help");
        HelpCenterActivity help = next(main, HelpCenterActivity.class);
        help.onWebJsNotify("web-fix-script", "", null);
        Dialog fix = ShadowDialog.getLatestDialog();
        assertTrue(fix instanceof FixScriptDialog && fix.isShowing());
        View restart = fix.findViewById(NPFog.d(2126205767));
        assertTrue(waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return restart.isShown();
        }));
        assertTrue(texts(fix.getWindow().getDecorView()).toString(), sites.isFile());

        // "restart": the app starts again from its splash screen
        click(restart);
        assertTrue(!fix.isShowing());
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !SplashActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    private static int downloadReports() {
        int n = 0;
        for (ApiContent.Report report : StubServer.api().content().reports()) {
            if (report.kind.equals("download")) {
                n++;
            }
        }
        return n;
    }
}
