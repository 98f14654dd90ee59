package com.brinevan.anyvid.library;

import android.app.Application;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.entity.LibraryFileItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files the library would hold after a download: a file in the current location's Music or Video
 * folder and its library row, plus a media description so that Robolectric's MediaPlayer can
 * prepare and play it.
 */
final class LibraryFixtures {

    static final int SONG_MS = 180_000;

    private LibraryFixtures() {
    }

    /** A downloaded song (media location 1) in the Music folder; returns its file id. */
    static int song(String title) throws IOException {
        return song(title, "");
    }

    /** The same, with the cover picture the site gave it. */
    static int song(String title, String cover) throws IOException {
        return file(title, "mp3", DataBaseManager.MEDIA_LOCATION_MUSIC, "Music/", page(title), cover);
    }

    /** A downloaded video (media location 2) in the Video folder; returns its file id. */
    static int video(String title) throws IOException {
        return file(title, "mp4", DataBaseManager.MEDIA_LOCATION_VIDEO, "Video/", page(title), "");
    }

    /** The media-site page the file was downloaded from (the stand-in server's site). */
    private static String page(String title) {
        return System.getProperty("anyvid.server") + "/site/watch/" + Math.abs(title.hashCode());
    }

    static String absolutePath(int fileId) {
        return new LibraryFileItem(DataBaseManager.Instance(RuntimeEnvironment.getApplication()).getLibraryItem(fileId))
                .getFileAbsolutePath();
    }

    private static int file(String title, String ext, int location, String folder, String page, String cover) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        DataBaseManager db = DataBaseManager.Instance(app);
        LibraryFileItem.resetLocalSaveDir(app, "");
        File file = new File(LibraryFileItem.getLocalSaveDir() + folder + title + "." + ext);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(SONG_MS, 10));
        String now = "2026.12.17 10:00";
        return db.addToLibrary(title, file.length(), "", ext, location, folder + file.getName(), now, now, page, cover,
                "03:00", "", "", "", "128k", "", "", 0, "");
    }
}
