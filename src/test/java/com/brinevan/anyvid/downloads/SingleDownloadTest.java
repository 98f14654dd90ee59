package com.brinevan.anyvid.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.view.library.LibraryActivity;
import com.brinevan.anyvid.view.library.LibraryLayoutViewNeo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.decode.NPFog;

/**
 * A pasted link's format dialog, the file renamed and one format chosen, and the file in the
 * library, told by a notification that opens the library.
 */
public class SingleDownloadTest extends DownloadsTestBase {

    /** The site's 360p rendering of "Sunrise Over the Hills": 48 KiB a second for 12 seconds. */
    private static final long SUNRISE_360P_BYTES = 48 * 1024 * 12;

    @Test
    public void chosenFormatLandsInTheLibraryWithItsBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startApp();
        View formats = openFormats("https://www.youtube.com/watch?v=AvSunrise01", "360p");
        // Rename: the file is saved under the new name
        clickText(formats, "Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(NPFog.d(2126206661))).setText("Morning Sun");
        click(rename.findViewById(NPFog.d(2126205767)));
        clickText(formats, "360p");
        clickText(formats, "Download");

        // the engine fetches the file; it ends in the library's Video folder with all its bytes
        assertTrue(waitFor(() -> libraryItem("Morning Sun") != null));
        DataBaseManager.LibraryItem item = libraryItem("Morning Sun");
        assertEquals(DataBaseManager.MEDIA_LOCATION_VIDEO, item.mLocation);
        File file = new File(new LibraryFileItem(item).getFileAbsolutePath());
        assertEquals("Video", file.getParentFile().getName());
        assertTrue(file.getName(), file.getName().startsWith("MorningSun"));
        assertEquals(SUNRISE_360P_BYTES, file.length());

        // a notification tells of it; tapping it opens the library, which lists the file
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1));
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(LibraryActivity.class.getName(), open.getComponent().getClassName());
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, open).setup().get();
        LibraryLayoutViewNeo view = library.findViewById(com.brinevan.anyvid.R.id.view_library);
        RecyclerView list = view.getDownloadsView().findViewById(NPFog.d(2126206224));
        assertTrue(waitFor(() -> row(list, "Morning Sun") != null));
        System.out.println("LIBRARY " + texts(list));
    }
}
