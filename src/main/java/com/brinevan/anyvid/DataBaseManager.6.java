package com.brinevan.anyvid;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.StringUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Every query runs on mDb, which must be open. Lookups return -1, null or an empty list when
 * nothing matches. Each cursor is closed before returning.
 */
public class DataBaseManager {
	private ArrayList<RemarkListener> mRemarkListeners;

	private SQLiteDatabase mDb;

	/**
	 * Plain field holder for a library row. As a non-static inner class it can only be created
	 * through a DataBaseManager instance.
	 */
	public class LibraryItem {
		public int mBit;
		public String mCheckedQuality;
		public String mCheckedType;
		public String mCover;
		public String mCreateDate;
		public String mDuration;
		public int mFileId;
		public long mFilesize;
		public String mFormat;
		public int mLive;
		public int mLocation;
		public String mLocationDir;
		public String mMediaSourceUrl;
		public String mModifyDate;
		public String mPath;
		public String mQuality;
		public String mRelativePath;
		public String mRemoteMusicId;
		public String mRp;
		public String mShowname;
		public String mSourceUrl;
		public int mState;
		public long mTimeStamp;
		public String mVideoQuality;
		public String mVideoUrl;
		public String meta;
	}

	/**
	 * Returns null when no remark has this id.
	 */
	public Remark getRemark(int remarkId) {
		Remark remark = null;

		String sql = "select rk.id as Id, rk.title as title, rk.type as type, rk.count as count,rk.tag as tag,  rk.coverUrl as coverUrl from "
				+ "remark"
				+ " rk "
				+ " where rk.id = "
				+ String.valueOf(remarkId);

		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			remark = new Remark();
			remark.mRemarkId = cursor.getInt(cursor.getColumnIndex("Id"));
			remark.mCount = cursor.getInt(cursor.getColumnIndex("count"));
			remark.mType = cursor.getInt(cursor.getColumnIndex("type"));
			remark.mTitle = cursor.getString(cursor.getColumnIndex("title"));
			remark.mCover = cursor.getString(cursor.getColumnIndex("coverUrl"));
			remark.mTag = cursor.getString(cursor.getColumnIndex("tag"));
		}
		cursor.close();

		return remark;
	}

	/**
	 * Returns the local id of the first remark with this remote id, or -1 when none exists.
	 */
	public int getRemarkByRemoteId(String remoteRemarkId) {
		int id = -1;
		String sql = "select id from remark where remoteRemarkId = ?";
		// String.valueOf turns a null remoteRemarkId into the text "null", so the query then
		// matches that literal text and never rows whose remoteRemarkId is SQL NULL.
		Cursor cursor = mDb.rawQuery(sql, new String[] {String.valueOf(remoteRemarkId)});
		if (cursor.moveToFirst()) {
             id = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		return id;
	}

	public int getRemarkByTitle(String title, String userId) {
		int id = -1;
		String sql;
		String[] args;
		if (TextUtils.isEmpty(userId)) {
			// With no userId, only rows whose userId is the empty string match. NULL userIds fail
			// LIKE '', unlike isFavorateMusic, which also accepts ISNULL.
			sql = "select id from remark where title = ? and userId like ''";
			args = new String[] {title};
		} else {
			// LIKE treats % and _ inside userId as wildcards and compares ASCII letters
			// case-insensitively, so this is looser than an equality test.
			sql = "select id from remark where title = ? and userId like ?";
			args = new String[] {title, userId};
		}

		Cursor cursor = mDb.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		L.e("getRemarkByTitle", sql + "\t" + id);
		return id;
	}

	/**
	 * Returns "" when no row exists, but null when the row exists and coverUrl is NULL, since
	 * Cursor.getString returns null for NULL.
	 */
	public String getRemarkCoverById(int remarkId) {
		String cover = "";
		String sql = "select coverUrl from remark where id = " + remarkId;
		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			cover = cursor.getString(cursor.getColumnIndex("coverUrl"));
		}
		cursor.close();
		return cover;
	}

	public RemarkItem getRemarkItem(int fileId) {
		RemarkItem item = null;

		// relativepath here is the full path: the location's path prefix joined with the library's
		// relative part, e.g. "/sdcard/Music/" || "a.mp3" gives "/sdcard/Music/a.mp3". A file
		// without a matching location row is dropped by the INNER JOIN.
		String sql = "select pl.id as Id, pl.fileId as fileId, pl.remarkId as remarkId, lib.showname as showname, lib.fliesize as fliesize, lib.sourceUrl as sourceUrl,lib.format as format, lib.createDate as createDate, lib.modifyDate as modifyDate, lib.medialocation as medialocation, lib.duration as duration, lib.coverUrl as coverUrl, lib.mediaSource as mediaSource,  ld.path || lib.relativepath as relativepath from "
				+ "remark_playlist"
				+ " pl "
				+ " INNER JOIN "
				+ "library"
				+ " lib on lib.fileId = pl.fileId "

				+ " INNER JOIN " +
				"location" + " ld on lib.locationId = ld.id " +
				" where pl.fileId = " + String.valueOf(fileId);

		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			item = new RemarkItem();
			item.mId = cursor.getInt(cursor.getColumnIndex("Id"));
			item.mRemarkId = cursor.getInt(cursor.getColumnIndex("remarkId"));
			item.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
			item.mShowname = cursor.getString(cursor.getColumnIndex("showname"));
			item.mFilesize = cursor.getLong(cursor.getColumnIndex("fliesize"));
			item.mSourceUrl = cursor.getString(cursor.getColumnIndex("sourceUrl"));
			item.mFormat = cursor.getString(cursor.getColumnIndex("format"));
			item.mRelativePath = cursor.getString(cursor.getColumnIndex("relativepath"));
			item.mLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
			item.mCreateDate = cursor.getString(cursor.getColumnIndex("createDate"));
			item.mModifyDate = cursor.getString(cursor.getColumnIndex("modifyDate"));
			item.mMediaSourceUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
			item.mDuration = cursor.getString(cursor.getColumnIndex("duration"));
			item.mCover = cursor.getString(cursor.getColumnIndex("coverUrl"));
		}
		cursor.close();

		return item;
	}

	public RemarkItem getRemarkItem(int remarkId, String mediaSource) {
		RemarkItem item = null;

		String sql = "select rpl.id as Id, rpl.fileId as fileId, rpl.remarkId as remarkId, rpl.remoteId as remoteId, lib.showname as showname, lib.fliesize as fliesize, lib.sourceUrl as sourceUrl,lib.format as format, lib.createDate as createDate, lib.modifyDate as modifyDate, lib.medialocation as medialocation, lib.duration as duration, lib.coverUrl as coverUrl, lib.mediaSource as mediaSource, lib.videoUrl as videoUrl, ld.path || lib.relativepath as relativepath, rk.remoteRemarkId as remoteRemarkId, rk.userId as userId from "
				+ "remark_playlist"
				+ " rpl "
				+ " INNER JOIN "
				+ "library"
				+ " lib on lib.fileId = rpl.fileId "
				+ "INNER JOIN " + "remark" + " rk on rk.id = rpl.remarkId "
				+ "INNER JOIN " + "location" + " ld on lib.locationId = ld.id " +
				" where rpl.remarkId = " + remarkId + " and lib.mediaSource like ?";

		// Wrapping in % on both sides matches mediaSource anywhere in the stored value. Only the
		// first matching row is returned, in no guaranteed order.
		Cursor cursor = mDb.rawQuery(sql, new String[] {"%" + mediaSource + "%"});
		if (cursor.moveToFirst()) {
			item = new RemarkItem();
			item.setId(cursor.getInt(cursor.getColumnIndex("Id")));
			item.setRemarkId(cursor.getInt(cursor.getColumnIndex("remarkId")));
			item.setFileId(cursor.getInt(cursor.getColumnIndex("fileId")));
			// Only this reader passes showname through StringUtil.sqliteEscape. The other readers
			// return it as stored.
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
		}
		cursor.close();
		return item;
	}

	/**
	 * Returns the first playlist entry id for this file in this remark, or -1.
	 */
	public int getRemarkItemByFileId(int fileId, int remarkId) {
		int id = -1;
		String sql = "select id from remark_playlist  where fileId = " + String.valueOf(fileId) + " and remarkId = " + String.valueOf(remarkId);
		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		return id;
	}

	public int getRemarkItemByMediaSource(String mediaSource, int remarkId) {
		int id = -1;
		String sql = "select id from remark_playlist rpl inner join library lib on lib.fileId = rpl.fileId  where lib.mediaSource like ? and remarkId = " + String.valueOf(remarkId);
		Cursor cursor = mDb.rawQuery(sql, new String[] {"%" + mediaSource});
		if (cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		return id;
	}

	/**
	 * Only id, fileId, remarkId and mediaSource are filled in. Other fields keep their RemarkItem
	 * defaults. Returns null when nothing matches.
	 */
	public RemarkItem getRemarkItemByRemoteId(String remoteId) {
		RemarkItem item = null;

		String sql = "select rpl.id as id, rpl.fileId as fileId, rpl.remarkId as remarkId, lib.mediaSource as mediaSource from "
				+ "remark_playlist" + " rpl "
				+ " inner join " + "library" + " lib on lib.fileId = rpl.fileId"
				+ " where remoteId = ?";
		Cursor cursor = mDb.rawQuery(sql, new String[] {String.valueOf(remoteId)});
		if (cursor.moveToFirst()) {
			item = new RemarkItem();

			item.setId(cursor.getInt(cursor.getColumnIndex("id")));
			item.setFileId(cursor.getInt(cursor.getColumnIndex("fileId")));
			item.setRemarkId(cursor.getInt(cursor.getColumnIndex("remarkId")));
			item.setMediaSourceUrl(cursor.getString(cursor.getColumnIndex("mediaSource")));
		}
		L.e("getRemarkItemByRemoteId", sql);
		cursor.close();

		return item;
	}

	public long getRemarkItemIdByFileIdAndRemarkId(int fileId, int remarkId, String mediaSource) {
		long id = -1;
		String sql = "select rpl.id as Id from " + "remark_playlist" + " rpl" + " inner join " + "remark" + " rk on rpl.remarkId = rk.id " +
				" inner join " + "library" + " lib on lib.fileId = rpl.fileId " +
				"where rpl.fileId = " + String.valueOf(fileId) + " and rpl.remarkId = " + remarkId + " and mediaSource = ?";
		// Unlike the LIKE lookups, this needs an exact mediaSource match.
		Cursor cursor = mDb.rawQuery(sql, new String[] {String.valueOf(mediaSource)});
		if (cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex("Id"));
		}
		cursor.close();

		return id;
	}

	public long getRemarkItemIdByFileUrl(int remarkId, String relativePath) {
		long id = -1;
		String sql = "select rpl.id as Id from " + "remark_playlist" + " rpl" + " inner join " + "remark" + " rk on rpl.remarkId = rk.id " +
				" inner join " + "library" + " lib on lib.fileId = rpl.fileId " +
				"where rpl.remarkId = " + remarkId + " and lib.relativepath = ?";
		L.e("getRemarkItemIdByFileUrl", sql);
		Cursor cursor = mDb.rawQuery(sql, new String[] {String.valueOf(relativePath)});
		if (cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex("Id"));
		}
		cursor.close();
		
		return id;
	}

	public long getRemarkItemIdByRemarkId(int remarkId, int fileId) {
		long id = -1;
		// Joining library only requires a library row to exist for the file. The fileId filter is
		// the same as rpl.fileId through the join.
		String sql = "select rpl.id as Id from " + "remark_playlist" + " rpl" +
				" inner join " + "library" + " lib on lib.fileId = rpl.fileId " +
				"where rpl.remarkId = " + remarkId + " and lib.fileId =" + String.valueOf(fileId);

		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex("Id"));
		}
		cursor.close();

		return id;
	}

	public long getRemarkItemIdBySourceUrl(int remarkId, String mediaSource) {
		long id = -1;
		String sql = "select rpl.id as Id from " + "remark_playlist" + " rpl" + " inner join " + "remark" + " rk on rpl.remarkId = rk.id " +
				" inner join " + "library" + " lib on lib.fileId = rpl.fileId " +
				"where rpl.remarkId = " + remarkId + " and lib.mediaSource like ?";
		Cursor cursor = mDb.rawQuery(sql, new String[] {"%" + mediaSource});
		if (cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex("Id"));
		}
		cursor.close();

		return id;
	}

	public ArrayList<RemarkItem> getRemarkItems(int remarkId) {
		ArrayList<RemarkItem> list = new ArrayList<RemarkItem>();

		// Every playlist row needs a library row, its remark and a location. An entry missing any
		// of them is left out of the list.
		String sql = "select rpl.id as Id, rpl.fileId as fileId, rpl.remarkId as remarkId, rk.userId as userId, rpl.remoteId as remoteId, lib.showname as showname, lib.fliesize as fliesize, lib.sourceUrl as sourceUrl,lib.format as format, lib.createDate as createDate, lib.modifyDate as modifyDate, lib.medialocation as medialocation, lib.duration as duration, lib.coverUrl as coverUrl, lib.mediaSource as mediaSource, lib.videoUrl as videoUrl, lib.state as state, "
				+ " ld.path || lib.relativepath as relativepath from "
				+ "remark_playlist"
				+ " rpl "

				+ " INNER JOIN "
				+ "library"
				+ " lib on lib.fileId = rpl.fileId "

				+ "INNER JOIN " + "remark" + " rk on rk.id = rpl.remarkId "
				+ "INNER JOIN " + "location" + " ld on lib.locationId = ld.id " +
				" where rpl.remarkId = " + String.valueOf(remarkId) + " ORDER BY rpl.id desc";

		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				RemarkItem item = new RemarkItem();
				item.mId = cursor.getInt(cursor.getColumnIndex("Id"));
				item.mRemarkId = cursor.getInt(cursor.getColumnIndex("remarkId"));
				item.mFileId = cursor.getInt(cursor.getColumnIndex("fileId"));
				item.mShowname = cursor.getString(cursor.getColumnIndex("showname"));
				item.mFilesize = cursor.getLong(cursor.getColumnIndex("fliesize"));
				item.mSourceUrl = cursor.getString(cursor.getColumnIndex("sourceUrl"));
				item.mFormat = cursor.getString(cursor.getColumnIndex("format"));
				item.mRelativePath = cursor.getString(cursor.getColumnIndex("relativepath"));
				item.mLocation = cursor.getInt(cursor.getColumnIndex("medialocation"));
				item.mCreateDate = cursor.getString(cursor.getColumnIndex("createDate"));
				item.mModifyDate = cursor.getString(cursor.getColumnIndex("modifyDate"));
				item.mMediaSourceUrl = cursor.getString(cursor.getColumnIndex("mediaSource"));
				item.mVideoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
				item.mDuration = cursor.getString(cursor.getColumnIndex("duration"));
				item.mCover = cursor.getString(cursor.getColumnIndex("coverUrl"));
				item.mRemoteId = cursor.getString(cursor.getColumnIndex("remoteId"));
				item.userId = cursor.getString(cursor.getColumnIndex("userId"));
				item.mState = cursor.getInt(cursor.getColumnIndex("state"));
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}

	/**
	 * Returns every entry sharing the remote id, possibly across several remarks, and an empty
	 * list when none exist.
	 */
	public List<RemarkItem> getRemarkItemsByRemoteId(String remoteId) {
		List<RemarkItem> list = new ArrayList<RemarkItem>();

		String sql = "select rpl.id as id, rpl.fileId as fileId, rpl.remarkId as remarkId, lib.mediaSource as mediaSource from "
				+ "remark_playlist" + " rpl "
				+ " inner join " + "library" + " lib on lib.fileId = rpl.fileId"
				+ " where remoteId = ?";
		Cursor cursor = mDb.rawQuery(sql, new String[] {String.valueOf(remoteId)});
		if (cursor.moveToFirst()) {
			do {
				RemarkItem item = new RemarkItem();

				item.setId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setFileId(cursor.getInt(cursor.getColumnIndex("fileId")));
				item.setRemarkId(cursor.getInt(cursor.getColumnIndex("remarkId")));
				item.setMediaSourceUrl(cursor.getString(cursor.getColumnIndex("mediaSource")));
				list.add(item);
			} while (cursor.moveToNext());
		}
		L.e("getRemarkItemByRemoteId", sql);
		cursor.close();

		return list;
	}

	public void initRemoteItemIdNotify() {
		// Listeners are notified in registration order. mRemarkListeners must be non-null, or this
		// throws.
		for (int i = 0; i < mRemarkListeners.size(); i++) {
			mRemarkListeners.get(i).onRemarkInit();
		}
	}

	/**
	 * This matches the favourites tag for any user. A query error is swallowed and reported as not
	 * favourite.
	 */
	public boolean isFavorateMusic(int FileId) {
		long id = -1;

		try {
			// %d formats an int, so only digits and a minus sign reach the SQL text.
			String sql = String.format("select rpl.id as id from remark_playlist rpl inner join remark rk on rk.id = rpl.remarkId where rk.tag = 'My Favorites' and rpl.fileId = %d",
					FileId);
			Cursor cursor = mDb.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				id = cursor.getInt(cursor.getColumnIndex("id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id != -1;
	}
	
	public boolean isFavorateMusic(String url, String userId) {
		long id = -1;
		Cursor cursor = null;

		try {
			List<LibraryItem> items = getAllFileIdBySourceUrl(url);
			// id is only overwritten when a row is found, so a match for any returned file makes
			// the result true. If there are no items, or an exception is thrown, the result is
			// false.
			for (LibraryItem item : items)	 {
				String sql = "";
				String[] args = null;
				if (TextUtils.isEmpty(userId)) {
					// A guest (empty userId) owns favourites stored with either an empty or a NULL
					// userId.
					sql = String.format("select rpl.id as id from remark_playlist rpl inner join remark rk on rk.id = rpl.remarkId where rk.tag = 'My Favorites' and (rk.userId like '' or rk.userId ISNULL) and rpl.fileId = %d",
							item.mFileId);
				} else {
					sql = String.format("select rpl.id as id from remark_playlist rpl inner join remark rk on rk.id = rpl.remarkId where rk.tag = 'My Favorites' and rk.userId like ? and rpl.fileId = %d", item.mFileId);
					args = new String[] {userId};
				}
				cursor = mDb.rawQuery(sql, args);
				if (cursor.moveToFirst()) {
					id = cursor.getInt(cursor.getColumnIndex("id"));
				}
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id != -1;
	}

	
}
