/*
 * Holds one search or download result as a list item, with a title, media links, format details,
 * download state and a link back to the request that produced it. Setters store values as given.
 * Several getters substitute defaults. Title, thumbnail, url and duration come back as an empty
 * string instead of null, and the file name falls back to the title. The download location falls
 * back to a backup location read from DataBaseManager. The player markup is rewritten for
 * Instagram urls.
 */
package com.brinevan.anyvid.entity;

import android.content.Context;
import android.text.TextUtils;

import com.brinevan.anyvid.DataBaseManager;
import com.brimevia.lib.utils.StringUtil;

public class SearchResultEntity extends BaseMultiEntity {
    private String id;

    /**
     * Stays -1 until setCallbackId stores the id of the matching request, so -1 means no request
     * has been linked yet.
     */
    private int callbackId = -1;//http请求对应的callbackId

    private String title;

    private String publishedAt;

    private String thumbnail;

    private String description;

    private String url;

    //播放地址
    private String player;

    //格式说明
    private String format;

    //格式注释
    private String formatNote;

    //格式后缀   eg: mp3/mp4/mo3
    private String ext;

    private String duration;

    private String viewCount;

    private Object media;

    private OriginDownloadData downloadData;

    private String downloadLocation;//下载地址

    private boolean audioExist;//音频是否存在

    private boolean videoExist;//视频是否存在

    private int bit;//视频音频数据是否加载完毕

    private OriginDownloadData.DataBean download_info;

    //特殊搜索结果
    private boolean specialSearch;

    //下载文件的id
    private int fileId = -1;

    //标识BatchAnalyticFragment加载的数据
    private boolean batchFlag;

    public SearchResultEntity() {
    }

    public SearchResultEntity(String title, String thumbnail, String url, String duration) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.url = url;
        this.duration = duration;
    }

    public int getBit() {
        return bit;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public String getDescription() {
        return description;
    }

    public OriginDownloadData getDownloadData() {
        return downloadData;
    }

    public OriginDownloadData.DataBean getDownloadInfo() {
        return download_info;
    }

    /**
     * The context is used only in the fallback: a null or empty downloadLocation is replaced by
     * DataBaseManager's backup location, read fresh on each call and never stored here.
     */
    public String getDownloadLocation(Context context) {
        if (TextUtils.isEmpty(downloadLocation)) {
            return DataBaseManager.Instance(context).getBackUpLocation();
        }
        return downloadLocation;
    }

    /**
     * Null and "" both come back as "", so callers can set text or concatenate without a null
     * check; getThumbnail, getTitle and getUrl follow the same rule.
     */
    public String getDuration() {
        return TextUtils.isEmpty(duration) ? "" : duration;
    }

    public String getExt() {
        return ext;
    }

    public int getFileId() {
        return fileId;
    }

    private String fileName;

    public String getFileName() {
        // Falls back to the raw title field, not getTitle(), so this can still return null when
        // both fileName and title are unset.
        return TextUtils.isEmpty(fileName) ? title : fileName;
    }

    public String getFormat() {
        return format;
    }

    public String getFormatNote() {
        return formatNote;
    }

    public String getId() {
        return id;
    }

    public Object getMedia() {
        return media;
    }

    public String getPlayer() {
        if (player != null && StringUtil.isPlatform(url, "instagram")) {
            int index;
            // rewrite the embed source to go through the proxy host, dropping the opening quote
            if ((index = player.indexOf("src=")) != -1) {
                return player.substring(0, index + 4) +
                        "\"https://ts.proxy.example/" + player.substring(index + 5, player.length());
            }
        }
        return player;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getThumbnail() {
        return TextUtils.isEmpty(thumbnail) ? "" : thumbnail;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public String getUrl() {
        return TextUtils.isEmpty(url) ? "" : url;
    }

    public String getViewCount() {
        return viewCount;
    }

    public boolean isAudioExist() {
        return audioExist;
    }

    public boolean isBatchFlag() {
        return batchFlag;
    }

    public boolean isSpecialSearch() {
        return specialSearch;
    }

    public boolean isVideoExist() {
        return videoExist;
    }

    public void setAudioExist(boolean audioExist) {
        this.audioExist = audioExist;
    }

    public void setBatchFlag(boolean batchFlag) {
        this.batchFlag = batchFlag;
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadData(OriginDownloadData downloadData) {
        this.downloadData = downloadData;
    }

    public void setDownloadLocation(String downloadLocation) {
        this.downloadLocation = downloadLocation;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMedia(Object media) {
        this.media = media;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setSpecialSearch(boolean specialSearch) {
        this.specialSearch = specialSearch;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoExist(boolean videoExist) {
        this.videoExist = videoExist;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Lists every field except fileName and batchFlag, using raw values rather than getter
     * defaults, so nulls print as null.
     */
    @Override
    public String toString() {
        return "SearchResultEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", publishedAt='" + publishedAt + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                ", player='" + player + '\'' +
                ", format='" + format + '\'' +
                ", formatNote='" + formatNote + '\'' +
                ", ext='" + ext + '\'' +
                ", duration='" + duration + '\'' +
                ", viewCount='" + viewCount + '\'' +
                ", media=" + media +
                ", callbackId=" + callbackId +
                ", downloadData=" + downloadData +
                ", downloadLocation='" + downloadLocation + '\'' +
                ", audioExist=" + audioExist +
                ", videoExist=" + videoExist +
                ", bit=" + bit +
                ", download_info=" + download_info +
                ", specialSearch=" + specialSearch +
                ", fileId=" + fileId +
                '}';
    }
}
