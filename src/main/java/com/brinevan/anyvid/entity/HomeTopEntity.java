package com.brinevan.anyvid.entity;

/**
 * The search header at the top of the home list (item type 1). It may carry the top banner
 * shown inside the header; null means none.
 */
public class HomeTopEntity extends BaseMultiEntity {

    private BannerEntity bannerEntity;

    public HomeTopEntity() {
        super(1);
    }

    public BannerEntity getBannerEntity() {
        return bannerEntity;
    }

    public void setBannerEntity(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
    }
}
