package com.brinevan.anyvid;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.brinevan.anyvid.api.MusicBean;
import com.brinevan.anyvid.api.PlayListBean;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brinevan.filemanager.utils.FileUtils;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataBaseManager {

    /**
     * Each bulk job runs on this pool. Up to three jobs can run at once on the same mDb, each in
     * its own transaction.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(3);
    private SQLiteDatabase mDb;

    public interface PlaylistListener {

        void onPlayAll(List<PlaylistItem> playlist);

        void onMultiPlaylist(List<LibraryFileItem> list, int count);

        void onRemovePlaylistItem(int fileId, boolean needNext);

        void onNewPlaylistItem(PlaylistItem item, boolean needNext);

        void onNextPlaylistItem(PlaylistItem playlistItem);

        void onPlaylistMultiRemove(List items);
    }

    /**
     * This is an inner class, so it is created through a DataBaseManager instance.
     */
    public class PlaylistItem{
        public int mPlaylistId;

        public int mFileId;

        public int mLive;

        public long mDate;

        public int mType;

        public int mState;

        public int mMediaLocation;

        public int mLocationId;

        public String mRelativepath;

        public String mShowname;

        public String mVideoUrl;

        public String mMediaUrl;

        public String mSourceUrl;

        public String mFormat;

        public String mDuration;

        public String mCoverUrl;

        public String getAbsolutePath(){
            // A path that starts with the separator is taken as absolute, e.g. "/x/a.mp3" is
            // returned as is. Any other path has the save directory put in front. An empty
            // mRelativepath makes charAt(0) throw, and a null one throws too.
            if (mRelativepath.charAt(0) == File.separatorChar){
                return mRelativepath;
            }
            return LibraryFileItem.getLocalSaveDir() + mRelativepath;
        }
    }


    public void multiAddToRemark(List list, final String userId){
        // A null list does nothing. An empty list still commits an empty transaction.
        if (list == null) return;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    SQLiteStatement insertRemarkSQLStatement = mDb.compileStatement(
                            "INSERT INTO remark(title,remoteRemarkId,tag,count,type,coverUrl,userId) "
                                    + "VALUES(?,?,?,?,?,?,?)");
                    mDb.beginTransaction();
                    for (int i = 0; i < list.size(); i++) {
                        PlayListBean item = (PlayListBean) list.get(i);
                        // A remarkId of -1 means no remark has this remote id, so one is inserted.
                        // Otherwise the existing row is updated. The result of getRemarkByTitle is
                        // not used.
                        int remarkId = getRemarkByRemoteId(item.getGuId());
                        getRemarkByTitle(item.isMyFavorate()?"My Favorites": item.getPlaylistName(),remarkId, userId);
                        if (remarkId == -1) {
                            //add
                            insertRemarkSQLStatement.bindString(2, item.getGuId());
                            if (item.isMyFavorate()){
                                insertRemarkSQLStatement.bindString(1, "My Favorites");
                                insertRemarkSQLStatement.bindString(3, "My Favorites");
                            }else {
                                insertRemarkSQLStatement.bindString(1, item.getPlaylistName());
                                insertRemarkSQLStatement.bindString(3, "");
                            }
                            insertRemarkSQLStatement.bindLong(4, 0);
                            insertRemarkSQLStatement.bindString(5, "");
                            insertRemarkSQLStatement.bindString(6, TextUtils.isEmpty(item.getThumb())?"":item.getThumb());
                            insertRemarkSQLStatement.bindString(7, userId);
                            insertRemarkSQLStatement.executeInsert();
                        } else {
                            updateRemarkByRemoteId(remarkId, item.getGuId(), item.isMyFavorate()?"My Favorites":item.getPlaylistName(), userId, item.isMyFavorate()?"My Favorites":"");
                        }
                    }
                    // If any item throws, this is never reached, and endTransaction rolls back the
                    // whole list.
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The inTransaction check covers a failure in compileStatement, which happens
                    // before beginTransaction.
                    if (mDb != null && mDb.inTransaction()) {
                        mDb.endTransaction();
                    }
                    L.e("同步歌单耗时","耗时" + (System.currentTimeMillis() - start) + "毫秒");
                }
            }
        });
    }

    public void multiAddToRemarkListItem(List list){
        if (list == null) return;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    SQLiteStatement insertLibraryMusicSQLStatement = mDb.compileStatement(
                            "INSERT INTO library(showname,sourceUrl,medialocation,state,createDate,modifyDate,mediaSource,coverUrl,videoUrl,duration,relativepath,remoteMusicId) "
                                    + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)");
                    SQLiteStatement insertPlaylistSQLStatement = mDb.compileStatement(
                            "INSERT INTO remark_playlist(fileId,remoteId,remarkId) "
                                    + "VALUES(?,?,?)");
                    mDb.beginTransaction();
                    for (int i = 0; i < list.size(); i++) {
                        MusicBean item = (MusicBean) list.get(i);
                        int fileId = getNormalFileIdBySourceUrl(item.getMusicSourceUrl().substring(item.getMusicSourceUrl().lastIndexOf("/"),item.getMusicSourceUrl().length()),"" + item.getMusicId(), true);
                        if (fileId==-1){
                            fileId = getNormalFileIdBySourceUrl(item.getMusicSourceUrl().substring(item.getMusicSourceUrl().lastIndexOf("/"),item.getMusicSourceUrl().length()), "" + item.getMusicId(),false);
                        }
                        if (fileId==-1){
                            fileId = getFileIdBySourceUrl(item.getMusicSourceUrl().substring(item.getMusicSourceUrl().lastIndexOf("/"),item.getMusicSourceUrl().length()));
                        }
                        // This tests <= 0, not == -1, so an id of 0 from the lookups also leads to
                        // an insert.
                        if (fileId <= 0) {
                            //add
                            insertLibraryMusicSQLStatement.bindString(1,item.getMusicTitle());
                            insertLibraryMusicSQLStatement.bindString(2,"");
                            insertLibraryMusicSQLStatement.bindLong(3,4L);
                            insertLibraryMusicSQLStatement.bindLong(4,1);
                            insertLibraryMusicSQLStatement.bindString(5,StringUtil.getFormatTime(System.currentTimeMillis(),"yyyy.MM.dd HH:mm"));
                            insertLibraryMusicSQLStatement.bindString(6,StringUtil.getFormatTime(System.currentTimeMillis(),"yyyy.MM.dd HH:mm"));
                            insertLibraryMusicSQLStatement.bindString(7,item.getMusicSourceUrl());
                            insertLibraryMusicSQLStatement.bindString(8,item.getMusicImageUrl());
                            insertLibraryMusicSQLStatement.bindString(9,"");
                            insertLibraryMusicSQLStatement.bindString(10,TextUtils.isEmpty(item.getMusicDuration())?"":item.getMusicDuration());
                            insertLibraryMusicSQLStatement.bindString(11,"");
                            insertLibraryMusicSQLStatement.bindString(12,item.getMusicId()<0?"":"" + item.getMusicId());
                            // The new row id from executeInsert is cast to int and is then used as
                            // fileId for the remark_playlist link below.
                            fileId = (int)insertLibraryMusicSQLStatement.executeInsert();
                            L.e("fileId",""+fileId);
                        }else {
                            //may update
                            updateLibraryRemoteMusicId(fileId,""+item.getMusicId());
                        }
                        int remarkId = getRemarkByRemoteId(item.getPlaylistId());
                        // This runs before the three lookups, so they don't find the entry it
                        // removes. The lookups fall back from the (playlistMusicId, musicId) pair,
                        // to playlistMusicId alone, to (fileId, remarkId).
                        removeFromRemarkListItem(item.getMusicSourceUrl(),remarkId);
                        int musicId = getRemarkItemByRemote(""+item.getPlaylistMusicId(),""+item.getMusicId());
                        if (musicId==-1){
                            musicId = getRemarkItemByRemote(""+item.getPlaylistMusicId());
                        }
                        if (musicId==-1){
                            musicId = getRemarkItemId(fileId, remarkId);
                        }
                        if (musicId == -1){
                            insertPlaylistSQLStatement.bindLong(1,fileId);
                            insertPlaylistSQLStatement.bindString(2,""+item.getPlaylistMusicId());
                            insertPlaylistSQLStatement.bindLong(3,remarkId);
                            insertPlaylistSQLStatement.executeInsert();
                        }else {
                            //may update
                            updateRemarkItem(musicId, ""+item.getPlaylistMusicId(),remarkId,fileId);
                        }
                    }
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mDb != null && mDb.inTransaction()) {
                        mDb.endTransaction();
                    }
                    L.e("同步歌曲数据","耗时" + (System.currentTimeMillis() - start) + "毫秒");
                    // This runs in finally, so it fires even when the batch failed and was rolled
                    // back.
                    initRemoteItemIdNotify();
                }
            }
        });
    }

    public void multiAddToRemarkListItem2(final List<MusicBean> list,final String userId){
        if (list == null) return;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    SQLiteStatement insertPlaylistSQLStatement = mDb.compileStatement(
                            "INSERT INTO remark_playlist(fileId,remoteId,remarkId) "
                                    + "VALUES(?,?,?)");
                    // These two calls run before beginTransaction, so anything they write is not
                    // rolled back with the inserts. The loop reads getFileId and getRemarkId from
                    // each bean.
                    setMusicBeanFileId(list);
                    setMusicRemarkId(list,userId);
                    mDb.beginTransaction();
                    // This loop always inserts and never checks for an existing remark_playlist
                    // row.
                    for (int i = 0; i < list.size(); i++) {
                        MusicBean item = list.get(i);
                        insertPlaylistSQLStatement.bindLong(1,item.getFileId());
                        insertPlaylistSQLStatement.bindString(2,""+item.getPlaylistMusicId());
                        insertPlaylistSQLStatement.bindLong(3,item.getRemarkId());
                        insertPlaylistSQLStatement.executeInsert();
                    }
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mDb != null && mDb.inTransaction()) {
                        mDb.endTransaction();
                    }
                    L.e("同步歌曲数据","耗时" + (System.currentTimeMillis() - start) + "毫秒");
                    initRemoteItemIdNotify();
                }
            }
        });
    }


    public void playAllLibraryMusic(final List<LibraryFileItem> list, int toListType, final PlaylistListener listener){
        if (list == null) return;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    SQLiteStatement insertSQLStatement = mDb.compileStatement(
                            "INSERT INTO playlist(fileId,type,date) VALUES(?,?,?)");
                    mDb.beginTransaction();
                    for (int i = 0; i < list.size(); i++) {
                        LibraryFileItem item = (LibraryFileItem) list.get(i);
                        // Only files that exist on disk and are not already in the playlist are
                        // added. The date is taken per row.
                        if (FileUtils.exists(item.getFileAbsolutePath())) {
                            if (getPlaylistIdByFileId(item.getId()) < 0) {
                                insertSQLStatement.bindLong(1, item.getId());
                                insertSQLStatement.bindLong(2, toListType);
                                insertSQLStatement.bindLong(3, System.currentTimeMillis());
                                insertSQLStatement.executeInsert();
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
                    L.e("插入歌单","耗时" + (System.currentTimeMillis() - start) + "毫秒");
                    // The listener gets the reread playlist even when the insert failed. It is
                    // called on the pool thread, not the caller's thread.
                    ArrayList<PlaylistItem> playlist = getAllPlaylist2(1, "");
                    if (listener != null){
                        listener.onPlayAll(playlist);
                    }
                }
            }
        });
    }

    public void playAllPlaylist(final List<BaseMultiEntity> list, int toListType, final PlaylistListener listener){
        if (list == null) return;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    SQLiteStatement insertSQLStatement = mDb.compileStatement(
                            "INSERT INTO playlist(fileId,type,date) VALUES(?,?,?)");
                    mDb.beginTransaction();
                    for (int i = 0; i < list.size(); i++) {
                        // Entries that are not RemarkItem are skipped, so a mixed list can be
                        // passed as is.
                        if (!(list.get(i) instanceof RemarkItem)) continue;
                        RemarkItem item = (RemarkItem) list.get(i);
                        if (getPlaylistIdByFileId(item.getFileId()) < 0) {
                            insertSQLStatement.bindLong(1, item.getFileId());
                            insertSQLStatement.bindLong(2, toListType);
                            insertSQLStatement.bindLong(3, System.currentTimeMillis());
                            insertSQLStatement.executeInsert();
                        }
                    }
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mDb != null && mDb.inTransaction()) {
                        mDb.endTransaction();
                    }
                    L.e("插入歌单","耗时" + (System.currentTimeMillis() - start) + "毫秒");
                    ArrayList<PlaylistItem> playlist = getAllPlaylist2(1, "");
                    if (listener != null){
                        listener.onPlayAll(playlist);
                    }
                }
            }
        });
    }

}
