package com.brinevan.anyvid.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks typed links.
 */
public class RegexUrlUtil {

    /**
     * An optional http(s) scheme, a host name with a dot (or an IPv4 address), an optional port
     * and an optional path, query or fragment without spaces.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(
            "^(https?://)?(([a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}|(\\d{1,3}\\.){3}\\d{1,3})"
                    + "(:\\d{1,5})?([/?#]\\S*)?$");

    /**
     * Whether text is a well-formed web link.
     */
    public static boolean checkURLChat(String text) {
        if (TextUtils.isEmpty(text)) return false;
        return URL_PATTERN.matcher(text.trim()).matches();
    }
}
