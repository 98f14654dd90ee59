/*
 * Holds one lyric quote for display: title, lyric text, artist, publish date and time, share text
 * and five url strings. The constructor sets them all as given, and setters can replace them. As a
 * BaseMultiEntity it reports item type 3.
 */
package com.brinevan.anyvid.entity;

public class LyricQuoteEntity extends BaseMultiEntity {

    private String Title;
    private String Lyric;
    private String Url;
    private String ShareUrl;
    private String ImageUrl;
    private String PageUrl;
    private String Artist;
    private String share_text;
    private String main_url;
    /**
     * Date and time are kept as two separate raw strings; nothing here parses or combines them.
     */
    private String publish_date;
    private String publish_time;

    /**
     * Arguments do not follow field order: title, lyric, url, publish_date, publish_time, artist,
     * shareUrl, imageUrl, pageUrl, share_text, main_url. All eleven are String, so passing two in
     * the wrong place still compiles and silently swaps the values.
     */
    public LyricQuoteEntity(String title, String lyric, String url, String publish_date,String publish_time,String artist, String shareUrl, String imageUrl, String pageUrl, String share_text, String main_url) {
        Title = title;
        Lyric = lyric;
        Url = url;
        this.publish_date = publish_date;
        this.publish_time = publish_time;
        Artist = artist;
        ShareUrl = shareUrl;
        ImageUrl = imageUrl;
        PageUrl = pageUrl;
        this.share_text = share_text;
        this.main_url = main_url;
    }

    public String getArtist() {
        return Artist;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    /**
     * Fixed item type 3 for every instance, distinct from the 2 reported by the download
     * VideosBean and AudiosBean.
     */
    @Override
    public int getItemType() {
        return 3;
    }

    public String getLyric() {
        return Lyric;
    }

    public String getMain_url() {
        return main_url;
    }

    public String getPageUrl() {
        return PageUrl;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public String getShare_text() {
        return share_text;
    }

    public String getTitle() {
        return Title;
    }

    public String getUrl() {
        return Url;
    }

    public void setArtist(String Artist) {
        this.Artist = Artist;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public void setLyric(String Lyric) {
        this.Lyric = Lyric;
    }

    public void setMain_url(String main_url) {
        this.main_url = main_url;
    }

    public void setPageUrl(String PageUrl) {
        this.PageUrl = PageUrl;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setShareUrl(String ShareUrl) {
        this.ShareUrl = ShareUrl;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
