/*
 * Covers the library's Music tab with fixture songs created before startApp, so the tab lists them
 * when it first opens. Tapping a row plays the song and posts the player notification. The row
 * menu renames, deletes and shows media info, and a song whose file was removed is refused with a
 * toast. Batch selection deletes the chosen songs and their files. MUSIC_TAB and notificationTexts
 * are also used by the other library tests.
 */
package com.brinevan.anyvid.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.title.BatchSelectTitleView;
import com.brinevan.anyvid.music.MusicNotification;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.view.library.MusicView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.decode.NPFog;

/** The library's Music tab. */
public class MusicLibraryTest extends LibraryTestBase {

    /**
     * Passed to openLibraryTab, which resolves it through NPFog.d before the lookup.
     */
    static final int MUSIC_TAB = 2126206440;

    @Test
    public void musicTabListsDownloadedSongsAndATapPlaysOneWithItsNotification() throws Exception {
        LibraryFixtures.song("Harbor Lights");
        LibraryFixtures.song("Quiet Fields");
        startApp();
        openLibraryTab(MUSIC_TAB);
        // shownLibraryPage picks the pager child whose left edge equals the current item times the
        // pager width.
        assertTrue(shownLibraryPage() instanceof MusicView);

        RecyclerView list = musicList();
        // row throws an AssertionError listing the list's texts if no bound row holds the title.
        click(row(list, "Quiet Fields"));

        assertTrue(waitFor(() -> playerService.isPlaying()));
        assertEquals("Quiet Fields", MusicPlayerList.getPlayer().getCurrentMusic().getTitle());
        assertTrue(notificationTexts().contains("Quiet Fields"));
    }

    @Test
    public void rowMenuRenamesAndDeletesAndAMissingFileIsNotPlayed() throws Exception {
        int renamed = LibraryFixtures.song("Old Title");
        int deleted = LibraryFixtures.song("Unwanted Song");
        int missing = LibraryFixtures.song("Lost Track");
        // The path is taken up front so the file can still be checked on disk after the song
        // leaves the library.
        String deletedPath = LibraryFixtures.absolutePath(deleted);
        // Removing only the file keeps the library row, which gives a listed song with nothing to
        // play.
        new File(LibraryFixtures.absolutePath(missing)).delete();
        startApp();
        openLibraryTab(MUSIC_TAB);
        RecyclerView list = musicList();

        // Rename: the new name shows in the list and the file is renamed on disk.
        click(row(list, "Old Title").findViewById(R.id.iv_more));
        tapText(popup(), "Rename");
        ((EditText) dialog().findViewById(NPFog.d(2126206661))).setText("New Title");
        click(dialog().findViewById(NPFog.d(2126205767)));
        assertTrue(waitFor(() -> findText(list, "New Title") != null));
        // Compared by prefix because the renamed file keeps its extension.
        assertTrue(new File(LibraryFixtures.absolutePath(renamed)).getName().startsWith("New Title"));
        assertTrue(new File(LibraryFixtures.absolutePath(renamed)).exists());

        // Delete: the song leaves the list and its file is removed.
        click(row(list, "Unwanted Song").findViewById(R.id.iv_more));
        tapText(popup(), "Delete");
        // Both the list and the disk are checked within one waitFor.
        assertTrue(waitFor(() -> findText(list, "Unwanted Song") == null && !new File(deletedPath).exists()));

        // A file gone from disk is not played; the user is told instead.
        click(row(list, "Lost Track"));
        // lastToast reads the text from the toast's own view, since the app's toasts carry one.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_no_exist), lastToast());
        assertFalse(playerService.isPlaying());
    }

    @Test
    public void mediaInfoDescribesASongAndBatchDeleteRemovesTheChosenOnes() throws Exception {
        int kept = LibraryFixtures.song("Keep Me");
        int first = LibraryFixtures.song("Drop One");
        LibraryFixtures.song("Drop Two");
        String firstPath = LibraryFixtures.absolutePath(first);
        String keptPath = LibraryFixtures.absolutePath(kept);
        startApp();
        openLibraryTab(MUSIC_TAB);
        RecyclerView list = musicList();

        click(row(list, "Keep Me").findViewById(R.id.iv_more));
        tapText(popup(), RuntimeEnvironment.getApplication().getString(R.string.media_info));
        // The info dialog joins each label and its value with two tabs.
        assertTrue(texts(dialog()).contains("Title:\t\tKeep Me"));
        // The info dialog is closed before selection starts.
        click(dialog().findViewById(NPFog.d(2126206587)));

        // Select in the library title starts selecting; taps choose songs; delete asks, then
        // removes both.
        click(main.findViewById(R.id.tv_check));
        // One chosen song shows the check as all chosen, so tapping the check clears the choice.
        click(row(list, "Keep Me"));
        // The batch title is found by type, because it replaces the library title while selecting.
        BatchSelectTitleView batchTitle = child(main.getWindow().getDecorView(), BatchSelectTitleView.class);
        click(batchTitle.findViewById(NPFog.d(2126205922)));
        // After clearing the choice the count reads "0 item".
        assertTrue(texts(batchTitle).toString(), texts(batchTitle).contains("0 item"));
        click(row(list, "Drop One"));
        click(row(list, "Drop Two"));
        click(main.findViewById(NPFog.d(2126205900)));
        // The box ticked here is stored, and the second delete below relies on it already being
        // set.
        click(dialog().findViewById(R.id.tv_remember));
        click(dialog().findViewById(NPFog.d(2126205767)));
        assertTrue(waitFor(() -> findText(list, "Drop One") == null && findText(list, "Drop Two") == null));
        assertTrue(findText(list, "Keep Me") != null);
        // The file removal is awaited separately from the list update.
        assertTrue(waitFor(() -> !new File(firstPath).exists()));

        // The next delete shows the ticked box it stored, and removes the file as that says.
        click(main.findViewById(R.id.tv_check));
        click(row(list, "Keep Me"));
        click(main.findViewById(NPFog.d(2126205900)));
        // The box is not ticked this time; the stored choice decides that the file is removed.
        click(dialog().findViewById(NPFog.d(2126205767)));
        // The last song gone, the tab shows its empty state in place of the list.
        MusicView musicTab = child(main.getWindow().getDecorView(), MusicView.class);
        // The search runs over the whole tab, not the list, because the empty state takes the
        // list's place once the last song is gone.
        assertTrue(waitFor(() -> findText(musicTab, "Keep Me") == null && !new File(keptPath).exists()));
    }

    private RecyclerView musicList() {
        MusicView view = child(main.getWindow().getDecorView(), MusicView.class);
        // Uses the same list id that playAndOpenPlayer looks up.
        return view.findViewById(NPFog.d(2126206224));
    }

    static java.util.List<String> notificationTexts() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(MusicNotification.NOTIFICATION_ID);
        // Gives an empty list when nothing is posted, so contains checks fail instead of throwing.
        if (notification == null) {
            return java.util.Collections.emptyList();
        }
        // The RemoteViews are inflated under a throwaway FrameLayout only to read their texts.
        return texts(notification.contentView.apply(app, new FrameLayout(app)));
    }
}
