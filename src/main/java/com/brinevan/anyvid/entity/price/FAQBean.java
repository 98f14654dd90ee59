/*
 * FAQ entry with a title, body text and an optional array of ClickableBean url and text pairs. The
 * constructors differ only in what they fill in: the no-argument one leaves all three fields null,
 * and the two-argument one leaves the array null.
 */
package com.brinevan.anyvid.entity.price;

import com.brinevan.anyvid.entity.BaseMultiEntity;

public class FAQBean extends BaseMultiEntity {
    private String title;
    private String faqStr;

    /**
     * Constructor, getter and setter pass this array by reference, so later changes to the
     * caller's array show up here.
     */
    private ClickableBean[] clickableStr;

    public FAQBean() {
    }

    public FAQBean(String title, String faqStr) {
        this.title = title;
        this.faqStr = faqStr;
    }

    public FAQBean(String title, String faqStr, ClickableBean[] clickableStr) {
        this.title = title;
        this.faqStr = faqStr;
        this.clickableStr = clickableStr;
    }

    public ClickableBean[] getClickableStr() {
        return clickableStr;
    }

    public String getFaqStr() {
        return faqStr;
    }

    public String getTitle() {
        return title;
    }

    public void setClickableStr(ClickableBean[] clickableStr) {
        this.clickableStr = clickableStr;
    }

    public void setFaqStr(String faqStr) {
        this.faqStr = faqStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
