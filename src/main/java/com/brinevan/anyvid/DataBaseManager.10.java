package com.brinevan.anyvid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BrowserItem;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wraps one SQLiteDatabase for the library, remark, remark_playlist and playlist tables. Write
 * methods here usually notify the listener interfaces declared below once the rows are written.
 */
public class DataBaseManager {
    /**
     * These start as -1 and null. Until they are assigned, callers that fall back to the cached
     * location write locationId -1.
     */
    private int mCurLocationId = -1;
    private String mCurLocation = null;
    private SQLiteDatabase mDb;

    public void updateRemarkItem(int remarkItemId, String remoteId, int remarkId,
                                 int fileId) {
        try {
            ContentValues values = new ContentValues();
            values.put("remoteId", remoteId);
            values.put("remarkId", remarkId);
            values.put("fileId", fileId);

            String where = "id = " + remarkItemId;
            mDb.update("remark_playlist", values, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateRemarkItemsCount(int remarkId, int count) {
        try {
            ContentValues values = new ContentValues();
            values.put("count", count);

            String where = "id = " + remarkId;
            mDb.update("remark", values, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are told only after the row update returns. If anything throws, the exception is
     * printed and no notification is sent.
     */
    public void updateRemarkItemsCount(Remark remark) {
        try {
            ContentValues values = new ContentValues();
            values.put("count", remark.getCount());

            String where = "id = " + remark.getRemarkId();
            mDb.update("remark", values, where, null);

            updateRemarkNotify(remark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repoints every remark_playlist row whose library entry's mediaSource contains songName to
     * fileId id, with no further check. Returns true only if at least one row matched.
     */
    public boolean updateRemarkListItemByPlaylist(int id, String songName) {
        String query = "SELECT rpl.id as Id, rpl.remarkId as remarkId, rpl.fileId as fileId,"
                + " lib.medialocation as medialocation FROM remark_playlist rpl INNER JOIN"
                + " library lib ON lib.fileId = rpl.fileId"
                + " WHERE lib.mediaSource LIKE ?";
        // The pattern is %songName%, so it matches any substring. A % or _ inside songName also
        // acts as a LIKE wildcard.
        Cursor cursor = mDb.rawQuery(query, new String[]{"%" + songName + "%"});
        List<RemarkItem> list = new ArrayList<RemarkItem>();
        if (cursor.moveToFirst()) {
            do {
                RemarkItem remarkItem = new RemarkItem();
                remarkItem.setId(cursor.getInt(cursor.getColumnIndex("Id")));
                remarkItem.setRemarkId(cursor.getInt(cursor.getColumnIndex("remarkId")));
                remarkItem.setLocation(cursor.getInt(cursor.getColumnIndex("medialocation")));
                remarkItem.setFileId(cursor.getInt(cursor.getColumnIndex("fileId")));
                list.add(remarkItem);
            } while (cursor.moveToNext());
        }

        boolean updated = false;
        if (!list.isEmpty()) {
            String sql1;
            sql1 = "UPDATE remark_playlist SET fileId = ? WHERE id = ?";
            SQLiteStatement stat = mDb.compileStatement(sql1);
            mDb.beginTransaction();
            for (RemarkItem item : list) {
                stat.bindLong(1, id);
                stat.bindLong(2, item.getId());
                stat.executeUpdateDelete();
            }
            mDb.setTransactionSuccessful();
            if (mDb != null && mDb.inTransaction()) {
                mDb.endTransaction();
            }
            // Notifications are sent only after the transaction has ended, so listeners that
            // re-query see the committed fileId.
            for (RemarkItem item : list) {
                updateRemarkItemNofify(id, item.getRemarkId(), item.getId());
            }
            updated = true;
        }
        cursor.close();
        return updated;
    }

    /**
     * Same repointing as updateRemarkListItemByPlaylist, but it skips the write when both helper
     * checks on the matched rows hold. In that case the cursor is closed and false is returned.
     */
    public boolean updateRemarkPlaylistItem(int id, String songName) {
        String query = "SELECT rpl.id as Id, rpl.remarkId as remarkId, rpl.fileId as fileId,"
                + " lib.medialocation as medialocation "
                + "FROM remark_playlist rpl INNER JOIN library lib ON lib.fileId = rpl.fileId"
                + " WHERE lib.mediaSource LIKE ?";

        Cursor cursor = mDb.rawQuery(query, new String[]{"%" + songName + "%"});
        List<RemarkItem> list = new ArrayList<RemarkItem>();
        if (cursor.moveToFirst()) {
            do {
                RemarkItem remarkItem = new RemarkItem();
                remarkItem.setId(cursor.getInt(cursor.getColumnIndex("Id")));
                remarkItem.setRemarkId(cursor.getInt(cursor.getColumnIndex("remarkId")));
                remarkItem.setLocation(cursor.getInt(cursor.getColumnIndex("medialocation")));
                remarkItem.setFileId(cursor.getInt(cursor.getColumnIndex("fileId")));
                list.add(remarkItem);
            } while (cursor.moveToNext());
        }

        boolean updated = false;
        if (!list.isEmpty()) {
            // Both checks run on the rows already read, before any write starts.
            boolean theSame = theSameOne(list);
            boolean is_all_local = allIsLocalMusic(list);
            if (theSame && is_all_local) {
                cursor.close();
                return updated;
            }
            String sql1;
            sql1 = "UPDATE remark_playlist SET fileId = ? WHERE id = ?";
            SQLiteStatement stat = mDb.compileStatement(sql1);
            mDb.beginTransaction();
            for (RemarkItem item : list) {
                stat.bindLong(1, id);
                stat.bindLong(2, item.getId());
                stat.executeUpdateDelete();
            }
            mDb.setTransactionSuccessful();
            if (mDb != null && mDb.inTransaction()) {
                mDb.endTransaction();
            }
            for (RemarkItem item : list) {
                updateRemarkItemNofify(id, item.getRemarkId(), item.getId());
            }
            updated = true;
        }
        cursor.close();
        return updated;
    }

    /**
     * Repoints matching rows to fileId, not to id. The write happens only when hasRelation accepts
     * id against the matched rows; otherwise nothing changes and false is returned.
     */
    public boolean updateRemarkPlaylistItemRelation(int id, int fileId, String songName) {
        String query = "SELECT rpl.id as Id, rpl.remarkId as remarkId, rpl.fileId as fileId,"
                + " lib.medialocation as medialocation "
                + "FROM remark_playlist rpl INNER JOIN library lib ON lib.fileId = rpl.fileId"
                + " WHERE lib.mediaSource LIKE ?";

        Cursor cursor = mDb.rawQuery(query, new String[]{"%" + songName + "%"});
        List<RemarkItem> list = new ArrayList<RemarkItem>();
        if (cursor.moveToFirst()) {
            do {
                RemarkItem remarkItem = new RemarkItem();

                remarkItem.setId(cursor.getInt(cursor.getColumnIndex("Id")));
                remarkItem.setRemarkId(cursor.getInt(cursor.getColumnIndex("remarkId")));
                remarkItem.setLocation(cursor.getInt(cursor.getColumnIndex("medialocation")));
                remarkItem.setFileId(cursor.getInt(cursor.getColumnIndex("fileId")));
                list.add(remarkItem);
            } while (cursor.moveToNext());
        }

        boolean updated = false;
        if (!list.isEmpty()) {
            if (hasRelation(id, list)) {

                String sql1;
                sql1 = "UPDATE remark_playlist SET fileId = ? WHERE id = ?";

                SQLiteStatement stat = mDb.compileStatement(sql1);
                mDb.beginTransaction();
                for (RemarkItem item : list) {
                    // Every matched row gets the same fileId, whatever it pointed to before.
                    stat.bindLong(1, fileId);
                    stat.bindLong(2, item.getId());
                    stat.executeUpdateDelete();
                }
                mDb.setTransactionSuccessful();
                if (mDb != null && mDb.inTransaction()) {
                    mDb.endTransaction();
                }

                for (RemarkItem item : list) {
                    updateRemarkItemNofify(fileId, item.getRemarkId(), item.getId());
                }

                updated = true;
            }
        }
        cursor.close();
        return updated;
    }

    public void updateRemoteId(int id, String remoteId, String userId) {
        try {
            String commond = "update remark set remoteRemarkId = ?,userId = ? where id = "
                    + String.valueOf(id);
            mDb.execSQL(commond, new Object[]{remoteId, userId});
            L.e("updateRemoteId", commond);
            updateRemoteIdNofify(id, remoteId);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the server id for one remark_playlist row and sets its remarkId. Afterwards it
     * repoints every row whose library mediaSource contains mediaSource to fileId.
     */
    public void updateRemoteItemId(int fileId, String mediaSource, int remarkItemId,
                                   int remarkId, String remoteId) {
        try {
            String commond = "update remark_playlist set remoteId = ?, remarkId = " + remarkId
                    + " where id =" + String.valueOf(remarkItemId);
            mDb.execSQL(commond, new Object[]{remoteId});
            L.e("updateRemoteItemId", commond);
            updateRemoteItemIdNofify(remarkItemId, remoteId);
            // This runs after the remote id is stored and notified. Rows that refer to the same
            // media through another library entry then point at fileId too.
            updateRemarkPlaylistItem(fileId, mediaSource);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public void updateRemoteMusicId(int fileId, int remarkId, String remoteId, String userId, String mediaSource) {
        try {
            String command = "update library set remoteMusicId = ? where fileId = " + String.valueOf(fileId);
            L.e("updateRemoteMusicId", command);
            mDb.execSQL(command, new Object[]{remoteId});

            long remarkItemId = getRemarkItemIdByRemarkId(remarkId, fileId);
            updateRemoteItemId(fileId, mediaSource, (int) remarkItemId, remarkId, userId);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public void updateRemoteMusicId(int fileId, String remoteId) {
        try {
            String command = "update library set remoteMusicId = ? where fileId = " + String.valueOf(fileId);
            L.e("updateRemoteMusicId", command);
            mDb.execSQL(command, new Object[]{remoteId});
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives each listed library row a fresh timeStamp inside one transaction. If the list is
     * empty, nothing is written but the listener still fires.
     */
    public void updateTimeStamp(List<LibraryItem> list, VersionAdaptListener listener) {
        try {
            String sql;
            sql = "update library set timeStamp = ? where fileId = ?";
            SQLiteStatement stat = mDb.compileStatement(sql);
            mDb.beginTransaction();
            // The counter starts at 0 and is incremented before use, so the first item gets offset
            // 1. If the clock reads 1000 for three items, they get 1001, 1002 and 1003, in list
            // order.
            AtomicInteger timeStamp = new AtomicInteger();
            for (int i = 0; i < list.size(); i++) {
                LibraryItem item = list.get(i);
                int index = timeStamp.incrementAndGet();
                // offset each item by its index so the timestamps stay distinct and ordered
                long ts = System.currentTimeMillis() + index;
                L.e("updateTimeStamp", ts + ",");
                stat.bindLong(1, ts);
                stat.bindLong(2, item.mFileId);
                stat.executeUpdateDelete();
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If an exception skipped setTransactionSuccessful, ending here rolls back every
            // timestamp written in this call.
            if (mDb != null && mDb.inTransaction()) {
                mDb.endTransaction();
            }
            // Runs in finally, so the listener is called on success and on failure alike.
            if (null != listener) {
                listener.onVersionAdapt();
            }
        }
    }

    public void updateToCoverUrl(int fileId, String mCoverUrl) {
        ContentValues values = new ContentValues();
        values.put("coverUrl", mCoverUrl);
        String where = "fileId = " + fileId;
        mDb.update("library", values, where, null);
    }

    /**
     * Marks the row as present (state 1) at the given location and size, then reads it back. The
     * returned item reflects what is stored, not only the values passed in.
     */
    public LibraryItem updateToLibrary(int fileId, int location, long fileSize, String relativePath,
                                       String locationDir, boolean updateTimeStamp, boolean notifyUpdate) {
        ContentValues values = new ContentValues();
        values.put("medialocation", location);
        values.put("fliesize", fileSize);

        if (updateTimeStamp) {
            values.put("timeStamp", System.currentTimeMillis());
        }
        values.put("relativepath", relativePath);
        // An empty locationDir, or one equal to the cached directory, reuses mCurLocationId
        // without a lookup. Any other directory is resolved through getLocationId.
        if (TextUtils.isEmpty(locationDir)) {
            values.put("locationId", mCurLocationId);
        } else if (locationDir.equals(mCurLocation)) {
            values.put("locationId", mCurLocationId);
        } else {
            values.put("locationId",
                    getLocationId(locationDir));
        }
        values.put("state", 1);
        // "yyyy.MM" + ".dd HH:mm" joins to "yyyy.MM.dd HH:mm". Both createDate and modifyDate are
        // reset to the current time on every call.
        values.put("createDate",
                StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM" +
                        ".dd HH:mm"));
        values.put("modifyDate",
                StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM" +
                        ".dd HH:mm"));

        String where = "fileId = " + fileId;
        mDb.update("library", values, where, null);

        // The item is re-read after the update so listeners receive the stored row.
        LibraryItem item = getLibraryItem(fileId);
        if (notifyUpdate) {
            newLibraryItemNotify(item);
        }

        return item;
    }

    public void updateToLibrary(int fileId, int location, int fileSize) {
        ContentValues values = new ContentValues();
        values.put("medialocation", location);
        values.put("fliesize", fileSize);
        values.put("state", 1);

        String where = "fileId = " + fileId;
        mDb.update("library", values, where, null);
    }

    /**
     * Always uses the cached mCurLocationId and always refreshes timeStamp, unlike the overload
     * that takes locationDir.
     */
    public void updateToLibrary(int fileId, int location, int fileSize, String relativePath,
                                String meta) {
        ContentValues values = new ContentValues();
        values.put("medialocation", location);
        values.put("fliesize", fileSize);
        values.put("relativepath", relativePath);
        values.put("state", 1);
        values.put("locationId", mCurLocationId);
        values.put("timeStamp", System.currentTimeMillis());
        values.put("meta", meta);

        String where = "fileId = " + fileId;
        mDb.update("library", values, where, null);
    }

    public void updateToLibrary(int fileId, long fileSize, String sourceUrl, String format,
                                String showName, String videoQuality, int bit, String meta) {
        String showName1 = showName.replace("'", "''");
        ContentValues values = new ContentValues();
        values.put("fliesize", fileSize);
        values.put("relativepath", showName1);
        values.put("sourceUrl", sourceUrl);
        values.put("format", format);
        values.put("videoQuality", videoQuality);
        values.put("bit", bit);
        values.put("meta", meta);

        String where = "fileId = " + fileId;
        mDb.update("library", values, where, null);
    }

    /**
     * Changes only the path and location id. state, size and timeStamp are left as they are.
     */
    public void updateToLibrary(int fileId, String relativePath) {
        relativePath = relativePath.replace("'", "''");
        ContentValues values = new ContentValues();
        values.put("relativepath", relativePath);
        values.put("locationId", mCurLocationId);

        String where = "fileId = " + fileId;
        mDb.update("library", values, where, null);
    }

    /**
     * Resolves locationId the same way as the overload that returns a LibraryItem, but it does not
     * touch timeStamp or the dates and sends no notification.
     */
    public void updateToLibrary(String locationDir, int fileId, int location, int fileSize,
                                String relativePath, String sourceUrl) {
        relativePath = relativePath.replace("'", "''");
        ContentValues values = new ContentValues();
        values.put("medialocation", location);
        values.put("fliesize", fileSize);
        values.put("relativepath", relativePath);
        values.put("state", 1);
        if (TextUtils.isEmpty(locationDir)) {
            values.put("locationId", mCurLocationId);
        } else if (locationDir.equals(mCurLocation)) {
            values.put("locationId", mCurLocationId);
        } else {
            values.put("locationId",
                    getLocationId(locationDir));
        }
        values.put("sourceUrl", sourceUrl);

        String where = "fileId = " + fileId;
        mDb.update("library", values, where, null);
    }

    public interface BatchDownloadListener {
        void onBatchDownloadAdded(List<LibraryFileItem> list);
    }

    public interface BrowserListener {
        void onAddBrowserItem(BrowserItem item);

        void onRemoveBrowserItem(int type, int remarkId, String remoteId);

        void onRemoveAllBrowserItem(int remarkId);
    }

    public interface RemarkListener {
        void onRemarkInit();

        void onNewRemark(Remark remark);

        void onUpdateRemoteId(int remarkId, String remoteId);

        void onUpdateRemark(Remark remark);

        void onRenameRemark(int remarkId, String title);

        void onRemoveRemark(int remarkId);

    }

    public interface RemarkListItemListener {
        void onNewRemarkListItem(RemarkItem remarkItem);

        void onUpdateRemarkListItem(RemarkItem remarkItem);

        void onUpdateRemoteItemId(int remarkItemId, String remoteId);

        void onUpdateRemarkListItem(int remarkItemId, int remarkId, int fileId);

        void onRemoveRemarkListItem(int remarkId, int remarkItemId, int fileId);
    }

    public interface LibraryListener {
        void onNewLibraryItem(LibraryItem item);

        void onRemoveLibraryItem(int fileId);

        void onRemoveMultiItems(List<LibraryFileItem> list);

        void onRemoveAllDownloaded(int location);

        void onRenameLibraryItem(int fileId, String showName, String mediaSource,
                                 String mediaUrl, boolean remote);
    }

    public interface PlaylistListener {
        void onNewPlaylistItem(PlaylistItem playlistItem, boolean append);

        void onNextPlaylistItem(PlaylistItem playlistItem);

        void onRemovePlaylistItem(int fileId, boolean reopen);

        void onPlaylistMultiRemove(List list);

        void onPlayAll(List<PlaylistItem> list);

        void onMultiPlaylist(List<LibraryFileItem> list, int requestCode);
    }

    public interface PlayHistoryListener {
        void onAddPlayHistoryItem(RemarkItem item);

        void onRemovePlayHistoryItem(int id);
    }

    public interface VersionAdaptListener {
        void onVersionAdapt();
    }

    /**
     * A non-static inner class, so instances can only be created through a DataBaseManager
     * instance.
     */
    public class LibraryItem {
        public int mFileId;
        public int mLocation;
        public long mFilesize;
        public String mShowname;
        public String mMediaSourceUrl;
        public String mSourceUrl;
        public String mVideoUrl;
        public int mLive;
        public int mState;
        public String mFormat;
        public String mRelativePath;
        public String mCover;
        public String mDuration;
        public String mCheckedType;
        public String mCheckedQuality;
        public String mVideoQuality;
        public String mQuality;
        public int mBit;
        public String mCreateDate;
        public String mModifyDate;
        public String meta;
        public String mPath;
        public String mLocationDir;
        public long mTimeStamp;
        public String mRemoteMusicId;
        public String mRp;
    }

    /**
     * A saved list of remark items. The two TAG constants mark the built-in favorites and recently
     * played lists by their mTag value.
     */
    public static class Remark extends BaseMultiEntity {
        public static String TAG_FAVORATE = "My Favorites";
        public static String TAG_RECENT = "Recently Played";
        public String mRemoteId;
        public int mRemarkId;
        public String mUserId;
        public String mTag;
        public String mCover;
        public int mCount;
        public int mType;
        private boolean isDelete;
        public String mTitle;

        /**
         * A null or empty tag is never treated as the recent list. Only an exact, case-sensitive
         * match counts.
         */
        public boolean isRecent() {
            return TextUtils.isEmpty(mTag) ? false : TAG_RECENT.equals(mTag);
        }

        public boolean isFavorate() {
            return TextUtils.isEmpty(mTag) ? false : TAG_FAVORATE.equals(mTag);
        }

        public String getTag() {
            return mTag;
        }

        public void setTag(String tag) {
            mTag = tag;
        }

        public String getRemoteId() {
            return mRemoteId;
        }

        public void setRemoteId(String remoteId) {
            mRemoteId = remoteId;
        }

        public int getRemarkId() {
            return mRemarkId;
        }

        public void setRemarkId(int remarkId) {
            mRemarkId = remarkId;
        }

        public String getUserId() {
            return mUserId;
        }

        public void setUserId(String userId) {
            mUserId = userId;
        }

        public String getCover() {
            return mCover;
        }

        public void setCover(String cover) {
            mCover = cover;
        }

        public int getCount() {
            return mCount;
        }

        public void setCount(int count) {
            mCount = count;
        }

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        public boolean isDelete() {
            return isDelete;
        }

        public void setDelete(boolean delete) {
            isDelete = delete;
        }

        /**
         * The value 2 identifies remarks among the item kinds of a BaseMultiEntity list.
         */
        @Override
        public int getItemType() {
            return 2;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }
    }

    /**
     * A non-static inner class like LibraryItem, so it also needs an enclosing DataBaseManager.
     */
    public class PlaylistItem {
        public int mPlaylistId;
        public int mType;
        public int mFileId;
        public String mMediaUrl;
        public String mVideoUrl;
        public int mLive;
        public String mRelativepath;
        public long mDate;
        public int mMediaLocation;
        public int mLocationId;
        public String mShowname;
        public String mSourceUrl;
        public String mCoverUrl;
        public String mDuration;
        public String mFormat;
        public int mState;

        /**
         * mRelativepath must be non-empty: charAt(0) throws on an empty string. A path that starts
         * with the separator is returned unchanged; any other path is appended to the local save
         * directory.
         */
        public String getAbsolutePath() {
            if (mRelativepath.charAt(0) == File.separatorChar) {
                return mRelativepath;
            }
            return LibraryFileItem.getLocalSaveDir() + mRelativepath;
        }
    }
}
