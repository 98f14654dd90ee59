/*
 * Robolectric tests of the full-screen music player, which is reached from the library's Music
 * tab. Each test seeds songs through LibraryFixtures, and openPlayerOn starts the app, plays the
 * Music tab and opens PlayerActivity on the named song. The player's screen is then checked
 * against shared state: the singleton MusicPlayerList player for the current song, playerService
 * for playback, and the DataBaseManager singleton for favourites.
 */
package com.brinevan.anyvid.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.music.CoverPreviewActivity;
import com.brinevan.anyvid.music.PlayerActivity;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.view.library.MusicView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.decode.NPFog;

/** The full-screen player. */
public class PlayerScreenTest extends LibraryTestBase {

    @Test
    public void tappingThePlayingSongOpensThePlayerWhichShowsAndSteersIt() throws Exception {
        // Only the first song gets a cover URL, served from the stub server named by the
        // anyvid.server property; the second song exists so that "next" has somewhere to move.
        LibraryFixtures.song("Blue Hour", System.getProperty("anyvid.server") + "/site/thumb/AvSunrise01.png");
        LibraryFixtures.song("Red Sky");
        PlayerActivity player = openPlayerOn("Blue Hour");
        assertTrue(waitFor(() -> texts(player.getWindow().getDecorView()).contains("Blue Hour")));
        // the song's cover comes from the site
        ImageView platter = player.findViewById(R.id.iv_cover);
        // The cover loads asynchronously, and a BitmapDrawable not created from the music_img
        // placeholder resource shows it came from the URL rather than the fallback.
        assertTrue(waitFor(() -> platter.getDrawable() instanceof BitmapDrawable
                && shadowOf(platter.getDrawable()).getCreatedFromResId() != R.drawable.music_img));

        // The play button toggles: the first tap pauses and the second resumes, and each state is
        // read from playerService.
        click(player.findViewById(R.id.play_btn));
        assertTrue(waitFor(() -> !playerService.isPlaying()));
        click(player.findViewById(R.id.play_btn));
        assertTrue(waitFor(() -> playerService.isPlaying()));

        click(player.findViewById(R.id.next_btn));
        // The title is captured once, right after the tap, so the on-screen wait below checks the
        // same song that the player moved to.
        String next = MusicPlayerList.getPlayer().getCurrentMusic().getTitle();
        assertFalse(next.equals("Blue Hour"));
        assertTrue(waitFor(() -> texts(player.getWindow().getDecorView()).contains(next) && playerService.isPlaying()));

        // A song already in the library is not downloaded again.
        click(player.findViewById(R.id.rl_button_download));
        // The fixture song already counts as in the library, so the download button only shows the
        // already-completed toast.
        assertEquals(player.getString(R.string.string_already_completed), lastToast());

        // Share hands the song's page to the system's share sheet.
        click(player.findViewById(R.id.info_head_layout).findViewById(NPFog.d(2126205853)));
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(next));

        // The queue sheet lists both songs; picking one plays it.
        click(player.findViewById(R.id.btn_menu));
        // "Play all" queued both seeded songs, hence the count of two in the sheet's header.
        assertTrue(texts(dialog()).contains("Now Playing(2)"));
        tapText(dialog(), "Blue Hour");
        assertTrue(waitFor(() -> "Blue Hour".equals(MusicPlayerList.getPlayer().getCurrentMusic().getTitle())
                && playerService.isPlaying()));

        // The cover opens the full-screen cover view, which a tap closes.
        click(player.findViewById(R.id.iv_cover));
        CoverPreviewActivity cover = next(CoverPreviewActivity.class);
        click(cover.findViewById(R.id.cover));
        // A tap on the full-screen cover finishes that activity rather than opening anything new.
        assertTrue(cover.isFinishing());
    }

    @Test
    public void favouriteTappedTwiceAddsTheSongThenRemovesItAfterConfirming() throws Exception {
        LibraryFixtures.song("Loved Song");
        PlayerActivity player = openPlayerOn("Loved Song");
        // Favourites are keyed by the media source of the current song's URL; the same key and an
        // empty second argument are used for every check below.
        String page = LibraryFileItem.getMediaSource(MusicPlayerList.getPlayer().getCurrentMusic().getMediaUrl(), false);
        DataBaseManager db = DataBaseManager.Instance(RuntimeEnvironment.getApplication());
        assertFalse(db.isFavorateMusic(page, ""));

        click(player.findViewById(R.id.button_like));
        // Adding takes effect at once, so no wait is needed here, unlike the removal.
        assertTrue(db.isFavorateMusic(page, ""));

        click(player.findViewById(R.id.button_like));
        // A second tap does not remove the song by itself; it first asks for confirmation in a
        // dialog.
        assertTrue(db.isFavorateMusic(page, ""));
        click(dialog().findViewById(NPFog.d(2126205767)));
        assertTrue(waitFor(() -> !db.isFavorateMusic(page, "")));
    }

    /**
     * Plays the Music tab's songs from the given one on ("Play all", then a tap on the song), then
     * taps that song again, which opens the full player.
     */
    private PlayerActivity openPlayerOn(String title) throws Exception {
        startApp();
        openLibraryTab(MusicLibraryTest.MUSIC_TAB);
        click(main.findViewById(R.id.tv_play_all));
        // The result is not asserted; this only lets "Play all" start before a row is tapped.
        waitFor(() -> playerService.isPlaying());
        RecyclerView list = child(main.getWindow().getDecorView(), MusicView.class).findViewById(NPFog.d(2126206224));
        click(row(list, title));
        assertTrue(waitFor(() -> playerService.isPlaying()));
        // The first tap played this song; tapping the row of the song that is already playing
        // opens the full player.
        click(row(list, title));
        return next(PlayerActivity.class);
    }
}
