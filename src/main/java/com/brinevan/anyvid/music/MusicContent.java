/*
 * Holds the in-memory record of one playable audio track and turns it into a download request.
 * Each MusicItem is filled by one of its constructors, either from explicit fields or from a
 * LibraryFileItem. The player and list code then read and adjust it through plain getters and
 * setters. convert2Download reads the title, format, cover, duration and both URL fields to build
 * a nested JSON string. Apart from getVideoUrl and getMeta, which turn null or empty into "",
 * values are stored and returned exactly as given.
 */
package com.brinevan.anyvid.music;

import android.text.TextUtils;

import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brimevia.lib.log.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves only as a namespace for MusicItem; it has no fields or methods of its own.
 */
public class MusicContent {


    /**
     * Static nested, so it is created without a MusicContent instance. The constructors take
     * growing parameter lists, and any field a constructor does not take keeps its Java default
     * (null, 0 or false). For example, an item built with the seven-argument form has a null
     * mFormat, null mSourceUrl and mMediaLocation 0.
     */
    public static class MusicItem {

        private String mCover;
        private String mTitle;
        private String mArtist;
        private String mDuration;
        private int mId;
        /**
         * Filled from the constructors' url argument, or from the relative path in the
         * LibraryFileItem form, so it may hold either a URL or a path.
         */
        private String mFilePath;
        private int mFileId;
        private String mSourceUrl;
        private String mVideoUrl;
        private String mMediaUrl;
        private int mRemarkId;
        private int mRemarkListId;
        private String mRemotePlayListId;
        private int mMediaLocation;
        /**
         * Kept apart from mTime; each has its own setter, and only the fourteen- and
         * fifteen-argument constructors set mDate.
         */
        private long mDate;
        private String mFormat;
        private int mState;
        private boolean load = false;
        private long fileSize = 0;
        private String mTempFilePath;
        private int currentPosition;
        private long mTime;
        private boolean isFavorate;
        private String meta;//挂载信息
        private boolean live;
        private boolean retry = false;

        /**
         * Minimal form: url goes to mFilePath, and the URL, format, location and state fields stay
         * at their defaults.
         */
        public MusicItem(int id, int fileId, String cover, String title, String artist, String duration, String url) {
            this.mCover = cover;
            this.mTitle = title;
            this.mArtist = artist;
            this.mDuration = duration;
            this.mId = id;
            this.mFilePath = url;
            this.mFileId = fileId;

        }

        /**
         * Adds the two URLs that convert2Download uses: sourceUrl becomes the audio link and
         * mediaUrl the top-level sourceUrl.
         */
        public MusicItem(int id, int fileId, String cover, String title, String artist,
                         String duration, String url, String sourceUrl, String mediaUrl) {
            this.mCover = cover;
            this.mTitle = title;
            this.mArtist = artist;
            this.mDuration = duration;
            this.mId = id;
            this.mFilePath = url;
            this.mFileId = fileId;
            this.mSourceUrl = sourceUrl;
            this.mMediaUrl = mediaUrl;
        }

        public MusicItem(int id, int fileId, String cover, String title, String artist,
                         String duration, String url, String sourceUrl, String videoUrl,
                         String mediaUrl, int mediaLocation, String format, int state) {
            this.mCover = cover;
            this.mTitle = title;
            this.mArtist = artist;
            this.mDuration = duration;
            this.mId = id;
            this.mFilePath = url;
            this.mFileId = fileId;
            this.mSourceUrl = sourceUrl;
            this.mVideoUrl = videoUrl;
            this.mMediaUrl = mediaUrl;
            this.mMediaLocation = mediaLocation;
            this.mFormat = format;
            this.mState = state;
        }

        public MusicItem(int id, int fileId, String cover, String title, String artist,
                         String duration, String url, String sourceUrl, String videoUrl,
                         String mediaUrl, int mediaLocation, String format, int state, long date) {
            this.mCover = cover;
            this.mTitle = title;
            this.mArtist = artist;
            this.mDuration = duration;
            this.mId = id;
            this.mFilePath = url;
            this.mFileId = fileId;
            this.mSourceUrl = sourceUrl;
            this.mVideoUrl = videoUrl;
            this.mMediaUrl = mediaUrl;
            this.mMediaLocation = mediaLocation;
            this.mFormat = format;
            this.mState = state;
            this.mDate = date;
        }

        public MusicItem(int id, int fileId, String cover, String title, String artist,
                         String duration, String url, String sourceUrl, String videoUrl,
                         String mediaUrl, int mediaLocation, String format, int state, long date,
                         int live) {
            this.mCover = cover;
            this.mTitle = title;
            this.mArtist = artist;
            this.mDuration = duration;
            this.mId = id;
            this.mFilePath = url;
            this.mFileId = fileId;
            this.mSourceUrl = sourceUrl;
            this.mVideoUrl = videoUrl;
            this.mMediaUrl = mediaUrl;
            this.mMediaLocation = mediaLocation;
            this.mFormat = format;
            this.mState = state;
            this.mDate = date;
            // Only the value 1 marks the item live; 0, 2 or -1 all give false.
            this.live = live == 1 ? true : false;
        }

        /**
         * fileItem must be non-null. Artist is set to "" rather than null, while mId, mVideoUrl,
         * mMediaLocation, mState and mDate keep their defaults.
         */
        public MusicItem(LibraryFileItem fileItem) {
            mCover = fileItem.getCoverUrl();
            mTitle = fileItem.getFileName();
            mArtist = "";
            mDuration = fileItem.getDuration();
            mFilePath = fileItem.getmRelativePath();
            mFileId = fileItem.getId();
            mSourceUrl = fileItem.getSource();
            mMediaUrl = fileItem.getMediaSource();
            mFormat = fileItem.getFormat();
        }


        /**
         * The top-level "sourceUrl" key takes mMediaUrl while audio.link takes mSourceUrl, so the
         * two URL fields land in different places. Video is filled with zeros and audio quality is
         * fixed at 128, so only the audio link varies per item. With Android's JSONObject, putting
         * a null value removes the key: an item with a null mFormat yields JSON with no "ext" key.
         * On JSONException the partly built object is still serialized, logged and returned.
         */
        public String convert2Download() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "music");
                jsonObject.put("ext", mFormat);
                // A fixed constant; the fileSize field is not consulted.
                jsonObject.put("totalSize", 2097152);
                jsonObject.put("name", mTitle);
                jsonObject.put("duration", mDuration);
                jsonObject.put("thumbnail", mCover);
                jsonObject.put("sourceUrl", mMediaUrl);

                JSONObject downloadInfo = new JSONObject();
                downloadInfo.put("bit", 1);
                //video
                JSONObject video = new JSONObject();
                video.put("link", 0);
                video.put("quality", 0);
                downloadInfo.put("video", video);
                //audio
                JSONObject audio = new JSONObject();
                audio.put("link", mSourceUrl);
                audio.put("quality", 128);
                downloadInfo.put("audio", audio);
                jsonObject.put("downloadInfo", downloadInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String content = jsonObject.toString();
            L.e("convert2Download", content);
            return content;
        }

        public boolean isLoad() {
            return load;
        }

        public void setLoad(boolean load) {
            this.load = load;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getCover() {
            return mCover;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getArtist() {
            return mArtist;
        }

        public String getDuration() {
            return mDuration;
        }

        public int getId() {
            return mId;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public String getSourceUrl() {
            return mSourceUrl;
        }

        public String getMediaUrl() {
            return mMediaUrl;
        }

        public int getFileId() {
            return mFileId;
        }

        public int getRemarkListId() {
            return mRemarkListId;
        }

        public int getMediaLocation() {
            return mMediaLocation;
        }

        public String getFormat() {
            return mFormat;
        }

        public int getState() {
            return mState;
        }

        public void setCover(String mCover) {
            this.mCover = mCover;
        }

        public void setTitle(String mTitle) {
            this.mTitle = mTitle;
        }

        public void setDuration(String mDuration) {
            this.mDuration = mDuration;
        }

        public void setId(int mId) {
            this.mId = mId;
        }

        public void setFilePath(String mFilePath) {
            this.mFilePath = mFilePath;
        }

        public void setSourceUrl(String mSourceUrl) {
            this.mSourceUrl = mSourceUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            mMediaUrl = mediaUrl;
        }

        public void setFileId(int mFileId) {
            this.mFileId = mFileId;
        }

        public void setRemarkListId(int remarkListId) {
            mRemarkListId = remarkListId;
        }

        public void setMediaLocation(int mediaLocation) {
            this.mMediaLocation = mediaLocation;
        }

        public void setFormat(String format) {
            this.mFormat = format;
        }

        public void setState(int state) {
            this.mState = state;
        }

        public void setTempFilePath(String tempFilePath) {
            mTempFilePath = tempFilePath;
        }

        public String getTempFilePath() {
            return mTempFilePath;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        public void setTime(long time) {
            this.mTime = time;
        }

        public long getTime() {
            return mTime;
        }

        public long getDate() {
            return mDate;
        }

        public void setDate(long mDate) {
            this.mDate = mDate;
        }

        public boolean isFavorate() {
            return isFavorate;
        }

        public void setFavorate(boolean favorate) {
            isFavorate = favorate;
        }

        /**
         * Null and empty both come back as "", so callers can call string methods on the result
         * without a null check.
         */
        public String getVideoUrl() {
            return TextUtils.isEmpty(mVideoUrl) ? "" : mVideoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            mVideoUrl = videoUrl;
        }

        /**
         * Same normalization as getVideoUrl: null or empty meta is returned as "".
         */
        public String getMeta() {
            return TextUtils.isEmpty(meta) ? "" : meta;
        }

        public boolean isLive() {
            return live;
        }

        public void setLive(boolean live) {
            this.live = live;
        }

        /**
         * Starts false; only setRetry changes it.
         */
        public boolean isRetry() {
            return retry;
        }

        public void setRetry(boolean retry) {
            this.retry = retry;
        }
    }
}
