package com.brinevan.anyvid.api;

import java.util.List;

/**
 * The songs of one remote playlist as the playlist server returns them: the playlist's id and
 * its musics. Field names follow the server's keys, as in MusicBean.
 */
public class RemoteMusicBeans {

    private String PlaylistId;
    private List<MusicBean> Musics;

    public String getPlaylistId() {
        return PlaylistId;
    }

    public List<MusicBean> getMusics() {
        return Musics;
    }
}
