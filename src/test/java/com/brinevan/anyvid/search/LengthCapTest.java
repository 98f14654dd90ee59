package com.brinevan.anyvid.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.dialog.SniffFragmentDialog;
import com.brinevan.anyvid.dialog.TimeLimitProDialog;
import com.brinevan.anyvid.view.search.online.SearchResultActivity_New;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.decode.NPFog;

/**
 * A free user cannot download a video longer than 60 minutes: not from the paste-link sheet
 * (a toast tells the cap) and not with one click in the result list (the Pro offer instead).
 */
public class LengthCapTest extends SearchTestBase {

    /** 1:01:05 long. */
    private static final String LECTURE = "Rivers of the World: Full Lecture";

    @Test
    public void freeUserIsRefusedAVideoOverAnHour() throws Exception {
        MainActivity main = startApp();
        SniffFragmentDialog sheet = sniff(main, "https://www.youtube.com/watch?v=AvLecture11");
        sheet.getView().findViewById(NPFog.d(2126205891)).performClick();
        String cap = main.getString(R.string.discover_sniffer_time_limit);
        assertTrue(waitFor(() -> cap.equals(toastText())));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(queued().contains(LECTURE));

        // one click on its row in the results: the Pro offer, nothing queued
        SearchResultActivity_New results = searchFor(openSearch(), "lecture");
        RecyclerView list = results.findViewById(R.id.mRv);
        assertTrue(waitFor(() -> texts(list).contains(LECTURE)));
        row(list, LECTURE).findViewById(R.id.tv_quality_type).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimeLimitProDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(queued().contains(LECTURE));
    }

    /** The text of the latest toast (the app's toasts are custom views). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join(" ", texts(toast.getView()));
    }
}
