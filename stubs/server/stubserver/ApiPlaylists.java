/*
 * Stand-in for the maker's API server: the playlist endpoints under /api/playlist.
 * getSecurityToken is a form post; every other call is a JSON body
 * {<token>, <user id>, <params: JSON text>} checked against the tokens this server issued.
 * Error codes the app handles: "0002" token expired or unknown (the app fetches a new one),
 * "0003" unknown user, "0004" playlist or song gone (the app deletes its copy), "0005" bad
 * parameters (the app shows the message).
 *
 * The request keys are the app's hidden strings, which hold their own names, so they
 * are matched here literally; what each one means is read from the value the app puts with it
 * (PlaylistPresenter). Two keys come from plain strings: R.string.favorite and
 * R.string.playlist_desc (their current value, and the bare resource name).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer.Call;
import stubserver.ApiServer.Reply;

public final class ApiPlaylists {

    static final String TOKEN_EXPIRED = "0002";
    static final String NO_USER = "0003";
    static final String GONE = "0004";
    static final String BAD_PARAMS = "0005";

    /** getSecurityToken form: the account id. */
    static final String K_TOKEN_USER = "n2124634011";
    /** JSON body: the security token, the account id, and the params (JSON text). */
    static final String K_TOKEN = "n2124633989";
    static final String K_USER = "n2124634038";
    static final String K_PARAMS = "n2124634027";
    /** The app tag the playlists are kept under. */
    static final String K_APP = "n2124633987";
    /** newPlaylist / newPlaylistMany: name, creation time, cover. */
    static final String K_NAME = "n2124633999";
    static final String K_CREATED = "n2124634026";
    static final String K_COVER = "n2124634008";
    static final String[] K_FAVORITE = {"Favorite", "favorite"};
    /** updatePlaylist / removePlaylist: the playlist id; update: new name and cover. */
    static final String K_PLAYLIST = "n2124634022";
    static final String K_NEW_NAME = "n2124634036";
    static final String[] K_NEW_COVER = {"Playlist desc", "playlist_desc"};
    /** newPlaylistMusics*: the playlist id and the song object with its fields. */
    static final String K_ITEM_PLAYLIST = "n2124633997";
    static final String K_SONG = "n2124634033";
    static final String K_SONG_TITLE = "n2124634032";
    static final String K_SONG_SOURCE = "n2124634047";
    static final String K_SONG_COVER = "n2124634046";
    static final String K_SONG_DURATION = "n2124634045";
    /** getPlaylistMusics: the list of {playlist id}. */
    static final String K_LIST = "n2124633995";
    static final String K_LIST_ID = "n2124633996";
    /** removePlaylistMusics: the playlist-song id. */
    static final String K_ENTRY = "n2124633998";

    private static final long TOKEN_LIFETIME = TimeUnit.HOURS.toMillis(2);
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class Token {
        final String userId;
        final long expires;

        Token(String userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    private static final class Playlist {
        final String id = UUID.randomUUID().toString();
        final String owner;
        final String app;
        final String created;
        final boolean favorite;
        String name;
        String thumb;

        Playlist(String owner, String app, String name, String thumb, String created, boolean favorite) {
            this.owner = owner;
            this.app = app;
            this.name = name;
            this.thumb = thumb;
            this.created = created;
            this.favorite = favorite;
        }
    }

    private static final class Music {
        final int id;
        final String title;
        final String source;
        final String image;
        final String duration;

        Music(int id, String title, String source, String image, String duration) {
            this.id = id;
            this.title = title;
            this.source = source;
            this.image = image;
            this.duration = duration;
        }
    }

    private static final class Entry {
        final int id;
        final String playlistId;
        final int musicId;

        Entry(int id, String playlistId, int musicId) {
            this.id = id;
            this.playlistId = playlistId;
            this.musicId = musicId;
        }
    }

    private final ApiAccounts accounts;
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Playlist> playlists = new LinkedHashMap<>();
    private final Map<Integer, Music> musics = new HashMap<>();
    private final Map<String, Music> musicBySource = new HashMap<>();
    private final Map<Integer, Entry> entries = new LinkedHashMap<>();
    private int nextMusicId = 1001;
    private int nextEntryId = 5001;

    ApiPlaylists(ApiAccounts accounts) {
        this.accounts = accounts;
    }

    /** Makes every issued token expire now (the app then has to fetch a new one). */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** Number of playlists the account has on the server. */
    public synchronized int count(String userId) {
        int n = 0;
        for (Playlist p : playlists.values()) {
            if (p.owner.equals(userId)) {
                n++;
            }
        }
        return n;
    }

    /** Names of the account's playlists on the server, in the order they were made. */
    public synchronized java.util.List<String> names(String userId) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Playlist p : playlists.values()) {
            if (p.owner.equals(userId)) {
                out.add(p.name);
            }
        }
        return out;
    }

    /** Deletes the account's playlist of that name with its songs, as another device would. */
    public synchronized boolean remove(String userId, String name) {
        for (Playlist p : playlists.values()) {
            if (p.owner.equals(userId) && p.name.equals(name)) {
                playlists.remove(p.id);
                entries.values().removeIf(entry -> entry.playlistId.equals(p.id));
                return true;
            }
        }
        return false;
    }

    synchronized Reply handle(String op, Call c) {
        if (op.equals("/getSecurityToken")) {
            return securityToken(c);
        }
        if (c.json == null) {
            return Reply.fail(BAD_PARAMS, "The request has no JSON body.");
        }
        String userId = c.jsonString(K_USER);
        if (accounts.byId(userId) == null) {
            return Reply.fail(NO_USER, "User not found.");
        }
        Token token = tokens.get(c.jsonString(K_TOKEN));
        if (token == null || token.expires <= System.currentTimeMillis() || !token.userId.equals(userId)) {
            return Reply.fail(TOKEN_EXPIRED, "The security token has expired.");
        }
        JsonElement params;
        try {
            params = JsonParser.parseString(c.jsonString(K_PARAMS));
        } catch (RuntimeException e) {
            params = null;
        }
        if (params == null || !(params.isJsonObject() || params.isJsonArray())) {
            return Reply.fail(BAD_PARAMS, "Invalid parameters.");
        }
        switch (op) {
            case "/getUserPlaylist":
                return userPlaylists(userId, object(params));
            case "/newPlaylist":
                return newPlaylist(userId, object(params));
            case "/newPlaylistMany":
                return newPlaylists(userId, params);
            case "/updatePlaylist":
                return updatePlaylist(userId, object(params));
            case "/removePlaylist":
                return removePlaylist(userId, object(params));
            case "/newPlaylistMusicsOnly":
                return addSong(userId, object(params));
            case "/newPlaylistMusicsMany":
                return addSongs(userId, params);
            case "/getPlaylistMusics":
                return playlistSongs(userId, object(params));
            case "/removePlaylistMusics":
                return removeSong(userId, object(params));
            default:
                return Reply.text(404, "not found: /api/playlist" + op);
        }
    }

    private Reply securityToken(Call c) {
        String userId = c.param(K_TOKEN_USER);
        if (accounts.byId(userId) == null) {
            return Reply.fail(NO_USER, "User not found.");
        }
        // Expired tokens are dropped as new ones are issued.
        long now = System.currentTimeMillis();
        for (Iterator<Token> it = tokens.values().iterator(); it.hasNext(); ) {
            if (it.next().expires <= now) {
                it.remove();
            }
        }
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        String value = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        Token token = new Token(userId, now + TOKEN_LIFETIME);
        tokens.put(value, token);
        return Reply.ok(ApiServer.obj("SecurityToken", value, "ExpireDate", ApiServer.dateTime(token.expires)));
    }

    private Reply userPlaylists(String userId, JsonObject params) {
        String app = ApiServer.string(params, K_APP);
        JsonArray data = new JsonArray();
        for (Playlist p : playlists.values()) {
            if (p.owner.equals(userId) && (app.isEmpty() || p.app.isEmpty() || p.app.equals(app))) {
                data.add(playlistJson(p));
            }
        }
        return Reply.ok(data);
    }

    private Reply newPlaylist(String userId, JsonObject params) {
        if (params == null || ApiServer.string(params, K_NAME).isEmpty()) {
            return Reply.fail(BAD_PARAMS, "The playlist needs a name.");
        }
        return Reply.ok(added(create(userId, params), intOf(params, "localId")));
    }

    private Reply newPlaylists(String userId, JsonElement params) {
        if (!params.isJsonArray()) {
            return Reply.fail(BAD_PARAMS, "Invalid parameters.");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : params.getAsJsonArray()) {
            if (e.isJsonObject() && !ApiServer.string(e.getAsJsonObject(), K_NAME).isEmpty()) {
                data.add(added(create(userId, e.getAsJsonObject()), intOf(e.getAsJsonObject(), "localId")));
            }
        }
        return Reply.ok(data);
    }

    /** A new playlist; an account has one favourites playlist, so a second one merges into it. */
    private Playlist create(String userId, JsonObject params) {
        boolean favorite = flag(params, K_FAVORITE);
        if (favorite) {
            for (Playlist p : playlists.values()) {
                if (p.owner.equals(userId) && p.favorite) {
                    return p;
                }
            }
        }
        String created = ApiServer.string(params, K_CREATED);
        Playlist p = new Playlist(userId, ApiServer.string(params, K_APP), ApiServer.string(params, K_NAME),
                ApiServer.string(params, K_COVER), created.isEmpty() ? ApiServer.dateTime(System.currentTimeMillis()) : created,
                favorite);
        playlists.put(p.id, p);
        return p;
    }

    private Reply updatePlaylist(String userId, JsonObject params) {
        Playlist p = owned(userId, ApiServer.string(params, K_PLAYLIST));
        if (p == null) {
            return Reply.fail(GONE, "The playlist no longer exists.");
        }
        String name = ApiServer.string(params, K_NEW_NAME);
        if (!name.isEmpty()) {
            p.name = name;
        }
        String cover = first(params, K_NEW_COVER);
        if (!cover.isEmpty()) {
            p.thumb = cover;
        }
        return Reply.ok(playlistJson(p));
    }

    private Reply removePlaylist(String userId, JsonObject params) {
        Playlist p = owned(userId, ApiServer.string(params, K_PLAYLIST));
        if (p == null) {
            return Reply.fail(GONE, "The playlist no longer exists.");
        }
        playlists.remove(p.id);
        entries.values().removeIf(entry -> entry.playlistId.equals(p.id));
        return Reply.ok(playlistJson(p));
    }

    private Reply addSong(String userId, JsonObject params) {
        if (params == null || !params.has(K_SONG) || !params.get(K_SONG).isJsonObject()) {
            return Reply.fail(BAD_PARAMS, "Invalid parameters.");
        }
        Playlist p = owned(userId, ApiServer.string(params, K_ITEM_PLAYLIST));
        if (p == null) {
            return Reply.fail(GONE, "The playlist no longer exists.");
        }
        return Reply.ok(addTo(p, params.getAsJsonObject(K_SONG)));
    }

    /** Songs whose playlist is unknown are left out of the answer. */
    private Reply addSongs(String userId, JsonElement params) {
        if (!params.isJsonArray()) {
            return Reply.fail(BAD_PARAMS, "Invalid parameters.");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : params.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject item = e.getAsJsonObject();
            Playlist p = owned(userId, ApiServer.string(item, K_ITEM_PLAYLIST));
            if (p != null && item.has(K_SONG) && item.get(K_SONG).isJsonObject()) {
                data.add(addTo(p, item.getAsJsonObject(K_SONG)));
            }
        }
        return Reply.ok(data);
    }

    /** Adds the song (one catalogue entry per source URL) unless the playlist has it already. */
    private JsonObject addTo(Playlist p, JsonObject song) {
        String source = ApiServer.string(song, K_SONG_SOURCE);
        Music music = source.isEmpty() ? null : musicBySource.get(source);
        if (music == null) {
            music = new Music(nextMusicId++, ApiServer.string(song, K_SONG_TITLE), source,
                    ApiServer.string(song, K_SONG_COVER), ApiServer.string(song, K_SONG_DURATION));
            musics.put(music.id, music);
            if (!source.isEmpty()) {
                musicBySource.put(source, music);
            }
        }
        Entry entry = null;
        for (Entry e : entries.values()) {
            if (e.playlistId.equals(p.id) && e.musicId == music.id) {
                entry = e;
            }
        }
        if (entry == null) {
            entry = new Entry(nextEntryId++, p.id, music.id);
            entries.put(entry.id, entry);
        }
        return ApiServer.obj("localPlayListId", intOf(song, "localPlayListId"),
                "localPlayListMusicId", intOf(song, "localPlayListMusicId"),
                "MusicId", music.id, "playlistMusicId", entry.id);
    }

    private Reply playlistSongs(String userId, JsonObject params) {
        if (params == null || !params.has(K_LIST) || !params.get(K_LIST).isJsonArray()) {
            return Reply.fail(BAD_PARAMS, "Invalid parameters.");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : params.getAsJsonArray(K_LIST)) {
            String id = e.isJsonObject() ? ApiServer.string(e.getAsJsonObject(), K_LIST_ID) : "";
            Playlist p = owned(userId, id);
            if (p == null) {
                continue;
            }
            JsonArray songs = new JsonArray();
            for (Entry entry : entries.values()) {
                if (entry.playlistId.equals(p.id)) {
                    songs.add(musicJson(entry));
                }
            }
            data.add(ApiServer.obj("PlaylistId", p.id, "Musics", songs));
        }
        return Reply.ok(data);
    }

    private Reply removeSong(String userId, JsonObject params) {
        Entry entry;
        try {
            entry = entries.get(Integer.parseInt(ApiServer.string(params, K_ENTRY)));
        } catch (NumberFormatException e) {
            entry = null;
        }
        if (entry == null || owned(userId, entry.playlistId) == null) {
            return Reply.fail(GONE, "The song is no longer in the playlist.");
        }
        entries.remove(entry.id);
        return Reply.ok(musicJson(entry));
    }

    // ---- helpers ----

    private Playlist owned(String userId, String playlistId) {
        Playlist p = playlists.get(playlistId);
        return p != null && p.owner.equals(userId) ? p : null;
    }

    /** The answer to a new playlist: the app's local id with the server's playlist id. */
    private static JsonObject added(Playlist p, int localId) {
        return ApiServer.obj("localId", localId, "PlaylistId", p.id, "PlaylistName", p.name, "Createtime", p.created);
    }

    /** IsMyfavorites is 0 for the favourites playlist and 1 for any other (PlayListBean.isMyFavorate). */
    private static JsonObject playlistJson(Playlist p) {
        return ApiServer.obj("GuId", p.id, "PlaylistName", p.name, "Thumb", p.thumb, "Createtime", p.created,
                "IsMyfavorites", p.favorite ? 0 : 1);
    }

    private JsonObject musicJson(Entry entry) {
        Music m = musics.get(entry.musicId);
        return ApiServer.obj("MusicId", m.id, "PlaylistMusicId", entry.id, "MusicTitle", m.title,
                "MusicSourceUrl", m.source, "MusicImageUrl", m.image, "MusicDuration", m.duration,
                "PlaylistId", entry.playlistId);
    }

    private static JsonObject object(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static int intOf(JsonObject o, String key) {
        try {
            return Integer.parseInt(ApiServer.string(o, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String first(JsonObject o, String[] keys) {
        for (String key : keys) {
            String value = ApiServer.string(o, key);
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    private static boolean flag(JsonObject o, String[] keys) {
        String value = first(o, keys);
        return value.equalsIgnoreCase("true") || value.equals("1");
    }
}
