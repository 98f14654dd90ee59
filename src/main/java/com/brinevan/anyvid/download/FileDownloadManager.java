/*
 * Keeps the in-memory queue of library items that are still downloading, and moves each one
 * through parsing, the native download, the move into the library and the completion events.
 * Requests arrive as EventBus events in onMessageEvent, which carry JSON. download,
 * batchDownload4Ins and addItem turn that JSON into database rows and start LinkMobileUtil
 * transfers through nativeDownload, and the returned callback id is stored as the item's id. The
 * native layer then calls back through the OnDownloadListener, OnParseRemoteUrlListener, batch and
 * FFmpeg callbacks with that id. Each callback is matched against mDownloads and passed on by
 * database id to the registered OnFileDownloadListener and OnDownloadDataOperateListener lists.
 * initDownloadsData must run before any listener is added, because it creates those lists, and
 * setLinkMobileListener must run before any callback can arrive.
 */
package com.brinevan.anyvid.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.business.SpeedUp;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.MusicParseData;
import com.brinevan.anyvid.entity.OriginDownloadData;
import com.brinevan.anyvid.entity.OriginParseData;
import com.brinevan.anyvid.music.DownloadNotification;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.net.CookiesManagerUtils;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.filemanager.utils.FileUtils;
import com.belritra.linkutil.LinkMediaUtil;
import com.belritra.linkutil.LinkMobileUtil;
import com.belritra.linkutil.PostHandler;
import com.belritra.linkutil.callback.OnDownloadListener;
import com.belritra.linkutil.callback.OnParseRemoteUrlListener;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.kyo.libffmpeg.FFmpegUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import app.decode.NPFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载管理器
 */

public class FileDownloadManager implements OnDownloadListener, OnParseRemoteUrlListener,
        DataBaseManager.BatchDownloadListener, FFmpegUtils.ConvertCallback {
    /**
     * Lazily created singleton returned by getInstance; only the Context passed on the first call
     * is kept.
     */
    private static FileDownloadManager mInstance;
    /**
     * Queue of items in the downloading location, newest first, since addItem and
     * onBatchDownloadAdded insert at index 0. Each item carries its database id (getDbId) and its
     * current native callback or parse id (getId). Lookups go by one or the other, so the two must
     * not be confused.
     */
    private List<LibraryFileItem> mDownloads = new ArrayList<>();
    /**
     * Monitor for mDownloads in addItem, the delete helpers, moveToLibrary and most native
     * callbacks; getLibraryItemById, pauseOrStartAll and the startDownload paths read the list
     * without it.
     */
    private Object mlock = new Object();
    /**
     * Progress and state listeners; every relay passes them the item's dbId, never the native
     * callback id. The list is null until initDownloadsData runs, so registering earlier throws a
     * NullPointerException.
     */
    private List<OnFileDownloadListener> listeners;
    private Context mContext;
    /**
     * Only read by downloadPlayList, to make a placeholder file size before the real length is
     * known.
     */
    private Random mRand;
    public static final int MediaMuisc = NPFog.d(28465129);
    public static final int MediaVideo = NPFog.d(28465130);
    //全部暂停
    private boolean pauseAll = true;
    /**
     * Used to delay delete notifications by 200 ms and to move batch additions and event replies
     * onto the handler's thread.
     */
    private PostHandler postHandler = new PostHandler();

    /**
     * Only stored and returned by its own accessors within this class.
     */
    private boolean isBatchYtLogin = false;

    private static final int sFixValue = NPFog.d(31610856);

    /**
     * Listeners told when items are added to, updated in, deleted from or batch-inserted into the
     * queue, as opposed to progress events. The list is null until initDownloadsData runs.
     */
    private List<OnDownloadDataOperateListener> onDownloadDataOperateListeners;

    /**
     * The contains check makes registration idempotent, so a listener registered twice still gets
     * each event once.
     */
    public void addDownloadOperateListener(OnDownloadDataOperateListener onDownloadOperateListener) {
        if (onDownloadDataOperateListeners.contains(onDownloadOperateListener)) {
            return;
        }
        onDownloadDataOperateListeners.add(onDownloadOperateListener);
    }

    /**
     * Removing a listener that was never registered is a no-op.
     */
    public void removeDownloadOperateListener(OnDownloadDataOperateListener onDownloadOperateListener) {
        if (!onDownloadDataOperateListeners.contains(onDownloadOperateListener)) {
            return;
        }
        onDownloadDataOperateListeners.remove(onDownloadOperateListener);
    }

    /**
     * Same duplicate rule as for operate listeners: a second add of the same progress listener is
     * ignored.
     */
    public void addDownloadListener(OnFileDownloadListener onFileDownloadListener) {
        if (listeners.contains(onFileDownloadListener)) {
            return;
        }
        listeners.add(onFileDownloadListener);
    }

    public void removeDownloadListener(OnFileDownloadListener onFileDownloadListener) {
        if (!listeners.contains(onFileDownloadListener)) {
            return;
        }
        listeners.remove(onFileDownloadListener);
    }


    /**
     * Returns the live list rather than a copy, so a caller that changes it bypasses mlock and
     * sends no listener events.
     */
    public List<LibraryFileItem> getDownloads() {
        return mDownloads;
    }

    /**
     * Stores only the context; the listener lists, the random source and the restored queue are
     * created later by initDownloadsData.
     */
    public FileDownloadManager(Context context) {
        mContext = context;
    }

    /**
     * Must run once at startup, before listeners are registered. Rows restored here get callback
     * id -1, so they have no native task until startDownload or startDownloadItem restarts them.
     * mDownloads is not cleared first, so a second call appends the same rows again.
     */
    public void initDownloadsData() {
        // A fixed seed, so the placeholder sizes from downloadPlayList follow the same sequence on
        // every launch.
        mRand = new Random(5 * 1024 * 1024);
        listeners = new ArrayList<>();
        onDownloadDataOperateListeners = new ArrayList<>();
        // The query uses the playlist location and false; the loop below keeps only the rows whose
        // mLocation is the downloading location.
        ArrayList<DataBaseManager.LibraryItem> downloads = DataBaseManager.Instance(mContext).
                getAllLibraryItems(DataBaseManager.MEDIA_LOCATION_PLAYLIST, false);
        for (int i = 0; i < downloads.size(); i++) {
            DataBaseManager.LibraryItem libraryItem = downloads.get(i);
            if (libraryItem.mLocation == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                mDownloads.add(new LibraryFileItem(libraryItem, -1));
            }
        }
    }

    public boolean isBatchYtLogin() {
        return isBatchYtLogin;
    }

    public void setBatchYtLogin(boolean isBatchYtLogin) {
        this.isBatchYtLogin = isBatchYtLogin;
    }

    /**
     * Makes this object the download and parse listener of LinkMobileUtil and the batch listener
     * of the database. Until this is called, none of the overridden callbacks in this class are
     * invoked.
     */
    public void setLinkMobileListener() {
        LinkMobileUtil.get().setDownloadListener(this);
        LinkMobileUtil.get().setParseListener(this);
        DataBaseManager.Instance(mContext).setBatchDownloadListener(this);
    }

    /**
     * Starts an asynchronous parse with the stored cookies for the URL. Callers keep the returned
     * id as the item's id, so that onParseRemoteResponse and then reparseDownload can match the
     * reply back to the item.
     */
    public int parse(String url) {
        String cookies = CookiesManagerUtils.getCookiesByUrl(url, mContext);
        int parseId = LinkMobileUtil.get().parseRemoteUrl(url, cookies);
        L.e("parseUrl", parseId + ",\t" + url);
        return parseId;
    }

    /**
     * Maps a database id to that item's current callback or parse id. It returns -1 when the item
     * is not queued or has no task; startParseBatchDownload treats any other value as a request
     * already in flight.
     */
    private int getCallbackId(long dbId) {
        for (int i = 0; i < mDownloads.size(); i++) {
            LibraryFileItem videoItem = mDownloads.get(i);
            if (videoItem.getDbId() == dbId) {
                return videoItem.getId();
            }
        }
        return -1;
    }

    /**
     * Callers pass the download link in the link slot of this overload. uFlags bit 0x2 asks for
     * video and 0x1 for audio, the same bits that download() reads from "bit". Item qualities are
     * read from the item itself.
     */
    public int nativeDownload(int uFlags, String downloadPath, String format, String link, LibraryFileItem item) {
        // Audio quality used when the item carries none; it matches the 128 default in the string
        // overload.
        int defaultQuality = 128;
        int audio = 1;
        int video = 2;

        // 多个链接时额外保存一个音频文件
        if (link.indexOf(";") != -1) {
            // Gives each link in a "video;audio" pair its own target. For example, link "v;a" with
            // path "/d/x.mp4" yields "/d/x.mp4;/d/x.mp4.mp3".
            downloadPath += ";" + downloadPath + ".mp3";
        }

        String downUrl;
        // Cuts everything from the first quality marker on. download() appends the marker after
        // the audio link, which comes last, so "v;a&xmlink_quality=128" is sent as "v;a".
        if (link.indexOf("&xmlink_quality=") != -1) {
            downUrl = link.substring(0, link.indexOf("&xmlink_quality="));
        } else {
            downUrl = link;
        }

        int qua = 0;
        int streamType;
        // The base stream type is 2 for mp4, 1 for any other format and 0 for vtt. The m3u8 and
        // mpd blocks below may then replace it with 6/5 or 10/9.
        if (format.compareToIgnoreCase("mp4") == 0) {
            streamType = video;
        } else {
            streamType = audio;
        }
        if (format.compareToIgnoreCase("vtt") == 0) {
            //字幕下载
            streamType = 0;
        }

        // For m3u8 the video bit wins over the audio bit. With uFlags 3 the type is 6, and the
        // quality comes from the video quality or stays 0. With neither bit set, the type stays 1
        // and the audio block below sets the quality.
        if (format.compareToIgnoreCase("m3u8") == 0) {
            if ((uFlags & 0x2) != 0) {
                streamType = 6;
                if (!TextUtils.isEmpty(item.getVideoQuality())) {
                    qua = LibraryFileItem.getVideoQualityInt(item.getVideoQuality());
                }
            } else if (((uFlags & 0x1) != 0)) {
                streamType = 5;
                qua = TextUtils.isEmpty(item.getQuality()) ? defaultQuality : LibraryFileItem.getQualityInt(item.getQuality());
            }
        }

        // The mpd case mirrors m3u8 with types 10 for video and 9 for audio. An empty audio
        // quality falls back to 128, and an empty video quality to 0.
        if (format.compareToIgnoreCase("mpd") == 0) {
            if ((uFlags & 0x2) != 0) {
                qua = TextUtils.isEmpty(item.getVideoQuality()) ? 0 : LibraryFileItem.getVideoQualityInt(item.getVideoQuality());
                streamType = 10;
            } else if ((uFlags & 0x1) != 0) {
                qua = TextUtils.isEmpty(item.getQuality()) ? defaultQuality : LibraryFileItem.getQualityInt(item.getQuality());
                streamType = 9;
            }
        }

        // Only the plain types 1 and 2 reach these branches, because m3u8 and mpd moved streamType
        // away from them. For example, format "mp3" with no quality ends as type 1 with quality
        // 128.
        if (streamType == audio) {
            if (TextUtils.isEmpty(item.getQuality())) {
                qua = defaultQuality;
            } else {
                qua = LibraryFileItem.getQualityInt(item.getQuality());
            }
        } else if (streamType == video) {
            if (TextUtils.isEmpty(item.getVideoQuality())) {
                qua = 0;
            } else {
                qua = LibraryFileItem.getVideoQualityInt(item.getVideoQuality());
            }
        }

        Log.d("sjkfhskjfhsk 111", "nativeDownload: "+ SharedPreferencesUtils.getKey(mContext, "IS_MULTITHREADING"));
        // Multithreaded transfer is on for any stored value except an empty one or "0".
        String isMultithreading = SharedPreferencesUtils.getKey(mContext, "IS_MULTITHREADING");
        boolean multiThreaded = !TextUtils.isEmpty(isMultithreading) && !"0".equals(isMultithreading) ? true : false;

        // The extra parameter is always empty in this overload. The callback id is registered with
        // SpeedUp and becomes the item's id, and every later native callback refers to it.
        int callbackId = LinkMobileUtil.get().downloadFile(downUrl, downloadPath, "", multiThreaded,
                streamType, qua);
        SpeedUp.getInstance().addDownload(callbackId);
        return callbackId;
    }

    /**
     * Same stream-type and quality mapping as the item overload, but the qualities arrive as
     * strings. addItem passes its standbyUrl as param, which reaches downloadFile as the third
     * argument.
     */
    public int nativeDownload(int uFlags, String downloadPath, String format, String url, String quality, String videoQuality, String param) {
        int audio = 1;
        int video = 2;

        // 多个链接时额外保存一个音频文件
        if (url.indexOf(";") != -1) {
            // A combined "video;audio" link gets two targets here as well: the path itself and the
            // path with ".mp3" appended.
            downloadPath = downloadPath + ";" + downloadPath + ".mp3";
        }

        String downUrl;
        if (url.indexOf("&xmlink_quality=") != -1) {
            downUrl = url.substring(0, url.indexOf("&xmlink_quality="));
        } else {
            downUrl = url;
        }

        int qua = 0;
        int streamType;
        if (format.compareToIgnoreCase("mp4") == 0) {
            streamType = video;
        } else {
            streamType = audio;
        }
        if (format.compareToIgnoreCase("vtt") == 0) {
            //字幕下载
            streamType = 0;
        }

        // For m3u8, the video bit selects type 6 with the video quality or 0, and otherwise the
        // audio bit selects type 5 with 128 as the default.
        if (format.compareToIgnoreCase("m3u8") == 0) {
            if ((uFlags & 0x2) != 0) {
                streamType = 6;
                if (!TextUtils.isEmpty(videoQuality)) {
                    qua = LibraryFileItem.getVideoQualityInt(videoQuality);
                }
            } else if (((uFlags & 0x1) != 0)) {
                streamType = 5;
                qua = TextUtils.isEmpty(quality) ? 128 : LibraryFileItem.getQualityInt(quality);
            }
        }

        if (format.compareToIgnoreCase("mpd") == 0) {
            if ((uFlags & 0x2) != 0) {
                qua = TextUtils.isEmpty(videoQuality) ? 0 : LibraryFileItem.getVideoQualityInt(videoQuality);
                streamType = 10;
            } else if ((uFlags & 0x1) != 0) {
                qua = TextUtils.isEmpty(quality) ? 128 : LibraryFileItem.getQualityInt(quality);
                streamType = 9;
            }
        }

        // The final quality for plain audio or video types; for example, "mp4" with video quality
        // "720" gives type 2 and the mapped video quality value.
        if (streamType == audio) {
            if (TextUtils.isEmpty(quality)) {
                qua = 128;
            } else {
                qua = LibraryFileItem.getQualityInt(quality);
            }
        } else if (streamType == video) {
            if (TextUtils.isEmpty(videoQuality)) {
                qua = 0;
            } else {
                qua = LibraryFileItem.getVideoQualityInt(videoQuality);
            }
        }

        Log.d("sjkfhskjfhsk 222", "nativeDownload: "+ SharedPreferencesUtils.getKey(mContext, "IS_MULTITHREADING"));
        String isMultithreading = SharedPreferencesUtils.getKey(mContext, "IS_MULTITHREADING");
        boolean multiThreaded = !TextUtils.isEmpty(isMultithreading) && !"0".equals(isMultithreading) ? true : false;
        // A null or empty param is sent as an empty string, so the native call never receives null
        // there.
        int callbackId = LinkMobileUtil.get().downloadFile(downUrl, downloadPath, TextUtils.isEmpty(param) ? "" : param, multiThreaded,
                streamType, qua);
        SpeedUp.getInstance().addDownload(callbackId);
        return callbackId;
    }

    //add file to library
    public void addItem(String title, int uFlags, String format, String link, long filsSize, String source,
                        String duration, String coverUrl, boolean playlistDownload, int tempId,
                        int dbId, String audioQuality, String videoQuality, String savePath, String standbyUrl, String meta) {
        // The whole add runs under mlock, so the duplicate checks and the insertion at index 0
        // cannot interleave with other queue changes. Native callbacks that take mlock wait until
        // the new item is queued. The analytics trace at the end runs outside the lock.
        synchronized (mlock) {
            // A dbId other than -1 means a known row. If that row is already queued, startDownload
            // toggles it and no new task is created. If it is not queued, the code falls through
            // and reuses the row.
            if (dbId != -1) {
                int itemCount = mDownloads.size();
                for (int i = 0; i < itemCount; i++) {
                    LibraryFileItem videoItem = mDownloads.get(i);
                    if (videoItem.getDbId() == dbId) {
                        //恢复播放列表下载
                        CustomToast.showToast(mContext, mContext.getResources().getString(NPFog.d(2124634064)), 2131231265);
                        startDownload(videoItem.getDbId());
                        return;
                    }
                }
            } else {
                // Outside the pro build, a new request is checked against an earlier row with the
                // same source, quality and bit, using the audio quality when uFlags is 1 and the
                // video quality otherwise. If that row's file still exists, the request stops with
                // a toast. If the file is gone, its id is reused so that row is updated instead of
                // a new one being added.
                if (!LinkApplication.getApplication().isPro()) {
                    DataBaseManager.LibraryItem libraryItem = DataBaseManager.Instance(mContext).
                            getLibraryItemBySourceUrlAndQuality(source, uFlags == 1 ? audioQuality : videoQuality, uFlags, uFlags == 1 ? 1 : 2);
                    if (libraryItem != null) {//该资源已经下载过
                        if (FileUtils.fileExists(libraryItem.mRelativePath)) {//下载得文件存在
                            CustomToast.showToast(mContext, mContext.getResources().getString(NPFog.d(2124633698)), 2131231265, 3000);
                            return;
                        }
                        dbId = libraryItem.mFileId;
                    }
                }
            }

            L.e("link", link);

            // The transfer writes to a freshly named file in save-type directory 1 under the
            // chosen save path; moveToLibrary later renames it and moves it into the library
            // directory.
            String ext = LibraryFileItem.getFormat(uFlags, format);
            String fileName = LibraryFileItem.newFileName() + "." + ext;
            String mRealPath = LibraryFileItem.getLocalSaveTypeDir(savePath, 1) + fileName;

            // The native task starts before the row is written. Its callbacks can only be matched
            // by callback id once the item is in mDownloads further down.
            int callbackId = nativeDownload(uFlags, mRealPath, format, link, audioQuality, videoQuality, standbyUrl);

            LibraryFileItem downloadItem = new LibraryFileItem(title, format, link, callbackId, filsSize, fileName, 1, savePath);
            downloadItem.setLocationDir(TextUtils.isEmpty(savePath) ? LibraryFileItem.getLocalSaveDir() : savePath);
            downloadItem.setCoverUrl(coverUrl);
            // A new row gets the same "yyyy.MM.dd HH:mm" timestamp for both date columns. A reused
            // row only has its path updated, and the player is told about the new path with
            // location 0.
            if (dbId == -1) {
                dbId = DataBaseManager.Instance(mContext).addToLibrary(downloadItem.getFileName(), filsSize, downloadItem.getSource(),
                        downloadItem.getFormat(), 0, downloadItem.getmRelativePath(), StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"),
                        StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"), source, coverUrl, duration,
                        "", "", "", audioQuality, videoQuality, savePath, uFlags, meta);
            } else {
                L.e("playlistDownload", downloadItem.getmRelativePath() + "," + format + "," + link);
                DataBaseManager.Instance(mContext).updateToLibrary(dbId, 0, 0, downloadItem.getmRelativePath(), meta);
                String path = downloadItem.getLocationDir() + downloadItem.getmRelativePath();
                MusicPlayerList.getPlayer().updateMusicPath(dbId, path, 0);
            }
            downloadItem.resetRelativePath();//更新保存在本地的相对路径
            downloadItem.setDbId(dbId);
            downloadItem.setWaiting(true);
            // The state becomes WAITING unless the item is already PAUSE; updateBatchDownloadItem
            // applies the same guard but sets DOWNLOADING.
            if (downloadItem.getDownloadState() != LibraryFileItem.DownloadState.PAUSE) {
                downloadItem.setDownloadState(LibraryFileItem.DownloadState.WAITING);
            }
            // Playlist downloads keep tempId; eraseItem and onConvertFinish update the player
            // under tempId instead of dbId whenever it is not -1.
            if (playlistDownload) {
                downloadItem.setTempId(tempId);
            }
            downloadItem.setPlayListDownload(playlistDownload);
            if (!TextUtils.isEmpty(videoQuality)) {
                downloadItem.setVideoQuality(videoQuality);
            }
            if (!TextUtils.isEmpty(audioQuality)) {
                downloadItem.setQuality(audioQuality);
            }
            downloadItem.setMediaSource(source);
            downloadItem.setBit(uFlags);
            downloadItem.setMeta(meta);
            // Event 20011 carries the new queue size. For playlist downloads the lookup finds the
            // item just inserted with this dbId, so event 20015 carries dbId.
            mDownloads.add(0, downloadItem);
            onDownloadAdd(downloadItem);
            Integer downloadTotal = mDownloads.size();
            EventBusManager.sendEvent(new EventBase<Integer>(20011, downloadTotal));
            if (playlistDownload) {
                Integer downloadId = (getLibraryItemById(dbId) != null) ? dbId : -1;
                EventBusManager.sendEvent(new EventBase<Integer>(20015, downloadId));
            }

        }
        // Only calls that passed the early returns above are traced, with the title filtered by
        // StringUtil.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("download", StringUtil.getFilterString(title));
        DataTrace.dataTrace(mContext, "download_item_key", map);
    }

    /**
     * Chooses the FFmpeg cancel by format. A non-mp4 format counts as a music conversion (type 1),
     * and mp4 as a video and audio merge (type 2). For example, "m4a" calls cancelMusicConvert. An
     * empty format does nothing.
     */
    public void cancelConvert(int callbackId, LibraryFileItem item) {
        if (TextUtils.isEmpty(item.getFormat())) {
            return;
        }
        int type = item.getFormat().compareToIgnoreCase("mp4") != 0 ? 1 : 2;
        if (type == 1) {
            FFmpegUtils.getInstance().cancelMusicConvert(callbackId);
        } else if (type == 2) {
            FFmpegUtils.getInstance().cancelMegreVideoAudio(callbackId);
        }
    }

    //删除资源，同时删除下载任务
    public void delete(long dbId) {
        // An item that is not queued is ignored, and its database row is left untouched. Otherwise
        // the row is removed. The native task is cancelled and the DownloadLimit slot released
        // only when the item has an id other than -1. The item then leaves the queue, and its
        // listeners are notified after a delay.
        LibraryFileItem downloadItem = getLibraryItemById(dbId);
        if (downloadItem == null) {
            return;
        }
        DataBaseManager.Instance(mContext).removeFromLibrary((int) dbId, false);
        if (downloadItem.getId() != -1) {
            LinkMobileUtil.get().cancelDownoad(downloadItem.getId());
            DownloadLimit.getInstance().onRemoveDownload(downloadItem.isFailed(), downloadItem.getMediaSource());
        }
        deleteDownloadsItem(downloadItem);
    }

    /**
     * cancelAllTask stops all media tasks first. Each queued item's download is then cancelled,
     * including items whose id is -1, and converting items also have their FFmpeg job cancelled.
     * The database rows are removed while the list still holds them; the list is then cleared,
     * SpeedUp is reset and event 20011 reports 0.
     */
    public void deleteAllDownloading() {
        LinkMediaUtil.Instance().cancelAllTask();
        int total = mDownloads.size();
        for (int i = 0; i < total; i++) {
            LibraryFileItem videoItem = mDownloads.get(i);
            LinkMobileUtil.get().cancelDownoad(videoItem.getId());
            if (videoItem.getId() != -1 && videoItem.isConverting()) {
                cancelConvert(videoItem.getId(), videoItem);
            }
        }
        DataBaseManager.Instance(mContext).removeAllDownloading(mDownloads);
        mDownloads.clear();
        SpeedUp.getInstance().clearAll();
        EventBusManager.sendEvent(new EventBase<Integer>(20011, mDownloads.size()));

    }

    /**
     * Takes a raw list. Only LibraryFileItem entries with media location 0 that are found in the
     * queue have their native task cancelled and their limit slot released. The whole list still
     * goes to removeBatchFromLibrary and deleteDownloadsItems.
     */
    public void deleteMultiDownloads(List items) {
        for (Object object : items) {
            if(object instanceof LibraryFileItem)
            {
                LibraryFileItem item = (LibraryFileItem) object;
                if (item.getMedialocation() == 0) {
                    LibraryFileItem downloadItem = getLibraryItemById(item.getDbId());
                    if (downloadItem == null) {
                        continue;
                    }
                    if (downloadItem.getId() != -1) {
                        LinkMobileUtil.get().cancelDownoad(downloadItem.getId());
                        DownloadLimit.getInstance().onRemoveDownload(downloadItem.isFailed(), downloadItem.getMediaSource());
                    }
                }
            }
        }
        DataBaseManager.Instance(mContext).removeBatchFromLibrary(items);
        deleteDownloadsItems(items);
    }

    /**
     * Used when the native side reports a cancel. It drops the item from the queue and from
     * SpeedUp tracking without touching its database row.
     */
    public void deleteByCallBackId(int callBackId) {
        LibraryFileItem downloadsItem = getLibraryItemByCallbackId(callBackId);
        if (downloadsItem == null) {
            return;
        }
        deleteDownloadsItem(downloadsItem);
        SpeedUp.getInstance().removeDownload(callBackId);
    }

    /**
     * Removes the first queued item with the same dbId. onDownloadDelete and event 20011 are
     * posted 200 ms later, so listeners see the list already shortened. If nothing matches,
     * nothing is posted.
     */
    public void deleteDownloadsItem(final LibraryFileItem item) {
        synchronized (mlock) {
            for (int i = 0; i < mDownloads.size(); i++) {
                LibraryFileItem downloadsItem = mDownloads.get(i);
                if (downloadsItem.getDbId() == item.getDbId()) {
                    mDownloads.remove(i);
                    postHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onDownloadDelete((int) item.getDbId());
                            EventBusManager.sendEvent(new EventBase<Integer>(20011, mDownloads.size()));
                        }
                    }, 200);
                    break;
                }
            }
        }
    }

    /**
     * Each queued item is compared with every element of items. After a removal, i-- keeps the
     * index on the element that has shifted into slot i. A single 20011 event is posted after 200
     * ms, and onDownloadDelete is not called for these removals.
     */
    public void deleteDownloadsItems(List<LibraryFileItem> items) {
        synchronized (mlock) {
            for (int i = 0; i < mDownloads.size(); i++) {
                LibraryFileItem downloadsItem = mDownloads.get(i);
                for (LibraryFileItem next : items) {
                    if (downloadsItem.getDbId() == next.getDbId()) {
                        mDownloads.remove(i);
                        i--;
                    }
                }
            }
            postHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBusManager.sendEvent(new EventBase<Integer>(20011, mDownloads.size()));
                }
            }, 200);
        }
    }

    /**
     * Completion step. The item is removed by callback id under mlock. Outside the lock, its file
     * is renamed and moved into the library directory, and the row is updated with the type, the
     * on-disk size and the new path. It returns the updated LibraryItem, or null when no queued
     * item had this id.
     */
    private DataBaseManager.LibraryItem moveToLibrary(int callbackId, int type) {
        LibraryFileItem downloadItem = null;
        synchronized (mlock) {
            for (Iterator<LibraryFileItem> iterator = mDownloads.iterator(); iterator.hasNext(); ) {
                downloadItem = iterator.next();
                if (downloadItem.getId() == callbackId) {
                    iterator.remove();
                    final LibraryFileItem finalDownloadItem = downloadItem;
                    postHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onDownloadDelete((int) finalDownloadItem.getDbId());
                        }
                    }, 200);
                    break;
                }
            }
        }
        // The id is checked again because downloadItem still holds the last element iterated when
        // the loop ended without a match.
        if (downloadItem != null && downloadItem.getId() == callbackId) {
            // The returned value is not used.
            downloadItem.getSaveRelativePath();
            // Type 1 (audio) selects directory kind 2; every other type, such as 2 for video or 5
            // for subtitles, selects kind 4.
            String localSavePath = LibraryFileItem.getLocalSaveTypeDir(downloadItem.getLocationDir(), type == 1 ? 2 : 4);
            // 1.重命名:存储不同文件类型,命名也需要精确一些优化
            String rename = FileUtils.renameFile(downloadItem.getFileAbsolutePath(), localSavePath, LibraryFileItem.getStorageFileName(downloadItem.getBit(), localSavePath, downloadItem.getFileName(), downloadItem.getFormat()));
            // The relative path is pointed at the renamed file under kind 1 before moveFile reads
            // getFileAbsolutePath; after the move it is replaced with the library path.
            downloadItem.setRelativePath(LibraryFileItem.getLocalTypeDir(1) + rename);
            // 2.存储在库中的地址
            String mediaUrl = LibraryFileItem.getLocalTypeDir(type == 1 ? 2 : 4) + rename;
            L.e("moveToLibrary", downloadItem.getFileAbsolutePath() + "," + mediaUrl);
            // 3.将文件移动到保存目录
            String path = LibraryFileItem.moveFile(downloadItem.getFileAbsolutePath(), localSavePath);
            long fileSize = FileUtils.getFileSize(new File(path));
            L.e("destFilePath", path + "," + fileSize);
            // 更新到数据库
            DataBaseManager.LibraryItem libraryItem = DataBaseManager.Instance(mContext).updateToLibrary((int) downloadItem.getDbId(), type, fileSize, mediaUrl, downloadItem.getLocationDir(), true, true);
            // 更新到内存中
            downloadItem.setRelativePath(mediaUrl);
            // Only audio items (type 1) update playlists; for other types the call does nothing.
            updatePlaylistMusic(type, downloadItem);
            EventBusManager.sendEvent(new EventBase<Integer>(20011, mDownloads.size()));
            return libraryItem;
        }
        return null;
    }

    //更新播放列表中的数据
    private void updatePlaylistMusic(int type, LibraryFileItem item) {
        List<DataBaseManager.PlaylistItem> playlistItems;
        // For audio, playlist entries with this media source are pointed at the downloaded file,
        // and a non-empty result is passed to the player. When the update returns null,
        // updateRemarkPlaylistItem is called for the row instead.
        if (type == 1) {
            if ((playlistItems = DataBaseManager.Instance(mContext).updatePlaylistByMediaSource((int)item.getDbId(),
                    item.getFileAbsolutePath(), LibraryFileItem.getMediaSource(item.getMediaSource(), true))) != null) {
                if (playlistItems.size() > 0) {
                    MusicPlayerList.getPlayer().updateMusicByMediaUrl(playlistItems);
                }
            } else {
                DataBaseManager.Instance(mContext).updateRemarkPlaylistItem((int) item.getDbId(), LibraryFileItem.getMediaSource(item.getMediaSource(), true));
            }
        }
    }

    // 0.下载开始回调------用于获取下载文件的文件大小
    @Override
    public void onDownloadBegin(int callbackId, long contentLength, boolean isLive) {
        // The begin callback carries no progress, so the downloaded size and speed are passed as 0
        // and only appear in the log.
        downloadBegin(callbackId, contentLength, 0, 0, isLive);
    }

    /**
     * Sets the live flag on every begin. The size is stored only while the item's httpCode is 200
     * and the length is positive, so a length of 0 or -1 keeps the earlier estimate. The live flag
     * is written to the database only when it is true.
     */
    private void downloadBegin(int callbackId, long contentLength, long downloadFileSize, long speed, boolean isLive) {
        synchronized (mlock) {
            LibraryFileItem downloadItem = getLibraryItemByCallbackId(callbackId);
            if (downloadItem == null) {
                return;
            }
            downloadItem.setHttpLive(isLive);
            if (downloadItem.getHttpCode() == 200) {
                if (contentLength > 0) {
                    downloadItem.setFileSize(contentLength);
                    // The date comes from the temp file's last-modified time and uses "yyyy.MM.dd
                    // HH.mm"; a missing file gives a time of 0.
                    downloadItem.setCreateDate(StringUtil.getFormatTime(new File(downloadItem.getFileAbsolutePath()).lastModified(), "yyyy.MM.dd HH.mm"));
                    DataBaseManager.Instance(mContext).updateLibraryFileSize((int) downloadItem.getDbId(), contentLength);
                }
            }
            if (isLive) {
                DataBaseManager.Instance(mContext).updateLibraryLive((int) downloadItem.getDbId(), isLive);
            }
            L.e("下载速度", downloadItem.getFileName() + "\tcallbackId=\t" + downloadItem.getId() +
                    "\t dbId=" + downloadItem.getDbId() + "\t源链接:" + downloadItem.getMediaSource() + "\tspeed-->" + speed + "-->" +
                    downloadFileSize + "/" + contentLength);
            onDownloadBeginCallback((int) downloadItem.getDbId(), contentLength, isLive);
        }
    }

    @Override
    public void onDownloading(long currentLength, long totalLength, int callbackId, long speed) {
        // The item is updated before SpeedUp is told about the tick, so SpeedUp always acts after
        // the item's own progress has been updated.
        updateItem(callbackId, totalLength, currentLength, speed);
        SpeedUp.getInstance().onDownloading(callbackId);
    }

    //更新下载项
    private void updateItem(int callbackId, long totalLength, long downloadFileSize, long speed) {
        // Every tick with a positive total writes the size to the database. A failed item that
        // still receives progress is set back to code 200 and marked downloading. A positive speed
        // moves the state to DOWNLOADING, while a zero speed leaves the state as it was.
        synchronized (mlock) {
            LibraryFileItem downloadItem = getLibraryItemByCallbackId(callbackId);
            if (downloadItem == null) {
                return;
            }
            if (totalLength > 0) {
                downloadItem.setFileSize(totalLength);
                downloadItem.setCreateDate(StringUtil.getFormatTime(new File(downloadItem.getFileAbsolutePath()).lastModified(), "yyyy.MM.dd HH.mm"));
                DataBaseManager.Instance(mContext).updateLibraryFileSize((int) downloadItem.getDbId(), totalLength);
            }
            if (downloadItem.isFailed()) {
                downloadItem.setHttpCode(200);
                downloadItem.setDownloading(true);
            }
            if (speed > 0) {
                downloadItem.setDownloading(true);
                downloadItem.setDownloadState(LibraryFileItem.DownloadState.DOWNLOADING);
            }
            downloadItem.setDownloadFileSize(downloadFileSize);
            downloadItem.setDownloadSpeed(speed);
            L.e("下载速度", downloadItem.getFileName() + "\tcallbackId=\t" + downloadItem.getId() +
                    "\t dbId=" + downloadItem.getDbId() + "\t源链接:" + downloadItem.getMediaSource() + "\tspeed-->" + speed + "-->" + downloadFileSize + "/" + totalLength);
            onDownloadingsCallback((int) downloadItem.getDbId(), downloadFileSize, totalLength, speed);
        }
    }

    /**
     * A cancel (success false) removes the item from the queue, with no database or file work, and
     * returns true even when no item matched. On success the item is resolved to a library type,
     * moved, handed to the player, announced with event 20006 and optionally notified. It returns
     * false only when the callback id is not queued.
     */
    public boolean eraseItem(int callbackId, boolean success) {
        if (!success) {
            eraseItemNotSuccess(callbackId);
            return true;
        }
        LibraryFileItem downloadItem = getLibraryItemByCallbackId(callbackId);
        if (downloadItem == null) {
            return false;
        }
        if (success) {
            onDownloadSuccessCallback((int) downloadItem.getDbId());
            SpeedUp.getInstance().removeDownload(callbackId);
            L.e("完成下载", downloadItem.getFileName() + "," + downloadItem.getFormat() + "," + downloadItem.getFileAbsolutePath());
        }
        // The type is derived from format and bit. For example, "mp3" gives 1, "mp4" gives 2 and
        // "vtt" gives 5. "m3u8" gives 2 when bit has 0x2, 1 when it has only 0x1, and stays 1 when
        // bit is 0.
        int type = downloadItem.getFormat().compareToIgnoreCase("mp4") != 0 ? 1 : 2;
        if (downloadItem.getFormat().compareToIgnoreCase("vtt") == 0) {
            type = 5;
        }
        if (downloadItem.getFormat().compareToIgnoreCase("m3u8") == 0) {
            if ((downloadItem.getBit() & 0x2) != 0) {
                type = 2;
            } else if ((downloadItem.getBit() & 0x1) != 0) {
                type = 1;
            }
        }
        // moveToLibrary removes the item from the queue, but the local reference stays valid and
        // is still used for the player path, the event and the notification.
        DataBaseManager.LibraryItem libraryItem = moveToLibrary(callbackId, type);
        // The player is given location 1 here, while onConvertFinish passes MEDIA_LOCATION_MUSIC
        // for the same update.
        MusicPlayerList.getPlayer().updateMusicPath(downloadItem.getTempId() == -1 ? (int)downloadItem.getDbId() :
                downloadItem.getTempId(), downloadItem.getFileAbsolutePath(), 1);
        EventBusManager.sendEvent(new EventBase<LibraryFileItem>(20006, downloadItem));
        //发送下载的动作
        if(SharedPreferencesUtils.getKey(mContext, "DOWNLOAD_NOTIFY").equals("DOWNLOAD_NOTIFY"))
        {
            // This branch runs only when the stored DOWNLOAD_NOTIFY value equals the string
            // "DOWNLOAD_NOTIFY" itself.
            Log.d("shjhfjkshkj", "eraseItem: "+downloadItem.getFileName());
            DownloadNotification.getNotification(LinkApplication.getApplication()).notifyDownloadSuccess(downloadItem.getCoverUrl(), downloadItem.getFileName());//发送下载成功的通知
            // The LibraryItem returned by moveToLibrary is wrapped and serialized with Gson into
            // the broadcast's EXTRA_URL extra.
            LibraryFileItem item = new LibraryFileItem(libraryItem);
            LinkApplication.getApplication().sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_show_download_msg").putExtra("EXTRA_URL", GsonUtils.jsonToString(item)));

        }
        // allDownloadFailure is also true for an empty queue, so finishing the last item sets
        // pauseAll.
        if (allDownloadFailure()) {
            pauseAll = true;
        }
        return true;
    }


    // 下载失败
    @Override
    public void onDownloadHttpFailed(int callbackId, int httpCode) {
        // The item keeps its callback id and is marked FAIL with the code, so a later
        // startDownload can decide through canRetry whether to reparse or resume.
        synchronized (mlock) {
            LibraryFileItem downloadItem = getLibraryItemByCallbackId(callbackId);
            if (downloadItem == null) {
                return;
            }
            downloadItem.setHttpCode(httpCode);
            downloadItem.setDownloadState(LibraryFileItem.DownloadState.FAIL);
            onDownloadFailedCallback((int) downloadItem.getDbId(), httpCode);
        }
    }

    // 解析地址
    @Override
    public void onParseRemoteResponse(int parseId, int httpCode, String responseJson) {
        // A parse id of -1 is ignored, and only an error code "0000" goes further. If the id is in
        // LinkMobileUtil's parse cache, event 20019 carries the response and the cached music
        // item, and that entry is removed. reparseDownload then runs for every successful reply.
        // Any exception is logged and dropped, including a missing "code" object or a null
        // response.
        try {
            Log.d("我想知道的解析的数据是什么啊 1", "onParseRemoteResponse: "+responseJson.toString());
            Log.d("我想知道的解析的数据是什么啊 2", "onParseRemoteResponse: "+httpCode);
            if (parseId == -1) {
                return;
            }
            JSONObject jsonObject = new JSONObject(responseJson);
            JSONObject code = jsonObject.optJSONObject("code");
            String error = code.optString("error");
            // The redirect value is read and discarded.
            code.optString("redirect_url");
            if (error.equalsIgnoreCase("0000")) {
                if (LinkMobileUtil.get().getParseCache().containsKey(parseId)) {
                    Map<Integer, MusicContent.MusicItem> cache = LinkMobileUtil.get().getParseCache();
                    Iterator<Map.Entry<Integer, MusicContent.MusicItem>> iterator = cache.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, MusicContent.MusicItem> next = iterator.next();
                        if (parseId == next.getKey()) {//如果是同一个资源则进行更新ui且跳过
                            EventBusManager.sendEvent(new EventBase<MusicParseData>(20019,
                                    new MusicParseData(responseJson, next.getValue())));//通知缓存队列分析完成
                            cache.remove(next.getKey());
                            break;
                        }
                    }
                }
                reparseDownload(parseId, responseJson, httpCode);
            }
        }catch (Exception e)
        {
            Log.d("解析后的异常", "onParseRemoteResponse: ");
        }
    }

    /**
     * Marks the matching queued item as failed. A code of 200 is stored as 38, so a failed item
     * does not carry a success code. The id is reset to -1, so the next start takes the path with
     * no task and parses again instead of resuming.
     */
    private void showError(int httpCode, LibraryFileItem downloadItem) {
        L.e("showError", "" + httpCode);
        for (int i = 0; i < mDownloads.size(); i++) {
            LibraryFileItem downloadsItem = mDownloads.get(i);
            if (downloadsItem.getDbId() == downloadItem.getDbId()) {
                if (httpCode == 200) {
                    downloadsItem.setHttpCode(38);
                } else {
                    downloadsItem.setHttpCode(httpCode);
                }
                downloadsItem.setWaiting(false);
                downloadsItem.setDownloadState(LibraryFileItem.DownloadState.FAIL);
                downloadsItem.resetId(-1);
                onDownloadUpdate(downloadsItem);
                break;
            }
        }
    }

    /**
     * Finds the item whose id equals the parse id that startParseSingleDownload stored. It maps
     * the response's "data" to OriginParseData, picks the URL for the item's chosen quality and
     * starts a new native transfer. It then resets the item and updates the row and the player
     * path. Missing data, an unmatched quality, an unexpected result type or any exception all end
     * in showError.
     */
    public void reparseDownload(int parseId, String responseJson, int httpCode) {
        LibraryFileItem downloadItem = getLibraryItemByCallbackId(parseId);
        if (downloadItem == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            if (jsonObject.optJSONObject("data") == null) {
                showError(httpCode, downloadItem);
                return;
            }
            Object object = GsonUtils.jsonToObject(jsonObject.optJSONObject("data").toString(), OriginParseData.class);
            if (object instanceof OriginParseData) {
                OriginParseData parseData = (OriginParseData) object;
                if (downloadItem.getState(downloadItem.getVideoQuality()) == -1 && downloadItem.getState(downloadItem.getQuality()) == -1) {
                    // 重新解析是用于更换旧的资源,所以这里不需要请求新的地址
                    return;
                }
                String url = "";
                // A video state of 1 selects the video URL, and otherwise an audio state of 0
                // selects the audio URL. If neither holds, url stays empty and is passed on as it
                // is.
                if (downloadItem.getState(downloadItem.getVideoQuality()) == 1) {
                    OriginParseData.VideosBean videoQuality = parseData.getVideoQuality(downloadItem.getVideoQuality());
                    if (videoQuality == null) {
                        showError(httpCode, downloadItem);
                        return;
                    }
                    url = videoQuality.getUrl();
                    // A video stream without audio gets the first audio stream appended with its
                    // quality marker. For example, video "v" and audio "a" with note "128k" become
                    // "v;a&xmlink_quality=128k", which nativeDownload splits into two targets.
                    if (!videoQuality.isAudio_exist() && parseData.getAudios().size() > 0) {
                        OriginParseData.AudiosBean notLoseDataBean = (OriginParseData.AudiosBean) parseData.getAudios().get(0);
                        url = url + ";" + (notLoseDataBean.getUrl() + "&xmlink_quality=" + notLoseDataBean.getFormatNote());
                    }
                } else if (downloadItem.getState(downloadItem.getQuality()) == 0) {
                    OriginParseData.AudiosBean quality = parseData.getQuality(LibraryFileItem.getQuality(downloadItem.getQuality()));
                    if (quality == null) {
                        showError(httpCode, downloadItem);
                        return;
                    }
                    url = quality.getUrl();
                }
                String format = LibraryFileItem.getFormat(downloadItem.getBit(), downloadItem.getFormat());
                String fileName = LibraryFileItem.newFileName() + "." + format;
                // The link goes in the link slot of the item-based nativeDownload.
                int callBackId = nativeDownload(downloadItem.getBit(), LibraryFileItem.getLocalSaveTypeDir(downloadItem.getLocationDir(), 1) + fileName, downloadItem.getFormat(), url, downloadItem);
                // The item now carries the new URL, callback id and file name, with size 0 and
                // directory kind 1, before the row is changed back to the downloading location.
                downloadItem.reset(downloadItem.getFormat(), url, callBackId, 0, fileName, 1, downloadItem.getLocationDir());
                DataBaseManager.Instance(mContext).updateToLibrary(downloadItem.getLocationDir(), (int) downloadItem.getDbId(),
                        DataBaseManager.MEDIA_LOCATION_DOWNLAODING, 0, downloadItem.getmRelativePath(), url);
                // An empty location directory falls back to the default save directory, so the
                // player gets an absolute path.
                String musicPath = (TextUtils.isEmpty(downloadItem.getLocationDir()) ? LibraryFileItem.getLocalSaveDir() : downloadItem.getLocationDir()) + downloadItem.getmRelativePath();
                MusicPlayerList.getPlayer().updateMusicPath((int)downloadItem.getDbId(), musicPath, DataBaseManager.MEDIA_LOCATION_DOWNLAODING);
                downloadItem.resetRelativePath();
            } else {
                showError(httpCode, downloadItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(httpCode, downloadItem);
        }
    }

    @Override
    public void onRequestFromRemoteWwebServerResponse(int callbackId, int httpCode, String responseJson) {
        // This is the reply to the server request made by startParseBatchDownload. A body longer
        // than 10 characters with code 200 goes to download with updateItemInfo true, which
        // updates the existing item named by "param". Any other reply marks the item with this
        // callback id as failed. An id of -1 only rechecks pauseAll.
        if (responseJson.length() > 10 && httpCode == 200) {
            Log.d("sjkfjsl","onRequestFromRemoteWwebServerResponse: 解析来的哦");
            download(responseJson, true);
        } else {
            synchronized (mlock) {
                if (callbackId != -1) {
                    LibraryFileItem downloadItem = getLibraryItemByCallbackId(callbackId);
                    if (downloadItem == null) {
                        return;
                    }
                    // 清除掉原来的callbackId，使得可以重新解析
                    showError(httpCode, downloadItem);
                }
            }
            if (allDownloadFailure()) {
                pauseAll = true;
            }
        }
    }

    //下载失败
    @Override
    public void onDownloadFailed(int callbackId, int httpCode) {
        // A trace is recorded first, then the failure is handled exactly like an HTTP failure,
        // keeping the item's callback id.
        DataTrace.dataTrace(mContext, "download_item_failed", null);
        onDownloadHttpFailed(callbackId, httpCode);
    }

    //下载取消
    @Override
    public void onDownloadCancel(int callbackId) {
        // A cancel only removes the item from the queue through the failure branch of eraseItem;
        // its database row stays.
        eraseItem(callbackId, false);
    }

    // 下载成功
    @Override
    public void onDownloadSuccess(int callbackId) {
        if (eraseItem(callbackId, true)) {
            DataTrace.dataTrace(mContext, "download_item_success", null);
        }
    }

    /**
     * Downloads a playlist music item again as audio (bit 1), passing fileId as both tempId and
     * dbId, so addItem resumes the queued item or reuses the existing row. An empty source link
     * adds nothing.
     */
    public void downloadPlayList(MusicContent.MusicItem musicItem) {

        L.e("download", GsonUtils.jsonToString(musicItem));
        String fileFormat = musicItem.getFormat();
        String fileName = musicItem.getTitle();
        String duration = musicItem.getDuration();
        String coverUrl = musicItem.getCover();
        String source = musicItem.getMediaUrl();
        String link = musicItem.getSourceUrl();
        // Placeholder size made of two random values, each in [0, 5 MiB), so it stays below 10 MiB
        // until onDownloadBegin reports the real length.
        long fileSize = mRand.nextInt(5 * 1024 * 1024) + mRand.nextInt(5 * 1024 * 1024);

        if (!link.isEmpty()) {
            addItem(fileName, 1, fileFormat, link, fileSize, source, duration, coverUrl, true,
                    musicItem.getFileId(), musicItem.getFileId(), "", "", "", "", musicItem.getMeta());
        }
    }

    /**
     * Handles a single-download JSON (event 20005) and batch server replies (updateItemInfo true).
     * If downloadInfo has a "code" object, this is an error reply. The item named by "param" then
     * gets the redirect URL and the error code through showError, and nothing is downloaded.
     * Otherwise the video and audio links are combined according to bit, and the item is added or
     * updated.
     */
    public void download(String json, boolean updateItemInfo) {
        try {
            L.e("startDownload", json);
            JSONObject jsonObject = new JSONObject(json);
            JSONObject downloadInfo = jsonObject.optJSONObject("downloadInfo");
            if (downloadInfo.has("code")) {
                JSONObject code = downloadInfo.optJSONObject("code");
                String error = code.optString("error");
                //batchKeyId
                String param = jsonObject.optString("param");
                String redirect_url = code.optString("redirect_url");
                if (!TextUtils.isEmpty(param)) {
                    LibraryFileItem libraryItemById = getLibraryItemById(Long.parseLong(param));
                    if (libraryItemById != null) {
                        libraryItemById.setYtLogin_10003(redirect_url);
                        showError(Integer.parseInt(error), libraryItemById);
                    }
                }
                return;
            }
            String format = jsonObject.getString("ext");
            String title = StringUtil.sqliteEscape(jsonObject.getString("name"));
            long totalSize = jsonObject.optLong("totalSize");
            String duration = jsonObject.has("duration") ? jsonObject.getString("duration") : "";
            String icon = jsonObject.has("thumbnail") ? jsonObject.getString("thumbnail") : "";
            String source = jsonObject.has("sourceUrl") ? jsonObject.getString("sourceUrl") : "";
            String subtitles = jsonObject.has("subtitles") ? jsonObject.getString("subtitles") : "";
            String mParam = jsonObject.has("param") ? jsonObject.getString("param") : "";
            String downloadLocation = jsonObject.optString("downloadLocation");
            LibraryFileItem.createTempSaveDir(downloadLocation);
            L.e("downloadLocation", downloadLocation);
            //这里需要拼接视频文件和音频文件的链接
            String quality = "";
            String videoQuality = "";
            String standbyUrl = "";
            String alternativeUrl = "";
            JSONObject downloadInfoObject = jsonObject.getJSONObject("downloadInfo");
            String url = "";
            int uFlag = 0;
            if (downloadInfoObject != null) {
                if (downloadInfoObject.has("meta")) {
                    alternativeUrl = downloadInfoObject.getString("meta");
                }
                // Bit 0x2 asks for video and 0x1 for audio, and both may be set. For example, bit
                // 3 with video "v" and audio "a" at quality "128" builds "v;a&xmlink_quality=128".
                uFlag = downloadInfoObject.getInt("bit");
                if ((uFlag & 0x2) != 0) {
                    JSONObject videoObject = downloadInfoObject.getJSONObject("video");
                    if (videoObject != null) {
                        url = videoObject.getString("link");
                        videoQuality = videoObject.getString("quality");
                        // When the standby stream lacks audio, standbyUrl joins its video URL and
                        // original audio URL with ";" and no quality marker. addItem passes this
                        // string to nativeDownload as param.
                        if (videoObject.has("standby")) {
                            OriginDownloadData.DataBean.VideosBean videosBean = (OriginDownloadData.DataBean.VideosBean) GsonUtils.jsonToObject(videoObject.getString("standby"), OriginDownloadData.DataBean.VideosBean.class);
                            if (!videosBean.isAudio_exist()) {
                                standbyUrl = videosBean.getUrl() + ";" + videosBean.getOrgin_audio_url();
                            }else {
                                standbyUrl = videosBean.getUrl();
                            }
                        }
                    }
                }
                if ((uFlag & 0x1) != 0) {
                    JSONObject audioObject = downloadInfoObject.getJSONObject("audio");
                    if (audioObject != null) {
                        String audioUrl = audioObject.getString("link");
                        if (audioUrl.length() > 0) {
                            if (url.length() > 0) {
                                url += ";";
                            }
                            quality = audioObject.getString("quality");
                            url += audioUrl + "&xmlink_quality=" + quality;
                        }
                    }
                }
            }
            L.e("下载链接", url + "\t,");
            // A missing or zero top-level totalSize falls back to the one inside downloadInfo.
            if (totalSize == 0) {
                totalSize = downloadInfoObject.optLong("totalSize");
            }
            // When neither bit produced a link, nothing is added or updated.
            if (!url.isEmpty()) {
                if (updateItemInfo) {
                    updateBatchDownloadItem(mParam, uFlag, format, url, totalSize, LibraryFileItem.getQuality("" + quality),
                            LibraryFileItem.getVideoQuality("" + videoQuality), alternativeUrl);
                } else {
                    addItem(title, uFlag, format, url, totalSize, source, duration, icon, false, -1,
                            -1, LibraryFileItem.getQuality("" + quality),
                            LibraryFileItem.getVideoQuality("" + videoQuality), downloadLocation, standbyUrl, alternativeUrl);
                    // Subtitles become a separate vtt item that shares the title and save
                    // location. The subtitle link goes in the link slot.
                    if (!TextUtils.isEmpty(subtitles)) {
                        // The subtitle item reuses the parent's bit, qualities and standby URL,
                        // but its "vtt" format makes nativeDownload use stream type 0.
                        addItem(title, uFlag, "vtt", subtitles, totalSize, source, duration, icon, false, -1,
                                -1, LibraryFileItem.getQuality("" + quality),
                                LibraryFileItem.getVideoQuality("" + videoQuality), downloadLocation, standbyUrl, alternativeUrl);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 批量解析后更新下载项并开始下载
    private boolean updateBatchDownloadItem(String param, int uFlags, String format, String url, long fileSize,
                                            String quality, String videoQuality, String meta) {
        // param is the batch key, which equals the item's dbId because startParseBatchDownload
        // sends it in the "param*" field. A non-numeric key or an item that is no longer queued
        // returns false and changes nothing.
        long batchKeyId;
        try {
            batchKeyId = Long.parseLong(param);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        LibraryFileItem downloadItem = getLibraryItemById(batchKeyId);
        if (downloadItem == null) {
            return false;
        }
        String ext = LibraryFileItem.getFormat(uFlags, format);
        String fileName = LibraryFileItem.newFileName() + "." + ext;
        // 用户手动暂停的任务不开始下载
        int callbackId = !downloadItem.isRealPause()
                ? nativeDownload(uFlags, downloadItem.getLocationDir() + LibraryFileItem.getRelativeTypeDir(1) + fileName,
                format, url, downloadItem) : -1;
        // An item the user paused keeps callback id -1 and gets no task. Because its source is set
        // below, a later startDownload starts it directly from that URL.
        downloadItem.reset(format, url, callbackId, fileSize, fileName, 1);
        int dbId = (int) batchKeyId;
        DataBaseManager.Instance(mContext).updateToLibrary(dbId, downloadItem.getFileSize(), downloadItem.getSource(),
                downloadItem.getFormat(), downloadItem.getmRelativePath(), videoQuality, uFlags, meta);
        downloadItem.resetRelativePath();
        L.e("resetRelativePath", downloadItem.getFileName() + "," + format + "," + url + "\t" + downloadItem.getMediaSource()
                + "," + downloadItem.getmRelativePath());
        downloadItem.setDbId(dbId);
        downloadItem.setWaiting(true);
        // Unlike addItem, a batch item that is not paused is marked DOWNLOADING rather than
        // WAITING.
        if (downloadItem.getDownloadState() != LibraryFileItem.DownloadState.PAUSE) {
            downloadItem.setDownloadState(LibraryFileItem.DownloadState.DOWNLOADING);
        }
        // A non-empty source lets the resume paths continue the transfer instead of asking the
        // server again.
        downloadItem.setSource(url);
        if (!TextUtils.isEmpty(videoQuality)) {
            downloadItem.setVideoQuality(videoQuality);
        }
        if (!TextUtils.isEmpty(quality)) {
            downloadItem.setQuality(quality);
        }
        downloadItem.setBit(uFlags);
        downloadItem.setMeta(meta);
        onDownloadUpdate(downloadItem);
        EventBusManager.sendEvent(new EventBase<Integer>(20011, mDownloads.size()));
        TreeMap<String, String> map = new TreeMap<>();
        map.put("download", StringUtil.getFilterString(downloadItem.getFileName()));
        DataTrace.dataTrace(mContext, "download_item_key", map);
        return true;
    }

    /**
     * Reads the "url" array. Each element becomes an unsaved item with its title, duration,
     * thumbnail, source, checked quality, checked type and save directory, where an empty
     * directory means the default, which is created. All items go to addBatchDownload in one call,
     * and the database returns them through onBatchDownloadAdded. A JSONException in any element
     * drops the whole batch.
     */
    public void batchDownload(String json) {
        try {
            L.e("batchDownload", "batchDownload");
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("url");
            int n = jsonArray.length();
            List<LibraryFileItem> downloads = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                String fileName = StringUtil.sqliteEscape(jsonObject.getString("checkedTitle"));
                String checkedDuration = jsonObject.has("checkedDuration") ? jsonObject.getString("checkedDuration") : null;
                String checkedThumbnail = jsonObject.has("checkedThumbnail") ? jsonObject.getString("checkedThumbnail") : null;
                String checkedUrl = jsonObject.has("checkedUrl") ? jsonObject.getString("checkedUrl") : null;
                String checkedQuality = jsonObject.has("checkedQuality") ? jsonObject.getString("checkedQuality") : null;
                String checkedType = jsonObject.has("checkedType") ? jsonObject.getString("checkedType") : null;
                // Reads the same key a second time, so quality and checked quality start with the
                // same value.
                String checkedQuality2 = jsonObject.has("checkedQuality") ? jsonObject.getString("checkedQuality") : null;
                String checkedLocation = jsonObject.optString("checkedLocation");
                LibraryFileItem downloadItem = new LibraryFileItem(fileName);
                downloadItem.setDuration(checkedDuration);
                downloadItem.setMediaSource(checkedUrl);
                downloadItem.setCoverUrl(checkedThumbnail);
                downloadItem.setQuality(checkedQuality);
                downloadItem.setCheckedQuality(checkedQuality2);
                downloadItem.setCheckedType(checkedType);
                downloadItem.setWaiting(true);
                downloadItem.setDownloadState(LibraryFileItem.DownloadState.WAITING);
                // The temp directory is created for the chosen location before the database sees
                // the item.
                String locationDir = TextUtils.isEmpty(checkedLocation) ? LibraryFileItem.getLocalSaveDir() : checkedLocation;
                downloadItem.setLocationDir(locationDir);
                LibraryFileItem.createTempSaveDir(locationDir);
                downloads.add(downloadItem);
            }
            DataBaseManager.Instance(mContext).addBatchDownload(downloads);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a JSON array of download objects shaped like download()'s input but without the
     * error-code check. Each element is added at once as a new item with ids -1. A JSONException
     * stops at that element, and the elements before it are already queued.
     */
    public void batchDownload4Ins(String json) {
        try {
            L.e("startDownload 4Ins", json);
            JSONArray jsonArray = new JSONArray(json);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                String format = jsonObject.getString("ext");
                String title = StringUtil.sqliteEscape(jsonObject.getString("name"));
                long totalSize = jsonObject.optLong("totalSize");
                String duration = jsonObject.has("duration") ? jsonObject.getString("duration") : "";
                String icon = jsonObject.has("thumbnail") ? jsonObject.getString("thumbnail") : "";
                String source = jsonObject.has("sourceUrl") ? jsonObject.getString("sourceUrl") : "";
                // The subtitles and param values are read and discarded; no subtitle item is added
                // on this path.
                if (jsonObject.has("subtitles")) {
                    jsonObject.getString("subtitles");
                }
                if (jsonObject.has("param")) {
                    jsonObject.getString("param");
                }
                String alternativeUrl = jsonObject.has("meta") ? jsonObject.getString("meta") : "";
                String downloadLocation = jsonObject.optString("downloadLocation");
                LibraryFileItem.createTempSaveDir(downloadLocation);
                String quality = "";
                String videoQuality = "";
                String standbyUrl = "";
                String url = "";
                int uFlag = 0;
                JSONObject downloadInfoObject = jsonObject.getJSONObject("downloadInfo");
                if (downloadInfoObject != null) {
                    uFlag = downloadInfoObject.getInt("bit");
                    if ((uFlag & 0x2) != 0) {
                        JSONObject videoObject = downloadInfoObject.getJSONObject("video");
                        if (videoObject != null) {
                            url = videoObject.getString("link");
                            videoQuality = videoObject.getString("quality");
                            if (videoObject.has("standby")) {
                                OriginDownloadData.DataBean.VideosBean videosBean = (OriginDownloadData.DataBean.VideosBean) GsonUtils.jsonToObject(videoObject.getString("standby"), OriginDownloadData.DataBean.VideosBean.class);
                                if (!videosBean.isAudio_exist()) {
                                    standbyUrl = videosBean.getUrl() + ";" + videosBean.getOrgin_audio_url();
                                }else {
                                    standbyUrl = videosBean.getUrl();
                                }
                            }
                        }
                    }
                    if ((uFlag & 0x1) != 0) {
                        JSONObject audioObject = downloadInfoObject.getJSONObject("audio");
                        if (audioObject != null) {
                            String audioUrl = audioObject.getString("link");
                            if (audioUrl.length() > 0) {
                                if (url.length() > 0) {
                                    url += ";";
                                }
                                quality = audioObject.getString("quality");
                                url += audioUrl + "&xmlink_quality=" + quality;
                            }
                        }
                    }
                }
                L.e("下载链接", url + "\t,");

                // A zero top-level size falls back to downloadInfo's totalSize, as in download().
                addItem(title, uFlag, format, url, totalSize == 0 ? downloadInfoObject.optLong("totalSize") : totalSize,
                        source, duration, icon, false, -1, -1,
                        LibraryFileItem.getQuality("" + quality),
                        LibraryFileItem.getVideoQuality("" + videoQuality), downloadLocation, standbyUrl, alternativeUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Start-only variant used by pauseOrStartAll. The argument is looked up as a
     * dbId, and an item that is already downloading is left alone.
     */
    public void startDownloadItem(int dbId) {
        LibraryFileItem downloadItem = getLibraryItemById(dbId);
        if (downloadItem == null) {
            return;
        }
        if (downloadItem.isDownloading()) {
            return;
        }
        // An id of -1 means the item has no native task or parse. With a known source URL, the
        // transfer restarts from it, and a new path is made if none is stored. Without a source,
        // the item is parsed again: by batch request when both the checked type and the checked
        // quality exist, and by single parse otherwise.
        if (downloadItem.getId() == -1) {
            if (!TextUtils.isEmpty(downloadItem.getSource())) {
                //重新进行下载
                String path = downloadItem.getDownloadPath();
                if (TextUtils.isEmpty(path)) {
                    // 没有下载路径,重新生成路径
                    String fileName = LibraryFileItem.newFileName() + "." + downloadItem.getFormat();
                    String mediaUrl = LibraryFileItem.getRelativeTypeDir(1) + fileName;
                    DataBaseManager.Instance(mContext).updateLibraryPath((int) downloadItem.getDbId(), mediaUrl);
                    // The regenerated path uses the default save-type directory 1, not the item's
                    // own location directory.
                    path = LibraryFileItem.getLocalSaveTypeDir(1) + fileName;
                    downloadItem.setRelativePath(mediaUrl);
                    downloadItem.resetSaveRelativePath(fileName);
                }
                int callBackId = nativeDownload(downloadItem.getBit(), path, downloadItem.getFormat(), downloadItem.getSource(), downloadItem);
                downloadItem.resetId(callBackId);
                L.e("download", "重新进入app之后的下载->" + downloadItem.getFileName() + "-->callBackId:" + downloadItem.getId() + ",parseId-->" + downloadItem.getParseId());
            } else if (downloadItem.getId() == -1) {
                if (!TextUtils.isEmpty(downloadItem.getCheckedType()) && !TextUtils.isEmpty(downloadItem.getCheckedQuality())) {
                    startParseBatchDownload(downloadItem);
                } else {
                    if (startParseSingleDownload(downloadItem)) return;

                }
                L.e("download", "重新解析下载->" + downloadItem.getFileName() + "-->callBackId:" + downloadItem.getId() + ",parseId-->" + downloadItem.getParseId());
            } else {
                L.e("download", "正在解析下载->" + downloadItem.getFileName() + "-->callBackId:" + downloadItem.getId() + ",parseId-->" + downloadItem.getParseId());
            }
        } else {
            // The item still has an id. A retryable code parses again by media source, without
            // resetting the id first. Otherwise a known source resumes the native task, and a
            // missing source drops the id and sends a new parse request.
            if (canRetry(downloadItem.getHttpCode())) {
                if (!TextUtils.isEmpty(downloadItem.getMediaSource())) {
                    if (startParseSingleDownload(downloadItem)) return;
                }
            } else {
                if (!TextUtils.isEmpty(downloadItem.getSource())) {
                    L.e("download", "继续下载->" + downloadItem.getFileName() + "-->callBackId:" + downloadItem.getId() + ",parseId-->" + downloadItem.getParseId());
                    LinkMobileUtil.get().goonDownload(downloadItem.getId());
                } else {
                    if (downloadItem.getId() != -1) {
                        downloadItem.resetId(-1);
                        if (!TextUtils.isEmpty(downloadItem.getCheckedType()) && !TextUtils.isEmpty(downloadItem.getCheckedQuality())) {
                            startParseBatchDownload(downloadItem);
                        } else {
                            if (startParseSingleDownload(downloadItem)) return;
                        }
                        L.e("download", "重新解析下载->" + downloadItem.getFileName() + "-->callBackId:" + downloadItem.getId() + ",parseId-->" + downloadItem.getParseId());
                    } else {
                        L.e("download", "正在解析下载->" + downloadItem.getFileName() + "-->callBackId:" + downloadItem.getId() + ",parseId-->" + downloadItem.getParseId());
                    }
                }
            }
        }
        // Failed items are returned to code 200 so the UI no longer shows them as failed while
        // they wait.
        if (downloadItem.isFailed()) {
            downloadItem.setHttpCode(200);
        }
        downloadItem.setWaiting(true);

    }

    public void startDownload(long dbId) {
        LibraryFileItem downloadItem = getLibraryItemById(dbId);
        if (downloadItem == null) {
            return;
        }
        // Toggle. A downloading item that is not converting is paused: a normal transfer with
        // pauseDownload and realPause, a live one with stopDownload. Items in the middle of
        // conversion are left as they are.
        if (downloadItem.isDownloading()) {
            if (!downloadItem.isConverting()) {
                //暂停
                downloadItem.setIsDownloading(false);
                if (!downloadItem.isHttpLive()) {
                    L.e("pauseDownload", downloadItem.getFileName() + downloadItem.getId() + ",parseId-->" + downloadItem.getParseId());
                    LinkMobileUtil.get().pauseDownload(downloadItem.getId());
                    downloadItem.setRealPause(true);
                } else {
                    L.e("stopDownload", downloadItem.getFileName() + downloadItem.getId() + ",parseId-->" + downloadItem.getParseId());
                    LinkMobileUtil.get().stopDownload(downloadItem.getId());
                    // A stopped live stream keeps its downloading flag and has its convert
                    // progress set to 0.
                    downloadItem.setDownloading(true);
                    downloadItem.setCovertProgress(0);
                }
            }
        } else {
            //开始恢复下载
            if (downloadItem.getId() == -1) {
                if (!TextUtils.isEmpty(downloadItem.getSource())) {
                    //重新进行下载
                    String path = downloadItem.getDownloadPath();
                    if (TextUtils.isEmpty(path)) {
                        // 没有下载路径,重新生成路径
                        String format = LibraryFileItem.getFormat(downloadItem.getBit(), downloadItem.getFormat());
                        String fileName = LibraryFileItem.newFileName() + "." + format;
                        String mediaUrl = LibraryFileItem.getRelativeTypeDir(1) + fileName;
                        DataBaseManager.Instance(mContext).updateLibraryPath((int) downloadItem.getDbId(), mediaUrl);
                        path = LibraryFileItem.getLocalSaveTypeDir(1) + fileName;
                        downloadItem.setRelativePath(mediaUrl);
                        downloadItem.resetSaveRelativePath(fileName);
                    }
                    int callBackId = nativeDownload(downloadItem.getBit(), path, downloadItem.getFormat(), downloadItem.getSource(), downloadItem);
                    downloadItem.setWaiting(true);
                    downloadItem.resetId(callBackId);
                    L.e("download", "重新进入app之后的下载->" + "-->callBackId:" + callBackId + ",parseId-->" + downloadItem.getParseId());
                } else if (downloadItem.getId() == -1) {
                    if (!TextUtils.isEmpty(downloadItem.getCheckedType()) && !TextUtils.isEmpty(downloadItem.getCheckedQuality())) {
                        startParseBatchDownload(downloadItem);
                    } else {
                        if (startParseSingleDownload(downloadItem)) return;

                    }
                    L.e("download", "重新解析下载->" + downloadItem.getFileName() + "-->callBackId:" + downloadItem.getId() + ",parseId-->" + downloadItem.getParseId());
                } else {
                    L.e("download", "正在解析下载->" + downloadItem.getFileName() + "-->callBackId:" + downloadItem.getId() + ",parseId-->" + downloadItem.getParseId());
                }
            } else {
                if (canRetry(downloadItem.getHttpCode())) {
                    downloadItem.resetId(-1);
                    if (!TextUtils.isEmpty(downloadItem.getCheckedType()) && !TextUtils.isEmpty(downloadItem.getCheckedQuality())) {
                        startParseBatchDownload(downloadItem);
                    } else {
                        if (startParseSingleDownload(downloadItem)) return;
                    }
                } else {
                    if (!TextUtils.isEmpty(downloadItem.getSource())) {
                        L.e("download", "继续下载->" + downloadItem.getFileName() + "-->callBackId:" + downloadItem.getId() + ",parseId-->" + downloadItem.getParseId());
                        downloadItem.setIsDownloading(true);
                        LinkMobileUtil.get().goonDownload(downloadItem.getId());
                    } else {
                        if (downloadItem.getId() != -1) {
                            downloadItem.resetId(-1);
                            if (!TextUtils.isEmpty(downloadItem.getCheckedType()) && !TextUtils.isEmpty(downloadItem.getCheckedQuality())) {
                                startParseBatchDownload(downloadItem);
                            } else {
                                if (startParseSingleDownload(downloadItem)) return;
                            }
                            L.e("download", "重新解析下载->" + downloadItem.getFileName() + "-->callBackId:" + downloadItem.getId() + ",parseId-->" + downloadItem.getParseId());
                        }
                    }
                }
            }
            // realPause is cleared after every resume path, except when startParseSingleDownload
            // returns early.
            downloadItem.setRealPause(false);
        }
        //失败的任务重置状态
        if (downloadItem.isFailed()) {
            downloadItem.setHttpCode(200);
            downloadItem.setWaiting(true);
        }
        onDownloadUpdate(downloadItem);
    }

    /**
     *
     * @return true 不需要重新解析
     */
    private boolean startParseSingleDownload(LibraryFileItem downloadItem) {
        // Returns true, so the caller stops, when getState reports -1 for both qualities.
        // Otherwise the old source is cleared so no resume path reuses it, and the item's id
        // becomes the new parse id, which onParseRemoteResponse and reparseDownload match on.
        if (downloadItem.getState(downloadItem.getQuality()) == -1 && downloadItem.getState(downloadItem.getVideoQuality()) == -1) {
            return true;
        }
        downloadItem.setSource("");
        downloadItem.resetId(parse(downloadItem.getMediaSource()));
        L.e("download", "403/404重新解析下载->" + downloadItem.getFileName() + "-->callBackId:" + downloadItem.getId() + ",parseId-->" + downloadItem.getParseId());
        onDownloadUpdate(downloadItem);
        return false;
    }

    private void startParseBatchDownload(LibraryFileItem downloadItem) {
        // The batch key is the item's own dbId; any current id other than -1 means a request or
        // transfer is already in flight.
        long batchKeyId = downloadItem.getDbId();
        // 已经在解析或下载中
        if (getCallbackId(batchKeyId) != -1) {
            return;
        }
        // Builds the server request. For example, source "S", type "video", quality "720" and dbId
        // 42 give S"quality*<mapped 720>"type*video"param*42. A type ending in "video" maps the
        // quality with getVideoQuality, and any other type with getQuality.
        String params = String.format("%s\"quality*%s\"type*%s\"param*%s",
                downloadItem.getMediaSource(),
                downloadItem.getCheckedType().endsWith("video") ? LibraryFileItem.getVideoQuality(downloadItem.getCheckedQuality()) : LibraryFileItem.getQuality(downloadItem.getCheckedQuality()),
                downloadItem.getCheckedType(),
                batchKeyId);
        L.e("批量解析下载", params);
        downloadItem.setSource("");
        String cookies = CookiesManagerUtils.getCookiesByUrl(downloadItem.getMediaSource(), mContext);
        Log.d("skjhfjkshfjkshk", "startParseBatchDownload");
        int callBackId = LinkMobileUtil.get().requestFromRemoteWwebServer(params, cookies);
        // The request id is stored as both the parse id and the callback id, so
        // onRequestFromRemoteWwebServerResponse can find the item.
        downloadItem.setParseId(callBackId);
        downloadItem.resetId(callBackId);
        downloadItem.setBatchKeyId(batchKeyId);
        downloadItem.setWaiting(true);
        downloadItem.setDownloadState(LibraryFileItem.DownloadState.WAITING);
        downloadItem.setRealPause(false);
    }

    /**
     * The lookup runs before the lock is taken. A converting item stays flagged as downloading
     * whatever the native side reports, but its state still moves between DOWNLOADING and PAUSE
     * and listeners are told.
     */
    private void setDownloadState(int callbackId, boolean downloading) {
        LibraryFileItem downloadItem = getLibraryItemByCallbackId(callbackId);
        synchronized (mlock) {
            if (downloadItem == null) {
                return;
            }
            if (downloadItem.isConverting()) {
                //转码进行中时保持下载状态
                downloadItem.setDownloading(true);
            } else {
                downloadItem.setDownloading(downloading);
            }
            if(downloading)
            {
                downloadItem.setDownloadState(LibraryFileItem.DownloadState.DOWNLOADING);
                onGoonCallback((int) downloadItem.getDbId());
            }else
            {
                downloadItem.setDownloadState(LibraryFileItem.DownloadState.PAUSE);
                onPauseCallback((int) downloadItem.getDbId());
            }
        }
    }

    //暂停
    @Override
    public void onPause(int callbackId) {
        setDownloadState(callbackId, false);
    }

    // 继续下载
    @Override
    public void onGoon(int callbackId) {
        setDownloadState(callbackId, true);
    }

    @Override
    public void onWating(int callbackId) {
        // The item is put back in the WAITING state, and listeners get its dbId.
        synchronized (mlock) {
            LibraryFileItem downloadItem = getLibraryItemByCallbackId(callbackId);
            if (downloadItem == null) {
                return;
            }
            downloadItem.setWaiting(true);
            downloadItem.setDownloadState(LibraryFileItem.DownloadState.WAITING);
            onWatingCallback((int) downloadItem.getDbId());
        }
    }

    /**
     * Only records the flag; the transfers themselves are paused or started by pauseOrStartAll.
     */
    public void pauseAll(boolean pauseAll) {
        this.pauseAll = pauseAll;
    }

    public boolean isPauseAll() {
        return pauseAll;
    }

    /**
     * Walks the queue by the size taken at the start and skips converting items. Starting calls
     * startDownloadItem, clears realPause and notifies waiting. Pausing pauses items that have a
     * source and are not live, and leaves live ones running. An item with no source but a live id,
     * which means it is still parsing, has its request cancelled, its waiting flag cleared and a
     * pause notification sent.
     */
    public void pauseOrStartAll(boolean pauseAll) {
        int total = mDownloads.size();
        if (mDownloads.size() > 0) {
            for (int i = 0; i < total; i++) {
                LibraryFileItem item = mDownloads.get(i);
                if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                    if(item.isConverting())
                    {
                        //正在转码的不进行暂停或者开始的操作
                        continue;
                    }
                    if (!pauseAll) {
                        startDownloadItem((int) item.getDbId());
                        item.setRealPause(false);
                        onWatingCallback((int) item.getDbId());
                    } else {
                        if (!TextUtils.isEmpty(item.getSource())) {
                            Log.d("shjkhfskjhfjk 1","pauseOrStartAll: 执行了这里");
                            if (!item.isHttpLive()) {
                                Log.d("shjkhfskjhfjk 2","pauseOrStartAll: 执行了这里");
                                L.e("暂停下载", item.getFileName() + ",id-->" + item.getId() + ",dbId-->" + item.getDbId());
                                LinkMobileUtil.get().pauseDownload(item.getId());
                                //修改为真实的用户意图是暂停
                                item.setRealPause(true);
                                item.setDownloadState(LibraryFileItem.DownloadState.PAUSE);
                                item.setIsDownloading(false);
                            }
                        } else {
                            Log.d("shjkhfskjhfjk 4","pauseOrStartAll: "+ item.getId());
                            if (item.getId() != -1) {
                                Log.d("shjkhfskjhfjk 5","pauseOrStartAll: 执行了这里");
                                LinkMobileUtil.get().cancelDownoad(item.getId());
                                item.setSource("");
                                item.setIsDownloading(false);
                                //主动进行的操作那就取消等待的状态哦
                                item.setWaiting(false);
                                onPauseCallback((int) item.getDbId());
                            }
                        }
                    }
                }
            }
        }
    }

    // 停止下载中的进行中任务
    public void pauseOrStartAll10003(boolean pauseAll) {
        // Same walk as pauseOrStartAll. The only difference is that cancelling an item that is
        // still parsing sends no pause notification to listeners.
        int total = mDownloads.size();
        if (mDownloads.size() > 0) {
            for (int i = 0; i < total; i++) {
                LibraryFileItem item = mDownloads.get(i);
                if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                    if(item.isConverting())
                    {
                        //正在转码的不进行暂停或者开始的操作
                        continue;
                    }
                    if (!pauseAll) {

                        startDownloadItem((int) item.getDbId());
                        item.setRealPause(false);
                        onWatingCallback((int) item.getDbId());
                    } else {
                        if (!TextUtils.isEmpty(item.getSource())) {
                            Log.d("shjkhfskjhfjk 1","pauseOrStartAll: 执行了这里");
                            if (!item.isHttpLive()) {
                                Log.d("shjkhfskjhfjk 2","pauseOrStartAll: 执行了这里");
                                L.e("暂停下载", item.getFileName() + ",id-->" + item.getId() + ",dbId-->" + item.getDbId());
                                LinkMobileUtil.get().pauseDownload(item.getId());
                                //修改为真实的用户意图是暂停
                                item.setRealPause(true);
                                item.setDownloadState(LibraryFileItem.DownloadState.PAUSE);
                                item.setIsDownloading(false);
                            }
                        } else {
                            Log.d("shjkhfskjhfjk 4","pauseOrStartAll: "+ item.getId());
                            if (item.getId() != -1) {
                                Log.d("shjkhfskjhfjk 5","pauseOrStartAll: 执行了这里");
                                LinkMobileUtil.get().cancelDownoad(item.getId());
                                item.setSource("");
                                item.setIsDownloading(false);
                                //主动进行的操作那就取消等待的状态哦
                                item.setWaiting(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Operate listeners are iterated with a for-each, so registering or removing one during a
     * callback throws ConcurrentModificationException.
     */
    private void onDownloadAdd(LibraryFileItem downloadItem) {
        for (OnDownloadDataOperateListener onDownloadDataOperateListener : onDownloadDataOperateListeners) {
            onDownloadDataOperateListener.onDownloadAdd(downloadItem);
        }
    }


    /**
     * Deletes the temp files that share the download's base name. For example, "/d/abc.mp4" with
     * format mp4 gives base "abc". replace removes every occurrence of ".mp4", not only the
     * suffix.
     */
    private void deleteDownloadingFile(LibraryFileItem libraryFileItem) {
        if (TextUtils.isEmpty(libraryFileItem.getFileAbsolutePath())) {
            return;
        }
        String format = LibraryFileItem.getFormat(libraryFileItem.getBit(), libraryFileItem.getFormat());
        File file = new File(libraryFileItem.getFileAbsolutePath());
        String baseName = file.getName();
        baseName = baseName.replace("."+format,"");
        FileUtils.deleteByFileName(libraryFileItem.getFileAbsolutePath(), baseName);
    }

    /**
     * Each progress relay below reads the listener count once and walks by index, always passing
     * the dbId.
     */
    private void onGoonCallback(int dbId) {
        int total = listeners.size();
        for (int i = 0; i < total; i++) {
            listeners.get(i).onGoon(dbId);
        }
    }

    private void onWatingCallback(int dbId) {
        int total = listeners.size();
        for (int i = 0; i < total; i++) {
            listeners.get(i).onWating(dbId);
        }
    }

    private void onPauseCallback(int dbId) {
        int total = listeners.size();
        for (int i = 0; i < total; i++) {
            listeners.get(i).onPause(dbId);
        }
    }

    private void onDownloadFailedCallback(int dbId, int errorCode) {
        int total = listeners.size();
        for (int i = 0; i < total; i++) {
            listeners.get(i).onDownloadFailed(dbId, errorCode);
        }
    }

    /**
     * Called 200 ms after an item is removed from the queue, so listeners can no longer look it up
     * by dbId.
     */
    private void onDownloadDelete(int dbId) {
        for (OnDownloadDataOperateListener onDownloadDataOperateListener : onDownloadDataOperateListeners) {
            onDownloadDataOperateListener.onDownloadDelete(dbId);
        }
    }

    private void onDownloadUpdate(LibraryFileItem downloadItem) {
        for (OnDownloadDataOperateListener onDownloadDataOperateListener : onDownloadDataOperateListeners) {
            onDownloadDataOperateListener.onDownloadUpdate(downloadItem);
        }
    }

    private void onConvertingCallback(int dbId, int progress) {
        int total = listeners.size();
        for (int i = 0; i < total; i++) {
            listeners.get(i).onConverting(dbId, progress);
        }
    }

    private void onDownloadingsCallback(int dbId, long progress, long total, long speed) {
        int s = listeners.size();
        for (int i = 0; i < s; i++) {
            listeners.get(i).onDownloading(dbId, progress, total, speed);
        }
    }

    private void onDownloadSuccessCallback(int dbId) {
        int total = listeners.size();
        for (int i = 0; i < total; i++) {
            listeners.get(i).onDownloadSuccess(dbId);
        }
    }

    private void onDownloadHttpFailedCallback(int dbId, int httpCode) {
        int total = listeners.size();
        for (int i = 0; i < total; i++) {
            listeners.get(i).onDownloadHttpFailed(dbId, httpCode);
        }
    }

    /**
     * 是否需要重新解析的返回码
     */
    public boolean canRetry(int httpCode) {
        // For example, 403 returns true and 500 returns false.
        return httpCode == 403 || httpCode == 404 ||
                httpCode == 410 || httpCode == 302 ||
                httpCode == 3010;
    }

    private void onBatchDownload(List<LibraryFileItem> videoItems) {
        for (OnDownloadDataOperateListener onDownloadDataOperateListener : onDownloadDataOperateListeners) {
            onDownloadDataOperateListener.onBatchDownload(videoItems);
        }
    }

    private void onDownloadCancelCallback(int dbId) {
        int total = listeners.size();
        for (int i = 0; i < total; i++) {
            listeners.get(i).onDownloadCancel(dbId);
        }
    }

    private void onDownloadBeginCallback(int dbId, long totalLength, boolean isLive) {
        int total = listeners.size();
        for (int i = 0; i < total; i++) {
            listeners.get(i).onDownloadBegin(dbId, totalLength, isLive);
        }
    }

    /**
     * The removal runs under mlock, and the 20011 event is sent after the lock is released.
     */
    private void eraseItemNotSuccess(int callbackId) {
        synchronized (mlock) {
            deleteByCallBackId(callbackId);
        }
        EventBusManager.sendEvent(new EventBase<Integer>(20011, mDownloads.size()));
    }

    /**
     * Stops at the first item that has not failed; an empty queue counts as all failed and returns
     * true.
     */
    private boolean allDownloadFailure() {
        boolean failure = true;
        int dcount = mDownloads.size();
        for (int i = 0; i < dcount; i++) {
            if (!mDownloads.get(i).isFailed()) {
                failure = false;
                break;
            }
        }
        return failure;
    }

    /**
     * Rows that batchDownload saved (on the database thread) join the queue on the main thread and
     * start with their batch parse, as startDownloadItem does for queued rows.
     */
    @Override
    public void onBatchDownloadAdded(List<LibraryFileItem> items) {
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LibraryFileItem item : items) {
                    // Skips rows without a positive id and rows already queued, so a repeated
                    // callback adds no duplicate. Each new row goes to the head of the queue and
                    // starts at once, and a single 20011 event follows.
                    if (item.getDbId() > 0 && getLibraryItemById(item.getDbId()) == null) {
                        mDownloads.add(0, item);
                        onDownloadAdd(item);
                        startDownloadItem((int) item.getDbId());
                    }
                }
                EventBusManager.sendEvent(new EventBase<Integer>(20011, mDownloads.size()));
            }
        });
    }

    /**
     * The null check is repeated inside the class lock, so two threads that both see null create
     * only one instance.
     */
    public static FileDownloadManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (FileDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new FileDownloadManager(context);
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onConvertProgress(int id, int duration, int progress) {
        L.e("onConvertProgress", id + "," + progress + ",");
        // FFmpeg ids are matched against callback ids, so the item is found only while its
        // conversion shares the download's id.
        LibraryFileItem downloadItem = getLibraryItemByCallbackId(id);
        if (downloadItem == null) {
            return;
        }
        downloadItem.setCovertProgress(progress);
        onConvertingCallback((int) downloadItem.getDbId(), progress);
    }

    @Override
    public void onConvertFinish(int id, String destFilePath) {
        L.e("onConvertFinish", destFilePath);
        LibraryFileItem downloadItem = getLibraryItemByCallbackId(id);
        if (downloadItem == null) {
            return;
        }
        // The type is decided by format alone: mp4 gives 2 and anything else 1. destFilePath is
        // only logged, because moveToLibrary moves the item's own file.
        int type = downloadItem.getFormat().compareToIgnoreCase("mp4") != 0 ? 1 : 2;
        DataBaseManager.LibraryItem libraryItem = moveToLibrary(id, type);
        MusicPlayerList.getPlayer().updateMusicPath(downloadItem.getTempId() == -1 ? (int)downloadItem.getDbId() :
                downloadItem.getTempId(), downloadItem.getFileAbsolutePath(), DataBaseManager.MEDIA_LOCATION_MUSIC);
        EventBusManager.sendEvent(new EventBase<LibraryFileItem>(20006, downloadItem));
        //发送下载的动作
        if(SharedPreferencesUtils.getKey(mContext, "DOWNLOAD_NOTIFY").equals("DOWNLOAD_NOTIFY"))
        {
            DownloadNotification.getNotification(LinkApplication.getApplication()).notifyDownloadSuccess(downloadItem.getCoverUrl(), downloadItem.getFileName());//发送下载成功的通知
            LibraryFileItem item = new LibraryFileItem(libraryItem);
            LinkApplication.getApplication().sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_show_download_msg").putExtra("EXTRA_URL", GsonUtils.jsonToString(item)));
        }
        if (allDownloadFailure()) {
            pauseAll = true;
        }
    }

    @Override
    public void onMp3ConvertProgress(int duration, int progress) {

    }

    @Override
    public void onConverting(int callbackId, int progress) {
        // Same relay as onConvertProgress: the progress is stored on the item and passed on by
        // dbId.
        LibraryFileItem downloadItem = getLibraryItemByCallbackId(callbackId);
        if (downloadItem == null) {
            return;
        }
        downloadItem.setCovertProgress(progress);
        onConvertingCallback((int) downloadItem.getDbId(), progress);
    }

    private LibraryFileItem getLibraryItemByCallbackId(long callBackId) {
        // A linear scan for the first match; an argument of -1 matches the first item that has no
        // task.
        if (mDownloads == null || mDownloads.isEmpty()) {
            return null;
        }
        for (int i = 0; i < mDownloads.size(); i++) {
            LibraryFileItem libraryItem = mDownloads.get(i);
            if (libraryItem.getId() == callBackId) {
                return libraryItem;
            }
        }
        return null;
    }

    private LibraryFileItem getLibraryItemById(long dbId) {
        // Returns the first queued item with this database id, or null.
        for (LibraryFileItem liraryItem : mDownloads) {
            if (liraryItem.getDbId() == dbId) {
                return liraryItem;
            }
        }
        return null;
    }

    public void onMessageEvent(EventBase event) {
        switch (event.getCode()) {
            // Event 20005 adds a single download as new items, 20008 a JSON array, 20007 a batch,
            // and 20012 downloads a playlist music item again.
            case 20005:
                download((String) event.getData(), false);
                break;
            case 20008:
                batchDownload4Ins((String)event.getData());
                break;
            case 20007:
                Object data = event.getData();
                batchDownload((String)data);
                break;
            case 20012:
                if (event.getData() instanceof MusicContent.MusicItem) {//重新下载
                    MusicContent.MusicItem item = (MusicContent.MusicItem) event.getData();
                    if (item != null) {
                        downloadPlayList(item);
                    }
                }
                break;
            case 20014:
            case 20017:
                //检测是否正在下载
                Object object = event.getData();
                if (object instanceof MusicContent.MusicItem) {
                    final MusicContent.MusicItem musicItem = (MusicContent.MusicItem) object;
                    Map<Integer, MusicContent.MusicItem> cache = LinkMobileUtil.get().getParseCache();
                    Iterator<Map.Entry<Integer, MusicContent.MusicItem>> iterator = cache.entrySet().iterator();
                    boolean has = false;
                    final LibraryFileItem libraryFileItem = getLibraryItemById(musicItem.getFileId());
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, MusicContent.MusicItem> next = iterator.next();
                        if (musicItem.getFileId() == next.getValue().getFileId()) {//同一个资源正在解析
                            has = true;
                            break;
                        }
                    }
                    final boolean finalHas;
                    if (!has) {
                        finalHas = libraryFileItem != null;//如果正在下载
                    } else {
                        finalHas = true;
                    }
                    postHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Event 20017 toggles a queued item through startDownload and replies
                            // 20015, or replies 20018 when it is not queued. Event 20014 replies
                            // 20015 with the fileId when the item is being parsed or is queued and
                            // downloading, and with -1 otherwise.
                            if (event.getCode() == 20017) {
                                if (libraryFileItem != null) {
                                    startDownload(libraryFileItem.getDbId());
                                    Integer downloadId = musicItem.getFileId();
                                    EventBusManager.sendEvent(new EventBase<Integer>(20015, downloadId));
                                } else {
                                    Integer downloadId = musicItem.getFileId();
                                    EventBusManager.sendEvent(new EventBase<Integer>(20018, downloadId));
                                }
                            } else {
                                Integer downloadId = (finalHas && (libraryFileItem == null || libraryFileItem.isDownloading())) ? musicItem.getFileId() : -1;
                                EventBusManager.sendEvent(new EventBase<Integer>(20015, downloadId));
                            }
                            L.e("NOTIFY_RESPONSE_DOWNLOAD : NOTIFY_RESPONSE_PARSE", GsonUtils.jsonToString(musicItem) + ",");
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
