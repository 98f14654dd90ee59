/*
 * Builds JSON request bodies for a remote service and sends each one through
 * LinkMobileUtil.get().performRemoteUrl, returning that call's int result, or -1 if the call was
 * never reached. Each URL is one or two string resources followed by an endpoint path, and most
 * JSON keys, plus some fixed values, are also read from string resources. The playlist and music
 * calls first read SECURITY_TOKEN and USER_ID through SharedPreferencesUtils and return -1 unless
 * both are non-empty, so those preferences must be stored before these methods can send anything.
 * Only JSONException is caught; it is printed and the method falls through to return the value
 * resp holds at that point.
 */
package com.brinevan.anyvid.api;

import android.content.Context;
import android.text.TextUtils;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brinevan.anyvid.log.parse.ParseLogEntity;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.third_login.ThirdLoginBean;
import com.belritra.linkutil.LinkMobileUtil;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.DeviceUuidFactory;
import com.brimevia.lib.utils.StringUtil;

import java.util.List;

import app.decode.NPFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields. Each static method builds and sends its own request without depending on any
 * other method's result.
 */
public class ApiUtils {

    /**
     * Sends only the app's package name with "-new" appended, so a package p goes out as "p-new".
     * The URL joins both base resource strings before the path.
     */
    public static int getGameInfo(Context context) {//获取游戏信息
        int resp = -1;
        try {
            JSONObject object = new JSONObject();
            object.put(context.getResources().getString(NPFog.d(2124634039)), context.getPackageName() + "-new");
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + "/getAndroidGameInfo";
            L.e("json", url + "-->" + object.toString());
            // performRemoteUrl's int becomes the return value. If building the JSON threw, resp is
            // still -1.
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Appends "1" directly with no separator, so package p is sent as "p1". The URL uses only the
     * first base resource string before the same path that getGameInfo uses, so the two calls
     * reach differently prefixed addresses.
     */
    public static int getAdsInfo(Context context) {//获取广告信息
        int resp = -1;
        try {
            JSONObject object = new JSONObject();
            object.put(context.getResources().getString(NPFog.d(2124634039)), context.getPackageName() + "1");
            String url = context.getResources().getString(NPFog.d(2124634015)) + "/getAndroidGameInfo";
            L.e("json", url + "-->" + object.toString());
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Asks for every playlist of the stored user. The inner param carries only one fixed key/value
     * pair from resources.
     */
    public static int getUserPlaylist(Context context) {//获取用户所有播放列表
        int resp = -1;
        try {
            // TextUtils.isEmpty treats null and "" alike, so a missing preference and an empty one
            // both end the call here with -1 and no request.
            if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN")) ||
                    TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "USER_ID"))) {//判空
                return resp;
            }
            JSONObject object = new JSONObject();
            JSONObject param = new JSONObject();
            object.put(context.getResources().getString(NPFog.d(2124633989)), SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN"));//安全令牌
            object.put(context.getResources().getString(NPFog.d(2124634038)), SharedPreferencesUtils.getKey(context, "USER_ID"));//用户ID
            param.put(context.getResources().getString(NPFog.d(2124633987)), context.getResources().getString(NPFog.d(2124634003)));
            // The inner object is stored as its string form, not as a nested object. The outer
            // body therefore holds the token, the user id, and a JSON text value that the server
            // has to parse a second time.
            object.put(context.getResources().getString(NPFog.d(2124634027)), param.toString());
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + "/playlist/getUserPlaylist";
            L.e("json", url + "-->" + param.toString());
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }


    /**
     * Creates one playlist. folderId is sent as "localId", and the title goes out as given,
     * without the sqliteEscape applied in newPlayListMulti and updatePlaylist.
     */
    public static int newPlayList(Context context, String title, int folderId, String cover) {//创建新的播放列表
        int resp = -1;
        try {
            if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN")) ||
                    TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "USER_ID"))) {//判空
                return resp;
            }
            JSONObject object = new JSONObject();
            JSONObject param = new JSONObject();
            object.put(context.getResources().getString(NPFog.d(2124633989)), SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN"));//安全令牌
            object.put(context.getResources().getString(NPFog.d(2124634038)), SharedPreferencesUtils.getKey(context, "USER_ID"));//用户ID
            param.put("localId", folderId);//本地ID
            param.put(context.getResources().getString(NPFog.d(2124633999)), title);//列表名称
            param.put(context.getResources().getString(NPFog.d(2124633987)), context.getResources().getString(NPFog.d(2124634003)));
            // The creation time is taken at the moment of the call and formatted with the given
            // pattern. It is not supplied by the caller.
            param.put(context.getResources().getString(NPFog.d(2124634026)), StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));//创建时间
            // A null or empty cover leaves the cover key out of the request entirely.
            if (!TextUtils.isEmpty(cover)) {
                param.put(context.getResources().getString(NPFog.d(2124634008)), cover);//封面
            }
            object.put(context.getResources().getString(NPFog.d(2124634027)), param.toString());
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + "/playlist/newPlaylist";
            L.e("json", url + "-->" + param.toString());
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
            // writeLog runs after the request whatever resp is. The Exception is only created as
            // an argument and is never thrown.
            ParseLogEntity.writeLog(new Exception("newPlayList"), url + "-->" + param.toString(), "newPlayList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Sends every given Remark in a single request as an array of playlist objects. An empty list
     * still sends an empty array. A null list throws NullPointerException at the loop, and that
     * exception is not caught here.
     */
    public static int newPlayListMulti(Context context, List<DataBaseManager.Remark> playlist) {//创建多个播放列表
        int resp = -1;
        try {
            if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN")) ||
                    TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "USER_ID"))) {//判空
                return resp;
            }

            JSONObject object = new JSONObject();
            object.put(context.getResources().getString(NPFog.d(2124633989)), SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN"));//安全令牌
            object.put(context.getResources().getString(NPFog.d(2124634038)), SharedPreferencesUtils.getKey(context, "USER_ID"));//用户ID
            JSONArray param = new JSONArray();
            // Each element reads the clock on its own, so entries built across a second boundary
            // can carry different creation times.
            for (DataBaseManager.Remark remark : playlist) {
                JSONObject subParam = new JSONObject();
                subParam.put("localId", remark.getRemarkId());//本地ID
                // The title is passed through StringUtil.sqliteEscape before being sent, unlike in
                // newPlayList.
                subParam.put(context.getResources().getString(NPFog.d(2124633999)), StringUtil.sqliteEscape(remark.getTitle()));//列表名称
                subParam.put(context.getResources().getString(NPFog.d(2124633987)), context.getResources().getString(NPFog.d(2124634003)));
                subParam.put(context.getResources().getString(NPFog.d(2124634026)), StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));//创建时间
                if (!TextUtils.isEmpty(remark.getCover())) {
                    subParam.put(context.getResources().getString(NPFog.d(2124634008)), remark.getCover());//封面
                }
                // The favourites flag has three outcomes. A tag of exactly "My Favorites" gives
                // true. A null or empty tag gives false. Any other non-empty tag leaves the key
                // absent.
                if (!TextUtils.isEmpty(remark.getTag())) {
                    if (remark.getTag().equals("My Favorites")) {
                        subParam.put(context.getResources().getString(2131820607), true);
                    }
                } else {
                    subParam.put(context.getResources().getString(2131820607), false);
                }
                param.put(subParam);
            }
            // As in the single-object calls, the array is sent as its string form inside the outer
            // object.
            object.put(context.getResources().getString(NPFog.d(2124634027)), param.toString());
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + "/playlist/newPlaylistMany";
            L.e("json", url + "-->" + param.toString());
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }


    /**
     * Deletes one playlist by its remote id. The inner param carries only that id.
     */
    public static int removePlaylist(Context context, String listId) {//删除播放列表
        int resp = -1;
        try {
            if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN")) ||
                    TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "USER_ID"))) {//判空
                return resp;
            }
            JSONObject object = new JSONObject();
            JSONObject param = new JSONObject();
            object.put(context.getResources().getString(NPFog.d(2124633989)), SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN"));//安全令牌
            object.put(context.getResources().getString(NPFog.d(2124634038)), SharedPreferencesUtils.getKey(context, "USER_ID"));//用户ID
            param.put(context.getResources().getString(NPFog.d(2124634022)), listId);//播放列表ID
            object.put(context.getResources().getString(NPFog.d(2124634027)), param.toString());
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + "/playlist/removePlaylist";
            L.e("json", url + "-->" + param.toString());
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Renames and re-covers a remote playlist. The title is escaped with sqliteEscape, and its key
     * comes from a different resource than the title key used when creating.
     */
    public static int updatePlaylist(Context context, String listId, String title, String cover) {//更新播放列表
        int resp = -1;
        try {
            if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN")) ||
                    TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "USER_ID"))) {//判空
                return resp;
            }
            JSONObject object = new JSONObject();
            JSONObject param = new JSONObject();
            object.put(context.getResources().getString(NPFog.d(2124633989)), SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN"));//安全令牌
            object.put(context.getResources().getString(NPFog.d(2124634038)), SharedPreferencesUtils.getKey(context, "USER_ID"));//用户ID
            param.put(context.getResources().getString(NPFog.d(2124634022)), listId);//播放列表ID
            param.put(context.getResources().getString(NPFog.d(2124634036)), StringUtil.sqliteEscape(title));//播放列表名称
            // The cover is put without a check. With org.json a null value removes the key instead
            // of adding it, while an empty string is sent as is.
            param.put(context.getResources().getString(NPFog.d(2124634008)), cover);//封面
            object.put(context.getResources().getString(NPFog.d(2124634027)), param.toString());
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + "/playlist/updatePlaylist";
            L.e("json", url + "-->" + param.toString());
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Fetches the music of several playlists in one request. Each id is wrapped in its own one-key
     * object, so ids "a" and "b" become an array of two objects.
     */
    public static int getPlaylistMusics(Context context, List<String> listIds) {//获取播放列表中的音乐
        int resp = -1;
        try {
            if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN")) ||
                    TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "USER_ID"))) {//判空
                return resp;
            }
            JSONObject object = new JSONObject();
            JSONObject param = new JSONObject();
            object.put(context.getResources().getString(NPFog.d(2124633989)), SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN"));//安全令牌
            object.put(context.getResources().getString(NPFog.d(2124634038)), SharedPreferencesUtils.getKey(context, "USER_ID"));//用户ID
            JSONArray array = new JSONArray();
            for (String id : listIds) {
                JSONObject ob = new JSONObject();
                ob.put(context.getResources().getString(NPFog.d(2124633996)), id);//播放列表ID
                array.put(ob);
            }
            // Here the array goes into param as a real JSONArray. It becomes text only when param
            // as a whole is stringified below.
            param.put(context.getResources().getString(NPFog.d(2124633995)), array);//播放列表数组
            // Two fixed key/value pairs, both read from resources, follow the array in the same
            // param.
            param.put(context.getResources().getString(NPFog.d(2124633987)), context.getResources().getString(NPFog.d(2124634003)));
            param.put(context.getResources().getString(NPFog.d(2124634029)), context.getResources().getString(NPFog.d(2124634001)));
            object.put(context.getResources().getString(NPFog.d(2124634027)), param.toString());
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + "/playlist/getPlaylistMusics";
            L.e("json", url + "-->" + param.toString());
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
            // The URL and param text are passed to writeLog after the request, whatever the
            // result.
            ParseLogEntity.writeLog(new Exception("getPlaylistMusics"), url + "-->" + param.toString(), "getPlaylistMusics");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }


    /**
     * Adds several songs to one playlist identified by the bean. getLocalRemarkId is sent twice:
     * once as "localId" and once under a resource key.
     */
    public static int newPlaylistMusics(Context context, PlayListMusicsBean bean) {
        int resp = -1;
        try {
            if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN")) ||
                    TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "USER_ID"))) {//判空
                return resp;
            }
            JSONObject object = new JSONObject();
            JSONObject param = new JSONObject();
            object.put(context.getResources().getString(NPFog.d(2124633989)), SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN"));//安全令牌
            object.put(context.getResources().getString(NPFog.d(2124634038)), SharedPreferencesUtils.getKey(context, "USER_ID"));//用户ID
            param.put("localId", bean.getLocalRemarkId());
            param.put(context.getResources().getString(NPFog.d(2124633997)), bean.getLocalRemarkId());
            JSONArray array = new JSONArray();
            // Each item contributes its name, source URL and cover. The name is not escaped in
            // this overload.
            for (RemarkItem item : bean.getRemarkItems()) {
                JSONObject subParam = new JSONObject();
                subParam.put(context.getResources().getString(NPFog.d(2124634032)), item.getShowname());
                subParam.put(context.getResources().getString(NPFog.d(2124634047)), item.getMediaSourceUrl());
                subParam.put(context.getResources().getString(NPFog.d(2124634046)), item.getCover());
                array.put(subParam);
            }
            // The song array is nested inside param as a JSONArray. The outer object then receives
            // param as text.
            param.put(context.getResources().getString(NPFog.d(2124634033)), array);
            object.put(context.getResources().getString(NPFog.d(2124634027)), param.toString());
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + "/playlist/newPlaylistMusics";
            L.e("json", url + "-->" + param.toString());
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Sends songs that may belong to different playlists. Each element carries its own remote
     * playlist id next to a nested song object, and the whole batch posts to the "Many" endpoint.
     */
    public static int newPlaylistMusics(Context context, List<RemarkItem> musics) {
        int resp = -1;
        try {
            if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN")) ||
                    TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "USER_ID"))) {//判空
                return resp;
            }
            JSONObject object = new JSONObject();
            object.put(context.getResources().getString(NPFog.d(2124633989)), SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN"));//安全令牌
            object.put(context.getResources().getString(NPFog.d(2124634038)), SharedPreferencesUtils.getKey(context, "USER_ID"));//用户ID
            JSONArray param = new JSONArray();
            for (RemarkItem item : musics) {
                JSONObject subParam = new JSONObject();
                // The remote id comes from each item, so one call can add songs to several remote
                // playlists.
                subParam.put(context.getResources().getString(NPFog.d(2124633997)), item.getRemoteRemarkId());//播放列表ID
                JSONObject subSubParam = new JSONObject();
                subSubParam.put(context.getResources().getString(NPFog.d(2124634032)), StringUtil.sqliteEscape(item.getShowname()));//音乐名称
                subSubParam.put(context.getResources().getString(NPFog.d(2124634047)), item.getMediaSourceUrl());
                subSubParam.put(context.getResources().getString(NPFog.d(2124634046)), item.getCover());
                // Besides the escaped name, URL and cover, each song carries its duration. It also
                // carries its local playlist id and local file id, so a server reply can be
                // matched back to local rows.
                subSubParam.put(context.getResources().getString(NPFog.d(2124634045)), item.getDuration());
                subSubParam.put("localPlayListId", item.getRemarkId());
                subSubParam.put("localPlayListMusicId", item.getFileId());
                // The song object is nested directly, not stringified. Only the outer array
                // becomes text, at the put below.
                subParam.put(context.getResources().getString(NPFog.d(2124634033)), subSubParam);
                param.put(subParam);
            }
            object.put(context.getResources().getString(NPFog.d(2124634027)), param.toString());
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + "/playlist/newPlaylistMusicsMany";
            L.e("json", url + "-->" + param.toString());
            object.toString();
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
            // The same URL and array text are handed to writeLog after the request.
            ParseLogEntity.writeLog(new Exception("newPlaylistMusicsMany"), url + "-->" + param.toString(), "newPlaylistMusicsMany");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Adds one song. The remote playlist id and both local ids come from the arguments rather than
     * from the item, so the caller must pass values that match the item.
     */
    public static int newPlaylistMusicsOnly(Context context, int localRemarkId, int localRemarkFileId, String remoteRemarkId, RemarkItem item) {//提交新的音乐
        int resp = -1;
        try {
            if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN")) ||
                    TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "USER_ID"))) {//判空
                return resp;
            }
            JSONObject object = new JSONObject();
            JSONObject param = new JSONObject();
            object.put(context.getResources().getString(NPFog.d(2124633989)), SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN"));//安全令牌
            object.put(context.getResources().getString(NPFog.d(2124634038)), SharedPreferencesUtils.getKey(context, "USER_ID"));//用户ID
            // The remote playlist id is the only playlist reference at this level. Everything
            // about the song sits in the nested subParam.
            param.put(context.getResources().getString(NPFog.d(2124633997)), remoteRemarkId);//播放列表ID
            JSONObject subParam = new JSONObject();
            subParam.put(context.getResources().getString(NPFog.d(2124634032)), StringUtil.sqliteEscape(item.getShowname()));//音乐名称
            subParam.put(context.getResources().getString(NPFog.d(2124634047)), item.getMediaSourceUrl());
            subParam.put(context.getResources().getString(NPFog.d(2124634046)), item.getCover());
            subParam.put(context.getResources().getString(NPFog.d(2124634045)), item.getDuration());
            // Local ids let the server echo which local playlist and song row this upload belongs
            // to.
            subParam.put("localPlayListId", localRemarkId);
            subParam.put("localPlayListMusicId", localRemarkFileId);
            param.put(context.getResources().getString(NPFog.d(2124634033)), subParam);
            object.put(context.getResources().getString(NPFog.d(2124634027)), param.toString());
            object.toString();
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + "/playlist/newPlaylistMusicsOnly";
            L.e("json", url + "-->" + param.toString());
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Removes one song by its remote id. The request is followed by a writeLog call with the URL
     * and param text.
     */
    public static int removePlaylistMusics(Context context, String musicId) {//删除音乐
        int resp = -1;
        try {
            if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN")) ||
                    TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "USER_ID"))) {//判空
                return resp;
            }
            JSONObject object = new JSONObject();
            JSONObject param = new JSONObject();
            object.put(context.getResources().getString(NPFog.d(2124633989)), SharedPreferencesUtils.getKey(context, "SECURITY_TOKEN"));//安全令牌
            object.put(context.getResources().getString(NPFog.d(2124634038)), SharedPreferencesUtils.getKey(context, "USER_ID"));//用户ID
            param.put(context.getResources().getString(NPFog.d(2124633998)), musicId);//音乐ID
            object.put(context.getResources().getString(NPFog.d(2124634027)), param.toString());
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + "/playlist/removePlaylistMusics";
            L.e("json", url + "-->" + param.toString());
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
            ParseLogEntity.writeLog(new Exception("removePlaylistMusics"), url + "-->" + param.toString(), "removePlaylistMusics");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    public static void updatePlaylistMusics(Context context, String playlistId, String musicId, String musicName, List<RemarkItem> items) {
    }


    /**
     * Does not apply the SECURITY_TOKEN/USER_ID emptiness check, so it sends even when nothing is
     * stored. Both fields sit directly in the outer object, with no inner param string.
     */
    public static int getSecurityToken(Context context) {//获取SecurityToken
        int resp = -1;
        try {
            JSONObject object = new JSONObject();
            // The user id goes under a different key resource than the one the playlist calls use,
            // and it is read without a null check.
            object.put(context.getResources().getString(NPFog.d(2124634011)), SharedPreferencesUtils.getKey(context, "USER_ID"));//用户id
            // context.getString is the same lookup as getResources().getString. It supplies a
            // fixed value from resources.
            object.put(context.getResources().getString(NPFog.d(2124634025)), context.getString(NPFog.d(2124633965)));
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + "/playlist/getSecurityToken";
            L.e("json", url + "-->" + object.toString());
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Sends the profile of a user who logged in through a store account. Every field sits directly
     * in the outer object, with no credentials check.
     */
    public static int getStoreLoginMsg(Context context, ThirdLoginBean bean) {//提交商店登录的用户信息
        int resp = -1;
        try {
            JSONObject object = new JSONObject();
            // Each profile getter falls back to "" when null or empty. The key is therefore always
            // present, even for a bean with no data.
            object.put(context.getResources().getString(NPFog.d(2124634012)), TextUtils.isEmpty(bean.getId()) ? "" : bean.getId());//第三方ID
            object.put(context.getResources().getString(NPFog.d(2124634014)), TextUtils.isEmpty(bean.getGivenName()) ? "" : bean.getGivenName());//名
            object.put(context.getResources().getString(NPFog.d(2124634042)), TextUtils.isEmpty(bean.getFamilyName()) ? "" : bean.getFamilyName());//姓
            object.put(context.getResources().getString(NPFog.d(2124634031)), TextUtils.isEmpty(bean.getEmail()) ? "" : bean.getEmail());//邮箱
            // The email is sent a second time under another key, with the same empty-string
            // fallback.
            object.put(context.getResources().getString(NPFog.d(2124633993)), !TextUtils.isEmpty(bean.getEmail()) ? bean.getEmail() : "");
            object.put(context.getResources().getString(NPFog.d(2124633990)), context.getResources().getString(NPFog.d(2124634003)));
            // The drive value is put as returned, with no fallback, unlike the fields above.
            object.put(context.getResources().getString(NPFog.d(2124634030)), bean.getDrive());
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + "/oauthStore";
            L.e("json", url + "-->" + object.toString());
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Sends the profile from a third-party login to the user-info endpoint. It uses the same
     * ""-for-empty pattern as getStoreLoginMsg.
     */
    public static int getGoogleLoginMsg(Context context, ThirdLoginBean bean) {//获取google用户信息
        int resp = -1;
        try {
            JSONObject object = new JSONObject();
            object.put(context.getResources().getString(NPFog.d(2124634012)), TextUtils.isEmpty(bean.getId()) ? "" : bean.getId());//第三方ID
            object.put(context.getResources().getString(NPFog.d(2124634014)), TextUtils.isEmpty(bean.getGivenName()) ? "" : bean.getGivenName());//名
            object.put(context.getResources().getString(NPFog.d(2124634042)), TextUtils.isEmpty(bean.getFamilyName()) ? "" : bean.getFamilyName());//姓
            object.put(context.getResources().getString(NPFog.d(2124634031)), TextUtils.isEmpty(bean.getEmail()) ? "" : bean.getEmail());//邮箱
            // The photo URL replaces the second email field that the store login sends.
            object.put(context.getResources().getString(NPFog.d(2124634041)), !TextUtils.isEmpty(bean.getPhotoUrl()) ? bean.getPhotoUrl() : "");//头像地址
            object.put(context.getResources().getString(NPFog.d(2124633990)), context.getResources().getString(NPFog.d(2124634003)));
            object.put(context.getResources().getString(NPFog.d(2124633988)), context.getResources().getString(NPFog.d(2124634004)));
            // Besides two fixed pairs from resources, the platform field is the literal "android".
            object.put(context.getResources().getString(NPFog.d(2124633994)), "android");
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + "/oauth/getUserInfo";
            L.e("json", url + "-->" + object.toString());
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Reports the push token and device identity. No stored credentials are needed.
     */
    public static int sendDeviceInfo(Context context, String fcmtoken) {//上报设备信息
        int resp = -1;
        try {
            JSONObject object = new JSONObject();
            JSONObject param = new JSONObject();
            // Unlike the other calls, these keys are literal strings, not resources.
            param.put("DeviceToken", fcmtoken);
            param.put("DeviceType", 1);
            // The device id comes from a fresh DeviceUuidFactory built on this context.
            param.put("DeviceId", new DeviceUuidFactory(context).getDeviceUuid());
            param.put("AppPackageNme", context.getPackageName());
            // param is nested under "data" as a JSONObject rather than as text, so the server gets
            // a single-level JSON parse.
            object.put("data", param);
            // The endpoint path is itself a string resource here, not a literal suffix.
            String url = context.getResources().getString(NPFog.d(2124634015)) + context.getResources().getString(NPFog.d(2124633621)) + context.getResources().getString(NPFog.d(2124633143));
            L.e("json", url + "-->" + object.toString());
            resp = LinkMobileUtil.get().performRemoteUrl(url, object.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }
}
