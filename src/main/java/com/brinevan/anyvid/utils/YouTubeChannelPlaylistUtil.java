package com.brinevan.anyvid.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Recognises channel and playlist links by their path: a channel is /@name, /channel/ID,
 * /c/name or /user/name (optionally followed by a tab such as /videos); a playlist is
 * /playlist?list=ID.
 */
public class YouTubeChannelPlaylistUtil {

    private static final String[] TAB_SUFFIXES = {"/videos", "/shorts", "/streams"};

    public static boolean isYoutubePlaylistLink(String url) {
        Uri uri = parse(url);
        if (uri == null) return false;
        List<String> segments = uri.getPathSegments();
        return segments.size() == 1 && "playlist".equals(segments.get(0))
                && !TextUtils.isEmpty(uri.getQueryParameter("list"));
    }

    public static boolean isYouTubeChannelLink(String url) {
        return channelSegments(parse(url)) > 0;
    }

    /**
     * The channel's own page, without tab, query or trailing slash:
     * "https://host/@name/featured?x=1" gives "https://host/@name".
     */
    public static String interceptChannelLinkUrl(String url) {
        Uri uri = parse(url);
        int count = channelSegments(uri);
        if (count == 0) return url;
        StringBuilder builder = new StringBuilder();
        builder.append(uri.getScheme()).append("://").append(uri.getEncodedAuthority());
        List<String> segments = uri.getPathSegments();
        for (int i = 0; i < count; i++) {
            builder.append('/').append(Uri.encode(segments.get(i), "@"));
        }
        return builder.toString();
    }

    /**
     * Cuts a trailing /videos, /shorts or /streams tab but keeps the slash before it, so a tab can
     * be appended again: ".../@name/shorts" gives ".../@name/".
     */
    public static String trimUrlSuffix(String url) {
        if (TextUtils.isEmpty(url)) return url;
        String trimmed = url.trim();
        for (String suffix : TAB_SUFFIXES) {
            if (trimmed.endsWith(suffix)) {
                return trimmed.substring(0, trimmed.length() - suffix.length() + 1);
            }
        }
        return trimmed;
    }

    /**
     * How many leading path segments name the channel (1 for /@name, 2 for /channel/ID and the
     * like), 0 when the link is not a channel.
     */
    private static int channelSegments(Uri uri) {
        if (uri == null) return 0;
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) return 0;
        String first = segments.get(0);
        if (first.startsWith("@") && first.length() > 1) return 1;
        if (segments.size() >= 2 && ("channel".equals(first) || "c".equals(first) || "user".equals(first))) {
            return 2;
        }
        return 0;
    }

    private static Uri parse(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url.trim());
        if (uri.getScheme() == null || uri.getAuthority() == null) return null;
        return uri;
    }
}
