package com.brimevia.lib.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers: link and site checks, styled text, time text and clean-up of names.
 */
public class StringUtil {

    /**
     * Start of a link: optional scheme, optional user info, host (group 2) and optional port
     * (group 3), followed by a path, query, fragment or the end of the text.
     */
    private static final Pattern LINK_START = Pattern.compile(
            "^(?:([A-Za-z][A-Za-z0-9+.-]*)://)?(?:[^@/?#\\s]*@)?([A-Za-z0-9.-]+)(?::(\\d+))?(?=[/?#]|$)");
    /** An http(s) link inside a longer text, up to the next blank. */
    private static final Pattern HTTP_LINK = Pattern.compile("https?://\\S+", Pattern.CASE_INSENSITIVE);
    /** A path segment named "buy", e.g. /buy or /en/buy?plan=1. */
    private static final Pattern BUY_PATH = Pattern.compile("/buy(?:[/?#.-]|$)");
    private static final String BLANKS = "[\\s\\u00A0\\u2007\\u202F\\u3000\\u200B\\uFEFF]";

    private StringUtil() {
    }

    // ---- styled text ----

    /**
     * text with [start, end) drawn in color. Indexes outside the text are clamped, and an empty
     * range leaves the text plain.
     */
    public static SpannableString getColorSpannable(int color, String text, int start, int end) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        setSpan(spannable, new ForegroundColorSpan(color), start, end);
        return spannable;
    }

    /**
     * text with [start, end) underlined and clickable through span.
     */
    public static SpannableString getUnderLineSpannable(ClickableSpan span, String text, int start, int end) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        setSpan(spannable, span, start, end);
        setSpan(spannable, new UnderlineSpan(), start, end);
        return spannable;
    }

    /**
     * text with the first occurrence of each words[i] underlined and clickable through spans[i].
     * A word that does not occur is skipped.
     */
    public static SpannableString getUnderLineSpannables(ClickableSpan[] spans, String text, String[] words) {
        String source = text == null ? "" : text;
        SpannableString spannable = new SpannableString(source);
        if (spans == null || words == null) {
            return spannable;
        }
        for (int i = 0; i < Math.min(spans.length, words.length); i++) {
            if (TextUtils.isEmpty(words[i])) {
                continue;
            }
            int start = source.indexOf(words[i]);
            if (start >= 0) {
                setSpan(spannable, spans[i], start, start + words[i].length());
                setSpan(spannable, new UnderlineSpan(), start, start + words[i].length());
            }
        }
        return spannable;
    }

    /**
     * text with [sizeStart, sizeEnd) scaled by proportion and [colorStart, colorEnd) drawn in
     * color.
     */
    public static SpannableString getReSizeAndColorSpannable(float proportion, int color, String text,
                                                             int sizeStart, int sizeEnd, int colorStart, int colorEnd) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        setSpan(spannable, new RelativeSizeSpan(proportion), sizeStart, sizeEnd);
        setSpan(spannable, new ForegroundColorSpan(color), colorStart, colorEnd);
        return spannable;
    }

    /**
     * text with [start, end) replaced on screen by the image of span.
     */
    public static SpannableString getImagSpannable(ImageSpan span, String text, int start, int end) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        setSpan(spannable, span, start, end);
        return spannable;
    }

    private static void setSpan(SpannableString spannable, Object span, int start, int end) {
        int length = spannable.length();
        int from = Math.max(0, Math.min(start, length));
        int to = Math.max(0, Math.min(end, length));
        if (span != null && from < to) {
            spannable.setSpan(span, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // ---- checks ----

    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * True when the whole text is a web address, with or without scheme.
     */
    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /**
     * True when text holds an http(s) link, for example a link pasted with some share text
     * around it.
     */
    public static boolean openUrl(String text) {
        return !TextUtils.isEmpty(text) && HTTP_LINK.matcher(text).find();
    }

    /**
     * True when text is made of digits only, for example the first letter "7" of a site name.
     */
    public static boolean isDigital(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for a page of the web checkout: a payment host, or a path about purchase, checkout or
     * buying.
     */
    public static boolean isPurchaseLink(String url) {
        String host = getHost(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (host.contains("paddle") || host.startsWith("checkout.")) {
            return true;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        String rest = lower.substring(lower.indexOf(host) + host.length());
        return rest.contains("purchase") || rest.contains("checkout") || BUY_PATH.matcher(rest).find();
    }

    // ---- sites ----

    /**
     * True when the host of url is on the site named by platform, given either as a name
     * ("tiktok", "instagram") or as a domain ("youtube.com"): www.tiktok.com and vm.tiktok.com
     * both match "tiktok", m.youtube.com matches "youtube.com". Text that is no link never matches.
     */
    public static boolean isPlatform(String url, String platform) {
        String host = getHost(url);
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(platform)) {
            return false;
        }
        return ("." + host + ".").contains("." + platform.trim().toLowerCase(Locale.ROOT) + ".");
    }

    public static boolean isYoutube(String url) {
        return isPlatform(url, "youtube.com") || isPlatform(url, "youtu.be");
    }

    /**
     * True for a YouTube search result page (/results?search_query=...).
     */
    public static boolean isYoutubeSearchResults(String url) {
        if (!isYoutube(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        return lower.contains("/results?") && getQueryValue(url, "search_query") != null;
    }

    /**
     * The still encoded search words of a YouTube result page, or url itself when it has none.
     */
    public static String getYoutubeSearchWord(String url) {
        String value = getQueryValue(url, "search_query");
        return value == null ? url : value;
    }

    public static boolean isSoundClound(String url) {
        return isPlatform(url, "soundcloud");
    }

    public static boolean isJamendo(String url) {
        return isPlatform(url, "jamendo");
    }

    public static boolean is4Shared(String url) {
        return isPlatform(url, "4shared");
    }

    /**
     * True for a YouTube link that already has a query, so the engine's search markers can be
     * added to it with "&".
     */
    public static boolean belriTraSearch(String url) {
        return isYoutube(url) && url.indexOf('?') > 0;
    }

    /**
     * Narrower than belriTraSearch: the YouTube link must name a video or a list (v= or list=).
     */
    public static boolean belriTraSearchNew(String url) {
        return belriTraSearch(url) && (getQueryValue(url, "v") != null || getQueryValue(url, "list") != null);
    }

    /**
     * The TikTok link inside a shared text, without its query and fragment; the trimmed text when
     * it holds no http(s) link.
     */
    public static String getTiktokVideoStr(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = HTTP_LINK.matcher(text);
        if (!matcher.find()) {
            return text.trim();
        }
        String link = matcher.group();
        int cut = link.length();
        int query = link.indexOf('?');
        int fragment = link.indexOf('#');
        if (query >= 0) {
            cut = Math.min(cut, query);
        }
        if (fragment >= 0) {
            cut = Math.min(cut, fragment);
        }
        return link.substring(0, cut);
    }

    /**
     * Host of url without a leading "www." or "m.", "" when url is no link.
     */
    public static String getDomain(String url) {
        String host = getHost(url);
        if (host.startsWith("www.")) {
            return host.substring(4);
        }
        if (host.startsWith("m.")) {
            return host.substring(2);
        }
        return host;
    }

    /**
     * Address of the favicon of the site url belongs to, "" when url is no link.
     */
    public static String getSiteFavIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Matcher matcher = LINK_START.matcher(url.trim());
        if (!matcher.find() || !isHostLike(matcher.group(1), matcher.group(2))) {
            return "";
        }
        String scheme = matcher.group(1) == null ? "https" : matcher.group(1).toLowerCase(Locale.ROOT);
        String port = matcher.group(3) == null ? "" : ":" + matcher.group(3);
        return scheme + "://" + matcher.group(2).toLowerCase(Locale.ROOT) + port + "/favicon.ico";
    }

    /**
     * Lower-case host of url, "" when url is no link. A text without scheme counts as a link only
     * when its host has a dot, so a plain search word is no link.
     */
    private static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Matcher matcher = LINK_START.matcher(url.trim());
        if (!matcher.find() || !isHostLike(matcher.group(1), matcher.group(2))) {
            return "";
        }
        return matcher.group(2).toLowerCase(Locale.ROOT);
    }

    private static boolean isHostLike(String scheme, String host) {
        if (TextUtils.isEmpty(host) || host.startsWith(".") || host.endsWith(".")) {
            return false;
        }
        if (scheme == null) {
            return host.contains(".");
        }
        String lower = scheme.toLowerCase(Locale.ROOT);
        return lower.equals("http") || lower.equals("https");
    }

    /**
     * Raw (still encoded) value of the query parameter name, null when url does not carry it.
     */
    private static String getQueryValue(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int query = url.indexOf('?');
        if (query < 0) {
            return null;
        }
        String rest = url.substring(query + 1);
        int fragment = rest.indexOf('#');
        if (fragment >= 0) {
            rest = rest.substring(0, fragment);
        }
        for (String pair : rest.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            if (key.equals(name)) {
                return equals < 0 ? "" : pair.substring(equals + 1);
            }
        }
        return null;
    }

    // ---- time ----

    /**
     * time (epoch milliseconds) written with pattern, e.g. "yyyy.MM.dd HH:mm".
     */
    public static String getFormatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Seconds of a duration written as "m:ss", "h:mm:ss" or plain seconds: "3:20" gives 200.
     * 0 when the text cannot be read.
     */
    public static int timeString2Int(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        int seconds = 0;
        for (String part : duration.trim().split(":")) {
            try {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return seconds;
    }

    // ---- clean-up ----

    /**
     * Length of text in UTF-8 bytes, the unit file name limits are counted in.
     */
    public static int stringLength(String text) {
        return text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * text without leading and trailing blanks, counting non-breaking, ideographic and
     * zero-width spaces as blanks too; "" for null.
     */
    public static String trim(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("^" + BLANKS + "+|" + BLANKS + "+$", "");
    }

    /**
     * Makes a name safe to place between single quotes in SQL: each straight quote becomes a
     * typographic one. Running it again changes nothing, so stored names stay stable.
     */
    public static String sqliteEscape(String text) {
        return text == null ? null : text.replace('\'', '\u2019');
    }

    /**
     * Undoes the escaping a JSON or HTML writer adds, so "\/" becomes "/" and &amp;, &lt;, &gt;,
     * &#39; and &nbsp; become their characters. Quotes stay escaped, so JSON text stays valid.
     */
    public static String getEscape(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\/", "/")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&#39;", "'")
                .replace("&nbsp;", " ")
                .replace("&amp;", "&");
    }

    /**
     * name reduced to letters, digits, "_" and "-", which any file system accepts; emoji,
     * symbols and punctuation are dropped.
     */
    public static String getEscapeStr(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[^\\p{L}\\p{N}_-]", "");
    }

    /**
     * A title fit for an analytics value: letters, digits, blanks and plain punctuation only, with
     * runs of blanks collapsed.
     */
    public static String getFilterString(String text) {
        if (text == null) {
            return "";
        }
        String filtered = text.replaceAll("[^\\p{L}\\p{N}\\s.,:;!?'\"()\\[\\]_&+/-]", "");
        return filtered.replaceAll("\\s+", " ").trim();
    }
}
