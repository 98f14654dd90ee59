package com.brinevan.anyvid.settings;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Toast;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.view.playlist.PlaylistLayoutView;
import com.brinevan.anyvid.view.user.LoginActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.decode.NPFog;
import stubserver.ApiUser;
import stubserver.StubServer;

/** Steps the settings, contact, about and limits tests share. */
abstract class SettingsTestBase extends AppTestBase {

    /** The Me tab rows the tests start from (MeLayoutNeoView's views). */
    static final int ME_SETTING = NPFog.d(2126205808);
    static final int ME_ABOUT = NPFog.d(2126205969);
    static final int ME_LOGIN = NPFog.d(2126205878);

    /** Opens the Me tab and taps one of its rows. */
    static void tapOnMeTab(MainActivity main, int row) {
        main.findViewById(R.id.main_tab_me).performClick();
        main.findViewById(row).performClick();
    }

    /** The dialog shown last, if it is still on screen. */
    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The text of the toast shown last (CustomToast's toasts carry it in their own view). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView()).get(0);
    }

    /** An account on the stand-in server, made the way the sign-up page makes one. */
    static ApiUser account(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/api/register").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + password + "&given_name=Tester")
                    .getBytes(StandardCharsets.UTF_8));
        }
        c.getResponseCode();
        return StubServer.api().accounts().byEmail(email);
    }

    /** Logs in from the Me tab with the login page; returns once the app holds the user. */
    static void logIn(MainActivity main, String email, String password) throws Exception {
        tapOnMeTab(main, ME_LOGIN);
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> LinkApplication.getApplication().getUserInfo() != null);
        // the playlist sync that signing in starts is over before the next step
        waitFor(() -> !PlaylistLayoutView.Instance().isLoading());
    }
}
