/*
 * Stand-in for the media sites the app's native engine reaches: a video site (at the
 * YouTube addresses the code names), music sites (SoundCloud, Jamendo, 4shared) and Instagram,
 * served by one handler that StubServer mounts at /site. The engine stand-in (stubs/native)
 * passes on the original page URL the app gave it; the site reads the keyword, item id, channel
 * or playlist out of that URL and answers from a small catalogue whose media files it makes
 * itself (MediaFiles). Loopback only, like the rest of StubServer.
 *
 * Endpoints (all under /site):
 *   GET /engine/search?url=&cookies=   search, channel, playlist or single-link listing:
 *       {code:{error,msg,source_url,cate_id?}, data:{items[], nextPage, nextPageToken,
 *        is_next_page, audio_exists, video_exists, header?, fit?}}; a single link answers with the
 *       parse data (info, videos…) plus items[1]. A keyword search on the video site carries its
 *       filters in fit[] ({label:{simpleText}, status, navigationEndpoint:{searchEndpoint:{params}}}),
 *       labelled as the app's filter rows sort them: upload date (Today, This week, This month,
 *       This year; from the item's publishing date), duration (Under 4 minutes, 4 - 20 minutes,
 *       Over 20 minutes) and features (4K: a 2160p format, HD: 720p or more, Subtitles/CC, Live).
 *       A label's params are the filter set that tapping it gives (the current set with that
 *       filter added, or taken away when it is on; one choice each for date and duration), the
 *       filter keys joined by '.'; the app sends them back as &sp=<params> and the site applies
 *       every key of the set.
 *   GET /engine/parse?url=&cookies=    one item's formats: {code, data:{info, videos[], audios[],
 *       subtitles[], images[], meta}}
 *   GET /engine/batch?url=&quality=&type=&param=&cookies=   the download task of one item at a
 *       quality, in the form LinkConfig.getDownloadJson builds ({ext,name,totalSize,…,param,
 *       downloadInfo{bit,meta,video{link,quality},audio{link,quality},totalSize}}); a failure is
 *       {param, downloadInfo:{code:{error,msg,redirect_url}}}
 *   GET|HEAD /media/<id>/<file>        media bytes (Range, Content-Length), sent at a limited rate
 *   GET /thumb/<id>.png                thumbnails and channel art
 *   GET /live/<id>/index.m3u8, /live/<id>/seg-<n>.ts   a live HLS stream (no end)
 * Error codes in code.error: 0000 ok, 10002 no data (unknown link, no results), 10003 login
 * needed (Instagram, or an age-restricted video, without a session cookie; redirect_url is the
 * site's login page), 10005 private, 20002 the engine's parse script fails on the item's page
 * (an item marked so: the app offers to repair its scripts).
 * Requests the NoHttp stand-in forwards for another host (header X-Original-Host) get a small
 * page for a catalogue item's link, or 404.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaSite implements HttpHandler {

    static final String PREFIX = "/site";
    /**
     * Listings are cut into pages of only four rows, far fewer than the sites' own result pages,
     * so even this small catalogue spans more than one page.
     */
    static final int PAGE_SIZE = 4;
    /** The catalogue's channel: @anyvid-demo on the video site, anyvid-demo on music sites. */
    static final String CHANNEL = "anyvid-demo";
    static final String CHANNEL_ID = "UCanyvidDemoChannel0001";
    static final String CHANNEL_TITLE = "AnyVid Demo";
    static final String INSTAGRAM_PROFILE = "anyvid.demo";
    static final String INSTAGRAM_LOGIN = "https://www.instagram.com/accounts/login/";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern VIDEO_FILE = Pattern.compile("(\\d+)p\\.mp4");
    private static final Pattern AUDIO_FILE = Pattern.compile("audio-(\\d+)k\\.wav");
    private static final Pattern SEGMENT = Pattern.compile("seg-(\\d+)\\.ts");
    /** Search filters: key, label, group (single choice in "upload" and "duration"). */
    private static final String[][] FILTERS = {
            {"upload-today", "Today", "upload"}, {"upload-week", "This week", "upload"},
            {"upload-month", "This month", "upload"}, {"upload-year", "This year", "upload"},
            {"dur-under4", "Under 4 minutes", "duration"}, {"dur-4to20", "4 - 20 minutes", "duration"},
            {"dur-over20", "Over 20 minutes", "duration"},
            {"feat-4k", "4K", "features"}, {"feat-hd", "HD", "features"}, {"feat-cc", "Subtitles/CC", "features"},
            {"feat-live", "Live", "features"}};
    /** The video site's sign-in page; it returns to the mobile site. */
    static final String VIDEO_SITE_LOGIN = "https://accounts.google.com/ServiceLogin?continue=https://m.youtube.com/";

    enum Kind { VIDEO, AUDIO, PHOTO, LIVE }

    /** The site an item belongs to. */
    enum Home { VIDEO_SITE, MUSIC_SITE, INSTAGRAM }

    /**
     * What stands before an item's formats: nothing, a signed-in session (an age-restricted
     * video: 10003 without one) or a page the engine's parse script fails on (20002).
     */
    enum Gate { NONE, LOGIN, SCRIPT }

    /** What a request's host is, which decides the items it sees and their links. */
    enum Platform { YOUTUBE, YOUTUBE_MUSIC, MUSIC, INSTAGRAM, OTHER }

    static final class Item {
        final String id;
        final Home home;
        final Kind kind;
        final String title;
        final String keywords;
        final int seconds;
        final String published;
        final long views;
        final int color;
        final boolean isShort;
        final boolean isPrivate;
        final MediaFiles.Sound sound;
        final double hz;
        Gate gate = Gate.NONE;
        /** Video heights and audio rates when not the kind's usual ones (null: the usual). */
        int[] heights;
        int[] rates;

        Item(String id, Home home, Kind kind, String title, String keywords, int seconds, String published,
             long views, int color, boolean isShort, boolean isPrivate, MediaFiles.Sound sound, double hz) {
            this.id = id;
            this.home = home;
            this.kind = kind;
            this.title = title;
            this.keywords = keywords;
            this.seconds = seconds;
            this.published = published;
            this.views = views;
            this.color = color;
            this.isShort = isShort;
            this.isPrivate = isPrivate;
            this.sound = sound;
            this.hz = hz;
        }

        String description() {
            return title + (seconds > 20 * 60 ? " - a full-length video" : " - a short clip") + " from the " + CHANNEL_TITLE
                    + " catalogue (" + keywords + ").";
        }

        Item gate(Gate g) {
            this.gate = g;
            return this;
        }

        /** Only these formats: the video heights (the first with its own sound) and audio rates. */
        Item formats(int[] videoHeights, int... audioRates) {
            this.heights = videoHeights;
            this.rates = audioRates;
            return this;
        }

        /** Video heights offered; the first one carries its own sound. */
        int[] heights() {
            if (heights != null) return heights;
            if (kind != Kind.VIDEO) return new int[0];
            if (home == Home.INSTAGRAM) return new int[]{360};
            return isShort ? new int[]{360, 720} : new int[]{360, 720, 1080};
        }

        int[] audioRates() {
            if (rates != null) return rates;
            if (kind == Kind.AUDIO) return new int[]{320, 192, 128};
            if (kind == Kind.VIDEO && home != Home.INSTAGRAM) return new int[]{128};
            return new int[0];
        }
    }

    static final class Playlist {
        final String id;
        final Home home;
        final String title;
        final List<String> itemIds;

        Playlist(String id, Home home, String title, String... itemIds) {
            this.id = id;
            this.home = home;
            this.title = title;
            this.itemIds = Arrays.asList(itemIds);
        }
    }

    private final String base;
    private final List<Item> items = new ArrayList<>();
    private final Map<String, Playlist> playlists = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final long started = System.currentTimeMillis();
    private volatile long rate = 1024 * 1024;

    /** address: scheme, host and port of the server, e.g. http://127.0.0.1:18080. */
    public MediaSite(String address) {
        String a = address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
        this.base = a + PREFIX;
        Home v = Home.VIDEO_SITE, m = Home.MUSIC_SITE, ig = Home.INSTAGRAM;
        items.add(new Item("AvSunrise01", v, Kind.VIDEO, "Sunrise Over the Hills", "sunrise morning nature timelapse hills sky",
                12, "2024-03-02", 15230, 0xF2A541, false, false, MediaFiles.Sound.SOFT, 330));
        items.add(new Item("AvOceanWav2", v, Kind.VIDEO, "Ocean Waves at Dusk", "ocean waves sea beach relax nature dusk",
                15, "2024-04-11", 8841, 0x2E86AB, false, false, MediaFiles.Sound.SOFT, 220));
        items.add(new Item("AvCityNite3", v, Kind.VIDEO, "City Lights Night Drive", "city night drive lights car",
                10, "2024-05-20", 4410, 0x6C3EB8, false, false, MediaFiles.Sound.BEAT, 196));
        items.add(new Item("AvCatJump04", v, Kind.VIDEO, "Cat Jumps onto the Shelf #shorts", "cat funny pets jump shorts",
                6, "2024-06-01", 120044, 0xE94F37, true, false, MediaFiles.Sound.CHIRP, 900));
        items.add(new Item("AvPrivate05", v, Kind.VIDEO, "Band Rehearsal", "band rehearsal music private",
                9, "2024-06-15", 12, 0x555555, false, true, MediaFiles.Sound.BEAT, 147));
        items.add(new Item("AvLiveRadio", v, Kind.LIVE, "Lo-fi Radio Live", "lofi radio live music chill stream",
                0, "2024-07-01", 532, 0x3BB273, false, false, MediaFiles.Sound.BEAT, 174));
        items.add(new Item("AvPianoA440", m, Kind.AUDIO, "Piano Tone A440", "piano tone music calm a440 note",
                5, "2023-11-08", 2290, 0x8E5572, false, false, MediaFiles.Sound.TONE, 440));
        items.add(new Item("AvLofiLoop6", m, Kind.AUDIO, "Lo-fi Beat Loop", "lofi beat chill music loop",
                8, "2024-01-19", 6120, 0x4F6D7A, false, false, MediaFiles.Sound.BEAT, 220));
        items.add(new Item("AvBirdsMrn7", m, Kind.AUDIO, "Morning Birds Chirp", "birds morning nature chirp ambience",
                6, "2024-02-27", 1875, 0x7FB069, false, false, MediaFiles.Sound.CHIRP, 2500));
        items.add(new Item("AvInstaPic8", ig, Kind.PHOTO, "Mountain Lake at Noon", "mountain lake photo travel",
                0, "2024-08-03", 341, 0x1B998B, false, false, MediaFiles.Sound.SOFT, 0));
        items.add(new Item("AvInstaVid9", ig, Kind.VIDEO, "Beach Walk Reel", "beach walk reel travel sea",
                7, "2024-08-09", 978, 0xFF9F1C, true, false, MediaFiles.Sound.SOFT, 262));
        // newer uploads (dated from today, for the upload-date filters) and longer ones
        items.add(new Item("AvTrailHk10", v, Kind.VIDEO, "Forest Trail Hike", "forest trail hike outdoors woods",
                372, daysAgo(3), 2210, 0x2D6A4F, false, false, MediaFiles.Sound.SOFT, 196));
        // over an hour (the free length cap), in one low-rate rendering with its own sound
        items.add(new Item("AvLecture11", v, Kind.VIDEO, "Rivers of the World: Full Lecture",
                "rivers world full lecture geography talk", 3665, daysAgo(20), 740, 0x1D3557, false, false,
                MediaFiles.Sound.SOFT, 147).formats(new int[]{240}));
        items.add(new Item("AvStuntRl12", v, Kind.VIDEO, "Rooftop Stunt Reel", "rooftop stunt parkour reel",
                14, "2024-09-12", 30512, 0xD62828, false, false, MediaFiles.Sound.BEAT, 110).gate(Gate.LOGIN));
        items.add(new Item("AvFerryTl13", v, Kind.VIDEO, "Harbour Ferry Timelapse", "harbour ferry timelapse boats",
                11, "2024-09-20", 1420, 0x457B9D, false, false, MediaFiles.Sound.SOFT, 262).gate(Gate.SCRIPT));
        playlists.put("PLanyvidNature", new Playlist("PLanyvidNature", v, "Nature Moments",
                "AvSunrise01", "AvOceanWav2", "AvBirdsMrn7"));
        playlists.put("calm-tones", new Playlist("calm-tones", m, "Calm Tones", "AvPianoA440", "AvLofiLoop6"));
    }

    private static String daysAgo(int days) {
        return LocalDate.now(ZoneOffset.UTC).minusDays(days).toString();
    }

    /** Bytes per second the media files are sent at (0: no limit). */
    public void setRate(long bytesPerSecond) {
        this.rate = bytesPerSecond;
    }

    /** Absolute link of a site path, e.g. url("/media/x/360p.mp4"). */
    String url(String sitePath) {
        return base + sitePath;
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            InetAddress remote = ex.getRemoteAddress().getAddress();
            // Any client not on the loopback interface gets 403, whereas the public sites answer
            // every address; a request whose remote address is null is let through.
            if (remote != null && !remote.isLoopbackAddress()) {
                text(ex, 403, "loopback clients only");
                return;
            }
            String path = ex.getRequestURI().getRawPath();
            if (!path.equals(PREFIX) && !path.startsWith(PREFIX + "/")) {
                page(ex);
                return;
            }
            String p = path.substring(PREFIX.length());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] parts = p.split("/");
            if (p.equals("/engine/search")) {
                json(ex, search(q.getOrDefault("url", ""), q.getOrDefault("cookies", "")));
            } else if (p.equals("/engine/parse")) {
                json(ex, parse(q.getOrDefault("url", ""), q.getOrDefault("cookies", "")));
            } else if (p.equals("/engine/batch")) {
                json(ex, batch(q.getOrDefault("url", ""), q.getOrDefault("quality", ""), q.getOrDefault("type", ""),
                        q.getOrDefault("param", ""), q.getOrDefault("cookies", "")));
            } else if (parts.length == 4 && parts[1].equals("media")) {
                media(ex, parts[2], parts[3]);
            } else if (parts.length == 3 && parts[1].equals("thumb") && parts[2].endsWith(".png")) {
                thumb(ex, parts[2].substring(0, parts[2].length() - 4));
            } else if (parts.length == 4 && parts[1].equals("live")) {
                live(ex, parts[2], parts[3]);
            } else {
                text(ex, 404, "not found: " + path);
            }
        } catch (IOException e) {
            // the client went away (a paused or cancelled download)
        } catch (Exception e) {
            e.printStackTrace();
            try {
                text(ex, 500, "site error: " + e);
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- search

    JsonObject search(String url, String cookies) {
        Link link = Link.of(url);
        if (link == null) return error("10002", "No results: this is not a link", "");
        Platform pf = platform(link.host);
        if (pf == Platform.INSTAGRAM && !hasSession(cookies)) {
            return error("10003", "Log in to Instagram to see these posts", INSTAGRAM_LOGIN);
        }
        String keyword = link.param("search_query", "q", "query", "keyword", "k", "term", "searchTerm");
        if (keyword != null || link.seg(0, "results") || link.seg(0, "search")) {
            return keywordSearch(link, pf, keyword == null ? "" : keyword);
        }
        String list = link.param("list");
        if (list != null && (link.seg(0, "playlist") || "1".equals(link.param("BelriTraList")))) {
            return playlistListing(link, pf, list);
        }
        int sets = link.segs.indexOf("sets");
        if (sets >= 0 && sets + 1 < link.segs.size()) {
            return playlistListing(link, pf, link.segs.get(sets + 1));
        }
        int channelSegs = channelSegments(link, pf);
        if (channelSegs > 0) {
            String tab = link.segs.size() > channelSegs ? link.segs.get(channelSegs) : "videos";
            return channelListing(link, pf, tab);
        }
        Item it = findItem(link);
        if (it == null) return error("10002", "No media found at this link", "");
        if (it.isPrivate) return error("10005", "This video is private", "");
        JsonObject gated = gateError(it, link, cookies);
        if (gated != null) return gated;
        JsonObject data = parseData(it, pf, link);
        JsonArray one = new JsonArray();
        one.add(entry(it, pf, link));
        data.add("items", one);
        data.addProperty("nextPage", "");
        data.addProperty("nextPageToken", "");
        data.addProperty("is_next_page", false);
        data.addProperty("audio_exists", it.audioRates().length > 0 || it.kind == Kind.LIVE);
        data.addProperty("video_exists", it.heights().length > 0 || it.kind == Kind.LIVE);
        JsonObject reply = ok(data, url);
        if (pf == Platform.INSTAGRAM) reply.getAsJsonObject("code").addProperty("cate_id", 2);
        return reply;
    }

    private JsonObject keywordSearch(Link link, Platform pf, String keyword) {
        String[] tokens = tokens(keyword);
        if (tokens.length == 0) return error("10002", "Type a word to search for", "");
        List<String> chosen = filterKeys(link.param("sp"));
        String type = link.param("type");
        List<Item> found = new ArrayList<>();
        Map<Item, Integer> score = new LinkedHashMap<>();
        // Unlike the sites' own search, results come only from the fixed catalogue. They are
        // ranked by how many query tokens occur as substrings of the title plus keywords. For
        // "ocean night", Ocean Waves at Dusk and City Lights Night Drive each score 1, and because
        // List.sort is stable, tied rows keep catalogue order.
        for (Item it : candidates(pf)) {
            if ("Shorts".equalsIgnoreCase(type) && !it.isShort) continue;
            if (!passes(it, chosen)) continue;
            String hay = (it.title + " " + it.keywords).toLowerCase(Locale.ROOT);
            int s = 0;
            for (String t : tokens) {
                if (hay.contains(t)) s++;
            }
            if (s > 0) {
                score.put(it, s);
                found.add(it);
            }
        }
        found.sort(Comparator.comparingInt((Item it) -> -score.get(it)));
        if (found.isEmpty()) return error("10002", "No results for \"" + keyword + "\"", "");
        JsonObject data = page(link, pf, found);
        if (pf == Platform.YOUTUBE) data.add("fit", filters(chosen));
        return ok(data, link.raw);
    }

    /** The known filter keys of an sp value, in the order of FILTERS. */
    private static List<String> filterKeys(String sp) {
        List<String> given = sp == null ? new ArrayList<>() : Arrays.asList(sp.split("\\."));
        List<String> out = new ArrayList<>();
        for (String[] f : FILTERS) {
            if (given.contains(f[0])) out.add(f[0]);
        }
        return out;
    }

    /** The filter labels of a search under the chosen filters, each with the set a tap gives. */
    private static JsonArray filters(List<String> chosen) {
        JsonArray fit = new JsonArray();
        for (String[] f : FILTERS) {
            List<String> next = new ArrayList<>();
            for (String[] g : FILTERS) {
                boolean on = chosen.contains(g[0]);
                if (g == f) {
                    on = !on;
                } else if (on && g[2].equals(f[2]) && !f[2].equals("features") && !chosen.contains(f[0])) {
                    on = false; // one choice in this group: the tapped one takes its place
                }
                if (on) next.add(g[0]);
            }
            JsonObject item = new JsonObject();
            JsonObject label = new JsonObject();
            label.addProperty("simpleText", f[1]);
            item.add("label", label);
            item.addProperty("status", chosen.contains(f[0]) ? "FILTER_STATUS_SELECTED" : "FILTER_STATUS_NONE");
            JsonObject endpoint = new JsonObject();
            JsonObject searchEndpoint = new JsonObject();
            searchEndpoint.addProperty("params", String.join(".", next));
            endpoint.add("searchEndpoint", searchEndpoint);
            item.add("navigationEndpoint", endpoint);
            fit.add(item);
        }
        return fit;
    }

    /** Whether the item passes every chosen filter. */
    private static boolean passes(Item it, List<String> chosen) {
        boolean timed = it.kind == Kind.VIDEO || it.kind == Kind.AUDIO;
        int top = 0;
        for (int h : it.heights()) top = Math.max(top, h);
        for (String key : chosen) {
            boolean ok;
            switch (key) {
                case "upload-today":
                    ok = ageInDays(it) == 0;
                    break;
                case "upload-week":
                    ok = ageInDays(it) <= 7;
                    break;
                case "upload-month":
                    ok = ageInDays(it) <= 31;
                    break;
                case "upload-year":
                    ok = ageInDays(it) <= 365;
                    break;
                case "dur-under4":
                    ok = timed && it.seconds < 4 * 60;
                    break;
                case "dur-4to20":
                    ok = timed && it.seconds >= 4 * 60 && it.seconds <= 20 * 60;
                    break;
                case "dur-over20":
                    ok = timed && it.seconds > 20 * 60;
                    break;
                case "feat-4k":
                    ok = top >= 2160;
                    break;
                case "feat-hd":
                    ok = top >= 720;
                    break;
                case "feat-cc":
                    ok = hasSubtitles(it);
                    break;
                default: // feat-live
                    ok = it.kind == Kind.LIVE;
                    break;
            }
            if (!ok) return false;
        }
        return true;
    }

    /** Days since the item was published (a date that cannot be read: very old). */
    private static long ageInDays(Item it) {
        try {
            return ChronoUnit.DAYS.between(LocalDate.parse(it.published), LocalDate.now(ZoneOffset.UTC));
        } catch (DateTimeParseException e) {
            return Long.MAX_VALUE;
        }
    }

    private static boolean hasSubtitles(Item it) {
        return it.kind == Kind.VIDEO && it.home == Home.VIDEO_SITE && !it.isShort;
    }

    private JsonObject playlistListing(Link link, Platform pf, String listId) {
        Playlist pl = playlists.get(listId);
        if (pl == null) return error("10002", "This playlist does not exist", "");
        List<Item> list = new ArrayList<>();
        for (String id : pl.itemIds) {
            Item it = byId(id);
            if (it != null && !it.isPrivate) list.add(it);
        }
        if (list.isEmpty()) return error("10002", "This playlist is empty", "");
        JsonObject data = page(link, pf, list);
        data.add("header", header(pl.title, list.size(), thumbUrl(list.get(0).id)));
        return ok(data, link.raw);
    }

    private JsonObject channelListing(Link link, Platform pf, String tab) {
        String name = channelName(link, pf);
        boolean known = pf == Platform.INSTAGRAM ? INSTAGRAM_PROFILE.equalsIgnoreCase(name)
                : CHANNEL.equalsIgnoreCase(name) || CHANNEL_ID.equalsIgnoreCase(name);
        if (!known) return error("10002", "This channel has no videos", "");
        List<Item> list = new ArrayList<>();
        for (Item it : candidates(pf)) {
            if (pf == Platform.YOUTUBE) {
                boolean keep;
                switch (tab) {
                    case "shorts":
                        keep = it.isShort;
                        break;
                    case "streams":
                        keep = it.kind == Kind.LIVE;
                        break;
                    default:
                        keep = it.kind == Kind.VIDEO && !it.isShort;
                        break;
                }
                if (!keep) continue;
            }
            list.add(it);
        }
        if (list.isEmpty()) return error("10002", "This channel has nothing here yet", "");
        JsonObject data = page(link, pf, list);
        data.add("header", header(pf == Platform.INSTAGRAM ? INSTAGRAM_PROFILE : CHANNEL_TITLE, list.size(),
                thumbUrl("channel")));
        JsonObject reply = ok(data, link.raw);
        if (pf == Platform.INSTAGRAM) reply.getAsJsonObject("code").addProperty("cate_id", 2);
        return reply;
    }

    /** One page of a listing, with the link of the next page when there is one. */
    private JsonObject page(Link link, Platform pf, List<Item> all) {
        int page = 1;
        String token = link.param("token");
        String pageParam = link.param("page");
        try {
            if (token != null) {
                page = Integer.parseInt(token);
            } else if (pageParam != null) {
                page = Integer.parseInt(pageParam);
            }
        } catch (NumberFormatException e) {
            page = 1;
        }
        if (page < 1) page = 1;
        int from = (page - 1) * PAGE_SIZE;
        int to = Math.min(all.size(), from + PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) list.add(entry(all.get(i), pf, link));
        boolean more = to < all.size();
        JsonObject data = new JsonObject();
        data.add("items", list);
        data.addProperty("nextPage", more ? link.withPage(page + 1) : "");
        data.addProperty("nextPageToken", more ? String.valueOf(page + 1) : "");
        data.addProperty("is_next_page", more);
        data.addProperty("audio_exists", pf != Platform.INSTAGRAM);
        data.addProperty("video_exists", pf != Platform.MUSIC && pf != Platform.YOUTUBE_MUSIC);
        return data;
    }

    private JsonObject header(String title, int count, String cover) {
        JsonObject h = new JsonObject();
        h.addProperty("title", title);
        h.addProperty("videoCount", String.valueOf(count));
        h.addProperty("creator", CHANNEL_TITLE);
        JsonArray covers = new JsonArray();
        JsonObject c = new JsonObject();
        c.addProperty("url", cover);
        covers.add(c);
        h.add("cover", covers);
        return h;
    }

    /** A result row (SearchResultEntity). Instagram rows carry their download data. */
    private JsonObject entry(Item it, Platform pf, Link link) {
        JsonObject e = new JsonObject();
        e.addProperty("id", it.id);
        e.addProperty("title", it.title);
        e.addProperty("publishedAt", it.published);
        e.addProperty("thumbnail", it.kind == Kind.PHOTO ? url("/media/" + it.id + "/photo.png") : thumbUrl(it.id));
        e.addProperty("description", it.description());
        e.addProperty("url", pageUrl(it, pf, link.authority));
        String player, format, note, ext;
        switch (it.kind) {
            case VIDEO:
                player = url("/media/" + it.id + "/360p.mp4");
                format = "mp4 640x360";
                note = "360p";
                ext = "mp4";
                break;
            case AUDIO:
                player = url("/media/" + it.id + "/audio-128k.wav");
                format = "wav 128k";
                note = "128k";
                ext = "wav";
                break;
            case LIVE:
                player = url("/live/" + it.id + "/index.m3u8");
                format = "m3u8 live";
                note = "360p";
                ext = "m3u8";
                break;
            default:
                player = url("/media/" + it.id + "/photo.png");
                format = "png 640x640";
                note = "";
                ext = "png";
                break;
        }
        e.addProperty("player", player);
        e.addProperty("format", format);
        e.addProperty("formatNote", note);
        e.addProperty("ext", ext);
        e.addProperty("duration", duration(it));
        e.addProperty("viewCount", String.valueOf(it.views));
        e.addProperty("bit", it.kind == Kind.PHOTO ? 4 : 0);
        if (it.home == Home.INSTAGRAM) e.add("download_info", parseData(it, pf, link));
        return e;
    }

    // ----------------------------------------------------------------- parse

    JsonObject parse(String url, String cookies) {
        Link link = Link.of(url);
        if (link == null) return error("10002", "This is not a link", "");
        Platform pf = platform(link.host);
        Item it = findItem(link);
        if (it == null) {
            boolean list = link.param("list") != null || channelSegments(link, pf) > 0 || link.segs.contains("sets")
                    || link.param("search_query", "q", "query") != null;
            return error("10002", list ? "This link names a list, not one item" : "No media found at this link", "");
        }
        if (it.isPrivate) return error("10005", "This video is private", "");
        if (it.home == Home.INSTAGRAM && !hasSession(cookies)) {
            return error("10003", "Log in to Instagram to download this post", INSTAGRAM_LOGIN);
        }
        JsonObject gated = gateError(it, link, cookies);
        if (gated != null) return gated;
        return ok(parseData(it, pf, link), url);
    }

    /** The error an item's gate gives this request (code with msg and redirect_url), or null. */
    private static JsonObject gateError(Item it, Link link, String cookies) {
        if (it.gate == Gate.SCRIPT) {
            return error("20002", "The parse script failed on this page; the scripts need repairing", "");
        }
        if (it.gate == Gate.LOGIN && !hasSession(cookies)) {
            return error("10003", "Sign in to confirm your age", loginPage(link));
        }
        return null;
    }

    /** The sign-in page of the link's site. */
    private static String loginPage(Link link) {
        switch (platform(link.host)) {
            case INSTAGRAM:
                return INSTAGRAM_LOGIN;
            case YOUTUBE:
            case YOUTUBE_MUSIC:
                return VIDEO_SITE_LOGIN;
            default:
                return "https://" + link.authority + "/login";
        }
    }

    /** The parse data (OriginDownloadData.DataBean) of an item. */
    private JsonObject parseData(Item it, Platform pf, Link link) {
        JsonObject data = new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("title", it.title);
        info.addProperty("thumbnail", it.kind == Kind.PHOTO ? url("/media/" + it.id + "/photo.png") : thumbUrl(it.id));
        info.addProperty("duration", duration(it));
        info.addProperty("description", it.description());
        info.addProperty("view_count", String.valueOf(it.views));
        info.addProperty("publishedAt", it.published);
        data.add("info", info);

        JsonArray videos = new JsonArray();
        int[] heights = it.heights();
        for (int i = 0; i < heights.length; i++) {
            int h = heights[i];
            String file = url("/media/" + it.id + "/" + h + "p.mp4");
            JsonObject v = video(it, h, file, i == 0);
            if (h == 720) {
                JsonArray standby = new JsonArray();
                standby.add(video(it, h, file + "?mirror=2", false));
                v.add("standby_items", standby);
            }
            videos.add(v);
        }
        if (it.kind == Kind.LIVE) {
            JsonObject v = new JsonObject();
            v.addProperty("ext", "m3u8");
            v.addProperty("fileSize", "");
            v.addProperty("formatNote", "360p");
            v.addProperty("url", url("/live/" + it.id + "/index.m3u8"));
            v.addProperty("audio_exist", true);
            v.addProperty("vcodec", "avc1");
            v.addProperty("hd", false);
            v.addProperty("pro", false);
            videos.add(v);
        }
        data.add("videos", videos);

        JsonArray audios = new JsonArray();
        for (int kbps : it.audioRates()) audios.add(audio(it, kbps));
        if (it.kind == Kind.LIVE) {
            JsonObject a = new JsonObject();
            a.addProperty("ext", "m3u8");
            a.addProperty("fileSize", "");
            a.addProperty("formatNote", "128k");
            a.addProperty("url", url("/live/" + it.id + "/index.m3u8"));
            a.addProperty("hd", false);
            a.addProperty("pro", false);
            audios.add(a);
        }
        data.add("audios", audios);

        JsonArray subtitles = new JsonArray();
        if (hasSubtitles(it)) {
            JsonObject s = new JsonObject();
            s.addProperty("abbr", "en");
            s.addProperty("showname", "English");
            s.addProperty("url", url("/media/" + it.id + "/en.vtt"));
            subtitles.add(s);
        }
        data.add("subtitles", subtitles);

        JsonArray images = new JsonArray();
        if (it.kind == Kind.PHOTO) {
            JsonObject img = new JsonObject();
            img.addProperty("url", url("/media/" + it.id + "/photo.png"));
            img.addProperty("ext", "png");
            images.add(img);
        }
        data.add("images", images);
        data.add("sidecars", new JsonArray());
        data.add("meta", meta(it));
        return data;
    }

    private JsonObject video(Item it, int h, String file, boolean withSound) {
        JsonObject v = new JsonObject();
        v.addProperty("ext", "mp4");
        v.addProperty("fileSize", size(MediaFiles.videoSize(h, it.seconds)));
        v.addProperty("formatNote", h + "p");
        v.addProperty("url", file);
        v.addProperty("audio_exist", withSound);
        if (!withSound && it.audioRates().length > 0) {
            v.addProperty("orgin_audio_url", url("/media/" + it.id + "/audio-128k.wav"));
        }
        v.addProperty("vcodec", "avc1");
        v.addProperty("hd", h >= 720);
        v.addProperty("pro", h >= 720);
        return v;
    }

    private JsonObject audio(Item it, int kbps) {
        JsonObject a = new JsonObject();
        // Audio is offered only as WAV, at the nominal rates of audioRates(), for every site,
        // including the video site, which does not serve WAV itself.
        a.addProperty("ext", "wav");
        a.addProperty("fileSize", size(MediaFiles.wavSize(kbps, it.seconds)));
        a.addProperty("formatNote", kbps + "k");
        a.addProperty("url", url("/media/" + it.id + "/audio-" + kbps + "k.wav"));
        a.addProperty("hd", kbps >= 192);
        a.addProperty("pro", kbps >= 192);
        return a;
    }

    private JsonObject meta(Item it) {
        JsonObject meta = new JsonObject();
        meta.addProperty("title", it.title);
        meta.addProperty("artist", CHANNEL_TITLE);
        meta.addProperty("album", CHANNEL_TITLE + " Catalogue");
        meta.addProperty("date", it.published);
        meta.addProperty("source", canonicalUrl(it));
        return meta;
    }

    // ----------------------------------------------------------------- batch

    /**
     * The download task of one item, as the batch download expects it: type "video…" takes the
     * video nearest the quality (a height like 720p, or best), with the item's sound as a second
     * link when the video has none; "music" takes the audio nearest the bit rate (128k/192k/320k).
     * An item without video falls back to its best audio.
     */
    JsonObject batch(String url, String quality, String type, String param, String cookies) {
        Link link = Link.of(url);
        Item it = link == null ? null : findItem(link);
        if (it == null) return batchError(param, "10002", "No media found at this link", "");
        if (it.isPrivate) return batchError(param, "10005", "This video is private", "");
        if (it.home == Home.INSTAGRAM && !hasSession(cookies)) {
            return batchError(param, "10003", "Log in to Instagram to download this post", INSTAGRAM_LOGIN);
        }
        JsonObject gated = gateError(it, link, cookies);
        if (gated != null) {
            JsonObject c = gated.getAsJsonObject("code");
            return batchError(param, c.get("error").getAsString(), c.get("msg").getAsString(),
                    c.get("redirect_url").getAsString());
        }
        Platform pf = platform(link.host);
        boolean wantVideo = type.toLowerCase(Locale.ROOT).endsWith("video");
        JsonObject video = new JsonObject();
        JsonObject audio = new JsonObject();
        video.addProperty("link", "");
        video.addProperty("quality", 0);
        audio.addProperty("link", "");
        audio.addProperty("quality", 128);
        String ext;
        int bit;
        long total;
        int[] heights = it.heights();
        int[] rates = it.audioRates();
        if (wantVideo && it.kind == Kind.LIVE) {
            ext = "m3u8";
            bit = 3;
            total = 0;
            video.addProperty("link", url("/live/" + it.id + "/index.m3u8"));
            video.addProperty("quality", 360);
        } else if (wantVideo && heights.length > 0) {
            int h = nearest(heights, height(quality));
            ext = "mp4";
            bit = 3;
            total = MediaFiles.videoSize(h, it.seconds);
            video.addProperty("link", url("/media/" + it.id + "/" + h + "p.mp4"));
            video.addProperty("quality", h);
            if (h != heights[0] && rates.length > 0) {
                audio.addProperty("link", url("/media/" + it.id + "/audio-128k.wav"));
                total += MediaFiles.wavSize(128, it.seconds);
            }
        } else if (rates.length > 0) {
            int k = nearest(rates, kbps(quality));
            ext = "wav";
            bit = 1;
            total = MediaFiles.wavSize(k, it.seconds);
            audio.addProperty("link", url("/media/" + it.id + "/audio-" + k + "k.wav"));
            audio.addProperty("quality", k);
        } else if (it.kind == Kind.LIVE) {
            ext = "m3u8";
            bit = 1;
            total = 0;
            audio.addProperty("link", url("/live/" + it.id + "/index.m3u8"));
        } else {
            return batchError(param, "10002", wantVideo ? "This post has no video" : "This post has no sound", "");
        }
        JsonObject info = new JsonObject();
        info.addProperty("bit", bit);
        info.addProperty("meta", meta(it).toString());
        info.add("video", video);
        info.add("audio", audio);
        info.addProperty("totalSize", total);
        JsonObject task = new JsonObject();
        task.addProperty("type", bit == 1 ? "music" : "video");
        task.addProperty("ext", ext);
        task.addProperty("totalSize", total);
        task.addProperty("name", it.title);
        task.addProperty("duration", duration(it));
        task.addProperty("thumbnail", thumbUrl(it.id));
        task.addProperty("sourceUrl", pageUrl(it, pf, link.authority));
        task.addProperty("subtitles", "");
        task.addProperty("param", param);
        task.add("downloadInfo", info);
        return task;
    }

    private JsonObject batchError(String param, String code, String msg, String redirect) {
        JsonObject info = new JsonObject();
        info.add("code", error(code, msg, redirect).getAsJsonObject("code"));
        JsonObject task = new JsonObject();
        task.addProperty("param", param);
        task.add("downloadInfo", info);
        return task;
    }

    private static int height(String quality) {
        if (quality == null || quality.isEmpty()) return 360;
        if (quality.equalsIgnoreCase("best")) return Integer.MAX_VALUE;
        Matcher m = Pattern.compile("(\\d+)").matcher(quality);
        return m.find() ? Integer.parseInt(m.group(1)) : 360;
    }

    private static int kbps(String quality) {
        if (quality == null) return 128;
        switch (quality.toLowerCase(Locale.ROOT)) {
            case "320":
            case "320k":
            case "high":
                return 320;
            case "192":
            case "192k":
            case "medium":
                return 192;
            default:
                return 128;
        }
    }

    /** The offered value equal to want, else the highest below it, else the lowest. */
    private static int nearest(int[] offered, int want) {
        int best = -1;
        int lowest = Integer.MAX_VALUE;
        for (int o : offered) {
            if (o <= want && o > best) best = o;
            lowest = Math.min(lowest, o);
        }
        return best >= 0 ? best : lowest;
    }

    // ----------------------------------------------------------------- files

    private void media(HttpExchange ex, String id, String name) throws IOException {
        Item it = byId(id);
        byte[] data = it == null ? null : files.computeIfAbsent(id + "/" + name, k -> make(it, name));
        if (data == null || data.length == 0) {
            text(ex, 404, "no such file");
            return;
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".vtt") ? "text/vtt; charset=utf-8" : "image/png";
        send(ex, data, type, true);
    }

    private byte[] make(Item it, String name) {
        Matcher v = VIDEO_FILE.matcher(name);
        if (v.matches()) {
            int h = Integer.parseInt(v.group(1));
            for (int offered : it.heights()) {
                if (offered == h) return MediaFiles.video(it.id, h, it.seconds);
            }
            return new byte[0];
        }
        Matcher a = AUDIO_FILE.matcher(name);
        if (a.matches()) {
            int k = Integer.parseInt(a.group(1));
            for (int offered : it.audioRates()) {
                if (offered == k) return MediaFiles.wav(it.sound, it.hz, k, it.seconds);
            }
            return new byte[0];
        }
        if (name.equals("en.vtt") && it.kind == Kind.VIDEO) return MediaFiles.vtt(it.title, it.seconds);
        if (name.equals("photo.png") && it.kind == Kind.PHOTO) return MediaFiles.png(640, 640, it.color, "photo");
        return new byte[0];
    }

    private void thumb(HttpExchange ex, String id) throws IOException {
        Item it = byId(id);
        byte[] png;
        if (it != null) {
            String shape = it.kind == Kind.VIDEO ? "video" : it.kind == Kind.AUDIO ? "audio"
                    : it.kind == Kind.PHOTO ? "photo" : "frame";
            png = files.computeIfAbsent("thumb/" + id, k -> MediaFiles.png(320, 180, it.color, shape));
        } else if (id.equals("channel")) {
            png = files.computeIfAbsent("thumb/channel", k -> MediaFiles.png(176, 176, 0xC0392B, "frame"));
        } else {
            text(ex, 404, "no such picture");
            return;
        }
        send(ex, png, "image/png", false);
    }

    /** A live stream: two-second segments, the playlist naming the newest five, never ending. */
    private void live(HttpExchange ex, String id, String name) throws IOException {
        Item it = byId(id);
        if (it == null || it.kind != Kind.LIVE) {
            text(ex, 404, "no such stream");
            return;
        }
        long now = (System.currentTimeMillis() - started) / (MediaFiles.SEGMENT_SECONDS * 1000L);
        if (name.equals("index.m3u8")) {
            long first = Math.max(0, now - 4);
            StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
            b.append("#EXT-X-TARGETDURATION:").append(MediaFiles.SEGMENT_SECONDS).append('\n');
            b.append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
            for (long s = first; s <= now; s++) {
                b.append("#EXTINF:").append(MediaFiles.SEGMENT_SECONDS).append(".000,\nseg-").append(s).append(".ts\n");
            }
            send(ex, b.toString().getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl", false);
            return;
        }
        Matcher m = SEGMENT.matcher(name);
        if (!m.matches() || Long.parseLong(m.group(1)) > now) {
            text(ex, 404, "no such segment");
            return;
        }
        send(ex, MediaFiles.tsSegment(Long.parseLong(m.group(1))), "video/mp2t", false);
    }

    /** A small page for a catalogue item's link forwarded from another host, else 404. */
    private void page(HttpExchange ex) throws IOException {
        // Any forwarded host is answered once the link carries a catalogue item id or v= value.
        // The page holds only a title, og:title, og:image, a heading, the thumbnail and the
        // description, far less than a real page of these sites.
        String host = ex.getRequestHeaders().getFirst("X-Original-Host");
        String rawQuery = ex.getRequestURI().getRawQuery();
        Link link = host == null ? null
                : Link.of("https://" + host + ex.getRequestURI().getRawPath() + (rawQuery == null ? "" : "?" + rawQuery));
        Item it = link == null ? null : findItem(link);
        if (it == null || it.isPrivate) {
            text(ex, 404, "not found");
            return;
        }
        String title = it.title.replace("&", "&amp;").replace("<", "&lt;");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<meta property=\"og:title\" content=\"" + title + "\">"
                + "<meta property=\"og:image\" content=\"" + thumbUrl(it.id) + "\"></head><body><h1>" + title
                + "</h1><img src=\"" + thumbUrl(it.id) + "\" alt=\"\"><p>" + it.description().replace("<", "&lt;")
                + "</p></body></html>";
        send(ex, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8", false);
    }

    /** Sends data with Range support; media files go at the site's rate. */
    private void send(HttpExchange ex, byte[] data, String type, boolean throttle) throws IOException {
        long size = data.length;
        long start = 0, end = size - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        if (range != null) {
            long[] span = ApiServer.Reply.parseRange(range, size);
            if (span == null) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            start = span[0];
            end = span[1];
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        long length = end - start + 1;
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (OutputStream os = ex.getResponseBody()) {
            long began = System.nanoTime();
            long sent = 0;
            long limit = rate;
            int off = (int) start;
            while (sent < length) {
                int n = (int) Math.min(16 * 1024, length - sent);
                os.write(data, off, n);
                off += n;
                sent += n;
                if (throttle && limit > 0) {
                    long dueNanos = sent * 1_000_000_000L / limit;
                    long ahead = dueNanos - (System.nanoTime() - began);
                    if (ahead > 1_000_000) {
                        try {
                            Thread.sleep(ahead / 1_000_000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                }
            }
        }
    }

    // --------------------------------------------------------------- helpers

    private List<Item> candidates(Platform pf) {
        List<Item> out = new ArrayList<>();
        for (Item it : items) {
            if (it.isPrivate) continue;
            boolean keep;
            switch (pf) {
                case YOUTUBE:
                    keep = it.home != Home.INSTAGRAM;
                    break;
                case YOUTUBE_MUSIC:
                case MUSIC:
                    keep = it.kind == Kind.AUDIO;
                    break;
                case INSTAGRAM:
                    keep = it.home == Home.INSTAGRAM;
                    break;
                default:
                    keep = it.home != Home.INSTAGRAM;
                    break;
            }
            if (keep) out.add(it);
        }
        return out;
    }

    /**
     * Sites are told apart by substrings of the host, not by exact domains, so any host containing
     * "youtube", "youtu.be" or a music site's name is taken for that site. Only a host starting
     * with "music.youtube" counts as the music side of the video site.
     */
    static Platform platform(String host) {
        if (host.contains("instagram")) return Platform.INSTAGRAM;
        if (host.startsWith("music.youtube")) return Platform.YOUTUBE_MUSIC;
        if (host.contains("youtube") || host.contains("youtu.be")) return Platform.YOUTUBE;
        if (host.contains("soundcloud") || host.contains("jamendo") || host.contains("4shared")
                || host.contains("audiomack") || host.contains("bandcamp") || host.contains("mixcloud")) {
            return Platform.MUSIC;
        }
        return Platform.OTHER;
    }

    /** How many leading path segments name a channel or profile, 0 when none does. */
    private static int channelSegments(Link link, Platform pf) {
        if (link.segs.isEmpty()) return 0;
        String first = link.segs.get(0);
        if (pf == Platform.INSTAGRAM) {
            List<String> reserved = Arrays.asList("p", "reel", "reels", "tv", "stories", "explore", "accounts", "direct");
            return link.segs.size() == 1 && !reserved.contains(first) ? 1 : 0;
        }
        if (pf == Platform.MUSIC) {
            return link.segs.size() == 1 ? 1 : 0;
        }
        if (first.startsWith("@") && first.length() > 1) return 1;
        if (link.segs.size() >= 2 && (first.equals("channel") || first.equals("c") || first.equals("user"))) return 2;
        return 0;
    }

    private static String channelName(Link link, Platform pf) {
        int n = channelSegments(link, pf);
        String name = link.segs.get(n - 1);
        return name.startsWith("@") ? name.substring(1) : name;
    }

    private Item byId(String id) {
        for (Item it : items) {
            if (it.id.equals(id)) return it;
        }
        return null;
    }

    /** The item a link names: its v= value or a path segment equal to an item id. */
    private Item findItem(Link link) {
        String v = link.param("v");
        if (v != null && byId(v) != null) return byId(v);
        for (String seg : link.rawSegs) {
            Item it = byId(seg);
            if (it != null) return it;
        }
        return null;
    }

    /** The item's link as the site of the request shows it. */
    private String pageUrl(Item it, Platform pf, String authority) {
        switch (pf) {
            case YOUTUBE:
                return it.isShort ? "https://www.youtube.com/shorts/" + it.id : "https://www.youtube.com/watch?v=" + it.id;
            case YOUTUBE_MUSIC:
                return "https://music.youtube.com/watch?v=" + it.id;
            case MUSIC:
                return "https://" + authority + "/" + CHANNEL + "/" + it.id;
            case INSTAGRAM:
                return "https://www.instagram.com/" + (it.kind == Kind.VIDEO ? "reel/" : "p/") + it.id + "/";
            default:
                return "https://" + authority + "/video/" + it.id;
        }
    }

    /**
     * Music-site items always get a soundcloud.com source link in meta, whichever music host the
     * request named, unlike the sites themselves, which each give their own link.
     */
    private String canonicalUrl(Item it) {
        switch (it.home) {
            case MUSIC_SITE:
                return "https://soundcloud.com/" + CHANNEL + "/" + it.id;
            case INSTAGRAM:
                return "https://www.instagram.com/p/" + it.id + "/";
            default:
                return "https://www.youtube.com/watch?v=" + it.id;
        }
    }

    private String thumbUrl(String id) {
        return url("/thumb/" + id + ".png");
    }

    private static String duration(Item it) {
        if (it.kind == Kind.LIVE || it.kind == Kind.PHOTO) return "";
        if (it.seconds >= 3600) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", it.seconds / 3600, it.seconds / 60 % 60, it.seconds % 60);
        }
        return String.format(Locale.ROOT, "%d:%02d", it.seconds / 60, it.seconds % 60);
    }

    /** A size as the app reads it back (LibraryFileItem.getDataSize): "96.0KB", "1.4MB". */
    static String size(long bytes) {
        if (bytes < 1024 * 1024) return String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0);
        return String.format(Locale.ROOT, "%.1fMB", bytes / (1024.0 * 1024));
    }

    private static String[] tokens(String keyword) {
        List<String> out = new ArrayList<>();
        for (String t : keyword.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (t.length() >= 2) out.add(t);
        }
        if (out.isEmpty() && !keyword.trim().isEmpty()) out.add(keyword.trim().toLowerCase(Locale.ROOT));
        return out.toArray(new String[0]);
    }

    /** Whether the cookie JSON ({"name":"value",…}) holds a signed-in session. */
    static boolean hasSession(String cookies) {
        // A session is judged on cookie names alone. Any key containing "session", "sid", "login"
        // or "auth", or equal to "c_user", with a non-empty primitive value counts as signed in,
        // for example {"PSID":"x"}. The value is never checked, unlike the real sites, which
        // accept only a session they issued.
        if (cookies == null || cookies.trim().isEmpty()) return false;
        try {
            JsonElement e = JsonParser.parseString(cookies);
            if (!e.isJsonObject()) return false;
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                String name = c.getKey().toLowerCase(Locale.ROOT);
                boolean session = name.contains("session") || name.contains("sid") || name.contains("login")
                        || name.contains("auth") || name.equals("c_user");
                if (session && c.getValue().isJsonPrimitive() && !c.getValue().getAsString().isEmpty()) return true;
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    private static JsonObject ok(JsonObject data, String sourceUrl) {
        JsonObject reply = error("0000", "ok", "");
        reply.getAsJsonObject("code").addProperty("source_url", sourceUrl);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject error(String code, String msg, String redirect) {
        JsonObject c = new JsonObject();
        c.addProperty("error", code);
        c.addProperty("msg", msg);
        c.addProperty("redirect_url", redirect);
        JsonObject reply = new JsonObject();
        reply.add("code", c);
        return reply;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.put(k, v);
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        byte[] b = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void text(HttpExchange ex, int status, String msg) throws IOException {
        byte[] b = msg.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** A page link the app passed on: host, path segments and query values, read leniently. */
    static final class Link {
        final String raw;
        final String host;
        /** host with its port, as the link wrote it */
        final String authority;
        final List<String> segs = new ArrayList<>();
        final List<String> rawSegs = new ArrayList<>();
        final List<String[]> params = new ArrayList<>();
        private final String beforeQuery;
        private final List<String> rawPairs = new ArrayList<>();

        private Link(String raw, String host, String authority, String beforeQuery) {
            this.raw = raw;
            this.host = host;
            this.authority = authority;
            this.beforeQuery = beforeQuery;
        }

        static Link of(String url) {
            if (url == null) return null;
            String u = url.trim();
            int scheme = u.indexOf("://");
            if (scheme <= 0) return null;
            int hash = u.indexOf('#');
            if (hash >= 0) u = u.substring(0, hash);
            String rest = u.substring(scheme + 3);
            int end = rest.length();
            for (char c : new char[]{'/', '?'}) {
                int i = rest.indexOf(c);
                if (i >= 0 && i < end) end = i;
            }
            String authority = rest.substring(0, end);
            int at = authority.lastIndexOf('@');
            if (at >= 0) authority = authority.substring(at + 1);
            String host = authority;
            int colon = host.lastIndexOf(':');
            if (colon >= 0 && !host.endsWith("]")) host = host.substring(0, colon);
            if (host.isEmpty()) return null;
            String pathAndQuery = rest.substring(end);
            int q = pathAndQuery.indexOf('?');
            // "https://youtu.be/ID&x=1": a query that was appended without its '?'
            if (q < 0) q = pathAndQuery.indexOf('&');
            String path = q >= 0 ? pathAndQuery.substring(0, q) : pathAndQuery;
            Link link = new Link(u, host.toLowerCase(Locale.ROOT), authority.toLowerCase(Locale.ROOT),
                    u.substring(0, u.length() - (q >= 0 ? pathAndQuery.length() - q : 0)));
            for (String s : path.split("/")) {
                if (s.isEmpty()) continue;
                String d = decode(s);
                link.rawSegs.add(d);
                link.segs.add(d.toLowerCase(Locale.ROOT));
            }
            if (q >= 0) {
                for (String pair : pathAndQuery.substring(q + 1).split("&")) {
                    if (pair.isEmpty()) continue;
                    link.rawPairs.add(pair);
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    link.params.add(new String[]{k, v});
                }
            }
            return link;
        }

        /** The last non-empty value of the first of names that the link carries. */
        String param(String... names) {
            for (String name : names) {
                String found = null;
                for (String[] p : params) {
                    if (p[0].equals(name) && !p[1].isEmpty()) found = p[1];
                }
                if (found != null) return found;
            }
            return null;
        }

        boolean seg(int i, String value) {
            return segs.size() > i && segs.get(i).equals(value);
        }

        /** This link without its page and token values, asking for page n. */
        String withPage(int n) {
            StringBuilder b = new StringBuilder(beforeQuery);
            char sep = '?';
            for (String pair : rawPairs) {
                String k = pair.contains("=") ? pair.substring(0, pair.indexOf('=')) : pair;
                if (k.equals("page") || k.equals("token")) continue;
                b.append(sep).append(pair);
                sep = '&';
            }
            return b.append(sep).append("page=").append(n).toString();
        }
    }
}
