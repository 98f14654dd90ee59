package com.brinevan.anyvid.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.dialog.SingleDownloadDialog;
import com.brinevan.anyvid.dialog.SniffFragmentDialog;
import com.brinevan.anyvid.dialog.SniffPlayListDialog;
import com.brinevan.anyvid.view.search.online.SearchResultActivity_New;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.decode.NPFog;

/**
 * A link typed or pasted in search (one item, a channel, a playlist), and the paste-link
 * sheets the main screen shows on its sniffer broadcast.
 */
public class OpenLinkTest extends SearchTestBase {

    @Test
    public void pastedLinksOpenOneItemAChannelAndAPlaylist() throws Exception {
        startApp();
        SearchResultActivity_New results = searchFor(openSearch(), "https://www.youtube.com/watch?v=AvOceanWav2");
        RecyclerView list = results.findViewById(R.id.mRv);
        assertTrue(waitFor(() -> texts(list).contains("Ocean Waves at Dusk")));
        // one link: its row, and the sheet with the link's formats
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SingleDownloadDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog formats = ShadowDialog.getLatestDialog();
        List<String> sheet = texts(formats.getWindow().getDecorView());
        assertTrue(sheet.toString(), sheet.containsAll(Arrays.asList("Ocean Waves at Dusk", "128k", "360p")));
        formats.dismiss();

        // a channel by its id: its header, and the list of the chosen tab (videos, then shorts)
        EditText box = searchBox(results);
        go(box, "https://www.youtube.com/channel/UCanyvidDemoChannel0001/videos");
        View channel = results.findViewById(2131296492);
        assertTrue(waitFor(() -> channel.getVisibility() == View.VISIBLE && texts(list).contains("Sunrise Over the Hills")));
        assertTrue(texts(channel).contains("AnyVid Demo"));
        ViewGroup tabs = results.findViewById(2131296746);
        tabs.getChildAt(1).performClick();
        assertTrue(waitFor(() -> texts(list).contains("Cat Jumps onto the Shelf #shorts")));

        // a playlist: its header and its items
        go(box, "https://www.youtube.com/playlist?list=PLanyvidNature");
        View playlist = results.findViewById(2131296493);
        assertTrue(waitFor(() -> playlist.getVisibility() == View.VISIBLE && texts(list).contains("Sunrise Over the Hills")));
        assertTrue(texts(playlist).contains("Nature Moments"));
        assertEquals(View.GONE, channel.getVisibility());
    }

    @Test
    public void snifferSheetQueuesALinkOrOpensItsList() throws Exception {
        MainActivity main = startApp();
        // a single video: the sheet holds the link; "Download" queues it at the chosen quality
        SniffFragmentDialog sheet = sniff(main, "https://www.youtube.com/watch?v=AvSunrise01");
        EditText url = sheet.getView().findViewById(NPFog.d(2126206674));
        assertEquals("https://www.youtube.com/watch?v=AvSunrise01", url.getText().toString());
        // pasted with words around it, the link alone stays
        url.setText("Watch https://www.youtube.com/watch?v=AvSunrise01 now");
        assertEquals("https://www.youtube.com/watch?v=AvSunrise01", url.getText().toString());
        sheet.getView().findViewById(NPFog.d(2126205891)).performClick();
        assertTrue(waitFor(() -> queued().contains("Sunrise Over the Hills")));

        // a second later, a video inside a list: asked which; "The entire list" opens the list's results
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        sheet = sniff(main, "https://www.youtube.com/watch?v=AvOceanWav2&list=PLanyvidNature");
        sheet.getView().findViewById(NPFog.d(2126205891)).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SniffPlayListDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(NPFog.d(2126206788)).performClick();
        SearchResultActivity_New results = next(main, SearchResultActivity_New.class);
        RecyclerView list = results.findViewById(R.id.mRv);
        // the list's other items, not only the linked one
        assertTrue(waitFor(() -> texts(list).contains("Sunrise Over the Hills")));
    }
}
