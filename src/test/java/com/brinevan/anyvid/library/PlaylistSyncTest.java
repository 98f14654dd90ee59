package com.brinevan.anyvid.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.music.PlayerActivity;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.playlist.PlaylistLayoutView;
import com.brinevan.anyvid.view.user.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.decode.NPFog;
import stubserver.ApiPlaylists;
import stubserver.StubServer;

/** A signed-in user's playlists are kept on the server. */
public class PlaylistSyncTest extends LibraryTestBase {

    @Test
    public void aSignedInUsersPlaylistIsUploadedAndComesBackFromTheServer() throws Exception {
        String user = signedInUser("sync.one@example.com");
        startApp();
        PlaylistLayoutView page = PlaylistTest.openPlaylists();
        assertTrue(waitFor(() -> !page.isLoading() && server().count(user) > 0));

        PlaylistTest.create(page, "Gym");
        assertTrue(waitFor(() -> server().names(user).contains("Gym")));

        // A pull to refresh rebuilds the local lists from the server's copy.
        page.autoRefresh();
        RecyclerView lists = page.findViewById(NPFog.d(2126206124));
        assertTrue(waitFor(() -> !page.isLoading() && findText(lists, "Gym") != null));
    }

    @Test
    public void anExpiredTokenIsRenewedAndAPlaylistGoneFromTheServerIsDeletedHereToo() throws Exception {
        String user = signedInUser("sync.two@example.com");
        LibraryFixtures.song("Coast Road");
        startApp();
        PlaylistLayoutView page = PlaylistTest.openPlaylists();
        assertTrue(waitFor(() -> !page.isLoading() && server().count(user) > 0));
        PlaylistTest.create(page, "Gym");
        PlaylistTest.create(page, "Old Mix");
        // Both lists are on the server once the app holds their server ids; a list without one
        // is changed here alone.
        DataBaseManager db = DataBaseManager.Instance(RuntimeEnvironment.getApplication());
        assertTrue(waitFor(() -> db.getAllRemarks().stream().filter(remark -> !TextUtils.isEmpty(remark.getRemoteId())
                && (remark.getTitle().equals("Gym") || remark.getTitle().equals("Old Mix"))).count() == 2));
        RecyclerView lists = page.findViewById(NPFog.d(2126206124));

        // "0002": the rename is refused with an expired token, a new one is fetched, the rename
        // goes through.
        server().expireTokens();
        click(row(lists, "Gym").findViewById(R.id.item_play_list_more));
        popupItem(0);
        ((EditText) dialog().findViewById(NPFog.d(2126206661))).setText("Gym Mix");
        click(dialog().findViewById(NPFog.d(2126205767)));
        assertTrue(waitFor(() -> server().names(user).contains("Gym Mix")));
        assertFalse(server().names(user).contains("Gym"));

        // "0004": deleting a playlist another device already deleted removes the local copy.
        assertTrue(server().remove(user, "Old Mix"));
        click(row(lists, "Old Mix").findViewById(R.id.item_play_list_more));
        popupItem(1);
        assertTrue(waitFor(() -> findText(lists, "Old Mix") == null));

        // A new list made with a song while the token has expired goes up under its own name.
        server().expireTokens();
        PlayerActivity player = playAndOpenPlayer("Coast Road");
        click(player.findViewById(R.id.more_btn));
        tapText(dialog(), "+ New playlist");
        ((EditText) dialog().findViewById(NPFog.d(2126206661))).setText("Late Night");
        click(dialog().findViewById(NPFog.d(2126205767)));
        assertTrue(waitFor(() -> server().names(user).contains("Late Night")));
        assertFalse(server().names(user).contains("Coast Road"));
    }

    @Test
    public void signingInBringsTheUsersPlaylistsDownAndTheHeartAddsToTheirFavourites() throws Exception {
        String user = registered("sync.three@example.com");
        int song = LibraryFixtures.song("Night Drive");
        startApp();
        click(main.findViewById(R.id.main_tab_me));
        tapText(main.findViewById(R.id.mine_view), "Log in");
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_email)).setText("sync.three@example.com");
        ((EditText) login.findViewById(R.id.edit_password)).setText("secret1");
        click(login.findViewById(R.id.btn_login));
        assertTrue(waitFor(login::isFinishing));

        // no restart: the playlists are synced with the server, favourites among them
        DataBaseManager db = DataBaseManager.Instance(RuntimeEnvironment.getApplication());
        assertTrue(waitFor(() -> !PlaylistLayoutView.Instance().isLoading() && server().count(user) > 0
                && db.getMyFavorateRemark(user) != null));

        PlayerActivity player = playAndOpenPlayer("Night Drive");
        click(player.findViewById(R.id.button_like));
        assertTrue(db.isFavorateMusic(song));
    }

    static ApiPlaylists server() {
        return StubServer.api().playlists();
    }

    /** An account made on the server, and the app remembering it as signed in (USER_INFO). */
    static String signedInUser(String email) throws Exception {
        String id = registered(email);
        JSONObject info = new JSONObject().put("id", id).put("email", email).put("username", "Sam");
        SharedPreferencesUtils.setKey(RuntimeEnvironment.getApplication(), "USER_INFO", info.toString());
        return id;
    }

    /** An account made on the server (password secret1); its id. */
    private static String registered(String email) throws Exception {
        URL url = new URL(System.getProperty("anyvid.server") + "/api/register");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("email=" + URLEncoder.encode(email, "UTF-8") + "&password=secret1&given_name=Sam")
                    .getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = c.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            body = scanner.useDelimiter("\\A").next();
        }
        return new JSONObject(body).getJSONObject("data").getString("id");
    }
}
