/*
 * Groups a list of RemarkItem entries with a local and a remote remark id, both held as strings.
 * The list and ids are stored and returned exactly as passed in, so they stay null until their
 * setters run.
 */
package com.brinevan.anyvid.api;

import com.brinevan.anyvid.entity.RemarkItem;

import java.util.List;

public class PlayListMusicsBean {
    private List<RemarkItem> remarkItems;
    private String           localRemarkId;
    private String           remoteRemarkId;

    public String getLocalRemarkId() {
        return localRemarkId;
    }

    public List<RemarkItem> getRemarkItems() {
        return remarkItems;
    }

    public String getRemoteRemarkId() {
        return remoteRemarkId;
    }

    public void setLocalRemarkId(String localRemarkId) {
        this.localRemarkId = localRemarkId;
    }

    public void setRemarkItems(List<RemarkItem> remarkItems) {
        this.remarkItems = remarkItems;
    }

    public void setRemoteRemarkId(String remoteRemarkId) {
        this.remoteRemarkId = remoteRemarkId;
    }
}
