/*
 * Stores the app's media data in SQLite and hands it out as objects: library rows joined to their
 * storage folders in location, the play queue (playlist), play history, browser history, and user
 * playlists (remark rows whose items are remark_playlist relations to library files). Callers
 * reach the one shared manager through Instance, which opens the database and loads the current
 * storage folder from config. Inserts and updates then copy that folder's id into
 * library.locationId unless another folder is given. Reads map joined cursor rows into
 * LibraryItem, PlaylistItem, Remark or RemarkItem objects, and writes use ContentValues, raw SQL
 * or compiled statements inside transactions. Bulk sync and queue operations run on a three-thread
 * pool and report back through listener interfaces, some directly and some posted through
 * PostHandler.
 */
package com.brinevan.anyvid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.brimevia.lib.utils.DateTimeUtils;
import com.brinevan.anyvid.api.MusicBean;
import com.brinevan.anyvid.api.PlayListBean;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BrowserItem;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.filemanager.utils.FileUtils;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.belritra.linkutil.PostHandler;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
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
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton that owns one writable SQLiteDatabase. It sends change notifications to its listener
 * lists on the calling thread, in the order the listeners appear.
 * <p>
 * Every query runs on mDb, which must be open. Lookups return -1, null or an empty list when
 * nothing matches. Each cursor is closed before returning.
 * <p>
 * Wraps one SQLiteDatabase for the library, remark, remark_playlist and playlist tables. Write
 * methods here usually notify the listener interfaces declared below once the rows are written.
 */
public class DataBaseManager {
	/**
	 * Schema version handed to DatebaseHelper together with the database name from
	 * LocalFolderUpgrade; what a change in this number does is decided inside that helper, not
	 * here.
	 */
	private final static int DATABASE_VERSION = 11;
	/**
	 * Created lazily by Instance and kept for the life of the process; every caller shares this
	 * object, its database handle, its cached folder and its listener lists.
	 */
	private static DataBaseManager DataBaseManagerIns = null;
	/**
	 * Opened once in the constructor and never reassigned here; it is used from caller threads and
	 * from executorService alike, so work queued on the pool can interleave with synchronous calls
	 * on the same handle.
	 */
	private SQLiteDatabase mDb;

	/**
	 * Copy of the helper's IsDatabaseInited result taken right after opening; it is not refreshed
	 * later, so IsDatabaseInited reports the state at construction time.
	 */
	private boolean mIsDatabaseInited = false;
	/**
	 * Values written into playlist.type. getAllPlaylist, getAllPlaylist2 and
	 * removeRepeatMusicFromPlaylist filter on them, and the batch play methods always re-read the
	 * PLAY_LIST_TYPE_MUSIC queue afterwards, whatever type they inserted.
	 */
	public static final int PLAY_LIST_TYPE_MUSIC = 1;
	public static final int PLAY_LIST_TYPE_VIDEO = 2;

	/**
	 * Values of library.state. Most reads keep only rows with state = 1 written as a literal in
	 * the SQL, and soft deletes write 2 (often with medialocation 4), so these constants and the
	 * literals must change together.
	 */
	public static final int FILE_SATE_NORMAL = 1;
	public static final int FILE_STATE_DELETE = 2;

	/**
	 * Values of library.medialocation. Several queries spell them as literals, such as "in
	 * (0,1,4)", "between 1 and 2" or a bound 4 in the remote-only inserts, so renumbering a
	 * constant would silently change which rows those queries see.
	 */
	public static final int MEDIA_LOCATION_DOWNLAODING = 0;
	public static final int MEDIA_LOCATION_VIDEO = 2;
	public static final int MEDIA_LOCATION_MUSIC = 1;
	public static final int MEDIA_LOCATION_PLAYLIST = 4;
	public static final int MEDIA_LOCATION_MYFILE = 3;
	public static final int MEDIA_LOCATION_SUBTITLE = 5;

	/**
	 * Single optional receiver of batch insert results; setBatchDownloadListener replaces it, and
	 * removeBatchDownloadListener clears it only when handed the same instance.
	 */
	private BatchDownloadListener batchDownloadListener;
	/**
	 * Id and path of the current storage folder in the location table. They start as -1 and null,
	 * are loaded from config by refreshLocationId and replaced by updateCurLocation; inserts copy
	 * mCurLocationId into library.locationId when no other folder is named.
	 */
	private int mCurLocationId = -1;
	private String mCurLocation = null;
	/**
	 * Separate from mPlaylistListeners: it is the only listener addPlaylist reaches, and
	 * setPlayListener overwrites it rather than adding to a list.
	 */
	private PlaylistListener mPlayListener;
	/**
	 * Listener lists created in the constructor. Only mLibraryListeners is guarded, by
	 * synchronizing on the list itself in add, remove and removeMultiItems; the others are plain
	 * ArrayLists used without a lock.
	 */
	private ArrayList<PlaylistListener> mPlaylistListeners;
	private ArrayList<LibraryListener> mLibraryListeners;
	private ArrayList<RemarkListener> mRemarkListeners;
	private ArrayList<RemarkListItemListener> mRemarkListItemListeners;
	private ArrayList<PlayHistoryListener> historyListeners;
	private ArrayList<BrowserListener> browserListeners;
	/**
	 * Three worker threads run the asynchronous batch and queue methods; tasks can run at the same
	 * time as each other, each opening its own transaction on mDb.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	/**
	 * Used by the queue removal tasks to hand their listener callbacks off the pool thread once
	 * the database work is done.
	 */
	private PostHandler postHandler = new PostHandler();

	/**
	 * Holder for one library row. Each query fills only the columns it selects, so unset fields
	 * keep Java defaults (null or 0). In most reads mRelativePath holds location.path joined with
	 * library.relativepath, the full path, rather than the stored relative value.
	 */
	public class LibraryItem{
		public int mFileId;
		public String mShowname;
		public String mSourceUrl;
		public String mCover; //封面图

		public String mPath;	//源文件的路径

		public int mBit;	//比特率

		public String mCreateDate;
		public String mModifyDate;
		public String mFormat;	// 文件后缀
		public String mVideoUrl;

		public String mQuality;	//质量
		/**
		 * Raw library.relativepath without the folder prefix; only getAllLibraryItems fills it,
		 * together with mPath for the folder itself.
		 */
		public String mRp;
		public String mVideoQuality;

		/**
		 * Read from the column spelled "fliesize" in the table; every insert and update here uses
		 * that spelling.
		 */
		public long mFilesize;

		/**
		 * FILE_SATE_NORMAL or FILE_STATE_DELETE when the query selects the state column; 0 when it
		 * does not.
		 */
		public int mState;
		/**
		 * One of the MEDIA_LOCATION_* values read from library.medialocation.
		 */
		public int mLocation;

		public String mDuration;
		/**
		 * Full path in most reads (location.path || relativepath); getMusicAndPlaylistBySourceUrl
		 * and getMusicBySourceUrl store the raw column here instead.
		 */
		public String mRelativePath;
		/**
		 * Milliseconds written at insert or by updateTimeStamp; list queries sort on it descending
		 * so the newest entries come first.
		 */
		public long mTimeStamp;

		public String mCheckedType;
		public String mCheckedQuality;
		public String mLocationDir;
		public String mMediaSourceUrl;
		public String mRemoteMusicId;
		public String meta;

		/**
		 * 1 or 0 as written by updateLibraryLive; only getLibraryItem reads it back.
		 */
		public int mLive;
	}

	/**
	 * 播放列表类
	 */
	public class PlaylistItem{
		/**
		 * mFileId is the library row this queue entry points at, while mPlaylistId below is the
		 * playlist row itself, which getPlaylistItem and updatePlaylist look up.
		 */
		public int mFileId;
		public int mPlaylistId; // 播放列表的唯一标识

		public String mShowname;
		public String mSourceUrl;
		public String mFormat; // 播放源文件的格式

		public String mVideoUrl;
		/**
		 * playlist.date in milliseconds; getAllPlaylist2 sorts ascending on it, so the oldest
		 * queued entry comes first.
		 */
		public long mDate;
		public String mCoverUrl; // 封面图

		/**
		 * Copy of library.mediaSource; setMusicBeanFileId and removeRepeatMusicFromPlaylist
		 * compare entries by this value after LibraryFileItem.getMediaSource normalizes it.
		 */
		public String mMediaUrl;
		public int mState;
		public int mType;
		/**
		 * medialocation of the joined library row, used by updatePlaylistByMediaSource to tell
		 * whether the kept entry already points at local music.
		 */
		public int mMediaLocation;

		public String mDuration; // 播放的长度

		public String mRelativepath; // 多媒体资源的相对路径
		public int mLocationId;
		public int mLive;

		/**
		 * A value starting with File.separatorChar is already absolute and returned as is;
		 * otherwise LibraryFileItem.getLocalSaveDir() is prepended with no separator added.
		 * Example: "/sdcard/a.mp3" comes back unchanged, while "a.mp3" becomes the save dir
		 * immediately followed by "a.mp3". An empty string throws StringIndexOutOfBoundsException
		 * at charAt(0), and null throws NullPointerException.
		 */
		public String getAbsolutePath(){
			if(mRelativepath.charAt(0)==File.separatorChar) return mRelativepath;
			else return LibraryFileItem.getLocalSaveDir  ()+mRelativepath;
		}
	}

	/**
	  * 属于DataBaseManager的内部私有构造函数，只用于DataBaseManager的内部初始化。
	  * param context 传入相应上下文
	 */
	private DataBaseManager(Context context){
		// The database file name comes from LocalFolderUpgrade, so which database is opened
		// depends on that component's state at the first Instance call.
		String dbName = LocalFolderUpgrade.Instance ().getDbName ();
		DatebaseHelper dh = new DatebaseHelper(context,dbName,null,DATABASE_VERSION);
		mDb = dh.getWritableDatabase();
		mIsDatabaseInited = dh.IsDatabaseInited();
		// Loads the current folder before any caller can insert, so mCurLocationId is ready for
		// addToLibrary; without a CurLocationId config row it stays -1 and mCurLocation stays
		// null.
		refreshLocationId();
		// After construction every listener list is non-null, so the notify helpers never need a
		// null check.
		mPlaylistListeners = new ArrayList<PlaylistListener>();
		mLibraryListeners = new ArrayList<LibraryListener>();
		mRemarkListeners = new ArrayList<RemarkListener>();
		mRemarkListItemListeners = new ArrayList<RemarkListItemListener>();
		historyListeners = new ArrayList<PlayHistoryListener>();
		browserListeners = new ArrayList<BrowserListener>();
	}

	/**
	 * 属于DataBaseManager的对外接口函数，传入DataBaseManager的相应上下文
	 * param context 传入相应上下文
	 * return 返回相应的DataBaseManager实例
	 */
	public static DataBaseManager Instance(Context context){
		// Double-checked creation: the outer test skips the lock once the instance exists, and the
		// inner test stops two threads that both saw null from each building a manager. The
		// context is used only on the very first call; later calls ignore it.
		if(DataBaseManagerIns ==null){
			synchronized (DataBaseManager.class){
				if(DataBaseManagerIns ==null){
					DataBaseManagerIns =new DataBaseManager(context);
				}
			}
		}
		return DataBaseManagerIns;
	}

	/**
	 * 添加浏览信息的db实例
	 * @param title 浏览信息的标题
	 * @param sourceUrl 地址
	 * @param type 类型
	 * @param coverUrl 封面
	 * @param date 时间
	 * @return 数据添加的唯一标识
	 */
	private long addBrowser(String title, String sourceUrl, int type, String coverUrl, long date){
		// Inserts one browser row without reading it back. SQLiteDatabase.insert returns the new
		// row id, or -1 when the insert fails, and addToBrowser casts that value straight into the
		// BrowserItem id.
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("sourceUrl", sourceUrl);
		values.put("coverUrl", coverUrl);
		values.put("type", type);
		values.put("date", date);
		return mDb.insert("browser", null, values);
	}

	/**
	 * Each listener receives the same BrowserItem object, in registration order, on whatever
	 * thread called the write method.
	 */
	private void addBrowserItemNotify(BrowserItem item){
		for(int i = 0; i < browserListeners.size(); i++){
			browserListeners.get(i).onAddBrowserItem(item);
		}
	}

	/**
	 * onRemoveAllBrowserItem receives the type that clearBrowser has just deleted in one
	 * statement.
	 */
	private void removeAllBrowserItemNotify(int type){
		for(int i = 0; i < browserListeners.size(); i++){
			browserListeners.get(i).onRemoveAllBrowserItem(type);
		}
	}

	/**
	 * Passes on what removeFromBrowser received: the deleted row id, the caller's type value and
	 * the base url.
	 */
	private void removeBrowserItemNotify(int id, int type, String sourceUrl){
		for(int i = 0; i < browserListeners.size(); i++){
			browserListeners.get(i).onRemoveBrowserItem(id, type, sourceUrl);
		}
	}

	/**
	 * Reaches only the single mPlayListener set by setPlayListener, never the registered
	 * mPlaylistListeners; the item is null when getPlaylistItem found no joined row.
	 */
	private void addPlaylist(PlaylistItem item, boolean newActivity){
		if(mPlayListener != null){
			mPlayListener.onNewPlaylistItem(item, newActivity);
		}
	}

	/**
	 * Returns the fileId of the first library row whose remoteMusicId equals the given text, or
	 * -1. String.valueOf on a null reference gives the text "null", so a null id searches for that
	 * literal string.
	 */
	private int getFileIdByRemoteMusicId(String remoteMusicId){
		int id = -1;
		String sql = "select fileId from library where remoteMusicId = ?";
		Cursor cs = mDb.rawQuery(sql, new String[]{String.valueOf(remoteMusicId)});
		if(cs.moveToFirst()){
			id = cs.getInt(cs.getColumnIndex("fileId"));
		}
		cs.close();
		return id;
	}

	/**
	 * First play_history row for the file, or -1. addToPlayHistory inserts only on -1, which keeps
	 * one history row per file through that path.
	 */
	private int getPlayHistoryIdByFileId(int fileId){
		int id = -1;
		String sql = "select id from play_history where fileId = " + String.valueOf(fileId);
		Cursor cs = mDb.rawQuery(sql, null);
		if(cs.moveToFirst()){
			id = cs.getInt(cs.getColumnIndex("id"));
		}
		cs.close();
		return id;
	}

	/**
	 * First queue row for the file, or -1. Every add-to-queue method checks this before inserting,
	 * so through them a file gets at most one queue entry of any type.
	 */
	private int getPlaylistIdByFileId(int fileId){
		int id = -1;
		String sql = "select id from playlist where fileId = " + String.valueOf(fileId);
		Cursor cs = mDb.rawQuery(sql, null);
		if(cs.moveToFirst()){
			id = cs.getInt(cs.getColumnIndex("id"));
		}
		cs.close();
		return id;
	}

	/**
	 * Existence test: returns remarkId unchanged when such a remark row exists and -1 when it does
	 * not.
	 */
	private int getRemarkById(int remarkId){
		int id = -1;
		String sql = "select id from remark where id = " + String.valueOf(remarkId);
		Cursor cs = mDb.rawQuery(sql, null);
		if(cs.moveToFirst()){
			id = cs.getInt(cs.getColumnIndex("id"));
		}
		cs.close();
		return id;
	}

	/**
	 * 按标题查询分组；remarkId 不为 -1 时排除该分组并按用户过滤
	 */
	private List<Remark> getRemarkByTitle(String title, int remarkId, String userId){
		// When remarkId is -1 the userId argument is ignored and every remark with that exact
		// title is returned. Otherwise the given remark is excluded and userId is compared with
		// LIKE, so % and _ inside it act as wildcards. Each row becomes a full Remark including
		// remote id and owner.
		List<Remark> list = new ArrayList<>();
		String sql;
		String[] args;
		if(remarkId == -1){
			sql = "select * from remark where title = ?";
			args = new String[]{title};
		} else{
			sql = "select * from remark where title = ? and id != " + remarkId + " and userId like ?";
			args = new String[]{title, String.valueOf(userId)};
		}
		Cursor cs = mDb.rawQuery(sql, args);
		if(cs.moveToFirst()){
			do{
				Remark remark = new Remark();
				remark.setRemarkId(cs.getInt(cs.getColumnIndex("id")));
				remark.setCount(cs.getInt(cs.getColumnIndex("count")));
				remark.setType(cs.getInt(cs.getColumnIndex("type")));
				remark.setTitle(cs.getString(cs.getColumnIndex("title")));
				remark.setCover(cs.getString(cs.getColumnIndex("coverUrl")));
				remark.setTag(cs.getString(cs.getColumnIndex("tag")));
				remark.setRemoteId(cs.getString(cs.getColumnIndex("remoteRemarkId")));
				remark.setUserId(cs.getString(cs.getColumnIndex("userId")));
				list.add(remark);
			} while(cs.moveToNext());
		}
		cs.close();
		return list;
	}

	/**
	 * First remark id owned by userId, or -1; a null userId turns into the text "null" through
	 * String.valueOf.
	 */
	private int getRemarkByUserId(String userId){
		int id = -1;
		String sql = "select id from remark where userId = ?";
		Cursor cs = mDb.rawQuery(sql, new String[]{String.valueOf(userId)});
		if(cs.moveToFirst()){
			id = cs.getInt(cs.getColumnIndex("id"));
		}
		cs.close();
		return id;
	}

	/**
	 * Looks a relation up by its remote id alone and returns the first local id found, or -1.
	 */
	private int getRemarkItemByRemote(String remoteId){
		int id = -1;
		String sql = "select id from remark_playlist where remoteId = ?";
		Cursor cs = mDb.rawQuery(sql, new String[]{String.valueOf(remoteId)});
		if(cs.moveToFirst()){
			id = cs.getInt(cs.getColumnIndex("id"));
		}
		cs.close();
		return id;
	}

	/**
	 * Narrower than the one-argument form: the relation's remoteId and the joined library row's
	 * remoteMusicId must both match. multiAddToRemarkListItem tries this first and falls back to
	 * the remote id alone.
	 */
	private int getRemarkItemByRemote(String remoteId, String remoteMusicId){
		int id = -1;
		String sql = "select id from remark_playlist rpl inner join library lib on lib.fileId = rpl.fileId  where remoteId = ? and lib.remoteMusicId = ?";
		Cursor cs = mDb.rawQuery(sql, new String[]{String.valueOf(remoteId), String.valueOf(remoteMusicId)});
		if(cs.moveToFirst()){
			id = cs.getInt(cs.getColumnIndex("id"));
		}
		cs.close();
		return id;
	}

	/**
	 * Id of the relation linking this file to this remark, or -1; the same lookup as the public
	 * getRemarkItemByFileId.
	 */
	private int getRemarkItemId(int fileId, int remarkId){
		int id = -1;
		String sql = "select id from remark_playlist where fileId = " + fileId + " and remarkId = " + remarkId;
		Cursor cs = mDb.rawQuery(sql, null);
		if(cs.moveToFirst()){
			id = cs.getInt(cs.getColumnIndex("id"));
		}
		cs.close();
		return id;
	}

	/**
	 * True as soon as one item refers to fileId; an empty list gives false, which keeps
	 * updateRemarkPlaylistItemRelation from rewriting anything.
	 */
	private boolean hasRelation(int fileId, List<RemarkItem> list){
		for(RemarkItem item : list){
			if(item.getFileId() == fileId){
				return true;
			}
		}
		return false;
	}

	/**
	 * Listeners may receive null here, because callers pass getLibraryItem's result, which is null
	 * when the inner join with location finds no row.
	 */
	private void newLibraryItemNotify(LibraryItem item){
		for(int i = 0; i < mLibraryListeners.size(); i++){
			mLibraryListeners.get(i).onNewLibraryItem(item);
		}
	}

	/**
	 * addToPlayHistory passes getRemarkItem(fileId), which is null for a file that belongs to no
	 * remark, so listeners must accept null.
	 */
	private void newPlayHistory(RemarkItem item){
		for(int i = 0; i < historyListeners.size(); i++){
			historyListeners.get(i).onAddPlayHistoryItem(item);
		}
	}

	/**
	 * newActivity 为 false 时跳过 Activity 类型的监听者
	 */
	private void newPlaylistItemNotify(PlaylistItem item, boolean newActivity){
		// Listeners that are AppCompatActivity instances are skipped when newActivity is false,
		// and every listener reached is given false as its own second argument. Example: with
		// activity A and plain object B registered and newActivity false, only B is called, with
		// (item, false); with newActivity true both are called, each with false.
		for(PlaylistListener listener : mPlaylistListeners){
			if(!newActivity && AppCompatActivity.class.isInstance(listener)){
				continue;
			}
			listener.onNewPlaylistItem(item, false);
		}
	}

	/**
	 * Called by addToRemarkListItem only after a fresh relation row was inserted and the caller
	 * supplied an item.
	 */
	private void newRemarkListItem(RemarkItem item){
		for(RemarkListItemListener listener : mRemarkListItemListeners){
			listener.onNewRemarkListItem(item);
		}
	}

	/**
	 * Reads the path of mCurLocationId; when no location row matches, mCurLocation keeps its
	 * previous value instead of being cleared.
	 */
	private void refreshLocation(){
		String sql = String.format("select path from location where id = %d", mCurLocationId);
		Cursor cs = mDb.rawQuery(sql, null);
		if(cs.moveToFirst()){
			mCurLocation = cs.getString(cs.getColumnIndex("path"));
		}
		cs.close();
	}

	/**
	 * config.value is text and Integer.valueOf parses it, so a non-numeric value throws
	 * NumberFormatException out of the constructor. The cursor is closed before refreshLocation
	 * opens its own, keeping one cursor open at a time.
	 */
	private void refreshLocationId(){
		Cursor cs = mDb.rawQuery("select value from config where param = 'CurLocationId'", null);
		if(cs.moveToFirst()){
			mCurLocationId = Integer.valueOf(cs.getString(cs.getColumnIndex("value")));
			cs.close();
			refreshLocation();
		} else {
			cs.close();
		}
	}

	/**
	 * Only addToRemark calls this, right after inserting a new remark; listeners get the row
	 * re-read by getRemark, or null when that read finds nothing.
	 */
	private void remarkUpdateNotify(Remark remark){
		for(int i = 0; i < mRemarkListeners.size(); i++){
			mRemarkListeners.get(i).onNewRemark(remark);
		}
	}

	/**
	 * Forwards the medialocation value that was wiped; removeAllDownloading always sends 0.
	 */
	private void removeAllLibraryItem(int type){
		for(int i = 0; i < mLibraryListeners.size(); i++){
			mLibraryListeners.get(i).onRemoveAllDownloaded(type);
		}
	}

	/**
	 * Listeners receive the library fileId that was soft-deleted or deleted.
	 */
	private void removeLibraryItemNotify(int id){
		for(int i = 0; i < mLibraryListeners.size(); i++){
			mLibraryListeners.get(i).onRemoveLibraryItem(id);
		}
	}

	/**
	 * Holds the mLibraryListeners lock for the whole loop, the same lock addLibraryListener and
	 * removeLibraryListener take, because removeBatchFromLibrary calls this from a pool thread
	 * while other threads may register or unregister.
	 */
	private void removeMultiItems(List<LibraryFileItem> list){
		synchronized (mLibraryListeners) {
			for(int i = 0; i < mLibraryListeners.size(); i++){
				mLibraryListeners.get(i).onRemoveMultiItems(list);
			}
		}
	}

	/**
	 * The id handed on is the fileId whose history rows were deleted, not a play_history row id.
	 */
	private void removePlayHistory(int id){
		for(int i = 0; i < historyListeners.size(); i++){
			historyListeners.get(i).onRemovePlayHistoryItem(id);
		}
	}

	/**
	 * Forwards newActivity unchanged; removeFromPlaylistByFileId(int) passes the file id in the
	 * playlistId slot.
	 */
	private void removePlaylistItemNotify(int playlistId, boolean newActivity){
		for(int i = 0; i < mPlaylistListeners.size(); i++){
			mPlaylistListeners.get(i).onRemovePlaylistItem(playlistId, newActivity);
		}
	}

	/**
	 * Receives the deleted remark's id; removeFromRemark leaves that remark's relation rows in
	 * place.
	 */
	private void removeRemarkItemNotify(int id){
		for(int i = 0; i < mRemarkListeners.size(); i++){
			mRemarkListeners.get(i).onRemoveRemark(id);
		}
	}

	/**
	 * The parameter names here differ from the listener's, but values pass by position: callers
	 * hand (relation id, remark id, file id) and the listener receives them as (itemId, remarkId,
	 * fileId).
	 */
	private void removeRemarkListItemNotify(int remarkId, int fileId, int itemId){
		for(RemarkListItemListener listener : mRemarkListItemListeners){
			listener.onRemoveRemarkListItem(remarkId, fileId, itemId);
		}
	}

	/**
	 * renameLibraryItem is the only caller; it fills the jsonInfo slot with the modify date,
	 * coverUrl with the folder-joined path re-read from the database, and live with its prepare
	 * flag.
	 */
	private void renameLibraryItemNotify(int id, String showname, String jsonInfo, String coverUrl, boolean live){
		for(int i = 0; i < mLibraryListeners.size(); i++){
			mLibraryListeners.get(i).onRenameLibraryItem(id, showname, jsonInfo, coverUrl, live);
		}
	}

	/**
	 * Listeners get the title as passed in, while renameRemarkItem stores the sqliteEscape version
	 * in the table.
	 */
	private void renameRemarkItemNotify(int id, String title){
		for(int i = 0; i < mRemarkListeners.size(); i++){
			mRemarkListeners.get(i).onRenameRemark(id, title);
		}
	}

	/**
	 * Receives browser history changes from addToBrowser, removeFromBrowser and clearBrowser, on
	 * the thread that made the call.
	 */
	public interface BrowserListener{
		public void onAddBrowserItem(BrowserItem item);

		/**
		 * id is the deleted browser row, type is the caller's value (the webview index in
		 * removeFromBrowser) and sourcUrl its base url.
		 */
		public void onRemoveBrowserItem(int id, int type, String sourcUrl);

		public void onRemoveAllBrowserItem(int type);
	}

	/**
	 * Callbacks arrive on different threads: synchronous add methods call them on the caller's
	 * thread, addToPlaylistAsy and the playAll methods on a pool thread, and the removal tasks
	 * post them through postHandler. Implementations must not assume one thread.
	 */
	public interface PlaylistListener{
		/**
		 * newActivity carries the caller's isPlay flag in the add methods, and is forced to false
		 * by newPlaylistItemNotify.
		 */
		void onNewPlaylistItem(PlaylistItem beans, boolean newActivity);

		void onRemovePlaylistItem(int playlistId, boolean newActivity);

		/**
		 * Sent only by addToNextPlay, with the queue row re-read after insertion.
		 */
		void onNextPlaylistItem(PlaylistItem playlistItem);

		/**
		 * Receives the entire PLAY_LIST_TYPE_MUSIC queue read after a batch insert, not just new
		 * entries, and is called from a finally block, so it also fires after a failed batch.
		 */
		void onPlayAll(List<PlaylistItem> lists);

		/**
		 * removeFromPlaylistMulti passes -1 as type.
		 */
		void onMultiPlaylist(List<LibraryFileItem> beans, int type);

		/**
		 * Receives the same list that was passed to removeMultiFromPlaylist, including entries
		 * that were not LibraryFileItem and so were not deleted.
		 */
		void onPlaylistMultiRemove(List beans);
	}

	/**
	 * Library changes. Registration, removal and the batch removal notice synchronize on the
	 * listener list; the other notices loop over it without the lock.
	 */
	public interface LibraryListener{
		/**
		 * Also used as a changed-item notice: updateLibraryShowName and updateToLibrary send the
		 * refreshed row through it, and the row can be null when the folder join fails.
		 */
		public void onNewLibraryItem(LibraryItem bean);

		public void onRemoveLibraryItem(int id);

		/**
		 * Called on the pool thread after removeBatchFromLibrary, whether or not its transaction
		 * committed.
		 */
		public void onRemoveMultiItems(List<LibraryFileItem> list);

		/**
		 * type is the medialocation passed to removeAllFromLibrary, or 0 from
		 * removeAllDownloading.
		 */
		public void onRemoveAllDownloaded(int type);

		/**
		 * Only renameLibraryItem calls this, with the modify date in jsonInfo and the full path in
		 * coverUrl.
		 */
		public void onRenameLibraryItem(int id, String showname, String jsonInfo, String coverUrl, boolean live);
	}

	/**
	 * Called from the finally block of both batch insert methods with the caller's list. Items
	 * inserted before a failure carry db ids set by setDbId, but the rolled-back transaction means
	 * those rows no longer exist; later items keep their old ids.
	 */
	public interface BatchDownloadListener{
		public void onBatchDownloadAdded(List<LibraryFileItem> list);
	}

	/**
	 * Remark (user playlist) changes. onRemarkInit is the coarse reload signal sent after bulk
	 * syncs and bulk deletions.
	 */
	public interface RemarkListener{
		public void onNewRemark(Remark remark);

		public void onRemoveRemark(int id);

		/**
		 * Sent by updateRemarkItemsCount(Remark) after the count column is written, so
		 * add2Favorate and removeFromFavorate reach it.
		 */
		public void onUpdateRemark(Remark remark);

		public void onRenameRemark(int id, String title);

		/**
		 * Sent by updateRemoteId with the local remark id and the remote id just stored.
		 */
		public void onUpdateRemoteId(int id, String remoteId);

		/**
		 * Fired by initRemoteItemIdNotify, which the multi-add tasks call from their finally
		 * blocks on a pool thread and the bulk delete methods call synchronously.
		 */
		public void onRemarkInit();
	}

	/**
	 * Changes to remark_playlist relation rows.
	 */
	public interface RemarkListItemListener{

		public void onNewRemarkListItem(RemarkItem item);

		/**
		 * Sent by the repointing methods with (new file id, remark id, relation id) in that order,
		 * whatever the parameter names say.
		 */
		public void onUpdateRemarkListItem(int remarkId, int remoteId, int itemId);

		/**
		 * updateLiaryUrl sends a RemarkItem holding only file id, video url, source url and
		 * duration; listeners must match on the file id.
		 */
		public void onUpdateRemarkListItem(RemarkItem item);

		public void onRemoveRemarkListItem(int itemId, int remarkId, int fileId);

		/**
		 * itemId is the local relation row id and remoteId the value just stored for it.
		 */
		public void onUpdateRemoteItemId(int itemId, String remoteId);
	}

	/**
	 * History changes; onRemovePlayHistoryItem receives a file id, matching how play_history rows
	 * are keyed.
	 */
	public interface PlayHistoryListener{
		public void onAddPlayHistoryItem(RemarkItem item);

		public void onRemovePlayHistoryItem(int id);
	}

    /**
     * Fired from updateTimeStamp's finally block once the timestamp rewrite ends, committed or
     * not.
     */
    public interface VersionAdaptListener {
        void onVersionAdapt();
    }

    /**
     * In-memory form of a remark row (a user playlist). Readers differ in what they fill:
     * getRemark leaves remote id and owner null, getMyFavorateRemark fills only id, title, type
     * and remote id.
     */
    public static class Remark extends BaseMultiEntity {
        /**
         * Tag text marking the built-in favorites remark. The SQL in this class spells the same
         * text as literals, so editing these fields does not change which rows those queries
         * match.
         */
        public static String TAG_FAVORATE = "My Favorites";
        public static String TAG_RECENT = "Recently Played";
        /**
         * remoteRemarkId column; empty or null for remarks that were never linked to a remote
         * copy.
         */
        public String mRemoteId;
        public int mRemarkId;
        /**
         * Owner of the remark; several queries treat empty text and NULL alike as having no user.
         */
        public String mUserId;
        public String mTag;
        public String mCover;
        /**
         * Cached item count written to remark.count by updateRemarkItemsCount and
         * updateFavorateRemark; nothing recomputes it on read.
         */
        public int mCount;
        public int mType;
        /**
         * Held only in memory; no query reads or writes it.
         */
        private boolean isDelete;
        public String mTitle;

        /**
         * Exact, case-sensitive comparison with TAG_RECENT; a null or empty tag gives false
         * without reaching equals.
         */
        public boolean isRecent() {
            return TextUtils.isEmpty(mTag) ? false : TAG_RECENT.equals(mTag);
        }

        /**
         * Same test against TAG_FAVORATE. The favorites lookups in SQL use LIKE, which ignores
         * ASCII case, so a row whose tag differs only in case can be found by getDefalutFavorate
         * yet report false here.
         */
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
	 * Gives every MusicBean a library fileId in three steps. First, a bean without one borrows the
	 * file id of a music queue entry whose normalized source contains, or is contained in, its
	 * own, and is marked to fill. Next, beans are matched the same way against local library rows:
	 * an unmatched bean takes the first matching row, and a borrowed one is moved to the local
	 * row. Beans still at -1 finally get a new remote-only library row.
	 */
	private void setMusicBeanFileId(List<MusicBean> list){
		SQLiteStatement sta = this.mDb.compileStatement("INSERT INTO library(showname,sourceUrl,medialocation,state,createDate,modifyDate,mediaSource,coverUrl,videoUrl,duration,relativepath,remoteMusicId,timeStamp) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)");
		SQLiteStatement updateMusic = this.mDb.compileStatement("update library set remoteMusicId = ? where fileId = ?");
		SQLiteStatement updatePlaylist = this.mDb.compileStatement("update playlist set fileId = ? where fileId = ?");
		// Both lists are read before the transaction starts, so rows this call inserts are not in
		// them and cannot be matched by later beans in the same batch.
		List<LibraryItem> localList = getMusicAndPlaylist();
		List<PlaylistItem> playlistItems = getAllPlaylist2(PLAY_LIST_TYPE_MUSIC, "");
		mDb.beginTransaction();
		for(MusicBean bean : list){
			String source = LibraryFileItem.getMediaSource(bean.getMusicSourceUrl(), false);
			// A bean whose source normalizes to empty is skipped here and again in the second
			// loop, so it receives no file id and no library row.
			if(TextUtils.isEmpty(source)) continue;
			for(PlaylistItem item : playlistItems){
				if(TextUtils.isEmpty(item.mMediaUrl)) continue;
				String fDownloadMedia = LibraryFileItem.getMediaSource(item.mMediaUrl, false);
				// Containment is tested both ways: normalized "song.mp3" and "music/song.mp3"
				// match in either order. A bean that already has a file id is never overwritten,
				// and the first matching queue entry wins.
				if((!source.contains(fDownloadMedia) && !fDownloadMedia.contains(source) || bean.getFileId() != -1)) continue;
				bean.setFileId(item.mFileId);
				// needFill records that the id came from the queue, telling the second loop to
				// replace it with a local file when one matches.
				bean.setNeedFill(true);
				break;
			}
		}

		for(MusicBean bean : list){
			String source = LibraryFileItem.getMediaSource(bean.getMusicSourceUrl(), false);
			if(TextUtils.isEmpty(source)) continue;
			for(LibraryItem item : localList){
				if(TextUtils.isEmpty(item.mMediaSourceUrl)) continue;
				String dbMediaSource = LibraryFileItem.getMediaSource(item.mMediaSourceUrl, false);
				if(!source.contains(dbMediaSource) && !dbMediaSource.contains(source)) continue;
				int fileId = bean.getFileId();
				// For a bean with no id, the first matching library row supplies it, and the
				// remote music id is written only into rows that have none. A row that is not
				// normal local music leads to continue; because the bean now has an id and no fill
				// mark, later matching rows are skipped as well, so the first match stays.
				if(fileId == -1){
					bean.setFileId(item.mFileId);
					if(TextUtils.isEmpty(item.mRemoteMusicId)){
						updateMusic.bindString(1, bean.getMusicId() + "");
						updateMusic.bindLong(2, item.mFileId);
						updateMusic.executeUpdateDelete();
					}
					if(item.mLocation != MEDIA_LOCATION_MUSIC || item.mState != FILE_SATE_NORMAL) continue;
				} else{
					// Only beans filled from the queue pass this test; clearing the mark makes any
					// further matching rows for the bean be skipped.
					if(!bean.isNeedFill()) continue;
					bean.setNeedFill(false);
					MusicContent.MusicItem musicItem = getCacheMusic(null);
					// When the track saved under CURRENT_PLAY has the same normalized source as
					// this row, its cached copy is pointed at the local file id, path and
					// location, saved back, and an EventBusManager event is sent.
					if(musicItem != null && !TextUtils.isEmpty(musicItem.getMediaUrl()) &&
						(
						LibraryFileItem.getMediaSource(musicItem.getMediaUrl(), false).contains(dbMediaSource) ||
							dbMediaSource.contains(LibraryFileItem.getMediaSource(musicItem.getMediaUrl(), false)))
					){
						musicItem.setFileId(item.mFileId);
						musicItem.setFilePath(item.mRelativePath);
						musicItem.setMediaLocation(item.mLocation);
						setCacheMusic(null, musicItem);
						EventBusManager.sendEvent(new EventBase<>(10006));
					}
					// Every queue entry that pointed at the borrowed file id is moved to the local
					// row, and the bean follows it.
					updatePlaylist.bindLong(1, item.mFileId);
					updatePlaylist.bindLong(2, fileId);
					updatePlaylist.executeUpdateDelete();
					bean.setFileId(item.mFileId);
				}
				break;
			}

			// Beans that matched nothing become library rows at MEDIA_LOCATION_PLAYLIST with state
			// FILE_SATE_NORMAL, empty sourceUrl and relativepath, both dates formatted "yyyy.MM.dd
			// HH:mm", and the remote id as text (empty for a negative id). bindString rejects
			// null, so a bean with a null title, source or image url throws here.
			if(bean.getFileId() == -1){
				sta.bindString(1, bean.getMusicTitle());
				sta.bindString(2, "");
				sta.bindLong(3, MEDIA_LOCATION_PLAYLIST);
				sta.bindLong(4, FILE_SATE_NORMAL);
				sta.bindString(5, StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"));
				sta.bindString(6, StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"));
				sta.bindString(7, bean.getMusicSourceUrl());
				sta.bindString(8, bean.getMusicImageUrl());
				sta.bindString(9, "");
				sta.bindString(10, TextUtils.isEmpty(bean.getMusicDuration())? "" : bean.getMusicDuration());
				sta.bindString(11, "");
				sta.bindString(12, bean.getMusicId() < 0 ? "" : bean.getMusicId() + "");
				sta.bindLong(13, System.currentTimeMillis());
				// The rowid is cast to int and stored in the bean; multiAddToRemarkListItem2 binds
				// it as the relation's fileId.
				int id  = (int) sta.executeInsert();
				bean.setFileId(id);
				L.e("fileId", id + "");
			}
		}
		mDb.setTransactionSuccessful();
		if(mDb != null && mDb.inTransaction()){
			mDb.endTransaction();
		}
	}

	/**
	 * True when every item sits at MEDIA_LOCATION_MUSIC; an empty list also gives true.
	 */
	private boolean allIsLocalMusic(List<RemarkItem> list){
		for(RemarkItem item : list){
			if(item.getLocation() != MEDIA_LOCATION_MUSIC){
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the JSON saved under "CURRENT_PLAY" and parses it as a MusicItem; a missing key, a
	 * parse error or an object of another type all give null, with parse errors only printed.
	 */
	private MusicContent.MusicItem getCacheMusic(Context context){
		MusicContent.MusicItem musicItem = null;
		if(!TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "CURRENT_PLAY"))){
			try{
				Object o = GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(context, "CURRENT_PLAY"), MusicContent.MusicItem.class);
				if(o instanceof MusicContent.MusicItem){
					musicItem = (MusicContent.MusicItem) o;
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		return musicItem;
	}

    public boolean IsDatabaseInited() {
        return mIsDatabaseInited;
    }

    /**
     * Adds the library file to the user's favorites remark, then recounts the remark's relations
     * and stores the count, which notifies remark listeners. When the relation already exists
     * nothing is inserted and no item notice goes out, but the recount still runs and a RemarkItem
     * is still returned. Null comes back when the user has no favorites remark or the lookup
     * throws.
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
     * Links beans to local remarks by comparing each remark's remote id with the bean's playlist
     * id; a bean whose playlist has no local remark keeps its previous remark id.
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
        // The first item's file id becomes the reference and any different id ends the scan with
        // false. Example: ids 5, 5, 5 give true, ids 5, 7 give false, and an empty list gives
        // true.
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
     * Queues the inserts on the pool and returns at once. Each item becomes a library row at
     * medialocation 0 and state 1 with empty source and format, the current folder id and the
     * current time, and its new rowid is written back through setDbId. A null value reaching
     * bindString throws and rolls the whole batch back; the listener is still called, on the pool
     * thread.
     */
    public void addBatchDownload(List<LibraryFileItem> item) {
        if (item == null) return;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    String sql = "INSERT INTO library(showname,fliesize,sourceUrl,format,medialocation,state,relativepath,locationId,createDate,modifyDate,mediaSource,coverUrl,videoUrl,duration," +
                            "quality,videoQuality,timeStamp,checkedQuality,checkedType) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    SQLiteStatement sqLiteStatement = null;

                    sqLiteStatement = mDb.compileStatement(sql);

                    mDb.beginTransaction();
                    LibraryFileItem libraryFileItem;
                    // One compiled statement serves every item; all nineteen indexes are rebound
                    // on each pass, so no value leaks from the previous row.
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
        });
    }

    /**
     * Same inserts as addBatchDownload but on the calling thread, so on return the db ids are set
     * and the listener has already run.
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

    /**
     * No duplicate check: adding the same listener twice makes it receive every browser notice
     * twice.
     */
    public void addBrowserListener(BrowserListener listener) {
        browserListeners.add(listener);
    }

    /**
     * Creates the unowned favorites remark only when getDefalutFavorate finds none, returning null
     * if one already existed. The new row has empty userId, so it is found by the second of
     * getDefalutFavorate's two queries. No listener is notified.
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
     * Makes sure the given user has a favorites remark, creating one through addToRemark2, which
     * sends no notice; errors are printed and swallowed.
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

    /**
     * Locks the list so registration cannot overlap removeMultiItems running on a pool thread.
     */
    public void addLibraryListener(LibraryListener listener) {
        synchronized (mLibraryListeners) {
            mLibraryListeners.add(listener);
        }
    }

    /**
     * Inserts a location row for the path unless one exists, so repeated calls for the same path
     * keep one row. The new id is not returned; callers follow up with getLocationId. The lookup
     * cursor stays open across the insert and is closed afterwards.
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
     * Records a track known only remotely: MEDIA_LOCATION_PLAYLIST, empty relativepath, the remote
     * url in mediaSource, and the remote id as text or empty for a negative id. The new rowid is
     * written into the bean and returned, -1 if the insert failed; no listener is told and
     * timeStamp is not set.
     */
    public int addMusicBeanToLibrary(MusicBean musicBean) {
        int fileId = -1;
        ContentValues values = new ContentValues();

        values.put("showname", musicBean.getMusicTitle());
        values.put("sourceUrl", "");
        values.put("medialocation", MEDIA_LOCATION_PLAYLIST);
        values.put("state", FILE_SATE_NORMAL);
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

    public void removeRemarkListener(RemarkListener listener) {
        mRemarkListeners.remove(listener);
    }

    /**
     * notityDb both forces a row to exist and triggers the notice. With no existing row one is
     * inserted if either flag is set. With a row and saveOrUpdate false, its title and date are
     * updated. With saveOrUpdate true a new row is added on a different day or when hourDiff
     * reports 3 or more, otherwise the row is updated. Example: an entry from earlier today with
     * hourDiff 1 is refreshed; with hourDiff 4 a second row appears.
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

        // When notityDb is true item is never null here, since the first branch always inserts
        // when that flag is set; the title is overwritten so an updated row is announced with the
        // new title.
        if (notityDb) {
            item.setTitle(browserTitle);
            addBrowserItemNotify(item);
        }
    }

    /**
     * Inserts a local file row with state FILE_SATE_NORMAL and a fresh timeStamp, storing showname
     * through StringUtil.sqliteEscape. Only when the insert succeeds is the row re-read and
     * announced to library listeners. Returns the rowid cast to int, or -1 on failure.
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
        values.put("state", FILE_SATE_NORMAL);
        values.put("relativepath", relativePath);
        values.put("meta", meta);
         // The folder decides locationId: empty or equal to the current folder reuses
         // mCurLocationId, and any other folder is added to location if new and its id looked up.
         // Example: directory "/sdcard/Movies" while the current folder is "/sdcard/Music" stores
         // the Movies row's id.
         if(TextUtils.isEmpty(directory)){
             values.put("locationId", mCurLocationId);
         }else {
             if(directory.equals(mCurLocation)){
                 values.put("locationId", mCurLocationId);
             }else {
                 addLocation(directory);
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
        if (insert > 0) {
            // The re-read joins location, so when locationId names no location row (for example -1
            // before any folder is set) the item is null and listeners receive null.
            LibraryItem item = getLibraryItem(fileId);
            newLibraryItemNotify(item);
        }
        return fileId;
    }

    /**
     * Keeps the last two path segments and looks them up as library.relativepath. Example: in
     * "/storage/Music/song.mp3" the last slash is at 14; searching "/storage/Musi" finds the slash
     * at 8, so the key is "Music/song.mp3". A uri whose only slash is at index 0 makes
     * substring(0, -1) throw StringIndexOutOfBoundsException. A hit is queued as music and
     * announced to mPlayListener with isPlay true.
     */
    public void addToMusicPlaylist(String uri) {
        int start = uri.lastIndexOf('/');
        if(start == -1)
            return;
        // The character dropped by start-1 is the last letter of the parent folder, so the slash
        // before that folder is still found unless the folder name is empty.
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
        // fileId 0 counts as found; only the -1 default means no row matched.
        if(fileId >= 0){
            addToPlaylist(fileId, PLAY_LIST_TYPE_MUSIC, true);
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

	/**
	 * Same two-segment lookup as addToMusicPlaylist(String), but queues through the listener form
	 * of addToPlaylist, which also stamps the queue date, writes play history and calls the given
	 * listener instead of mPlayListener.
	 */
	public void addToMusicPlaylist(String path, PlaylistListener listener) {
		int lastSlash = path.lastIndexOf('/');
		int fileId = -1;
		if (lastSlash == -1) {
			return;
		}
		int parentSlash = path.substring(0, lastSlash - 1).lastIndexOf('/');
		if (parentSlash == -1) {
			return;
		}
		// The rewritten path is the lookup key only; the caller's string is not changed.
		path = path.substring(parentSlash + 1);
		// The lookup matches relativepath exactly against the last two segments of path. Only the
		// first matching row is used.
		Cursor cursor = mDb.rawQuery("select fileId from library where relativepath = ?", new String[]{path});
		if (cursor.moveToFirst()) {
			fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
		}
		cursor.close();
		if (fileId >= 0) {
			addToPlaylist(fileId, PLAY_LIST_TYPE_MUSIC, true, listener);
		}
	}

	/**
	 * Inserts a history row only when the file has none, so replays do not duplicate it and send
	 * no notice. With isNew, listeners get getRemarkItem(fileId), the file's first remark
	 * relation, which is null when the file belongs to no remark.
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
	 * Ensures the file has a queue row (new rows are dated now), records it in history, then hands
	 * the re-read queue row to onNextPlaylistItem. If the insert failed plId is -1, the re-read
	 * finds nothing and the listener is not called.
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
	 * Pool-thread version of addToPlaylist with a listener: the same find-or-insert, history write
	 * and re-read, with the listener called on the pool thread rather than posted.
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
	 * Returns the queue row for the file, creating it dated now when missing; an already queued
	 * file returns its existing row. isPlay goes to the listener unchanged, and the listener is
	 * skipped when the re-read returns null.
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
	 * Unlike the listener form, a new row gets no date, history is not written, and the notice
	 * goes only to mPlayListener. Returns the playlist row id, or -1 if the insert failed.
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
	 * Deletes every browser row of the type in one statement and sends a single clear-all notice.
	 */
	public void clearBrowser(int type) {
		String sql = "delete from browser where type = " + type;
		mDb.execSQL(sql);
		removeAllBrowserItemNotify(type);
	}

	/**
	 * Empties the queue of both types at once and sends no notice.
	 */
	public void clearPlaylist() {
		mDb.execSQL("delete from playlist");
	}

	/**
	 * Counts only state 1 rows at the given location. An aggregate query always returns one row,
	 * so the zero default is only a guard.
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
	 * Only state 1 rows, newest date first; the returned items carry no type because that column
	 * is not selected.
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

	/**
	 * Suffix match: the pattern is "%" + sourceUrl, so "a.mp3" matches any mediaSource ending in
	 * "a.mp3", and % or _ inside sourceUrl act as wildcards. Only normal local music is returned,
	 * each with its full path and location.
	 */
	public List<LibraryItem> getAllNormalFileIdBySourceUrl(String sourceUrl) {
		List<LibraryItem> items = new ArrayList<>();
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

	/**
	 * Substring match on mediaSource with no state or location filter, so soft-deleted and
	 * remote-only rows come back too; callers such as isFavorateMusic check every one.
	 */
	public List<LibraryItem> getAllFileIdBySourceUrl(String sourceUrl) {
		List<LibraryItem> items = new ArrayList<>();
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
	 * Normal rows at locations 1 or 2 whose showname contains key, newest timeStamp first; a null
	 * key becomes the text "null" inside the pattern.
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
	 * eq selects = or != on medialocation, so eq false returns every normal row except that
	 * location, each with its real location read back; with eq true mLocation is set from the
	 * argument, which equals the column. Newest first. All three path forms are filled: mRp raw,
	 * mPath the folder, mRelativePath joined.
	 */
	public ArrayList<LibraryItem> getAllLibraryItems(int medialocation, boolean eq) {
		ArrayList<LibraryItem> libraryItems = new ArrayList<LibraryItem>();

		String eqSign = eq ? "=" : "!=";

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
	 * Lighter queue read than getAllPlaylist2: only ids, name and full path, ordered by fileId
	 * rather than queue date. Entries whose library or location row is missing drop out of the
	 * inner joins.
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
	 * Creates an untagged remark with count 0 and announces it through onNewRemark; returns the
	 * new id, or -1 when the insert failed, in which case listeners get null.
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
	 * Also stores a tag and returns the re-read Remark instead of the id, without notifying; a
	 * failed insert leads to getRemark(-1), which is null.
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
	 * Detaches every remark from its remote copy and owner in one update with no WHERE clause;
	 * afterwards all of them count as unowned for getLogoutRemark and getMyFavorateRemark("").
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
	 * Sets every relation's remoteId to empty text rather than NULL, so allRemarkItemsHasUpload
	 * still treats them as uploaded and removeNullIdRemarkAndItems will delete them.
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
	 * Find-or-insert of the relation; returns the existing id or the new rowid. Only a fresh
	 * insert with a non-null item fills that item (id, remark, file, escaped name, state 1) and
	 * announces it, so repeating the call is silent. Exceptions are printed and the last id value
	 * is returned.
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


	/**
	 * type is compared with library.state, not with a remark type; -1 comes back only when the
	 * query yields no row.
	 */
	public int countUserRemarkItems(int type, int remarkId, String userId) {
		int count = -1;
		String countSql = String.format("select count(id) as count from remark_playlist INNER JOIN library on library.fileId = remark_playlist.fileId where library.state = %d and remarkId = %d and mUserId = ?;", type, remarkId);
		Cursor cursor = mDb.rawQuery(countSql, new String[]{String.valueOf(userId)});
		if (cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		return count;
	}

	/**
	 * Counts every relation of the remark, even ones whose library row is gone. An aggregate count
	 * always yields one row, so the -1 that callers test for appears only if that row is missing.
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

	/**
	 * type is compared with the relation's own state column, and only relations that still have a
	 * library row are counted.
	 */
	public int countRemarkItems(int type, int remarkId) {
		int count = -1;
		String countSql = String.format("select count(id) as count from remark_playlist rpl INNER JOIN library lib on lib.fileId = rpl.fileId where rpl.state = %d and rpl.remarkId = %d;", type, remarkId);
		Cursor cursor = mDb.rawQuery(countSql, null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		return count;
	}

	/**
	 * True when no relation of the remark has a NULL remoteId; empty text counts as uploaded. Only
	 * the first row is read, since any hit decides the answer.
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

	/**
	 * Full queue read, oldest date first. An empty mediaSource returns the whole queue of that
	 * type; otherwise only entries whose mediaSource contains it, with % and _ acting as
	 * wildcards.
	 */
	public ArrayList<PlaylistItem> getAllPlaylist2(int type,String mediaSource){
		ArrayList<PlaylistItem> list = new ArrayList<>();
		Cursor cursor = null;
		String sql;
		String[] args = null;
		if(TextUtils.isEmpty(mediaSource)){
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
			args = new String[]{"%" + mediaSource + "%"};
		}

		cursor = mDb.rawQuery(sql, args);

		if (cursor.moveToFirst()){
			do {
				PlaylistItem item = new PlaylistItem();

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

	/**
	 * Every relation of every remark, joined with its file, folder and owning remark; relations
	 * whose library, location or remark row is gone drop out. The showname is passed through
	 * sqliteEscape on the way out.
	 */
	public List<RemarkItem> getAllRemarkItems(){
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

	/**
	 * All remarks, oldest id first, with titles passed through sqliteEscape when read.
	 */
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

	/**
	 * Exact owner match. rawQuery binds its arguments as strings and rejects null, so a null
	 * userId throws IllegalArgumentException; removeUserRemarkAndItems catches that.
	 */
	public ArrayList<Remark> getAllRemarks4User(String userId) {
		ArrayList<Remark> list = new ArrayList<>();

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

	/**
	 * Remarks eligible for sync: not titled Recently Played, owned by someone, and with a non-NULL
	 * remote id. LIKE without wildcards acts as equality that ignores ASCII case.
	 */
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

	/**
	 * Starts from the cached current folder. Unless FileUtils.isStorageTf reports a TF card, a
	 * folder outside both the external storage root and the data directory is replaced by
	 * LocalFolderUpgrade's local dir. Example: with no card and the current folder under the
	 * external root, that folder is returned unchanged.
	 */
	public String getBackUpLocation() {
		String localDir = mCurLocation;
		boolean storageTf = FileUtils.isStorageTf(LinkApplication.getApplication());
		if(!storageTf){
			String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
			String dataDirectory = Environment.getDataDirectory().getAbsolutePath();
			if(!(localDir.startsWith(externalStorageDirectory)
					||localDir.startsWith(dataDirectory))){
				localDir = LocalFolderUpgrade.Instance().getLocalDir();
			}
		}
		return localDir;
	}


	/**
	 * Newest row for this url and type, or null; the item carries the url passed in and no cover
	 * url, since coverUrl is never read from the cursor.
	 */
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

	/**
	 * Returns the cached path, not a fresh read, so it reflects the last refreshLocationId or
	 * updateCurLocation.
	 */
	public String getCurlocation() {
		L.e("getCurlocation",mCurLocation+",");
		return mCurLocation;
	}

	/**
	 * Finds the unowned favorites remark, trying a NULL owner first and an empty one second; LIKE
	 * makes the tag comparison ignore ASCII case. Returns -1 when neither exists.
	 */
	public int getDefalutFavorate() {
		int remarkId = -1;
		Cursor cursor = mDb.rawQuery("select id from remark where userId is null and tag like " +
				" 'My Favorites'", null);
		if(cursor.moveToFirst()){
			remarkId = cursor.getInt(cursor.getColumnIndex("id"));
		}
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

	/**
	 * Suffix match on mediaSource across every state and location; the first row returned wins.
	 */
	public int getFileIdBySourceUrl(String mediaSource){
		String sql = "select fileId from library where mediaSource like ?";
		Cursor cursor = mDb.rawQuery(sql, new String[]{"%" + mediaSource});
		int fileId = -1;
		if(cursor.moveToFirst()){
			fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
		}
		cursor.close();
		return  fileId;
	}

	/**
	 * Returns the user's favorites relations whose file has exactly this mediaSource, each rebuilt
	 * from its library row with the relation's id and remote id. When the user has no favorites
	 * remark, getRemarkId throws and the catch leaves the list empty.
	 */
	public List<RemarkItem> getFromFavorate(String mediaSource,String userId) {
		  List<RemarkItem> remarkItemList = new ArrayList<RemarkItem>();
		try{
			Remark myFavorateRemark = getMyFavorateRemark(userId);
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


	/**
	 * One row by fileId joined with its folder, or null when either the row or its location row is
	 * missing. Fills nearly every column, including remote music id, state, bit and live.
	 */
	public LibraryItem getLibraryItem(int fileId) {
		int dbFileId = fileId;
		LibraryItem libraryItem = null;
		Cursor cursor = mDb.rawQuery("select fileId, showname, fliesize, sourceUrl, format," +
				"duration, createDate, modifyDate, mediaSource, path || relativepath as relativepath, medialocation,coverUrl,videoUrl," +
				"duration,remoteMusicId,quality,videoQuality,state,bit,live from library INNER JOIN location on " +
				"library.locationId = location.id where fileId = "+String.valueOf(dbFileId), null);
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

	/**
	 * Exact mediaSource and quality within one location, normal state only, newest fileId first.
	 */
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

    /**
     * When isNormal is false the quality suffix picks the location: "...k" means 1, "...p" means
     * 2, anything else 0; isNormal forces 0. The same suffix then adds a quality or videoQuality
     * filter. Example: ("song", "320k", false) searches normal location 1 rows whose mediaSource
     * ends in "song" with quality "320k". A null quality throws at endsWith.
     */
    public LibraryItem getLibraryItemBySourceUrlAndQuality(String sourceUrl, String quality, boolean isNormal) {
        LibraryItem libraryItem = null;
        boolean isAudioQuality = quality.endsWith("k");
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
        String[] args = new String[]{"%" + sourceUrl};
        // An empty quality keeps the plain query with only the source, state and location filters.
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

    /**
     * Path stored for the location id, or null when there is no such row.
     */
    public String getLocation(int id) {
        String path = null;

        Cursor c = mDb.rawQuery(String.format("select path from location where id = %d", id), null);
        if (c.moveToFirst()) {
            path = c.getString(c.getColumnIndex("path"));
        }
        c.close();
        return path;
    }

    /**
     * -1 when the folder was never added; a null path searches for the text "null".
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
     * Remarks without an owner (null or empty userId), filtered in Java over getAllRemarks and
     * kept in id order.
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
     * Normal rows at locations 0, 1 and 4, newest first, with full paths; setMusicBeanFileId
     * matches beans against this list.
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
     * Same columns as getMusicAndPlaylist but only locations 1 and 4 and no state filter, so
     * soft-deleted rows are included.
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
     * Substring match on mediaSource for normal rows at 1 or 4; mRelativePath here is the raw
     * column, not joined with the folder.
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
     * Newest normal row whose mediaSource contains sourceUrl, at location 1 when isNormal is true
     * and 4 otherwise; the raw relativepath and meta are filled.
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

    /**
     * An empty userId selects the unowned favorites remark (NULL or empty owner); otherwise the
     * owner must match exactly. Only id, title, type and remote id are filled, and the first row
     * wins. Errors are printed and give null.
     */
    public Remark getMyFavorateRemark(String userId) {
        Remark remark = null;
        try {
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
     * Writes musicId into remoteMusicId and returns how many rows the update changed, not a file
     * id. Every row matching the first successful step is updated. Example: a single local music
     * row with a different remote id fails the first step, is rewritten by the second, and the
     * result is 1.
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
     * Returns fileId back only if that row is normal local music whose mediaSource ends with
     * sourceUrl; otherwise -1.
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
     * b true also requires remoteMusicId to match musicId through LIKE; b false drops that test.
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
     * Returns the first fileId found by four queries of falling strictness; the log records only
     * the last query that ran, with its result.
     */
    public int getNormalFileIdBySourceUrl2(String sourceUrl, String musicId) {
        int fileId = -1;
        String sourcePattern = "%" + sourceUrl;
        String sql = "select fileId from library where state = 1 and medialocation = 1 and mediaSource like ? and remoteMusicId like ?";
        Cursor cursor = mDb.rawQuery(sql, new String[]{sourcePattern, String.valueOf(musicId)});
        if (cursor.moveToFirst()) {
            fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
        }
        // Fall back to looser matches, location 1 before location 4
        if (fileId==-1) {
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
        L.e("getNormalFileIdBySourceUrl2", sql+"\t"+fileId);
        cursor.close();
        return fileId;
    }

    /**
     * One queue row by playlist id with its file and folder data, or null when any joined row is
     * missing; the item is also logged as JSON.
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
     * Up to size history rows joined with their files; only size limits the result, and without
     * ORDER BY the order is whatever SQLite returns.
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

	/**
	 * Reads one remark by id; remote id and owner are not selected, so they stay null.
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
	 * -1 when no remark carries that remote id; a null argument searches for the text "null".
	 */
	public int getRemarkByRemoteId(String remoteRemarkId) {
		int id = -1;
		String sql = "select id from remark where remoteRemarkId = ?";
		Cursor cursor = mDb.rawQuery(sql, new String[] {String.valueOf(remoteRemarkId)});
		if (cursor.moveToFirst()) {
             id = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		return id;
	}

	/**
	 * An empty userId matches only remarks whose owner is empty text, because LIKE '' does not
	 * match NULL. Otherwise the owner is compared with LIKE, so % and _ act as wildcards.
	 */
	public int getRemarkByTitle(String title, String userId) {
		int id = -1;
		String sql;
		String[] args;
		if (TextUtils.isEmpty(userId)) {
			sql = "select id from remark where title = ? and userId like ''";
			args = new String[] {title};
		} else {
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
	 * Empty text when no remark has the id; a NULL column comes back as null.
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

	/**
	 * First relation of this file in any remark, with file and folder data; null when the file is
	 * in no remark.
	 */
	public RemarkItem getRemarkItem(int fileId) {
		RemarkItem item = null;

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

	/**
	 * Relation inside one remark whose file mediaSource contains the text, with remote ids and
	 * owner; the first row wins.
	 */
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

		Cursor cursor = mDb.rawQuery(sql, new String[] {"%" + mediaSource + "%"});
		if (cursor.moveToFirst()) {
			item = new RemarkItem();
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
		}
		cursor.close();
		return item;
	}

	/**
	 * addToRemarkListItem uses this as its existence check before inserting.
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

	/**
	 * Suffix match on the joined file's mediaSource within one remark.
	 */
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
	 * Minimal item: relation id, file id, remark id and mediaSource only.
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

	/**
	 * Requires all three: the file id, the remark id and an exact mediaSource on that file.
	 */
	public long getRemarkItemIdByFileIdAndRemarkId(int fileId, int remarkId, String mediaSource) {
		long id = -1;
		String sql = "select rpl.id as Id from " + "remark_playlist" + " rpl" + " inner join " + "remark" + " rk on rpl.remarkId = rk.id " +
				" inner join " + "library" + " lib on lib.fileId = rpl.fileId " +
				"where rpl.fileId = " + String.valueOf(fileId) + " and rpl.remarkId = " + remarkId + " and mediaSource = ?";
		Cursor cursor = mDb.rawQuery(sql, new String[] {String.valueOf(mediaSource)});
		if (cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex("Id"));
		}
		cursor.close();

		return id;
	}

	/**
	 * Compares the raw relativepath column, not the folder-joined path, so callers must pass the
	 * stored relative form.
	 */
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

	/**
	 * The join with library only requires the file row to still exist.
	 */
	public long getRemarkItemIdByRemarkId(int remarkId, int fileId) {
		long id = -1;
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

	/**
	 * Suffix match on mediaSource within the remark; the first relation found is returned.
	 */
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

	/**
	 * All relations of one remark, newest relation id first, including the file state so callers
	 * can tell soft-deleted files apart.
	 */
	public ArrayList<RemarkItem> getRemarkItems(int remarkId) {
		ArrayList<RemarkItem> list = new ArrayList<RemarkItem>();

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
	 * Every relation with this remote id, across all remarks.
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

	/**
	 * Calls onRemarkInit on each remark listener on the current thread; the pool tasks call it
	 * from their own thread.
	 */
	public void initRemoteItemIdNotify() {
		for (int i = 0; i < mRemarkListeners.size(); i++) {
			mRemarkListeners.get(i).onRemarkInit();
		}
	}

	/**
	 * True if the file is in any favorites remark, whoever owns it. Errors are printed and give
	 * false.
	 */
	public boolean isFavorateMusic(int FileId) {
		long id = -1;

		try {
			String sql = String.format("select rpl.id as id from remark_playlist rpl inner join remark rk on rk.id = rpl.remarkId where rk.tag = 'My Favorites' and rpl.fileId = %d",
					FileId);
			Cursor cursor = mDb.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				id = cursor.getInt(cursor.getColumnIndex("id"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id != -1;
	}
	
	/**
	 * Checks every library row whose mediaSource contains url against the user's favorites remark,
	 * or the unowned one for an empty userId. id is assigned only on a hit and never reset, so the
	 * answer is true if any of those rows is a favorite.
	 */
	public boolean isFavorateMusic(String url, String userId) {
		long id = -1;
		Cursor cursor = null;

		try {
			List<LibraryItem> items = getAllFileIdBySourceUrl(url);
			for (LibraryItem item : items)	 {
				String sql = "";
				String[] args = null;
				if (TextUtils.isEmpty(userId)) {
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
				cursor.close();
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id != -1;
	}


    /**
     * Pool task that mirrors remote playlists into remark rows in one transaction. A bean whose
     * guid has no local remark is inserted with count 0 and its thumb as cover; an existing one
     * has title, owner and tag rewritten. Favorites beans use "My Favorites" as both title and
     * tag. Any exception rolls back the whole batch, and no listener is told.
     */
    public void multiAddToRemark(List list, final String userId){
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
                            // The type column is bound as empty text here.
                            insertRemarkSQLStatement.bindString(5, "");
                            insertRemarkSQLStatement.bindString(6, TextUtils.isEmpty(item.getThumb())?"":item.getThumb());
                            insertRemarkSQLStatement.bindString(7, userId);
                            insertRemarkSQLStatement.executeInsert();
                        } else {
                            updateRemarkByRemoteId(remarkId, item.getGuId(), item.isMyFavorate()?"My Favorites":item.getPlaylistName(), userId, item.isMyFavorate()?"My Favorites":"");
                        }
                    }
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mDb != null && mDb.inTransaction()) {
                        mDb.endTransaction();
                    }
                    L.e("同步歌单耗时","耗时" + (System.currentTimeMillis() - start) + "毫秒");
                }
            }
        });
    }

    /**
     * Pool task that mirrors remote playlist tracks into local relations in one transaction,
     * ending with onRemarkInit from finally. Per track it finds or creates a library row, clears
     * that remark's relations for the track's source, then finds and updates a relation or inserts
     * a new one.
     */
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
                        // The key is the source from its last "/" onward, slash included, and each
                        // lookup is a suffix match. Example: a source ending "/abc.mp3" matches
                        // mediaSource ending "/abc.mp3". Order: normal local music with the same
                        // remote id, any normal local music, then any row. A source without "/"
                        // makes substring(-1) throw, rolling back the batch.
                        int fileId = getNormalFileIdBySourceUrl(item.getMusicSourceUrl().substring(item.getMusicSourceUrl().lastIndexOf("/"),item.getMusicSourceUrl().length()),"" + item.getMusicId(), true);
                        if (fileId==-1){
                            fileId = getNormalFileIdBySourceUrl(item.getMusicSourceUrl().substring(item.getMusicSourceUrl().lastIndexOf("/"),item.getMusicSourceUrl().length()), "" + item.getMusicId(),false);
                        }
                        if (fileId==-1){
                            fileId = getFileIdBySourceUrl(item.getMusicSourceUrl().substring(item.getMusicSourceUrl().lastIndexOf("/"),item.getMusicSourceUrl().length()));
                        }
                        // fileId 0 is treated as missing too, so a new remote-only row is inserted
                        // at location 4.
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
                            fileId = (int)insertLibraryMusicSQLStatement.executeInsert();
                            L.e("fileId",""+fileId);
                        }else {
                            //may update
                            updateLibraryRemoteMusicId(fileId,""+item.getMusicId());
                        }
                        int remarkId = getRemarkByRemoteId(item.getPlaylistId());
                        // Relations in this remark whose file source contains the full url are
                        // deleted before the lookups below, so those lookups can only find
                        // relations that survived, such as ones in other remarks.
                        removeFromRemarkListItem(item.getMusicSourceUrl(),remarkId);
                        // Lookup order: remote relation id with remote music id, then remote
                        // relation id alone, then file plus remark. A hit is overwritten with the
                        // new remote id, remark and file; a miss inserts a relation.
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
                    initRemoteItemIdNotify();
                }
            }
        });
    }

    /**
     * Faster sync path: setMusicBeanFileId and setMusicRemarkId resolve every bean's file and
     * remark first, the former committing its own transaction, then a second transaction inserts
     * one relation per bean without checking for an existing one.
     */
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
                    // Must run before the insert loop, which binds getFileId() and getRemarkId()
                    // straight from each bean.
                    setMusicBeanFileId(list);
                    setMusicRemarkId(list,userId);
                    mDb.beginTransaction();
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


    /**
     * Queues, under toListType, every item whose file exists on disk and is not queued yet, each
     * dated now. Afterwards the whole PLAY_LIST_TYPE_MUSIC queue is re-read and passed to
     * onPlayAll on the pool thread, even after a failure.
     */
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
                    ArrayList<PlaylistItem> playlist = getAllPlaylist2(PLAY_LIST_TYPE_MUSIC, "");
                    if (listener != null){
                        listener.onPlayAll(playlist);
                    }
                }
            }
        });
    }

    /**
     * Same as playAllLibraryMusic for RemarkItem entries, skipping other entity types and without
     * a disk check.
     */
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
                    ArrayList<PlaylistItem> playlist = getAllPlaylist2(PLAY_LIST_TYPE_MUSIC, "");
                    if (listener != null){
                        listener.onPlayAll(playlist);
                    }
                }
            }
        });
    }

    /**
     * ArrayList.remove drops only the first occurrence, so a listener added twice stays registered
     * once.
     */
    public void removeBrowserListener(BrowserListener listener) {
        if (browserListeners.contains(listener)) {
            browserListeners.remove(listener);
        }
    }

    /**
     * Locked like addLibraryListener so removal cannot overlap removeMultiItems on a pool thread.
     */
    public void removeLibraryListener(LibraryListener listener) {
        synchronized (mLibraryListeners) {
            if (mLibraryListeners.contains(listener)) {
                mLibraryListeners.remove(listener);
            }
        }
    }

    /**
     * Two passes in one transaction: results with fileId <= 0 first get remote-only library rows
     * at location 4 and the new ids are written back into the entities, then each result not yet
     * queued is added with the given type. The second pass depends on those ids. The music queue
     * is re-read and sent to onPlayAll on the pool thread.
     */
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
                    String library = "INSERT INTO library(showname,sourceUrl,medialocation,state,createDate,modifyDate,mediaSource,coverUrl,videoUrl,duration,relativepath,remoteMusicId) " +
                            "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
                    SQLiteStatement statement1 = mDb.compileStatement(library);
                    mDb.beginTransaction();
                    SearchResultEntity entity;
                    // insert library rows for results that are not stored yet
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof SearchResultEntity) {
                            entity = (SearchResultEntity) list.get(i);
                            if (entity.getFileId() <= 0) {
                                statement1.bindString(1, entity.getTitle());
                                statement1.bindString(2, "");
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
                    final ArrayList<PlaylistItem> playlistItems = getAllPlaylist2(PLAY_LIST_TYPE_MUSIC, "");
                    if (listener != null) {
                        listener.onPlayAll(playlistItems);
                    }
                }
            }
        });
    }

    /**
     * Deletes all history rows for the file; an error is printed and the notice skipped.
     */
    public void removeFromPlayHistoryByFileId(int fileId, boolean isNotify) {
        try {
            String sql = "delete from play_history where fileId = " + String.valueOf(fileId);
            mDb.execSQL(sql);
            if (isNotify) {
                removePlayHistory(fileId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video entries are deleted outright; music and downloading entries are soft-deleted to state
     * 2 at location 4, so their rows remain as remote-only entries. Entries at other locations are
     * left alone. The removal notice goes out on the pool thread from finally, committed or not.
     */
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
                        if (item.getMedialocation() == MEDIA_LOCATION_VIDEO) {
                            fileStatement.bindLong(1, item.getDbId());
                            fileStatement.executeUpdateDelete();
                        }
                        if (item.getMedialocation() == MEDIA_LOCATION_MUSIC || item.getMedialocation() == MEDIA_LOCATION_DOWNLAODING) {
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
                    removeMultiItems(list);
                }
            }
        });
    }

    /**
     * Deletes queue rows whose fileId equals each item's getId(), in one transaction, then posts
     * onMultiPlaylist(list, -1) through postHandler.
     */
    public void removeFromPlaylistMulti(final List<LibraryFileItem> list, final PlaylistListener listener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String sqlFile = "delete from playlist where fileId = ?";
                    SQLiteStatement fileStatement = mDb.compileStatement(sqlFile);
                    mDb.beginTransaction();
                    for (LibraryFileItem item : list) {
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
                                listener.onMultiPlaylist(list, -1);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * type 0 deletes the rows; any other type soft-deletes only the normal rows at that location.
     * Example: type 1 turns every normal music row into state 2 at location 4. Listeners hear
     * once; an SQLiteException is printed and skips the notice.
     */
    public void removeAllFromLibrary(int type) {
        try {
            String sql = type == 0 ? "delete from library where medialocation = " + type :
                    "update library set state = 2, medialocation = 4 where state =1 and medialocation = " + type;
            mDb.execSQL(sql);
            removeAllLibraryItem(type);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Soft-deletes each item's row and removes the item from the caller's list, so a full run
     * leaves the list empty; if a step throws, unprocessed items stay in it. Listeners get
     * onRemoveAllDownloaded(0) from finally either way.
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
            removeAllLibraryItem(0);
        }
    }

    public void removeAllRemarkAndItems() {
        try {
            // Only the remarks titled exactly with one of these two built-in titles are kept.
            String sqlRemark = "delete from remark where title not in ('My Favorites','Recently Played')";
            // Relations of every remark are deleted afterwards, including those of the kept
            // remarks, whose count column is not reset here.
            mDb.execSQL(sqlRemark);
            L.e("removeAllRemarkAndItems", sqlRemark);
            String sql = "delete from remark_playlist";
            mDb.execSQL(sql);
            L.e("removeAllRemarkAndItems", sql);
            initRemoteItemIdNotify();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by row id; webviewIndex and baseUrl only travel on to the listeners.
     */
    public void removeFromBrowser(int id, int webviewIndex, String baseUrl) {
        try {
            String sql = "delete from browser where id = " + String.valueOf(id);
            mDb.execSQL(sql);
            removeBrowserItemNotify(id, webviewIndex, baseUrl);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each favorites relation whose file has exactly this mediaSource, rebuilding a
     * RemarkItem for it first. After each delete the remark count is recomputed and stored, which
     * notifies remark listeners, and a relation removal notice follows. Returns the removed items,
     * empty when the user has no favorites remark.
     */
    public List<RemarkItem> removeFromFavorate(String mediaSource, String remarkKey) {
        List<RemarkItem> list = new ArrayList<>();
        Remark remark = getMyFavorateRemark(remarkKey);
        if (remark == null) {
            return list;
        }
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
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Soft delete: state 2 and location 4, while the row and its relations stay.
     */
    public void removeFromLibrary(int fileId, boolean isNotify) {
        try {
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

    /**
     * Changes only state, leaving medialocation as it was, and tells just the given listener
     * rather than the registered list.
     */
    public void removeFromLibrary(int fileId, boolean isNotify, LibraryListener listener) {
        try {
            ContentValues values = new ContentValues();
            values.put("state", FILE_STATE_DELETE);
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
     * Deletes the file's queue rows with no notice.
     */
    public void removeFromPlaylist(int fileId) {
        String sql = "delete from playlist where fileId = " + String.valueOf(fileId);
        mDb.execSQL(sql);
    }

    /**
     * Pool-thread delete; the callback is posted through postHandler with the file id in its
     * playlistId parameter and true for newActivity.
     */
    public void removeFromPlaylist(final int fileId, final PlaylistListener listener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String sql = "delete from playlist where fileId = " + String.valueOf(fileId);
                mDb.execSQL(sql);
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

    /**
     * Synchronous delete followed by a notice to every registered playlist listener.
     */
    public void removeFromPlaylistByFileId(int fileId) {
        String sql = "delete from playlist where fileId = " + String.valueOf(fileId);
        mDb.execSQL(sql);
        L.e("removeFromPlaylistByFileId", sql);
        removePlaylistItemNotify(fileId, true);
    }

    /**
     * Same flow as removeFromPlaylist(int, PlaylistListener), with a log line.
     */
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

    /**
     * Synchronous; only the given listener is told, and only when isNotify is set.
     */
    public void removeFromPlaylistByFileId(int fileId, boolean isNotify, PlaylistListener listener) {
        String sql = "delete from playlist where fileId = " + String.valueOf(fileId);
        mDb.execSQL(sql);
        if (isNotify && listener != null) {
            listener.onRemovePlaylistItem(fileId, true);
        }
    }

    /**
     * Deletes the remark row only; relations pointing at it stay until removed separately.
     */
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

    /**
     * Deletes one relation by its row id; remarkId and fileId are used only for the log and the
     * notice.
     */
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

    /**
     * Deletes the remark's relations whose file mediaSource contains the text; both values are
     * bound, and % or _ in mediaSource act as wildcards.
     */
    public void removeFromRemarkListItem(String mediaSource, int remarkId) {
        try {
            String sql = "delete from remark_playlist where remarkId = ? and fileId in "
                    + "(select fileId from library where mediaSource like ?)";
            mDb.execSQL(sql, new Object[]{remarkId, "%" + mediaSource + "%"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates name, modify date and stored relative path, then re-reads the row to announce the
     * folder-joined path. Only SQLiteException is caught.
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
     * Soft delete to state 2 at MEDIA_LOCATION_PLAYLIST; only the given listener is told.
     */
    public void removeMusicFromLibrary(int itemId, boolean notify,LibraryListener librarylistener) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("state", FILE_STATE_DELETE);
            cv.put("medialocation", MEDIA_LOCATION_PLAYLIST);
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
     * When another normal music copy of the same source exists, the newest one inherits this
     * file's remark relations and this row is deleted; otherwise this row is soft-deleted.
     * Example: removing file 5 while file 9 has the same source moves 5's relations to 9, then
     * deletes 5. Relations move only if at least one matched relation points at itemId.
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
     * Clears relativepath together with writing the new sourceUrl.
     */
    public void updateLibrarySourceUrl(int itemId, String sourceUrl) {
        ContentValues cv = new ContentValues();
        cv.put("sourceUrl", sourceUrl);
        cv.put("relativepath", "");
        String where = "fileId = " + itemId;
        mDb.update("library", cv, where, null);
    }

    /**
     * Re-reads and announces the row through onNewLibraryItem only for positive ids.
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

    /**
     * Stored as 1 or 0; getLibraryItem reads it back into mLive.
     */
    public void updateLibraryLive(final int itemId, boolean live) {
        ContentValues cv = new ContentValues();
        cv.put("live", live ? 1 : 0);
        String where = "fileId = " + itemId;
        mDb.update("library", cv, where, null);
    }


    /**
     * Runs on the pool and returns before the update happens.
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
     * format is written to the row but left out of the announced item; errors are printed.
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
     * Same as the five-argument form plus quality, written through ContentValues.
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
     * Returns the number of rows changed, 0 when the id does not exist.
     */
    public int updateLibraryState(int id, int state) {
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        int result = mDb.update("library", cv, "fileId=?", new String[]{String.valueOf(id)});
        L.e("updatePlaylistIdByFileId", result + "");
        return result;
    }

    /**
     * Writes the relative path only; locationId stays as it was.
     */
    public void updateLibraryPath(int fileId, String PathName) {
        ContentValues cv = new ContentValues();
        cv.put("relativepath", PathName);
        String where = "fileId = " + fileId;
        mDb.update("library", cv, where, null);
    }

    /**
     * Returns rows changed; multiAddToRemarkListItem calls it inside its open transaction.
     */
    public int updateLibraryRemoteMusicId(int fileId, String remoteMusicId) {
        ContentValues values = new ContentValues();
        values.put("remoteMusicId", remoteMusicId);
        int result = mDb.update("library", values, "fileId=?", new String[]{String.valueOf(fileId)});
        return result;
    }

    /**
     * The first argument is compared with playlist.id, so callers pass a queue row id; returns
     * rows changed.
     */
    public int updatePlaylist(int fileId, long date) {
        ContentValues cv = new ContentValues();
        cv.put("date", date);
        int result = mDb.update("playlist", cv, "id=?", new String[]{String.valueOf(fileId)});
        L.e("updatePlaylist", result + "");
        return result;
    }

    /**
     * Collapses all music queue entries whose mediaSource contains the text into one. Returns null
     * when none match, otherwise every affected entry: the kept one first, then deleted ones with
     * mPlaylistId -1. Example: entries dated 1, 2 and 3 keep the first, pointed at the local file
     * if it was not local music already, and delete the other two.
     */
    @SuppressWarnings("ConstantConditions")
    public List<PlaylistItem> updatePlaylistByMediaSource(int fileId, String relativePath, String mediaSource) {
        List<PlaylistItem> datas = getAllPlaylist2(PLAY_LIST_TYPE_MUSIC, mediaSource);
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
                    if (id.mMediaLocation != MEDIA_LOCATION_MUSIC) {
                        id.mFileId = fileId;
                        id.mRelativepath = relativePath;
                        id.mMediaLocation = MEDIA_LOCATION_MUSIC;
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
     * Removes the first occurrence only; a listener that is not registered is ignored.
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
     * Only LibraryFileItem entries are deleted, by their getId(); the posted callback receives the
     * whole list.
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
     * Deletes the user's relations remark by remark, then all remarks the user owns, sending no
     * notices. A null userId throws in getAllRemarks4User and the catch stops everything before
     * any delete.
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
     * Matches empty text only, not NULL, so remarks and relations whose remote id is NULL survive.
     * Favorites and Recently Played tags are kept; onRemarkInit follows.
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
     * Targets the unowned favorites remark, deleting its relations that carry any remote id, while
     * relations with a NULL remoteId stay. Without such a remark the null dereference is caught
     * and nothing is deleted.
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
     * Relations with a NULL remoteId are not deleted, while the remark row itself is.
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

    /**
     * Same relation filter as removeRemarkAndItems, keeping the remark row.
     */
    public void removeRemarkItems(int remarkId) {
        try {
            String sqlDel = "delete from remark_playlist where remoteId is not null and remarkId=" + remarkId;
            mDb.execSQL(sqlDel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the queue oldest first and deduplicates it in memory only; the database is untouched.
     * TreeSet.add ignores an element equal to one already present, so the oldest entry per
     * normalized source survives, and the result is sorted by that source, not by date. Example:
     * "b" dated 1, "a" dated 2, "b" dated 3 gives the "a" entry, then the first "b".
     */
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
        set.addAll(allDatas);
        cursor.close();
        return new ArrayList<>(set);
    }

    /**
     * Stores the escaped title and announces the raw one.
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

    /**
     * Replaces any previously set listener; there is only one slot.
     */
    public void setBatchDownloadListener(BatchDownloadListener batchDownloadListener) {
        this.batchDownloadListener = batchDownloadListener;
    }

    public void removeBatchDownloadListener(BatchDownloadListener batchDownloadListener) {
        if (this.batchDownloadListener == batchDownloadListener)
            this.batchDownloadListener = null;
    }

    /**
     * Serializes the item to JSON under "CURRENT_PLAY", the key getCacheMusic reads.
     */
    public void setCacheMusic(Context context, MusicContent.MusicItem item) {
        SharedPreferencesUtils.setKey(context, "CURRENT_PLAY", GsonUtils.jsonToString(item));
    }

    public void setPlayListener(PlaylistListener mPlayListener) {
        this.mPlayListener = mPlayListener;
    }

    /**
     * Overwrites date and title of one row by id; url and cover stay unchanged.
     */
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
     * Finds or inserts the location row, caches its id and path, and writes the id into the config
     * row that refreshLocationId reads at startup. The config row is updated, not inserted, so it
     * must already exist for the choice to survive a restart. Example: a new folder gets, say, id
     * 3, and config then holds "3".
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
     * Links the user's favorites remark to the remote id and owner and refreshes its count,
     * clamping a negative count to 0. A user without a favorites remark throws inside, and the
     * catch skips the update.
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
     * Rewrites every favorites-tagged remark, whoever owned it, to the given remote id and owner.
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
     * Merges each listed remark into remarkId: its relations are moved and the old remark row is
     * deleted without notice. Remarks owned by a different user are skipped; unowned ones and the
     * user's own are merged.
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
     * The title is escaped before storage; the row count changed is only logged.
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

    /**
     * Errors are printed and swallowed, unlike updateRemarkCoverUrl, which returns the row count
     * and lets exceptions through.
     */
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

    public int updateRemarkCoverUrl(int remarkId, String coverUrl) {
        ContentValues cv = new ContentValues();
        cv.put("coverUrl", coverUrl);
        return mDb.update("remark", cv, "id=?", new String[]{String.valueOf(remarkId)});
    }

    /**
     * Moves every relation of oldRemarkId into newRemarkId with one update; the changed row count
     * is logged.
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

    /**
     * Overwrites remote id, remark and file of one relation picked by its local id.
     */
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

    /**
     * Writes the count without notifying; the Remark overload also notifies.
     */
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
     * Writes the count held by the object, then sends onUpdateRemark with the same object.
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
     * Points every relation whose file mediaSource contains songName at file id, in one
     * transaction; after commit each changed relation is announced. Returns true when at least one
     * relation matched.
     */
    public boolean updateRemarkListItemByPlaylist(int id, String songName) {
        String query = "SELECT rpl.id as Id, rpl.remarkId as remarkId, rpl.fileId as fileId,"
                + " lib.medialocation as medialocation FROM remark_playlist rpl INNER JOIN"
                + " library lib ON lib.fileId = rpl.fileId"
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
     * Like updateRemarkListItemByPlaylist, but nothing is written when all matched relations
     * already point at one and the same file at MEDIA_LOCATION_MUSIC. Example: two relations both
     * on local music file 7 give false; if one of them sits on a location 4 row, both are moved to
     * id.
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
     * Moves matched relations only when at least one already points at id; then every matched
     * relation, including ones on other files, is pointed at fileId.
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

    /**
     * Sets remote id and owner of one remark and announces the remote id.
     */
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
     * Records a relation's remote id and remark, announces it, then runs
     * updateRemarkPlaylistItem(fileId, mediaSource), so every relation whose file source contains
     * mediaSource is pointed at fileId.
     */
    public void updateRemoteItemId(int fileId, String mediaSource, int remarkItemId,
                                   int remarkId, String remoteId) {
        try {
            String commond = "update remark_playlist set remoteId = ?, remarkId = " + remarkId
                    + " where id =" + String.valueOf(remarkItemId);
            mDb.execSQL(commond, new Object[]{remoteId});
            L.e("updateRemoteItemId", commond);
            updateRemoteItemIdNofify(remarkItemId, remoteId);
            updateRemarkPlaylistItem(fileId, mediaSource);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the remote music id on the file, finds the file's relation in the remark, and passes
     * userId as the remoteId argument of updateRemoteItemId, so that relation's remoteId receives
     * the userId value. A missing relation gives id -1, which updates nothing but is still
     * announced.
     */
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

    /**
     * Stores only the remote music id, with no relation changes and no notice.
     */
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
     * Gives the items increasing timeStamps in list order: item i gets the current time plus i +
     * 1. Example: at time 1000, three items get 1001, 1002 and 1003 (more if the clock moves), so
     * with the descending sort the last item lists first. The listener runs from finally even if
     * the transaction failed.
     */
    public void updateTimeStamp(List<LibraryItem> list, VersionAdaptListener listener) {
        try {
            String sql;
            sql = "update library set timeStamp = ? where fileId = ?";
            SQLiteStatement stat = mDb.compileStatement(sql);
            mDb.beginTransaction();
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
            if (mDb != null && mDb.inTransaction()) {
                mDb.endTransaction();
            }
            if (null != listener) {
                listener.onVersionAdapt();
            }
        }
    }

    /**
     * Writes the cover url without notifying anyone.
     */
    public void updateToCoverUrl(int fileId, String mCoverUrl) {
        ContentValues values = new ContentValues();
        values.put("coverUrl", mCoverUrl);
        String where = "fileId = " + fileId;
        mDb.update("library", values, where, null);
    }

    /**
     * Turns an entry into a normal file at the given location: size, relative path and folder are
     * stored, create and modify dates reset to now, and timeStamp refreshed when asked. The folder
     * rule matches addToLibrary. Returns the re-read row, null when it or its location is missing,
     * and announces it only when notifyUpdate is set.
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
        if (TextUtils.isEmpty(locationDir)) {
            values.put("locationId", mCurLocationId);
        } else if (locationDir.equals(mCurLocation)) {
            values.put("locationId", mCurLocationId);
        } else {
            addLocation(locationDir);
            values.put("locationId",
                    getLocationId(locationDir));
        }
        values.put("state", FILE_SATE_NORMAL);
        values.put("createDate",
                StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM" +
                        ".dd HH:mm"));
        values.put("modifyDate",
                StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM" +
                        ".dd HH:mm"));

        String where = "fileId = " + fileId;
        mDb.update("library", values, where, null);

        LibraryItem item = getLibraryItem(fileId);
        if (notifyUpdate) {
            newLibraryItemNotify(item);
        }

        return item;
    }

    /**
     * Sets location, size and normal state; other columns stay untouched and nobody is notified.
     */
    public void updateToLibrary(int fileId, int location, int fileSize) {
        ContentValues values = new ContentValues();
        values.put("medialocation", location);
        values.put("fliesize", fileSize);
        values.put("state", FILE_SATE_NORMAL);

        String where = "fileId = " + fileId;
        mDb.update("library", values, where, null);
    }

    /**
     * Also stores the relative path, the current folder, a fresh timeStamp and meta.
     */
    public void updateToLibrary(int fileId, int location, int fileSize, String relativePath,
                                String meta) {
        ContentValues values = new ContentValues();
        values.put("medialocation", location);
        values.put("fliesize", fileSize);
        values.put("relativepath", relativePath);
        values.put("state", FILE_SATE_NORMAL);
        values.put("locationId", mCurLocationId);
        values.put("timeStamp", System.currentTimeMillis());
        values.put("meta", meta);

        String where = "fileId = " + fileId;
        mDb.update("library", values, where, null);
    }

    /**
     * showName is written into relativepath, not showname; state and location are left unchanged.
     */
    public void updateToLibrary(int fileId, long fileSize, String sourceUrl, String format,
                                String showName, String videoQuality, int bit, String meta) {
        ContentValues values = new ContentValues();
        values.put("fliesize", fileSize);
        values.put("relativepath", showName);
        values.put("sourceUrl", sourceUrl);
        values.put("format", format);
        values.put("videoQuality", videoQuality);
        values.put("bit", bit);
        values.put("meta", meta);

        String where = "fileId = " + fileId;
        mDb.update("library", values, where, null);
    }

    /**
     * Moves the file under the current folder with a new relative path.
     */
    public void updateToLibrary(int fileId, String relativePath) {
        ContentValues values = new ContentValues();
        values.put("relativepath", relativePath);
        values.put("locationId", mCurLocationId);

        String where = "fileId = " + fileId;
        mDb.update("library", values, where, null);
    }

    /**
     * Unlike the updateToLibrary overload with locationDir and a return value, an unknown folder
     * is not added first, so getLocationId returns -1 and the row then points at no location row.
     */
    public void updateToLibrary(String locationDir, int fileId, int location, int fileSize,
                                String relativePath, String sourceUrl) {
        ContentValues values = new ContentValues();
        values.put("medialocation", location);
        values.put("fliesize", fileSize);
        values.put("relativepath", relativePath);
        values.put("state", FILE_SATE_NORMAL);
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
}
