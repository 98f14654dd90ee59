/*
 * Drives the Settings screen from the Me tab through three flows. Download options cover the
 * folder, cache clearing, the default quality and the Pro-only multi-task choice. App options
 * cover the download notification, the overlay-dependent sniffer switch, language and night mode.
 * The third flow is the adult-content switch, which a signed-out user cannot turn on. Each change
 * is checked on screen and in the shared preferences, or on the server's account.
 */
package com.brinevan.anyvid.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;

import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.SplashActivity;
import com.brinevan.anyvid.dialog.AdultCheckDialog;
import com.brinevan.anyvid.dialog.UpgradeProDialog;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.buy.PriceSchemaActivity;
import com.brinevan.anyvid.view.user.LanguageActivity;
import com.brinevan.anyvid.view.user.LoginActivity;
import com.brinevan.anyvid.view.user.SettingActivity;
import com.brinevan.filemanager.folders.FolderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.decode.NPFog;
import stubserver.ApiUser;

public class SettingsTest extends SettingsTestBase {

    private static SettingActivity openSettings(MainActivity main) {
        // Taps the Me tab's setting entry each time and returns a new SettingActivity. A call
        // after logIn therefore reads state as it is after the sign-in.
        tapOnMeTab(main, ME_SETTING);
        return next(main, SettingActivity.class);
    }

    private static boolean checked(Activity a, int id) {
        // The id must name a CompoundButton, such as a switch, or the cast throws.
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadSettingsFromTheMeTab() throws Exception {
        MainActivity main = startFromLauncher(MainActivity.class);
        // A 2048-byte file in the save folder LibraryFileItem gives for 16 sets the cache to a
        // known size. 2048 / 1024 is shown as 2.0KB.
        File cached = new File(LibraryFileItem.getLocalSaveTypeDir(16), "cover.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity settings = openSettings(main);
        List<String> shown = texts(settings.getWindow().getDecorView());
        // Besides the cache size, the expected defaults are the MP3 320k quality label and a task
        // count of 1.
        assertTrue(shown.toString(), shown.contains("MP3 ,320k") && shown.contains("1") && shown.contains("2.0KB"));

        // The folder chooser's choice becomes the download folder.
        settings.findViewById(2131297051).performClick();
        // OK is pressed without picking another folder. Once the choice comes back, the path label
        // starts with "Path:".
        FolderActivity folder = next(settings, FolderActivity.class);
        clickText(folder.getWindow().getDecorView(), folder.getString(android.R.string.ok));
        assertTrue(waitFor(() -> text(settings, R.id.tv_path).startsWith("Path:")));

        // Clearing the cache asks first, then empties it.
        settings.findViewById(2131297041).performClick();
        // The cache is emptied only after the confirmation dialog's button is pressed. After that
        // the size label is empty and the file is gone.
        shownDialog().findViewById(NPFog.d(2126205767)).performClick();
        assertTrue(waitFor(() -> text(settings, R.id.tv_folder_size).isEmpty()));
        assertFalse(cached.exists());

        // A default quality from the quality sheet.
        settings.findViewById(2131297074).performClick();
        // The quality sheet is a DialogFragment tagged selectQuality. The fragment and its dialog
        // must both exist before a button inside it can be clicked.
        assertTrue(waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("selectQuality") != null
                && ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("selectQuality")).getDialog() != null));
        DialogFragment sheet = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("selectQuality");
        sheet.getDialog().findViewById(R.id.rb_video_seven).performClick();
        // Picking rb_video_seven sets the label to "MP4 ,720p" and stores 720p under
        // DEFAULT_QUALITY.
        assertEquals("MP4 ,720p", text(settings, R.id.tv_quality));
        assertEquals("720p", SharedPreferencesUtils.getKey(settings, "DEFAULT_QUALITY"));

        // Several download tasks at once is Pro only: a free user is offered the upgrade.
        settings.findViewById(2131297063).performClick();
        // The dialog's choice is refused for a free user. The upgrade dialog appears, the task
        // label stays 1, and IS_MULTITHREADING stays 0.
        shownDialog().findViewById(NPFog.d(2126206214)).performClick();
        Dialog upgrade = shownDialog();
        assertTrue(upgrade instanceof UpgradeProDialog);
        assertEquals("1", text(settings, R.id.tv_max_download_task));
        assertEquals("0", SharedPreferencesUtils.getKey(settings, "IS_MULTITHREADING"));
        upgrade.findViewById(NPFog.d(2126205752)).performClick();
        assertEquals(PriceSchemaActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appSettingsFromTheMeTab() throws Exception {
        // Overlay drawing starts denied, so the sniffer switch has to go through the permission
        // request below.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = startFromLauncher(MainActivity.class);
        SettingActivity settings = openSettings(main);
        assertEquals("English", text(settings, R.id.tv_language));

        // Download notification.
        assertTrue(checked(settings, R.id.sb_dowload));
        settings.findViewById(R.id.sb_dowload).performClick();
        // Turning the notification switch off stores NOT_DOWNLOAD_NOTIFY under DOWNLOAD_NOTIFY.
        assertEquals("NOT_DOWNLOAD_NOTIFY", SharedPreferencesUtils.getKey(settings, "DOWNLOAD_NOTIFY"));

        // The sniffer needs the overlay permission: the switch stays off until the user allows it.
        settings.findViewById(R.id.sb_sniffer).performClick();
        assertFalse(checked(settings, R.id.sb_sniffer));
        shownDialog().findViewById(NPFog.d(2126205767)).performClick();
        // The dialog's button starts the overlay-permission intent. The permission is granted
        // first and RESULT_OK is delivered after; only then is the switch on and AUTO_POP_PARSE
        // stored.
        Intent ask = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(settings).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(checked(settings, R.id.sb_sniffer));
        assertEquals("AUTO_POP_PARSE", SharedPreferencesUtils.getKey(settings, "AUTO_POP_PARSE"));

        // A new language restarts the app from the splash screen and shows in the settings.
        settings.findViewById(2131297058).performClick();
        LanguageActivity language = next(settings, LanguageActivity.class);
        clickText(language.findViewById(NPFog.d(2126206127)), "Deutsch");
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent clears the task. A fresh launcher start then reads the stored
        // language, so Deutsch appears in new settings.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        SettingActivity again = openSettings(startFromLauncher(MainActivity.class));
        assertEquals("Deutsch", text(again, R.id.tv_language));

        // Night mode switches the skin. Last, as the switch makes AppCompat recreate every live
        // activity, those of earlier tests included, once the main looper runs again.
        again.findViewById(R.id.sb_night_mode).performClick();
        // Each tap flips AppCompat's default night mode and the NIGHT_MODE preference. The second
        // tap sets it back to MODE_NIGHT_NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("NIGHT_MODE", SharedPreferencesUtils.getKey(again, "NIGHT_MODE"));
        again.findViewById(R.id.sb_night_mode).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void adultContentNeedsASignedInUser() throws Exception {
        MainActivity main = startFromLauncher(MainActivity.class);
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.sb_adult_content).performClick();
        // Signed out, the tap shows AdultCheckDialog and the switch stays off. The dialog's button
        // opens LoginActivity.
        assertTrue(waitFor(() -> shownDialog() instanceof AdultCheckDialog));
        assertFalse(checked(settings, R.id.sb_adult_content));
        Dialog prompt = shownDialog();
        assertTrue(prompt instanceof AdultCheckDialog);
        prompt.findViewById(NPFog.d(2126205752)).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Signed in, the switch is kept by the server.
        ApiUser user = account("adult.switch@example.com", "secret1");
        logIn(main, "adult.switch@example.com", "secret1");
        SettingActivity signedIn = openSettings(main);
        signedIn.findViewById(R.id.sb_adult_content).performClick();
        // The tap must reach the server, where home_adult becomes "1". The following wait ignores
        // its result and gives the screen time to settle before the switch is read.
        assertTrue(waitFor(() -> "1".equals(user.switchValue("home_adult"))));
        waitFor(() -> false);
        assertTrue(checked(signedIn, R.id.sb_adult_content));
        assertFalse(shownDialog() instanceof AdultCheckDialog);
    }
}
