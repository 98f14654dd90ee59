/*
 * Holds one playlist entry, with a string GuId, name, thumbnail and creation time, plus an integer
 * flag that isMyFavorate turns into a boolean; the raw flag has a setter but no getter.
 */
package com.brinevan.anyvid.api;

public class PlayListBean {

    private String Createtime;
    private String GuId;
    private int    IsMyfavorites;
    private String PlaylistName;
    private String Thumb;

    public String getCreatetime() {
        return Createtime;
    }

    public String getGuId() {
        return GuId;
    }

    public String getPlaylistName() {
        return PlaylistName;
    }

    public String getThumb() {
        return Thumb;
    }

    /**
     * 是否是默认的favorite。
     */
    public boolean isMyFavorate() {
        // A flag of 0 means favorite, so a bean whose setIsMyfavorites was never called also
        // reports true because the int defaults to 0; any other value, such as 1, gives false.
        return IsMyfavorites == 0;
    }

    public void setCreatetime(String Createtime) {
        this.Createtime = Createtime;
    }

    public void setGuId(String GuId) {
        this.GuId = GuId;
    }

    public void setIsMyfavorites(int IsMyfavorites) {
        this.IsMyfavorites = IsMyfavorites;
    }

    public void setPlaylistName(String playlistName) {
        PlaylistName = playlistName;
    }

    public void setThumb(String Thumb) {
        this.Thumb = Thumb;
    }
}
