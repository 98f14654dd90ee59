/*
 * Pairs a url with a piece of text. toString prints both values for logging.
 */
package com.brinevan.anyvid.entity.price;

import com.brinevan.anyvid.entity.BaseMultiEntity;

public class ClickableBean extends BaseMultiEntity {
    private String url;
    private String clickableStr;

    /**
     * Both values are stored unchecked, so either may be null.
     */
    public ClickableBean(String url, String clickableStr) {
        this.url = url;
        this.clickableStr = clickableStr;
    }

    public String getClickableStr() {
        return clickableStr;
    }

    public String getUrl() {
        return url;
    }

    public void setClickableStr(String clickableStr) {
        this.clickableStr = clickableStr;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ClickableBean{" +
                "url='" + url + '\'' +
                ", clickableStr='" + clickableStr + '\'' +
                '}';
    }
}
