/*
 * Checks that a library row written through DataBaseManager reads back with its name and relative
 * path, both when added and after a path update containing an apostrophe, and that unfavouriting
 * for a user with no favourites returns an empty result. Each test uses the manager that
 * AppTestBase's set-up reopened for this test's application.
 */
package com.brinevan.anyvid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

import java.util.List;

public class DataBaseManagerTest extends AppTestBase {

    @Test
    public void libraryRowIsStoredAndReadBackThroughTheSchema() {
        DataBaseManager db = DataBaseManager.Instance(RuntimeEnvironment.getApplication());
        int id = db.addToLibrary("Song", 1234, "http://site/v/1", "mp3", DataBaseManager.MEDIA_LOCATION_MUSIC,
                "Music/Song.mp3", "2026-12-17", "2026-12-17", "http://site/v/1", "", "60", "", "128k",
                "music", "128k", "", "", 0, "");
        assertTrue(id > 0);
        // Exactly one music row is expected, so the library must hold no rows from earlier tests.
        List<DataBaseManager.LibraryItem> music = db.getAllLibraryItems(DataBaseManager.MEDIA_LOCATION_MUSIC, true);
        assertEquals(1, music.size());
        assertEquals("Song", music.get(0).mShowname);
        // endsWith lets the read-back path carry more in front of the relative path that was
        // passed in.
        assertTrue(music.get(0).mRelativePath.endsWith("Music/Song.mp3"));

        // A moved file's path is stored as given, apostrophe and all.
        db.updateToLibrary(id, "Music/Bob's Song.mp3");
        music = db.getAllLibraryItems(DataBaseManager.MEDIA_LOCATION_MUSIC, true);
        assertTrue(music.get(0).mRelativePath.endsWith("Music/Bob's Song.mp3"));
    }

    @Test
    public void unfavouritingForAUserWithoutFavouritesRemovesNothing() {
        DataBaseManager db = DataBaseManager.Instance(RuntimeEnvironment.getApplication());
        assertTrue(db.removeFromFavorate("http://site/v/1", "user-without-favourites").isEmpty());
    }
}
