package com.brinevan.anyvid.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.MidLayoutViewPlus;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.dialog.DownloadSettingDialog;
import com.brinevan.anyvid.dialog.LibraryOptionDialog;
import com.brinevan.anyvid.dialog.SelectDownloadTaskDialog;
import com.brinevan.anyvid.dialog.TaskUpgradeProDialog;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.user.SettingActivity;
import com.brinevan.filemanager.folders.FolderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.decode.NPFog;
import stubserver.StubServer;

/**
 * Download settings from the library (default quality, download folder, task count, which is
 * Pro only) and the download notification switch of the app settings; the next download made with
 * them.
 */
public class DownloadSettingsTest extends DownloadsTestBase {

    @Test
    public void qualityFolderAndTaskCountSetTheNextDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startApp();
        StubServer.site().setRate(32 * 1024);
        downloadFromLink("https://www.youtube.com/watch?v=AvCatJump04", "360p");
        RecyclerView list = openDownloads();

        // the queue's "Settings": default quality 720p
        assertTrue(waitFor(() -> find(list, "Settings") != null));
        clickText(list, "Settings");
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof DownloadSettingDialog && settings.isShowing());
        clickText(settings.getWindow().getDecorView(), "Default quality");
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("selectQuality") != null));
        DialogFragment quality = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("selectQuality");
        assertTrue(waitFor(() -> quality.getDialog() != null && quality.getDialog().isShowing()));
        clickText(quality.getDialog().getWindow().getDecorView(), "720p");
        assertEquals("720p", SharedPreferencesUtils.getKey(app, "DEFAULT_QUALITY"));

        // ... and a new download folder on the shared storage, from the library title's Menu
        View library = MidLayoutViewPlus.Instance().getLibraryView();
        File chosen = new File(Environment.getExternalStorageDirectory(), "MyDownloads");
        assertTrue(chosen.mkdirs());
        click(library.findViewById(R.id.tv_menu));
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof LibraryOptionDialog && options.isShowing());
        assertTrue(texts(options.getWindow().getDecorView()).contains("720p"));
        click(options.findViewById(NPFog.d(2126206205)));
        chooseFolder(next(main, FolderActivity.class), chosen);
        eventually(() -> (chosen.getAbsolutePath() + File.separator).equals(DataBaseManager.Instance(app).getBackUpLocation()),
                () -> chosen + " / " + DataBaseManager.Instance(app).getCurlocation());
        clickText(list, "Settings");
        View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(shown).toString(), texts(shown).contains("Path:" + chosen.getAbsolutePath() + File.separator));
        assertTrue(texts(shown).contains("720p"));
        ShadowDialog.getLatestDialog().dismiss();

        // several tasks at once are for Pro users: a free user is offered the upgrade instead
        click(library.findViewById(R.id.tv_menu));
        click(ShadowDialog.getLatestDialog().findViewById(NPFog.d(2126206207)));
        Dialog tasks = ShadowDialog.getLatestDialog();
        assertTrue(tasks instanceof SelectDownloadTaskDialog);
        click(find(tasks.getWindow().getDecorView(), "Several tasks at once (Pro)"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TaskUpgradeProDialog);
        assertEquals("0", SharedPreferencesUtils.getKey(app, "IS_MULTITHREADING"));
        assertTrue(texts(library).contains("1"));
        ShadowDialog.getLatestDialog().dismiss();

        // download notifications off in the app's settings (Me tab, Settings)
        click(main.findViewById(R.id.main_tab_me));
        click(main.findViewById(NPFog.d(2126205808)));
        SettingActivity appSettings = next(main, SettingActivity.class);
        CompoundButton notify = appSettings.findViewById(R.id.sb_dowload);
        assertTrue(notify.isChecked());
        click(notify);
        assertEquals("NOT_DOWNLOAD_NOTIFY", SharedPreferencesUtils.getKey(app, "DOWNLOAD_NOTIFY"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int notified = shadowOf(notifications).getAllNotifications().size();

        // the next format dialog has 720p chosen already; the file goes to the new folder
        StubServer.site().setRate(0);
        View dialog = openFormats("https://www.youtube.com/watch?v=AvCatJump04", "720p");
        assertEquals(R.drawable.check_pink, shadowOf(checkOf(find(dialog, "720p")).getDrawable()).getCreatedFromResId());
        clickText(dialog, "Download");
        assertTrue(waitFor(() -> cat720p() != null));
        DataBaseManager.LibraryItem item = cat720p();
        File file = new File(new LibraryFileItem(item).getFileAbsolutePath());
        assertEquals(new File(chosen, "Video"), file.getParentFile());
        // the 720p video with its audio part joined in (an 8-byte box header and the 96044-byte track)
        assertEquals(96 * 1024 * 6 + 8 + 96044, file.length());
        // ... and no notification tells of it
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(notified, shadowOf(notifications).getAllNotifications().size());
    }

    /**
     * An audio default chosen in the library title's Menu is preselected in the format dialog,
     * whose notes are lower case; "Change" there moves this download to the folder picked.
     */
    @Test
    public void audioDefaultIsPreselectedAndChangeMovesThisDownload() throws Exception {
        startApp();
        openDownloads();
        click(MidLayoutViewPlus.Instance().getLibraryView().findViewById(R.id.tv_menu));
        click(ShadowDialog.getLatestDialog().findViewById(NPFog.d(2126206206)));
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("selectQuality") != null));
        DialogFragment quality = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("selectQuality");
        assertTrue(waitFor(() -> quality.getDialog() != null && quality.getDialog().isShowing()));
        clickText(quality.getDialog().getWindow().getDecorView(), "192K");

        View dialog = openFormats("https://soundcloud.com/anyvid-demo/AvPianoA440", "192k");
        assertEquals(R.drawable.check_pink, shadowOf(checkOf(find(dialog, "192k")).getDrawable()).getCreatedFromResId());

        File chosen = new File(Environment.getExternalStorageDirectory(), "Songs");
        assertTrue(chosen.mkdirs());
        clickText(dialog, "Change");
        chooseFolder(next(main, FolderActivity.class), chosen);
        clickText(dialog, "Download");
        assertTrue(waitFor(() -> libraryItem("Piano Tone A440") != null));
        File file = new File(new LibraryFileItem(libraryItem("Piano Tone A440")).getFileAbsolutePath());
        assertEquals(new File(chosen, "Music"), file.getParentFile());
    }

    /** The library's "Cat Jumps onto the Shelf" at 720p, or null. */
    private static DataBaseManager.LibraryItem cat720p() {
        for (DataBaseManager.LibraryItem item : DataBaseManager.Instance(RuntimeEnvironment.getApplication())
                .getAllLibraryItems(4, false)) {
            if (item.mShowname.startsWith("Cat Jumps") && item.mLocation == 2 && "720p".equals(item.mVideoQuality)) {
                return item;
            }
        }
        return null;
    }

    /** The check mark of the format row that shows this view. */
    private static ImageView checkOf(View view) {
        while (view.findViewById(R.id.check_view) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.check_view);
    }

    /** In the folder chooser: up from the current folder to one that holds folder, down into it, OK. */
    private static void chooseFolder(FolderActivity folders, File folder) throws Exception {
        View chooser = folders.getWindow().getDecorView();
        while (!(folder.getAbsolutePath() + File.separator).startsWith(shownFolder(chooser) + File.separator)) {
            pick(chooser, "..");
        }
        String rest = folder.getAbsolutePath().substring(shownFolder(chooser).length());
        for (String name : rest.split(File.separator)) {
            if (!name.isEmpty()) {
                pick(chooser, name + File.separator);
            }
        }
        clickText(chooser, "OK");
    }

    /** Taps the folder chooser's entry with this name. */
    private static void pick(View chooser, String name) throws Exception {
        ListView folders = listIn(chooser);
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if (name.equals(folders.getAdapter().getItem(i))) {
                folders.performItemClick(null, i, i);
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no folder " + name + " in " + texts(chooser));
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The folder the chooser shows (its path line), without a trailing separator. */
    private static String shownFolder(View chooser) {
        String path = texts(chooser).get(0);
        return path.endsWith(File.separator) ? path.substring(0, path.length() - 1) : path;
    }
}
