package com.brinevan.anyvid.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.MidLayoutViewPlus;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.title.SearchTitleSkinView;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.view.browser.DiscoverActivity;
import com.brinevan.anyvid.view.search.local.SearchFileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/**
 * Searching the downloaded files by name, grouped into music and video; playing one,
 * deleting one and opening one's source page.
 */
public class SearchDownloadedFilesTest extends DownloadsTestBase {

    @Test
    public void findsDownloadedFilesByNamePlaysDeletesAndOpensTheirSource() throws Exception {
        startApp();
        StubServer.site().setRate(0);
        downloadFromLink("https://soundcloud.com/anyvid-demo/AvPianoA440", "128k");
        assertTrue(waitFor(() -> libraryItem("Piano Tone A440") != null));
        downloadFromLink("https://www.youtube.com/watch?v=AvSunrise01", "360p");
        assertTrue(waitFor(() -> libraryItem("Sunrise Over the Hills") != null));
        LibraryFileItem song = new LibraryFileItem(libraryItem("Piano Tone A440"));
        File songFile = new File(song.getFileAbsolutePath());
        // what Robolectric's MediaPlayer needs to know to play the file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songFile.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(5000, 10));

        // the library's search screen: Search in the library title
        openDownloads();
        click(MidLayoutViewPlus.Instance().getLibraryView().findViewById(R.id.tv_seach));
        SearchFileActivity search = next(main, SearchFileActivity.class);
        EditText box = ((SearchTitleSkinView) search.findViewById(R.id.title)).getEditText();
        RecyclerView results = search.findViewById(R.id.rv);

        // a letter both titles have: music first, then video, each under its header
        box.setText("o");
        assertTrue(waitFor(() -> texts(results).contains("Video")));
        List<String> both = texts(results);
        assertTrue(both.toString(), both.indexOf("Music") < both.indexOf("Piano Tone A440")
                && both.indexOf("Piano Tone A440") < both.indexOf("Video")
                && both.indexOf("Video") < both.indexOf("Sunrise Over the Hills"));
        // a header is no file: tapping it leaves the screen and the list as they are
        click(row(results, "Music"));
        assertEquals(both, texts(results));

        // a word of one title finds only that file
        box.setText("piano");
        assertTrue(waitFor(() -> !texts(results).contains("Video") && texts(results).contains("Piano Tone A440")));

        // play: the song becomes the player's current track
        click(row(results, "Piano Tone A440").findViewById(R.id.music_item_playing));
        assertTrue(waitFor(() -> MusicPlayerList.getPlayer().getCurrentMusic() != null
                && MusicPlayerList.getPlayer().getCurrentMusic().getFileId() == song.getId()));

        // more -> delete: the file and its library entry go
        click(row(results, "Piano Tone A440").findViewById(R.id.music_item_delete));
        clickText(popup(), search.getString(R.string.pop_delete_music));
        assertTrue(waitFor(() -> !songFile.exists() && libraryItem("Piano Tone A440") == null));

        // the video's source: its page opens in the in-app browser
        box.setText("sunrise");
        assertTrue(waitFor(() -> texts(results).contains("Sunrise Over the Hills")));
        click(row(results, "Sunrise Over the Hills").findViewById(R.id.music_item_delete));
        clickText(popup(), search.getString(R.string.pop_jump_source));
        Intent page = shadowOf(search).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(DiscoverActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.toUri(0), page.toUri(0).contains("AvSunrise01"));
        assertTrue(search.isFinishing());
    }

    /** The menu shown last. */
    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(window);
        return window.getContentView();
    }
}
