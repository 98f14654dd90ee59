package com.brinevan.anyvid.pop.bean;

/**
 * One row of a popup menu: an icon resource (0 for none) and its title.
 */
public class PopMenuItem {

    private int icon;
    private String title;

    public PopMenuItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
