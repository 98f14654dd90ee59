/*
 * Holds one playlist's creation time, local integer id, remote string id and name as plain mutable
 * fields with a getter and setter each; nothing is validated or defaulted, so unset strings stay
 * null and localId stays zero.
 */
package com.brinevan.anyvid.api;

public class AddPlayListBean {

    private String Createtime;
    private int localId;
    private String PlaylistId;
    private String PlaylistName;

    public String getCreatetime() {
        return Createtime;
    }

    public int getLocalId() {
        return localId;
    }

    public String getPlaylistId() {
        return PlaylistId;
    }

    public String getPlaylistName() {
        return PlaylistName;
    }

    public void setCreatetime(String Createtime) {
        this.Createtime = Createtime;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setPlaylistId(String PlaylistId) {
        this.PlaylistId = PlaylistId;
    }

    public void setPlaylistName(String playlistName) {
        PlaylistName = playlistName;
    }
}
