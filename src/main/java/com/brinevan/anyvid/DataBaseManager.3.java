package com.brinevan.anyvid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.brinevan.anyvid.entity.BrowserItem;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataBaseManager {
	private SQLiteDatabase mDb;
	private ExecutorService executorService = Executors.newFixedThreadPool(3);

	/**
	 * A non-static inner class, so instances need an enclosing DataBaseManager. Each query fills
	 * only the fields it selects, and the rest keep default values.
	 */
	public class LibraryItem {
		public int mFileId;
		public String mFormat;
		public String mShowname;
		public long mFilesize;
		public String mSourceUrl;
		public String mCreateDate;
		public String mModifyDate;
		public String mMediaSourceUrl;
		public String mRp;
		public String mRelativePath;
		public String mPath;
		public String mCover;
		public String mDuration;
		public String mVideoUrl;
		public String mQuality;
		public String mVideoQuality;
		public String mCheckedType;
		public String mCheckedQuality;
		public String mLocationDir;
		public long mTimeStamp;
		public int mState;
		public int mLocation;
		public int mBit;
		public String meta;
		public String mRemoteMusicId;
	}

	public class PlaylistItem {
		public int mPlaylistId;
		public int mLocationId;
		public int mFileId;
		public String mShowname;
		public String mRelativepath;
		public long mDate;
		public String mMediaUrl;
		public String mCoverUrl;
		public String mVideoUrl;
		public String mDuration;
		public String mFormat;
		public int mType;
		public int mMediaLocation;
		public String mSourceUrl;
		public int mState;
		public int mLive;

		/**
		 * Expects a non-empty mRelativepath. A leading separator means it is already absolute;
		 * otherwise it is resolved under the local save directory.
		 */
		public String getAbsolutePath() {

			if (mRelativepath.charAt(0) == File.separatorChar) {
				return mRelativepath;
			} else {
				return LibraryFileItem.getLocalSaveDir() + mRelativepath;
			}
		}
	}

	public interface PlaylistListener {
		void onNewPlaylistItem(PlaylistItem item, boolean viewPl);
		void onRemovePlaylistItem(int fileId, boolean viewPl);
		void onMultiPlaylist(List<LibraryFileItem> items, int mCurrentPagePosition);
		void onPlaylistMultiRemove(List items);
		void onNextPlaylistItem(PlaylistItem item);
		void onPlayAll(List<PlaylistItem> pls);
	}

	public void addToMusicPlaylist(String path, PlaylistListener listener) {
		int lastSlash = path.lastIndexOf('/');
		int fileId = -1;
		if (lastSlash == -1) {
			return;
		}
		// A path needs a separator before its last one, or nothing is added. For example,
		// "/a/b.mp3" has lastSlash 2, and "/" gives parentSlash 0, so it continues. "a/b" has
		// lastSlash 1, and "" gives -1, so it returns.
		int parentSlash = path.substring(0, lastSlash - 1).lastIndexOf('/');
		if (parentSlash == -1) {
			return;
		}
		path.substring(parentSlash + 1);
		// The lookup matches relativepath exactly against path as passed in. Only the first
		// matching row is used.
		Cursor cursor = mDb.rawQuery("select fileId from library where relativepath = ?", new String[]{path});
		if (cursor.moveToFirst()) {
			fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
		}
		cursor.close();
		if (fileId >= 0) {
			addToPlaylist(fileId, 1, true, listener);
		}
	}

	/**
	 * Only the first play of a file adds a history row, so repeats leave the table unchanged. The
	 * notification is sent only when isNew is true and a row was actually inserted.
	 */
	public void addToPlayHistory(int fileId, boolean isNew) {
		long historyId = getPlayHistoryIdByFileId(fileId);
		if (historyId < 0) {
			ContentValues historyValues = new ContentValues();
			historyValues.put("fileId", fileId);
			mDb.insert("play_history", null, historyValues);
			if (isNew) {
				RemarkItem item = getRemarkItem(fileId);
				newPlayHistory(item);
			}
		}
	}

	/**
	 * Same steps as addToPlaylist, but the listener gets onNextPlaylistItem. A file already in the
	 * playlist keeps its row and date.
	 */
	public void addToNextPlay(int fileId, int type, PlaylistListener listener) {
		long plId = getPlaylistIdByFileId(fileId);
		if (plId < 0) {
			ContentValues plValues = new ContentValues();
			plValues.put("fileId", fileId);
			plValues.put("type", type);
			plValues.put("date", System.currentTimeMillis());
			plId = mDb.insert("playlist", null, plValues);
		}
		addToPlayHistory(fileId, true);
		if (listener != null) {
			PlaylistItem item = getPlaylistItem((int) plId);
			if (item != null) {
				listener.onNextPlaylistItem(item);
			}
		}
	}
	/**
	 * The work runs on one of the executor's three threads, so the listener is called off the
	 * caller's thread. Callers that touch UI must switch threads themselves.
	 */
	public void addToPlaylistAsy(int fileId, int type, boolean isPlay, PlaylistListener listener) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				long plId = getPlaylistIdByFileId(fileId);
				if (plId < 0) {
					ContentValues plValues = new ContentValues();
					plValues.put("fileId", fileId);
					plValues.put("type", type);
					plValues.put("date", System.currentTimeMillis());
					plId = mDb.insert("playlist", null, plValues);
				}
				addToPlayHistory(fileId, true);
				if (listener != null) {
					PlaylistItem item = getPlaylistItem((int) plId);
					if (item != null) {
						listener.onNewPlaylistItem(item, isPlay);
					}
				}
			}
		});
	}
	/**
	 * Returns the existing playlist row when the file is already listed, so a file appears once.
	 * Only new rows get a date. History is added before the listener fires.
	 */
	public PlaylistItem addToPlaylist(int fileId, int type, boolean isPlay, PlaylistListener listener) {
		long plId = getPlaylistIdByFileId(fileId);
		if (plId < 0) {
			ContentValues plValues = new ContentValues();
			plValues.put("fileId", fileId);
			plValues.put("type", type);
			plValues.put("date", System.currentTimeMillis());
			plId = mDb.insert("playlist", null, plValues);
		}
		addToPlayHistory(fileId, true);
		PlaylistItem item = getPlaylistItem((int) plId);
		if (listener != null) {
			if(item != null) {
				listener.onNewPlaylistItem(item, isPlay);
			}
		}
		return item;
	}

	/**
	 * This does not stamp date on a new row and does not add a play history entry. It reports
	 * through addPlaylist instead of a listener. It returns the playlist id, which is the existing
	 * one when the file is already listed.
	 */
	public int addToPlaylist(int fileId, int type, boolean isPlay) {
		long plId = getPlaylistIdByFileId(fileId);
		if (plId < 0) {
			ContentValues plValues = new ContentValues();
			plValues.put("fileId", fileId);
			plValues.put("type", type);
			plId = mDb.insert("playlist", null, plValues);
		}
		PlaylistItem item = getPlaylistItem((int) plId);
		addPlaylist(item, isPlay);
		return (int)plId;
	}

	/**
	 * Deletes every browser row of this type, whatever its state, then notifies listeners for that
	 * type.
	 */
	public void clearBrowser(int type) {
		String sql = "delete from browser where type = " + type;
		mDb.execSQL(sql);
		removeAllBrowserItemNotify(type);
	}

	public void clearPlaylist() {
		mDb.execSQL("delete from playlist");
	}

	/**
	 * Only rows with state 1 are counted. A location with no rows gives 0.
	 */
	public int countLibraryItem(int medialocation) {
		int count = 0;
		String countSql = "select count(fileId) as count from library where state = 1 and medialocation =  " + medialocation;
		Cursor cursor = mDb.rawQuery(countSql, null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		return count;
	}

	/**
	 * Only rows with state 1 are returned, newest date first.
	 */
	public ArrayList<BrowserItem> getAllBrowserItems(int type) {
		ArrayList<BrowserItem> browserItems = new ArrayList<BrowserItem>();
		String sql = "select id, title, sourceUrl,coverUrl,date from browser where state = 1 and type = " + String.valueOf(type) + " ORDER BY date desc";
		Cursor cursor = mDb.rawQuery(sql, null);
		BrowserItem item;
		if (cursor.moveToFirst()) {
			do {
				item = new BrowserItem();
				item.setId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				item.setSourceUrl(cursor.getString(cursor.getColumnIndex("sourceUrl")));
				item.setCoverUrl(cursor.getString(cursor.getColumnIndex("coverUrl")));
				item.setDate(cursor.getLong(cursor.getColumnIndex("date")));
				browserItems.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return browserItems;
	}

	public List<LibraryItem> getAllNormalFileIdBySourceUrl(String sourceUrl) {
		List<LibraryItem> items = new ArrayList<>();
		// The pattern has a leading % only, so this is a suffix match. "abc" matches "x/abc" but
		// not "abcx". Any % or _ inside sourceUrl also acts as a wildcard.
		String sql = "select fileId, path || relativepath as relativepath, medialocation from library INNER JOIN location on library.locationId = location.id where state = 1 and medialocation = 1 and mediaSource like ?";
		Cursor cursor = mDb.rawQuery(sql, new String[]{"%" + sourceUrl});
		LibraryItem item;
		if (cursor.moveToFirst()) {
			do {
				item = new LibraryItem();
				item.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
				item.mRelativePath = cursor.getString(cursor.getColumnIndex("relativepath"));
				item.mLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
				items.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return items;
	}

	public List<LibraryItem> getAllFileIdBySourceUrl(String sourceUrl) {
		List<LibraryItem> items = new ArrayList<>();
		// This is a contains match with no state or medialocation filter, so callers get deleted
		// and non-local rows too. They must check mState and mLocation themselves.
		String sql = "select fileId, state, path || relativepath as relativepath, medialocation,format from library INNER JOIN location on library.locationId = location.id where mediaSource like ?";
		Cursor cursor = mDb.rawQuery(sql, new String[]{"%" + sourceUrl + "%"});
		LibraryItem item;
		if (cursor.moveToFirst()) {
			do {
				item = new LibraryItem();
				item.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
				item.mState = cursor.getInt(cursor.getColumnIndex("state"));
				item.mLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
				item.mRelativePath = cursor.getString(cursor.getColumnIndex("relativepath"));
				item.mFormat = cursor.getString(cursor.getColumnIndex("format"));
				items.add(item);
			} while (cursor.moveToNext());
		}
		L.e("getFileIdBySourceUrl", sql + "\t" + (items.size()));
		cursor.close();
		return items;
	}

	/**
	 * Matches showname containing key, with state 1 and medialocation 1 or 2 inclusive, newest
	 * timeStamp first. An empty key matches every such row.
	 */
	public ArrayList<LibraryItem> getAllLocalFiles(String key) {
		ArrayList<LibraryItem> libraryItems = new ArrayList<LibraryItem>();
		String keyword = "%" + key + "%";
		String sql = "select fileId, showname, fliesize, sourceUrl, format, createDate, modifyDate, mediaSource,coverUrl,videoUrl,duration, path || relativepath as relativepath , quality as quality, videoQuality as videoQuality , medialocation as medialocation , bit as bit from library INNER JOIN location on library.locationId = location.id where state = 1 and medialocation between 1 and 2 and showname like ? " + " ORDER BY timeStamp desc";
		Cursor cursor = mDb.rawQuery(sql, new String[]{keyword});
		LibraryItem item;
		if (cursor.moveToFirst()) {
			do {
				item = new LibraryItem();
				item.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
				item.mShowname = cursor.getString(cursor.getColumnIndex("showname"));
				item.mFilesize = cursor.getLong(cursor.getColumnIndex("fliesize"));
				item.mSourceUrl = cursor.getString(cursor.getColumnIndex("sourceUrl"));
				item.mFormat = cursor.getString(cursor.getColumnIndex("format"));
				item.mRelativePath = cursor.getString(cursor.getColumnIndex("relativepath"));
				item.mCreateDate = cursor.getString(cursor.getColumnIndex("createDate"));
				item.mModifyDate = cursor.getString(cursor.getColumnIndex("modifyDate"));
				item.mMediaSourceUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
				item.mCover = cursor.getString(cursor.getColumnIndex("coverUrl"));
				item.mDuration = cursor.getString(cursor.getColumnIndex("duration"));
				item.mVideoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
				item.mQuality = cursor.getString(cursor.getColumnIndex("quality"));
				item.mVideoQuality = cursor.getString(cursor.getColumnIndex("videoQuality"));
				item.mLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
				item.mBit = cursor.getInt(cursor.getColumnIndex("bit"));
				libraryItems.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return libraryItems;
	}

	/**
	 * When eq is true, only rows whose medialocation equals the argument are returned. When it is
	 * false, every other location is returned. Only rows with state 1 are included, newest
	 * timeStamp first.
	 */
	public ArrayList<LibraryItem> getAllLibraryItems(int medialocation, boolean eq) {
		ArrayList<LibraryItem> libraryItems = new ArrayList<LibraryItem>();

		String eqSign = eq ? "=" : "!=";

		// Two columns come from relativepath. rp is the raw stored value, and relativepath is the
		// location path joined in front of it. path and locationDir both hold the location
		// directory.
		String sql = "select fileId, showname, fliesize,state, sourceUrl, format, createDate, modifyDate, mediaSource,coverUrl,videoUrl,duration,relativepath as rp,path, path || relativepath as relativepath , quality as quality, videoQuality as videoQuality,medialocation,checkedType,checkedQuality,location.path as locationDir,timeStamp,bit,meta from library INNER JOIN location on library.locationId = location.id where state = 1 and medialocation " + eqSign + " " + String.valueOf(medialocation) + " ORDER BY timeStamp desc";
		Cursor cursor = mDb.rawQuery(sql, null);
		LibraryItem item;
		if (cursor.moveToFirst()) {
			do {
				item = new LibraryItem();
				item.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
				item.mShowname = cursor.getString(cursor.getColumnIndex("showname"));
				item.mFilesize = cursor.getLong(cursor.getColumnIndex("fliesize"));
				item.mSourceUrl = cursor.getString(cursor.getColumnIndex("sourceUrl"));
				item.mFormat = cursor.getString(cursor.getColumnIndex("format"));
				item.mRelativePath = cursor.getString(cursor.getColumnIndex("relativepath"));
				item.mRp = cursor.getString(cursor.getColumnIndex("rp"));
				item.mPath = cursor.getString(cursor.getColumnIndex("path"));
				item.mCreateDate = cursor.getString(cursor.getColumnIndex("createDate"));
				item.mModifyDate = cursor.getString(cursor.getColumnIndex("modifyDate"));
				item.mMediaSourceUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
				item.mCover = cursor.getString(cursor.getColumnIndex("coverUrl"));
				item.mDuration = cursor.getString(cursor.getColumnIndex("duration"));
				item.mVideoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
				item.mQuality = cursor.getString(cursor.getColumnIndex("quality"));
				item.mVideoQuality = cursor.getString(cursor.getColumnIndex("videoQuality"));
				item.mCheckedType = cursor.getString(cursor.getColumnIndex("checkedType"));
				item.mCheckedQuality = cursor.getString(cursor.getColumnIndex("checkedQuality"));
				item.mLocationDir = cursor.getString(cursor.getColumnIndex("locationDir"));
				item.mTimeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
				// With eq the stored value must equal the argument, so the column read is skipped.
				if (eq) {
					item.mLocation = medialocation;
				} else {
					item.mLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
				}
				item.mState = cursor.getInt(cursor.getColumnIndex("state"));
				item.mBit = cursor.getInt(cursor.getColumnIndex("bit"));
				item.meta = cursor.getString(cursor.getColumnIndex("meta"));
				libraryItems.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return libraryItems;
	}

	/**
	 * Rows are ordered by fileId, not by when they were added. Entries whose file or location row
	 * is missing are dropped by the inner joins.
	 */
	public ArrayList<PlaylistItem> getAllPlaylist(int type) {
		ArrayList<PlaylistItem> playlistItems = new ArrayList<PlaylistItem>();
		String sql = "select pl.id as Id, pl.fileId as fileId, lib.showname as showname,  ld.path || lib.relativepath as relativepath from playlist pl  INNER JOIN library lib on lib.fileId = pl.fileId  INNER JOIN location ld on lib.locationId = ld.id  where pl.type = " + String.valueOf(type) + " ORDER BY pl.fileId asc";
		Cursor cursor = mDb.rawQuery(sql, null);
		PlaylistItem item;
		if (cursor.moveToFirst()) {
			do {
				item = new PlaylistItem();
				item.mPlaylistId = cursor.getInt(cursor.getColumnIndex("Id"));
				item.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
				item.mShowname = cursor.getString(cursor.getColumnIndex("showname"));
				item.mRelativepath = cursor.getString(cursor.getColumnIndex("relativepath"));
				item.mType = type;
				playlistItems.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return playlistItems;
	}

	/**
	 * New remarks start with count 0. A failed insert gives id -1, which is still passed to
	 * getRemark and returned.
	 */
	public int addToRemark(String title, String coverUrl, String userId, int type) {
		ContentValues remarkValues = new ContentValues();
		remarkValues.put("type", type);
		remarkValues.put("title", title);
		remarkValues.put("coverUrl", coverUrl);
		remarkValues.put("count", 0);
		remarkValues.put("userId", userId);
		int remarkId = (int) mDb.insert("remark", null, remarkValues);
		remarkUpdateNotify(getRemark(remarkId));
		return remarkId;
	}

	/**
	 * Unlike addToRemark, this stores tag and sends no update notification.
	 */
	public Remark addToRemark2(String title, String coverUrl, String userId, String tag, int type) {
		ContentValues remarkValues = new ContentValues();
		remarkValues.put("type", type);
		remarkValues.put("title", title);
		remarkValues.put("coverUrl", coverUrl);
		remarkValues.put("count", 0);
		remarkValues.put("tag", tag);
		remarkValues.put("userId", userId);
		return getRemark((int) mDb.insert("remark", null, remarkValues));
	}

	/**
	 * With no where clause, every remark row loses its remote id and user id. Failures are only
	 * printed.
	 */
	public void clearAllRemarkRemoteId() {
		try {
			ContentValues values = new ContentValues();
			values.put("remoteRemarkId", "");
			values.put("userId", "");
			mDb.update("remark", values, null, null);
			L.e("clearAllRemarkRemoteId", "clearAllRemarkRemoteId");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blanks remoteId on every remark_playlist row. Failures are only printed.
	 */
	public void clearAllRemarkItemRemoteId() {
		try {
			ContentValues values = new ContentValues();
			values.put("remoteId", "");
			mDb.update("remark_playlist", values, null, null);
			L.e("clearAllRemarkItemRemoteId", "clearAllRemarkItemRemoteId");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the file is already in the remark, the existing id is returned and no notification is
	 * sent. Exceptions are printed and the last id value is returned, which is -1 if the lookup
	 * failed.
	 */
	public long addToRemarkListItem(int fileId, int remarkId, RemarkItem item) {
		long id = -1;
		try {
			id = getRemarkItemByFileId(fileId,remarkId);
			if (id == -1) {
				ContentValues plValues = new ContentValues();
				plValues.put("fileId", fileId);
				plValues.put("remarkId", remarkId);
				id = mDb.insert("remark_playlist", null, plValues);
				if (item != null) {
					item.setId((int) id);
					item.setRemarkId(remarkId);
					item.setFileId(fileId);
					// The showname is escaped before the item is handed to newRemarkListItem.
					item.setShowname(StringUtil.sqliteEscape(item.getShowname()));
					item.setState(1);
					newRemarkListItem(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}


	public int countUserRemarkItems(int type, int remarkId, String userId) {
		int count = -1;
		// The type argument is compared with library.state, not with any type column.
		String countSql = String.format("select count(id) as count from remark_playlist INNER JOIN library on library.fileId = remark_playlist.fileId where library.state = %d and remarkId = %d and mUserId = ?;", type, remarkId);
		Cursor cursor = mDb.rawQuery(countSql, new String[]{String.valueOf(userId)});
		if (cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		return count;
	}

	/**
	 * Counts every entry of the remark, whatever its state or library row. Returns -1 only if the
	 * query yields no row.
	 */
	public int countRemarkItems2(int remarkId) {
		int count = -1;
		String countSql = String.format("select count(id) as count from remark_playlist rpl where rpl.remarkId = %d;", remarkId);
		Cursor cursor = mDb.rawQuery(countSql, null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		return count;
	}

	public int countRemarkItems(int type, int remarkId) {
		int count = -1;
		// type is matched against remark_playlist.state. The inner join drops entries whose fileId
		// has no library row, so this can be lower than countRemarkItems2 for the same remark.
		String countSql = String.format("select count(id) as count from remark_playlist rpl INNER JOIN library lib on lib.fileId = rpl.fileId where rpl.state = %d and rpl.remarkId = %d;", type, remarkId);
		Cursor cursor = mDb.rawQuery(countSql, null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		return count;
	}

	/**
	 * Returns true when no entry of the remark has a null remoteId. This includes a remark with no
	 * entries at all.
	 */
	public boolean allRemarkItemsHasUpload(int remarkId) {
		int id = -1;
		String deleteSql = "select id from remark_playlist where remoteId is null and remarkId = " + remarkId;
		Cursor cursor = mDb.rawQuery(deleteSql, null);
		if (cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex("id"));
		}

		cursor.close();

		return id == -1;
	}

}
