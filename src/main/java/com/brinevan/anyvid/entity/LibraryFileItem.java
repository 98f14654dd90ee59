/*
 * Models one downloaded or downloading media file for a library list, and also holds the static
 * helpers that build its storage paths, file names, quality labels and size text. Items are built
 * from DataBaseManager.LibraryItem records or from raw names. The download flow then changes them
 * through setDownloadFileSize, setHttpCode, setBit and the waiting/downloading flags, and the
 * getters derive progress and display strings from that state. All instances share the static
 * sLocalDir, which resetLocalSaveDir fills from the database's current location, so helpers that
 * read it, such as getLocalSaveTypeDir(int) and getSaveAbsolutePath, need that call to run first.
 * Type codes 1, 2, 4 and 16 map to the Downloading, Music, Video and .lp subfolders throughout.
 */
package com.brinevan.anyvid.entity;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.filemanager.utils.FileUtils;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.belritra.linkutil.LinkMobileUtil;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.decode.NPFog;

public class LibraryFileItem extends BaseMultiEntity {
	
	/**
	 * oneK holds 1,048,576 and oneM holds 1,073,741,824; getDataSize(long) uses them as the
	 * exclusive upper bounds of its KB and MB ranges.
	 */
	private static final long oneK = 1024 * 1024;
	private static final long oneM = 1024 * 1024 * 1024;
	private static final long oneG = 0 * 1024 * 1024 * 1024;
	/**
	 * Static save root shared by every instance and set only by resetLocalSaveDir; helpers append
	 * subfolder names to it directly, so it has to end with a separator to form real subfolders.
	 */
	private static String sLocalDir;
	public static final int FILE_TYPE_DOWNLOADING = NPFog.d(28465129); //下载中
	public static final int FILE_TYPE_MUSIC = NPFog.d(28465130); //下载完成-音乐
	public static final int FILE_TYPE_VIDEO = NPFog.d(28465132); //下载完成-视频
	public static final int FILE_TYPE_MYFILES = NPFog.d(28465120);
	public static final int FILE_TYPE_PLAY_LIST = NPFog.d(28465144);
	public final static String CONVERTING = "converting";
	public static final int FILE_MUSIC_CONVERTING = NPFog.d(28561736);
	public static final int FILE_AV_COMBINE = NPFog.d(28561737);
	private static final String ONE_TOP = "(\\w*\\.?){1}\\.(com.cn|net.cn|gov.cn|org\\.nz|org.cn|com|net|org|gov|cc|biz|info|cn|co)$"; // 一级域名
	private static final String TOW_TOP = "(\\w*\\.?){2}\\.(com.cn|net.cn|gov.cn|org\\.nz|org.cn|com|net|org|gov|cc|biz|info|cn|co)$";
	private static final String THREE_TOP = "(\\w*\\.?){3}\\.(com.cn|net.cn|gov.cn|org\\.nz|org.cn|com|net|org|gov|cc|biz|info|cn|co)$";
	private String mFormat;
	private String mFileName;
	/**
	 * Flags built by setBit: 1 or 2 from the media kind, always 16, plus 32 for m3u8, which is the
	 * bit isM3U8 reads.
	 */
	private int fileType;
	private long mFileSize = 0;
	private String mRelativePath;
	private String mSource;
	private String mMediaSource;
	private String mVideoSource;
	private int mId=-1;
	private int parseId = -1;
	private String mSaveRelativePath;
	/**
	 * Any value other than 200 counts as failed in isFailed and getProgerssText.
	 */
	private int mHttpCode=200;
	private boolean mIsDownloading=true;
	private boolean mIsWaiting=false;
	private int mDbId = -1;
	private String mCreateDate;
	/**
	 * Bytes downloaded so far, except that 100000 and 100001 are markers: setCovertProgress stores
	 * 100000 to flag conversion, and getProgress, getProgerssText, getFileSize and isConverting
	 * test for them.
	 */
	private long mDownloadFilesize=0;
	private long mDownloadSpeed;
	private boolean mRealPause;
	private long mBatchKeyId = -1;
	private boolean mIsChecked = false;
	private int mMedialocation;
	private String mModifyDate;
	private String mCheckedType;
	private String mCheckedQuality;
	private String mCoverUrl;
	private String mDuration;
	private int mConvertProgress = 0;
	private DownloadState mDownloadState;
	private String mLocationDir;
	private String mDownloadPath;
	private boolean mPlayListDownload = false;
	private String mQuality;
	private int mTempId = -1;
	private String mVideoQuality;
	private int state = -1;
	private String ytLogin_10003="";
	/**
	 * Bit mask of media kinds: bit 2 means video for isVideo, and getFormat maps bit 2 to mp4 and
	 * bit 1 to mp3.
	 */
	private int bit;
	private String meta;

	private boolean isHttpLive;

	private boolean isLast;

	/**
	 * Raw location and relative part (rp) from the database record; getDownloadPath recombines
	 * them on every call.
	 */
	private String path;
	private String rp;

    public LibraryFileItem() {
    	mFileSize = 0;
    	mDownloadFilesize = 0;
    }
    /**
     * The argument is stored as the display name only; no path or format fields are set.
     */
    public LibraryFileItem(String filePath) {
    	mFileName = filePath;
    }
    /**
     * Delegates to reset, which prefixes relativepath with the folder for type.
     */
    public LibraryFileItem(String filename, String format, String source, int fileid, long filesize, String relativepath, int type) {
    	mFileName = filename;
		reset(format, source, fileid, filesize, relativepath, type);
	}
	public LibraryFileItem(String filename, String format, String source, int fileid, long filesize, String relativepath, int type, String locationdir) {
    	mFileName = filename;
    	reset(format, source, fileid, filesize, relativepath, type, locationdir);
	}

	public LibraryFileItem(String fileName, String format, String sourceUrl) {
    	mFileName = fileName;
    	mFormat = format;
    	mSource = sourceUrl;
	}
	
	/**
	 * Builds a paused, not-downloading item from a stored record. mFormat must be assigned before
	 * resetSaveRelativePath runs, because that method picks Video/ or Music/ from it. The save
	 * path uses only the text after the last '/', so ".../song.mp3" with format mp3 gives
	 * "Music/song.mp3".
	 */
	public LibraryFileItem(DataBaseManager.LibraryItem item, int id) {
		mDownloadState = DownloadState.PAUSE;
    	mFileName = item.mShowname;
    	mFormat = item.mFormat;
    	mSource = item.mSourceUrl;
    	mDbId = item.mFileId;
    	mId = id;
    	mFileSize = item.mFilesize;
    	// The stored path goes through getBackUpPath, so a location outside external storage and
    	// the data directory is redirected before rp is appended.
    	mRelativePath = getBackUpPath(item.mPath) + item.mRp;
    	mLocationDir = item.mLocationDir;
    	path = item.mPath;
    	rp =  item.mRp;
    	mIsDownloading=false;
		mQuality = item.mQuality;
		mVideoQuality = item.mVideoQuality;
		mMediaSource = item.mMediaSourceUrl;
		mCheckedType = item.mCheckedType;
		mCheckedQuality = item.mCheckedQuality;
		mCoverUrl = item.mCover;
		mDuration = item.mDuration;
		bit = item.mBit;
		meta = item.meta;
    	resetSaveRelativePath(mRelativePath.substring(mRelativePath.lastIndexOf('/') + 1));
	}
	
	/**
	 * Unlike the id variant, mId equals the record id here. A missing creation date is filled with
	 * the current time in the dotted pattern, which getCreateDate later rewrites with dashes.
	 */
	public LibraryFileItem(DataBaseManager.LibraryItem item) {
    	mFileName = item.mShowname;
    	mFormat = item.mFormat;
    	mSource = item.mSourceUrl;
    	mMediaSource = item.mMediaSourceUrl;
    	mVideoSource = item.mVideoUrl;
    	mDbId = item.mFileId;
    	mId = item.mFileId;
    	mFileSize = item.mFilesize;
    	mRelativePath = item.mRelativePath; 
    	mCreateDate = !TextUtils.isEmpty(item.mCreateDate) ? item.mCreateDate : StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm");
    	mIsDownloading=false;
    	mCoverUrl = item.mCover;
    	mDuration = item.mDuration;
		mMedialocation = item.mLocation;
		mModifyDate = item.mModifyDate;
		mCheckedType = item.mCheckedType;
		mCheckedQuality = item.mCheckedQuality;
		bit = item.mBit;
	}

	/**
	 * Creates path and its four type subfolders; path is joined directly, so it should end with a
	 * separator.
	 */
	public static void createTempSaveDir(String path) {
		mkDir(path);
		mkDir(getLocalSaveTypeDir(path, 1));
		mkDir(getLocalSaveTypeDir(path, 2));
		mkDir(getLocalSaveTypeDir(path, 4));
		mkDir(getLocalSaveTypeDir(path, 16));
	}
	/**
	 * Returns null for an empty path, and the path unchanged when FileUtils.isStorageTf is true.
	 * Otherwise any path under neither the external storage root nor the data directory is
	 * replaced by LocalFolderUpgrade's local directory. For example, with an external root of
	 * /storage/emulated/0, a path under /mnt/other is replaced.
	 */
	public static String getBackUpPath(String path) {//解决由于SD卡等原因导致文件存储在其他位置
		if(TextUtils.isEmpty(path)) return null;
		if (FileUtils.isStorageTf(LinkApplication.getApplication())) {
			return path;
		}
		String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String dataPath = Environment.getDataDirectory().getAbsolutePath();
		if (!path.startsWith(sdCardPath) && !path.startsWith(dataPath)) {
			return LocalFolderUpgrade.Instance().getLocalDir();
		}
		return path;
	}
	/**
	 * Reads the number before the first 'p': "1440p" gives 2K, "2160p" or higher gives 4K, and
	 * "1080p" or a string with no 'p' gives HD. Text before 'p' that is not an integer makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public static String getProVideoQualityTag(String quality) {//最高画质标签 2K/4K
		String defaultTag ="HD";
		int i = quality.indexOf("p");
		if (i != -1){
			int prev = Integer.valueOf(quality.substring(0, i));
			if (prev>=1440&&prev<2160) {
				return "2K";
			}else if (prev>=2160) {
				return "4K";
			}
		}
		return defaultTag;
	}
	/**
	 * "320", "320k" and "high" give 320, and the 192/medium forms give 192; every other string
	 * keeps the default 128.
	 */
	public static int getQualityInt(String prefix) {
		int quality = 128;
		switch (prefix) {
			case "320":
			case "320k":
			case "high":
				quality = 320;
				break;
			case "192":
			case "192k":
			case "medium":
				quality = 192;
				break;
		}
		L.e("getQualityInt", quality + "");
		return quality;
	}

	/**
	 * Only the 320 forms keep the initial "320k". The 192 forms give "192k", and any unrecognised
	 * label falls through to default and yields "128k".
	 */
	public static String getQuality(String prefix) {
		String quality = "320k";
		switch (prefix) {
			case "320":
			case "320k":
			case "high":
				break;
			case "192":
			case "192k":
			case "medium":
				quality = "192k";
				break;
			case "128":
			case "128k":
			case "low":
			default:
				quality = "128k";
				break;
		}
		L.e("getQuality", quality);
		return quality;
	}

	/**
	 * Normalises a video label: "720" becomes "720p", and "best" or anything already ending in 'p'
	 * is kept. A label ending in 'p' that contains "unknown" collapses to "unknown", and null or
	 * empty gives "". A bare "unknown" does not end in 'p', so it becomes "unknownp".
	 */
	public static String getVideoQuality(String prefix) {
		String quality = "";
		if (!TextUtils.isEmpty(prefix)) {
			if (!prefix.endsWith("p")) {
				if (!prefix.equals("best")) {
					quality = prefix + "p";
				} else {
					quality = prefix;
				}
			} else if (prefix.contains("unknown")) {
				quality = "unknown";
			} else {
				quality = prefix;
			}
		}
		L.e("getVideoQuality", quality);
		return quality;
	}

	/**
	 * Parses the digits before the first 'p', so "1080p" gives 1080; a string with no 'p' gives 0.
	 */
	public static int getVideoQualityInt(String quality) {
		int i = quality.indexOf('p');
		if (i != -1) {
			return Integer.valueOf(quality.substring(0, i));
		}
		return 0;
	}

    /**
     * Returns only the subfolder name for types 1, 2, 4 and 16; any other type returns the whole
     * sLocalDir instead.
     */
    public static String getRelativeTypeDir(int type) {
		String dir = sLocalDir;
		switch (type) {
		case 1:
			dir = "Downloading/";
			break;
		case 2:
			dir = "Music/";
			break;
		case 4:
			dir = "Video/";
			break;
		case 16:
			dir = ".lp/";
			break;
		}
		return dir;
	}
	
	/**
	 * Appends the type subfolder to sLocalDir, so "/root/" with type 4 gives "/root/Video/"; an
	 * unknown type returns sLocalDir itself.
	 */
	public static String getLocalSaveTypeDir(int type) {
		String dir = sLocalDir;
		switch (type) {
		case 1:
			dir += "Downloading/";
			break;
		case 2:
			dir += "Music/";
			break;
		case 4:
			dir += "Video/";
			break;
		case 16:
			dir += ".lp/";
			break;
		}

        return dir;
	}

	/**
	 * Maps DataBaseManager media-location constants to subfolder names; an unmatched location
	 * gives "".
	 */
	public static  String getLocalTypeDirByMedialocation(int mediaLocation) {
		String dir = "";
		switch (mediaLocation) {
			case DataBaseManager.MEDIA_LOCATION_DOWNLAODING:
				dir = "Downloading/";
				break;
			case DataBaseManager.MEDIA_LOCATION_MUSIC:
				dir =  "Music/";
				break;
			case DataBaseManager.MEDIA_LOCATION_VIDEO:
				dir =  "Video/";
				break;
			case DataBaseManager.MEDIA_LOCATION_PLAYLIST:
				dir = ".lp/";
				break;
		}

		return dir;
	}
	public static  String getLocalTypeDir(int type) {
		String dir = sLocalDir;
		switch (type) {
			case 1:
				dir = "Downloading/";
				break;
			case 2:
				dir = "Music/";
				break;
			case 4:
				dir = "Video/";
				break;
			case 16:
				dir = ".lp/";
				break;
		}

		return dir;
	}

	/**
	 * With an empty path it starts from sLocalDir passed through getBackUpPath. Unknown types are
	 * logged, and the base is returned without a subfolder.
	 */
	public static  String getLocalSaveTypeDir(String path, int type) {
		String dir = path;
		if (TextUtils.isEmpty(path)) {
			dir = getBackUpPath(sLocalDir);
		}
		switch (type) {
			case 1:
				dir += "Downloading/";
				break;
			case 2:
				dir += "Music/";
				break;
			case 4:
				dir += "Video/";
				break;
			case 16:
				dir += ".lp/";
				break;
			default:
				L.e("getLocalSaveTypeDir", dir + ",");
				break;
		}
		return dir;
	}

	/**
	 * The save root comes from DataBaseManager's current location, not from the dir argument; the
	 * root and its four type folders are then created if missing.
	 */
	public static void resetLocalSaveDir(Context pContext, String dir) {
	    sLocalDir = DataBaseManager.Instance(pContext).getCurlocation();
		mkDir(sLocalDir);
		mkDir(getLocalSaveTypeDir(1));
		mkDir(getLocalSaveTypeDir(2));
		mkDir(getLocalSaveTypeDir(4));
		mkDir(getLocalSaveTypeDir(16));
	}
    
    public static String getLocalSaveDir() {
        return sLocalDir;
    }
    
    /**
     * An empty path uses the folder under sLocalDir. Otherwise path, type folder and name are
     * joined directly, so "/x/", 2 and "a.mp3" give "/x/Music/a.mp3".
     */
    public static  String getFileSavePath(String path, String name, int type) {
        if (TextUtils.isEmpty(path)) {
            return getLocalSaveTypeDir(type) + name;
        }
        return path + getRelativeTypeDir(type) + name;
    }

	/**
	 * Only an empty or m3u8 format is classified, and bit 2 wins over bit 1: type 3 gives 2, type
	 * 1 gives 1, and any other format gives 0.
	 */
	public static int getDownloadingType(int type, String format) {
		int downloadingtype = 0;
		if (TextUtils.isEmpty(format)) {
			if ((type & 2) != 0){
				downloadingtype = 2;
			} else if ((type & 1) != 0){
			    downloadingtype = 1;
			}
		} else if (format.compareToIgnoreCase("m3u8") == 0) {
			if ((type & 2) != 0){
			    downloadingtype = 2;
			} else if ((type & 1) != 0){
			    downloadingtype = 1;
			}
		}
		return downloadingtype;
	}
	
	/**
	 * Empty, m3u8 and mpd formats become mp4 when bit 2 is set, or mp3 when bit 1 is set. An empty
	 * format with neither bit gives "". An m3u8 or mpd format with neither bit, and every other
	 * format, is returned as given.
	 */
	public static  String getFormat(int type, String format) {
		if(TextUtils.isEmpty(format)) {
			if ((type & 2) != 0) {
				return "mp4";
			} else if ((type & 1) != 0){
				return "mp3";
			}
			return "";
		} else if (format.compareToIgnoreCase("m3u8") == 0) {//m3u8格式
			if ((type & 2) != 0){
				return "mp4";
			} else if ((type & 1) != 0){
				return "mp3";
			}
		} else if (format.compareToIgnoreCase("mpd") == 0) {
			if ((type & 2) != 0){
				return "mp4";
			} else if ((type & 1) != 0){
				return "mp3";
			}
		}
		return format;
	}
	
	/**
	 * The first argument is read as the same bit mask getFormat uses, so 2 yields mp4 and 1 yields
	 * mp3.
	 */
	public static  String getStorageFileName(int downloadingtype, String prefix, String title, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// Apostrophes and spaces are dropped, and '.', '/', '\', ':', '?', '*', '<', '>', '"' and
		// '|' become '_'; for example "My Song: Live" turns into "MySong_Live".
		String name = title.replace("'", "").replace(" ", "").replace(".", "_")
				.replace("/", "_").replace("\\", "_").replace(":", "_").replace("?", "_")
				.replace("*", "_").replace(">", "_").replace("<", "_").replace("\"", "_")
				.replace("|", "_"); // 转义windows非法字符
		String baseFileName = name + "." + getFormat(downloadingtype, format);
		String fileName = FileUtils.getStorageFileName(prefix + baseFileName);

		// If the UTF-8 length of the result exceeds 256 bytes, a new name is built instead. The
		// name is escaped, cut to 20 characters when longer than 30, and given a yyyyMMddHHmmss
		// timestamp. This fallback carries no prefix and skips FileUtils.getStorageFileName.
		try {
			int len = fileName.getBytes("utf-8").length;
			if (len > 256) {
				name = StringUtil.getEscapeStr(name);
				if (name.length() > 30) {
					name = name.substring(0,20);
				}
				fileName = name + "_" + sdf.format(System.currentTimeMillis()) + "." + getFormat(downloadingtype, format);
			}
			L.e("文件名的字节长度", len + "，" + fileName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return fileName;
	}

	public String getSaveRelativePath() {
		return mSaveRelativePath;
	}
	
	/**
	 * Joins the shared root with mSaveRelativePath, so it depends on resetLocalSaveDir having run.
	 */
	public String getSaveAbsolutePath() {
		return sLocalDir + mSaveRelativePath;
	}
	/**
	 * mp4 and vtt go under Video/, and every other non-empty format goes under Music/; with no
	 * format the previous value is kept.
	 */
	public void resetSaveRelativePath(String path) {
		if (TextUtils.isEmpty(mFormat)) {
			return;
		}
		if (mFormat.compareToIgnoreCase("mp4") == 0) {
			mSaveRelativePath = "Video/" + path;
		} else if (mFormat.compareToIgnoreCase("vtt") == 0) {
			mSaveRelativePath = "Video/" + path;
		} else {
			mSaveRelativePath = "Music/" + path;
		}
	}
	
	public String getFileName() {
		return mFileName;
	}
	
	public String getFormat() {
		return mFormat;
	}
	
	/**
	 * Estimates the merge speed as 20% of the measured download speed: 5,242,880 B/s gives
	 * 1,048,576 and so "1.0MB/S". A zero or negative speed gives "".
	 */
	public String getProAdditionSpeed() { //根据真实速度预测当前合并速度
		if(mDownloadSpeed * 0.2<=0){
			return "";
		}
		return getDataSize((long) (mDownloadSpeed * 0.2)) + "/S";
	}

	public String getDownloadSpeed() {
		return getDataSize(mDownloadSpeed) + "/S";
	}

	public void setSource(String source) {
		mSource = source;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}

	public void setMediaSource(String source) {
		mMediaSource = source;
	}

	public String getMeta() {
		return TextUtils.isEmpty(meta) ? "" : meta;
	}

	/** 根据url获取mediasource*/
	public static String getMediaSource(String url, boolean isvideo) {
		// URLs that StringUtil.isYoutube accepts return only their last segment including the
		// leading '/', so a URL ending in "/abc" gives "/abc". Other URLs are returned whole, and
		// empty or slash-free input gives null.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (url.lastIndexOf("/") == -1) {
			return null;
		}
		if (StringUtil.isYoutube(url)) {
			//youtube
			return url.substring(url.lastIndexOf("/"), url.length());
		}
		return url;
	}
	
	/** 一些文件需要用md5作为名字*/
	public static String md5(String string) {
        
		if(string.isEmpty()){  
			return "";  
		}  
		// Hex-encodes the MD5 of the string's default-charset bytes, two digits per byte. The
		// 16-byte digest always gives 32 digits, so characters 8 to 23 are kept and the result is
		// 16 hex digits.
		MessageDigest md5;  
		try {  
			md5 = MessageDigest.getInstance("MD5");  
			byte[] bytes = md5.digest(string.getBytes());  
			StringBuilder result = new StringBuilder();  
			for (byte b : bytes) {  
				String temp = Integer.toHexString(b & 0xff);  
				if (temp.length() == 1) {  
					temp = "0" + temp;  
				}  
				result.append(temp);  
			} 
			String res = result.toString();
			if (res.length() >=32) {
				return res.substring(8, 24);
			} 
			return res;
		} catch (NoSuchAlgorithmException e) {  
			e.printStackTrace();  
		}  
		return "";  
	}  

	/**
	 * Does nothing for an empty path or a path that already exists; otherwise creates the
	 * directory along with any missing parents.
	 */
	public static void mkDir(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	/** 移动文件夹#新建文件夹和移动文件*/
	public static boolean moveDirectory(String srcDirName,String desDirName)  
	{  
		// Returns false when the source is missing or is not a directory. Files go through
		// moveFile into the destination, and subfolders recurse into a same-named child of it. The
		// result is whether the source directory could finally be deleted, which succeeds only
		// once it is empty.
		File srcFile = new File(srcDirName);  

		//判断源目录是否存在  
		if(!srcFile.exists())  
		{  
			return false;  
		}  
		//判断源目录是否是目录  
		else if(!srcFile.isDirectory())  
		{  
			return false;  
		}  

		//判断目标文件是否存在  
		File destFile = new File(desDirName);

		if(!destFile.exists())  
		{  
			destFile.mkdirs();  
		}  

		/** 移动文件夹下的文件(包括子文件夹) */  
		File[] files = srcFile.listFiles(); 
		for(File file : files)  
		{  
			//如果是文件  
			if(file.isFile())  
			{  
				moveFile(file.getAbsolutePath(),destFile.getAbsolutePath()); 
			}  
			//如果是文件夹  
			else if(file.isDirectory())  
			{  
				moveDirectory(file.getAbsolutePath(), destFile.getAbsolutePath()+File.separator+file.getName());  
			}  
		}  
		//删除源文件目录  
		return srcFile.delete(); 
	}  
	/**
	 * desDirName is the target directory, created if needed; the move itself is delegated to
	 * LinkMobileUtil.
	 */
	public static String moveFile(String srcDirName, String desDirName) {  
		File destFile = new File(desDirName);

		if(!destFile.exists())  
		{  
			destFile.mkdirs();  
		}  
		LinkMobileUtil.get().movefile(srcDirName, desDirName);
	    File originFile = new File(srcDirName);
	    String movedPath = new File(desDirName, originFile.getName()).getPath();
	    // The moved file is registered with system storage under desDirName joined with its name,
	    // and that same string is returned.
	    FileUtils.addAndUpdate2SystemStorage(movedPath);
	    return movedPath;
	    
	} 
	
	/** 生成唯一文件名 */
	public static String newFileName() {
		// The current epoch milliseconds as text, so two calls within the same millisecond give
		// the same name.
		return System.currentTimeMillis() + "";
	}
	/**
	 * Sanitises title the same way getStorageFileName does, escapes it, and cuts it to 20
	 * characters when longer than 30. It then appends "_" and the 16-digit md5 of path, so the
	 * same path always gives the same suffix.
	 */
	public static String newFileName(String path, String title) {
		
		String uniname = title.replace("'", "").replace(" ", "").replace(".", "_")
				.replace("/", "_").replace("\\", "_").replace(":", "_").replace("?", "_")
				.replace("*", "_").replace(">", "_").replace("<", "_").replace("\"", "_")
				.replace("|", "_"); // 转义windows非法字符
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		uniname = StringUtil.getEscapeStr(uniname);
		if (uniname.length() > 30) {
			uniname = uniname.substring(0,20);
		}
		uniname += "_" + md5(path);
		return uniname;
	}

	/**
	 * While converting, mDownloadFilesize holds the 100000 marker instead of a byte count, so that
	 * case and zero both fall back to the total size.
	 */
	public long getFileSize() {
		if (mDownloadFilesize == 0 || mDownloadFilesize == 100000){
			return mFileSize;
		}
		return mDownloadFilesize;
	}

	/**
	 * Parses size text with binary units, so "1.5MB" gives 1.5 × 1,048,576 = 1,572,864. Without a
	 * GB, MB or KB suffix it parses the digits before the first lowercase 'b': "512b" gives 512,
	 * while "512B" has no 'b' and gives 0. Non-numeric text throws NumberFormatException.
	 */
	public static long getDataSize(String src) {
		long size = 0;
		if (src.endsWith("GB")) {
			float len = Float.valueOf(src.substring(0, src.indexOf("GB")));
			L.e("getDataSize", "" + len);
			size = (long) (len * 1024 * 1024 * 1024);
		} else if (src.endsWith("MB")) {
			float len = Float.valueOf(src.substring(0, src.indexOf("MB")));
			L.e("getDataSize", "" + len);
			size = (long) (len * 1024 * 1024);
		} else if (src.endsWith("KB")) {
			float len = Float.valueOf(src.substring(0, src.indexOf("KB")));
			L.e("getDataSize", "" + len);
			size = (long) (len * 1024);
		} else {
			int i = src.indexOf("b");
			if (i == -1) {
				size = 0;
			} else {
				size = Long.valueOf(src.substring(0, i));
			}
			L.e("getDataSize", "" + size);
		}
		return size;
	}
	/**
	 * Picks the unit by range and formats with one decimal. Under 1024 bytes it prints the raw
	 * count, so 500 gives "500B"; under oneK it prints KB, so 1536 gives "1.5KB"; under oneM it
	 * prints MB. Larger sizes reach the last branch and print GB.
	 */
	public static String getDataSize(long size) {
		StringBuilder source = null;
		DecimalFormat df = new DecimalFormat("####.0");

		if (size < 1024) {
			String str = Long.toString(size);
			source = new StringBuilder(str);
			source.append("B");
		} else if (size < oneK) {
			String str = df.format(size / 1024f);
			source = new StringBuilder(str);
			source.append("KB");
		} else if (size < oneM) {
			float f = size / 1048576f;
			String str = df.format(f);
			source = new StringBuilder(str);
			source.append("MB");
		} else if (size < oneG) {
			float f = size / 1073741824f;
			String str = df.format(f);
			source = new StringBuilder(str);
			source.append("GB");
		} else if (size >= oneG) {
			float f = size / 1024f / 1024f / 1024f;
			String str = df.format(f);
			source = new StringBuilder(str);
			source.append("GB");
		}
		return source.toString();
	}
	
	public String getSource() {
		return mSource;
	}

	/**
	 * 判断是否为音频格式
	 * @param format
	 * @return
	 */
	public static boolean isMusic(String format) {
		// Case-insensitive match against mp3, m4a, wav, amr, awb, wma and ogg; null or empty gives
		// false.
		boolean b = false;
		if (TextUtils.isEmpty(format)) {
			return b;
		}
		if (format.equalsIgnoreCase("MP3") || format.equalsIgnoreCase("M4A")
        || format.equalsIgnoreCase("WAV") || format.equalsIgnoreCase("AMR")
        || format.equalsIgnoreCase("AWB") || format.equalsIgnoreCase("WMA")
        || format.equalsIgnoreCase("OGG")) {
			b = true;
		}
		return b;
	}
	
	public String getCoverUrl() {
		return TextUtils.isEmpty(mCoverUrl) ? "" : mCoverUrl;
	}
	
	public void setCoverUrl(String coverurl) {
		mCoverUrl = coverurl;
	}
	public String getMediaSource() {
		return mMediaSource;
	}
	
	public boolean isWaiting() {
        return mIsWaiting;
    }
	
	/**
	 * The markers 100000 and 100001 both show "converting". Otherwise a non-200 code shows "Error
	 * <code>", such as "Error 403", and a healthy item shows downloaded over total, such as
	 * "1.5KB/2.0MB".
	 */
	public String getProgerssText() {
		String progress = "";
		switch ((int)mDownloadFilesize) {
		case 100000:
		case 100001:
			progress = CONVERTING;
			break;
		default:
			if (mHttpCode != 200){
				return "Error " + mHttpCode;
			}
			return getDataSize(mDownloadFilesize) + "/" + getDataSize(mFileSize);
		}
		return progress;
	}
	
	/**
	 * Downloading and waiting are kept exclusive, so turning downloading on turns waiting off.
	 */
	public void setDownloading(boolean isDownloading) {
        mIsDownloading = isDownloading;
        if (isDownloading) {
            mIsWaiting = false;
        }
    }
	/**
	 * Setting waiting likewise clears downloading; clearing either flag leaves the other as it
	 * was.
	 */
	public void setWaiting(boolean isWaiting) {
        mIsWaiting = isWaiting;
        if (isWaiting) {
            mIsDownloading = false;
        }
    }
	
	public boolean isFailed() {
        return mHttpCode != 200;
    }
	
	/**
	 * Called only from setHttpCode on a non-200 code, leaving the item neither downloading nor
	 * waiting.
	 */
	private void setfailed() {
		mIsDownloading = false;
		mIsWaiting = false;
	}
	
	public int getHttpCode() {
		return mHttpCode;
	}

	public void resetId(int id) {
        this.mId = id;
    }
	public int getId() {
        return mId;
    }

	/**
	 * A 200 code puts the item back into the waiting state rather than downloading.
	 */
	public void setHttpCode(int httpcode) {
		mHttpCode = httpcode;
		if (httpcode != 200){
			setfailed();
		}else {
			mIsDownloading = false;
			mIsWaiting = true;
		}
		
	}
	public boolean isDownloading() {
		return mIsDownloading;
	}
	/**
	 * Unlike setDownloading, clearing this flag also clears waiting.
	 */
	public void setIsDownloading(boolean isdownloading) {
		mIsDownloading = isdownloading;
		if(!isdownloading){
			mIsWaiting = false;
		}
	}
	public long getDbId() {
		return mDbId;
	}
	public void setDbId(int dbid) {
		mDbId = dbid;
	}
	
	/**
	 * The size is ignored only for a non-live m3u8 video whose new nonzero size is larger than the
	 * amount already downloaded. With 3 MB downloaded, a 10 MB value is dropped, but 2 MB or 0 is
	 * stored. isM3U8 and isVideo read fileType and bit, so setBit must have run for this check to
	 * apply.
	 */
	public void setFileSize(long filesize) {//m3u8视频下载中不覆盖已知的文件长度
		if (isM3U8() && !isHttpLive() && isVideo() && filesize!=0 && mDownloadFilesize < filesize) {
			return;
		}
		mFileSize = filesize;
	}
	
	public void setCreateDate(String date) {
		mCreateDate = date;
	}
	/**
	 * Turns the dotted "yyyy.MM.dd HH:mm" pattern into "yyyy-MM-dd HH:mm". Only the LibraryItem
	 * constructor without an id guarantees a date; a null date throws NullPointerException.
	 */
	public String getCreateDate() {
		return mCreateDate.replace('.', '-');
	}
	public String getFileMsg() {
		return getDataSize(mFileSize) + " | " + getCreateDate();
	}
	
	public String getFileMsg2() {
		return getDataSize(mFileSize) + " \t\t " + getCreateDate();
	}
	
	/**
	 * The format passes through getFormat with the item's bit mask, so an m3u8 video is shown as
	 * MP4.
	 */
	public String getFinishedFormatText() {
	    return getDataSize(mFileSize) + " | " + getFormat(getBit(), getFormat()).toUpperCase() + " | " + getCreateDate();
	}

	/**
	 * When the downloaded count passes the total, the total grows by a fixed 2 MiB rather than to
	 * the count: a 10 MiB total with 11 MiB downloaded becomes 12 MiB.
	 */
	public void setDownloadFileSize(long filesize) {
		mDownloadFilesize = filesize;
		if (filesize>mFileSize){
			mFileSize = mFileSize+2 * 1024 * 1024;
		}
	}
	public long getTotalFileSize() {
		return mFileSize;
	}
	
	public String getDownloadFileSize() {
		return getDataSize(mDownloadFilesize);
	}
	public long getDownloadFilesize() {
		return mDownloadFilesize;
	}
	/**
	 * 100000 reports the stored conversion progress, and 100001 reports 0. Otherwise the
	 * percentage uses float division clamped to 100: 5 MiB of 10 MiB gives 50. A zero total with
	 * bytes downloaded gives Infinity and so 100, and zero over zero gives NaN, which casts to 0.
	 */
	public int getProgress() {
		int progress = 0;
		switch ((int)mDownloadFilesize) {
		case 100000:
			progress = mConvertProgress;
			break;
		case 100001:
			break;
		default:
			progress = (int) ((float) mDownloadFilesize / mFileSize * 100f);
			if (progress > 100){
				progress = 100;
			}
			break;
		}
		return progress;

	}

	public void setRelativePath(String relativePath) {
		mRelativePath = relativePath;
	}

	/**
	 * mFormat is assigned before the switch because resetSaveRelativePath reads it. Only type 1
	 * also sets the save path, and types other than 1, 2 and 4 leave mRelativePath untouched.
	 */
	public void reset(String format, String source, int id, long filesize, String relativepath, int type) {
		mFormat = format;
		mSource = source;
    	mId = id;
    	mFileSize = filesize;
    	
    	switch (type) {
		case 1:
			mRelativePath = "Downloading/" + relativepath;
			resetSaveRelativePath(relativepath);
			break;
		case 2:
			mRelativePath = "Music/" + relativepath;
			break;
		case 4:
			mRelativePath = "Video/" + relativepath;
			break;
		}
	}

	/**
	 * Works like the six-argument reset but also records the location directory that
	 * getFileAbsolutePath prefixes.
	 */
	public void reset(String format, String source, int id, long filesize, String relativepath, int type, String locationdir) {
		mFormat = format;
		mSource = source;
    	mId = id;
    	mFileSize = filesize;
    	mLocationDir = locationdir;
    	
    	switch (type) {
		case 1:
			mRelativePath = "Downloading/" + relativepath;
			resetSaveRelativePath(relativepath);
			break;
		case 2:
			mRelativePath = "Music/" + relativepath;
			break;
		case 4:
			mRelativePath = "Video/" + relativepath;
			break;
		}
	}

	/**
	 * A relative path starting with the separator is treated as absolute. Otherwise it is appended
	 * to getLocationDir, which may redirect the location first.
	 */
	public String getFileAbsolutePath() {
		if (TextUtils.isEmpty(mRelativePath)) {
            return "";
        }
		if ((mRelativePath.charAt(0) == File.separatorChar)) {
			return mRelativePath;
		}
		return getLocationDir() + mRelativePath;
	}
	public int getFileType() {
		return fileType;
	}

	public int getBit() {
		return bit;
	}

	/**
	 * Bit 2 gives 2; otherwise bit 1 gives 1, and neither gives 0.
	 */
	public int getDownloadedFileType() {
		int type = 1;
		if ((bit & 2) != 0) {
			type = 2;
		} else if ((bit & 1) == 0) {
			type = 0;
		}
		return type;
	}

	public String getCheckedType() {
		return mCheckedType;
	}

	public void setCheckedType(String checkedType) {
		this.mCheckedType = checkedType;
	}

	public String getCheckedQuality() {
		return mCheckedQuality;
	}

	public void setCheckedQuality(String checkedQuality) {
		this.mCheckedQuality = checkedQuality;
	}

	/**
	 * Derives fileType from the new mask: video gives 2|16 and other media 1|16, and an m3u8
	 * format adds 32, so an m3u8 video gets 50. mFormat must already be set, because a null format
	 * throws NullPointerException here.
	 */
	public void setBit(int bit) {
		this.bit = bit;
		boolean m3u8 = mFormat.compareToIgnoreCase("m3u8") == 0;
		boolean video = isVideo();
		if (m3u8) {
			setFileType(video?(2|16|32):(1|16|32));
		} else {
			setFileType(video?(2|16):(1|16));
		}
	}

	/**
	 * Writes the inherited itemType as well as returning it: 2 for the downloading location, 5 for
	 * every other location.
	 */
	@Override
	public int getItemType() {
		itemType = mMedialocation==DataBaseManager.MEDIA_LOCATION_DOWNLAODING?2:5;
		return itemType;
	}

	public void setFileType(int filetype) {
		fileType = filetype;
	}

    public DownloadState getDownloadState() {
        return mDownloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.mDownloadState = downloadState;
    }

    public boolean isVideo(){
	    return (bit & 2) != 0;
    }
    public boolean isM3U8() {
    	// Tests the 32 flag that setBit adds for m3u8 formats.
    	boolean isvideo = (fileType&0x20) != 0;
    	return isvideo;
    }
	
	public enum DownloadState {
		DOWNLOADING, PAUSE, FAIL, WAITING
	}

	public void setDownloadSpeed(long downloadSpeed) {
        this.mDownloadSpeed = downloadSpeed;
    }

    public boolean isRealPause() {
        return mRealPause;
    }

    public void setRealPause(boolean mRealPause) {
        this.mRealPause = mRealPause;
    }

	/**
	 * Recomputes the result from the stored path and rp on each call, and overwrites mRelativePath
	 * and mLocationDir as a side effect; only the id constructor sets path and rp.
	 */
	public String getDownloadPath() {
		mRelativePath = getBackUpPath(path) + rp;
		mLocationDir = getBackUpPath(path);
		return getBackUpPath(path) + rp;
	}

	public void setDownloadPath(String downloadPath) {
        this.mDownloadPath = downloadPath;
    }

	public int getMedialocation() {
		return mMedialocation;
	}

	public boolean isChecked() {
		return mIsChecked;
	} 
	
	public void setChecked(boolean checked) {
		mIsChecked = checked;
	}
	
	public boolean isConverting() {
		return mDownloadFilesize == 100000;
	}
	
	/**
	 * Puts the item into conversion mode by storing the 100000 marker in the downloaded count, so
	 * byte progress is lost until setDownloadFileSize runs again.
	 */
	public void setCovertProgress(int progress) {
		mDownloadFilesize = 100000;
		mConvertProgress = progress;
	}
	
	public long getBatchKeyId() {
        return mBatchKeyId;
    }

    public void setBatchKeyId(long batchKeyId) {
        this.mBatchKeyId = batchKeyId;
    }

	public String getSourceName() {//从URL中提取网站名字包括域名
		Pattern p = Pattern.compile(ONE_TOP);
		Matcher m = p.matcher(mSource);
		if (m.find()) {
			String str = m.group();
			String[] s = str.split("\\.");
			if (s.length >= 2) {
				String www = s[0];
				if (www.compareToIgnoreCase("www") == 0) {
					return s[1];
				}
				return s[0];
			}
		}
		return mSource;
	}

	public String getModifyDate() {
		return mModifyDate;
	}

	public void setModifyDate(String mModifyDate) {
		this.mModifyDate = mModifyDate;
	}

	public void setFileName(String filename) {
		this.mFileName = filename;
	}
	
	public void setFormat(String format) {
		this.mFormat = format;
	}

	public boolean isPlayListDownload() {
		return mPlayListDownload;
	}

	public void setPlayListDownload(boolean playListDownload) {
		this.mPlayListDownload = playListDownload;
	}

	public String getQuality() {
		return mQuality;
	}

	/**
	 * Applies the static getVideoQuality rules with two differences: a bare "unknown" stays
	 * "unknown", and "best" becomes "bestp".
	 */
	public String getVideoQuality() {
		return TextUtils.isEmpty(mVideoQuality) ? "" :
				mVideoQuality.contains("unknown") ? "unknown" : mVideoQuality.endsWith("p") ? mVideoQuality : mVideoQuality + "p";
	}

	public void setQuality(String quality) {
		this.mQuality = quality;
	}

	public void setVideoQuality(String videoQuality) {
		this.mVideoQuality = videoQuality;
	}

	/**
	 * Classifies a quality label and also stores the result in the state field. The six audio
	 * labels and anything ending in 'k' give 0. A label containing "unknown", or a non-negative
	 * integer before a trailing 'p', gives 1, and everything else gives -1. So "128k" gives 0,
	 * "720p" gives 1, and "p" or "best" give -1. For non-integer text before 'p', as in "hdp", the
	 * exception is caught and the value from the first switch, here -1, is returned.
	 */
	public int getState(String qualitypre) {
		if (TextUtils.isEmpty(qualitypre)) {
			return -1;
		}
		try {
			state = -1;
           int mTypeInt = -1;
            switch (qualitypre) {
                case "128k":
                    mTypeInt = 0;
                    break;
                case "320k":
                    mTypeInt = 2;
                    break;
                case "192k":
                    mTypeInt = 1;
                    break;
                case "low":
                    mTypeInt = 3;
                    break;
                case "medium":
                    mTypeInt = 4;
                    break;
                case "high":
                    mTypeInt = 5;
                    break;
            }
            switch (mTypeInt) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                state = 0;
                break;
        }
            
			if (qualitypre.contains("unknown")) {
				state = 1;
			}else if (qualitypre.endsWith("p")) {
				String s = qualitypre.substring(0, qualitypre.indexOf('p'));
				if (TextUtils.isEmpty(s)) {
					state = -1;
				} else if (Integer.valueOf(s) >= 0) {
					state = 1;
				}
			} else if (qualitypre.endsWith("k")) {
				state = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		L.e("getState", state + "");
		return state;
	}
	public int getTempId() {
		return mTempId;

	}

	public void setTempId(int tempId) {
		this.mTempId = tempId;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean last) {
		isLast = last;
	}

	public String getYtLogin_10003() {
		return ytLogin_10003;
	}

	public void setYtLogin_10003(String ytLogin_10003) {
		this.ytLogin_10003 = ytLogin_10003;
	}

	public String getDuration() {
		return mDuration;
	}

	public void setDuration(String duration) {
		this.mDuration = duration;
	}

	public String getmRelativePath() {
		return mRelativePath;
	}

	/**
	 * Stores the current absolute path in mRelativePath; when it starts with the separator, later
	 * getFileAbsolutePath calls return it unchanged.
	 */
	public void resetRelativePath() {
		mRelativePath = getFileAbsolutePath();
		L.e("resetRelativePath", mRelativePath);
	}
	/**
	 * Joins mLocationDir, the subfolder for fileType and name, adding no separator between them.
	 */
	public void resetRelativePath2(int fileType, String name) {
		mRelativePath = mLocationDir + getRelativeTypeDir(fileType) + name;
	}

	/**
	 * Uses the same redirect rule as getBackUpPath, but writes the replacement back into
	 * mLocationDir so later calls return it directly.
	 */
	public String getLocationDir() {
		if(TextUtils.isEmpty(mLocationDir)) return null;
		if (FileUtils.isStorageTf(LinkApplication.getApplication())) {
			return mLocationDir;
		}
		String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String dataPath = Environment.getDataDirectory().getAbsolutePath();
		if (!mLocationDir.startsWith(sdCardPath) && !mLocationDir.startsWith(dataPath)) {
			mLocationDir = LocalFolderUpgrade.Instance().getLocalDir();
		}
		return mLocationDir;
    }

	public void setLocationDir(String locationDir) {
		this.mLocationDir = locationDir;
	}

	@Override
	public String toString() {
		return "{" +
				"mMedialocation=" + mMedialocation +
				", mId=" + mId +
				'}';
	}

	public int getParseId() {
		return parseId;
	}

	public void setParseId(int parseId) {
		this.parseId = parseId;
	}

	public void setHttpLive(boolean isHttpLive) {
		this.isHttpLive = isHttpLive;
	}

	public boolean isHttpLive() {
		return isHttpLive;
	}
}
