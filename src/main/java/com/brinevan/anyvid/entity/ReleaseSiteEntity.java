package com.brinevan.anyvid.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The release note of a site: its title and example links, each group under a type label.
 */
public class ReleaseSiteEntity {

    private String title;
    private List<ExampleBean> example;

    public String getTitle() {
        return title;
    }

    public List<ExampleBean> getExample() {
        return example;
    }

    public static class ExampleBean {

        private String typeStr;
        @SerializedName(value = "url", alternate = {"urls"})
        private List<String> url;

        public String getTypeStr() {
            return typeStr;
        }

        public List<String> getUrl() {
            return url;
        }
    }
}
