/*
 * Sends playlist sync requests to a remote service and routes each reply back to a view. Each
 * request method first calls isEmpty to make sure a stored security token and an email are
 * present. It then builds the URL from two string resources followed by "/playlist" and an
 * endpoint path. It posts a JSON body holding the token, the email and a serialized params payload
 * through the inherited httpEntity. The endpoint path is also passed as the API tag, and
 * onDataResponse switches on that tag to call the matching PlaylistView callback. getSecurityToken
 * is the only request that posts a form and does not need the stored token.
 */
package com.brinevan.anyvid.presenter.playlist;

import android.content.Context;
import android.text.TextUtils;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.decode.NPFog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view given to the constructor is kept by KyoBasePresenter, and replies reach it only if it
 * implements PlaylistView.
 */
public class PlaylistPresenter<V> extends KyoBasePresenter {

    public PlaylistPresenter(Object view) {
        super(view);
    }

    /**
     * Posts a form-encoded map holding the caller's token under one resource key and a fixed
     * resource value under another. The reply goes to onTokenResponse. It skips the isEmpty check,
     * so it is sent even when no token has been stored yet; cls and object are handed to
     * httpEntity unchanged.
     */
    public void getSecurityToken(Context context,String token,Class cls,Object object) {
        Map<String,String> map = new HashMap<>();
        map.put(context.getResources().getString(NPFog.d(2124634011)),token);
        map.put(context.getResources().getString(NPFog.d(2124634025)),context.getString(NPFog.d(2124633965)));
        StringBuilder builder = new StringBuilder();
        // Every request uses the same URL prefix, base resource + second resource + "/playlist",
        // followed by the endpoint path.
        builder.append(context.getResources().getString(NPFog.d(2124634015)))
               .append(context.getResources().getString(NPFog.d(2124633621)))
               .append("/playlist")
               .append("/getSecurityToken");

        // The fourth argument is the API tag that onDataResponse matches on; it must equal one of
        // its case labels exactly, or the reply reaches no callback.
        httpEntity.sendPostByForm(context,builder,map,"/getSecurityToken",cls,object);
    }

    /**
     * Requests the user's playlists, and the reply goes to onPlaylistResponse. When the token or
     * email is empty it returns without sending anything, so no callback follows.
     */
    public void getUserPlaylist(Context context,String email,Class cls) {
       if (isEmpty(context,email)) return;
        try {
            JSONObject jsonBody = new JSONObject();
            JSONObject paramsObject = new JSONObject();
            // The token is read from shared preferences under "SECURITY_TOKEN", the same key
            // isEmpty checks, rather than taken as a parameter.
            jsonBody.put(context.getResources().getString(NPFog.d(2124633989)),SharedPreferencesUtils.getKey(context,"SECURITY_TOKEN"));
            jsonBody.put(context.getResources().getString(NPFog.d(2124634038)),email);
            paramsObject.put(context.getResources().getString(NPFog.d(2124633987)),context.getResources().getString(NPFog.d(2124634003)));

            // The params object is added as its toString() text, not as a nested object; every
            // JSON request here sends that field the same way.
            jsonBody.put(context.getResources().getString(NPFog.d(2124634027)),paramsObject.toString());

            StringBuilder builder = new StringBuilder();
            builder.append(context.getResources().getString(NPFog.d(2124634015)))
                    .append(context.getResources().getString(NPFog.d(2124633621)))
                    .append("/playlist")
                    .append("/getUserPlaylist");
            // Passes null as the last argument, whereas newPlayList and the remove and update
            // methods forward a caller-supplied object.
            httpEntity.sendPost(context,builder,jsonBody,"/getUserPlaylist",cls,null);
        } catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Returns true when the stored "SECURITY_TOKEN" or the email is null or "", since
     * TextUtils.isEmpty treats both alike. Every JSON request method returns early on true.
     */
    public boolean isEmpty(Context context,String email) {
        return TextUtils.isEmpty(SharedPreferencesUtils.getKey(context,"SECURITY_TOKEN")) || TextUtils.isEmpty(email);
    }

    /**
     * Creates one remote playlist from a local id, a name and an optional cover, and the reply
     * goes to onPlaylistAdd. Any JSONException or resource lookup failure is printed and swallowed
     * before sendPost, so no request is sent.
     */
    public void newPlayList(Context context,String showname,int localId,String nameCover,String email,Class cls,Object object) {
        if (isEmpty(context,email)) return;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getResources().getString(NPFog.d(2124634015)))
                   .append(context.getResources().getString(NPFog.d(2124633621)))
                   .append("/playlist")
                   .append("/newPlaylist");
            JSONObject jsonBody = new JSONObject();
            JSONObject paramsObject = new JSONObject();
            jsonBody.put(context.getResources().getString(NPFog.d(2124633989)),SharedPreferencesUtils.getKey(context,"SECURITY_TOKEN"));
            jsonBody.put(context.getResources().getString(NPFog.d(2124634038)),email);

            // "localId" carries the caller's local playlist id as a JSON number under a literal
            // key.
            paramsObject.put("localId",localId);
            paramsObject.put(context.getResources().getString(NPFog.d(2124633999)),showname);
            paramsObject.put(context.getResources().getString(NPFog.d(2124633987)),context.getResources().getString(NPFog.d(2124634003)));
            // The creation time is the current clock time formatted by StringUtil with the pattern
            // yyyy-MM-dd HH:mm:ss.
            paramsObject.put(context.getResources().getString(NPFog.d(2124634026)),StringUtil.getFormatTime(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));

            // When nameCover is null or empty the cover key is left out entirely instead of being
            // sent as an empty string.
            if (!TextUtils.isEmpty(nameCover)) {
                paramsObject.put(context.getResources().getString(NPFog.d(2124634008)),nameCover);
            }

            jsonBody.put(context.getResources().getString(NPFog.d(2124634027)),paramsObject.toString());

            httpEntity.sendPost(context,builder,jsonBody,"/newPlaylist",cls,object);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Removes a single music entry identified by fileId, and the reply goes to
     * onPlaylistMusicDelete. It returns early under the same token and email check.
     */
    public void removePlaylistMusics(Context context,String fileId,Class cls,String email,Object object) {
        if (isEmpty(context,email)) return;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getResources().getString(NPFog.d(2124634015)))
                   .append(context.getResources().getString(NPFog.d(2124633621)))
                   .append("/playlist")
                   .append("/removePlaylistMusics");
            JSONObject jsonBody = new JSONObject();
            JSONObject paramsObject = new JSONObject();
            jsonBody.put(context.getResources().getString(NPFog.d(2124633989)),SharedPreferencesUtils.getKey(context,"SECURITY_TOKEN"));
            jsonBody.put(context.getResources().getString(NPFog.d(2124634038)),email);

            paramsObject.put(context.getResources().getString(NPFog.d(2124633998)),fileId);
            jsonBody.put(context.getResources().getString(NPFog.d(2124634027)),paramsObject.toString());

            httpEntity.sendPost(context,builder,jsonBody,"/removePlaylistMusics",cls,object);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Batches many music entries into one "/newPlaylistMusicsMany" request, and the reply goes to
     * onMultiPlaylistMusicAdd. Each item becomes an object holding its remote playlist id plus a
     * nested music object. An empty list still sends a request with the text "[]". A null list
     * throws inside the try, is only printed, and sends nothing.
     */
    public void newPlaylistMusics(Context context, List<RemarkItem> playlistMusics, String email, Class cls)  {
        if (isEmpty(context,email)) return;
        try{
            StringBuilder builder = new StringBuilder();
            builder.append(context.getResources().getString(NPFog.d(2124634015)))
                   .append(context.getResources().getString(NPFog.d(2124633621)))
                   .append("/playlist")
                   .append("/newPlaylistMusicsMany");
            JSONObject jsonBody = new JSONObject();
            jsonBody.put(context.getResources().getString(NPFog.d(2124633989)),SharedPreferencesUtils.getKey(context,"SECURITY_TOKEN"));
            jsonBody.put(context.getResources().getString(NPFog.d(2124634038)),email);

            JSONArray jsonArray = new JSONArray();
            for (RemarkItem remark : playlistMusics) {
                JSONObject paramsObject = new JSONObject();
                // Each element is keyed by the item's remote playlist id, so items headed for
                // different remote playlists can share one request.
                paramsObject.put(context.getResources().getString(NPFog.d(2124633997)),remark.getRemoteRemarkId());
                JSONObject jsonObject = new JSONObject();
                // The show name goes through StringUtil.sqliteEscape before sending. A null or
                // empty media source URL becomes "", so that key is always present. Cover and
                // duration are sent exactly as the item returns them.
                jsonObject.put(context.getResources().getString(NPFog.d(2124634032)),StringUtil.sqliteEscape(remark.getShowname()));
                jsonObject.put(context.getResources().getString(NPFog.d(2124634047)),TextUtils.isEmpty(remark.getMediaSourceUrl())?"": remark.getMediaSourceUrl());
                jsonObject.put(context.getResources().getString(NPFog.d(2124634046)),remark.getCover());
                jsonObject.put(context.getResources().getString(NPFog.d(2124634045)),remark.getDuration());

                // The item's remark id and file id are sent as its local playlist and local music
                // ids under literal keys.
                jsonObject.put("localPlayListId",remark.getRemarkId());
                jsonObject.put("localPlayListMusicId",remark.getFileId());
                paramsObject.put(context.getResources().getString(NPFog.d(2124634033)),jsonObject);
                jsonArray.put(paramsObject);
            }

             // Here the whole array is stringified as the params field, so the field holds a JSON
             // array text rather than an object text.
             jsonBody.put(context.getResources().getString(NPFog.d(2124634027)),jsonArray.toString());
             httpEntity.sendPost(context,builder,jsonBody,"/newPlaylistMusicsMany",cls,null);
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Single-item form of newPlaylistMusics, with the reply going to onPlaylistMusicAdd. The local
     * ids come from the remarkId and fileId parameters rather than from the RemarkItem, and params
     * is an object rather than an array. The RemarkItem itself is passed as sendPost's last
     * argument.
     */
    public void newPlaylistMusicsOnly(Context context,int remarkId,int fileId,String remoteRemarkId, RemarkItem remark,String email,Class cls)  {
        if (isEmpty(context,email)) return;
        try{
            StringBuilder builder = new StringBuilder();
            builder.append(context.getResources().getString(NPFog.d(2124634015)))
                   .append(context.getResources().getString(NPFog.d(2124633621)))
                   .append("/playlist")
                   .append("/newPlaylistMusicsOnly");

            JSONObject jsonBody = new JSONObject();
            JSONObject paramsObject = new JSONObject();
            jsonBody.put(context.getResources().getString(NPFog.d(2124633989)),SharedPreferencesUtils.getKey(context,"SECURITY_TOKEN"));
            jsonBody.put(context.getResources().getString(NPFog.d(2124634038)),email);

            paramsObject.put(context.getResources().getString(NPFog.d(2124633997)),remoteRemarkId);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(context.getResources().getString(NPFog.d(2124634032)),StringUtil.sqliteEscape(remark.getShowname()));
            jsonObject.put(context.getResources().getString(NPFog.d(2124634047)),TextUtils.isEmpty(remark.getMediaSourceUrl())?"": remark.getMediaSourceUrl());
            jsonObject.put(context.getResources().getString(NPFog.d(2124634046)),remark.getCover());
            jsonObject.put(context.getResources().getString(NPFog.d(2124634045)),remark.getDuration());

            jsonObject.put("localPlayListId",remarkId);
            jsonObject.put("localPlayListMusicId",fileId);
            paramsObject.put(context.getResources().getString(NPFog.d(2124634033)),jsonObject);

             jsonBody.put(context.getResources().getString(NPFog.d(2124634027)),paramsObject.toString());
             httpEntity.sendPost(context,builder,jsonBody,"/newPlaylistMusicsOnly",cls,remark);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the music of several remote playlists in one request, and the reply goes to
     * onPlaylistMusicResponse. Each id is wrapped in its own object inside an array; an empty list
     * sends an empty array.
     */
    public void getPlaylistMusics(Context context,List<String> remoteRemarkIds,String email,Class cls)  {
        if (isEmpty(context,email)) return;
        try{
            StringBuilder builder = new StringBuilder();
            builder.append(context.getResources().getString(NPFog.d(2124634015)))
                   .append(context.getResources().getString(NPFog.d(2124633621)))
                   .append("/playlist")
                   .append("/getPlaylistMusics");
            JSONObject jsonBody = new JSONObject();
            JSONObject paramsObject = new JSONObject();

            jsonBody.put(context.getResources().getString(NPFog.d(2124633989)),SharedPreferencesUtils.getKey(context,"SECURITY_TOKEN"));
            jsonBody.put(context.getResources().getString(NPFog.d(2124634038)),email);
            JSONArray jsonArray = new JSONArray();

            for (String remark : remoteRemarkIds) {
               JSONObject object = new JSONObject();
                object.put(context.getResources().getString(NPFog.d(2124633996)),remark);
               jsonArray.put(object);
            }
            // The array is put into params as a real JSONArray, and only params as a whole is
            // stringified below. In newPlaylistMusics, by contrast, the array itself is the
            // stringified field.
            paramsObject.put(context.getResources().getString(NPFog.d(2124633995)),jsonArray);

            paramsObject.put(context.getResources().getString(NPFog.d(2124633987)),context.getResources().getString(NPFog.d(2124634003)));
            // Adds two fixed resource-to-resource pairs, the first also sent by getUserPlaylist
            // and newPlayList.
            paramsObject.put(context.getResources().getString(NPFog.d(2124634029)),context.getResources().getString(NPFog.d(2124634001)));
            jsonBody.put(context.getResources().getString(NPFog.d(2124634027)),paramsObject.toString());
            httpEntity.sendPost(context,builder,jsonBody,"/getPlaylistMusics",cls,null);
        } catch (Exception e) { e.printStackTrace();}

    }

    /**
     * Uploads several local playlists in one "/newPlaylistMany" request, and the reply goes to
     * onMultiPlaylistAdd. Each playlist carries its local id, escaped title, the fixed pair, a
     * creation time and an optional cover.
     */
    public void newPlayListMulti(Context context, List<DataBaseManager.Remark> remarks,String email, Class cls) {
        if (isEmpty(context,email)) return;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getResources().getString(NPFog.d(2124634015)))
                   .append(context.getResources().getString(NPFog.d(2124633621)))
                   .append("/playlist")
                   .append("/newPlaylistMany");
            JSONObject jsonBody = new JSONObject();
            jsonBody.put(context.getResources().getString(NPFog.d(2124633989)),SharedPreferencesUtils.getKey(context,"SECURITY_TOKEN"));
            jsonBody.put(context.getResources().getString(NPFog.d(2124634038)),email);

            JSONArray jsonArray = new JSONArray();
            for (DataBaseManager.Remark remark :  remarks) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("localId",remark.getRemarkId());
                jsonObject.put(context.getResources().getString(NPFog.d(2124633999)),StringUtil.sqliteEscape(remark.getTitle()));
                jsonObject.put(context.getResources().getString(NPFog.d(2124633987)),context.getResources().getString(NPFog.d(2124634003)));
                // The time is read again for each element inside the loop, so elements built
                // across a second boundary get different timestamps.
                jsonObject.put(context.getResources().getString(NPFog.d(2124634026)),StringUtil.getFormatTime(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
                if (!TextUtils.isEmpty(remark.getCover())) {
                    jsonObject.put(context.getResources().getString(NPFog.d(2124634008)),remark.getCover());
                }

                // The favorite flag has three outcomes. An empty or null tag sends false, and a
                // tag of exactly "My Favorites" sends true. Any other non-empty tag, for example
                // "Road trip", leaves the key out altogether.
                if (!TextUtils.isEmpty(remark.getTag())) {
                    if (remark.getTag().equals("My Favorites")) {
                        jsonObject.put(context.getResources().getString(R.string.favorite),true);
                    }
                } else {
                    jsonObject.put(context.getResources().getString(R.string.favorite),false);
                }

                jsonArray.put(jsonObject);
            }

            jsonBody.put(context.getResources().getString(NPFog.d(2124634027)),jsonArray.toString());

            httpEntity.sendPost(context,builder,jsonBody,"/newPlaylistMany",cls,null);

        } catch (Exception e) { e.printStackTrace();}
    }


    /**
     * Deletes a remote playlist by its id string, and the reply goes to onPlaylistDelete; o is
     * forwarded to httpEntity unchanged.
     */
    public void removePlaylist(Context context,String remarkId,String email, Class cls,Object o) {
        if (isEmpty(context,email)) return;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getResources().getString(NPFog.d(2124634015)))
                   .append(context.getResources().getString(NPFog.d(2124633621)))
                   .append("/playlist")
                   .append("/removePlaylist");
            JSONObject jsonBody = new JSONObject();
            JSONObject paramsObject = new JSONObject();

            jsonBody.put(context.getResources().getString(NPFog.d(2124633989)),SharedPreferencesUtils.getKey(context,"SECURITY_TOKEN"));
            jsonBody.put(context.getResources().getString(NPFog.d(2124634038)),email);
            paramsObject.put(context.getResources().getString(NPFog.d(2124634022)),remarkId);
            jsonBody.put(context.getResources().getString(NPFog.d(2124634027)),paramsObject.toString());

            httpEntity.sendPost(context,builder,jsonBody,"/removePlaylist",cls,o);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Updates a remote playlist's name and the value stored under the playlist_desc resource key,
     * and the reply goes to onPlaylistUpdate.
     */
    public void updatePlaylist(Context context,String remarkId,String showname,String serverId,String email,Class cls,Object o)  {
        if (isEmpty(context,email)) return;
      try{
          StringBuilder builder = new StringBuilder();
          builder.append(context.getResources().getString(NPFog.d(2124634015)))
                 .append(context.getResources().getString(NPFog.d(2124633621)))
                 .append("/playlist")
                 .append("/updatePlaylist");
          JSONObject jsonBody = new JSONObject();
          JSONObject paramsObject = new JSONObject();

          jsonBody.put(context.getResources().getString(NPFog.d(2124633989)),SharedPreferencesUtils.getKey(context,"SECURITY_TOKEN"));
          jsonBody.put(context.getResources().getString(NPFog.d(2124634038)),email);

          paramsObject.put(context.getResources().getString(NPFog.d(2124634022)),remarkId);
          // The new name is escaped through StringUtil.sqliteEscape, as titles are in the batch
          // methods.
          paramsObject.put(context.getResources().getString(NPFog.d(2124634036)),StringUtil.sqliteEscape(showname));
          // serverId is sent under the playlist_desc key. A null or empty serverId becomes "", so
          // the key is always present.
          if (!TextUtils.isEmpty(serverId)) {
              paramsObject.put(context.getResources().getString(R.string.playlist_desc),serverId);
          } else {
              paramsObject.put(context.getResources().getString(R.string.playlist_desc),"");
          }

          jsonBody.put(context.getResources().getString(NPFog.d(2124634027)),paramsObject.toString());
          httpEntity.sendPost(context,builder,jsonBody,"/updatePlaylist",cls,o);
      } catch (Exception e){e.printStackTrace();}

    }

    /**
     * Dispatches a reply by bean.getApi() and ignores what. Nothing is delivered unless the view
     * is a PlaylistView, and a tag with no matching case is dropped silently.
     */
    @Override
    public void onDataResponse(int what, ResponseBean bean) {
      if (view instanceof PlaylistView) {

          // There are ten labels, one for each tag passed to httpEntity by the ten request
          // methods. A renamed endpoint tag must be changed in both places.
          switch (bean.getApi()) {
              case "/removePlaylist":
              ((PlaylistView)view).onPlaylistDelete(bean);
              break;
              case "/newPlaylist":
              ((PlaylistView)view).onPlaylistAdd(bean);
              break;

              case "/updatePlaylist":
              ((PlaylistView)view).onPlaylistUpdate(bean);
              break;

              case "/newPlaylistMusicsMany":
              ((PlaylistView)view).onMultiPlaylistMusicAdd(bean);
              break;
              case "/newPlaylistMusicsOnly":
              ((PlaylistView)view).onPlaylistMusicAdd(bean);
              break;

              case "/newPlaylistMany":
              ((PlaylistView)view).onMultiPlaylistAdd(bean);
              break;
              case "/getPlaylistMusics":
              ((PlaylistView)view).onPlaylistMusicResponse(bean);
              break;

              case "/getUserPlaylist":
              ((PlaylistView)view).onPlaylistResponse(bean);
              break;

              case "/removePlaylistMusics":
              ((PlaylistView)view).onPlaylistMusicDelete(bean);
              break;

              // The last case needs no break because nothing follows it in the switch.
              case "/getSecurityToken":
              ((PlaylistView)view).onTokenResponse(bean);
          }

      }
    }
}
