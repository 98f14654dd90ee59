/*
 * Site tile holding an image url, a page url and a title, plus a see-all flag and its resource id.
 * Accessors use the ImgUrl name for the ImageUrl field.
 */
package com.brinevan.anyvid.entity;

public class SiteEntity extends BaseMultiEntity {
    private String Url;
    private String Title;
    private String ImageUrl;

    private int seeAllRes;

    public SiteEntity(String imageUrl, String url, String title) {
        ImageUrl = imageUrl;
        Url = url;
        Title = title;
    }

    public String getImgUrl() {
        return ImageUrl;
    }

    public int getSeeAllRes() {
        return seeAllRes;
    }

    public String getTitle() {
        return Title;
    }

    public String getUrl() {
        return Url;
    }

    /**
     * Read and written through the two seeAll overloads, told apart by their parameters. It
     * defaults to false, and seeAllRes defaults to 0 until set.
     */
    private boolean seeAll;

    public void seeAll(boolean seeAll) {
        this.seeAll = seeAll;
    }

    public boolean seeAll() {
        return seeAll;
    }

    public void setImgUrl(String imgUrl) {
        ImageUrl = imgUrl;
    }

    public void setSeeAllRes(int seeAllRes) {
        this.seeAllRes = seeAllRes;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
