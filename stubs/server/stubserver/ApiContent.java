/*
 * Stand-in for the maker's API server: what the server publishes and collects besides
 * accounts and playlists. Home data and the site directory (from its own site catalogue; the 18+
 * group only for accounts whose home_adult switch is on), the site update log (paged), the
 * banner configuration for every bar the app places, banner clicks (checked, not counted: nothing
 * reads a count), product recommendations, site requests, download feedback and contact messages
 * (stored), the search-suggestion service, the version document with its package, the resource
 * pack python3.zip (a zip it builds itself), the pictures it links to (PNGs it draws itself) and
 * the small web pages its links open.
 *
 * Hidden-string keys hold their own names, so they are matched literally here.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubserver.ApiServer.Call;
import stubserver.ApiServer.Reply;

/**
 * Builds the directory, home data, update log, banners, downloads and pictures from catalogues
 * filled in once. The constructor fills the site list and the update log, and the request handlers
 * read them; each handler takes a Call and returns a Reply. Stored requests and reports, the
 * picture cache, the package and the resource pack live in fields, and the methods that change or
 * build them are synchronized on the instance. The package is rebuilt when versionCode or
 * versionName no longer match the ones it was built for, and the resource pack is built once. A
 * banner id is a bar name plus "-1", or "-2" for bars that get two pictures, and the same rule
 * decides which clicks are accepted and which banner pictures are drawn.
 */
public final class ApiContent {

    /** Path of the search-suggestion service the app names by its own host. */
    static final String SUGGEST_PATH = "/complete/search";

    /** Feedback form: the JSON text of the report, the ad id, the email. */
    static final String K_FEEDBACK = "n2124633991";
    static final String K_FEEDBACK_AD = "n2124634028";
    static final String K_EMAIL = "n2124634031";
    /** Banner click count: the banner id. */
    static final String K_BANNER_ID = "n2124634040";

    /** Site-update-log entries per page (one page = this many dates). */
    static final int LOG_PAGE_DATES = 3;

    /** One site of the catalogue. */
    private static final class Site {
        final String name;
        final String url;
        final String group;
        final int sortType;
        /** 1 plain, 2 hd, 3 classified, 4 classified + hd (2 and 4 open a detail sheet). */
        final int type;
        final String color;
        final String example;

        Site(String name, String url, String group, int sortType, int type, String color, String example) {
            this.name = name;
            this.url = url;
            this.group = group;
            this.sortType = sortType;
            this.type = type;
            this.color = color;
            this.example = example;
        }

        String slug() {
            return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "");
        }

        String host() {
            try {
                String host = URI.create(url).getHost();
                return host == null ? "" : host.toLowerCase(Locale.ROOT);
            } catch (IllegalArgumentException e) {
                return "";
            }
        }
    }

    /** One line of the site update log. */
    private static final class LogEntry {
        final String date;
        final int type;
        final String site;
        final String title;

        LogEntry(String date, int type, String site, String title) {
            this.date = date;
            this.type = type;
            this.site = site;
            this.title = title;
        }
    }

    /** A stored report (feedback or contact message). */
    public static final class Report {
        public final String kind;
        public final Map<String, String> fields;
        public final long time = System.currentTimeMillis();

        Report(String kind, Map<String, String> fields) {
            this.kind = kind;
            this.fields = fields;
        }
    }

    /** Latest published version; UpdateWrapper compares versionCode with the installed one. */
    public volatile int versionCode = 1;
    public volatile String versionName = "1.0";
    public volatile String versionNotes = "Bug fixes and improvements.";

    private final ApiServer server;
    private final ApiAccounts accounts;
    private final List<Site> sites = new ArrayList<>();
    private final List<LogEntry> log = new ArrayList<>();
    private final List<String> siteRequests = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private byte[] resourcePack;
    private byte[] apk;
    private String apkVersion;

    /** Bars the app places a banner in, with the list position (Below) the app reads. */
    private static final String[][] BARS = {
            {"home_top", "0", "Go ad-free with Pro"},
            {"home_banner_ads", "2", "Download music and videos"},
            {"home_broacast", "2", "New sites are added every week"},
            {"library_tab", "0", "Back up your library"},
            {"library_banner_ads", "0", "Faster downloads with Pro"},
            {"playlist_top", "0", "Playlists everywhere"},
            {"playlist_banner", "0", "Sync your playlists"},
            {"exit_app_new", "0", "See you soon"},
            {"me_top", "0", "Everything unlocked with Pro"},
            {"seven_banner", "0", "Try all features for 7 days"},
            {"ads_and_pro_ads", "0", "Watch an ad for one more download"},
            {"ads_and_pro", "0", "Unlimited downloads with Pro"},
            {"more_sites_banner_ads", "0", "Suggest a site"},
            {"search_banner", "0", "Search every site at once"},
            {"search_banner_ads", "0", "Batch downloads with Pro"},
            {"search_result_banner", "0", "Save whole playlists"},
    };

    private static final String[][] PRODUCTS = {
            {"1", "Clip Recorder", "#E0604F"},
            {"2", "Tune Tagger", "#3F8FD8"},
            {"3", "Pocket Converter", "#44A66B"},
    };

    private static final String[] KEYWORDS = {
            "lofi beats", "piano covers", "rain sounds", "jazz standards", "guitar lessons",
            "cooking videos", "workout music", "nature documentary", "podcast clips", "study music",
    };

    ApiContent(ApiServer server, ApiAccounts accounts) {
        this.server = server;
        this.accounts = accounts;
        // The media-site stand-in on this same server.
        String media = server.address() + "/site";
        addSite("Media Site", media, "Video", 99, 1, "#5B6CD9", media + "/");
        addSite("YouTube", "https://m.youtube.com", "Video", 90, 2, "#E53935", "https://m.youtube.com/watch?v=");
        addSite("Vimeo", "https://vimeo.com", "Video", 60, 1, "#1AB7EA", "https://vimeo.com/");
        addSite("Dailymotion", "https://www.dailymotion.com", "Video", 55, 1, "#0066DC", "https://www.dailymotion.com/video/");
        addSite("Twitch", "https://m.twitch.tv", "Video", 50, 3, "#9146FF", "https://m.twitch.tv/videos/");
        addSite("Bilibili", "https://m.bilibili.com", "Video", 45, 1, "#00A1D6", "https://m.bilibili.com/video/");
        addSite("TED", "https://www.ted.com", "Video", 40, 3, "#E62B1E", "https://www.ted.com/talks/");
        addSite("Archive", "https://archive.org", "Video", 35, 4, "#6D6D6D", "https://archive.org/details/");
        addSite("SoundCloud", "https://m.soundcloud.com", "Music", 85, 2, "#FF5500", "https://m.soundcloud.com/");
        addSite("Jamendo", "https://www.jamendo.com", "Music", 70, 1, "#E0245E", "https://www.jamendo.com/track/");
        addSite("Bandcamp", "https://bandcamp.com", "Music", 65, 1, "#1DA0C3", "https://bandcamp.com/");
        addSite("Mixcloud", "https://www.mixcloud.com", "Music", 50, 3, "#5000FF", "https://www.mixcloud.com/");
        addSite("Audiomack", "https://audiomack.com", "Music", 45, 1, "#FFA200", "https://audiomack.com/song/");
        addSite("TikTok", "https://www.tiktok.com", "Social", 88, 2, "#111111", "https://www.tiktok.com/@");
        addSite("Instagram", "https://www.instagram.com", "Social", 80, 4, "#C13584", "https://www.instagram.com/p/");
        addSite("Facebook", "https://m.facebook.com", "Social", 75, 1, "#1877F2", "https://m.facebook.com/watch/?v=");
        addSite("Twitter", "https://mobile.twitter.com", "Social", 70, 1, "#1DA1F2", "https://mobile.twitter.com/");
        addSite("Reddit", "https://www.reddit.com", "Social", 60, 1, "#FF4500", "https://www.reddit.com/r/");
        addSite("Tumblr", "https://www.tumblr.com", "Social", 40, 1, "#36465D", "https://www.tumblr.com/");
        addSite("9GAG", "https://9gag.com", "Social", 35, 1, "#222222", "https://9gag.com/gag/");
        addSite("VK", "https://m.vk.com", "Social", 30, 1, "#4C75A3", "https://m.vk.com/video");
        addSite("Erome", "https://www.erome.com", "18+", 30, 4, "#B0306A", "https://www.erome.com/a/");

        addLog("2024-05-20", 1, "Media Site", "Search and download from the media site");
        addLog("2024-05-20", 2, "YouTube", "Playlists and channels can be downloaded as a whole");
        addLog("2024-05-06", 1, "Audiomack", "Songs and albums are supported");
        addLog("2024-05-06", 3, "Instagram", "Carousel posts download every picture again");
        addLog("2024-04-22", 2, "SoundCloud", "Sets are listed track by track");
        addLog("2024-04-08", 1, "Bilibili", "Videos in 1080p are supported");
        addLog("2024-04-08", 3, "TikTok", "Videos without watermark download again");
        addLog("2024-03-25", 2, "Vimeo", "Private links with a password are supported");
        addLog("2024-03-11", 1, "Mixcloud", "Shows can be saved as audio");
        addLog("2024-02-26", 3, "Twitter", "Videos in replies are found");
        addLog("2024-02-12", 1, "TED", "Talks with subtitles");
        addLog("2024-01-29", 2, "Dailymotion", "Faster parsing");
        addLog("2024-01-15", 1, "Archive", "Collections and single items");
        addLog("2024-01-15", 3, "Reddit", "Videos with sound");
    }

    private void addSite(String name, String url, String group, int sortType, int type, String color, String example) {
        sites.add(new Site(name, url, group, sortType, type, color, example));
    }

    private void addLog(String date, int type, String site, String title) {
        log.add(new LogEntry(date, type, site, title));
    }

    private Site site(String name) {
        for (Site s : sites) {
            if (s.name.equals(name)) {
                return s;
            }
        }
        return null;
    }

    /** Stored feedback and contact messages. */
    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    /** Site addresses users asked for. */
    public synchronized List<String> siteRequests() {
        return new ArrayList<>(siteRequests);
    }

    // ---- home data and site directory ----

    /** GET {app, user_id}: the home page data for that account. */
    Reply homeData(Call c) {
        boolean adult = accounts.adultOn(c.param("user_id"));
        List<Site> visible = new ArrayList<>();
        for (Site s : sites) {
            if (adult || !s.group.equals("18+")) {
                visible.add(s);
            }
        }
        // Home tiles: the most used sites first.
        List<Site> top = new ArrayList<>(visible);
        top.removeIf(s -> s.group.equals("18+"));
        top.sort((a, b) -> b.sortType - a.sortType);
        JsonArray tiles = new JsonArray();
        for (int i = 0; i < Math.min(10, top.size()); i++) {
            Site s = top.get(i);
            tiles.add(ApiServer.obj("Url", s.url, "Title", s.name, "ImageUrl", server.url("/img/site/" + s.slug() + ".png")));
        }
        JsonObject data = new JsonObject();
        data.add("after_the_sites", ApiServer.obj("main_url", server.url("/web/sites"), "sites", tiles));
        data.add("siteList", siteList(visible));
        JsonArray tips = new JsonArray();
        tips.add(keywordTips());
        tips.add(siteTips(top));
        data.add("suggestion", arrayOf(ApiServer.obj("title", "Try searching", "tips", tips)));
        data.add("suggestionNew", tips);
        return Reply.ok(data);
    }

    /** [{type, sites:[…]}]: "All" first, then one group per category. */
    private JsonArray siteList(List<Site> visible) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        groups.put("All", new JsonArray());
        // "All" goes by name, so sites whose name starts with a digit come first: the app hangs
        // the digit group on the first site of this list.
        List<Site> byName = new ArrayList<>(visible);
        byName.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        for (Site s : byName) {
            groups.get("All").add(siteBean(s));
        }
        for (Site s : visible) {
            groups.computeIfAbsent(s.group, g -> new JsonArray()).add(siteBean(s));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            list.add(ApiServer.obj("type", g.getKey(), "sites", g.getValue()));
        }
        return list;
    }

    private JsonObject siteBean(Site s) {
        String release = "";
        if (s.type == 2 || s.type == 4) {
            JsonArray examples = new JsonArray();
            examples.add(ApiServer.obj("typeStr", "Single item: ", "url", arrayOf(s.example + "<id>")));
            examples.add(ApiServer.obj("typeStr", "Whole page: ", "url", arrayOf(s.url)));
            release = ApiServer.obj("title", s.name + " links that work", "example", examples).toString();
        }
        return ApiServer.obj("name", s.name, "url", s.url, "pinyin", "", "sortType", s.sortType, "type", s.type,
                "release", release);
    }

    private JsonObject keywordTips() {
        JsonArray content = new JsonArray();
        for (String k : KEYWORDS) {
            content.add(ApiServer.obj("keyWord", k, "tip", k, "tag", "", "color", "", "gradient", ""));
        }
        return ApiServer.obj("type", "keyword", "title", "Popular searches", "content", content);
    }

    private JsonObject siteTips(List<Site> top) {
        JsonArray content = new JsonArray();
        for (int i = 0; i < Math.min(6, top.size()); i++) {
            Site s = top.get(i);
            content.add(ApiServer.obj("keyWord", s.url, "tip", s.name, "tag", s.group, "color", "#FFFFFF",
                    "gradient", s.color + "," + darker(s.color)));
        }
        return ApiServer.obj("type", "site", "title", "Popular sites", "content", content);
    }

    /** GET {id = page, from 1}: the update log, LOG_PAGE_DATES dates per page; [] after the end. */
    Reply releaseLog(Call c) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(c.param("id")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        Set<String> distinct = new LinkedHashSet<>();
        for (LogEntry e : log) {
            distinct.add(e.date);
        }
        List<String> dates = new ArrayList<>(distinct);
        dates.sort((a, b) -> b.compareTo(a));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * LOG_PAGE_DATES; i < Math.min(dates.size(), page * LOG_PAGE_DATES); i++) {
            String date = dates.get(i);
            JsonArray release = new JsonArray();
            for (int type = 1; type <= 3; type++) {
                JsonArray content = new JsonArray();
                for (LogEntry e : log) {
                    Site s = site(e.site);
                    if (e.date.equals(date) && e.type == type && s != null) {
                        JsonArray example = new JsonArray();
                        example.add(ApiServer.obj("typeStr", "Example", "urls", arrayOf(s.url)));
                        content.add(ApiServer.obj("url", s.url, "siteName", s.name, "title", e.title, "example", example));
                    }
                }
                if (content.size() > 0) {
                    release.add(ApiServer.obj("type", type, "content", content));
                }
            }
            data.add(ApiServer.obj("date", date, "release", release));
        }
        return Reply.ok(data);
    }

    /** POST {url}: a site users want; refused when invalid, supported already, or asked before. */
    synchronized Reply addSite(Call c) {
        String url = c.param("url");
        String host;
        try {
            URI uri = URI.create(url.contains("://") ? url : "https://" + url);
            host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        } catch (IllegalArgumentException e) {
            host = "";
        }
        if (url.isEmpty() || !host.contains(".")) {
            return Reply.fail(ApiAccounts.INVALID, "Please enter a valid website address.");
        }
        String bare = host.replaceFirst("^(www|m|mobile)\\.", "");
        for (Site s : sites) {
            if (s.host().replaceFirst("^(www|m|mobile)\\.", "").equals(bare)) {
                return Reply.fail("30010", s.name + " is supported already.");
            }
        }
        if (siteRequests.contains(bare)) {
            return Reply.fail("30011", "This site has been suggested already. Thank you!");
        }
        siteRequests.add(bare);
        return Reply.ok(null);
    }

    // ---- banners and products ----

    /** GET {app, platform}: a raw JSON array of banners, one per bar the app places. */
    Reply advertisements(Call c) {
        JsonArray data = new JsonArray();
        for (String[] bar : BARS) {
            JsonArray broadcasts = new JsonArray();
            for (int i = 1; i <= broadcasts(bar[0]); i++) {
                String id = bar[0] + "-" + i;
                String text = i == 1 ? bar[2] : bar[2] + " (" + i + ")";
                broadcasts.add(ApiServer.obj("Picture", server.url("/img/ad/" + id + ".png"), "Text", text, "id", id,
                        "Behavior", ApiServer.obj("ClickType", "browse", "Url", server.url("/web/promo/" + bar[0]),
                                "data", "{}")));
            }
            data.add(ApiServer.obj("Broadcasts", broadcasts,
                    "BroadcastRect", ApiServer.obj("Bar", bar[0], "Below", Integer.parseInt(bar[1]),
                            "Height", "200", "Width", "720")));
        }
        return Reply.ok(data);
    }

    /** Carousel bars get two pictures, the others one. */
    private static int broadcasts(String bar) {
        return bar.endsWith("_banner") || bar.endsWith("_ads") || bar.equals("exit_app_new") ? 2 : 1;
    }

    /** POST {banner id}: a click on a banner; only a banner this server configured is accepted. */
    Reply countAdvertisement(Call c) {
        String id = c.param(K_BANNER_ID);
        boolean known = false;
        for (String[] bar : BARS) {
            known |= id.equals(bar[0] + "-1") || (id.equals(bar[0] + "-2") && broadcasts(bar[0]) == 2);
        }
        if (!known) {
            return Reply.fail(ApiAccounts.INVALID, "Unknown banner.");
        }
        return Reply.ok(null);
    }

    /** GET {product}: the maker's other products. */
    Reply productRecommend(Call c) {
        String product = c.param("product").toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();
        for (String[] p : PRODUCTS) {
            if (!p[1].toLowerCase(Locale.ROOT).replace(" ", "").equals(product.replace(" ", ""))) {
                data.add(ApiServer.obj("logo_url", server.url("/img/product/" + p[0] + ".png"), "display_name", p[1],
                        "download_page", server.url("/web/product/" + p[0])));
            }
        }
        return Reply.ok(data);
    }

    // ---- reports ----

    /** POST {report JSON text, ad id, email}: a download-failure report. */
    synchronized Reply feedback(Call c, String kind) {
        String report = c.param(K_FEEDBACK);
        JsonObject fields;
        try {
            fields = com.google.gson.JsonParser.parseString(report).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.fail(ApiAccounts.INVALID, "The report could not be read.");
        }
        Map<String, String> stored = new LinkedHashMap<>();
        for (String key : fields.keySet()) {
            stored.put(key, ApiServer.string(fields, key));
        }
        stored.put("adId", c.param(K_FEEDBACK_AD));
        stored.put("email", c.param(K_EMAIL));
        reports.add(new Report(kind, stored));
        return Reply.ok(null);
    }

    /** POST {types, describe, email}: a contact-us message. */
    synchronized Reply contactUs(Call c) {
        String email = c.param(K_EMAIL);
        if (!ApiAccounts.validEmail(email)) {
            return Reply.fail(ApiAccounts.INVALID, "Please enter a valid email address.");
        }
        if (c.param("types").isEmpty() && c.param("describe").isEmpty()) {
            return Reply.fail(ApiAccounts.INVALID, "Please tell us what happened.");
        }
        Map<String, String> stored = new LinkedHashMap<>();
        stored.put("types", c.param("types"));
        stored.put("describe", c.param("describe"));
        stored.put("email", email);
        reports.add(new Report("contact", stored));
        return Reply.ok(null);
    }

    // ---- search suggestions ----

    /** The suggestion service: window.google.ac.h([q,[[text,0],…],{…}]). */
    Reply suggest(Call c) {
        String q = c.param("q").toLowerCase(Locale.ROOT).trim();
        Set<String> found = new LinkedHashSet<>();
        if (!q.isEmpty()) {
            List<String> vocabulary = new ArrayList<>();
            for (String k : KEYWORDS) {
                vocabulary.add(k);
            }
            for (Site s : sites) {
                vocabulary.add(s.name.toLowerCase(Locale.ROOT));
            }
            for (String v : vocabulary) {
                if (v.startsWith(q)) {
                    found.add(v);
                }
            }
            for (String v : vocabulary) {
                if (v.contains(q)) {
                    found.add(v);
                }
            }
            String[] more = {"music", "lyrics", "live", "remix", "cover", "instrumental", "playlist", "video", "karaoke", "full album"};
            for (String m : more) {
                if (found.size() >= 10) {
                    break;
                }
                found.add(q + " " + m);
            }
        }
        JsonArray list = new JsonArray();
        int n = 0;
        for (String s : found) {
            if (n++ == 10) {
                break;
            }
            JsonArray item = new JsonArray();
            item.add(s);
            item.add(0);
            list.add(item);
        }
        JsonArray root = new JsonArray();
        root.add(c.param("q"));
        root.add(list);
        root.add(ApiServer.obj("k", 1, "q", Integer.toHexString(c.param("q").hashCode())));
        return Reply.raw("text/javascript; charset=utf-8", "window.google.ac.h(" + root + ")");
    }

    // ---- version, package, resource pack ----

    /** The version document: {versionCode, versionName, content, url}. */
    Reply version() {
        return Reply.ok(ApiServer.obj("versionCode", versionCode, "versionName", versionName, "content", versionNotes,
                "url", server.url("/update/download/" + apkName())));
    }

    String apkName() {
        return "anyvid-" + versionName + ".apk";
    }

    /** The package of the published version (a zip naming the version; not an installable APK). */
    synchronized byte[] apk() {
        String version = versionCode + "/" + versionName;
        if (apk == null || !version.equals(apkVersion)) {
            Map<String, byte[]> files = new LinkedHashMap<>();
            files.put("version.txt", (version + "\n" + versionNotes + "\n").getBytes(StandardCharsets.UTF_8));
            apk = zip(files, version);
            apkVersion = version;
        }
        return apk;
    }

    /** python3.zip: the engine's resource pack, built once (pack description and site list). */
    synchronized byte[] resourcePack() {
        if (resourcePack == null) {
            JsonArray hosts = new JsonArray();
            for (Site s : sites) {
                hosts.add(ApiServer.obj("name", s.name, "url", s.url, "type", s.type));
            }
            Map<String, byte[]> files = new LinkedHashMap<>();
            files.put("pack.json", ApiServer.obj("name", "python3", "version", "1", "files", arrayOf("sites.json", "README.txt"))
                    .toString().getBytes(StandardCharsets.UTF_8));
            files.put("sites.json", hosts.toString().getBytes(StandardCharsets.UTF_8));
            files.put("README.txt", "Resource pack of the media engine stand-in.\n".getBytes(StandardCharsets.UTF_8));
            resourcePack = zip(files, null);
        }
        return resourcePack;
    }

    private static byte[] zip(Map<String, byte[]> files, String comment) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                if (comment != null) {
                    out.setComment(comment);
                }
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    ZipEntry entry = new ZipEntry(f.getKey());
                    entry.setTime(1704067200000L);
                    out.putNextEntry(entry);
                    out.write(f.getValue());
                    out.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- pictures ----

    /** site/<slug>.png, ad/<banner id>.png, product/<id>.png; null when there is no such picture. */
    synchronized byte[] picture(String name) {
        byte[] png = pictures.get(name);
        if (png != null) {
            return png;
        }
        if (name.startsWith("site/") && name.endsWith(".png")) {
            String slug = name.substring(5, name.length() - 4);
            for (Site s : sites) {
                if (s.slug().equals(slug)) {
                    png = draw(128, 128, s.color, s.name.substring(0, 1), true);
                }
            }
        } else if (name.startsWith("ad/") && name.endsWith(".png")) {
            String id = name.substring(3, name.length() - 4);
            for (String[] bar : BARS) {
                if (id.equals(bar[0] + "-1") || (id.equals(bar[0] + "-2") && broadcasts(bar[0]) == 2)) {
                    png = draw(720, 200, id.endsWith("-1") ? "#3949AB" : "#00897B", bar[2], false);
                }
            }
        } else if (name.startsWith("product/") && name.endsWith(".png")) {
            String id = name.substring(8, name.length() - 4);
            for (String[] p : PRODUCTS) {
                if (p[0].equals(id)) {
                    png = draw(128, 128, p[2], p[1].substring(0, 1), true);
                }
            }
        }
        if (png != null) {
            pictures.put(name, png);
        }
        return png;
    }

    /** A solid picture with a label; one without a label when the JDK cannot draw text here. */
    private static byte[] draw(int width, int height, String color, String label, boolean round) {
        Color fill = Color.decode(color);
        try {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(fill);
            if (round) {
                g.fillRoundRect(0, 0, width, height, width / 4, height / 4);
            } else {
                g.fillRect(0, 0, width, height);
                g.setColor(fill.brighter());
                g.setStroke(new BasicStroke(8));
                g.drawRect(4, 4, width - 8, height - 8);
            }
            g.setColor(Color.WHITE);
            int size = round ? height / 2 : height / 5;
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            FontMetrics metrics = g.getFontMetrics();
            g.drawString(label, (width - metrics.stringWidth(label)) / 2, (height - metrics.getHeight()) / 2 + metrics.getAscent());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Throwable noText) {
            return MediaFiles.png(width, height, fill.getRGB() & 0xFFFFFF, "frame");
        }
    }

    // ---- web pages ----

    /** price, help, download, terms, policy, sites, promo/<bar>, product/<id>. */
    Reply webPage(String page) {
        switch (page) {
            case "price":
                return Reply.html("Upgrade to Pro", "<p>Pro removes ads and download limits.</p>"
                        + "<ul><li>Lifetime: $18.99</li><li>One month: see the checkout</li></ul>"
                        + "<p>Purchases are made in the app's checkout.</p>");
            case "checkout":
                // The web checkout (purchase page of the price screen): no payment service here,
                // so no order is ever placed.
                return Reply.html("Checkout", "<p>Payments are not available here; nothing has been bought.</p>");
            case "help":
                return Reply.html("Help center", "<h2>Downloading</h2><p>Open a site, play the media and tap the download card.</p>"
                        + "<h2>Sites</h2><p>The site directory lists every supported site.</p>"
                        + "<h2>Contact</h2><p>Use Contact us in the app.</p>");
            case "download":
                return Reply.html("Get the app", "<p>Version " + ApiServer.escape(versionName) + ": <a href=\""
                        + server.url("/update/download/" + apkName()) + "\">download</a></p>");
            case "terms":
                return Reply.html("Terms of service", "<p>Use the app only for media you have the right to download.</p>");
            case "policy":
                return Reply.html("Cancellation policy", "<p>Monthly plans can be cancelled at any time; they end at the close of the paid month.</p>");
            case "sites":
                StringBuilder list = new StringBuilder("<ul>");
                for (Site s : sites) {
                    if (!s.group.equals("18+")) {
                        list.append("<li><a href=\"").append(ApiServer.escape(s.url)).append("\">")
                                .append(ApiServer.escape(s.name)).append("</a> (").append(s.group).append(")</li>");
                    }
                }
                return Reply.html("Supported sites", list.append("</ul>").toString());
            default:
                break;
        }
        if (page.startsWith("promo/")) {
            String bar = page.substring(6);
            for (String[] b : BARS) {
                if (b[0].equals(bar)) {
                    return Reply.html(b[2], "<p><img src=\"" + server.url("/img/ad/" + bar + "-1.png") + "\" width=\"100%\"></p>");
                }
            }
        } else if (page.startsWith("product/")) {
            String id = page.substring(8);
            for (String[] p : PRODUCTS) {
                if (p[0].equals(id)) {
                    return Reply.html(p[1], "<p><img src=\"" + server.url("/img/product/" + id + ".png") + "\"></p>"
                            + "<p>" + ApiServer.escape(p[1]) + " is another app of ours.</p>");
                }
            }
        }
        return Reply.text(404, "no page " + page);
    }

    // ---- helpers ----

    private static JsonArray arrayOf(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(ApiServer.toJson(item));
        }
        return a;
    }

    private static String darker(String color) {
        Color c = Color.decode(color).darker();
        return String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
    }
}
