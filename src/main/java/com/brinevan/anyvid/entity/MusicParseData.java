/*
 * Pairs a raw response string with the MusicContent.MusicItem it belongs to; the no-argument
 * constructor leaves both null until setResponse and setMusicItem fill them.
 */
package com.brinevan.anyvid.entity;

import com.brinevan.anyvid.music.MusicContent;

public class MusicParseData extends KyoBaseBean {
    private String response;
    private MusicContent.MusicItem musicItem;

    public MusicParseData() {
    }

    public MusicParseData(String response, MusicContent.MusicItem musicItem) {
        this.response = response;
        this.musicItem = musicItem;
    }

    public MusicContent.MusicItem getMusicItem() {
        return musicItem;
    }

    public String getResponse() {
        return response;
    }

    public void setMusicItem(MusicContent.MusicItem musicItem) {
        this.musicItem = musicItem;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
