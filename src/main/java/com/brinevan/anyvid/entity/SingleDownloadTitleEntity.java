/*
 * Header item for a download section: a text tip, an image resource id and an optional subtitle
 * list. The four-argument constructor passes itemType to BaseMultiEntity and stores the subtitles.
 * The two-argument one leaves the item type to BaseMultiEntity's no-argument constructor.
 */
package com.brinevan.anyvid.entity;

import java.util.List;

public class SingleDownloadTitleEntity extends BaseMultiEntity {
    private String tip;//类型标题
    private int res;//类型对应的图片资源
    private List<OriginDownloadData.DataBean.SubtitlesBean> subtitles;

    public SingleDownloadTitleEntity(int itemType, String tip, int res, List<OriginDownloadData.DataBean.SubtitlesBean> subtitles) {
        super(itemType);
        this.tip = tip;
        this.res = res;
        this.subtitles = subtitles;
    }

    /**
     * Subtitles stay null after this constructor until setSubtitles is called, so getSubtitles
     * callers must handle null.
     */
    public SingleDownloadTitleEntity(String tip, int res) {
        this.tip = tip;
        this.res = res;
    }

    public int getRes() {
        return res;
    }

    public List<OriginDownloadData.DataBean.SubtitlesBean> getSubtitles() {
        return subtitles;
    }

    public String getTip() {
        return tip;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public void setSubtitles(List<OriginDownloadData.DataBean.SubtitlesBean> subtitles) {
        this.subtitles = subtitles;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
