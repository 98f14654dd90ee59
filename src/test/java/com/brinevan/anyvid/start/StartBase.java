package com.brinevan.anyvid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The first start as a user goes through it: the launcher opens the main screen, which asks for
 * all-files access; the user agrees and allows it on the system settings screen, then returns.
 */
abstract class StartBase extends AppTestBase {

    protected MainActivity firstStart() {
        setAllFilesAccess(false);
        MainActivity main = startFromLauncher(MainActivity.class);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // the dialog's OK button
        ask.findViewById(R.hidden_id.n2126205767).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        setAllFilesAccess(true);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        return main;
    }
}
