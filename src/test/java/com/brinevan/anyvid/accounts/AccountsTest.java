/*
 * Drives the account flows of the Me tab under Robolectric, and checks both the views and the
 * records StubServer holds. Each test starts MainActivity from the launcher, opens the Me tab and
 * moves through the login, sign-up, account-setting, purchase and sharing screens. A screen
 * started by an activity is not opened on its own: follow takes the intent the previous activity
 * started, builds the next activity from it and keeps its controller so close can destroy it
 * later. register creates accounts over HTTP before the app uses them. tap and find reach controls
 * by their shown text, so a changed label fails a test just as changed behaviour does.
 */
package com.brinevan.anyvid.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.dialog.GetStartDialog;
import com.brinevan.anyvid.dialog.LoadingDialog;
import com.brinevan.anyvid.dialog.MessageDialog;
import com.brinevan.anyvid.dialog.SetPasswordDialog;
import com.brinevan.anyvid.dialog.VerifyEmailDialog;
import com.brinevan.anyvid.dialog.coupon.CouponDialog;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.buy.PriceSchemaActivity;
import com.brinevan.anyvid.view.buy.PurchaseActivity;
import com.brinevan.anyvid.view.user.AccountSettingActivity;
import com.brinevan.anyvid.view.user.ChangeEmailActivity;
import com.brinevan.anyvid.view.user.ChangePasswordActivity;
import com.brinevan.anyvid.view.user.LoginActivity;
import com.brinevan.anyvid.view.user.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.ApiAccounts.Mail;
import stubserver.ApiUser;
import stubserver.StubServer;

/**
 * Accounts, Pro purchase and sharing, from the Me tab of the app started at its
 * launcher, against the stand-in API server.
 */
public class AccountsTest extends AppTestBase {

    /**
     * Controllers of the activities built by follow, keyed by the activity itself, so close can
     * run pause, stop and destroy on one that has finished.
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    private MainActivity main;
    private View me;
    private String email;

    @Before
    public void openMeTab() {
        email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        main = startFromLauncher(MainActivity.class);
        main.findViewById(R.id.main_tab_me).performClick();
        me = main.findViewById(R.id.mine_view);
        // Every test begins signed out; helpers such as loginScreen depend on the Me tab offering
        // Log in.
        assertTrue(texts(me).contains("Log in"));
    }

    @Test
    public void signUpFromMeTab() throws Exception {
        SignUpActivity signUp = signUpScreen();
        fill(signUp, R.id.et_email, email);
        fill(signUp, R.id.et_username, "Ann");
        fill(signUp, R.id.et_password, "secret1");
        tap(signUp, "Sign up", R.id.btn_registor);

        // The sign-up screen finishing is the sign that registration went through. The checks then
        // read the account back from StubServer and look for the name and email in the Me tab,
        // which was captured in setup and is updated in place.
        assertTrue(waitFor(signUp::isFinishing));
        assertTrue(StubServer.api().accounts().byEmail(email).checkPassword("secret1"));
        assertTrue(texts(me).contains("Ann"));
        assertTrue(texts(me).contains(email));
        assertFalse(texts(me).contains("Log in"));
    }

    @Test
    public void logInFromMeTab() throws Exception {
        logIn();
        assertTrue(texts(me).contains("Ann"));
        assertTrue(texts(me).contains(email));

        // After logging out, the login screen offers the email and the remembered password.
        tap(accountScreen(), "Log out", R.id.mFlLogout);
        LoginActivity login = loginScreen();
        assertEquals(email, ((EditText) login.findViewById(R.id.edit_email)).getText().toString());
        assertEquals("secret1", ((EditText) login.findViewById(R.id.edit_password)).getText().toString());

        // Logged in with "remember" off, the password is not kept: once "remember" is on again,
        // the next login screen offers none.
        login.findViewById(R.id.tv_remember).performClick();
        tap(login, "Log in", R.id.btn_login);
        assertTrue(waitFor(login::isFinishing));
        tap(accountScreen(), "Log out", R.id.mFlLogout);
        // loginScreen taps Log in on the Me tab again and follows the newest started activity.
        // Remember is switched back on before the password field is read.
        loginScreen().findViewById(R.id.tv_remember).performClick();
        assertEquals("", ((EditText) loginScreen().findViewById(R.id.edit_password)).getText().toString());
    }

    @Test
    public void forgotPasswordSendsResetMail() throws Exception {
        // The account is registered straight on the server, so the reset needs no earlier login in
        // the app.
        register(email, "Ann", "secret1");
        LoginActivity login = loginScreen();
        tap(login, "Forgot password?", R.id.tv_forget_password);
        Dialog forget = shownDialog();
        // The reset dialog's only field that matters is the first EditText in its view tree.
        // findEdit returns it even if it is hidden.
        findEdit(forget.getWindow().getDecorView()).setText(email);
        tap(forget.getWindow().getDecorView(), "n2124633306");

        assertTrue(waitFor(() -> shownDialog() instanceof MessageDialog));
        assertTrue(texts(shownDialog().getWindow().getDecorView()).toString().contains(email));
        // The reset mail is read back from StubServer's record of sent mail, the most recent one,
        // and must be addressed to this test's email.
        Mail mail = lastMail();
        assertEquals(email, mail.to);
        assertTrue(mail.link.contains("/password/reset"));
    }

    @Test
    public void googleLoginReportsFailure() throws Exception {
        LoginActivity login = loginScreen();
        tap(login, "Google", R.id.iv_google);
        // The LoadingDialog is on screen straight after the tap. The test then waits until no
        // dialog is showing and checks that the login screen stayed open with no user stored.
        assertTrue(shownDialog() instanceof LoadingDialog);

        assertTrue(waitFor(() -> shownDialog() == null));
        assertFalse(login.isFinishing());
        assertNull(LinkApplication.getApplication().getUserInfo());
    }

    @Test
    public void verifyEmailFromAccountScreen() throws Exception {
        logIn();
        AccountSettingActivity account = accountScreen();
        TextView tip = account.findViewById(R.id.mTvTip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        Spanned text = (Spanned) tip.getText();
        // The tip holds a ClickableSpan. Calling onClick on the first span has the same effect as
        // tapping the linked words.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tip);
        assertTrue(waitFor(() -> shownDialog() instanceof VerifyEmailDialog));

        // The user opens the link of the mail, then taps Verify.
        assertEquals(200, ((HttpURLConnection) new URL(lastMail().link).openConnection()).getResponseCode());
        // Verify is tapped only after the mail's link has answered 200.
        tap(shownDialog().getWindow().getDecorView(), "Verify");

        // Success shows in two places: the tip under the account goes GONE, and the application's
        // cached user reports isIs_check.
        assertTrue(waitFor(() -> tip.getVisibility() == View.GONE));
        assertTrue(LinkApplication.getApplication().getUserInfo().isIs_check());
    }

    @Test
    public void changePasswordFromAccountScreen() throws Exception {
        logIn();
        AccountSettingActivity account = accountScreen();
        account.findViewById(R.id.mLlSetPassword).performClick();
        // follow must come after the click, because it reads the intent the click made
        // AccountSettingActivity start.
        ChangePasswordActivity change = follow(account, ChangePasswordActivity.class);
        // edit_1 takes the current password; edit_2 and edit_3 take the new one twice.
        fill(change, R.id.edit_1, "secret1");
        fill(change, R.id.edit_2, "better22");
        fill(change, R.id.edit_3, "better22");
        tap(change, "Save", R.id.set_save_btn);

        assertTrue(waitFor(change::isFinishing));
        // The server's copy is checked, not the app's: the new password must match and the old one
        // must no longer match.
        ApiUser user = StubServer.api().accounts().byEmail(email);
        assertTrue(user.checkPassword("better22"));
        assertFalse(user.checkPassword("secret1"));
    }

    @Test
    public void changeEmailFromAccountScreen() throws Exception {
        logIn();
        AccountSettingActivity account = accountScreen();
        // The email row shows the current address as its label, so tap first checks that the row
        // reads this test's email.
        tap(account, email, R.id.mTvEmail);
        ChangeEmailActivity change = follow(account, ChangeEmailActivity.class);
        String newEmail = "new-" + email;
        fill(change, R.id.edit_change_email2, newEmail);
        // The new address is confirmed with the account password, not with a code.
        fill(change, R.id.edit_change_email3, "secret1");
        tap(change, "Save", R.id.submit_login);

        assertTrue(waitFor(change::isFinishing));
        assertEquals(newEmail, LinkApplication.getApplication().getUserInfo().getEmail());
        assertNotNull(StubServer.api().accounts().byEmail(newEmail));
        // The Me tab view captured in setup now shows the new address.
        assertTrue(texts(me).contains(newEmail));
    }

    @Test
    public void logOutClearsTheUser() throws Exception {
        logIn();
        AccountSettingActivity account = accountScreen();
        tap(account, "Log out", R.id.mFlLogout);

        // Log out finishes the account screen at once, with no wait. It clears the in-memory user
        // and empties the USER_INFO and HOME_DATA_ID preferences, and the Me tab goes back to its
        // Log in state.
        assertTrue(account.isFinishing());
        assertNull(LinkApplication.getApplication().getUserInfo());
        assertEquals("", SharedPreferencesUtils.getKey(main, "USER_INFO"));
        assertEquals("", SharedPreferencesUtils.getKey(main, "HOME_DATA_ID"));
        assertTrue(texts(me).contains("Log in"));
        assertFalse(texts(me).contains(email));
    }

    @Test
    public void buyProStaysUnpaidUntilTheServerSaysPro() throws Exception {
        logIn();
        // This tap form searches the whole Me tab for the exact text, then clicks the nearest
        // ancestor with a click listener.
        tap(me, "Upgrade to Pro");
        PriceSchemaActivity price = follow(main, PriceSchemaActivity.class);
        tap(price, "Buy now", R.id.tv_buy_now);
        PurchaseActivity checkout = follow(price, PurchaseActivity.class);
        // Checkout is a web page. PurchaseActivity receives the activation host plus /web/checkout
        // as url_extra, and order parameters in EXTRA_PARAMS that include 748376.
        assertEquals(main.getString(R.string.https_activation) + "/web/checkout", checkout.getIntent().getStringExtra("url_extra"));
        assertTrue(checkout.getIntent().getStringExtra("EXTRA_PARAMS").contains("748376"));
        // The checkout page closes without a payment.
        checkout.onWebJsNotify("close-page", "{}", null);
        // close-page lets the page finish the activity. close then destroys it through its saved
        // controller, as the system would.
        close(checkout);
        // The cached user is kept by reference. A different UserEntity instance after resume shows
        // that the user was loaded again, even if nothing in it changed.
        UserEntity before = LinkApplication.getApplication().getUserInfo();
        // resume pauses and resumes MainActivity through the instrumentation, as a return from
        // checkout would, without stopping it.
        resume(main);
        assertTrue(waitFor(() -> LinkApplication.getApplication().getUserInfo() != before));
        assertFalse(LinkApplication.getApplication().isPro());
        // texts returns whole view texts, so they are joined into one string to look for the
        // substring /5 inside a usage count. A non-Pro user sees such a count; a Pro user does
        // not.
        assertTrue(String.join(" ", texts(me)).contains("/5"));

        // Only the server makes a user Pro; the app shows it once it fetches the user again.
        StubServer.api().accounts().byEmail(email).pro = true;
        resume(main);
        assertTrue(waitFor(() -> LinkApplication.getApplication().isPro()));
        assertTrue(texts(me).contains(email));
        assertFalse(String.join(" ", texts(me)).contains("/5"));
    }

    @Test
    public void accountIsCompletedAfterAGuestPurchase() throws Exception {
        // A guest checkout stores the order GUID it sends with the order.
        tap(me, "Upgrade to Pro");
        PriceSchemaActivity price = follow(main, PriceSchemaActivity.class);
        tap(price, "Buy now", R.id.tv_buy_now);
        // After Buy now, a guest has a non-empty order GUID held by the application.
        String guid = LinkApplication.getApplication().getGuid();
        assertFalse(guid.isEmpty());
        // The payment service tells the server: an account for the order, Pro, password still to set.
        ApiUser buyer = register(email, "Ann", "temporary1");
        // Together these fields make the server's account match the guest order with this GUID:
        // Pro, with a pending order notice and a password still to be set.
        buyer.orderGuid = guid;
        buyer.pro = true;
        buyer.orderNotice = true;
        buyer.pwdType = "password";

        // Resuming MainActivity is what lets the app look up the order. Here the lookup ends in
        // SetPasswordDialog.
        resume(main);
        assertTrue(waitFor(() -> shownDialog() instanceof SetPasswordDialog));
        Dialog setPassword = shownDialog();
        fill(setPassword, R.id.edit_2, "mypass77");
        tap(setPassword.getWindow().getDecorView(), "Done");
        // The dialog closes only after the new password is saved, and the server's account must
        // now accept it.
        assertTrue(waitFor(() -> !setPassword.isShowing()));
        assertTrue(buyer.checkPassword("mypass77"));

        // The next dialog still showing is GetStartDialog. After Get started the app is signed in
        // as the buyer, is Pro, and the GUID preference is empty.
        Dialog getStart = shownDialog();
        assertTrue(getStart instanceof GetStartDialog);
        tap(getStart.getWindow().getDecorView(), "Get started");
        assertTrue(LinkApplication.getApplication().isPro());
        assertEquals(email, LinkApplication.getApplication().getUserInfo().getEmail());
        assertEquals("", SharedPreferencesUtils.getKey(main, "GUID"));
        assertTrue(texts(me).contains(email));
    }

    @Test
    public void shareTheAppGivesACoupon() throws Exception {
        tap(me, "Share");
        // Share starts a chooser for result. The text offered to other apps is in the Intent
        // carried as EXTRA_INTENT inside it.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("n2124634068", share.getStringExtra(Intent.EXTRA_TEXT));
        // Delivering RESULT_OK as the chooser's result is what brings up the coupon dialog.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);

        Dialog coupon = shownDialog();
        assertTrue(coupon instanceof CouponDialog);
        List<String> shown = texts(coupon.getWindow().getDecorView());
        assertTrue(shown.contains("SHARING"));
        assertTrue(shown.contains("20%"));
        tap(coupon.getWindow().getDecorView(), "n2124633859");
        PriceSchemaActivity price = follow(main, PriceSchemaActivity.class);
        // The coupon button opens PriceSchemaActivity with the coupon code itself, SHARING, as
        // EXTRA_PARAMS.
        assertEquals("SHARING", price.getIntent().getStringExtra("EXTRA_PARAMS"));
    }

    // ---- rules ----

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        register(email, "Ann", "secret1");
        LoginActivity login = loginScreen();
        fill(login, R.id.edit_email, email);
        fill(login, R.id.edit_password, "secret2");
        tap(login, "Log in", R.id.btn_login);

        // A refused login is reported only as a toast, so the test waits for one and then reads
        // its text. The screen stays open and no user is stored.
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("Incorrect password."));
        assertFalse(login.isFinishing());
        assertNull(LinkApplication.getApplication().getUserInfo());
    }

    @Test
    public void takenEmailIsRefused() throws Exception {
        register(email, "Ann", "secret1");
        SignUpActivity signUp = signUpScreen();
        fill(signUp, R.id.et_email, email);
        fill(signUp, R.id.et_username, "Other");
        fill(signUp, R.id.et_password, "secret9");
        tap(signUp, "Sign up", R.id.btn_registor);

        TextView tip = signUp.findViewById(R.id.tv_tip_email);
        // A taken address is reported under the email field after the server answers, and the
        // existing account keeps its old password.
        assertTrue(waitFor(() -> tip.getVisibility() == View.VISIBLE));
        assertEquals("This email is already registered.", tip.getText().toString());
        assertFalse(signUp.isFinishing());
        assertTrue(StubServer.api().accounts().byEmail(email).checkPassword("secret1"));

        // Changing the email of a signed-in account to a taken one is refused as well.
        String other = "other-" + email;
        register(other, "Bob", "secret2");
        logInAs(other, "secret2");
        AccountSettingActivity account = accountScreen();
        tap(account, other, R.id.mTvEmail);
        ChangeEmailActivity change = follow(account, ChangeEmailActivity.class);
        fill(change, R.id.edit_change_email2, email);
        fill(change, R.id.edit_change_email3, "secret2");
        tap(change, "Save", R.id.submit_login);
        // On the change-email screen the message is searched for anywhere in the window, not in a
        // known field.
        assertTrue(waitFor(() -> texts(change.getWindow().getDecorView()).contains("This email is already registered.")));
        assertFalse(change.isFinishing());
        // The signed-in account still has its own address on the server.
        assertEquals(other, StubServer.api().accounts().byEmail(other).email);
    }

    @Test
    public void passwordUnderSixCharactersIsRefused() throws Exception {
        SignUpActivity signUp = signUpScreen();
        fill(signUp, R.id.et_email, email);
        fill(signUp, R.id.et_username, "Ann");
        fill(signUp, R.id.et_password, "12345");
        tap(signUp, "Sign up", R.id.btn_registor);

        TextView tip = signUp.findViewById(R.id.tv_tip_password);
        // No wait is needed: the tip is already visible right after the tap, and no account was
        // created. Five characters fails the six-character minimum before any request.
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("n2124633650", tip.getText().toString());
        assertNull(StubServer.api().accounts().byEmail(email));

        // A new password under six characters is refused on the change-password screen too.
        register(email, "Ann", "secret1");
        logInAs(email, "secret1");
        AccountSettingActivity account = accountScreen();
        account.findViewById(R.id.mLlSetPassword).performClick();
        ChangePasswordActivity change = follow(account, ChangePasswordActivity.class);
        fill(change, R.id.edit_1, "secret1");
        fill(change, R.id.edit_2, "short");
        fill(change, R.id.edit_3, "short");
        tap(change, "Save", R.id.set_save_btn);
        // The same message appears under the new-password field, the screen stays open, and the
        // server password is unchanged.
        assertEquals("n2124633650", ((TextView) change.findViewById(R.id.set_edit_tip2)).getText().toString());
        assertFalse(change.isFinishing());
        assertTrue(StubServer.api().accounts().byEmail(email).checkPassword("secret1"));
    }

    // ---- steps ----

    private LoginActivity loginScreen() {
        // Needs a signed-out Me tab that offers Log in. It returns the LoginActivity that
        // MainActivity started.
        tap(me, "Log in");
        return follow(main, LoginActivity.class);
    }

    /**
     * Goes through the login screen, whose Sign up button starts SignUpActivity.
     */
    private SignUpActivity signUpScreen() {
        LoginActivity login = loginScreen();
        tap(login, "Sign up", R.id.btn_sign);
        return follow(login, SignUpActivity.class);
    }

    /**
     * Registers this test's email with name Ann and password secret1, then signs in through the
     * UI. Several tests assert against exactly these values.
     */
    private void logIn() throws Exception {
        register(email, "Ann", "secret1");
        logInAs(email, "secret1");
    }

    /**
     * Returns only once the login screen has finished, which is how a successful login shows; a
     * refused login fails the assertion.
     */
    private void logInAs(String address, String password) throws Exception {
        LoginActivity login = loginScreen();
        fill(login, R.id.edit_email, address);
        fill(login, R.id.edit_password, password);
        tap(login, "Log in", R.id.btn_login);
        assertTrue(waitFor(login::isFinishing));
    }

    /**
     * Needs a signed-in user, for whom the Me tab shows Account.
     */
    private AccountSettingActivity accountScreen() {
        tap(me, "Account");
        return follow(main, AccountSettingActivity.class);
    }

    /** An account made on the server, as another device would have made it. */
    private static ApiUser register(String address, String name, String password) throws Exception {
        // Posts a form to the register path under the activation URL the app's resources hold. It
        // fails unless the server answers 200, then returns the account StubServer recorded for
        // the address.
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication()
                .getString(R.string.https_activation) + "/register").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "email=" + URLEncoder.encode(address, "UTF-8") + "&password=" + password
                + "&given_name=" + name;
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return StubServer.api().accounts().byEmail(address);
    }

    private static Mail lastMail() {
        // The newest mail is the last element. An empty list makes get throw, so call this only
        // after a mail has been sent.
        List<Mail> mails = StubServer.api().mails();
        return mails.get(mails.size() - 1);
    }

    /** The activity the given one started last, created and shown. */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be followed only once. A null means nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // laid out and its views take clicks.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Lets the system destroy an activity that finished itself. */
    private void close(Activity activity) {
        // Only activities built by follow are in controllers. remove takes the entry out, so an
        // activity is closed at most once.
        controllers.remove(activity).pause().stop().destroy();
    }

    private static void resume(Activity activity) {
        // Runs onPause then onResume on the same activity, as returning to it would.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Taps the view with the given id after checking that it shows the given label. */
    private static void tap(Activity activity, String label, int id) {
        // Checking the label first makes a test fail when the control's text changes, rather than
        // clicking through anyway.
        assertTrue(texts(activity.findViewById(id)).contains(label));
        activity.findViewById(id).performClick();
    }

    /** Taps the shown text, through the nearest view that handles taps. */
    private static void tap(View root, String label) {
        // find returns the first visible TextView whose text equals the label exactly. The loop
        // then climbs parents until it reaches one with a click listener, because the label view
        // itself often has none.
        View view = find(root, label);
        assertNotNull(label, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View root, String label) {
        // A view that is not VISIBLE cuts off its whole subtree, so a label inside a hidden
        // container is never matched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, spanned text included. The match is
        // exact, so a label with more text around it is not matched.
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText findEdit(View root) {
        // Depth first; returns the first EditText whatever its visibility, or null when there is
        // none.
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog shown last that is still showing, or null. */
    private static Dialog shownDialog() {
        // ShadowDialog records shown dialogs in order and keeps them after they close, so the list
        // is scanned from the end for the newest one still showing.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }
}
