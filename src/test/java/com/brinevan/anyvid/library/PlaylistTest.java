/*
 * Robolectric tests of playlists for a signed-out user: creating, renaming, deleting, adding a
 * song from the player's sheet, and playing a list. The shared helpers openPlaylists and create
 * are also used by PlaylistSyncTest. openPlaylists switches the main screen to the playlists page
 * and returns its singleton view, and create drives that page's name dialog.
 */
package com.brinevan.anyvid.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.MidLayoutViewPlus;
import com.brinevan.anyvid.dialog.BottomPlayListDialogPlus;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.music.PlayerActivity;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.view.playlist.PlaylistLayoutView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import app.decode.NPFog;

/** Playlists, signed out. */
public class PlaylistTest extends LibraryTestBase {

    @Test
    public void createAPlaylistAddASongFromThePlayerAndPlayTheList() throws Exception {
        LibraryFixtures.song("Coast Road");
        startApp();
        PlaylistLayoutView page = openPlaylists();
        // A fresh start already shows the "My Favorites" list.
        assertTrue(texts(page).contains("My Favorites"));

        // This list view is read again after the player closes and the page is reopened, so the
        // test relies on openPlaylists handing back the same page.
        RecyclerView lists = create(page, "Road Trip");

        // Add the playing song to it from the full player's "Add to playlist" sheet.
        PlayerActivity player = playAndOpenPlayer("Coast Road");
        click(player.findViewById(R.id.more_btn));
        RecyclerView sheet = dialog().findViewById(NPFog.d(2126206124));
        // The condition is always true and the result is ignored, so this is a pause rather than a
        // check.
        waitFor(() -> true);
        click(row(sheet, "Road Trip").findViewById(R.id.container));
        // closed, the sheet no longer listens to the playlists
        Field listeners = DataBaseManager.class.getDeclaredField("mRemarkListeners");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(DataBaseManager.Instance(player))) {
            assertFalse(listener instanceof BottomPlayListDialogPlus);
        }
        // The same sheet can also put it in a new playlist.
        click(player.findViewById(R.id.more_btn));
        tapText(dialog(), "+ New playlist");
        ((EditText) dialog().findViewById(NPFog.d(2126206661))).setText("Late Night");
        click(dialog().findViewById(NPFog.d(2126205767)));
        // Playback is paused before leaving, so the isPlaying check at the end can only pass
        // through the playlist's own playback.
        click(player.findViewById(R.id.play_btn));
        assertTrue(waitFor(() -> !playerService.isPlaying()));
        player.finish();

        // The list now holds the song, and "Play all" plays it.
        openPlaylists();
        // The second text of each row starts with the song count, so "1 " means the song landed in
        // both lists.
        assertTrue(waitFor(() -> texts(row(lists, "Road Trip")).get(1).startsWith("1 ")
                && texts(row(lists, "Late Night")).get(1).startsWith("1 ")));
        click(row(lists, "Road Trip").findViewById(R.id.container));
        RecyclerView detail = page.findViewById(NPFog.d(2126206126));
        assertTrue(waitFor(() -> detail.getVisibility() == View.VISIBLE && findText(detail, "Coast Road") != null));
        // The first detail row's description starts the list.
        click(detail.getChildAt(0).findViewById(R.id.tv_playlist_detail_item_description));
        assertTrue(waitFor(() -> playerService.isPlaying()
                && "Coast Road".equals(MusicPlayerList.getPlayer().getCurrentMusic().getTitle())));
    }

    @Test
    public void aTakenNameIsRefusedOnRenameAndDeleteRemovesAPlaylist() throws Exception {
        startApp();
        PlaylistLayoutView page = openPlaylists();
        create(page, "Focus");
        RecyclerView lists = create(page, "Chill");

        click(row(lists, "Focus").findViewById(R.id.item_play_list_more));
        // Popup item 0 renames and item 1 deletes, as used below.
        popupItem(0);
        ((EditText) dialog().findViewById(NPFog.d(2126206661))).setText("Chill");
        click(dialog().findViewById(NPFog.d(2126205767)));
        // "Chill" is already taken, so the rename is refused and "Focus" keeps its name.
        assertTrue(findText(lists, "Focus") != null);

        click(row(lists, "Focus").findViewById(R.id.item_play_list_more));
        popupItem(1);
        assertTrue(waitFor(() -> findText(lists, "Focus") == null && findText(lists, "Chill") != null));
    }

    /** "Create", a name, OK; returns the list of playlists once it shows the new one. */
    static RecyclerView create(PlaylistLayoutView page, String name) throws Exception {
        click(page.findViewById(NPFog.d(2126205972)));
        ((EditText) dialog().findViewById(NPFog.d(2126206661))).setText(name);
        click(dialog().findViewById(NPFog.d(2126205767)));
        // The list view is looked up after the dialog is confirmed, and it is returned only once
        // the new name appears in it.
        RecyclerView lists = page.findViewById(NPFog.d(2126206124));
        assertTrue(waitFor(() -> findText(lists, name) != null));
        return lists;
    }

    static PlaylistLayoutView openPlaylists() throws Exception {
        // The playlists page has its place among the main screen's views (flag 8).
        MidLayoutViewPlus.Instance().switchShowView(8);
        // This is a pause so the switch settles before the page is returned.
        waitFor(() -> true);
        return PlaylistLayoutView.Instance();
    }
}
