package com.brinevan.anyvid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.brinevan.anyvid.api.MusicBean;
import com.brinevan.anyvid.entity.BrowserItem;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.belritra.linkutil.PostHandler;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton that owns one writable SQLiteDatabase. It sends change notifications to its listener
 * lists on the calling thread, in the order the listeners appear.
 */
public class DataBaseManager {
	private final static int DATABASE_VERSION = 11;
	private static DataBaseManager DataBaseManagerIns = null;
	private SQLiteDatabase mDb;

	private boolean mIsDatabaseInited = false;
	public static final int PLAY_LIST_TYPE_MUSIC = 1;
	public static final int PLAY_LIST_TYPE_VIDEO = 2;

	public static final int FILE_SATE_NORMAL = 1;
	public static final int FILE_STATE_DELETE = 2;

	/**
	 * Location codes kept in the library medialocation column. They are compared against
	 * LibraryItem.mLocation.
	 */
	public static final int MEDIA_LOCATION_DOWNLAODING = 0;
	public static final int MEDIA_LOCATION_VIDEO = 2;
	public static final int MEDIA_LOCATION_MUSIC = 1;
	public static final int MEDIA_LOCATION_PLAYLIST = 4;
	public static final int MEDIA_LOCATION_MYFILE = 3;
	public static final int MEDIA_LOCATION_SUBTITLE = 5;

	private BatchDownloadListener batchDownloadListener;
	private int mCurLocationId = -1;
	private String mCurLocation = null;
	private PlaylistListener mPlayListener;
	private ArrayList<PlaylistListener> mPlaylistListeners;
	private ArrayList<LibraryListener> mLibraryListeners;
	private ArrayList<RemarkListener> mRemarkListeners;
	private ArrayList<RemarkListItemListener> mRemarkListItemListeners;
	private ArrayList<PlayHistoryListener> historyListeners;
	private ArrayList<BrowserListener> browserListeners;
	/**
	 * Three worker threads, shared by every task sent to this manager.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	private PostHandler postHandler = new PostHandler();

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
		public String mRp;
		public String mVideoQuality;

		public long mFilesize;

		public int mState;
		public int mLocation;

		public String mDuration;
		public String mRelativePath;
		public long mTimeStamp;

		public String mCheckedType;
		public String mCheckedQuality;
		public String mLocationDir;
		public String mMediaSourceUrl;
		public String mRemoteMusicId;
		public String meta;

		public int mLive;
	}

	/**
	 * 播放列表类
	 */
	public class PlaylistItem{
		public int mFileId;
		public int mPlaylistId; // 播放列表的唯一标识

		public String mShowname;
		public String mSourceUrl;
		public String mFormat; // 播放源文件的格式

		public String mVideoUrl;
		public long mDate;
		public String mCoverUrl; // 封面图

		public String mMediaUrl;
		public int mState;
		public int mType;
		public int mMediaLocation;

		public String mDuration; // 播放的长度

		public String mRelativepath; // 多媒体资源的相对路径
		public int mLocationId;
		public int mLive;

		/**
		 * mRelativepath must be non-null and non-empty, because charAt(0) is read. A value
		 * starting with the separator is returned as is. Any other value is appended to
		 * getLocalSaveDir() with no separator added.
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
		// The database file name comes from LocalFolderUpgrade. The writable database is opened at
		// once, and the current location is loaded before the listener lists exist.
		String dbName = LocalFolderUpgrade.Instance ().getDbName ();
		DatebaseHelper dh = new DatebaseHelper(context,dbName,null,DATABASE_VERSION);
		mDb = dh.getWritableDatabase();
		mIsDatabaseInited = dh.IsDatabaseInited();
		refreshLocationId();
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
		// Only the first call's context is used to build the instance. Contexts passed later are
		// ignored.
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
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("sourceUrl", sourceUrl);
		values.put("coverUrl", coverUrl);
		values.put("type", type);
		values.put("date", date);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure.
		return mDb.insert("browser", null, values);
	}

	private void addBrowserItemNotify(BrowserItem item){
		for(int i = 0; i < browserListeners.size(); i++){
			browserListeners.get(i).onAddBrowserItem(item);
		}
	}

	private void removeAllBrowserItemNotify(int type){
		for(int i = 0; i < browserListeners.size(); i++){
			browserListeners.get(i).onRemoveAllBrowserItem(type);
		}
	}

	private void removeBrowserItemNotify(int id, int type, String sourceUrl){
		for(int i = 0; i < browserListeners.size(); i++){
			browserListeners.get(i).onRemoveBrowserItem(id, type, sourceUrl);
		}
	}

	/**
	 * Only the single mPlayListener is told here, not mPlaylistListeners.
	 */
	private void addPlaylist(PlaylistItem item, boolean newActivity){
		if(mPlayListener != null){
			mPlayListener.onNewPlaylistItem(item, newActivity);
		}
	}

	/**
	 * Returns -1 when no row matches, or the first row's fileId when several match.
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
		List<Remark> list = new ArrayList<>();
		String sql;
		String[] args;
		// With remarkId -1, every remark with this title matches regardless of user. Otherwise the
		// given id is excluded and userId is compared with LIKE, so % and _ in it act as
		// wildcards.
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
	 * The remark_playlist row must also join to a library row whose remoteMusicId matches.
	 * Otherwise -1 is returned.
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

	private boolean hasRelation(int fileId, List<RemarkItem> list){
		for(RemarkItem item : list){
			if(item.getFileId() == fileId){
				return true;
			}
		}
		return false;
	}

	private void newLibraryItemNotify(LibraryItem item){
		for(int i = 0; i < mLibraryListeners.size(); i++){
			mLibraryListeners.get(i).onNewLibraryItem(item);
		}
	}

	private void newPlayHistory(RemarkItem item){
		for(int i = 0; i < historyListeners.size(); i++){
			historyListeners.get(i).onAddPlayHistoryItem(item);
		}
	}

	/**
	 * newActivity 为 false 时跳过 Activity 类型的监听者
	 */
	private void newPlaylistItemNotify(PlaylistItem item, boolean newActivity){
		for(PlaylistListener listener : mPlaylistListeners){
			// Activity listeners are skipped when newActivity is false. Every listener that is
			// called receives false as newActivity, whatever was passed in.
			if(!newActivity && AppCompatActivity.class.isInstance(listener)){
				continue;
			}
			listener.onNewPlaylistItem(item, false);
		}
	}

	private void newRemarkListItem(RemarkItem item){
		for(RemarkListItemListener listener : mRemarkListItemListeners){
			listener.onNewRemarkListItem(item);
		}
	}

	private void refreshLocation(){
		// mCurLocation changes only when a location row with this id exists.
		String sql = String.format("select path from location where id = %d", mCurLocationId);
		Cursor cs = mDb.rawQuery(sql, null);
		if(cs.moveToFirst()){
			mCurLocation = cs.getString(cs.getColumnIndex("path"));
		}
		cs.close();
	}

	/**
	 * The config value is stored as text and parsed to int, so non-numeric text throws
	 * NumberFormatException. With no config row, mCurLocationId stays -1 and mCurLocation stays
	 * null.
	 */
	private void refreshLocationId(){
		Cursor cs = mDb.rawQuery("select value from config where param = 'CurLocationId'", null);
		if(cs.moveToFirst()){
			mCurLocationId = Integer.valueOf(cs.getString(cs.getColumnIndex("value")));
			cs.close();
			refreshLocation();
		}
	}

	private void remarkUpdateNotify(Remark remark){
		for(int i = 0; i < mRemarkListeners.size(); i++){
			mRemarkListeners.get(i).onNewRemark(remark);
		}
	}

	private void removeAllLibraryItem(int type){
		for(int i = 0; i < mLibraryListeners.size(); i++){
			mLibraryListeners.get(i).onRemoveAllDownloaded(type);
		}
	}

	private void removeLibraryItemNotify(int id){
		for(int i = 0; i < mLibraryListeners.size(); i++){
			mLibraryListeners.get(i).onRemoveLibraryItem(id);
		}
	}

	private void removeMultiItems(List<LibraryFileItem> list){
		for(int i = 0; i < mLibraryListeners.size(); i++){
			mLibraryListeners.get(i).onRemoveMultiItems(list);
		}
	}

	private void removePlayHistory(int id){
		for(int i = 0; i < historyListeners.size(); i++){
			historyListeners.get(i).onRemovePlayHistoryItem(id);
		}
	}

	private void removePlaylistItemNotify(int playlistId, boolean newActivity){
		for(int i = 0; i < mPlaylistListeners.size(); i++){
			mPlaylistListeners.get(i).onRemovePlaylistItem(playlistId, newActivity);
		}
	}

	private void removeRemarkItemNotify(int id){
		for(int i = 0; i < mRemarkListeners.size(); i++){
			mRemarkListeners.get(i).onRemoveRemark(id);
		}
	}

	private void removeRemarkListItemNotify(int remarkId, int fileId, int itemId){
		for(RemarkListItemListener listener : mRemarkListItemListeners){
			listener.onRemoveRemarkListItem(remarkId, fileId, itemId);
		}
	}

	private void renameLibraryItemNotify(int id, String showname, String jsonInfo, String coverUrl, boolean live){
		for(int i = 0; i < mLibraryListeners.size(); i++){
			mLibraryListeners.get(i).onRenameLibraryItem(id, showname, jsonInfo, coverUrl, live);
		}
	}

	private void renameRemarkItemNotify(int id, String title){
		for(int i = 0; i < mRemarkListeners.size(); i++){
			mRemarkListeners.get(i).onRenameRemark(id, title);
		}
	}

	public interface BrowserListener{
		public void onAddBrowserItem(BrowserItem item);

		public void onRemoveBrowserItem(int id, int type, String sourcUrl);

		public void onRemoveAllBrowserItem(int type);
	}

	public interface PlaylistListener{
		void onNewPlaylistItem(PlaylistItem beans, boolean newActivity);

		void onRemovePlaylistItem(int playlistId, boolean newActivity);

		void onNextPlaylistItem(PlaylistItem playlistItem);

		void onPlayAll(List<PlaylistItem> lists);

		void onMultiPlaylist(List<LibraryFileItem> beans, int type);

		void onPlaylistMultiRemove(List beans);
	}

	public interface LibraryListener{
		public void onNewLibraryItem(LibraryItem bean);

		public void onRemoveLibraryItem(int id);

		public void onRemoveMultiItems(List<LibraryFileItem> list);

		public void onRemoveAllDownloaded(int type);

		public void onRenameLibraryItem(int id, String showname, String jsonInfo, String coverUrl, boolean live);
	}

	public interface BatchDownloadListener{
		public void onBatchDownloadAdded(List<LibraryFileItem> list);
	}

	public interface RemarkListener{
		public void onNewRemark(Remark remark);

		public void onRemoveRemark(int id);

		public void onUpdateRemark(Remark remark);

		public void onRenameRemark(int id, String title);

		public void onUpdateRemoteId(int id, String remoteId);

		public void onRemarkInit();
	}

	public interface RemarkListItemListener{

		public void onNewRemarkListItem(RemarkItem item);

		public void onUpdateRemarkListItem(int remarkId, int remoteId, int itemId);

		public void onUpdateRemarkListItem(RemarkItem item);

		public void onRemoveRemarkListItem(int remarkId, int fileId, int itemId);

		public void onUpdateRemoteItemId(int itemId, String remoteId);
	}

	public interface PlayHistoryListener{
		public void onAddPlayHistoryItem(RemarkItem item);

		public void onRemovePlayHistoryItem(int id);
	}

	/**
	 * Links each MusicBean to a library fileId in two passes. Pass one matches playlist rows by
	 * media URL. Pass two matches library rows by media source. A bean that still has fileId -1
	 * afterwards gets a new library row. A fileId of -1 on a bean means it is not linked yet.
	 */
	private void setMusicBeanFileId(List<MusicBean> list){
		SQLiteStatement sta = this.mDb.compileStatement("INSERT INTO library(showname,sourceUrl,medialocation,state,createDate,modifyDate,mediaSource,coverUrl,videoUrl,duration,relativepath,remoteMusicId,timeStamp) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)");
		SQLiteStatement updateMusic = this.mDb.compileStatement("update library set remoteMusicId = ? where fileId = ?");
		SQLiteStatement updatePlaylist = this.mDb.compileStatement("update playlist set fileId = ? where fileId = ?");
		List<LibraryItem> localList = getMusicAndPlaylist();
		List<PlaylistItem> playlistItems = getAllPlaylist2(PLAY_LIST_TYPE_MUSIC, "");
		// All writes below share one transaction. The statements and both lists are prepared
		// before it starts.
		mDb.beginTransaction();
		for(MusicBean bean : list){
			String source = LibraryFileItem.getMediaSource(bean.getMusicSourceUrl(), false);
			// A bean with an empty media source is skipped in both passes. It keeps its fileId and
			// never gets an inserted row.
			if(TextUtils.isEmpty(source)) continue;
			for(PlaylistItem item : playlistItems){
				if(TextUtils.isEmpty(item.mMediaUrl)) continue;
				String fDownloadMedia = LibraryFileItem.getMediaSource(item.mMediaUrl, false);
				// Two sources match when either one contains the other. Only a bean still at -1
				// takes a playlist match, and only the first one, because of the break.
				if((!source.contains(fDownloadMedia) && !fDownloadMedia.contains(source) || bean.getFileId() != -1)) continue;
				bean.setFileId(item.mFileId);
				// needFill tells the second pass to repoint this playlist fileId to a matching
				// library row.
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
				// The bean had no playlist match, so it adopts the library fileId. remoteMusicId
				// is written only when the row has none, so an existing id is never overwritten.
				if(fileId == -1){
					bean.setFileId(item.mFileId);
					if(TextUtils.isEmpty(item.mRemoteMusicId)){
						updateMusic.bindString(1, bean.getMusicId() + "");
						updateMusic.bindLong(2, item.mFileId);
						updateMusic.executeUpdateDelete();
					}
					// This is a continue, not a break, so scanning goes on. Later matches see
					// fileId != -1 and are skipped unless needFill is set, so the first matched
					// fileId stays.
					if(item.mLocation != MEDIA_LOCATION_MUSIC || item.mState != FILE_SATE_NORMAL) continue;
				} else{
					// needFill is cleared so the repointing below runs at most once per bean.
					if(!bean.isNeedFill()) continue;
					bean.setNeedFill(false);
					// The cached current track is read from the CURRENT_PLAY preference. If its
					// media URL matches this library row, it is rewritten to point at the library
					// file and event 10006 is sent.
					MusicContent.MusicItem musicItem = getCacheMusic(null);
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
					// Playlist rows still holding the bean's old fileId are moved to the library
					// row's fileId.
					updatePlaylist.bindLong(1, item.mFileId);
					updatePlaylist.bindLong(2, fileId);
					updatePlaylist.executeUpdateDelete();
					bean.setFileId(item.mFileId);
				}
				break;
			}

			// Nothing matched, so a library row is inserted with medialocation
			// MEDIA_LOCATION_PLAYLIST. sourceUrl, videoUrl and relativepath are left empty.
			if(bean.getFileId() == -1){
				sta.bindString(1, bean.getMusicTitle());
				sta.bindString(2, "");
				sta.bindLong(3, MEDIA_LOCATION_PLAYLIST);
				sta.bindLong(4, FILE_SATE_NORMAL);
				// createDate and modifyDate both get the current time in "yyyy.MM.dd HH:mm" form.
				sta.bindString(5, StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"));
				sta.bindString(6, StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"));
				sta.bindString(7, bean.getMusicSourceUrl());
				sta.bindString(8, bean.getMusicImageUrl());
				sta.bindString(9, "");
				sta.bindString(10, TextUtils.isEmpty(bean.getMusicDuration())? "" : bean.getMusicDuration());
				sta.bindString(11, "");
				// A negative music id is stored as an empty string, not as a number.
				sta.bindString(12, bean.getMusicId() < 0 ? "" : bean.getMusicId() + "");
				sta.bindLong(13, System.currentTimeMillis());
				// executeInsert returns the new row id, or -1 if the insert fails. The value is
				// narrowed to int.
				int id  = (int) sta.executeInsert();
				bean.setFileId(id);
				L.e("fileId", id + "");
			}
		}
		// Marking the transaction successful before ending it is what commits the writes. Ending
		// it without that mark rolls them back.
		mDb.setTransactionSuccessful();
		if(mDb != null && mDb.inTransaction()){
			mDb.endTransaction();
		}
	}

	/**
	 * An empty list counts as all local music and returns true.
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
	 * Returns null when the CURRENT_PLAY key is empty, the JSON fails to parse, or the parsed
	 * object is not a MusicItem. Parse errors are caught and only printed.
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
}
