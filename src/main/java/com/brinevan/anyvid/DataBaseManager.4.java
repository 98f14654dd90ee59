package com.brinevan.anyvid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.brinevan.anyvid.entity.BrowserItem;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brinevan.filemanager.utils.FileUtils;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Query helpers over the app's SQLite tables. mDb must be open before any call. Each shown method
 * only reads, and closes its cursor before returning normally.
 */
public class DataBaseManager  {
	private SQLiteDatabase mDb;

	/**
	 * Returns playlist entries of the given type with their library data. An empty or null
	 * mediaSource returns every entry of that type.
	 */
	public ArrayList<PlaylistItem> getAllPlaylist2(int type,String mediaSource){
		ArrayList<PlaylistItem> list = new ArrayList<>();
		Cursor cursor = null;
		String sql;
		String[] args = null;
		if(TextUtils.isEmpty(mediaSource)){
			// relativepath is location.path joined with library.relativepath. The inner joins
			// leave out playlist rows whose file or location row does not exist. Rows come back
			// oldest date first.
			sql = "select pl.id as Id, pl.fileId as fileId, pl.date as date, " +
					"lib.showname as showname, lib.sourceUrl as sourceUrl, lib.mediaSource as mediaSource, lib.medialocation as medialocation," +
					"lib.state as state, " +
					"lib.videoUrl as videoUrl, lib.coverUrl as coverUrl, lib.duration as duration," +
					"lib.format as format, " +
					" ld.path || lib.relativepath as relativepath from playlist pl " +
					" INNER JOIN library lib on lib.fileId = pl.fileId " +
					" INNER JOIN location ld on lib.locationId = ld.id " +
					" where pl.type = " + String.valueOf(type)+" order by pl.date asc";
		} else {
			sql = "select pl.id as Id, pl.fileId as fileId, pl.date as date, " +
					"lib.showname as showname, lib.sourceUrl as sourceUrl, lib.mediaSource as mediaSource, lib.medialocation as medialocation," +
					"lib.state as state, " +
					"lib.videoUrl as videoUrl, lib.coverUrl as coverUrl, lib.duration as duration," +
					"lib.format as format, " +
					" ld.path || lib.relativepath as relativepath from playlist pl " +
					" INNER JOIN library lib on lib.fileId = pl.fileId " +
					" INNER JOIN location ld on lib.locationId = ld.id " +
					" where pl.type = " + String.valueOf(type)+
					" and lib.mediaSource like ? order by pl.date asc";
			// The argument is wrapped in wildcards, so "abc" becomes "%abc%" and matches any
			// mediaSource that contains it. Any % or _ inside mediaSource also acts as a wildcard.
			args = new String[]{"%" + mediaSource + "%"};
		}

		cursor = mDb.rawQuery(sql, args);

		if (cursor.moveToFirst()){
			do {
				PlaylistItem item = new PlaylistItem();

				// Each lookup uses an alias from the select list. If an alias is renamed without
				// changing its lookup, getColumnIndex returns -1 and the read fails.
				item.mPlaylistId = cursor.getInt(cursor.getColumnIndex("Id"));
				item.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
				item.mShowname = cursor.getString(cursor.getColumnIndex("showname"));
				item.mRelativepath = cursor.getString(cursor.getColumnIndex("relativepath"));
				item.mSourceUrl   = cursor.getString(cursor.getColumnIndex("sourceUrl"));
				item.mMediaUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
				item.mVideoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
				item.mCoverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
				item.mDuration = cursor.getString(cursor.getColumnIndex("duration"));
				item.mFormat   = cursor.getString(cursor.getColumnIndex("format"));
				item.mMediaLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
				item.mState = cursor.getInt(cursor.getColumnIndex("state"));
				item.mDuration = cursor.getString(cursor.getColumnIndex("duration"));
				item.mDate      = cursor.getLong(cursor.getColumnIndex("date"));
				item.mType = type;
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}
	public List<RemarkItem> getAllRemarkItems(){
		// Each result row needs its library file, its remark and the file's location to exist. A
		// remark_playlist row missing any of them is left out.
		Cursor cursor = mDb.rawQuery("select rpl.id as Id, rpl.fileId as fileId, rpl.remarkId as remarkId, rpl.remoteId as remoteId, " +
				"lib.showname as showname, lib.fliesize as fliesize, lib.sourceUrl as sourceUrl," +
				"lib.format as format, " +
				"lib.createDate as createDate, lib.modifyDate as modifyDate, " +
				"lib.medialocation as medialocation, " +
				"lib.duration as duration, lib.coverUrl as coverUrl, lib.mediaSource as mediaSource, " +
				"lib.videoUrl as videoUrl, " +
				" ld.path || lib.relativepath as relativepath, rk.remoteRemarkId as remoteRemarkId, " +
				" rk.userId as userId" +
				" from remark_playlist rpl" +
				" INNER JOIN library lib on lib.fileId = rpl.fileId " +
				" INNER JOIN remark rk on rk.id = rpl.remarkId"+
				" INNER JOIN location ld on lib.locationId = ld.id " , null);

		List<RemarkItem> remarkItems = new ArrayList<>();

		if (cursor.moveToFirst()){

			do {
				RemarkItem item = new RemarkItem();
				item.setId(cursor.getInt(cursor.getColumnIndex("Id")));
				item.setRemarkId(cursor.getInt(cursor.getColumnIndex("remarkId")));
				item.setFileId(cursor.getInt(cursor.getColumnIndex("fileId")));
				item.setShowname(StringUtil.sqliteEscape(cursor.getString(cursor.getColumnIndex("showname"))));
				item.setFilesize(cursor.getLong(cursor.getColumnIndex("fliesize")));
				item.setSourceUrl(cursor.getString(cursor.getColumnIndex("sourceUrl")));
				item.setFormat(cursor.getString(cursor.getColumnIndex("format")));
				item.setRelativePath(cursor.getString(cursor.getColumnIndex("relativepath")));
				item.setLocation(cursor.getInt(cursor.getColumnIndex("medialocation")));
				item.setCreateDate(cursor.getString(cursor.getColumnIndex("createDate")));
				item.setModifyDate(cursor.getString(cursor.getColumnIndex("modifyDate")));
				item.setMediaSourceUrl(cursor.getString(cursor.getColumnIndex("mediaSource")));
				item.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
				item.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
				item.setCover(cursor.getString(cursor.getColumnIndex("coverUrl")));
				item.setRemoteId(cursor.getString(cursor.getColumnIndex("remoteId")));
				item.setRemoteRemarkId(cursor.getString(cursor.getColumnIndex("remoteRemarkId")));
				item.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				remarkItems.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return remarkItems;
	}

	public ArrayList<Remark> getAllRemarks() {
		ArrayList<Remark> list = new ArrayList<>();

		Cursor cursor = mDb.rawQuery("select id,title,tag,count,type,coverUrl,remoteRemarkId," +
				"userId from remark ORDER BY id "
				+ "asc", null);

		if (cursor.moveToFirst()){
			do {
				Remark item = new Remark();

				item.setRemarkId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setCount(cursor.getInt(cursor.getColumnIndex("count")));
				item.setType(cursor.getInt(cursor.getColumnIndex("type")));
				item.setTitle(StringUtil.sqliteEscape(cursor.getString(cursor.getColumnIndex("title"))));
				item.setCover(cursor.getString(cursor.getColumnIndex("coverUrl")));
				item.setTag(cursor.getString(cursor.getColumnIndex("tag")));
				item.setRemoteId(cursor.getString(cursor.getColumnIndex("remoteRemarkId")));
				item.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}
	public ArrayList<Remark> getAllRemarks4User(String userId) {
		ArrayList<Remark> list = new ArrayList<>();

		// userId is compared with =, so remarks whose userId is NULL are never returned. Rows come
		// back in ascending id order.
		Cursor cursor = mDb.rawQuery("select id,title,tag,count,type,coverUrl,remoteRemarkId," +
				"userId from remark where userId = ? ORDER BY id "
				+ "asc", new String[]{userId});

		if (cursor.moveToFirst()){
			do {
				Remark item = new Remark();

				item.setRemarkId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setCount(cursor.getInt(cursor.getColumnIndex("count")));
				item.setType(cursor.getInt(cursor.getColumnIndex("type")));
				item.setTitle(StringUtil.sqliteEscape(cursor.getString(cursor.getColumnIndex("title"))));
				item.setCover(cursor.getString(cursor.getColumnIndex("coverUrl")));
				item.setTag(cursor.getString(cursor.getColumnIndex("tag")));
				item.setRemoteId(cursor.getString(cursor.getColumnIndex("remoteRemarkId")));
				item.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}
	public ArrayList<Remark> getAsynRemarks(){
		ArrayList<Remark> list = new ArrayList<>();

		Cursor cursor = mDb.rawQuery("select id,title,tag,count,type,coverUrl,remoteRemarkId," +
				"userId from remark where title not like 'Recently Played' and userId not like '' and remoteRemarkId is not null", null);

		if (cursor.moveToFirst()){
			do {
				Remark item = new Remark();

				item.setRemarkId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setCount(cursor.getInt(cursor.getColumnIndex("count")));
				item.setType(cursor.getInt(cursor.getColumnIndex("type")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				item.setCover(cursor.getString(cursor.getColumnIndex("coverUrl")));
				item.setTag(cursor.getString(cursor.getColumnIndex("tag")));
				item.setRemoteId(cursor.getString(cursor.getColumnIndex("remoteRemarkId")));
				item.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}

	private String mCurLocation = null;
	public String getBackUpLocation() {
		String localDir = mCurLocation;
		boolean storageTf = FileUtils.isStorageTf(LinkApplication.getApplication());
		if(!storageTf){
			String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
			String dataDirectory = Environment.getDataDirectory().getAbsolutePath();
			// This runs only when FileUtils.isStorageTf reports false. In that case a current
			// location outside both the external storage root and the data directory is replaced
			// by the folder from LocalFolderUpgrade; in every other case mCurLocation is returned
			// unchanged. mCurLocation must be set before this call, because startsWith is called
			// on it.
			if(!(localDir.startsWith(externalStorageDirectory)
					||localDir.startsWith(dataDirectory))){
				localDir = LocalFolderUpgrade.Instance().getLocalDir();
			}
		}
		return localDir;
	}


	public BrowserItem getBrowserItem(String mediaSource,int type) {
		Cursor cursor =
				mDb.rawQuery("select id,title,coverUrl,type,date,type" +
						" from browser where sourceUrl = ?"
						+ " and type = " + type + " order by date desc", new String[]{mediaSource});
		BrowserItem browserItem = null;
		if (cursor.moveToFirst()){
			browserItem = new BrowserItem();
			browserItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
			browserItem.setSourceUrl(mediaSource);
			browserItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			browserItem.setDate(cursor.getLong(cursor.getColumnIndex("date")));
			browserItem.setType(cursor.getInt(cursor.getColumnIndex("type")));
		}
		cursor.close();
		return browserItem;
	}

	public String getCurlocation() {
		L.e("getCurlocation",mCurLocation+",");
		return mCurLocation;
	}

	public int getDefalutFavorate() {
		int remarkId = -1;
		Cursor cursor = mDb.rawQuery("select id from remark where userId is null and tag like " +
				" 'My Favorites'", null);
		if(cursor.moveToFirst()){
			remarkId = cursor.getInt(cursor.getColumnIndex("id"));
		}
		// The favorites remark with a null userId is tried first. When there is none, the one with
		// an empty userId is used instead. The result stays -1 when neither exists. SQLite LIKE
		// without wildcards compares ASCII case-insensitively, so the tag match ignores ASCII
		// case.
		if(remarkId==-1){
			cursor.close();
			cursor = mDb.rawQuery("select id from remark where userId like '' and tag like " +
					" 'My Favorites'", null);
			if(cursor.moveToFirst()){
				remarkId = cursor.getInt(cursor.getColumnIndex("id"));
			}
		}
		cursor.close();
		return remarkId;
	}

	public int getFileIdBySourceUrl(String mediaSource){
		String sql = "select fileId from library where mediaSource like ?";
		// Only a leading wildcard is added, so this is an ends-with match. For example, "abc"
		// matches "xyzabc" but not "abcxyz". The result is the fileId of the first matching row,
		// or -1 when no row matches.
		Cursor cursor = mDb.rawQuery(sql, new String[]{"%" + mediaSource});
		int fileId = -1;
		if(cursor.moveToFirst()){
			fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
		}
		cursor.close();
		return  fileId;
	}

	public List<RemarkItem> getFromFavorate(String mediaSource,String userId) {
		  List<RemarkItem> remarkItemList = new ArrayList<RemarkItem>();
		try{
			Remark myFavorateRemark = getMyFavorateRemark(userId);
			// The remark id is inlined into the SQL, while mediaSource is an exact bound match
			// here, not a LIKE. Any exception, including one from looking up the favorites remark,
			// stops the loop. The list gathered so far is then returned.
			String sql = "select rpl.id,rpl.remoteId,rpl.fileId,lib.mediaSource from remark_playlist rpl inner join library " +
					"lib on lib.fileId = rpl.fileId " +
					"where rpl.remarkId = "+myFavorateRemark.getRemarkId()+" and lib.mediaSource = ?";
			L.e("getFromFavorate", sql);
			Cursor cursor = mDb.rawQuery(sql, new String[]{mediaSource});
			int fileId ;
			int playlistId = -1;
			String playlistIdRemote = null;
			if(cursor.moveToFirst()){
				do {
					playlistId = cursor.getInt(cursor.getColumnIndex("id"));
					playlistIdRemote = cursor.getString(cursor.getColumnIndex("remoteId"));
					fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
					// getLibraryItem returns null when the file or its location row is missing,
					// and that null is handed to LibraryItem2RemarkItem as it is.
					LibraryItem libraryItem = getLibraryItem(fileId);
					RemarkItem remarkItem = RemarkItem.LibraryItem2RemarkItem(playlistIdRemote,myFavorateRemark.getRemarkId(),
							myFavorateRemark.getRemoteId(),libraryItem);
					remarkItem.setRemoteId(playlistIdRemote);
					remarkItem.setId(playlistId);
					remarkItemList.add(remarkItem);
				}while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return remarkItemList;
	}


	public LibraryItem getLibraryItem(int fileId) {
		int dbFileId = fileId;
		LibraryItem libraryItem = null;
		Cursor cursor = mDb.rawQuery("select fileId, showname, fliesize, sourceUrl, format," +
				"duration, createDate, modifyDate, mediaSource, path || relativepath as relativepath, medialocation,coverUrl,videoUrl," +
				"duration,remoteMusicId,quality,videoQuality,state,bit,live from library INNER JOIN location on " +
				"library.locationId = location.id where fileId = "+String.valueOf(dbFileId), null);
		// This returns null when there is no matching library row or its location row is missing.
		// This read fills state, bit and live; getLibraryItemBySourceUrlAndQuality does not select
		// them, so on its items those fields stay 0.
		if (cursor.moveToFirst()){
			libraryItem = new LibraryItem();
			libraryItem.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
			libraryItem.mShowname = cursor.getString(cursor.getColumnIndex("showname"));
			libraryItem.mFilesize = cursor.getLong(cursor.getColumnIndex("fliesize"));
			libraryItem.mSourceUrl   = cursor.getString(cursor.getColumnIndex("sourceUrl"));
			libraryItem.mFormat   = cursor.getString(cursor.getColumnIndex("format"));
			libraryItem.mRelativePath = cursor.getString(cursor.getColumnIndex("relativepath"));
			libraryItem.mLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
			libraryItem.mCreateDate   = cursor.getString(cursor.getColumnIndex("createDate"));
			libraryItem.mModifyDate   = cursor.getString(cursor.getColumnIndex("modifyDate"));
			libraryItem.mMediaSourceUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
			libraryItem.mCover = cursor.getString(cursor.getColumnIndex("coverUrl"));
			libraryItem.mDuration = cursor.getString(cursor.getColumnIndex("duration"));
			libraryItem.mVideoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
			libraryItem.mRemoteMusicId = cursor.getString(cursor.getColumnIndex("remoteMusicId"));
			libraryItem.mQuality = cursor.getString(cursor.getColumnIndex("quality"));
			libraryItem.mVideoQuality = cursor.getString(cursor.getColumnIndex("videoQuality"));
			libraryItem.mState = cursor.getInt(cursor.getColumnIndex("state"));
			libraryItem.mBit = cursor.getInt(cursor.getColumnIndex("bit"));
			libraryItem.mLive = cursor.getInt(cursor.getColumnIndex("live"));
		}
		cursor.close();
		return libraryItem ;
	}
	public LibraryItem getLibraryItemBySourceUrlAndQuality(String sourceurl, String quality,int type,int location) {
		Cursor cursor = null;
		String sql = null;
		// type 1 matches on audio quality, type 3 on video quality
		if(type== 1){
			sql = "select fileId, showname, fliesize, sourceUrl, format, " +
					"createDate, modifyDate, mediaSource, path || relativepath as relativepath, medialocation," +
					"coverUrl,videoUrl,duration,remoteMusicId,quality,videoQuality from library INNER JOIN location on " +
					"library.locationId = location.id where mediaSource = ? and quality = ? " +
					"and medialocation = "+location +" and state = 1 order by fileId desc";
		} else if(type== 3) {
			sql = "select fileId, showname, fliesize, sourceUrl, format, " +
					"createDate, modifyDate, mediaSource, path || relativepath as relativepath, medialocation," +
					"coverUrl,videoUrl,duration,remoteMusicId,quality,videoQuality from library INNER JOIN location on " +
					"library.locationId = location.id where mediaSource = ? and videoQuality = ? " +
					"and medialocation = "+location +" and state = 1 order by fileId desc";
		}
		cursor = mDb.rawQuery(sql, new String[]{sourceurl, quality});
		LibraryItem libraryItem = null;
		// Only the first row is read, which is the highest fileId among rows with state = 1 in the
		// given medialocation.
		if (cursor.moveToFirst()){
			libraryItem = new LibraryItem();
			libraryItem.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
			libraryItem.mShowname = cursor.getString(cursor.getColumnIndex("showname"));
			libraryItem.mFilesize = cursor.getLong(cursor.getColumnIndex("fliesize"));
			libraryItem.mSourceUrl   = cursor.getString(cursor.getColumnIndex("sourceUrl"));
			libraryItem.mFormat   = cursor.getString(cursor.getColumnIndex("format"));
			libraryItem.mRelativePath = cursor.getString(cursor.getColumnIndex("relativepath"));
			libraryItem.mLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
			libraryItem.mCreateDate   = cursor.getString(cursor.getColumnIndex("createDate"));
			libraryItem.mModifyDate   = cursor.getString(cursor.getColumnIndex("modifyDate"));
			libraryItem.mMediaSourceUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
			libraryItem.mCover = cursor.getString(cursor.getColumnIndex("coverUrl"));
			libraryItem.mDuration = cursor.getString(cursor.getColumnIndex("duration"));
			libraryItem.mVideoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
			libraryItem.mRemoteMusicId = cursor.getString(cursor.getColumnIndex("remoteMusicId"));
			libraryItem.mQuality = cursor.getString(cursor.getColumnIndex("quality"));
			libraryItem.mVideoQuality = cursor.getString(cursor.getColumnIndex("videoQuality"));
		}
		cursor.close();
		return libraryItem ;
	}

	public class PlaylistItem {
		public int     mPlaylistId;
		public int     mFileId;
		public String  mShowname;
		public String  mRelativepath;
		public String  mSourceUrl;
		public long    mDate;
		public int     mType;
		public int     mLocationId;
		public String  mFormat;
		public String  mDuration;
		public String  mMediaUrl;
		public String  mVideoUrl;
		public String  mCoverUrl;
		public int     mMediaLocation;
		public int     mState;
		public int     mLive;

		public String getAbsolutePath()
		{
			// A relative path that starts with the separator is taken as already absolute.
			// Otherwise it is prefixed with LibraryFileItem.getLocalSaveDir(). mRelativepath must
			// be non-empty, since charAt(0) throws on an empty string.
			if ( mRelativepath.charAt(0) == File.separatorChar )
			{
				return mRelativepath;
			}
			else 
			{
				return LibraryFileItem.getLocalSaveDir() + mRelativepath;
			}
		}
	}

	/**
	 * Fields not read from the database here, such as mPath, mLocationDir and the checked quality
	 * and type, keep their defaults until callers set them.
	 */
	public class LibraryItem {
		public int     mFileId;
		public String  mShowname;
		public long    mFilesize;
		public String  mSourceUrl;
		public String  mFormat;
		public String  mPath;
		public String  mCreateDate;
		public String  mModifyDate;
		public String  mRelativePath;
		public int     mLocation;
		public String  mMediaSourceUrl;
		public String  mLocationDir;
		public String  mCheckedQuality;
		public String  mCheckedType;
		public String  mCover;
		public String  mVideoUrl;
		public String  mDuration;
		public String  mRemoteMusicId;
		public String  mQuality;
		public String  mVideoQuality;
		public int     mState;
		public String mRp;

		public String meta;
		public long mTimeStamp;
		public int mBit;
		public int mLive;
	}

}
