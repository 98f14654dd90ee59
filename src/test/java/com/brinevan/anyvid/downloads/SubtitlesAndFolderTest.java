package com.brinevan.anyvid.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.entity.LibraryFileItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The format dialog's subtitle choice, and a download made while the saved download folder
 * is gone.
 */
public class SubtitlesAndFolderTest extends DownloadsTestBase {

    @Test
    public void subtitleMenuOpensFromTheFormatDialogAndShowsTheChoice() throws Exception {
        startApp();
        View dialog = openFormats("https://www.youtube.com/watch?v=AvSunrise01", "360p");

        clickText(dialog, "Subtitles");
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no subtitle menu", menu);
        assertTrue(waitFor(() -> find(menu.getContentView(), "English") != null));
        clickText(menu.getContentView(), "English");
        assertNotNull(find(dialog, "English"));
    }

    /**
     * A returning user's saved folder was on a memory card that has been taken out, so the format
     * dialog offers the app's own folder instead. Their database was made when the app's folder
     * was another one (its internal files folder): the folders it knows are that one and the
     * card's. The finished file is listed in the library all the same.
     */
    @Test
    public void downloadLandsInTheLibraryWhenTheSavedFolderIsGone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataBaseManager db = DataBaseManager.Instance(app);
        Field data = DataBaseManager.class.getDeclaredField("mDb");
        data.setAccessible(true);
        ((SQLiteDatabase) data.get(db)).execSQL("update location set path = ?",
                new Object[]{app.getFilesDir() + File.separator});
        db.updateCurLocation("/mnt/removed-card/AnyVid/");
        startApp();
        downloadFromLink("https://www.youtube.com/watch?v=AvSunrise01", "360p");
        assertTrue(waitFor(() -> libraryItem("Sunrise Over the Hills") != null));

        // finished before the library was first opened, and listed there all the same
        RecyclerView list = openDownloads();
        assertTrue(waitFor(() -> row(list, "Sunrise Over the Hills") != null));
        File file = new File(new LibraryFileItem(libraryItem("Sunrise Over the Hills")).getFileAbsolutePath());
        assertEquals(48 * 1024 * 12, file.length());
    }
}
