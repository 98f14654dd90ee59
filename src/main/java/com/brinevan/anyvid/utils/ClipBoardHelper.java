/*
 * Keeps one process-wide instance holding the clipboard service, and reads plain text from the
 * first item of the current clip.
 */
package com.brinevan.anyvid.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Reads the text on the clipboard.
 */
public class ClipBoardHelper {

    private static ClipBoardHelper instance;
    private final ClipboardManager mClipboard;

    private ClipBoardHelper(Context context) {
        // Taken from the application context, so the long-lived instance holds no reference to the
        // first caller's context.
        mClipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Synchronized so two threads calling first cannot create two instances; later calls ignore
     * the context they pass.
     */
    public static synchronized ClipBoardHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ClipBoardHelper(context);
        }
        return instance;
    }

    /**
     * The text of the first clipboard item, or "" when the clipboard holds no text.
     */
    public String getClipText() {
        if (mClipboard == null || !mClipboard.hasPrimaryClip()) return "";
        ClipData clip = mClipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return "";
        CharSequence text = clip.getItemAt(0).getText();
        return text == null ? "" : text.toString();
    }
}
