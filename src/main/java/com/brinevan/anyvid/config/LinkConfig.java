/*
 * Builds the JSON strings and entity lists that the rest of the app passes around, using static
 * helpers that keep no state of their own. getBannerData turns a server JSON array into
 * BannerEntity objects. getPaddleParams builds a nested request object from the current user, or
 * from a freshly generated guest id. The two getDownloadJson overloads and the two batch builders
 * flatten a chosen VideosBean or AudiosBean, or a list of SearchResultEntity, into the same task
 * layout: top-level file fields plus a downloadInfo object with video and audio parts. Only
 * getPaddleParams touches shared state, writing the guest id to SharedPreferences and to the
 * application object.
 */
package com.brinevan.anyvid.config;

import android.content.Context;
import android.text.TextUtils;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BehaviorBean;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.BroadcastRectBean;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.OriginDownloadData;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.brimevia.lib.utils.http.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper class; every method builds a fresh result from its arguments, so calls need
 * no order.
 */
public class LinkConfig {
    /**
     * Video quality labels, given as vertical resolution in pixels.
     */
    public static final String QUALITY_240 = "240p";
    public static final String QUALITY_360 = "360p";
    public static final String QUALITY_480 = "480p";
    public static final String QUALITY_720 = "720p";
    public static final String QUALITY_1080 = "1080p";
    public static final String QUALITY_1440 = "1440p";
    public static final String QUALITY_2160 = "2160p";

    /**
     * Audio quality labels, given as bitrates in kbps.
     */
    public static final String QUALITY_128 = "128K";
    public static final String QUALITY_192 = "192K";
    public static final String QUALITY_320 = "320K";

    /**
     * Builds an id from the clock and Math.random; each call gives a new value, so the caller must
     * store it if it has to stay stable.
     */
    public static String getGuid(){
        // Keeps only the last eight decimal digits of the millisecond clock, giving a value from 0
        // to 99999999.
        long cutGuid = System.currentTimeMillis()% 100000000;
        // Forces the time part to exactly eight digits. For example, 5000000 becomes 15000000,
        // while 12345678 is kept as it is.
        long timeGuid = cutGuid < 10000000 ? 10000000+ cutGuid: cutGuid;
        // The random part ranges from 0 to 99999999 and is not zero-padded, so it can have fewer
        // than eight digits.
        long randomGuid = (long) (Math.random() * 100000000);
        // Concatenates the eight-digit time part three times, then adds the random part. The
        // result is a digit string of 25 to 32 characters.
        return timeGuid + "" + timeGuid + "" + timeGuid + "" + randomGuid;
    }

    /**
     * Parses the banner JSON. Input that is not a JSON array gives an empty list. Any failure
     * inside the loop, such as a missing field causing a null get(), is caught by the outer try,
     * so the method returns the banners parsed before that entry.
     */
    public static List<BannerEntity> getBannerData(String result) {
        List<BannerEntity> bannerList = new ArrayList<>();
        try {
            if (JsonUtils.isJSONArray(result)) {
                final JsonArray jsonArray = JsonUtils.getJsonArray(result);
                for (JsonElement jsonElement : jsonArray) {
                    // Each top-level element must be an object holding a Broadcasts array and a
                    // BroadcastRect object; both are read before any entity is built.
                    JsonArray broadcastsArray = JsonUtils.getJsonArray(jsonElement.getAsJsonObject(), "Broadcasts");
                    JsonObject broadcastRectObject = JsonUtils.getJsonObject(jsonElement.getAsJsonObject(), "BroadcastRect");

                    BannerEntity bannerEntity = new BannerEntity();
                    List<BroadcastEntity> broadcastsList = new ArrayList<>();
                    BroadcastRectBean broadcastRectBean = new BroadcastRectBean();
                    for (JsonElement broadcastsElement : broadcastsArray) {
                        JsonObject broadcastsObject = JsonUtils.getJsonObject(broadcastsElement);
                        BroadcastEntity broadcastEntity = new BroadcastEntity();
                        // Picture, Text and id are required. A missing key makes get() return
                        // null, and the resulting exception ends parsing of all remaining banners.
                        String picture = broadcastsObject.get("Picture").getAsString();
                        String text = broadcastsObject.get("Text").getAsString();
                        String id = broadcastsObject.get("id").getAsString();
                        broadcastEntity.setPicture(picture);
                        broadcastEntity.setText(text);
                        broadcastEntity.setId(id);

                        // Behavior is a nested object whose ClickType, Url and data fields are
                        // copied unchanged as strings into a BehaviorBean.
                        JsonObject behaviorObject = JsonUtils.getJsonObject(broadcastsObject, "Behavior");
                        BehaviorBean behaviorBean = new BehaviorBean();
                        String clickType = behaviorObject.get("ClickType").getAsString();
                        String url = behaviorObject.get("Url").getAsString();
                        String data = behaviorObject.get("data").getAsString();
                        behaviorBean.setClickType(clickType);
                        behaviorBean.setUrl(url);
                        behaviorBean.setData(data);

                        broadcastEntity.setBehavior(behaviorBean);
                        broadcastsList.add(broadcastEntity);
                    }

                    // The rect fields are read after the broadcasts loop. A banner with a bad
                    // BroadcastRect therefore stops the method before that banner is added.
                    String bar = broadcastRectObject.get("Bar").getAsString();
                    int below = broadcastRectObject.get("Below").getAsInt();
                    broadcastRectBean.setBar(bar);
                    broadcastRectBean.setBelow(below);

                    bannerEntity.setBroadcasts(broadcastsList);
                    bannerEntity.setBroadcastRect(broadcastRectBean);
                    bannerList.add(bannerEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bannerList;
    }

    /**
     * Returns a JSON string of the form {key: skuId, key: {key: skuName, key: customer, key:
     * culture}}, with every key name read from resources. If a put fails, it returns whatever had
     * been filled in so far rather than null.
     */
    public static String getPaddleParams(Context context, String skuId, String skuName, String culture) {
        JSONObject paddleParams = new JSONObject();
        JSONObject product = null;
        JSONObject customer = null;
        try {
            paddleParams.put(context.getResources().getString(NPFog.d(2124633408)),
                             skuId);
            product = new JSONObject();
            customer = new JSONObject();
            // The guest branch runs when the application has no logged-in user; otherwise the
            // customer object carries the user's id, email, username and last name.
            if(LinkApplication.getApplication().getUserInfo() == null) {
                customer.put(context.getResources().getString(R.string.other_id),
                             context.getResources().getInteger(R.integer.other_id));
                customer.put(context.getResources().getString(NPFog.d(2124633421)),
                             context.getResources().getString(NPFog.d(2124633409)));
                // A new guest id is made on every call in this branch. It is saved under "GUID" in
                // SharedPreferences and on the application before use, so later readers see the
                // same id that was sent.
                String guidStr = getGuid();
                SharedPreferencesUtils.setKey(context, "GUID", guidStr);
                LinkApplication.getApplication().setGuid(guidStr);
                L.e("guid", guidStr + "");
                customer.put(context.getResources().getString(NPFog.d(2124633419)),
                             guidStr);
            } else {
                final UserEntity userInfo = LinkApplication.getApplication().getUserInfo();
                customer.put(context.getResources().getString(NPFog.d(2124634013)),
                             userInfo.getId());
                customer.put(context.getResources().getString(NPFog.d(2124634016)),
                             userInfo.getEmail());
                customer.put(context.getResources().getString(NPFog.d(2124634020)),
                             userInfo.getUsername());
                customer.put(context.getResources().getString(NPFog.d(2124634043)),
                             userInfo.getLastname());
            }
            // Added after either branch, so the customer object always holds the requestCode
            // integer resource whether or not a user is logged in.
            customer.put(context.getResources().getString(NPFog.d(2124633423)),
                         context.getResources().getInteger(R.integer.requestCode));
            // This reuses the other_id string resource as a key, but here in the product object
            // with skuName as the value, separate from the integer stored under the same key in
            // customer.
            product.put(context.getResources().getString(R.string.other_id), skuName);
            product.put(context.getResources().getString(NPFog.d(2124633420)), customer);
            product.put(context.getResources().getString(NPFog.d(2124633417)), culture);
            paddleParams.put(context.getResources().getString(NPFog.d(2124633418)),
                             product);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paddleParams.toString();
    }

    /**
     * Builds one download-task JSON from a parsed source plus the chosen stream. If filterObject
     * is neither a VideosBean nor an AudiosBean, the task gets an empty type and ext, a size of
     * "0", bit 0, empty links and no subtitles key. Returns null if any put throws a
     * JSONException.
     */
    public static String getDownloadJson(String sourceUrl, OriginDownloadData.DataBean.InfoBean infoBean, String fileName, /*VideosBean/AudiosBean*/Object filterObject, String saveDir, String subtitles, String meta) {
        JSONObject videoResultObject = null;
        JSONObject videoObject = null;
        JSONObject audioObject = null;
        JSONObject downloadInfoObject = null;
        try {
            videoResultObject = new JSONObject();
            videoObject = new JSONObject();
            audioObject = new JSONObject();
            /** 获取video和audio具体数据 */
            String ext = "";
            String fileSize = "0";
            String video_url = "";
            String audio_url = "";
            String formatNote_video = "0";
            String formatNote_audio = "0";
            String type = "";
            // The meta string is passed through unchanged into downloadInfo; only this overload
            // writes a meta entry.
            String meta2 = meta;
            int bit = 0;

            if (filterObject instanceof OriginDownloadData.DataBean.VideosBean) {
                OriginDownloadData.DataBean.VideosBean videosBean = (OriginDownloadData.DataBean.VideosBean) filterObject;
                type = "video";
                ext = videosBean.getExt();
                fileSize = videosBean.getFileSize();
                video_url = videosBean.getUrl();
                // An empty audio link means the video stream already carries audio. Otherwise, the
                // separate original audio URL is stored so the audio track can be fetched
                // alongside the video.
                audio_url = videosBean.isAudio_exist() ? "" : videosBean.getOrgin_audio_url();
                formatNote_video = videosBean.getFormatNote();
                formatNote_audio = "0";
                // The bit value is 3 for video tasks and 1 for music tasks; it is written to
                // downloadInfo.bit.
                bit = 3;

                videoResultObject.put("subtitles", subtitles);
                // Only the first standby item is kept. It is cast to VideosBean and stored as a
                // Gson-serialised string under video.standby. No standby key is written when the
                // list is null or empty.
                if(videosBean.getStandby_items() != null && !videosBean.getStandby_items().isEmpty()) {
                    videoObject.put("standby", GsonUtils.jsonToString((OriginDownloadData.DataBean.VideosBean) videosBean.getStandby_items().get(0)));
                }
            } else if (filterObject instanceof OriginDownloadData.DataBean.AudiosBean) {
                OriginDownloadData.DataBean.AudiosBean audiosBean = (OriginDownloadData.DataBean.AudiosBean) filterObject;
                type = "music";
                ext = audiosBean.getExt();
                fileSize = audiosBean.getFileSize();
                audio_url = audiosBean.getUrl();
                formatNote_video = "0";
                formatNote_audio = audiosBean.getFormatNote();
                bit = 1;

                // Music tasks always get an empty subtitles value, whatever was passed in.
                videoResultObject.put("subtitles", "");
            }

            videoResultObject.put("type", type);
            videoResultObject.put("ext", ext);
            // The size string is not stored as given; it goes through LibraryFileItem.getDataSize
            // first.
            videoResultObject.put("totalSize", LibraryFileItem.getDataSize(fileSize));
            // An empty fileName falls back to the source title as the task name.
            videoResultObject.put("name", TextUtils.isEmpty(fileName) ? infoBean.getTitle() : fileName);
            videoResultObject.put("duration", infoBean.getDuration());
            videoResultObject.put("thumbnail", infoBean.getThumbnail());
            videoResultObject.put("sourceUrl", sourceUrl);
            videoResultObject.put("downloadLocation", saveDir);

            downloadInfoObject = new JSONObject();
            downloadInfoObject.put("bit", bit);
            downloadInfoObject.put("meta", meta2);
            videoObject.put("link", video_url);
            // Quality labels are turned into integers. The video side uses getVideoQualityInt,
            // while the audio side uses getQualityInt. The unused side is passed "0".
            videoObject.put("quality", LibraryFileItem.getVideoQualityInt(formatNote_video));
            downloadInfoObject.put("video", videoObject);
            audioObject.put("link", audio_url);
            audioObject.put("quality", LibraryFileItem.getQualityInt(formatNote_audio));
            downloadInfoObject.put("audio", audioObject);
            videoResultObject.put("downloadInfo", downloadInfoObject);

            L.e("getDownloadJson", videoResultObject.toString());
            return videoResultObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same task layout as the overload above, but name, duration and thumbnail come straight from
     * the arguments. Here there is no title fallback when fileName is empty, no standby entry and
     * no meta key.
     */
    public static String getDownloadJson(String sourceUrl, String fileName, String duration, String thumbnailUrl, /*VideosBean/AudiosBean*/Object filterObject, String saveDir, String subtitles) {
        JSONObject videoResultObject = null;
        JSONObject videoObject = null;
        JSONObject audioObject = null;
        JSONObject downloadInfoObject = null;
        try {
            videoResultObject = new JSONObject();
            videoObject = new JSONObject();
            audioObject = new JSONObject();
            /** 获取video和audio具体数据 */
            String ext = "";
            String fileSize = "0";
            String video_url = "";
            String audio_url = "";
            String formatNote_video = "0";
            String formatNote_audio = "0";
            String type = "";
            int bit = 0;

            if (filterObject instanceof OriginDownloadData.DataBean.VideosBean) {
                OriginDownloadData.DataBean.VideosBean videosBean = (OriginDownloadData.DataBean.VideosBean) filterObject;
                type = "video";
                ext = videosBean.getExt();
                fileSize = videosBean.getFileSize();
                video_url = videosBean.getUrl();
                // Same rule as above: an empty audio link means the video stream already includes
                // audio.
                audio_url = videosBean.isAudio_exist() ? "" : videosBean.getOrgin_audio_url();
                formatNote_video = videosBean.getFormatNote();
                formatNote_audio = "0";
                bit = 3;

                videoResultObject.put("subtitles", subtitles);
            } else if (filterObject instanceof OriginDownloadData.DataBean.AudiosBean) {
                OriginDownloadData.DataBean.AudiosBean audiosBean = (OriginDownloadData.DataBean.AudiosBean) filterObject;
                type = "music";
                ext = audiosBean.getExt();
                fileSize = audiosBean.getFileSize();
                audio_url = audiosBean.getUrl();
                formatNote_video = "0";
                formatNote_audio = audiosBean.getFormatNote();
                bit = 1;

                videoResultObject.put("subtitles", "");
            }

            videoResultObject.put("type", type);
            videoResultObject.put("ext", ext);
            videoResultObject.put("totalSize", LibraryFileItem.getDataSize(fileSize));
            // fileName is stored as given, even when it is empty or null.
            videoResultObject.put("name", fileName);
            videoResultObject.put("duration", duration);
            videoResultObject.put("thumbnail", thumbnailUrl);
            videoResultObject.put("sourceUrl", sourceUrl);
            videoResultObject.put("downloadLocation", saveDir);

            downloadInfoObject = new JSONObject();
            downloadInfoObject.put("bit", bit);
            videoObject.put("link", video_url);
            videoObject.put("quality", LibraryFileItem.getVideoQualityInt(formatNote_video));
            downloadInfoObject.put("video", videoObject);
            audioObject.put("link", audio_url);
            audioObject.put("quality", LibraryFileItem.getQualityInt(formatNote_audio));
            downloadInfoObject.put("audio", audioObject);
            videoResultObject.put("downloadInfo", downloadInfoObject);

            L.e("getDownloadJson", videoResultObject.toString());
            return videoResultObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a JSON array with one video task per entry, always from the first video of each
     * entry's download info. Entries are appended in list order, so an empty input or one with no
     * usable entries yields "[]". The method returns null on a JSONException.
     */
    public static String getBatchDownloadJson4Instagram(Context context, List<SearchResultEntity> downloadData) {
        JSONArray mainJSONArray = null;
        try {
            JSONObject mainJSONObject = null;
            JSONObject videoObject = null;
            JSONObject audioObject = null;
            JSONObject downloadInfoObject = null;

            mainJSONArray = new JSONArray();
            for(SearchResultEntity result : downloadData) {

                mainJSONObject = new JSONObject();
                videoObject = new JSONObject();
                audioObject = new JSONObject();

                // getDownloadInfo() is used without a null check, so every entry must carry
                // download info.
                OriginDownloadData.DataBean dataBean = result.getDownloadInfo();
                // entries without videos are skipped
                if (dataBean.getVideos() == null || dataBean.getVideos().isEmpty()) {
                    continue;
                }

                int bit = 0;
                String ext_video = "";
                String fileSize_video = "0";
                String formatNote_video = "0";
                String video_url = "";

                // Only the first video option is used. Its ext, size, URL and format note fill the
                // task, and it decides whether a separate audio link is needed.
                OriginDownloadData.DataBean.VideosBean videosBean = (OriginDownloadData.DataBean.VideosBean) dataBean.getVideos().get(0);
                ext_video = videosBean.getExt();
                fileSize_video = videosBean.getFileSize();
                video_url = videosBean.getUrl();
                String audio_url = videosBean.isAudio_exist() ? "" : videosBean.getOrgin_audio_url();
                formatNote_video = videosBean.getFormatNote();
                bit = 3;

                mainJSONObject.put("subtitles", "");
                mainJSONObject.put("type", "video");
                mainJSONObject.put("ext", ext_video);
                mainJSONObject.put("totalSize", LibraryFileItem.getDataSize(fileSize_video));
                mainJSONObject.put("name", result.getTitle());
                mainJSONObject.put("duration", result.getDuration());
                mainJSONObject.put("thumbnail", result.getThumbnail());
                mainJSONObject.put("sourceUrl", result.getUrl());
                // The save location is resolved per entry through the entity and the context, so
                // entries can target different folders.
                mainJSONObject.put("downloadLocation", result.getDownloadLocation(context));

                downloadInfoObject = new JSONObject();
                downloadInfoObject.put("bit", bit);
                videoObject.put("link", video_url);
                videoObject.put("quality", LibraryFileItem.getVideoQualityInt(formatNote_video));
                downloadInfoObject.put("video", videoObject);
                audioObject.put("link", audio_url);
                // Audio quality is always computed from "0", because these tasks are video-only
                // and have no separate audio format note.
                audioObject.put("quality", LibraryFileItem.getQualityInt("0"));
                downloadInfoObject.put("audio", audioObject);
                mainJSONObject.put("downloadInfo", downloadInfoObject);

                mainJSONArray.put(mainJSONObject);
            }
            L.e("getBatchDownloadJson4Instagram", mainJSONArray.toString());
            return mainJSONArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Produces {"url": [...]}, with one object per entry in input order and no filtering. An empty
     * list gives {"url":[]}. The method returns null on a JSONException.
     */
    public static String getBatchDownloadJson(Context context, List<SearchResultEntity> downloadData, String fileType, String quality) {

        JSONObject mainJSONObject = null;
        JSONArray urlObject = null;
        try {
            mainJSONObject = new JSONObject();
            urlObject = new JSONArray();

            for(SearchResultEntity data : downloadData) {
                JSONObject checkedData = new JSONObject();
                checkedData.put("checkedUrl", data.getUrl());
                checkedData.put("checkedTitle", data.getFileName());
                // A non-empty quality argument overrides every entry. If it is null or empty, each
                // entry keeps its own format note; for example, a quality of "" with an entry note
                // of "720p" writes "720p".
                checkedData.put("checkedQuality", TextUtils.isEmpty(quality) ? data.getFormatNote() : quality);
                // The same fileType is applied to every entry in the batch.
                checkedData.put("checkedType", fileType);
                checkedData.put("checkedDuration",data.getDuration());
                checkedData.put("checkedThumbnail",data.getThumbnail());
                checkedData.put("checkedLocation",data.getDownloadLocation(context));

                urlObject.put(checkedData);
            }
            mainJSONObject.put("url", urlObject);
            L.e("getBatchDownloadJson", mainJSONObject.toString());
            return mainJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
