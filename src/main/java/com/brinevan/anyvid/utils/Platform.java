package com.brinevan.anyvid.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Recognises kinds of media links.
 */
public class Platform {

    /**
     * True for a link to one video that also names the list it plays in (both a "v" and a
     * "list" parameter, as in watch?v=ID&list=LIST).
     */
    public static boolean isYoutubeSingleAndEntireList(String url) {
        if (TextUtils.isEmpty(url)) return false;
        try {
            Uri uri = Uri.parse(url.trim());
            return !TextUtils.isEmpty(uri.getQueryParameter("v"))
                    && !TextUtils.isEmpty(uri.getQueryParameter("list"));
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }
}
