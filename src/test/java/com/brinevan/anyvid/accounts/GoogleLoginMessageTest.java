/*
 * Checks that the Google button on the login screen, reached from the Me tab, ends with its dialog
 * closed and a toast whose joined text equals exactly the google_sign_in_unavailable string.
 */
package com.brinevan.anyvid.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Toast;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.view.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A Google sign-in that cannot be made tells the user so. */
public class GoogleLoginMessageTest extends AppTestBase {

    @Test
    public void googleSignInShowsWhyItFailed() throws Exception {
        startApp();
        click(main.findViewById(R.id.main_tab_me));
        clickText(main.findViewById(R.id.mine_view), "Log in");
        LoginActivity login = next(main, LoginActivity.class);

        click(login.findViewById(R.id.iv_google));
        // The latest dialog is the one the tap opened. The toast is read only after it has closed.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no message shown", toast);
        assertEquals(login.getString(R.string.google_sign_in_unavailable), String.join(" ", texts(toast.getView())));
    }
}
