/*
 * Wraps a PlayListBean list in one data field, stored and returned as given, null until set.
 */
package com.brinevan.anyvid.api;

import java.util.List;

public class PlayListBeans {

    private List<PlayListBean> data;

    public List<PlayListBean> getData() {
        return data;
    }

    public void setData(List<PlayListBean> data) {
        this.data = data;
    }
}
