/*
 * Carries four integer ids that tie a track to a playlist: a local playlist id, a local
 * playlist-entry id, MusicId and playlistMusicId. Each has a plain getter and setter, and each
 * starts at zero, so a zero cannot be told apart from an unset id.
 */
package com.brinevan.anyvid.api;

public class AddPlayListMusicsBean {
    private int localPlayListId;
    private int localPlayListMusicId;
    private int     MusicId;
    private int playlistMusicId;

    public int getLocalPlayListId() {
        return localPlayListId;
    }

    public int getLocalPlayListMusicId() {
        return localPlayListMusicId;
    }

    public int getMusicId() {
        return MusicId;
    }

    public int getPlaylistMusicId() {
        return playlistMusicId;
    }

    public void setLocalPlayListId(int localPlayListId) {
        this.localPlayListId = localPlayListId;
    }

    public void setLocalPlayListMusicId(int localPlayListMusicId) {
        this.localPlayListMusicId = localPlayListMusicId;
    }

    public void setMusicId(int MusicId) {
        this.MusicId = MusicId;
    }

    public void setPlaylistMusicId(int PlaylistMusicId) {
        this.playlistMusicId = PlaylistMusicId;
    }
}
