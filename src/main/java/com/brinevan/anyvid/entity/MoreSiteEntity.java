package com.brinevan.anyvid.entity;

import java.util.List;

/**
 * One tab of the supported-sites page: its name (type, e.g. "all") and its sites.
 */
public class MoreSiteEntity {

    private String type;
    private List<SitesBean> sites;

    public String getType() {
        return type;
    }

    public List<SitesBean> getSites() {
        return sites;
    }

    public void setSites(List<SitesBean> sites) {
        this.sites = sites;
    }

    /**
     * One site row (item type 6). pinyin is the spelling its index letter comes from (the name
     * when empty), sortType its rank within the letter (higher first), type a badge code (2 hd,
     * 3 classified, 4 both) and release the JSON of its release note. sites, when set, is a group
     * of sites shown as tags in this row.
     */
    public static class SitesBean extends BaseMultiEntity {

        private String name;
        private String url;
        private String pinyin;
        private int sortType;
        private int type;
        private String release;
        private List<SitesBean> sites;

        @Override
        public int getItemType() {
            return 6;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getPinyin() {
            return pinyin;
        }

        public int getSortType() {
            return sortType;
        }

        public int getType() {
            return type;
        }

        public String getRelease() {
            return release;
        }

        public List<SitesBean> getSites() {
            return sites;
        }

        public void setSites(List<SitesBean> sites) {
            this.sites = sites;
        }
    }
}
