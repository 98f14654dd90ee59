package com.brinevan.anyvid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.belritra.linkutil.PostHandler;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataBaseManager {
    private SQLiteDatabase mDb;
    private int mCurLocationId = -1;
    private String mCurLocation = null;
    private ArrayList<RemarkListItemListener> mRemarkListItemListeners;
    private ArrayList<PlaylistListener> mPlaylistListeners;
    private PlaylistListener mPlayListener;
    private BatchDownloadListener batchDownloadListener;
    /**
     * Three worker threads for background writes. Their callbacks go back through postHandler.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(3);
    private PostHandler postHandler = new PostHandler();

    public interface RemarkListItemListener {
        void onNewRemarkListItem(RemarkItem item);

        void onRemoveRemarkListItem(int type, int remarkId, int itemId);

        void onUpdateRemoteItemId(int type, String remoteId);

        void onUpdateRemarkListItem(RemarkItem item);

        void onUpdateRemarkListItem(int type, int remarkId, int itemId);
    }

    public interface LibraryListener {
        void onNewLibraryItem(LibraryItem item);

        void onRemoveLibraryItem(int itemId);

        void onRemoveAllDownloaded(int type);

        void onRemoveMultiItems(List<LibraryFileItem> items);

        void onRenameLibraryItem(int itemId, String from, String to, String date, boolean prepare);
    }

    public interface PlaylistListener {
        void onNewPlaylistItem(PlaylistItem item, boolean fromWhichList);

        void onNextPlaylistItem(PlaylistItem item);

        void onRemovePlaylistItem(int itemId, boolean replay);

        void onPlayAll(List<PlaylistItem> items);

        void onPlaylistMultiRemove(List items);

        void onMultiPlaylist(List<LibraryFileItem> items, int action);
    }

    public interface BatchDownloadListener {
        void onBatchDownloadAdded(List<LibraryFileItem> items);
    }

    public class PlaylistItem {
        public int mPlaylistId;
        public int mFileId;
        public String mShowname;
        public String mRelativepath;
        public String mSourceUrl;
        public String mMediaUrl;
        public String mVideoUrl;
        public String mCoverUrl;
        public String mDuration;
        public String mFormat;
        public int mMediaLocation;
        public int mState;
        public long mDate;
        public int mType;
        public int mLocationId;
        public int mLive;

        /**
         * mRelativepath must be non-null and non-empty, or charAt(0) throws. A value that starts
         * with the separator is already absolute and is returned as is. Example: "/x/a.mp3" stays
         * the same, while "a.mp3" becomes getLocalSaveDir() + "a.mp3".
         */
        public String getAbsolutePath() {
            if (mRelativepath.charAt(0) == File.separatorChar) {
                return mRelativepath;
            }
            return LibraryFileItem.getLocalSaveDir() + mRelativepath;
        }
    }

    /**
     * Re-reads the row after the update, so listeners get the path as stored, not the relativePath
     * argument. SQLite errors are only printed.
     */
    public void renameLibraryItem(final int itemId, final String showName, final String modifyDate, final String relativePath, final boolean prepare) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("showname", showName);
            cv.put("modifyDate", modifyDate);
            cv.put("relativepath", relativePath);
            String where = "fileId = " + itemId;
            mDb.update("library", cv, where, null);
            LibraryItem newLibraryItem = getLibraryItem(itemId);
            String newPath = newLibraryItem.mRelativePath;
            renameLibraryItemNotify(itemId, showName, modifyDate, newPath, prepare);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags the row with state 2 and medialocation 4 instead of deleting it. Only the listener
     * passed in is told; the registered listeners are not.
     */
    public void removeMusicFromLibrary(int itemId, boolean notify,LibraryListener librarylistener) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("state", 2);
            cv.put("medialocation", 4);
            String where = "fileId = " + itemId;
            mDb.update("library", cv, where, null);

            if (notify) {
                if (librarylistener!=null)
                    librarylistener.onRemoveLibraryItem(itemId);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for another row whose mediaSource contains this one, that has medialocation 1 and
     * state 1, and that is not this fileId. The newest by timeStamp comes first. A '%' or '_'
     * inside mediaSource acts as a LIKE wildcard. With no such row, this row is kept with state 2
     * and medialocation 4 instead of being deleted.
     */
    public void removeMusicFromLibrary(int itemId, String mediaSource, boolean notify) {
        try {
            String sqlExists = "SELECT fileId FROM library WHERE mediaSource LIKE ?"
                    + " AND medialocation = 1 AND state = 1 AND fileId != " + itemId + " ORDER BY timeStamp DESC";
            Cursor cursor = mDb.rawQuery(sqlExists, new String[]{"%" + mediaSource + "%"});
            String sqlDel;
            if (cursor.moveToFirst()) {
                // another local copy exists: move the remark relations to it and drop this row
                int relationFileId = (int) cursor.getLong(cursor.getColumnIndex("fileId"));
                updateRemarkPlaylistItemRelation(itemId, relationFileId, mediaSource);
                sqlDel = "delete from library where fileId = " + itemId;
            } else {
                sqlDel = "update library set state=2,medialocation=4 where fileId = " + itemId;
            }
            L.e("removeFromLibrary", sqlDel);
            mDb.execSQL(sqlDel);
            if (cursor != null) {
                cursor.close();
            }
            if (notify) {
                removeLibraryItemNotify(itemId);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Also clears relativepath to an empty string.
     */
    public void updateLibrarySourceUrl(int itemId, String sourceUrl) {
        ContentValues cv = new ContentValues();
        cv.put("sourceUrl", sourceUrl);
        cv.put("relativepath", "");
        String where = "fileId = " + itemId;
        mDb.update("library", cv, where, null);
    }

    /**
     * Listeners are notified only for a positive itemId.
     */
    public void updateLibraryShowName(final int itemId, String showName) {
        ContentValues cv = new ContentValues();
        cv.put("showname", showName);
        String where = "fileId = " + itemId;
        mDb.update("library", cv, where, null);
        if (itemId > 0) {
            newLibraryItemNotify(getLibraryItem(itemId));
        }
    }

    public void updateLibraryLive(final int itemId, boolean live) {
        ContentValues cv = new ContentValues();
        cv.put("live", live ? 1 : 0);
        String where = "fileId = " + itemId;
        mDb.update("library", cv, where, null);
    }


    /**
     * Runs on the executor, so the size is written after this returns. The column name "fliesize"
     * must match the table as it stands.
     */
    public void updateLibraryFileSize(final int itemId, final long size) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues cv = new ContentValues();
                cv.put("fliesize", size);
                String where = "fileId = " + itemId;
                mDb.update("library", cv, where, null);
            }
        });
    }

    /**
     * Values are bound, not concatenated. Remark listeners get a partial item with fileId, urls
     * and duration only; format is not set on it.
     */
    public void updateLiaryUrl(int itemId, String url, String sourceurl, String format, String duration) {
        try {
            String sql = "update library set videoUrl = ?, sourceUrl = ?, format = ?,duration = ? where fileId = ?;";
            mDb.execSQL(sql, new Object[]{url, sourceurl, format, duration, itemId});
            RemarkItem item = new RemarkItem();
            item.setFileId(itemId);
            item.setVideoUrl(url);
            item.setSourceUrl(sourceurl);
            item.setDuration(duration);
            updateRemarkListItemNotify(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as above, but also stores quality; quality and format are not passed to listeners.
     */
    public void updateLiaryUrl(int itemId, String url, String sourceUrl, String format, String duration, String quality) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("videoUrl", url);
            cv.put("sourceUrl", sourceUrl);
            cv.put("format", format);
            cv.put("duration", duration);
            cv.put("quality", quality);
            String where = "fileId = " + itemId;
            mDb.update("library", cv, where, null);
            RemarkItem item = new RemarkItem();
            item.setFileId(itemId);
            item.setVideoUrl(url);
            item.setSourceUrl(sourceUrl);
            item.setDuration(duration);
            updateRemarkListItemNotify(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has that id.
     */
    public int updateLibraryState(int id, int state) {
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        int result = mDb.update("library", cv, "fileId=?", new String[]{String.valueOf(id)});
        L.e("updatePlaylistIdByFileId", result + "");
        return result;
    }

    public void updateLibraryPath(int fileId, String PathName) {
        ContentValues cv = new ContentValues();
        cv.put("relativepath", PathName);
        String where = "fileId = " + fileId;
        mDb.update("library", cv, where, null);
    }

    public int updateLibraryRemoteMusicId(int fileId, String remoteMusicId) {
        ContentValues values = new ContentValues();
        values.put("remoteMusicId", remoteMusicId);
        int result = mDb.update("library", values, "fileId=?", new String[]{String.valueOf(fileId)});
        return result;
    }

    /**
     * The fileId parameter is matched against playlist.id, not playlist.fileId.
     */
    public int updatePlaylist(int fileId, long date) {
        ContentValues cv = new ContentValues();
        cv.put("date", date);
        int result = mDb.update("playlist", cv, "id=?", new String[]{String.valueOf(fileId)});
        L.e("updatePlaylist", result + "");
        return result;
    }

    @SuppressWarnings("ConstantConditions")
    public List<PlaylistItem> updatePlaylistByMediaSource(int fileId, String relativePath, String mediaSource) {
        List<PlaylistItem> datas = getAllPlaylist2(1, mediaSource);
        List<PlaylistItem> modifyDatas = null;
        if (datas.size() > 0) {
            modifyDatas = new ArrayList<>();
            String sqlDel = "delete from playlist where id = ?";
            String sqlUpdate = "update playlist set fileId = ? where id = ?";
            SQLiteStatement stmtDel = mDb.compileStatement(sqlDel);
            SQLiteStatement stmtUpdate = mDb.compileStatement(sqlUpdate);
            mDb.beginTransaction();
            // the first entry is kept and pointed at the local file, the duplicates are deleted
            for (int i = 0; i < datas.size(); i++) {
                PlaylistItem id = datas.get(i);
                if (i != 0) {
                    stmtDel.bindLong(1, id.mPlaylistId);
                    stmtDel.executeUpdateDelete();
                    id.mPlaylistId = -1;
                    modifyDatas.add(id);
                } else {
                    if (id.mMediaLocation != 1) {
                        id.mFileId = fileId;
                        id.mRelativepath = relativePath;
                        id.mMediaLocation = 1;
                        stmtUpdate.bindLong(1, fileId);
                        stmtUpdate.bindLong(2, id.mPlaylistId);
                        stmtUpdate.executeUpdateDelete();
                    }
                    modifyDatas.add(id);
                }
            }
            mDb.setTransactionSuccessful();
            if (mDb.inTransaction()) {
                mDb.endTransaction();
            }
        }
        return modifyDatas;
    }

    /**
     * Removes a single occurrence; the list is expected to be non-null.
     */
    public void removePlayListListener(PlaylistListener listener) {
        if (mPlaylistListeners.contains(listener)) {
            mPlaylistListeners.remove(listener);
        }
    }

    public void removeRemarkLisItemListener(RemarkListItemListener listener) {
        if (mRemarkListItemListeners.contains(listener)) {
            mRemarkListItemListeners.remove(listener);
        }
    }

    /**
     * Runs on the executor, so the rows are gone only after this returns. Only LibraryFileItem
     * entries are deleted, matched on playlist.fileId; other entries are skipped. The listener is
     * posted through postHandler from the finally block, so it fires even when the delete fails,
     * and it gets the whole list.
     */
    public void removeMultiFromPlaylist(final List<BaseMultiEntity> items, final PlaylistListener playlistListener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String sqlDel = "delete from playlist where fileId = ?";
                    SQLiteStatement stmtDel = mDb.compileStatement(sqlDel);
                    mDb.beginTransaction();
                    for (Object item : items) {
                        if (item instanceof LibraryFileItem) {
                            stmtDel.bindLong(1, ((LibraryFileItem) item).getId());
                            stmtDel.executeUpdateDelete();
                        }
                    }
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Ending without setTransactionSuccessful rolls back every delete in the
                    // batch.
                    if (mDb != null) {
                        if (mDb.inTransaction()) {
                            mDb.endTransaction();
                        }
                    }
                    postHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (playlistListener != null) {
                                playlistListener.onPlaylistMultiRemove(items);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Items are deleted per remark first, because the remark rows are what identify them. Deleting
     * remarks first would leave their items behind.
     */
    public void removeUserRemarkAndItems(String userId) {
        try {
            List<Remark> list = getAllRemarks4User(userId);
            for (Remark item : list) {
                //删除播放列表
                String sqlDel = "delete from remark_playlist where remarkId = " + item.getRemarkId();
                mDb.execSQL(sqlDel);
            }
            //删除歌单
            String sqlDel = "delete from remark where userId = ?";
            mDb.execSQL(sqlDel, new Object[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two built-in tags survive. SQL '= ''' does not match NULL, so rows whose remote id is
     * NULL are kept by both deletes.
     */
    public void removeNullIdRemarkAndItems() {
        try {
            mDb.execSQL("delete from remark where remoteRemarkId = '' and tag not in('My Favorites','Recently Played')");
            mDb.execSQL("delete from remark_playlist where remoteId = ''");
            initRemoteItemIdNotify();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Items with a NULL remoteId are kept.
     */
    public void removePavorateItems() {
        try {
            String sqlDel = "delete from remark_playlist where remoteId is not null and remarkId="
                    + getMyFavorateRemark("").getRemarkId();
            mDb.execSQL(sqlDel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only items with a non-null remoteId are deleted, but the remark row itself is deleted
     * regardless.
     */
    public void removeRemarkAndItems(int remarkId) {
        try {
            String sqlDelItems = "delete from remark_playlist where remoteId is not null and remarkId=" + remarkId;
            mDb.execSQL(sqlDelItems);
            String sqlDelRemark = "delete from remark where id=" + remarkId;
            mDb.execSQL(sqlDelRemark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeRemarkItems(int remarkId) {
        try {
            String sqlDel = "delete from remark_playlist where remoteId is not null and remarkId=" + remarkId;
            mDb.execSQL(sqlDel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public ArrayList<PlaylistItem> removeRepeatMusicFromPlaylist(int type) {
        ArrayList<PlaylistItem> allDatas = new ArrayList<>();
        String sql = "select pl.id as Id, pl.fileId as fileId, pl.date as date, lib.showname as showname,"
                + " lib.sourceUrl as sourceUrl, lib.mediaSource as mediaSource, lib.medialocation as medialocation,"
                + "lib.state as state, lib.videoUrl as videoUrl, lib.coverUrl as coverUrl, lib.duration as duration,"
                + "lib.format as format,  ld.path || lib.relativepath as relativepath"
                + " from playlist pl "
                + " INNER JOIN library lib on lib.fileId = pl.fileId "
                + " INNER JOIN location ld on lib.locationId = ld.id "
                + " where pl.type = " + String.valueOf(type) + " order by pl.date asc";
        Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                PlaylistItem item = new PlaylistItem();
                item.mPlaylistId = cursor.getInt(cursor.getColumnIndex("Id"));
                item.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
                item.mShowname = cursor.getString(cursor.getColumnIndex("showname"));
                item.mRelativepath = cursor.getString(cursor.getColumnIndex("relativepath"));
                item.mSourceUrl = cursor.getString(cursor.getColumnIndex("sourceUrl"));
                item.mMediaUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
                item.mVideoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
                item.mCoverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
                item.mDuration = cursor.getString(cursor.getColumnIndex("duration"));
                item.mFormat = cursor.getString(cursor.getColumnIndex("format"));
                item.mMediaLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
                item.mState = cursor.getInt(cursor.getColumnIndex("state"));
                item.mDuration = cursor.getString(cursor.getColumnIndex("duration"));
                item.mDate = cursor.getLong(cursor.getColumnIndex("date"));
                item.mType = type;
                allDatas.add(item);
            } while (cursor.moveToNext());
        }
        // entries with the same media source count as one
        Set<PlaylistItem> set = new TreeSet<PlaylistItem>(new Comparator<PlaylistItem>() {
            @Override
            public int compare(PlaylistItem o1, PlaylistItem o2) {
                return LibraryFileItem.getMediaSource(o1.mMediaUrl, false).compareTo(LibraryFileItem.getMediaSource(o2.mMediaUrl, false));
            }
        });
        // Rows arrive oldest first and a TreeSet ignores later equal keys, so the earliest entry
        // per media source wins. The result is ordered by media source key, not by date.
        set.addAll(allDatas);
        cursor.close();
        return new ArrayList<>(set);
    }

    /**
     * The stored title is escaped with sqliteEscape, but listeners receive the raw title.
     */
    public void renameRemarkItem(int remarkId, String title) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("title", StringUtil.sqliteEscape(title));
            String where = "id = " + remarkId;
            mDb.update("remark", cv, where, null);
            renameRemarkItemNotify(remarkId, title);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public void setBatchDownloadListener(BatchDownloadListener batchDownloadListener) {
        this.batchDownloadListener = batchDownloadListener;
    }

    /**
     * Stores the item as JSON under the key "CURRENT_PLAY".
     */
    public void setCacheMusic(Context context, MusicContent.MusicItem item) {
        SharedPreferencesUtils.setKey(context, "CURRENT_PLAY", GsonUtils.jsonToString(item));
    }

    public void setPlayListener(PlaylistListener mPlayListener) {
        this.mPlayListener = mPlayListener;
    }

    public void updateBrowser(String title, int id, long date) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("date", date);
            cv.put("title", title);
            mDb.update("browser", cv, "id=" + id, null);
            L.e("updateBrowser", date + "," + title + ",id-->" + id);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the location id for an existing path or inserts a new row. insert returns -1 on
     * failure, and that -1 is then stored. A null path is looked up as the text "null". The config
     * update changes nothing if no CurLocationId row exists.
     */
    public void updateCurLocation(String curLocation) {
        String sql = "select id from location where path = ?";
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(curLocation)});
        if (cursor.moveToFirst()) {
            mCurLocationId = cursor.getInt(cursor.getColumnIndex("id"));
        } else {
            ContentValues cv = new ContentValues();
            cv.put("path", curLocation);
            mCurLocationId = (int) mDb.insert("location", null, cv);
        }
        cursor.close();
        this.mCurLocation = curLocation;
        String sqlConfig = String.format("update config set value = '%d' where param = 'CurLocationId'",
                Integer.valueOf(mCurLocationId));
        mDb.execSQL(sqlConfig);
    }

    /**
     * A negative item count is stored as 0. Example: -1 is stored as 0, and 5 stays 5.
     */
    public void updateFavorateRemark(String remoteRemarkId, String userId) {
        try {
            Remark favorateRemark = getMyFavorateRemark(userId);
            int itemCount = countRemarkItems2(favorateRemark.getRemarkId());
            int count = itemCount <= 0 ? 0 : itemCount;
            ContentValues cv = new ContentValues();
            cv.put("remoteRemarkId", remoteRemarkId);
            cv.put("userId", userId);
            cv.put("count", count);
            String where = "id = " + favorateRemark.getRemarkId();
            mDb.update("remark", cv, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates every remark tagged 'My Favorites', whatever its current user.
     */
    public void updateFavoriteRemarkRemoteId(String remoteRemarkId, String userId) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("remoteRemarkId", remoteRemarkId);
            cv.put("userId", userId);
            mDb.update("remark", cv, "tag = 'My Favorites'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A remark with no userId, or with this userId, has its items moved to remarkId before it is
     * removed. Another user's remark is skipped entirely.
     */
    public void updateOldRemarkAndRemove(int remarkId, List<Remark> remarks, String userId) {
        for (Remark remark : remarks) {
            if (!TextUtils.isEmpty(remark.getUserId())) {
                // remarks that belong to another user are left alone
                if (remark.getUserId().equals(userId)) {
                    updateRemarkItem(remark.getRemarkId(), remarkId);
                    removeFromRemark(remark.getRemarkId(), false);
                }
                continue;
            }
            updateRemarkItem(remark.getRemarkId(), remarkId);
            removeFromRemark(remark.getRemarkId(), false);
        }
    }

    /**
     * The title is stored escaped, as in renameRemarkItem.
     */
    public void updateRemarkByRemoteId(int remarkId, String remoteRemarkId, String title, String userId, String tag) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("title", StringUtil.sqliteEscape(title));
            cv.put("remoteRemarkId", remoteRemarkId);
            cv.put("userId", userId);
            cv.put("tag", tag);
            String where = " id = " + String.valueOf(remarkId);
            L.e("updateRemarkByRemoteId", "" + mDb.update("remark", cv, where, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateRemarkCover(int remarkId, String coverUrl) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("coverUrl", coverUrl);
            String where = "id = " + remarkId;
            mDb.update("remark", cv, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike updateRemarkCover, this returns the row count and lets SQLite errors propagate.
     */
    public int updateRemarkCoverUrl(int remarkId, String coverUrl) {
        ContentValues cv = new ContentValues();
        cv.put("coverUrl", coverUrl);
        return mDb.update("remark", cv, "id=?", new String[]{String.valueOf(remarkId)});
    }

    /**
     * Moves every item of the old remark to the new one without merging duplicates.
     */
    public void updateRemarkItem(int oldRemarkId, int newRemarkId) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("remarkId", newRemarkId);
            String where = "remarkId = " + oldRemarkId;
            L.e("updateRemarkItem", "" + mDb.update("remark_playlist", cv, where, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
