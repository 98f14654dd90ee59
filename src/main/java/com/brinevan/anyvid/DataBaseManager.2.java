package com.brinevan.anyvid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.brinevan.anyvid.api.MusicBean;
import com.brinevan.anyvid.entity.BrowserItem;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.DateTimeUtils;
import com.brimevia.lib.utils.StringUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataBaseManager {
    private SQLiteDatabase mDb;
    private boolean mIsDatabaseInited = false;
    private ArrayList<RemarkListener> mRemarkListeners;
    private ArrayList<PlaylistListener> mPlaylistListeners;
    private ArrayList<LibraryListener> mLibraryListeners;
    private ArrayList<BrowserListener> browserListeners;
    private ArrayList<RemarkListItemListener> mRemarkListItemListeners;
    private ArrayList<PlayHistoryListener> historyListeners;

    /**
     * -1 until a current location is chosen. This value is stored as locationId for batch inserts
     * and for library rows without another directory.
     */
    private int mCurLocationId = -1;
    private String mCurLocation = null;


    private BatchDownloadListener batchDownloadListener;
    /**
     * Three worker threads, shared by every addBatchDownload call. Batches from different calls
     * can run at the same time against mDb.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(3);

    public boolean IsDatabaseInited() {
        return mIsDatabaseInited;
    }

    /**
     * Returns null when the user has no favorites remark or when any step throws. The stored count
     * is updated only when recounting succeeds.
     */
    public RemarkItem add2Favorate(int fileId, String userId) {
        RemarkItem rItem = null;
        Remark remark = null;
        LibraryItem libItem;
        try {
            remark = getMyFavorateRemark(userId);
            libItem = getLibraryItem(fileId);
            if (remark != null) {
                rItem = RemarkItem.LibraryItem2RemarkItem("", remark.getRemarkId(), remark.getRemoteId(), libItem);
                addToRemarkListItem(fileId, remark.getRemarkId(), rItem);
                int count = countRemarkItems2(remark.getRemarkId());
                // A count of -1 signals a failed recount, so the stored count is left unchanged.
                if (count != -1) {
                    remark.setCount(count);
                    updateRemarkItemsCount(remark);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rItem;
    }

    /**
     * Links each bean to the local remark whose remoteId equals its playlistId. Beans with no
     * match keep whatever remark id they already had.
     */
    private void setMusicRemarkId(List<MusicBean> musicBeanList, String userId) {
        ArrayList<Remark> remarks = getAllRemarks4User(userId);
        for (Remark remark : remarks) {
            for (MusicBean bean : musicBeanList) {
                if (remark.getRemoteId().equals(bean.getPlaylistId())) {
                    bean.setRemarkId(remark.getRemarkId());
                }
            }
        }
    }

    /**
     * Whether all items refer to the same file.
     */
    private boolean theSameOne(List<RemarkItem> items) {
        int fileId = -1;
        for (RemarkItem item : items) {
            if (fileId == -1) {
                fileId = item.getFileId();
            }
            if (fileId != item.getFileId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Queues the inserts on the pool and returns at once. The whole list goes in one transaction,
     * so an exception rolls back every row of the batch. The listener is still called in finally
     * either way, from a pool thread rather than the caller's.
     */
    public void addBatchDownload(List<LibraryFileItem> item) {
        if (item == null) return;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    // Column order here fixes the bind indexes below: 19 columns, 19 placeholders.
                    // Adding a column means adding a placeholder and renumbering the binds.
                    String sql = "INSERT INTO library(showname,fliesize,sourceUrl,format,medialocation,state,relativepath,locationId,createDate,modifyDate,mediaSource,coverUrl,videoUrl,duration," +
                            "quality,videoQuality,timeStamp,checkedQuality,checkedType) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    SQLiteStatement sqLiteStatement = null;

                    // One compiled statement is reused for every item. Each bind replaces the
                    // previous item's value at that index, so all 19 indexes must be bound on
                    // every pass.
                    sqLiteStatement = mDb.compileStatement(sql);

                    mDb.beginTransaction();
                    LibraryFileItem libraryFileItem;
                    for (int i = 0; i < item.size(); i++) {
                        libraryFileItem = item.get(i);
                        sqLiteStatement.bindString(1, libraryFileItem.getFileName());
                        sqLiteStatement.bindLong(2, 0);
                        sqLiteStatement.bindString(3, ""); //视频源地址
                        sqLiteStatement.bindString(4, ""); //视频源格式
                        sqLiteStatement.bindLong(5, 0);
                        sqLiteStatement.bindLong(6, 1);
                        sqLiteStatement.bindString(7, "");
                        sqLiteStatement.bindLong(8, mCurLocationId);
                        sqLiteStatement.bindString(9, StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"));
                        // modifyDate uses a dot between hour and minute while createDate uses a
                        // colon, so code reading these two columns sees different formats.
                        sqLiteStatement.bindString(10, StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH.mm"));
                        sqLiteStatement.bindString(11, libraryFileItem.getMediaSource());
                        sqLiteStatement.bindString(12, libraryFileItem.getCoverUrl());
                        sqLiteStatement.bindString(13, "");
                        sqLiteStatement.bindString(14, libraryFileItem.getDuration());
                        // The numeric quality is turned into a string by concatenation before
                        // LibraryFileItem.getQuality maps it.
                        sqLiteStatement.bindString(15, LibraryFileItem.getQuality(libraryFileItem.getQuality() + ""));
                        sqLiteStatement.bindString(16, "");
                        sqLiteStatement.bindLong(17, System.currentTimeMillis());
                        sqLiteStatement.bindString(18, libraryFileItem.getCheckedQuality());
                        sqLiteStatement.bindString(19, libraryFileItem.getCheckedType());
                        // executeInsert gives the new rowid, or -1 on failure. The id is written
                        // back into the caller's LibraryFileItem objects, so rows inserted before
                        // a later failure still carry ids of rolled-back rows.
                        long insert = sqLiteStatement.executeInsert();
                        item.get(i).setDbId((int) insert);
                    }
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // endTransaction is skipped when compileStatement failed before
                    // beginTransaction. Reaching it without setTransactionSuccessful discards the
                    // batch.
                    if (mDb != null && mDb.inTransaction()) {
                        mDb.endTransaction();
                    }
                    long end = System.currentTimeMillis();
                    L.e("同步歌单耗时", "耗时" + (end - start) + "毫秒");
                    if (batchDownloadListener != null) {
                        batchDownloadListener.onBatchDownloadAdded(item);
                    }
                }
            }
        });
    }

    /**
     * Same inserts as addBatchDownload, but it runs on the calling thread and blocks until the
     * transaction ends. The listener is also called on that thread.
     */
    public void addBatchDownload4Ins(List<LibraryFileItem> item) {
        if (item == null) return;

        long start = System.currentTimeMillis();
        try {
            String sql = "INSERT INTO library(showname,fliesize,sourceUrl,format,medialocation,state,relativepath,locationId,createDate,modifyDate,mediaSource,coverUrl,videoUrl,duration," +
                    "quality,videoQuality,timeStamp,checkedQuality,checkedType) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement sqLiteStatement = null;

            sqLiteStatement = mDb.compileStatement(sql);

            mDb.beginTransaction();
            LibraryFileItem libraryFileItem;
            for (int i = 0; i < item.size(); i++) {
                libraryFileItem = item.get(i);
                sqLiteStatement.bindString(1, libraryFileItem.getFileName());
                sqLiteStatement.bindLong(2, 0);
                sqLiteStatement.bindString(3, ""); //视频源地址
                sqLiteStatement.bindString(4, ""); //视频源格式
                sqLiteStatement.bindLong(5, 0);
                sqLiteStatement.bindLong(6, 1);
                sqLiteStatement.bindString(7, "");
                sqLiteStatement.bindLong(8, mCurLocationId);
                sqLiteStatement.bindString(9, StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"));
                sqLiteStatement.bindString(10, StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH.mm"));
                sqLiteStatement.bindString(11, libraryFileItem.getMediaSource());
                sqLiteStatement.bindString(12, libraryFileItem.getCoverUrl());
                sqLiteStatement.bindString(13, "");
                sqLiteStatement.bindString(14, libraryFileItem.getDuration());
                sqLiteStatement.bindString(15, LibraryFileItem.getQuality(libraryFileItem.getQuality() + ""));
                sqLiteStatement.bindString(16, "");
                sqLiteStatement.bindLong(17, System.currentTimeMillis());
                sqLiteStatement.bindString(18, libraryFileItem.getCheckedQuality());
                sqLiteStatement.bindString(19, libraryFileItem.getCheckedType());
                long insert = sqLiteStatement.executeInsert();
                item.get(i).setDbId((int) insert);
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mDb != null && mDb.inTransaction()) {
                mDb.endTransaction();
            }
            long end = System.currentTimeMillis();
            L.e("同步歌单耗时", "耗时" + (end - start) + "毫秒");
            if (batchDownloadListener != null) {
                batchDownloadListener.onBatchDownloadAdded(item);
            }
        }

    }

    public void addBrowserListener(BrowserListener listener) {
        browserListeners.add(listener);
    }

    /**
     * Returns null when a default favorites remark already exists. Otherwise it inserts one with
     * type 1, an empty userId and count 0, then reads it back by the new row id.
     */
    public Remark addDefaultFavorate() {
        if (getDefalutFavorate() != -1)
            return null;
        Remark remark = null;

        ContentValues cv = new ContentValues();
        cv.put("type", 1);
        cv.put("title", "My Favorites");
        cv.put("coverUrl", "");
        cv.put("count", 0);
        cv.put("tag", "My Favorites");
        cv.put("userId", "");

        int remarkId = (int) mDb.insert("remark", null, cv);

        remark = getRemark(remarkId);
        return remark;
    }

    /**
     * Creates the user's favorites remark only when none exists. Exceptions are printed and
     * swallowed.
     */
    public void addFavorate(String userId) {
        try {
            Remark remark = getMyFavorateRemark(userId);
            if (remark == null) {
                addToRemark2("My Favorites", "", userId, "My Favorites", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addLibraryListener(LibraryListener listener) {
        mLibraryListeners.add(listener);
    }

    /**
     * Inserts the path only when no location row already has it, so each path keeps a single id.
     */
    public void addLocation(String location) {
        int locationId = -1;
        String sql = "select id from location where path = ?";
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(location)});
        if (cursor.moveToFirst()) {
            locationId = cursor.getInt(cursor.getColumnIndex("id"));
        }
        if (locationId == -1) {
            ContentValues values = new ContentValues();
            values.put("path", location);
            mDb.insert("location", null, values);
        }
        cursor.close();
    }

    /**
     * Stores a streamed music entry with medialocation 4 and no file path. A negative music id is
     * stored as an empty string. The returned id, -1 on failure, is also set on the bean, and
     * library listeners are not notified.
     */
    public int addMusicBeanToLibrary(MusicBean musicBean) {
        int fileId = -1;
        ContentValues values = new ContentValues();

        values.put("showname", musicBean.getMusicTitle());
        values.put("sourceUrl", "");
        values.put("medialocation", 4);
        values.put("state", 1);
        values.put("createDate", StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"));
        values.put("modifyDate", StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"));
        values.put("mediaSource", musicBean.getMusicSourceUrl());
        values.put("coverUrl", musicBean.getMusicImageUrl());
        values.put("videoUrl", "");
        values.put("duration", TextUtils.isEmpty(musicBean.getMusicDuration()) ? "" : musicBean.getMusicDuration());
        values.put("relativepath", "");
        values.put("remoteMusicId", musicBean.getMusicId() >= 0 ? musicBean.getMusicId() + "" : "");

        fileId = (int) mDb.insert("library", null, values);
        musicBean.setFileId(fileId);
        return fileId;
    }

    public void addPlayHistoryListener(PlayHistoryListener listener) {
        historyListeners.add(listener);
    }

    public void addPlayListListener(PlaylistListener listener) {
        mPlaylistListeners.add(listener);
    }

    public void addRemarkListItemListener(RemarkListItemListener listener) {
        mRemarkListItemListeners.add(listener);
    }

    public void addRemarkListener(RemarkListener listener) {
        mRemarkListeners.add(listener);
    }

    /**
     * An existing entry only has its time refreshed when saveOrUpdate is false. When it is true, a
     * new row is added if the last visit was on another day or at least 3 hours earlier by
     * DateTimeUtils.hourDiff. Otherwise the existing row is updated.
     */
    public void addToBrowser(String browserTitle, String browserUrl, int browserId, String coverUrl, boolean saveOrUpdate, boolean notityDb) {
        BrowserItem item = getBrowserItem(browserUrl, browserId);
        long lastTime = System.currentTimeMillis();
        if (item == null) {
            if (notityDb) {
                long id = addBrowser(browserTitle, browserUrl, browserId, coverUrl, lastTime);
                item = new BrowserItem((int) id, browserUrl, browserTitle, coverUrl, lastTime, browserId);
            } else if (saveOrUpdate) {
                long id = addBrowser(browserTitle, browserUrl, browserId, coverUrl, lastTime);
                item = new BrowserItem((int) id, browserUrl, browserTitle, coverUrl, lastTime, browserId);
            }
        } else {
            if (!saveOrUpdate) {
                L.e("书签", "更新书签数据-->" + browserUrl + "," + browserTitle);
                updateBrowser(browserTitle, item.getId(), lastTime);

            } else {
                if (!DateTimeUtils.isSameDay(lastTime, item.getDate())) {
                    long id = addBrowser(browserTitle, browserUrl, browserId, coverUrl, lastTime);
                    item = new BrowserItem((int) id, browserUrl, browserTitle, coverUrl, lastTime, browserId);
                } else {
                    if (DateTimeUtils.hourDiff(lastTime, item.getDate(), "yyyy-MM-dd hh:mm:ss") < 3) {
                        updateBrowser(browserTitle, item.getId(), lastTime);
                    } else {
                        long id = addBrowser(browserTitle, browserUrl, browserId, coverUrl, lastTime);
                        item = new BrowserItem((int) id, browserUrl, browserTitle, coverUrl, lastTime, browserId);
                    }
                }
            }
        }

        // Whenever notityDb is true, item is not null here, because the null branch above always
        // creates it in that case.
        if (notityDb) {
            item.setTitle(browserTitle);
            addBrowserItemNotify(item);
        }
    }

    /**
     * Returns the new fileId, or -1 when the insert fails. showname is passed through
     * StringUtil.sqliteEscape before storing.
     */
    public int addToLibrary(String showname, long fliesize, final String sourceUrl, final String format, int medialocation, String relativePath,
                            final String createDate, String modifyDate, final String mediaSource, String coverUrl, String duration,
                            String videoUrl, String checkedQuality, String checkedType, String quality, String videoQuality,
                            String directory, int bit, String meta) {
        int fileId = -1;
        ContentValues values = new ContentValues();

        values.put("showname", StringUtil.sqliteEscape(showname));
        values.put("fliesize", fliesize);
        values.put("sourceUrl", sourceUrl);
        values.put("format", format);
        values.put("medialocation", medialocation);
        values.put("state", 1);
        values.put("relativepath", relativePath);
        values.put("meta", meta);
         // An empty directory, or one equal to mCurLocation, reuses the cached mCurLocationId. Any
         // other directory is resolved by a location lookup.
         if(TextUtils.isEmpty(directory)){
             values.put("locationId", mCurLocationId);
         }else {
             if(directory.equals(mCurLocation)){
                 values.put("locationId", mCurLocationId);
             }else {
                 values.put("locationId", getLocationId(directory));
             }

         }

        values.put("createDate", createDate);
        values.put("modifyDate", modifyDate);
        values.put("mediaSource", mediaSource);
        values.put("coverUrl", coverUrl);
        values.put("videoUrl", videoUrl);
        values.put("duration", duration);

        values.put("quality", quality);
        values.put("videoQuality", videoQuality);
        values.put("timeStamp", System.currentTimeMillis());
        values.put("checkedQuality", checkedQuality);
        values.put("checkedType", checkedType);

        values.put("bit", bit); //录音比特率
        long insert = mDb.insert("library", null, values);
        fileId = (int) insert;
        // Listeners hear only about rows actually written, since insert returns -1 on failure.
        if (insert > 0) {
            LibraryItem item = getLibraryItem(fileId);
            newLibraryItemNotify(item);
        }
        return fileId;
    }

    /**
     * Finds the library row whose relativepath equals the last two path segments of uri, then
     * queues it in the playlist. For "/a/b/c.mp3", start is 4, "/a/" gives stop 2, and the lookup
     * key is "b/c.mp3". The uri needs a slash after position 0 with at least one character before
     * it.
     */
    public void addToMusicPlaylist(String uri) {
        int start = uri.lastIndexOf('/');
        if(start == -1)
            return;
        int stop = uri.substring(0, start-1).lastIndexOf('/');
        if(stop == -1)
            return;
        int fileId = -1;

        String sql = "select fileId from library where relativepath = ?";
        Cursor cursor = mDb.rawQuery(sql, new String[]{uri.substring(stop+1)});
        if (cursor.moveToFirst()) {
            fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
        }
        cursor.close();
        if(fileId >= 0){
            addToPlaylist(fileId, 1, true);
        }
    }

    private void updateRemarkItemNofify(int remarkId, int remarkItemId, int fileId) {
        for (RemarkListItemListener listener : mRemarkListItemListeners) {
            listener.onUpdateRemarkListItem(remarkId, remarkItemId, fileId);
        }
    }

    private void updateRemarkListItemNotify(RemarkItem item) {
        for (RemarkListItemListener listener : mRemarkListItemListeners) {
            listener.onUpdateRemarkListItem(item);
        }
    }

    private void updateRemarkNotify(Remark remark) {
        for (int i = 0; i < mRemarkListeners.size(); i++) {
            mRemarkListeners.get(i).onUpdateRemark(remark);
        }
    }

    private void updateRemoteIdNofify(int remarkId, String remoteId) {
        for (int i = 0; i < mRemarkListeners.size(); i++) {
            mRemarkListeners.get(i).onUpdateRemoteId(remarkId, remoteId);
        }
    }

    private void updateRemoteItemIdNofify(int itemId, String remoteItemId) {
        for (RemarkListItemListener listener : mRemarkListItemListeners) {
            listener.onUpdateRemoteItemId(itemId, remoteItemId);
        }
    }

    public interface RemarkListener {
        public void onRemarkInit();
        public void onNewRemark(Remark remark);
        public void onRemoveRemark(int remarkId);
        public void onUpdateRemark(Remark remark);
        public void onUpdateRemoteId(int remarkId, String remoteId);
        public void onRenameRemark(int remarkId, String name);
    }

    public interface RemarkListItemListener {
        public void onNewRemarkListItem(RemarkItem remarkItem);
        public void onUpdateRemarkListItem(int remarkId, int remarkListItemId, int fileId);
        public void onUpdateRemarkListItem(RemarkItem item);
        public void onRemoveRemarkListItem(int fileId, int remarkId,int rowId);
        public void onUpdateRemoteItemId(int id, String remoteId);
    }

    public interface LibraryListener {
        public void onNewLibraryItem(LibraryItem item);
        public void onRemoveAllDownloaded(int locationId);
        public void onRemoveLibraryItem(int fileId);
        public void onRemoveMultiItems(List<LibraryFileItem> fileIds);
        public void onRenameLibraryItem(int fileId, String title, String mRelativePath,String director, boolean update);
    }

    public interface PlayHistoryListener {
        public void onAddPlayHistoryItem(RemarkItem item);
        public void onRemovePlayHistoryItem(int id);
    }


    /**
     * 批量下载
     */
    public interface BatchDownloadListener {
        public void onBatchDownloadAdded(List<LibraryFileItem> fileIds);
    }

    public interface BrowserListener {
        public void onRemoveBrowserItem(int id, int browserId, String browserUrl);

        public void onRemoveAllBrowserItem(int browserId);

        public void onAddBrowserItem(BrowserItem item);
    }

    public interface PlaylistListener {
        public void onNewPlaylistItem(PlaylistItem item, boolean isPlaying);

        public void onPlaylistMultiRemove(List ids);

        public void onRemovePlaylistItem(int fileId, boolean isPlaying);

        public void onNextPlaylistItem(PlaylistItem item);

        public void onMultiPlaylist(List<LibraryFileItem> files, int openItem);

        public void onPlayAll(List<PlaylistItem> files);

    }

    //数据类  存放的数据
    public class LibraryItem {
        public int mFileId;
        public String mShowname;
        public long mFilesize;
        public String mSourceUrl;
        public String mFormat;
        public int mLocation;
        public int mState;
        public int mLive;
        public String mRp;
        public String mRelativePath;
        public String mPath;
        public String mCreateDate;
        public String mModifyDate;
        public String mMediaSourceUrl;
        public String mCover;
        public String mVideoUrl;
        public String mDuration;
        public int mBit;
        public String mQuality;
        public String mVideoQuality;
        public long mTimeStamp;
        public String mLocationDir;
        public String mCheckedQuality;
        public String mCheckedType;
        public String meta;
        public String mRemoteMusicId;
    }

}
