/*
 * Carries a slot description (BroadcastRect) and its broadcast entries, plus two static helpers
 * that build fixed sample lists unrelated to the instance fields.
 */
package com.brinevan.anyvid.entity;

import java.util.ArrayList;
import java.util.List;

public class BannerEntity extends BaseMultiEntity {

    /**
     * Both fields start null and change only through the setters; the getters return the stored
     * objects themselves, so a caller's changes to the list show up here.
     */
    private BroadcastRectBean BroadcastRect;
    private List<BroadcastEntity> Broadcasts;

    /**
     * Builds a new ArrayList of five fixed image URL strings on each call, so a caller can change
     * its copy without affecting later calls.
     */
    public static List<String> getBannerList() {
        List<String> ddList = new ArrayList<>();
        ddList.add("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1072081890,2667793517&fm=26&gp=0.jpg");
        ddList.add("https://ss0.baidu.col/7Po3dSag_xI4khGko9WTAnF6hhy/zhidao/pic/item/1e30e924b899a901b3a772b01f950a7b0308f5a2.jpg");
        ddList.add("https://gimg2.baidu.col/image_search/src=http%3A%2F%2Fgss0.baidu.col%2F-vo3dSag_xI4khGko9WTAnF6hhy%2Fzhidao%2Fpic%2Fitem%2F279759ee3d6d55fb4f4071446b224f4a21a4ddca.jpg&refer=http%3A%2F%2Fgss0.baidu.col&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1613640169&t=aa062de9d49836b5ac07e5803bc120d8");
        ddList.add("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3533451242,1646723338&fm=26&gp=0.jpg");
        ddList.add("https://gimg2.baidu.col/image_search/src=http%3A%2F%2Fgss0.baidu.col%2F-vo3dSag_xI4khGko9WTAnF6hhy%2Flvpics%2Fh%3D800%2Fsign%3D5b5b03c3097b020813c932e152d8f25f%2F2934349b033b5bb5fcb70b9835d3d539b600bc77.jpg&refer=http%3A%2F%2Fgss0.baidu.col&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1613640191&t=e38f9a4338ee5232deefc87c7758973b");
        return ddList;
    }

    /**
     * Same pattern as getBannerList: a fresh list of five fixed text entries on each call, with no
     * link to the Broadcasts field.
     */
    public static List<String> getBroadcastList() {
        List<String> broadcastLists = new ArrayList<>();
        broadcastLists.add("\u6d88\u606f1\u963f\u65af\u987f\u6492\u591a\u6492");
        broadcastLists.add("\u6d88\u606f1\u963f\u65af\u987f\u6492\u591a\u6492\u6492\u591a\u6492\u591a\u6492\u591a\u6492\u5927\u6240\u591a33");
        broadcastLists.add("\u6d88\u606f1\u963f\u65af\u987f\u6492\u591a\u6492\u591a\u6492\u591a\u6492\u591a\u6240\u591a\u6492\u591a\u6492\u591a\u6492\u5927\u6240\u591a\u6492\u591a\u6492\u591a\u6492\u591a\u6492\u5927\u6240\u591a111");
        broadcastLists.add("\u6d88\u606f1\u963f\u65af\u987f\u6492\u591a\u6492\u591a\u6492\u5927\u6240\u591a\u6492\u591a\u6492\u591a\u6492\u591a\u6492\u5927\u6240\u591a222");
        broadcastLists.add("\u6d88\u606f1\u963f\u65af\u987f\u6492\u591a\u6492\u591a\u6492\u591a\u6492\u5927\u6240\u591a\u6492\u591a\u6492\u591a\u6492\u591a\u6492\u5927\u6240\u591a444");
        return broadcastLists;
    }

    public BroadcastRectBean getBroadcastRect() {
        return BroadcastRect;
    }

    public List<BroadcastEntity> getBroadcasts() {
        return Broadcasts;
    }

    public void setBroadcastRect(BroadcastRectBean BroadcastRect) {
        this.BroadcastRect = BroadcastRect;
    }

    public void setBroadcasts(List<BroadcastEntity> Broadcasts) {
        this.Broadcasts = Broadcasts;
    }
}
