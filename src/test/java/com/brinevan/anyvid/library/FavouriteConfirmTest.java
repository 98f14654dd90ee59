/*
 * Marks one fixture song as a favourite with the full player's like button, then checks that a
 * second like tap asks first. Cancel keeps the database favourite and Confirm removes it. The
 * dialog's buttons are tapped by their string-resource labels.
 */
package com.brinevan.anyvid.library;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.music.PlayerActivity;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.view.library.MusicView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.decode.NPFog;

/** The player's "remove from favourites" question, answered by its labels. */
public class FavouriteConfirmTest extends LibraryTestBase {

    @Test
    public void cancelKeepsTheFavouriteAndConfirmRemovesIt() throws Exception {
        LibraryFixtures.song("Kept Song");
        startApp();
        openLibraryTab(MusicLibraryTest.MUSIC_TAB);
        click(main.findViewById(R.id.tv_play_all));
        RecyclerView list = child(main.getWindow().getDecorView(), MusicView.class).findViewById(NPFog.d(2126206224));
        // The first tap on the row starts playback, and the second tap on the now playing row
        // opens the full player.
        click(row(list, "Kept Song"));
        assertTrue(waitFor(() -> playerService.isPlaying()));
        click(row(list, "Kept Song"));
        PlayerActivity player = next(PlayerActivity.class);
        // The favourite is keyed by the media source derived from the playing song's URL, the
        // value every isFavorateMusic check below uses.
        String page = LibraryFileItem.getMediaSource(MusicPlayerList.getPlayer().getCurrentMusic().getMediaUrl(), false);
        DataBaseManager db = DataBaseManager.Instance(RuntimeEnvironment.getApplication());
        click(player.findViewById(R.id.button_like));
        assertTrue(db.isFavorateMusic(page, ""));

        click(player.findViewById(R.id.button_like));
        tapText(dialog(), player.getString(R.string.string_cancel));
        assertTrue(db.isFavorateMusic(page, ""));

        click(player.findViewById(R.id.button_like));
        tapText(dialog(), player.getString(R.string.string_title_confirm));
        // The removal after Confirm is polled with waitFor, not read at once as after Cancel.
        assertTrue(waitFor(() -> !db.isFavorateMusic(page, "")));
    }
}
