/*
 * Groups the home page data into one bean: three site groups, a daily lyric quote, recommended
 * searches, two suggestion lists of different element types, a more-sites list and a published
 * playlist. It only stores and returns these values; nothing is computed or defaulted, so any part
 * never set stays null.
 */
package com.brinevan.anyvid.entity;

import com.brinevan.anyvid.entity.search.ContentBean;
import com.brinevan.anyvid.entity.search.TipsBean;

import java.util.List;

public class HomeEntity extends BaseMultiEntity {

    /**
     * sites, sites_new and after_the_sites share the SitesEntity type but are independent fields,
     * so the getter a caller picks decides which group it gets.
     */
    private SitesEntity sites;
    private LyricQuoteEntity dailyLyric;
    private List<ContentBean> recommendSearch;
    /**
     * suggestion holds SearchSuggestionEntity items while suggestionNew holds TipsBean items, so
     * the two lists are not interchangeable.
     */
    private List<SearchSuggestionEntity> suggestion;
    private List<MoreSiteEntity> siteList;
    private SitesEntity sites_new;
    private SitesEntity after_the_sites;
    private FeaturePlaylistEntity publishPlaylist;
    private List<TipsBean> suggestionNew;

    public SitesEntity getAfter_the_sites() {
        return after_the_sites;
    }

    public LyricQuoteEntity getDailyLyric() {
        return dailyLyric;
    }

    public FeaturePlaylistEntity getPublishPlaylist() {
        return publishPlaylist;
    }

    public List<ContentBean> getRecommendSearch() {
        return recommendSearch;
    }

    public List<MoreSiteEntity> getSiteList() {
        return siteList;
    }

    public SitesEntity getSites() {
        return sites;
    }

    public SitesEntity getSites_new() {
        return sites_new;
    }

    public List<SearchSuggestionEntity> getSuggestion() {
        return suggestion;
    }

    public List<TipsBean> getSuggestionNew() {
        return suggestionNew;
    }

    public void setAfter_the_sites(SitesEntity after_the_sites) {
        this.after_the_sites = after_the_sites;
    }

    public void setDailyLyric(LyricQuoteEntity dailyLyric) {
        this.dailyLyric = dailyLyric;
    }

    public void setPublishPlaylist(FeaturePlaylistEntity publishPlaylist) {
        this.publishPlaylist = publishPlaylist;
    }

    public void setRecommendSearch(List<ContentBean> recommendSearch) {
        this.recommendSearch = recommendSearch;
    }

    public void setSiteList(List<MoreSiteEntity> siteList) {
        this.siteList = siteList;
    }

    public void setSites(SitesEntity sites) {
        this.sites = sites;
    }

    public void setSites_new(SitesEntity sites_new) {
        this.sites_new = sites_new;
    }

    public void setSuggestion(List<SearchSuggestionEntity> suggestion) {
        this.suggestion = suggestion;
    }

    public void setSuggestionNew(List<TipsBean> suggestionNew) {
        this.suggestionNew = suggestionNew;
    }

}
