/*
 * Describes one track, both its remote details and its local file and playlist links, as mutable
 * fields with a getter and setter each. The only explicit defaults are fileId and remarkId at -1;
 * the rest start null, zero or false.
 */
package com.brinevan.anyvid.api;

public class MusicBean {

    /**
     * Starts at -1, so code testing whether a file id was assigned must compare against -1; a zero
     * here means setFileId was called with zero.
     */
    private int     fileId     = -1;
    private String  LocalPath;
    /**
     * Duration is kept as a String and is neither parsed nor checked, so its format is whatever
     * the setter was given.
     */
    private String  MusicDuration;
    private int     MusicId;
    private String  MusicImageUrl;
    private String  MusicSourceUrl;
    private String  MusicTitle;
    private boolean needFill;
    /**
     * PlaylistId is a String while PlaylistMusicId is an int, matching AddPlayListBean, whose
     * playlist id is also a String.
     */
    private String  PlaylistId;
    private int     PlaylistMusicId;
    /**
     * Shares the -1 default with fileId, but the two are set independently.
     */
    private int     remarkId   = -1;

    public int getFileId() {
        return fileId;
    }

    public String getLocalPath() {
        return LocalPath;
    }

    public String getMusicDuration() {
        return MusicDuration;
    }

    public int getMusicId() {
        return MusicId;
    }

    public String getMusicImageUrl() {
        return MusicImageUrl;
    }

    public String getMusicSourceUrl() {
        return MusicSourceUrl;
    }

    public String getMusicTitle() {
        return MusicTitle;
    }

    public String getPlaylistId() {
        return PlaylistId;
    }

    public int getPlaylistMusicId() {
        return PlaylistMusicId;
    }

    public int getRemarkId() {
        return remarkId;
    }

    public boolean isNeedFill() {
        return needFill;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setLocalPath(String LocalPath) {
        this.LocalPath = LocalPath;
    }

    public void setMusicDuration(String MusicDuration) {
        this.MusicDuration = MusicDuration;
    }

    public void setMusicId(int MusicId) {
        this.MusicId = MusicId;
    }

    public void setMusicImageUrl(String MusicImageUrl) {
        this.MusicImageUrl = MusicImageUrl;
    }

    public void setMusicSourceUrl(String MusicSourceUrl) {
        this.MusicSourceUrl = MusicSourceUrl;
    }

    public void setMusicTitle(String MusicTitle) {
        this.MusicTitle = MusicTitle;
    }

    public void setNeedFill(boolean needFill) {
        this.needFill = needFill;
    }

    public void setPlaylistId(String PlaylistId) {
        this.PlaylistId = PlaylistId;
    }

    public void setPlaylistMusicId(int PlaylistMusicId) {
        this.PlaylistMusicId = PlaylistMusicId;
    }

    public void setRemarkId(int remarkId) {
        this.remarkId = remarkId;
    }
}
