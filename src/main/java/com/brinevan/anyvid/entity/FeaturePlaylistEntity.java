/*
 * Holds a main URL and a list of playlist items, and reports the fixed multi-item type 4 so a list
 * adapter can give it its own layout.
 */
package com.brinevan.anyvid.entity;

import java.util.List;

public class FeaturePlaylistEntity extends BaseMultiEntity {

    private String main_url;
    private List<FeaturePlaylistItem> playlist;

    @Override
    public int getItemType() {
        return 4;
    }

    public String getMain_url() {
        return main_url;
    }

    public void setMain_url(String main_url) {
        this.main_url = main_url;
    }

    public List<FeaturePlaylistItem> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(List<FeaturePlaylistItem> playlist) {
        this.playlist = playlist;
    }

}
