package com.brinevan.anyvid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import com.brinevan.anyvid.entity.BrowserItem;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.belritra.linkutil.PostHandler;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataBaseManager {

    private SQLiteDatabase mDb;
    /**
     * Up to three background tasks can run at once, so writes from different calls are not ordered
     * against each other.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(3);
    private PostHandler postHandler = new PostHandler();
    private ArrayList<BrowserListener> browserListeners;
    private ArrayList<LibraryListener> mLibraryListeners;

    /**
     * Inner, non-static classes: each instance needs an enclosing DataBaseManager.
     */
    public class LibraryItem {
        public int mFileId;
        public String mShowname;
        public String mSourceUrl;
        public String mVideoUrl;
        public String mCover;
        public String mDuration;
        public String mFormat;
        public String mPath;
        public String mRp;
        public int mState;
        public int mLocation;
        public long mFilesize;
        public String mModifyDate;
        public String mCreateDate;
        public String mLocationDir;
        public long mTimeStamp;
        public String mMediaSourceUrl;
        public String mRelativePath;
        public String mRemoteMusicId;
        public int mLive;
        public int mBit;
        public String mCheckedType;
        public String mQuality;
        public String mCheckedQuality;
        public String mVideoQuality;
        public String meta;
    }

    public class PlaylistItem {
        public String mSourceUrl;
        public String mCoverUrl;
        public String mVideoUrl;
        public String mMediaUrl;
        public int mType;
        public int mFileId;
        public int mPlaylistId;
        public long mDate;
        public int mLive;
        public String mFormat;
        public int mState;
        public int mMediaLocation;
        public String mShowname;
        public String mDuration;
        public String mRelativepath;
        public int mLocationId;

        // Absolute paths are returned as is, relative ones are resolved against the local save directory
        public String getAbsolutePath() {
            // mRelativepath must be non-null and non-empty, or charAt(0) throws.
            if (mRelativepath.charAt(0) == File.separatorChar) {
                return mRelativepath;
            }
            return LibraryFileItem.getLocalSaveDir() + mRelativepath;
        }

    }

    public interface LibraryListener {
        void onNewLibraryItem(LibraryItem item);

        void onRemoveLibraryItem(int fileId);

        void onRemoveMultiItems(List<LibraryFileItem> list);

        void onRenameLibraryItem(int fileId, String newName, String fileUrl, String thumbnail, boolean isFail);

        void onRemoveAllDownloaded(int location);
    }

    public interface BrowserListener {
        void onAddBrowserItem(BrowserItem browserItem);

        void onRemoveBrowserItem(int id, int webviewIndex, String baseUrl);

        void onRemoveAllBrowserItem(int webviewIndex);
    }

    public interface PlaylistListener {
        void onNewPlaylistItem(PlaylistItem playlistItem, boolean isNotify);

        void onRemovePlaylistItem(int id, boolean isNotify);

        void onNextPlaylistItem(PlaylistItem playlistItem);

        void onMultiPlaylist(List<LibraryFileItem> list, int index);

        void onPlayAll(List<PlaylistItem> playlist);

        void onPlaylistMultiRemove(List list);

    }

    public void removeBrowserListener(BrowserListener listener) {
        // Removes only the first equal listener, so one added twice stays registered once.
        if (browserListeners.contains(listener)) {
            browserListeners.remove(listener);
        }
    }

    public void removeLibraryListener(LibraryListener listener) {
        if (mLibraryListeners.contains(listener)) {
            mLibraryListeners.remove(listener);
        }
    }

    public void playAllSearchResult(final List<SearchResultEntity> list, final int type, final PlaylistListener listener) {
        if (list == null) {
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                long currenttTime = System.currentTimeMillis();
                try {
                    SQLiteStatement statement = mDb.compileStatement("INSERT INTO playlist(fileId,type,date) VALUES(?,?,?)");
                    // The first pass must run before the second: it writes the new library row id
                    // back into each entity through setFileId, so the playlist pass below sees a
                    // positive fileId. The caller's entities are changed as a side effect.
                    String library = "INSERT INTO library(showname,sourceUrl,medialocation,state,createDate,modifyDate,mediaSource,coverUrl,videoUrl,duration,relativepath,remoteMusicId) " +
                            "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
                    SQLiteStatement statement1 = mDb.compileStatement(library);
                    // Both statements are compiled before the transaction opens, and all inserts
                    // from both passes commit or roll back together.
                    mDb.beginTransaction();
                    SearchResultEntity entity;
                    // insert library rows for results that are not stored yet
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof SearchResultEntity) {
                            entity = (SearchResultEntity) list.get(i);
                            if (entity.getFileId() <= 0) {
                                statement1.bindString(1, entity.getTitle());
                                statement1.bindString(2, "");
                                // New rows get medialocation 4 and state 1, with empty sourceUrl,
                                // videoUrl, relativepath and remoteMusicId; only title, url,
                                // thumbnail and duration come from the result.
                                statement1.bindLong(3, 4);
                                statement1.bindLong(4, 1);
                                statement1.bindString(5, StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"));
                                statement1.bindString(6, StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"));
                                statement1.bindString(7, entity.getUrl());
                                statement1.bindString(8, entity.getThumbnail());
                                statement1.bindString(9, "");
                                statement1.bindString(10, entity.getDuration());
                                statement1.bindString(11, "");
                                statement1.bindString(12, "");
                                entity.setFileId((int) statement1.executeInsert());
                            }
                        }
                    }
                    // add every result that is not in the playlist yet
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof SearchResultEntity) {
                            entity = (SearchResultEntity) list.get(i);
                            // Only results for which getPlaylistIdByFileId returns a negative
                            // value are inserted, so a result already in the playlist keeps its
                            // row and date.
                            if (getPlaylistIdByFileId(entity.getFileId()) < 0) {
                                statement.bindLong(1, entity.getFileId());
                                statement.bindLong(2, type);
                                statement.bindLong(3, System.currentTimeMillis());
                                statement.executeInsert();
                            }
                        }
                    }
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mDb != null && mDb.inTransaction()) {
                        mDb.endTransaction();
                    }
                    L.e("插入歌单", "耗时" + (System.currentTimeMillis() - currenttTime) + "毫秒");
                    // This runs in finally, so the listener gets the full playlist even when the
                    // inserts failed and were rolled back. It is called on the executor thread,
                    // not posted through postHandler.
                    final ArrayList<PlaylistItem> playlistItems = getAllPlaylist2(1, "");
                    if (listener != null) {
                        listener.onPlayAll(playlistItems);
                    }
                }
            }
        });
    }

    public void removeFromPlayHistoryByFileId(int fileId, boolean isNotify) {
        try {
            String sql = "delete from play_history where fileId = " + String.valueOf(fileId);
            mDb.execSQL(sql);
            if (isNotify) {
                // Listeners are only notified after the delete did not throw.
                removePlayHistory(fileId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeBatchFromLibrary(final List<LibraryFileItem> list) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String sqlFile = "delete from library where fileId = ?";
                    SQLiteStatement fileStatement = mDb.compileStatement(sqlFile);
                    String sql = "update library set state = 2, medialocation = 4 where fileId = ?";
                    SQLiteStatement statement = mDb.compileStatement(sql);
                    mDb.beginTransaction();
                    for (LibraryFileItem item : list) {
                        // Rows with medialocation 2 are deleted, rows with 0 or 1 are only marked
                        // state 2 and medialocation 4, and any other location is left as is.
                        if (item.getMedialocation() == 2) {
                            fileStatement.bindLong(1, item.getDbId());
                            fileStatement.executeUpdateDelete();
                        }
                        if (item.getMedialocation() == 1 || item.getMedialocation() == 0) {
                            statement.bindLong(1, item.getDbId());
                            statement.executeUpdateDelete();
                        }
                    }
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mDb != null && mDb.inTransaction()) {
                        mDb.endTransaction();
                    }
                    // Listeners are told about the whole list from finally, on the executor
                    // thread, even if the transaction rolled back.
                    removeMultiItems(list);
                }
            }
        });
    }

    public void removeFromPlaylistMulti(final List<LibraryFileItem> list, final PlaylistListener listener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String sqlFile = "delete from playlist where fileId = ?";
                    SQLiteStatement fileStatement = mDb.compileStatement(sqlFile);
                    mDb.beginTransaction();
                    for (LibraryFileItem item : list) {
                        // The playlist row is matched on item.getId(), not on getDbId() as in the
                        // library deletes.
                        fileStatement.bindLong(1, item.getId());
                        fileStatement.executeUpdateDelete();
                    }
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mDb != null && mDb.inTransaction()) {
                        mDb.endTransaction();
                    }
                    postHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                // The index -1 goes to onMultiPlaylist; the callback is posted
                                // through postHandler rather than called on the worker thread.
                                listener.onMultiPlaylist(list, -1);
                            }
                        }
                    });
                }
            }
        });
    }

    public void removeAllFromLibrary(int type) {
        try {
            // Type 0 deletes rows outright. Any other type only marks rows with state 1 as state 2
            // and medialocation 4, so rows already removed keep their values.
            String sql = type == 0 ? "delete from library where medialocation = " + type :
                    "update library set state = 2, medialocation = 4 where state =1 and medialocation = " + type;
            mDb.execSQL(sql);
            // Listeners are notified only if the SQL did not throw; only SQLiteException is caught
            // here.
            removeAllLibraryItem(type);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread and empties the given list as it goes, so the caller cannot
     * reuse it afterwards. Every row is marked, none is deleted.
     */
    public void removeAllDownloading(final List<LibraryFileItem> list) {
        try {
            String sqlFile = "delete from library where fileId = ?";
            SQLiteStatement fileStatement = mDb.compileStatement(sqlFile);
            String sql = "update library set state=2, medialocation = 4 where fileId = ?";
            SQLiteStatement statement = mDb.compileStatement(sql);
            mDb.beginTransaction();
            while (list.size() > 0) {
                statement.bindLong(1, list.get(0).getDbId());
                statement.executeUpdateDelete();
                list.remove(0);
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mDb != null && mDb.inTransaction()) {
                mDb.endTransaction();
            }
            // Notifies with location 0 from finally, whether or not the updates committed.
            removeAllLibraryItem(0);
        }
    }

    public void removeAllRemarkAndItems() {
        try {
            // Titles are compared as strings, so every remark whose title sorts between these two
            // is kept, both ends included. A title such as 'Playlist' falls in that range and
            // survives.
            String sqlRemark = "delete from remark where title not between 'My Favorites' and 'Recently Played'";
            mDb.execSQL(sqlRemark);
            L.e("removeAllRemarkAndItems", sqlRemark);
            // Every remark_playlist row is removed, including those of the kept remarks.
            String sql = "delete from remark_playlist";
            mDb.execSQL(sql);
            L.e("removeAllRemarkAndItems", sql);
            initRemoteItemIdNotify();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFromBrowser(int id, int webviewIndex, String baseUrl) {
        try {
            String sql = "delete from browser where id = " + String.valueOf(id);
            mDb.execSQL(sql);
            // Notification follows only a delete that did not throw.
            removeBrowserItemNotify(id, webviewIndex, baseUrl);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public List<RemarkItem> removeFromFavorate(String mediaSource, String remarkKey) {
        List<RemarkItem> list = new ArrayList<>();
        Remark remark = getMyFavorateRemark(remarkKey);
        // remarkId is appended to the SQL, while mediaSource is bound as a parameter.
        String sql = "select rpl.id,rpl.remoteId,rpl.fileId from remark_playlist rpl inner join library lib on lib.fileId = rpl.fileId where rpl.remarkId = "
                + remark.getRemarkId() + " and lib.mediaSource = ?";
        L.e("removeFromFavorate", sql);
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(mediaSource)});
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String remoteId = cursor.getString(cursor.getColumnIndex("remoteId"));
                int fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
                LibraryItem libraryItem = getLibraryItem(fileId);
                RemarkItem item = RemarkItem.LibraryItem2RemarkItem(remoteId, remark.getRemarkId(),
                        remark.getRemoteId(), libraryItem);
                item.setRemoteId(remoteId);
                item.setId(id);
                // Rows are deleted one at a time while the cursor is still open, and the stored
                // count is refreshed after each delete; a count of -1 leaves it unchanged.
                String sqlDelete = "delete from remark_playlist where id = " + String.valueOf(id);
                mDb.execSQL(sqlDelete);
                L.e("removeFromFavorate", sqlDelete);
                int count = countRemarkItems2(remark.getRemarkId());
                if (count != -1) {
                    remark.setCount(count);
                    updateRemarkItemsCount(remark);
                }
                if (remark != null) {
                    removeRemarkListItemNotify(id, remark.getRemarkId(), fileId);
                }
                // The returned items carry the remote ids of the removed rows.
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public void removeFromLibrary(int fileId, boolean isNotify) {
        try {
            // Soft removal: the row stays but gets state 2 and medialocation 4.
            String sql = "update library set state=2, medialocation = 4 where fileId = " + String.valueOf(fileId);
            mDb.execSQL(sql);
            L.e("removeFromLibrary", sql);
            if (isNotify) {
                removeLibraryItemNotify(fileId);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public void removeFromLibrary(int fileId, boolean isNotify, LibraryListener listener) {
        try {
            // Unlike the overload above, this sets only state 2 and leaves medialocation
            // unchanged; the listener is called on the caller's thread.
            ContentValues values = new ContentValues();
            values.put("state", 2);
            String where = "fileId = " + fileId;
            mDb.update("library", values, where, null);
            if (isNotify && listener != null) {
                listener.onRemoveLibraryItem(fileId);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * No try block here, so SQL errors reach the caller.
     */
    public void removeFromPlaylist(int fileId) {
        String sql = "delete from playlist where fileId = " + String.valueOf(fileId);
        mDb.execSQL(sql);
    }

    public void removeFromPlaylist(final int fileId, final PlaylistListener listener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String sql = "delete from playlist where fileId = " + String.valueOf(fileId);
                mDb.execSQL(sql);
                // The delete runs on the executor; the callback is posted through postHandler and
                // always passes isNotify as true.
                postHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRemovePlaylistItem(fileId, true);
                        }
                    }
                });
            }
        });
    }

    public void removeFromPlaylistByFileId(int fileId) {
        String sql = "delete from playlist where fileId = " + String.valueOf(fileId);
        mDb.execSQL(sql);
        L.e("removeFromPlaylistByFileId", sql);
        removePlaylistItemNotify(fileId, true);
    }

    public void removeFromPlaylistByFileId(final int fileId, final PlaylistListener listener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String sql = "delete from playlist where fileId = " + String.valueOf(fileId);
                mDb.execSQL(sql);
                L.e("removeFromPlaylistByFileId", sql);
                postHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRemovePlaylistItem(fileId, true);
                        }
                    }
                });
            }
        });
    }

    public void removeFromPlaylistByFileId(int fileId, boolean isNotify, PlaylistListener listener) {
        String sql = "delete from playlist where fileId = " + String.valueOf(fileId);
        mDb.execSQL(sql);
        // The listener is told isNotify is true whatever value was passed in.
        if (isNotify && listener != null) {
            listener.onRemovePlaylistItem(fileId, true);
        }
    }

    public void removeFromRemark(int id, boolean isNotify) {
        try {
            String sql = "delete from remark where id = " + String.valueOf(id);
            mDb.execSQL(sql);
            L.e("removeFromRemark", sql);
            if (isNotify) {
                removeRemarkItemNotify(id);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public void removeFromRemarkListItem(int id, int remarkId, int fileId, boolean isNotify) {
        try {
            String sql = "delete from remark_playlist where id = " + String.valueOf(id);
            mDb.execSQL(sql);
            L.e("removeFromRemarkListItem", sql + "\t" + remarkId + "-->" + fileId);
            if (isNotify) {
                removeRemarkListItemNotify(id, remarkId, fileId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFromRemarkListItem(String mediaSource, int remarkId) {
        try {
            String sql = "delete from remark_playlist where remarkId = ? and fileId in "
                    + "(select fileId from library where mediaSource like ?)";
            // mediaSource is wrapped in % for a LIKE match, so any library row whose mediaSource
            // contains it matches; a % or _ inside mediaSource also acts as a wildcard.
            mDb.execSQL(sql, new Object[]{remarkId, "%" + mediaSource + "%"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
