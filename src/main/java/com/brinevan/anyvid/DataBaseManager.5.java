package com.brinevan.anyvid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataBaseManager {
    private SQLiteDatabase mDb;

    /**
     * This is a plain holder that each query fills only in part, and unselected fields keep 0 or
     * null. Because it is an inner class, an instance needs an enclosing DataBaseManager.
     */
    public class LibraryItem {
        public int mFileId;
        public String mShowname;
        public long mFilesize;
        public String mSourceUrl;
        public String mFormat;
        public String mPath;
        public String mRp;
        public String mRelativePath;
        public int mLocation;
        public String mLocationDir;
        public String mCreateDate;
        public String mModifyDate;
        public String mMediaSourceUrl;
        public String mCover;
        public String mVideoUrl;
        public String mDuration;
        public int mState;
        public String mRemoteMusicId;
        public String meta;
        public int mBit;
        public String mCheckedType;
        public String mCheckedQuality;
        public String mQuality;
        public String mVideoQuality;
        public long mTimeStamp;
        public int mLive;

    }
    /**
     * Only rows whose library entry and location both exist are returned, because getPlaylistItem
     * builds this from inner joins.
     */
    public class PlaylistItem {
        public int mPlaylistId;
        public int mFileId;
        public String mShowname;
        public String mRelativepath;
        public String mSourceUrl;
        public String mMediaUrl;
        public String mVideoUrl;
        public String mCoverUrl;
        public int mType;
        public int mMediaLocation;
        public int mLocationId;
        public String mDuration;
        public String mFormat;
        public int mState;
        public long mDate;
        public int mLive;
        public String getAbsolutePath(){
            // A leading separator means the joined path is already absolute and is returned as is.
            // Otherwise the save directory is prepended with nothing inserted between them. An
            // empty path throws StringIndexOutOfBoundsException and a null path throws
            // NullPointerException.
            if (mRelativepath.charAt(0) == File.separatorChar) {
                return mRelativepath;
            }
            return LibraryFileItem.getLocalSaveDir()+mRelativepath;
        }
    }
    public LibraryItem getLibraryItemBySourceUrlAndQuality(String sourceUrl, String quality, boolean isNormal) {
        LibraryItem libraryItem = null;
        // quality must not be null, because endsWith runs before the isEmpty check below. An empty
        // quality is allowed and adds no quality filter. The suffix chooses both the location and
        // the compared column: "320k" filters on quality and "720p" filters on videoQuality.
        boolean isAudioQuality = quality.endsWith("k");
        // When isNormal is true the location is always 0, whatever the suffix. Otherwise "k" maps
        // to 1, "p" maps to 2 and anything else maps to 0. For example, "320k" with isNormal false
        // gives "medialocation = 1 and quality = '320k'". Only these fixed literals are spliced
        // into the SQL.
        String location = "= 0";
        if (!isNormal) {
            if (isAudioQuality) {
                location = "= 1";
            } else if (quality.endsWith("p")) {
                location = "= 2";
            } else {
                location = "= 0";
            }
        }
        String sql = "select fileId, showname, fliesize, sourceUrl, format, createDate, modifyDate, mediaSource, path || relativepath as relativepath, medialocation,coverUrl,videoUrl,duration,remoteMusicId,quality,videoQuality from library INNER JOIN location on library.locationId = location.id where mediaSource like ? and state=1 and medialocation "+ location + " order by fileId desc";
        // The leading % makes this a suffix match on mediaSource. A % or _ inside sourceUrl also
        // acts as a wildcard.
        String[] args = new String[]{"%" + sourceUrl};
        if (TextUtils.isEmpty(quality)) {
            sql = "select fileId, showname, fliesize, sourceUrl, format, createDate, modifyDate, mediaSource, path || relativepath as relativepath, medialocation,coverUrl,videoUrl,duration,remoteMusicId,quality,videoQuality from library INNER JOIN location on library.locationId = location.id where mediaSource like ? and state=1 and medialocation "+ location + " order by fileId desc";
        }else if (quality.endsWith("p")) {
            sql = "select fileId, showname, fliesize, sourceUrl, format, createDate, modifyDate, mediaSource, path || relativepath as relativepath, medialocation,coverUrl,videoUrl,duration,remoteMusicId,quality,videoQuality from library INNER JOIN location on library.locationId = location.id where mediaSource like ? and state=1 and medialocation "+ location + " and videoQuality = ? order by fileId desc";
            args = new String[]{"%" + sourceUrl, quality};
        }else if (quality.endsWith("k")) {
            sql = "select fileId, showname, fliesize, sourceUrl, format, createDate, modifyDate, mediaSource, path || relativepath as relativepath, medialocation,coverUrl,videoUrl,duration,remoteMusicId,quality,videoQuality from library INNER JOIN location on library.locationId = location.id where mediaSource like ? and state=1 and medialocation "+ location + " and quality = ? order by fileId desc";
            args = new String[]{"%" + sourceUrl, quality};
        }

        L.e("getLibraryItemBySourceUrlAndQuality", quality +","+sql);
        Cursor cursor = mDb.rawQuery(sql, args);
        // Only the first row is read, so with fileId desc the highest fileId wins.
        if (cursor.moveToFirst()) {
            libraryItem = new LibraryItem();
            libraryItem.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
            libraryItem.mShowname = cursor.getString(cursor.getColumnIndex("showname"));
            libraryItem.mFilesize = cursor.getLong(cursor.getColumnIndex("fliesize"));
            libraryItem.mSourceUrl = cursor.getString(cursor.getColumnIndex("sourceUrl"));
            libraryItem.mFormat = cursor.getString(cursor.getColumnIndex("format"));
            libraryItem.mRelativePath = cursor.getString(cursor.getColumnIndex("relativepath"));
            libraryItem.mLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
            libraryItem.mCreateDate = cursor.getString(cursor.getColumnIndex("createDate"));
            libraryItem.mModifyDate = cursor.getString(cursor.getColumnIndex("modifyDate"));
            libraryItem.mMediaSourceUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
            libraryItem.mCover = cursor.getString(cursor.getColumnIndex("coverUrl"));
            libraryItem.mDuration = cursor.getString(cursor.getColumnIndex("duration"));
            libraryItem.mVideoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
            libraryItem.mRemoteMusicId = cursor.getString(cursor.getColumnIndex("remoteMusicId"));
            libraryItem.mQuality = cursor.getString(cursor.getColumnIndex("quality"));
            libraryItem.mVideoQuality = cursor.getString(cursor.getColumnIndex("videoQuality"));
        }
        cursor.close();
        return libraryItem;
    }

    public String getLocation(int id) {
        String path = null;

        // %d lets only an integer reach the SQL text. This returns null when the id has no row.
        Cursor c = mDb.rawQuery(String.format("select path from location where id = %d", id), null);
        if (c.moveToFirst()) {
            path = c.getString(c.getColumnIndex("path"));
        }
        c.close();
        return path;
    }

    /**
     * This returns -1 when no location row has this path. A null path is bound as the text "null",
     * not as SQL NULL.
     */
    public int getLocationId(String path) {
        int id = -1;
        Cursor c = mDb.rawQuery("select id from location where path = ?", new String[]{String.valueOf(path)});
        if (c.moveToFirst()) {
            id = c.getInt(c.getColumnIndex("id"));
        }
        c.close();
        return id;
    }

    /**
     * This keeps only remarks whose user id is null or empty, in the order getAllRemarks returns
     * them.
     */
    public ArrayList<Remark> getLogoutRemark() {
        ArrayList<Remark> remarks = new ArrayList<>();
        ArrayList<Remark> allRemark = getAllRemarks();
        for (int i = 0; i < allRemark.size(); i++) {
            Remark remark = allRemark.get(i);
            if (TextUtils.isEmpty(remark.getUserId())) {
                remarks.add(remark);
            }
        }
        return remarks;
    }

    /**
     * This returns state 1 rows in locations 0, 1 and 4, newest timeStamp first. relativepath is
     * the location path joined with the library path. It is NULL in SQLite if either part is NULL.
     */
    public List<LibraryItem> getMusicAndPlaylist() {
        ArrayList<LibraryItem> musicAndPlaylists = new ArrayList<>();
        Cursor cursor = mDb.rawQuery("select fileId,mediaSource,remoteMusicId,medialocation,showname, path || relativepath as relativepath from library INNER JOIN location on library.locationId = location.id where medialocation in (0,1,4) and state = 1 order by timeStamp desc", null);
        if (cursor.moveToFirst()) {
            do {
                LibraryItem libraryItem = new LibraryItem();
                libraryItem.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
                libraryItem.mMediaSourceUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
                libraryItem.mRemoteMusicId = cursor.getString(cursor.getColumnIndex("remoteMusicId"));
                libraryItem.mLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
                libraryItem.mShowname = cursor.getString(cursor.getColumnIndex("showname"));
                libraryItem.mRelativePath = cursor.getString(cursor.getColumnIndex("relativepath"));
                musicAndPlaylists.add(libraryItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return musicAndPlaylists;
    }

    /**
     * Unlike getMusicAndPlaylist, this has no state filter and covers only locations 1 and 4.
     */
    public List<LibraryItem> getMusicAndPlaylist2() {
        ArrayList<LibraryItem> musicAndPlaylists = new ArrayList<>();
        Cursor cursor = mDb.rawQuery("select fileId,mediaSource,remoteMusicId,medialocation,showname, path || relativepath as relativepath from library INNER JOIN location on library.locationId = location.id where medialocation in (1,4)  order by timeStamp desc", null);
        if (cursor.moveToFirst()) {
            do {
                LibraryItem libraryItem = new LibraryItem();
                libraryItem.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
                libraryItem.mMediaSourceUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
                libraryItem.mRemoteMusicId = cursor.getString(cursor.getColumnIndex("remoteMusicId"));
                libraryItem.mLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
                libraryItem.mShowname = cursor.getString(cursor.getColumnIndex("showname"));
                libraryItem.mRelativePath = cursor.getString(cursor.getColumnIndex("relativepath"));
                musicAndPlaylists.add(libraryItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return musicAndPlaylists;
    }

    /**
     * This uses a contains match, with % on both sides, instead of the suffix match used
     * elsewhere. relativepath here is the raw library column and is not joined with the location
     * path. The row order is unspecified.
     */
    public List<LibraryItem> getMusicAndPlaylistBySourceUrl(String sourceUrl) {
        ArrayList<LibraryItem> musicAndPlaylists = new ArrayList<>();
        String sql = "select fileId,mediaSource,remoteMusicId,medialocation,relativepath from library INNER JOIN location on library.locationId = location.id where state = 1 and medialocation in (1,4) and mediaSource like ?";
        Cursor cursor = mDb.rawQuery(sql, new String[]{"%" + sourceUrl + "%"});
        if (cursor.moveToFirst()) {
            do {
                LibraryItem libraryItem = new LibraryItem();
                libraryItem.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
                libraryItem.mMediaSourceUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
                libraryItem.mRemoteMusicId = cursor.getString(cursor.getColumnIndex("remoteMusicId"));
                libraryItem.mLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
                libraryItem.mRelativePath = cursor.getString(cursor.getColumnIndex("relativepath"));
                musicAndPlaylists.add(libraryItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return musicAndPlaylists;
    }
    /**
     * isNormal selects location 1, otherwise 4. When several rows contain sourceUrl, the newest
     * timeStamp wins. This returns null when nothing matches.
     */
    public LibraryItem getMusicBySourceUrl(String sourceUrl, boolean isNormal) {
        LibraryItem libraryItem = null;
        String sql = "select fileId,mediaSource,medialocation,relativepath,meta from library INNER JOIN location on library.locationId = location.id where state = 1 and medialocation = "+(isNormal?"1":"4")+" and mediaSource like ? order by timeStamp desc";
        Cursor cursor = mDb.rawQuery(sql, new String[]{"%" + sourceUrl + "%"});
        if (cursor.moveToFirst()) {
            libraryItem = new LibraryItem();
                libraryItem.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
                libraryItem.mMediaSourceUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
                libraryItem.mLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
                libraryItem.mRelativePath = cursor.getString(cursor.getColumnIndex("relativepath"));
                libraryItem.meta = cursor.getString(cursor.getColumnIndex("meta"));
        }
        cursor.close();
        return libraryItem;
    }

    public Remark getMyFavorateRemark(String userId) {
        Remark remark = null;
        try {
            // With no user id, this matches rows whose userId is null or exactly empty. like ''
            // matches only the empty string.
            String sql = TextUtils.isEmpty(userId)
                    ? "select id,remoteRemarkId,title,type from remark where remark.tag = 'My Favorites' and (userId is null or userId like '')"
                    : "select id,remoteRemarkId,title,type from remark where remark.tag = 'My Favorites' and userId = ?";
            String[] args = TextUtils.isEmpty(userId) ? null : new String[]{userId};
            Cursor cursor = mDb.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                remark = new Remark();
                remark.setRemarkId(cursor.getInt(cursor.getColumnIndex("id")));
                remark.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                remark.setType(cursor.getInt(cursor.getColumnIndex("type")));
                remark.setRemoteId(cursor.getString(cursor.getColumnIndex("remoteRemarkId")));
                L.e("getMyFavorateRemark", GsonUtils.jsonToString(remark));

            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return remark;
    }

    /**
     * Despite the name, this writes musicId into remoteMusicId and returns the number of rows
     * changed, not a file id. It returns 0 when no step matched. The looser steps can update
     * several rows at once.
     */
    public long getNormalFileId(String sourceUrl, String musicId) {
        String sourcePattern = "%" + sourceUrl;
        mDb.compileStatement("update library set remoteMusicId = ? where state = 1 and medialocation = 1 and mediaSource like ? and remoteMusicId like ?");
        mDb.compileStatement("update library set remoteMusicId = ? where state = 1 and medialocation = 1 and mediaSource like ?");
        mDb.compileStatement("update library set remoteMusicId = ? where state = 1 and medialocation = 4 and mediaSource like ? and remoteMusicId like ?");
        mDb.compileStatement("update library set remoteMusicId = ? where state = 1 and medialocation = 4 and mediaSource like ?");

        // Try location 1 with a matching id, then any location 1 row, then the same for location 4
        ContentValues values = new ContentValues();
        values.put("remoteMusicId", musicId);
        // musicId goes through like, so % or _ in it act as wildcards. A null musicId is bound as
        // the text "null".
        long result = mDb.update("library", values, "state = 1 and medialocation = 1 and mediaSource like ? and remoteMusicId like ?", new String[]{sourcePattern, String.valueOf(musicId)});
        if (result<=0){
            ContentValues values1 = new ContentValues();
            values1.put("remoteMusicId", musicId);
            result = mDb.update("library", values1, "state = 1 and medialocation = 1 and mediaSource like ?", new String[]{sourcePattern});
        }
        if (result<=0){
            ContentValues values2 = new ContentValues();
            values2.put("remoteMusicId", musicId);
            result = mDb.update("library", values2, "state = 1 and medialocation = 4 and mediaSource like ? and remoteMusicId like ?", new String[]{sourcePattern, String.valueOf(musicId)});
        }
        if (result<=0){
            ContentValues values3 = new ContentValues();
            values3.put("remoteMusicId", musicId);
            result = mDb.update("library", values3, "state = 1 and medialocation = 4 and mediaSource like ?", new String[]{sourcePattern});
        }
        L.e("getNormalFileId", sourceUrl+"\t"+result);


        return result;
    }

    /**
     * fileId is spliced as an int. This returns that same id only when it is a state 1, location 1
     * row whose mediaSource ends with sourceUrl, and -1 otherwise.
     */
    public int getNormalFileIdBySourceUrl(String sourceUrl, int fileId) {
        int fileId1 = -1;
        String sql = "select fileId from library where fileId = "+fileId+" and state = 1 and medialocation = 1 and mediaSource like ?";
        Cursor cursor = mDb.rawQuery(sql, new String[]{"%" + sourceUrl});
        if (cursor.moveToFirst()) {
            fileId1 = cursor.getInt(cursor.getColumnIndex("fileId"));
        }
        cursor.close();
        return fileId1;
    }

    /**
     * b adds the remoteMusicId filter. This returns -1 when no row matches and an arbitrary match
     * when several do.
     */
    public int getNormalFileIdBySourceUrl(String sourceUrl, String musicId, boolean b) {
        int fileId = -1;
        String sql = b ? "select fileId from library where state = 1 and medialocation = 1 and mediaSource like ? and remoteMusicId like ?" : "select fileId from library where state = 1 and medialocation = 1 and mediaSource like ?";
        String[] args = b ? new String[]{"%" + sourceUrl, String.valueOf(musicId)} : new String[]{"%" + sourceUrl};
        Cursor cursor = mDb.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
        }
        cursor.close();
        return fileId;
    }
    /**
     * Unlike getNormalFileId, this only reads. It follows the same four-step order and returns -1
     * when every step finds nothing.
     */
    public int getNormalFileIdBySourceUrl2(String sourceUrl, String musicId) {
        int fileId = -1;
        String sourcePattern = "%" + sourceUrl;
        String sql = "select fileId from library where state = 1 and medialocation = 1 and mediaSource like ? and remoteMusicId like ?";
        Cursor cursor = mDb.rawQuery(sql, new String[]{sourcePattern, String.valueOf(musicId)});
        // There is no order by here, so when several rows match, SQLite decides which fileId comes
        // back.
        if (cursor.moveToFirst()) {
            fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
        }
        // Fall back to looser matches, location 1 before location 4
        if (fileId==-1) {
            // The previous cursor is closed before it is replaced. The close at the end covers
            // only the last query run.
            cursor.close();
            sql = "select fileId from library where state = 1 and medialocation = 1 and mediaSource like ?";
            cursor = mDb.rawQuery(sql, new String[]{sourcePattern});
            if (cursor.moveToFirst()) {
                fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
            }
        }
        if (fileId==-1){
            cursor.close();
            sql = "select fileId from library where state = 1 and medialocation = 4 and mediaSource like ? and remoteMusicId like ?";
            cursor = mDb.rawQuery(sql, new String[]{sourcePattern, String.valueOf(musicId)});
            if (cursor.moveToFirst()) {
                fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
            }
        }
        if (fileId==-1) {
            cursor.close();
            sql = "select fileId from library where state = 1 and medialocation = 4 and mediaSource like ?";
            cursor = mDb.rawQuery(sql, new String[]{sourcePattern});
            if (cursor.moveToFirst()) {
                fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
            }
        }
        // This logs the last query tried, not necessarily the one that matched.
        L.e("getNormalFileIdBySourceUrl2", sql+"\t"+fileId);
        cursor.close();
        return fileId;
    }
    /**
     * playlistId is spliced as an int. The inner joins drop entries whose library or location row
     * is missing, and in that case this returns null.
     */
    public PlaylistItem getPlaylistItem(int playlistId) {
        PlaylistItem playlistItem = null;
        String sql = "select pl.id as Id, pl.fileId as fileId, pl.date as date, pl.type as type, " +
               "lib.showname as showname, lib.sourceUrl as sourceUrl, lib.videoUrl as videoUrl," +
                "lib.coverUrl as coverUrl, lib.duration as duration,lib.state as state, lib.mediaSource as mediaSource," +
                "lib.medialocation as medialocation,lib.format as format,lib.live as live, ld.path || lib.relativepath as relativepath " +
                "from playlist pl  INNER JOIN library lib on lib.fileId = pl.fileId  INNER JOIN location ld on lib.locationId = ld.id " +
                " where pl.id = " + String.valueOf(playlistId);

        Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            playlistItem = new PlaylistItem();
            // The alias "Id" is read back by that exact name.
            playlistItem.mPlaylistId = cursor.getInt(cursor.getColumnIndex("Id"));
            playlistItem.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
            playlistItem.mShowname = cursor.getString(cursor.getColumnIndex("showname"));
            playlistItem.mRelativepath = cursor.getString(cursor.getColumnIndex("relativepath"));
            playlistItem.mSourceUrl = cursor.getString(cursor.getColumnIndex("sourceUrl"));
            playlistItem.mMediaUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
            playlistItem.mVideoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
            playlistItem.mCoverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
            playlistItem.mDuration = cursor.getString(cursor.getColumnIndex("duration"));
            playlistItem.mType = cursor.getInt(cursor.getColumnIndex("type"));
            playlistItem.mMediaLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
            playlistItem.mState = cursor.getInt(cursor.getColumnIndex("state"));
            playlistItem.mDuration = cursor.getString(cursor.getColumnIndex("duration"));
            playlistItem.mFormat = cursor.getString(cursor.getColumnIndex("format"));
            playlistItem.mDate = cursor.getLong(cursor.getColumnIndex("date"));
            playlistItem.mLive = cursor.getInt(cursor.getColumnIndex("live"));
            L.e("getPlaylistItem", GsonUtils.jsonToString(playlistItem));

        }
        cursor.close();
        return playlistItem;
    }


    /**
     * size is spliced into the LIMIT clause, and a negative value means no limit in SQLite.
     * Without order by, the history rows come back in no defined order.
     */
    public ArrayList<RemarkItem> getRecentMusic(int start, int size) {
        ArrayList<RemarkItem> remarkItems = new ArrayList<>();
        String sql = "select pl.id as Id, pl.fileId as fileId, lib.showname as showname, " +
                "lib.fliesize as fliesize, lib.sourceUrl as sourceUrl,lib.format as format, " +
                "lib.createDate as createDate, lib.modifyDate as modifyDate, " +
                "lib.medialocation as medialocation, lib.duration as duration, " +
                "lib.coverUrl as coverUrl, lib.mediaSource as mediaSource, lib.videoUrl as videoUrl,  " +
                "ld.path || lib.relativepath as relativepath from play_history pl  INNER JOIN library lib on lib.fileId = pl.fileId  INNER JOIN location ld on lib.locationId = ld.id  " +
                "limit " + size;

        Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                RemarkItem remarkItem = new RemarkItem();
                // Id is the play_history row id, not the library fileId.
                remarkItem.mId = cursor.getInt(cursor.getColumnIndex("Id"));
                remarkItem.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
                remarkItem.mShowname = cursor.getString(cursor.getColumnIndex("showname"));
                remarkItem.mFilesize = cursor.getLong(cursor.getColumnIndex("fliesize"));
                remarkItem.mSourceUrl = cursor.getString(cursor.getColumnIndex("sourceUrl"));
                remarkItem.mFormat = cursor.getString(cursor.getColumnIndex("format"));
                remarkItem.mRelativePath = cursor.getString(cursor.getColumnIndex("relativepath"));
                remarkItem.mLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
                remarkItem.mCreateDate = cursor.getString(cursor.getColumnIndex("createDate"));
                remarkItem.mModifyDate = cursor.getString(cursor.getColumnIndex("modifyDate"));
                remarkItem.mMediaSourceUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
                remarkItem.mVideoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
                remarkItem.mDuration = cursor.getString(cursor.getColumnIndex("duration"));
                remarkItem.mCover = cursor.getString(cursor.getColumnIndex("coverUrl"));
                remarkItems.add(remarkItem);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return remarkItems;
    }


}
