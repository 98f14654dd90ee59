package com.brinevan.anyvid.downloads;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.AppTestBase;
import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.MidLayoutViewPlus;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.title.SearchWebTitleView;
import com.brinevan.anyvid.dialog.SingleDownloadDialog;
import com.brinevan.anyvid.entity.OriginDownloadData;
import com.brinevan.anyvid.view.search.online.SearchActivity_New;
import com.brinevan.anyvid.view.search.online.SearchResultActivity_New;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import app.decode.NPFog;

/** The steps the download tests take, from the app started at its launcher (AppTestBase.startApp). */
abstract class DownloadsTestBase extends AppTestBase {

    /** Fails with the state told when the condition does not come true in time. */
    protected static void eventually(Callable<Boolean> condition, Callable<Object> state) throws Exception {
        if (!waitFor(condition)) {
            throw new AssertionError("not reached; now " + state.call());
        }
    }

    /**
     * Home search row, the pasted link, and its format dialog once it lists a format with this
     * note; returns the dialog's view. The result screen stays open, as the user leaves it.
     */
    protected View openFormats(String link, String format) throws Exception {
        click(main.findViewById(R.id.main_tab_discover));
        assertTrue(waitFor(() -> main.findViewById(SEARCH_ROW) != null && main.findViewById(SEARCH_ROW).isShown()));
        click(main.findViewById(SEARCH_ROW));
        SearchActivity_New search = next(main, SearchActivity_New.class);
        EditText box = ((SearchWebTitleView) search.findViewById(R.id.mTitle)).getEdit_search();
        box.setText(link);
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        SearchResultActivity_New results = next(search, SearchResultActivity_New.class);
        search.finish();
        eventually(() -> ShadowDialog.getLatestDialog() instanceof SingleDownloadDialog
                && ShadowDialog.getLatestDialog().isShowing() && showFormat(ShadowDialog.getLatestDialog(), format),
                () -> ShadowDialog.getLatestDialog() + " " + (ShadowDialog.getLatestDialog() == null ? ""
                        : ShadowDialog.getLatestDialog().isShowing() + " " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
                        + " / results " + texts(results.getWindow().getDecorView()));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Scrolls the format list of the dialog to the format with this note; whether it is shown. */
    private static boolean showFormat(Dialog dialog, String format) throws Exception {
        RecyclerView formats = dialog.findViewById(NPFog.d(2126206224));
        List<?> data = ((BaseQuickAdapter<?, ?>) formats.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            Object row = data.get(i);
            String note = row instanceof OriginDownloadData.DataBean.VideosBean
                    ? ((OriginDownloadData.DataBean.VideosBean) row).getFormatNote()
                    : row instanceof OriginDownloadData.DataBean.AudiosBean
                    ? ((OriginDownloadData.DataBean.AudiosBean) row).getFormatNote() : null;
            if (format.equals(note)) {
                formats.scrollToPosition(i);
                waitFor(() -> true);
                break;
            }
        }
        return findText(dialog.getWindow().getDecorView(), format) != null;
    }

    /** The format dialog of the link, the format with this note, and "Download". */
    protected void downloadFromLink(String link, String format) throws Exception {
        View dialog = openFormats(link, format);
        clickText(dialog, format);
        clickText(dialog, "Download");
    }

    /** Bottom tab "Library"; its first page is the download list. */
    protected RecyclerView openDownloads() throws Exception {
        click(main.findViewById(R.id.main_tab_library));
        assertTrue(waitFor(() -> MidLayoutViewPlus.Instance().getLibraryView().isShown()));
        return MidLayoutViewPlus.Instance().getLibraryView().getDownloadsView().findViewById(NPFog.d(2126206224));
    }

    /** A finished file of the library (music or video) with this title, or null. */
    protected static DataBaseManager.LibraryItem libraryItem(String title) {
        for (DataBaseManager.LibraryItem item : DataBaseManager.Instance(RuntimeEnvironment.getApplication())
                .getAllLibraryItems(4, false)) {
            if (title.equals(item.mShowname) && (item.mLocation == 1 || item.mLocation == 2)) {
                return item;
            }
        }
        return null;
    }

    /** The shown view under root whose text is exactly text, or null. */
    protected static View find(View root, String text) {
        return root == null ? null : findText(root, text);
    }

    /** The shown row of a list one of whose texts contains text, or null. */
    protected static View row(RecyclerView list, String text) {
        if (!list.isShown()) {
            return null;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            for (String t : texts(child)) {
                if (t.contains(text)) {
                    return child;
                }
            }
        }
        return null;
    }
}
