package com.brinevan.anyvid.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.DragView;
import com.brinevan.anyvid.dialog.BatchProDialog;
import com.brinevan.anyvid.download.FileDownloadManager;
import com.brinevan.anyvid.view.search.online.SearchBatchActivity;
import com.brinevan.anyvid.view.search.online.SearchResultActivity_New;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.decode.NPFog;
import stubserver.StubServer;

/**
 * One-click download from the result list, and batch download of a result list.
 */
public class ListDownloadTest extends SearchTestBase {

    @Test
    public void oneClickAndBatchDownloadQueueTheChosenResults() throws Exception {
        startApp();
        StubServer.site().setRate(4096); // keeps the files downloading while the test looks
        SearchResultActivity_New results = searchFor(openSearch(), "nature music");
        RecyclerView list = results.findViewById(R.id.mRv);
        assertTrue(waitFor(() -> texts(list).contains("Sunrise Over the Hills")));

        // one click on the row's quality button queues it at the default quality
        row(list, "Sunrise Over the Hills").findViewById(R.id.tv_quality_type).performClick();
        assertTrue(waitFor(() -> queued().contains("Sunrise Over the Hills")));
        FileDownloadManager downloads = FileDownloadManager.getInstance(RuntimeEnvironment.getApplication());
        TextView badge = results.findViewById(NPFog.d(2126205734));
        assertTrue(waitFor(() -> String.valueOf(downloads.getDownloads().size()).contentEquals(badge.getText())));

        // the floating ball opens the batch list of the same search; two chosen, downloaded
        SearchBatchActivity batch = openBatch(results);
        RecyclerView rows = batch.findViewById(NPFog.d(2126206125));
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() >= 4));
        row(rows, "Ocean Waves at Dusk").performClick();
        row(rows, "Piano Tone A440").performClick();
        assertEquals("(2/4)", ((TextView) batch.findViewById(NPFog.d(2126205896))).getText().toString());
        batch.findViewById(NPFog.d(2126205891)).performClick();
        assertTrue(batch.isFinishing());
        assertTrue(waitFor(() -> queued().containsAll(Arrays.asList("Ocean Waves at Dusk", "Piano Tone A440"))));
    }

    @Test
    public void batchLargerThanTheDaysRestNeedsPro() throws Exception {
        startApp();
        SearchResultActivity_New results = searchFor(openSearch(), "nature music city cat");
        assertTrue(waitFor(() -> texts(results.findViewById(R.id.mRv)).contains("Sunrise Over the Hills")));
        SearchBatchActivity batch = openBatch(results);

        // scrolling loads the second page; "select all" then takes all eight
        RecyclerView rows = batch.findViewById(NPFog.d(2126206125));
        assertTrue(waitFor(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return rows.getAdapter().getItemCount() == 8;
        }));
        CheckBox all = batch.findViewById(NPFog.d(2126206801));
        assertTrue(waitFor(all::isEnabled));
        all.setPressed(true);
        all.performClick();
        assertEquals("(8/8)", ((TextView) batch.findViewById(NPFog.d(2126205896))).getText().toString());

        // more than the five free downloads a day: the Pro offer, and the list stays open
        batch.findViewById(NPFog.d(2126205891)).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BatchProDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(batch.isFinishing());
        assertFalse(queued().contains("Sunrise Over the Hills"));
    }

    /** Taps the result list's floating batch ball. */
    private SearchBatchActivity openBatch(SearchResultActivity_New results) {
        DragView ball = results.getWindow().getDecorView().findViewById(R.id.iv_menu);
        ball.getOnClickCallback().onClick(ball);
        return next(results, SearchBatchActivity.class);
    }
}
