package com.brinevan.anyvid.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.entity.LibraryFileItem;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A format without its own sound (the site's 720p) comes down as two parts, the video and
 * its audio; the engine merges them, and the library holds one video file with both.
 */
public class TwoPartDownloadTest extends DownloadsTestBase {

    private static final String SITE = System.getProperty("anyvid.server") + "/site/media/AvSunrise01/";

    @Test
    public void videoWithoutSoundLandsMergedWithItsAudio() throws Exception {
        startApp();
        downloadFromLink("https://www.youtube.com/watch?v=AvSunrise01", "720p");

        assertTrue(waitFor(() -> libraryItem("Sunrise Over the Hills") != null));
        DataBaseManager.LibraryItem item = libraryItem("Sunrise Over the Hills");
        assertEquals(DataBaseManager.MEDIA_LOCATION_VIDEO, item.mLocation);
        File file = new File(new LibraryFileItem(item).getFileAbsolutePath());
        assertEquals("Video", file.getParentFile().getName());

        // one file: the video's boxes, then a box holding the audio part's bytes
        byte[] video = fetch(SITE + "720p.mp4");
        byte[] audio = fetch(SITE + "audio-128k.wav");
        byte[] merged = Files.readAllBytes(file.toPath());
        assertEquals(video.length + 8 + audio.length, merged.length);
        assertArrayEquals(video, Arrays.copyOfRange(merged, 0, video.length));
        ByteBuffer box = ByteBuffer.wrap(merged, video.length, 8);
        assertEquals(8 + audio.length, box.getInt());
        assertEquals("mdat", new String(merged, video.length + 4, 4, "US-ASCII"));
        assertArrayEquals(audio, Arrays.copyOfRange(merged, video.length + 8, merged.length));

        // no audio part is left behind in the download folder
        File downloading = new File(file.getParentFile().getParentFile(), "Downloading");
        String[] left = downloading.list();
        assertTrue(Arrays.toString(left), left == null || Arrays.stream(left).noneMatch(n -> n.endsWith(".mp3")));
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
