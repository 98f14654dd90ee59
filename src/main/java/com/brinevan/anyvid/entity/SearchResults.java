package com.brinevan.anyvid.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The engine's search reply (its "data"): one page of results and how to get the next one
 * (is_next_page, a nextPage url or a nextPageToken), the channel or playlist header when the
 * search was for one, and the site's filter labels (fit). audio_exists and video_exists say
 * whether the results can be fetched as audio and as video; a reply without them allows both.
 */
public class SearchResults {

    private List<SearchResultEntity> items;
    @SerializedName(value = "nextPage", alternate = {"next_page"})
    private String nextPage;
    private String nextPageToken;
    private boolean is_next_page;
    private Boolean audio_exists;
    private Boolean video_exists;
    private HeaderBean header;
    private List<FitBean> fit;

    public List<SearchResultEntity> getItems() {
        return items;
    }

    public void setItems(List<SearchResultEntity> items) {
        this.items = items;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNext_page(String nextPage) {
        this.nextPage = nextPage;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public boolean isIs_next_page() {
        return is_next_page;
    }

    public void setIs_next_page(boolean is_next_page) {
        this.is_next_page = is_next_page;
    }

    public boolean audioExists() {
        return audio_exists == null || audio_exists;
    }

    public boolean videoExists() {
        return video_exists == null || video_exists;
    }

    public HeaderBean getHeader() {
        return header;
    }

    public List<FitBean> getFit() {
        return fit;
    }

    /**
     * The channel or playlist the results belong to: its title, video count, creator and cover
     * images.
     */
    public static class HeaderBean {

        private String title;
        private String videoCount;
        private String creator;
        private List<CoverBean> cover;

        public String getTitle() {
            return title;
        }

        public String getVideoCount() {
            return videoCount;
        }

        public String getCreator() {
            return creator;
        }

        public List<CoverBean> getCover() {
            return cover;
        }

        public static class CoverBean {

            private String url;

            public String getUrl() {
                return url;
            }
        }
    }

    /**
     * One search filter: its label, its status ("FILTER_STATUS_SELECTED" when applied) and the
     * search params that apply it.
     */
    public static class FitBean {

        private LabelBean label;
        private String status;
        private NavigationEndpointBean navigationEndpoint;

        public LabelBean getLabel() {
            return label;
        }

        public String getStatus() {
            return status;
        }

        public NavigationEndpointBean getNavigationEndpoint() {
            return navigationEndpoint;
        }

        public static class LabelBean {

            private String simpleText;

            public String getSimpleText() {
                return simpleText;
            }
        }

        public static class NavigationEndpointBean {

            private SearchEndpointBean searchEndpoint;

            public SearchEndpointBean getSearchEndpoint() {
                return searchEndpoint;
            }

            public static class SearchEndpointBean {

                private String params;

                public String getParams() {
                    return params;
                }
            }
        }
    }
}
