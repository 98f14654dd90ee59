package com.brinevan.anyvid.entity;

import java.util.List;

/**
 * The site grid row of the home list (item type 2): the sites and the page that lists all of
 * them.
 */
public class SitesEntity extends BaseMultiEntity {

    private String main_url;
    private List<SiteEntity> sites;

    @Override
    public int getItemType() {
        return 2;
    }

    public String getMain_url() {
        return main_url;
    }

    public void setMain_url(String main_url) {
        this.main_url = main_url;
    }

    public List<SiteEntity> getSites() {
        return sites;
    }

    public void setSites(List<SiteEntity> sites) {
        this.sites = sites;
    }
}
