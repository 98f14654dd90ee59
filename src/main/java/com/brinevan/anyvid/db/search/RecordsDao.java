/*
 * Keeps keyword and url history rows in a SQLite table named "records", each tagged with a
 * username, and calls registered listeners after each change. Every add path looks up an existing
 * row id first, then either inserts a new row or refreshes the time column of the found row. Of
 * the three add methods, one runs on the caller's thread; the other two run on a three-thread pool
 * and serialize on mWriteLock. Reads filter by username, some also by url or a LIKE pattern, and
 * sort by time descending. Nearly every method reassigns the shared recordsDb field, and
 * closeDatabase closes whatever handle it last held.
 */
package com.brinevan.anyvid.db.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brinevan.anyvid.entity.RecordBean;
import com.brimevia.lib.log.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordsDao {
	/**
	 * None of these constants is read inside this class; every records method takes its username
	 * from the caller or from mUsername.
	 */
	public static final String USERNAME_EMAIL = "email";
	public static final String USERNAME_BATCH_DOWNLOAD_RECORD = "batch_download_record";
	public static final String USERNAME_HOME_SEARCH = "home_search";
	public static final String USERNAME_SEARCH = "search";
	public static final String USERNAME_SITE = "site";
	public static final String USERNAME_FREE_FIRST_TIME = "freeFirstTime";
	public static final String USERNAME_SPEED_UP = "speedUpFirstTime";
	public static final String USERNAME_DOWNLOAD_LIMIT = "downloadLimit";
	public static final String USERNAME_DOWNLOAD_COUNT = "downloadCount";
	public static final String USERNAME_DOWNLOAD_TIME = "downloadTime";
	public static final String USERNAME_DOWNLOAD_LAST_TIME = "downloadLastTime";
	public static final String USERNAME_ADS_COUNT = "adsCount";
	public static final String USERNAME_DOWNLOAD_NORMALCOUNT = "downloadNormalCount";
	public static final String USERNAME_DOWNLOAD_VIDEOCOUNT = "downloadVideoCount";
	public static final String USERNAME_DOWNLOAD_AUDIOCOUNT = "downloadAudioCount";
	public static final String USERNAME_SPEED_UP_BTN = "speedUpFirstTimeBtn";
	
	// 表名
	private final String TABLE_NAME = "records";
	// 关键字列
	public static final String COLUMN_KEYWORD = "keyword";
	// 此关键字对应的网址
	public static final String COLUMN_URL = "url";
	// 其他关键字列
	public static final String COLUMN_OTHER_KEYWORD = "otherWord";
	// 图片地址列
	public static final String COLUMN_IMG_URL= "img_url";
	// 记录归属的用户名
	public static final String COLUMN_USER_NAME = "username";
	// 关键字搜索时间列
	public static final String COLUMN_TIME = "time";
	// id号列
	public static final String COLUMN_ID = "_id";

	/**
	 * Only the two pooled add methods and deleteUsernameAllRecords submit work here, so those
	 * calls return before their database work has run.
	 */
	private ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(3);
	
	/**
	 * Set once by getInstance and returned on every later call.
	 */
	private static RecordsDao  instance;

	private RecordSQLiteOpenHelper recordHelper;
	
	/**
	 * Written by caller threads and pool threads alike, and closeDatabase closes whichever handle
	 * was stored most recently.
	 */
	private SQLiteDatabase recordsDb;
	
	/**
	 * Read only by isHasRecord and querySimlarRecord; the other queries take the username as an
	 * argument.
	 */
	private String mUsername;
	
	private List<NotifyDataChanged> mNotifyDataChanged;

	/**
	 * Only the pooled add tasks take this lock, so it serializes them against each other but not
	 * against the synchronous addOrRecords or the deletes.
	 */
	private final Object mWriteLock = new Object();

	/**
	 * Context and username count only on the first call; later calls return the existing instance
	 * with its original username, even if a different one is passed.
	 */
	public static RecordsDao getInstance(Context context, String username) {
		if (instance == null) {
			synchronized (RecordsDao.class) {
				if (instance == null) {
					instance = new RecordsDao(context, username);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Builds the helper but opens no database; the first query or write opens it through
	 * getReadableDatabase or getWritableDatabase.
	 */
	public RecordsDao(Context context,String username) {

		recordHelper = new RecordSQLiteOpenHelper(context);
		mUsername = username;
		mNotifyDataChanged = new CopyOnWriteArrayList<>();
	}
	
	/**
	 * Both getters synchronize on this instance, so two threads never call into the helper at the
	 * same moment.
	 */
	private synchronized SQLiteDatabase getReadableDatabase(){
		return recordHelper.getReadableDatabase();
	}
	
	private synchronized SQLiteDatabase getWritableDatabase(){
		return recordHelper.getWritableDatabase();
	}
	
	/**
	 * Listeners run on the calling thread, which is a pool thread for the pooled methods; deletes
	 * not tied to one user pass "".
	 */
	private void notifyData(String username){
		for(NotifyDataChanged changed : mNotifyDataChanged){
			changed.notifyDataChanged(username);
		}
	}
	
	// 新增一条搜索记录或者自动更新数据库记录时间
	public void addOrRecords(String record, String url, String userName) {

		// 查询此关键字是否在数据库记录
		int id = getRecordId(record, userName);
		// The lookup runs outside this try, so an exception from getRecordId other than
		// IllegalArgumentException reaches the caller.
		try {
			recordsDb = getReadableDatabase();
			// 本条记录在数据库中不存在则插入数据
			if (-1 == id) {

				// No time value is put on insert, so a new row gets whatever the table definition
				// gives that column.
				ContentValues cv = new ContentValues();
				cv.put(RecordsDao.COLUMN_USER_NAME, userName);
				cv.put(RecordsDao.COLUMN_KEYWORD, record);
				cv.put(RecordsDao.COLUMN_URL, url);
				recordsDb.insert(TABLE_NAME, null, cv);
			}
			// 存在则刷新时间
			else {
				Date date = new Date();
				// Fields run from most to least significant and are zero-padded, so string order
				// matches time order, which the "time desc" sorts depend on.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				ContentValues cv = new ContentValues();
				cv.put(COLUMN_TIME, sdf.format(date));
				cv.put(RecordsDao.COLUMN_URL, url);
				recordsDb.update(TABLE_NAME, cv, "_id = ?", new String[] { Integer.toString(id) });

			}
			// Skipped when the insert or update throws, so listeners hear only of writes that
			// returned normally.
			notifyData(userName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 新增一条搜索记录或者自动更新数据库记录时间
	public void addOrRecords(final String record, final String img_url,
			final String url, final String otherWord, final String userName) {
		mFixedThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				// Holding the lock across lookup and insert stops two pooled adds of the same
				// keyword from both seeing -1 and inserting two rows.
				synchronized (mWriteLock) {
				int id = -1;
				// With an empty or null url, any row for the user with this keyword matches.
				// Otherwise the url must match too: adding "cats" with url B when "cats" is stored
				// with url A finds nothing and inserts a second row.
				if(TextUtils.isEmpty(url)){
					// 查询此关键字是否在数据库记录
					id = getRecordId(record, userName);
				}else{
					id = getRecordId(record, url, userName);
				}
				try {
					recordsDb = getReadableDatabase();
					// 本条记录在数据库中不存在则插入数据
					if (-1 == id) {

						ContentValues cv = new ContentValues();
						cv.put(RecordsDao.COLUMN_USER_NAME, userName);
						cv.put(RecordsDao.COLUMN_KEYWORD, record);
						// otherWord is written only here; the update branch leaves the stored
						// value unchanged.
						cv.put(RecordsDao.COLUMN_OTHER_KEYWORD, otherWord);
						cv.put(RecordsDao.COLUMN_IMG_URL, img_url);
						cv.put(RecordsDao.COLUMN_URL, url);
						recordsDb.insert(TABLE_NAME, null, cv);
					}
					// 存在则刷新时间
					else {
						Date date = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						ContentValues cv = new ContentValues();
						// A row matched by keyword alone gets its url and img_url overwritten with
						// the new values.
						cv.put(COLUMN_TIME, sdf.format(date));
						cv.put(RecordsDao.COLUMN_IMG_URL, img_url);
						cv.put(RecordsDao.COLUMN_URL, url);
						recordsDb.update(TABLE_NAME, cv, "_id = ?", new String[] { Integer.toString(id) });
						
					}
					notifyData(userName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		});
	}
	
	// 新增一条搜索记录或者自动更新数据库记录时间
	public void addRecords(final String record, final String img_url, final String url, final String userName) {
		// Same lookup and insert as the pooled addOrRecords, minus otherWord.
		mFixedThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				synchronized (mWriteLock) {
				int id = -1;
				if(TextUtils.isEmpty(url)){
					// 查询此关键字是否在数据库记录
					id = getRecordId(record, userName);
				}else{
					id = getRecordId(record, url, userName);
				}
				try {
					recordsDb = getReadableDatabase();
					// 本条记录在数据库中不存在则插入数据
					if (-1 == id) {

						ContentValues cv = new ContentValues();
						cv.put(RecordsDao.COLUMN_USER_NAME, userName);
						cv.put(RecordsDao.COLUMN_KEYWORD, record);
						cv.put(RecordsDao.COLUMN_IMG_URL, img_url);
						cv.put(RecordsDao.COLUMN_URL, url);
						recordsDb.insert(TABLE_NAME, null, cv);
					}
					// 存在则刷新时间
					else {
						Date date = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						ContentValues cv = new ContentValues();
						// Only the time is refreshed here; img_url and url from this call are
						// dropped for an existing row.
						cv.put(COLUMN_TIME, sdf.format(date));
						recordsDb.update(TABLE_NAME, cv, "_id = ?", new String[] { Integer.toString(id) });
					}
					notifyData(userName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		});
	}

	// 通过关键字查找此历史搜索记录的id号，如果没有则返回-1
	public int getRecordId(String record, String userName) {
		// Fetches every row for the user and compares keywords in Java with a case-sensitive
		// equals. If several rows match, the last one the cursor returns wins. A null record
		// throws NullPointerException, which is not caught.
		int id = -1;
		Cursor cursor = null;
		try {
			recordsDb = getReadableDatabase();
			String[] selectionArgs = new String[] { userName };
			cursor = recordsDb.query(TABLE_NAME, null, "username = ?", selectionArgs,
					null, null, null);
			while (cursor.moveToNext()) {
				String oKeyword = cursor.getString(cursor
						.getColumnIndexOrThrow(COLUMN_KEYWORD));
				if (record.equals(oKeyword)) {
					id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}

	// 通过关键字和网址查找此历史搜索记录的id号，如果没有则返回-1
	public int getRecordId(String record, String url,  String userName) {
		// Returns -1 when nothing matches, or when getColumnIndexOrThrow throws
		// IllegalArgumentException.
		int id = -1;
		Cursor cursor = null;
		try {
			recordsDb = getReadableDatabase();
			String[] selectionArgs = new String[] { userName, url};
			// The url is matched in SQL and the keyword in the loop below, again keeping the last
			// match.
			cursor = recordsDb.query(TABLE_NAME, null, "username = ? AND url = ?", selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				String oKeyword = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_KEYWORD));
				if (record.equals(oKeyword)) {
					id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}
	
	// 通过关键字查找此历史搜索记录是否存在，存在返回true；否则返回false
	public boolean isHasRecord(String record) {
		boolean isHas = false;
		Cursor cursor = null;
		try {
			recordsDb = getReadableDatabase();
			// Uses the username fixed when the instance was built, not one passed by the caller.
			String[] selectionArgs = new String[] { mUsername };
			cursor = recordsDb.query(TABLE_NAME, null, "username = ?", selectionArgs,
					null, null, null);
			while (cursor.moveToNext()) {
				String oKeyword = cursor.getString(cursor
						.getColumnIndexOrThrow(COLUMN_KEYWORD));
				if (record.equals(oKeyword)) {
					isHas = true;
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isHas;
	}

	// 查找和关键字类似的历史搜索记录
	public List<String> querySimlarRecord(String keyword) {
		List<String> records = new ArrayList<String>();

		Cursor cursor = null;
		try {
			recordsDb = getReadableDatabase();
			// Any % or _ inside keyword also acts as a wildcard, and SQLite's LIKE ignores ASCII
			// case by default. This makes the match looser than the exact check in isHasRecord.
			String[] selectionArgs = new String[] { mUsername, "%" + keyword + "%" };
			cursor = recordsDb.query(TABLE_NAME, null,
					"username = ? and keyword like ?", selectionArgs, null,
					null, "time desc");

			while (cursor.moveToNext()) {
				String oKeyword = cursor.getString(cursor
						.getColumnIndexOrThrow(COLUMN_KEYWORD));
				records.add(oKeyword);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return records;
	}

	// 通过登录用户名查找，获取所有历史记录
	public List<RecordBean> getRecordsList(String userName) {
		// Returns an empty list when the user has no rows or a column is missing.
		List<RecordBean> records = new ArrayList<>();
		Cursor cursor = null;
		try {
			recordsDb = getReadableDatabase();
			String[] selectionArgs = new String[] { userName };
			// 按时间倒序排列
			cursor = recordsDb.query(TABLE_NAME, null, "username = ?", selectionArgs,
					null, null, "time desc");
			while (cursor.moveToNext()) {
				String oKeyword = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_KEYWORD));
				String img_url = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_IMG_URL));
				String url = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URL));

				records.add(new RecordBean(oKeyword,  img_url, url));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return records;
	}

	// 通过登录用户名查找，获取指定数量的最新历史记录
	public List<RecordBean> getRecordsByNumber(String userName, int number) {
		List<RecordBean> records = new ArrayList<>();
		// A negative count throws, and zero returns the empty list without opening the database.
		if (number < 0) {
			throw new IllegalArgumentException();
		} else if (number == 0) {
			return records;
		}

		Cursor cursor = null;
		try {
			recordsDb = getReadableDatabase();
			String[] selectionArgs = new String[] { userName };
			// 按时间倒序排列
			cursor = recordsDb.query(TABLE_NAME, null, "username = ?", selectionArgs,
					null, null, "time desc limit " + number);
			while (cursor.moveToNext()) {
				String oKeyword = cursor.getString(cursor
						.getColumnIndexOrThrow(COLUMN_KEYWORD));
				String img_url = cursor.getString(cursor
						.getColumnIndexOrThrow(COLUMN_IMG_URL));
				String url = cursor.getString(cursor
						.getColumnIndexOrThrow(COLUMN_URL));

				records.add(new RecordBean(oKeyword, img_url, url));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return records;
	}

	// 通过_id删除历史搜索记录
	public int deleteRecord(int id) {
		// Holds the number of rows deleted, or stays -1 if the delete throws.
		int delete = -1;
		try {
			recordsDb = getWritableDatabase();
			delete = recordsDb.delete(TABLE_NAME, "_id = ?",
					new String[] { Integer.toString(id) });
			// Passes "" because only the id is known here, not the row's username.
			notifyData("");
		} catch (Exception e) {
			e.printStackTrace();
			L.e(TABLE_NAME,"删除_id：" + id + "历史记录失败");
		}
		return delete;
	}

	// 通过关键字删除指定的历史记录
	public int deleteRecord(String userName, String keyword) {
		int delete = -1;
		try {
			recordsDb = getWritableDatabase();
			// Deletes every row matching both values and returns 0 when none match; only
			// SQLException is caught.
			delete = recordsDb.delete(TABLE_NAME, "username = ? and keyword = ?", new String[] { userName, keyword });
			notifyData(userName);
		} catch (SQLException e) {
			e.printStackTrace();
			L.e(TABLE_NAME,"清除所有历史记录失败");
		}
		return delete;
	}

	// 清除所有历史记录
	public void deleteAllRecords() {
		try {
			recordsDb = getWritableDatabase();
			// Deletes rows for all usernames, not just mUsername.
			recordsDb.execSQL("delete from " + TABLE_NAME);
			notifyData("");
		} catch (SQLException e) {
			e.printStackTrace();
			L.e(TABLE_NAME,"清除所有历史记录失败");
		}
	}
	
	// 删除指定用户名的所有历史记录
	public void deleteUsernameAllRecords(final String userNmae) {
		// Runs on the pool without mWriteLock, so it can interleave with a pooled add for the same
		// user.
		mFixedThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					recordsDb = getWritableDatabase();
					recordsDb.delete(TABLE_NAME, "username = ?", new String[] {userNmae});
					notifyData(userNmae);
				} catch (SQLException e) {
					e.printStackTrace();
					L.e(TABLE_NAME,"清除所有历史记录失败");
				}
			}
		});
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase(){
		// Closes only the handle stored last in recordsDb.
		if(recordsDb != null){
			recordsDb.close();
		}
	}

	/**
	 * Receives the username whose rows changed, or "" after a delete by id or a delete of all
	 * rows.
	 */
	public interface NotifyDataChanged{
		void notifyDataChanged(String userName);
	}
	
	public void setNotifyDataChanged(NotifyDataChanged notifyDataChanged){
		// Null and duplicate registrations are ignored; duplicates are detected with equals
		// through contains.
		if(notifyDataChanged != null && !mNotifyDataChanged.contains(notifyDataChanged)){
			mNotifyDataChanged.add(notifyDataChanged);
		}
	}
	
	public void removeNotifyDataChanged(NotifyDataChanged notifyDataChanged){
		// Removing a listener that was never registered does nothing.
		if(mNotifyDataChanged != null && mNotifyDataChanged.contains(notifyDataChanged)){
			mNotifyDataChanged.remove(notifyDataChanged);
		}
	}
	
}
