package com.brinevan.anyvid.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.MidLayoutViewPlus;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.download.FileDownloadManager;
import com.brinevan.anyvid.entity.LibraryFileItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;

/**
 * The download queue in the library: a row's progress, pause and resume, pause all and resume
 * all, delete; a failed download retried; a finished one not fetched again by a free user.
 */
public class DownloadQueueTest extends DownloadsTestBase {

    /** Media bytes a second while a test watches a download go. */
    private static final int SLOW = 96 * 1024;

    @Test
    public void rowShowsProgressPausesResumesAndIsDeleted() throws Exception {
        startApp();
        StubServer.site().setRate(SLOW);
        downloadFromLink("https://www.youtube.com/watch?v=AvOceanWav2", "360p");
        RecyclerView list = openDownloads();
        LibraryFileItem item = queued("Ocean Waves at Dusk");
        File part = new File(item.getFileAbsolutePath());
        assertEquals("Downloading", part.getParentFile().getName());

        // the row shows the bytes as they come
        eventually(() -> row(list, "Ocean Waves at Dusk") != null && item.isDownloading()
                && part.length() > 0 && shows(row(list, "Ocean Waves at Dusk"), R.drawable.pause_all),
                () -> texts(list) + " downloading=" + item.isDownloading() + " bytes=" + part.length());
        System.out.println("DOWNLOADING " + texts(row(list, "Ocean Waves at Dusk")));

        // pause: the transfer stops and the bytes fetched so far stay
        click(row(list, "Ocean Waves at Dusk").findViewById(R.id.iv_retry));
        assertTrue(waitFor(() -> item.getDownloadState() == LibraryFileItem.DownloadState.PAUSE
                && shows(row(list, "Ocean Waves at Dusk"), R.drawable.deley)));
        long kept = part.length();
        assertTrue(kept > 0);
        Thread.sleep(700);
        waitFor(() -> true);
        assertEquals(kept, part.length());

        // resume: the transfer goes on from those bytes instead of starting over
        click(row(list, "Ocean Waves at Dusk").findViewById(R.id.iv_retry));
        long[] least = {Long.MAX_VALUE};
        assertTrue(waitFor(() -> {
            least[0] = Math.min(least[0], part.length());
            return part.length() > kept + 32 * 1024;
        }));
        assertTrue(least[0] + " < " + kept, least[0] >= kept);

        // the library's download row pauses everything and resumes it again
        View library = MidLayoutViewPlus.Instance().getLibraryView();
        if (find(library, "Pause all") == null) {
            clickText(library, "Resume all");
        }
        clickText(library, "Pause all");
        assertTrue(waitFor(() -> item.getDownloadState() == LibraryFileItem.DownloadState.PAUSE
                && shows(row(list, "Ocean Waves at Dusk"), R.drawable.deley)));
        long paused = part.length();
        clickText(library, "Resume all");
        assertTrue(waitFor(() -> part.length() > paused && item.isDownloading()));

        // delete: the row, the part file and the library entry go
        click(row(list, "Ocean Waves at Dusk").findViewById(R.id.iv_delete));
        eventually(() -> row(list, "Ocean Waves at Dusk") == null && !part.exists(),
                () -> texts(list) + " part=" + part.exists() + " queued=" + FileDownloadManager.getInstance(RuntimeEnvironment.getApplication()).getDownloads());
        // the entry is taken out of the library, so the next start does not queue it again
        assertEquals(4, DataBaseManager.Instance(RuntimeEnvironment.getApplication()).getLibraryItem((int) item.getDbId()).mLocation);
    }

    @Test
    public void failedDownloadIsRetriedAndAFinishedOneIsNotFetchedAgain() throws Exception {
        startApp();
        StubServer.site().setRate(SLOW);
        downloadFromLink("https://www.youtube.com/watch?v=AvCityNite3", "360p");
        RecyclerView list = openDownloads();
        LibraryFileItem item = queued("City Lights Night Drive");
        File part = new File(item.getFileAbsolutePath());
        eventually(() -> item.isDownloading() && part.length() > 0 && row(list, "City Lights") != null,
                () -> texts(list) + " downloading=" + item.isDownloading() + " bytes=" + part.length());
        click(row(list, "City Lights").findViewById(R.id.iv_retry));
        assertTrue(waitFor(() -> item.getDownloadState() == LibraryFileItem.DownloadState.PAUSE));
        long kept = part.length();

        // the storage refuses the file (a folder stands where it is written): resuming fails
        File aside = new File(part.getPath() + ".aside");
        assertTrue(part.renameTo(aside) && part.mkdir());
        click(row(list, "City Lights").findViewById(R.id.iv_retry));
        eventually(() -> item.isFailed() && shows(row(list, "City Lights"), R.drawable.retry),
                () -> texts(list) + " failed=" + item.isFailed());
        System.out.println("FAILED " + texts(row(list, "City Lights")));

        // writable again: Retry goes on from the bytes kept and the file reaches the library
        assertTrue(part.delete() && aside.renameTo(part) && part.length() == kept);
        StubServer.site().setRate(0);
        click(row(list, "City Lights").findViewById(R.id.iv_retry));
        assertTrue(waitFor(() -> libraryItem("City Lights Night Drive") != null));
        File done = new File(new LibraryFileItem(libraryItem("City Lights Night Drive")).getFileAbsolutePath());
        assertEquals(48 * 1024 * 10, done.length());

        // a free user asking for the same file at the same quality gets nothing queued
        int queuedBefore = FileDownloadManager.getInstance(RuntimeEnvironment.getApplication()).getDownloads().size();
        downloadFromLink("https://www.youtube.com/watch?v=AvCityNite3", "360p");
        waitFor(() -> false);
        assertEquals(queuedBefore, FileDownloadManager.getInstance(RuntimeEnvironment.getApplication()).getDownloads().size());
        assertTrue(done.exists());
    }

    /** The queued download with this title. */
    private static LibraryFileItem queued(String title) throws Exception {
        LibraryFileItem[] found = new LibraryFileItem[1];
        waitFor(() -> {
            for (LibraryFileItem item : FileDownloadManager.getInstance(RuntimeEnvironment.getApplication()).getDownloads()) {
                if (title.equals(item.getFileName())) {
                    found[0] = item;
                }
            }
            return found[0] != null;
        });
        assertNotNull(title + " is not queued", found[0]);
        return found[0];
    }

    /** Whether the row's pause/resume/retry button shows this picture. */
    private static boolean shows(View row, int drawable) {
        if (row == null) {
            return false;
        }
        ImageButton button = row.findViewById(R.id.iv_retry);
        return button != null && button.getVisibility() == View.VISIBLE && button.getDrawable() != null
                && shadowOf(button.getDrawable()).getCreatedFromResId() == drawable;
    }
}
