package com.brinevan.anyvid.entity;

/**
 * One row of the records table. The meaning of the columns depends on the record kind
 * (username): for a search it is the keyword, for a site the name, image and url; time-keeping
 * kinds keep their value in img_url.
 */
public class RecordBean extends BaseMultiEntity {

    private String keyWord;
    private String img_url;
    private String url;
    private String otherWord;

    public RecordBean(String keyWord, String img_url, String url) {
        this.keyWord = keyWord;
        this.img_url = img_url;
        this.url = url;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getUrl() {
        return url;
    }

    public String getOtherWord() {
        return otherWord;
    }
}
