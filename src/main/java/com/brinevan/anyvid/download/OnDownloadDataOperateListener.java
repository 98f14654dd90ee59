/*
 * Callbacks for changes to the download item list: one item added, removed by index or updated,
 * and batch add or delete.
 */
package com.brinevan.anyvid.download;

import com.brinevan.anyvid.entity.LibraryFileItem;

import java.util.List;

public interface OnDownloadDataOperateListener {

    void onDownloadAdd(LibraryFileItem item);

    void onDownloadDelete(int index);

    void onDownloadUpdate(LibraryFileItem item);

    void onBatchDownload(List<LibraryFileItem> items);

    void onBatchDownloadDelete(List<LibraryFileItem> items);
}
