/*
 * Wraps a RemoteMusicBeans list in one data field, stored and returned as given, null until set.
 */
package com.brinevan.anyvid.api;

import java.util.List;

public class RemoteMusicsBeans {

    private List<RemoteMusicBeans> data;

    public List<RemoteMusicBeans> getData() {
        return data;
    }

    public void setData(List<RemoteMusicBeans> data) {
        this.data = data;
    }
}
