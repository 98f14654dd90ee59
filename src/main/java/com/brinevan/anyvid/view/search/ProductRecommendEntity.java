package com.brinevan.anyvid.view.search;

/**
 * One recommended app: its logo, name and download page.
 */
public class ProductRecommendEntity {

    private String logo_url;
    private String display_name;
    private String download_page;

    public String getLogo_url() {
        return logo_url;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getDownload_page() {
        return download_page;
    }
}
