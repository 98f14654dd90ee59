package com.brinevan.anyvid.entity;

import com.brinevan.anyvid.DataBaseManager;
import com.brimevia.lib.utils.StringUtil;

/**
 * One song in a playlist (a remark_playlist row joined with its library file). mId is the
 * remark_playlist row id, mRemarkId the local playlist id and mFileId the library file id;
 * mRemoteId and remoteRemarkId are the server ids of the item and of its playlist. params holds
 * the object the item was built from (a MusicContent.MusicItem or an OriginParseData) until it
 * is stored. Always item type 2, the song row of the playlist lists.
 */
public class RemarkItem extends BaseMultiEntity {

    public int mId;
    public int mRemarkId;
    public int mFileId;
    public String mShowname;
    public long mFilesize;
    public String mSourceUrl;
    public String mFormat;
    public String mRelativePath;
    public int mLocation;
    public String mCreateDate;
    public String mModifyDate;
    public String mMediaSourceUrl;
    public String mDuration;
    public String mCover;
    public String mVideoUrl;
    public int mState;
    public String mRemoteId;
    public String userId;
    private String remoteRemarkId;
    private transient Object params;

    public RemarkItem() {
        super(2);
    }

    /**
     * Builds the playlist item for a library file. remoteId is the server id of the item and
     * remoteRemarkId that of its playlist. A null libItem (the file or its location row is gone)
     * gives an item that carries only the ids.
     */
    public static RemarkItem LibraryItem2RemarkItem(String remoteId, int remarkId, String remoteRemarkId,
                                                    DataBaseManager.LibraryItem libItem) {
        RemarkItem item = new RemarkItem();
        item.mRemoteId = remoteId;
        item.mRemarkId = remarkId;
        item.remoteRemarkId = remoteRemarkId;
        if (libItem != null) {
            item.mFileId = libItem.mFileId;
            item.mShowname = libItem.mShowname;
            item.mFilesize = libItem.mFilesize;
            item.mSourceUrl = libItem.mSourceUrl;
            item.mFormat = libItem.mFormat;
            item.mRelativePath = libItem.mRelativePath;
            item.mLocation = libItem.mLocation;
            item.mCreateDate = libItem.mCreateDate;
            item.mModifyDate = libItem.mModifyDate;
            item.mMediaSourceUrl = libItem.mMediaSourceUrl;
            item.mDuration = libItem.mDuration;
            item.mCover = libItem.mCover;
            item.mVideoUrl = libItem.mVideoUrl;
            item.mState = libItem.mState;
        }
        return item;
    }

    /**
     * Builds the playlist item for a parsed online song, with the same values the callers store
     * in the library for it: the default audio stream as source and format, the default video
     * stream as video url, location 4 (online) and no local path. The parse data is kept as
     * params.
     */
    public static RemarkItem OriginParseData2RemarkItem(int fileId, int remarkId, OriginParseData data) {
        RemarkItem item = new RemarkItem();
        item.mFileId = fileId;
        item.mRemarkId = remarkId;
        item.mLocation = DataBaseManager.MEDIA_LOCATION_PLAYLIST;
        item.mRelativePath = "";
        String now = StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm");
        item.mCreateDate = now;
        item.mModifyDate = now;
        if (data != null) {
            if (data.getInfo() != null) {
                item.mShowname = data.getInfo().getTitle();
                item.mCover = data.getInfo().getThumbnail();
                item.mDuration = data.getInfo().getDuration();
            }
            item.mMediaSourceUrl = data.getMediaUrl();
            item.mSourceUrl = data.getDefaultAudio() == null ? "" : data.getDefaultAudio().getUrl();
            item.mFormat = data.getDefaultAudio() == null ? "" : data.getDefaultAudio().getExt();
            item.mVideoUrl = data.getDefaultVideo() == null ? "" : data.getDefaultVideo().getUrl();
        }
        item.params = data;
        return item;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getRemarkId() {
        return mRemarkId;
    }

    public void setRemarkId(int remarkId) {
        mRemarkId = remarkId;
    }

    public int getFileId() {
        return mFileId;
    }

    public void setFileId(int fileId) {
        mFileId = fileId;
    }

    public String getShowname() {
        return mShowname;
    }

    public void setShowname(String showname) {
        mShowname = showname;
    }

    public void setFilesize(long filesize) {
        mFilesize = filesize;
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        mSourceUrl = sourceUrl;
    }

    public void setFormat(String format) {
        mFormat = format;
    }

    public String getRelativePath() {
        return mRelativePath;
    }

    public void setRelativePath(String relativePath) {
        mRelativePath = relativePath;
    }

    public int getLocation() {
        return mLocation;
    }

    public void setLocation(int location) {
        mLocation = location;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public void setModifyDate(String modifyDate) {
        mModifyDate = modifyDate;
    }

    public String getMediaSourceUrl() {
        return mMediaSourceUrl;
    }

    public void setMediaSourceUrl(String mediaSourceUrl) {
        mMediaSourceUrl = mediaSourceUrl;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public String getRemoteId() {
        return mRemoteId;
    }

    public void setRemoteId(String remoteId) {
        mRemoteId = remoteId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemoteRemarkId() {
        return remoteRemarkId;
    }

    public void setRemoteRemarkId(String remoteRemarkId) {
        this.remoteRemarkId = remoteRemarkId;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
