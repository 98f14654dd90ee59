/*
 * Robolectric test of the library's Video tab. A seeded video is listed on that tab's page, and
 * tapping it starts VideoPlayerDemoActivity. The test then checks that the GiraffePlayer current
 * player is playing, that the title is on screen, and that the shared MusicPlayerList player is in
 * video mode.
 */
package com.brinevan.anyvid.library;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.video.VideoPlayerDemoActivity;
import com.brinevan.anyvid.view.library.VideoView;

import org.junit.Test;

import app.decode.NPFog;
import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.PlayerManager;

/** The library's Video tab and the video player. */
public class VideoLibraryTest extends LibraryTestBase {

    /**
     * This value is passed to openLibraryTab, the same way MusicLibraryTest.MUSIC_TAB selects the
     * Music tab.
     */
    static final int VIDEO_TAB = 2126206442;

    @Test
    public void videoTabListsVideosAndATapPlaysOneFullScreen() throws Exception {
        LibraryFixtures.video("Sunset Clip");
        startApp();
        openLibraryTab(VIDEO_TAB);
        VideoView page = child(main.getWindow().getDecorView(), VideoView.class);
        // The check compares identity, so the page found under the window must be the one shown.
        assertTrue(shownLibraryPage() == page);
        RecyclerView list = page.findViewById(NPFog.d(2126206224));

        click(row(list, "Sunset Clip"));
        VideoPlayerDemoActivity player = next(VideoPlayerDemoActivity.class);

        // current() is null until the player is created, so the wait checks for null before asking
        // whether it is playing.
        assertTrue(waitFor(() -> current() != null && current().isPlaying()));
        assertTrue(texts(player.getWindow().getDecorView()).contains("Sunset Clip"));
        assertTrue(MusicPlayerList.getPlayer().isVideo());
    }

    static GiraffePlayer current() {
        return PlayerManager.getInstance().getCurrentPlayer();
    }
}
