/*
 * Covers two feedback paths and checks what reaches the server. One is the Contact us page, opened
 * from the home list's last row and tried with a valid email and an invalid one. The other is the
 * feedback dialog opened from a failed download in the library. Sent reports are read back from
 * StubServer's content, kept by kind, and compared field by field. Most view and string ids come
 * from NPFog.d and are used as they stand.
 */
package com.brinevan.anyvid.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.LinkConfig;
import com.brinevan.anyvid.dialog.library.LibraryDownloadFeedbackDialog;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.view.user.ContactFeedbackActivity;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.decode.NPFog;
import stubserver.ApiContent;
import stubserver.StubServer;

public class ContactUsTest extends SettingsTestBase {

    /**
     * The ids for the page's two reason options, its text boxes and its submit button. They are
     * resolved once for all tests.
     */
    private static final int REASON_FAILED = NPFog.d(2126206807);
    private static final int REASON_ADS = NPFog.d(2126206762);
    private static final int DESCRIBE = NPFog.d(2126206687);
    private static final int EMAIL = NPFog.d(2126206672);
    private static final int SUBMIT = NPFog.d(2126205946);

    /** Opens Contact us from the contact row at the end of the home screen. */
    private static ContactFeedbackActivity openContactUs(MainActivity main) throws Exception {
        RecyclerView home = main.findViewById(R.id.rv_fragment_discover_plus);
        // The home list fills in asynchronously, so each poll scrolls to whatever is the last item
        // now and looks again. The count can grow between polls, and tv_apply is found only once
        // that last row is bound.
        assertTrue(waitFor(() -> {
            home.scrollToPosition(home.getAdapter().getItemCount() - 1);
            return main.findViewById(R.id.tv_apply) != null;
        }));
        main.findViewById(R.id.tv_apply).performClick();
        return next(main, ContactFeedbackActivity.class);
    }

    private static List<ApiContent.Report> reports(String kind) {
        List<ApiContent.Report> all = StubServer.api().content().reports();
        // Filters in place with removeIf, keeping reports whose kind equals the argument exactly.
        // A report with a null kind would throw here.
        all.removeIf(r -> !r.kind.equals(kind));
        return all;
    }

    @Test
    public void contactUsFromTheHomeScreen() throws Exception {
        ContactFeedbackActivity contact = openContactUs(startFromLauncher(MainActivity.class));
        // Submit starts disabled. Reasons and text are filled in before it is tapped, and the page
        // finishing is the sign that the report went out.
        assertFalse(contact.findViewById(SUBMIT).isEnabled());
        contact.findViewById(REASON_FAILED).performClick();
        contact.findViewById(REASON_ADS).performClick();
        ((EditText) contact.findViewById(DESCRIBE)).setText("Downloads stop at half way");
        ((EditText) contact.findViewById(EMAIL)).setText("reader@example.com");
        contact.findViewById(SUBMIT).performClick();
        assertTrue(waitFor(contact::isFinishing));
        // The newest contact report is the last in the list. Both reasons arrive in one field,
        // joined by a semicolon in the order they were tapped.
        Map<String, String> sent = reports("contact").get(reports("contact").size() - 1).fields;
        assertEquals("Download failed;Too many ads", sent.get("types"));
        assertEquals("Downloads stop at half way", sent.get("describe"));
        assertEquals("reader@example.com", sent.get("email"));
    }

    @Test
    public void contactUsRefusesAnInvalidEmail() throws Exception {
        ContactFeedbackActivity contact = openContactUs(startFromLauncher(MainActivity.class));
        // Counted before submitting, so the final assertion shows that the invalid email sent
        // nothing.
        int before = reports("contact").size();
        contact.findViewById(REASON_FAILED).performClick();
        ((EditText) contact.findViewById(EMAIL)).setText("reader-at-example");
        contact.findViewById(SUBMIT).performClick();
        // The condition never holds, so the call returns only after its full wait; its result is
        // ignored. This gives queued work time to post the toast before lastToast reads it.
        waitFor(() -> false);
        assertEquals(contact.getString(NPFog.d(2124633398)), lastToast());
        assertFalse(contact.isFinishing());
        assertEquals(before, reports("contact").size());
    }

    @Test
    public void reportAFailedDownloadFromTheLibrary() throws Exception {
        MainActivity main = startFromLauncher(MainActivity.class);
        // A download of a link the site does not have (the job a download button queues) fails.
        String url = "https://www.youtube.com/watch?v=AvGone0000";
        // The entity is wrapped by LinkConfig.getBatchDownloadJson as a single-item 360p video job
        // and posted on the event bus under code 20007.
        SearchResultEntity entity = new SearchResultEntity("Gone", "", url, "3:00");
        EventBusManager.sendEvent(new EventBase<>(20007,
                LinkConfig.getBatchDownloadJson(main, Collections.singletonList(entity), "video", "360p")));
        main.toLibrary();
        String report = main.getString(NPFog.d(2124633323));
        TextView[] failed = new TextView[1];
        // The failed row's text ends with the string just read. endingWith searches the shown
        // views for it, and the array carries the match out of the lambda.
        assertTrue(waitFor(() -> (failed[0] = endingWith(main.getWindow().getDecorView(), report)) != null));
        failed[0].performClick();
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof LibraryDownloadFeedbackDialog);
        ((EditText) dialog.findViewById(NPFog.d(2126206659))).setText("It stops at once");
        ((EditText) dialog.findViewById(NPFog.d(2126206660))).setText("reader@example.com");
        // Counted before sending, so get(before) below is exactly the first new download report.
        int before = reports("download").size();
        dialog.findViewById(NPFog.d(2126205767)).performClick();
        assertTrue(waitFor(() -> reports("download").size() > before));
        Map<String, String> sent = reports("download").get(before).fields;
        assertEquals("reader@example.com", sent.get("email"));
        // The url and description are checked as values, whatever keys they are sent under. Only
        // email is checked by key.
        assertTrue(sent.toString(), sent.containsValue(url) && sent.containsValue("It stops at once"));
        assertTrue(waitFor(() -> main.getString(NPFog.d(2124633213)).equals(lastToast())));
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search in child order that returns the first matching TextView, or null. isShown
     * also needs every ancestor visible, so text inside a hidden container never matches.
     */
    private static TextView endingWith(View root, String end) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().endsWith(end)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = endingWith(((ViewGroup) root).getChildAt(i), end);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
