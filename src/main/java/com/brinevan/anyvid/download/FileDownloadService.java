/*
 * Runs as an Android bound service that keeps the list of unfinished downloads in memory, drives
 * them through the LinkMobileUtil downloader and moves finished files into the library database.
 * Requests come in as EventBus events carrying JSON parse results, batch lists or playlist items,
 * or as direct calls through LocalBinder. They become LibraryFileItem entries in mDownloads plus
 * rows in DataBaseManager. Downloader and parser callbacks find an item by its current callback id
 * and fan the change out to two listener lists keyed by database id. onCreate must run
 * initDownloadsData before listeners or events arrive, because it creates those lists.
 */
package com.brinevan.anyvid.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.decode.NPFog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the downloader, parser, batch-database and FFmpeg callback interfaces. onCreate
 * registers the first three with LinkMobileUtil and DataBaseManager, and onDestroy removes them
 * again.
 */
public class FileDownloadService extends Service implements OnDownloadListener, OnParseRemoteUrlListener,
    DataBaseManager.BatchDownloadListener,FFmpegUtils.ConvertCallback{


  public static final String DOWNLOAD_ACTION = "download_action";
  public static final String ACTION_START = "action_start";
  public static final String ACTION_PAUSE_ALL = "action_pause_all";
  public static final String ACTION_START_ALL = "action_start_all";
  public static final String ACTION_DELETE_ALL = "action_delete_all";
  public static final String ACTION_DELETE = "action_delete";
  public static final String ACTION_PARSE = "action_parse";
  
  public static final int MediaMuisc = NPFog.d(28465129);
  public static final int MediaVideo = NPFog.d(28465130);
  private static final int sFixValue = NPFog.d(31610856);

  /**
   * Returned from onBind so that a bound client can reach this same instance through getService.
   */
  private final FileDownloadService.LocalBinder mBinder =
      new FileDownloadService.LocalBinder();

  /**
   * Holds only items still in the downloading location: restored rows are appended in database
   * order, and new ones from addItem go in at index 0. Items are found by a linear scan on either
   * dbId or the callback id from getId, which is -1 when no parse or download is active.
   */
  private List<LibraryFileItem> mDownloads = new ArrayList<>();
  /**
   * Null until initDownloadsData runs, so adding or notifying listeners before onCreate has
   * finished would fail.
   */
  private List<OnFileDownloadListener> listeners;
  private List<OnDownloadDataOperateListener> onDownloadDataOperateListeners;
  /**
   * Guards the changes to mDownloads that arrive from downloader callbacks, and the add and delete
   * paths. Java monitors are reentrant, so addItem may call startDownload while holding it.
   */
  private Object mlock = new Object();
  /**
   * Starts true and is set true again whenever every remaining item has failed. Callers read it
   * through isPauseAll; pauseOrStartAll does the actual pausing.
   */
  private boolean pauseAll = true;;
  /**
   * Used to post delete and count notifications 200 ms after an item leaves mDownloads, and to run
   * the parse-status replies in onMessageEvent.
   */
  private PostHandler postHandler = new PostHandler();
  private ExecutorService executors = Executors.newFixedThreadPool(3);
  /**
   * Created in initDownloadsData and used only to make up a content length for playlist downloads.
   */
  private Random mRand;

  @Override public void onMp3ConvertProgress(int dbId, int percent) {

  }
  /**
   * Maps the converter's callback id back to the queued item, stores the percent on it and
   * forwards it to listeners under the item's dbId. Ids with no matching item are dropped.
   */
  @Override
  public void onConvertProgress(int callbackId,int current,int percent) {
    L.e("onConvertProgress",""+callbackId+","+percent+",");
    LibraryFileItem item = getLibraryItemByCallbackId(callbackId);
    if (item == null){
      return;
    }
    item.setCovertProgress(percent);
    onConvertingCallback((int) item.getDbId(),percent);
  }

  /**
   * Reads the cookies stored for the URL and asks the native parser for that URL. The returned id
   * becomes the item's callback id, so the later onParseRemoteResponse with that id reaches
   * reparseDownload for the same item.
   */
  public int parse(String url) {
    String cookies = CookiesManagerUtils.getCookiesByUrl(url,this);
    int id = LinkMobileUtil.get().parseRemoteUrl(url,cookies);
    L.e("parseUrl",""+id+",	"+url);
    return id;
  }


  /**
   * Finishes an item after conversion along the same route as the success branch of eraseItem. It
   * moves the file to the library, points the player at the new path, posts event 20006 and, when
   * notifications are enabled, shows a notification and broadcasts the library row.
   */
  @Override public void onConvertFinish(int callbackId, String filePath) {
    L.e("onConvertFinish",filePath);
    LibraryFileItem item = getLibraryItemByCallbackId(callbackId);
    if (item == null) {
      return;
    }

    // Only the format picks the library type here: "MP4" in any letter case gives 2, and any other
    // format gives 1.
    int type = 1;
    if (item.getFormat().compareToIgnoreCase("mp4") != 0) {
      type = 1;
    } else {
      type = 2;
    }
    // moveToLibrary switches the item's relative path to the library location before the player
    // path is read from the same item. A playlist download reports under its tempId, and any other
    // item under its dbId.
    DataBaseManager.LibraryItem libitem = moveToLibrary(callbackId, type);
    MusicPlayerList.getPlayer().updateMusicPath(item.getTempId()==-1 ? (int)item.getDbId():item.getTempId(),item.getFileAbsolutePath(),DataBaseManager.MEDIA_LOCATION_MUSIC);
    EventBusManager.sendEvent(new EventBase<LibraryFileItem>(20006,item));
    // Notification and broadcast happen only when the stored preference value equals the key name
    // itself. The broadcast carries the library row, serialized as JSON, in EXTRA_URL.
    if (SharedPreferencesUtils.getKey(getApplicationContext(),"DOWNLOAD_NOTIFY").equals("DOWNLOAD_NOTIFY")) {
      DownloadNotification.getNotification(getApplicationContext())
        .notifyDownloadSuccess(item.getCoverUrl(), item.getFileName());
      LibraryFileItem addItem = new LibraryFileItem(libitem);
      String gsonString = GsonUtils.jsonToString(addItem);
      Intent intent = new Intent("android.intent.action.com.brinevan.anyvid.action_show_download_msg").putExtra("EXTRA_URL", gsonString);
      sendBroadcast(intent);
    }
    // An empty download list also counts as all failed, so finishing the last item sets pauseAll.
    if (allDownloadFailure()) {
      pauseAll =true;
    }
  }

  /**
   * For these status codes the stored direct link is treated as stale. startDownload then drops
   * the callback id and parses the media source again instead of resuming, and a 500 or 200 goes
   * to the resume path instead.
   */
  public boolean canRetry(int httpCode) {
    return (httpCode == 403 || httpCode == 404 || httpCode == 410 || httpCode == 302);
  }
  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }


  /**
   * Starts one item during pauseOrStartAll. Unlike startDownload it never pauses a running item
   * and sends no onDownloadUpdate at the end. With no callback id, a stored source starts a fresh
   * native download; without a source it parses in batch mode when checked type and quality are
   * set, otherwise in single mode. With an id, a retryable code re-parses when a media source
   * exists, a stored source resumes, and a missing source drops the id and re-parses.
   */
  private void startDownloadItem(int dbId) {
    LibraryFileItem item = getLibraryItemById(dbId);
    if (item == null){
      return;
    }
    if (item.isDownloading()) {
      return;
    } else {
      if (item.getId() == -1) {
        if (!TextUtils.isEmpty(item.getSource())) {
          String path = item.getDownloadPath();
          // A restored item may have no path yet. A new file name under type dir 1 is then written
          // to the database first, so a later restart finds the same relative path.
          if (TextUtils.isEmpty(path)) {
            String fileName = LibraryFileItem.newFileName() + "." + item.getFormat();
            String relativePath = LibraryFileItem.getRelativeTypeDir(1) + fileName;
            DataBaseManager.Instance(getApplicationContext()).updateLibraryPath((int) item.getDbId(), relativePath);
            path = LibraryFileItem.getLocalSaveTypeDir(1) + fileName;
            item.setRelativePath(relativePath);
            item.resetSaveRelativePath(fileName);
          }
          int id = nativeDownload(item.getBit(), path, item.getFormat(), item.getSource(),item);
          item.resetId(id);
          L.e("download", "重新进入app之后的下载->" + item.getFileName() + "-->callBackId:" + item.getId() + ",parseId-->" + item.getParseId());
        } else {
          if (item.getId() == -1) {
            if (!TextUtils.isEmpty(item.getCheckedType()) && !TextUtils.isEmpty(item.getCheckedQuality())) {
              startParseBatchDownload(item);
            } else {
              // A true result means the item wants neither quality, so the method leaves before
              // marking the item waiting.
              if (startParseSingleDownload(item)) {
                return;
              }
            }
            L.e("download", "重新解析下载->" + item.getFileName() + "-->callBackId:" + item.getId() + ",parseId-->" + item.getParseId());
          } else {
            L.e("download", "正在解析下载->" + item.getFileName() + "-->callBackId:" + item.getId() + ",parseId-->" + item.getParseId());
          }
        }
      } else {
        // A retryable code with an empty media source starts nothing, yet the item still falls
        // through and is marked waiting.
        if (canRetry(item.getHttpCode())) {
          if (!TextUtils.isEmpty(item.getMediaSource())) {
            if (startParseSingleDownload(item)) {
              return;
            }
          }
        } else {
          if (!TextUtils.isEmpty(item.getSource())) {
            L.e("download", "继续下载->" + item.getFileName() + "-->callBackId:" + item.getId() + ",parseId-->" + item.getParseId());
            // Resumes the existing native task under its current callback id, so the partial file
            // and the id stay the same.
            LinkMobileUtil.get().goonDownload(item.getId());
          } else {
            if (item.getId() != -1) {
              item.resetId(-1);
              if (!TextUtils.isEmpty(item.getCheckedType()) && !TextUtils.isEmpty(item.getCheckedQuality())) {
                startParseBatchDownload(item);
              } else {
                if (startParseSingleDownload(item)) {
                  return;
                }
              }
              L.e("download", "重新解析下载->" + item.getFileName() + "-->callBackId:" + item.getId() + ",parseId-->" + item.getParseId());
            } else {
              L.e("download", "正在解析下载->" + item.getFileName() + "-->callBackId:" + item.getId() + ",parseId-->" + item.getParseId());
            }
          }
        }
      }
    }
    // The failure code is replaced by 200 before the item is marked waiting, so it no longer
    // carries the failing status.
    if (item.isFailed()) {
      item.setHttpCode(200);
    }
    item.setWaiting(true);
  }

  /**
   * Sends one item to the remote server for a batch-style parse, unless the item already has a
   * callback id, meaning a parse or download is active. The item's dbId travels in the param
   * field. download(result, true) later hands that back to updateBatchDownloadItem, which finds
   * the item by it.
   */
  private void startParseBatchDownload(LibraryFileItem item) {
    long botchKeyId = item.getDbId();

    int tempCallbackId = getCallbackId(botchKeyId);
    if (tempCallbackId != -1) {
      return;
    }
    String type;
    // A checked type ending in "video" maps the checked quality through the video table; any other
    // type goes through the audio table.
    if (item.getCheckedType().endsWith("video")) {
      type = LibraryFileItem.getVideoQuality(item.getCheckedQuality());
    } else {
      type = LibraryFileItem.getQuality(item.getCheckedQuality());
    }
    String params = "";
    // Joins the fields with a double quote before each key. For media source u, mapped quality Q,
    // checked type video and dbId 42 the string is u"quality*Q"type*video"param*42.
    params = String.format("%s" + "\"quality*%s" + "\"type*%s" + "\"param*%s", item.getMediaSource(), type, item.getCheckedType(), botchKeyId);
    L.e("批量解析下载", params);
    // The source is cleared so that a later start sees no source and parses again instead of
    // trying to resume.
    item.setSource("");
    String cookies = CookiesManagerUtils.getCookiesByUrl(item.getMediaSource(), this);
    int parseId = LinkMobileUtil.get().requestFromRemoteWwebServer(params, cookies);
    item.setParseId(parseId);
    // The parse id is also stored as the callback id, so a failed response to
    // onRequestFromRemoteWwebServerResponse can find this item.
    item.resetId(parseId);
    item.setBatchKeyId(botchKeyId);
    item.setWaiting(true);
    item.setDownloadState(LibraryFileItem.DownloadState.WAITING);
    item.setRealPause(false);
  }



  /**
   * Applies a progress report under the lock. A positive total size is stored on the item and in
   * the database, with the create date taken from the file's last-modified time. A positive speed
   * marks the item downloading. Listeners are told about every report, including those with zero
   * speed.
   */
  private void updateItem(int callbackId, long fileSize, long downloadedSize, long speed) {
    synchronized (mlock) {
      LibraryFileItem item = getLibraryItemByCallbackId(callbackId);
      if (item == null) {
        return;
      }
      if (fileSize > 0) {
        item.setFileSize(fileSize);
        item.setCreateDate(StringUtil.getFormatTime(new File(item.getFileAbsolutePath()).lastModified(), "yyyy.MM.dd HH.mm"));
        DataBaseManager.Instance(getApplicationContext()).updateLibraryFileSize((int) item.getDbId(), fileSize);
      }
      // A progress report for an item in a failed state means the task is running again, so the
      // code goes back to 200.
      if (item.isFailed()) {
        item.setHttpCode(200);
        item.setDownloading(true);
      }
      if (speed > 0) {
        item.setDownloading(true);
        item.setDownloadState(LibraryFileItem.DownloadState.DOWNLOADING);
      }
      item.setDownloadFileSize(downloadedSize);
      item.setDownloadSpeed(speed);
      L.e("下载速度", item.getFileName() + "\tcallbackId=\t" + item.getId() + "\t dbId=" + item.getDbId() + "\t源链接:" + item.getMediaSource() + "\t" + "speed-->" + speed + "-->" + downloadedSize + "/" + fileSize);
      onDownloadingsCallback((int) item.getDbId(), downloadedSize, fileSize, speed);
    }
  }

  /**
   * Handles the start report under the lock. The size is stored only while the item's code is 200
   * and the size is positive, and the live flag is written to the database only when it is true.
   */
  private void downloadBegin(int callbackId, long fileSize, long downloadedSize, long speed,boolean isHttpLive) {
    synchronized (mlock) {
      LibraryFileItem item = getLibraryItemByCallbackId(callbackId);
      if (item == null)
        return;
      item.setHttpLive(isHttpLive);
      if (item.getHttpCode() == 200 && fileSize > 0) {
        item.setFileSize(fileSize);
        item.setCreateDate(StringUtil.getFormatTime(new File(item.getFileAbsolutePath()).lastModified(), "yyyy.MM.dd HH.mm"));
        DataBaseManager.Instance(getApplicationContext()).updateLibraryFileSize((int) item.getDbId(), fileSize);
      }
      if (isHttpLive){
        DataBaseManager.Instance(getApplicationContext()).updateLibraryLive((int) item.getDbId(),isHttpLive);

      }
      L.e("下载速度", item.getFileName() + "\tcallbackId=\t" + item.getId() + "\t dbId=" + item.getDbId()+ "\t源链接:" + item.getMediaSource() + "\t" + "speed-->" + speed + "-->" + downloadedSize + "/" + fileSize);
      onDownloadBeginCallback((int) item.getDbId(), fileSize,isHttpLive);
    }
  }

  /**
   * Removes the item, cancels its SpeedUp tracking and then posts the new list size as event
   * 20011. The size is read after the lock is released.
   */
  private void eraseItemNotSuccess(int callbackId) {
    synchronized (mlock) {
      deleteByCallBackId(callbackId);
    }
    EventBusManager.sendEvent(new EventBase<Integer>(20011, mDownloads.size()));
  }

  /**
   * The cancel path returns true without checking that the item exists. The success path returns
   * false when no item has the callback id, so onDownloadSuccess traces only real finishes. The
   * library type comes from the format: mp4 gives 2, vtt gives 5, m3u8 follows the bit flags, and
   * anything else gives 1.
   */
  public boolean eraseItem(int callbackId, boolean success) {
    if (!success) {
      eraseItemNotSuccess(callbackId);
      return true;
    }
    LibraryFileItem item = getLibraryItemByCallbackId(callbackId);
    if (item == null) {
      return false;
    }
    if (success) {
      onDownloadSuccessCallback((int) item.getDbId());
      SpeedUp.getInstance().removeDownload(callbackId);
      L.e("完成下载", item.getFileName() + "," + item.getFormat() + "," + item.getFileAbsolutePath());
    }
    int type = 1;
    if (item.getFormat().compareToIgnoreCase("mp4") != 0) {
      type = 1;
    } else {
      type = 2;
    }
    if (item.getFormat().compareToIgnoreCase("vtt") == 0) {
      type = 5;
    }
    // For m3u8 the video flag wins: bit 3 or 2 gives type 2, bit 1 gives type 1, and bit 0 keeps
    // the 1 set for non-mp4 formats.
    if (item.getFormat().compareToIgnoreCase("m3u8") == 0) {
      if ((item.getBit() & 2) != 0) {
        type = 2;
      } else if ((item.getBit() & 1) != 0) {
        type = 1;
      }
    }
    DataBaseManager.LibraryItem libitem  = moveToLibrary(callbackId, type);
    // The player entry is keyed by tempId for playlist downloads and by dbId otherwise, matching
    // what addItem stored.
    MusicPlayerList.getPlayer().updateMusicPath(item.getTempId()==-1 ? (int)item.getDbId():item.getTempId(),item.getFileAbsolutePath(),1);

    EventBusManager.sendEvent(new EventBase<LibraryFileItem>(20006, item));
    // The same notification and broadcast rule as onConvertFinish applies: only when the stored
    // preference value equals its key.
    if (SharedPreferencesUtils.getKey(getApplicationContext(),"DOWNLOAD_NOTIFY").equals("DOWNLOAD_NOTIFY")) {
      DownloadNotification.getNotification(getApplicationContext())
        .notifyDownloadSuccess(item.getCoverUrl(), item.getFileName());
      LibraryFileItem addItem = new LibraryFileItem(libitem);
      String gsonString = GsonUtils.jsonToString(addItem);

      Intent intent = new Intent("android.intent.action.com.brinevan.anyvid.action_show_download_msg").putExtra("EXTRA_URL", gsonString);
      sendBroadcast(intent);

    }

    if (allDownloadFailure()) {
      pauseAll =true;
    }
    return true;
  }

  // true when no download is left that has not failed
  private boolean allDownloadFailure() {
    // With an empty list the loop never runs and the result is true.
    for (int i = 0; i < mDownloads.size(); i++) {
      LibraryFileItem item = mDownloads.get(i);
      if (!item.isFailed()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Marks the item with the same dbId as failed and clears its callback id, so the next start
   * parses again. Listeners get onDownloadUpdate. A reported status of 200 is stored as 38, so the
   * item never keeps the code that other paths treat as healthy.
   */
  private void showError(int httpCode, LibraryFileItem libItem) {
    L.e("showError", "" + httpCode);
    for (int i = 0; i < mDownloads.size(); i++) {
      LibraryFileItem item = mDownloads.get(i);
      if (item.getDbId() == libItem.getDbId()) {
        if (httpCode == 200) {
          item.setHttpCode(38);
        } else {
          item.setHttpCode(httpCode);
        }
        item.setWaiting(false);
        item.setDownloadState(LibraryFileItem.DownloadState.FAIL);
        item.resetId(-1);
        onDownloadUpdate(item);
        break;
      }
    }
  }

  /**
   * Removes the partial download files by base name. For a path ending in abc.mp4 with download
   * format mp4, the name passed on is abc, together with the full path.
   */
  private void deleteDownloadingFile(LibraryFileItem item) {
    if (TextUtils.isEmpty(item.getFileAbsolutePath())) {
      return;
    }
    String downloadFormat = LibraryFileItem.getFormat(item.getBit(), item.getFormat());
    String fileName = new File(item.getFileAbsolutePath()).getName();
    fileName = fileName.replace("." + downloadFormat, "");
    FileUtils.deleteByFileName(item.getFileAbsolutePath(), fileName);
  }

  // removes the finished item from the downloads and moves its file into the library
  private DataBaseManager.LibraryItem moveToLibrary(int callbackId, int type) {
    // After the loop, item holds the last element visited even when nothing matched. That is why
    // the callback id is checked again before anything is moved.
    LibraryFileItem item = null;
    synchronized (mlock) {
      Iterator<LibraryFileItem> iterator = mDownloads.iterator();
      while (iterator.hasNext()) {
        item = iterator.next();
        if (item.getId() == callbackId) {
          iterator.remove();
          final LibraryFileItem removedItem = item;
          // The delete notification is posted 200 ms later on the handler rather than sent while
          // the lock is held.
          postHandler.postDelayed(new Runnable() {
            @Override public void run() {
              onDownloadDelete((int) removedItem.getDbId());
            }
          }, 200);
          break;
        }
      }
    }
    if (item != null && item.getId() == callbackId) {
      item.getSaveRelativePath();
      // Library type 1 saves into type dir 2, and every other type into type dir 4; the relative
      // path below uses the same mapping.
      String saveDir = LibraryFileItem.getLocalSaveTypeDir(item.getLocationDir(), type == 1 ? 2 : 4);
      String downloadFormat = LibraryFileItem.getFormat(item.getBit(), item.getFormat());
      // The file is first renamed to its storage name. The relative path is then pointed at that
      // name under type dir 1, so the absolute path passed to moveFile names the renamed file.
      String fileName = FileUtils.renameFile(item.getFileAbsolutePath(), saveDir,
          LibraryFileItem.getStorageFileName(item.getBit(), saveDir, item.getFileName(), downloadFormat));
      item.setRelativePath(LibraryFileItem.getLocalTypeDir(1) + fileName);
      String relativePath = LibraryFileItem.getLocalTypeDir(type != 1 ? 4 : 2) + fileName;
      L.e("moveToLibrary", item.getFileAbsolutePath() + "," + relativePath);
      String destFilePath = LibraryFileItem.moveFile(item.getFileAbsolutePath(), saveDir);
      // The size stored in the library row is measured from the moved file, not taken from the
      // reported content length.
      long fileSize = FileUtils.getFileSize(new File(destFilePath));
      L.e("destFilePath", destFilePath + "," + fileSize);
      DataBaseManager.LibraryItem libItem = DataBaseManager.Instance(getApplicationContext())
          .updateToLibrary((int) item.getDbId(), type, fileSize, relativePath, item.getLocationDir(), true, true);
      item.setRelativePath(relativePath);
      // The type given here is the library type, so only audio (type 1) updates playlists.
      updatePlaylistMusic(type, item);
      EventBusManager.sendEvent(new EventBase<Integer>(20011, mDownloads.size()));
      return libItem;
    }
    return null;
  }

  /**
   * Only for audio (type 1): playlist rows that refer to this media source get the new file path,
   * and the player refreshes any rows that were returned. A null result from the database leads to
   * the remark update instead, and an empty list changes nothing.
   */
  private void updatePlaylistMusic(int type, LibraryFileItem item) {
    if (type == 1) {
      List<DataBaseManager.PlaylistItem> playlistItems = DataBaseManager.Instance(getApplicationContext())
          .updatePlaylistByMediaSource((int) item.getDbId(), item.getFileAbsolutePath(),
              LibraryFileItem.getMediaSource(item.getMediaSource(), true));
      if (playlistItems != null) {
        if (playlistItems.size() > 0) {
          MusicPlayerList.getPlayer().updateMusicByMediaUrl(playlistItems);
        }
      } else {
        DataBaseManager.Instance(getApplicationContext())
            .updateRemarkPlaylistItem((int) item.getDbId(), LibraryFileItem.getMediaSource(item.getMediaSource(), true));
      }
    }
  }

  /**
   * Handles a single parse started by startParseSingleDownload. The JSON "data" object becomes
   * OriginParseData. A video quality in state 1 selects that video URL and appends the first audio
   * track when the video has none. An audio quality in state 0 selects that audio URL. A missing
   * "data" object, a quality not found in the answer or any exception marks the item failed
   * through showError. When both states are -1 the method returns without changes.
   */
  public void reparseDownload(int callbackId, String result, int httpCode) {
    LibraryFileItem item = getLibraryItemByCallbackId(callbackId);
    if (item == null) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(result);
      JSONObject subjsonObject = jsonObject.optJSONObject("data");
      if (subjsonObject == null) {
        showError(httpCode, item);
        return;
      }
      String jsonData = subjsonObject.toString();
      Object object = GsonUtils.jsonToObject(jsonData, OriginParseData.class);
      if (object instanceof OriginParseData) {
        OriginParseData data = (OriginParseData) object;
        if (item.getState(item.getVideoQuality()) == -1 && item.getState(item.getQuality()) == -1) {
          return;
        }
        String urlSource = "";
        if (item.getState(item.getVideoQuality()) == 1) {
          OriginParseData.VideosBean videoQuality = data.getVideoQuality(item.getVideoQuality());
          if (videoQuality == null) {
            showError(httpCode, item);
            return;
          }
          urlSource = videoQuality.getUrl();
          // The audio part follows a ";" and carries its quality after the "&xmlink_quality="
          // marker, giving V;A&xmlink_quality=Q. nativeDownload later strips the marker and saves
          // to two paths.
          if (!videoQuality.isAudio_exist() && data.getAudios().size() > 0) {
            urlSource += ";";
            OriginParseData.AudiosBean audiosBean = data.getAudios().get(0);
            urlSource += audiosBean.getUrl() + "&xmlink_quality=" + audiosBean.getFormatNote();
          }
        } else if (item.getState(item.getQuality()) == 0) {
          OriginParseData.AudiosBean quality = data.getQuality(LibraryFileItem.getQuality(item.getQuality()));
          if (quality == null) {
            showError(httpCode, item);
            return;
          }
          urlSource = quality.getUrl();
        }
        String downloadFormat = LibraryFileItem.getFormat(item.getBit(), item.getFormat());
        String newFileName = LibraryFileItem.newFileName() + "." + downloadFormat;
        // The new download saves into the temp type dir of the item's location. The item, the
        // database row (set back to the downloading location) and the player path are all switched
        // to the new file name.
        int id = nativeDownload(item.getBit(), LibraryFileItem.getLocalSaveTypeDir(item.getLocationDir(),1) + newFileName, item.getFormat(), urlSource,item);
        item.reset(item.getFormat(), urlSource, id, 0, newFileName, 1,item.getLocationDir());
        DataBaseManager.Instance(getApplicationContext()).updateToLibrary(item.getLocationDir(),(int) item.getDbId(), DataBaseManager.MEDIA_LOCATION_DOWNLAODING, 0, item.getmRelativePath(), urlSource);
        String medisaPath = TextUtils.isEmpty(item.getLocationDir())?LibraryFileItem.getLocalSaveDir(): item.getLocationDir();
        medisaPath += item.getmRelativePath();
        MusicPlayerList.getPlayer().updateMusicPath((int)item.getDbId(),medisaPath,DataBaseManager.MEDIA_LOCATION_DOWNLAODING);

        item.resetRelativePath();
      } else {
        showError(httpCode, item);
      }
    } catch (Exception e) {
      e.printStackTrace();
      showError(httpCode, item);
    }
  }

  /**
   * Fills in a batch item once the server's download answer arrives. The dbId text comes from the
   * "param" field; text that is not a number, or a number with no queued item, gives false. An
   * item the user paused is reset with callback id -1 and not started, so a later start uses the
   * stored source. Otherwise a native download begins at once. The database row, the qualities,
   * the bit flags and the metadata are updated, listeners are told, and a trace event is sent.
   */
  private boolean updateBatchDownloadItem(String dbId, int mediaType, String audioFormat, String urlSource, long contentLength, String audioQuality, String videoQuality, String meatdata) {
    long botchKeyId = -1;

    LibraryFileItem item = null;
    try {
      botchKeyId = Long.parseLong(dbId);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    item = getLibraryItemById(botchKeyId);
    if (item == null) {
      return false;
    }
    String downloadFormat = LibraryFileItem.getFormat(mediaType, audioFormat);
    String fileName = LibraryFileItem.newFileName() + "." + downloadFormat;
    if (!item.isRealPause()) {
      int id = nativeDownload(mediaType, item.getLocationDir() + LibraryFileItem.getRelativeTypeDir(1) + fileName, audioFormat, urlSource,item);
      item.reset(audioFormat, urlSource, id, contentLength, fileName, 1);
    } else {
      item.reset(audioFormat, urlSource, -1, contentLength, fileName, 1);
    }
    DataBaseManager.Instance(getApplicationContext()).updateToLibrary((int) botchKeyId, item.getFileSize(), item.getSource(),
        item.getFormat(), item.getmRelativePath(), videoQuality,mediaType,meatdata);
    item.resetRelativePath();
    L.e("resetRelativePath",""+item.getFileName()+","+audioFormat+","+urlSource+"	"+item.getMediaSource()+","+item.getmRelativePath());
    item.setDbId((int) botchKeyId);
    item.setWaiting(true);
    if (item.getDownloadState()!= LibraryFileItem.DownloadState.PAUSE){
      item.setDownloadState(LibraryFileItem.DownloadState.DOWNLOADING);
    }
    item.setSource(urlSource);
    if (!TextUtils.isEmpty(videoQuality)) {
      item.setVideoQuality(videoQuality);
    }
    if (!TextUtils.isEmpty(audioQuality)) {
      item.setQuality(audioQuality);
    }
    item.setBit(mediaType);
    item.setMeta(meatdata);
    onDownloadUpdate(item);
    EventBusManager.sendEvent(new EventBase<Integer>(20011, mDownloads.size()));
    TreeMap<String, String> traceParams = new TreeMap<>();
    traceParams.put("download", StringUtil.getFilterString(item.getFileName()));
    DataTrace.dataTrace(getApplicationContext(), "download_item_key", traceParams);
    return true;
  }

  /**
   * Creates both listener lists and loads every library row whose location is the downloading one.
   * Each loaded item gets callback id -1, so starting it later goes through the branches that
   * start or parse it afresh.
   */
  public void initDownloadsData() {
    // A fixed seed makes java.util.Random give the same sequence of sizes after each service
    // start.
    mRand = new Random(5242880L);
    listeners = new ArrayList<>();
    onDownloadDataOperateListeners = new ArrayList<>();
    ArrayList<DataBaseManager.LibraryItem> list = DataBaseManager.Instance(getApplicationContext()).getAllLibraryItems(DataBaseManager.MEDIA_LOCATION_PLAYLIST, false);
    for (int i = 0; i < list.size(); i++) {
      DataBaseManager.LibraryItem item = list.get(i);
      if (item.mLocation == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
        mDownloads.add(new LibraryFileItem(item, -1));
      }
    }
  }

  /**
   * Maps format and bit flags to the downloader's stream type st and one quality number. mp4 gives
   * 2, vtt gives 0 and other formats give 1. For m3u8, bit 2 gives 6 and bit 1 alone gives 5; for
   * mpd they give 10 and 9. For an mp3 with no stored quality, st is 1 and 128 is passed. For m3u8
   * with bit 1 and no quality, st is 5 and 128 is passed in the video slot. The returned id is
   * registered with SpeedUp.
   */
  public int nativeDownload(int mediaType, String savePath, String audioFormat, String urlSource,LibraryFileItem item) {
    String localPath = savePath;
    // two sources separated by ';' get two save paths, the second one ending in .mp3
    if (urlSource.indexOf(";") != -1) {
      localPath = savePath + ";" + savePath + ".mp3";
    }
    // Everything from the marker onward is cut off, so V;A&xmlink_quality=Q becomes V;A. The
    // marker only exists to keep the quality inside the stored source string.
    if (urlSource.indexOf("&xmlink_quality=") != -1) {
      urlSource = urlSource.substring(0, urlSource.indexOf("&xmlink_quality="));
    }
    int st = 1;
    if (audioFormat.compareToIgnoreCase("mp4") != 0) {
      st = 1;
    } else {
      st = 2;
    }
    if (audioFormat.compareToIgnoreCase("vtt") == 0) {
      st = 0;
    }
    int videoQuality = 0;
    int audioQuality = 128;
    if (audioFormat.compareToIgnoreCase("m3u8") == 0) {
      if ((mediaType & 2) != 0) {
        st = 6;
        if (!TextUtils.isEmpty(item.getVideoQuality())){
          videoQuality = LibraryFileItem.getVideoQualityInt(item.getVideoQuality());
        }
      } else if ((mediaType & 1) != 0) {
        st = 5;
        videoQuality = TextUtils.isEmpty(item.getQuality()) ? 128 : LibraryFileItem.getQualityInt(item.getQuality());
      }
    }
    if (audioFormat.compareToIgnoreCase("mpd") == 0) {
      if ((mediaType & 2) != 0) {
        st = 10;
        if (!TextUtils.isEmpty(item.getVideoQuality())){
          videoQuality = LibraryFileItem.getVideoQualityInt(item.getVideoQuality());
        }
      } else if ((mediaType & 1) != 0) {
        st = 9;
        videoQuality = TextUtils.isEmpty(item.getQuality()) ? 128 : LibraryFileItem.getQualityInt(item.getQuality());
      }
    }
    // Plain audio and mp4 take their quality from the item here; m3u8 and mpd have already set
    // theirs above.
    if (st == 1){
      if (!TextUtils.isEmpty(item.getQuality())){

        audioQuality = LibraryFileItem.getQualityInt(item.getQuality());
      }
    }else if (st == 2){
      if (!TextUtils.isEmpty(item.getVideoQuality())){
        videoQuality = LibraryFileItem.getVideoQualityInt(item.getVideoQuality());
      }
    }
    // This overload passes an empty backup source; only the string-quality overload below can pass
    // one.
    int id = LinkMobileUtil.get().downloadFile(urlSource, localPath, "",true, st,st ==1 ? audioQuality:videoQuality);
    SpeedUp.getInstance().addDownload(id);
    return id;
  }

  /**
   * Does the same mapping as the overload above, but takes the qualities as strings instead of
   * reading them from an item. A non-empty download value is passed to the downloader as a backup
   * source. addItem uses it before any item exists.
   */
  public int nativeDownload(int mediaType, String savePath, String audioFormat, String urlSource,String audioQuality,String videQuality,String download) {
    String localPath = savePath;
    if (urlSource.indexOf(";") != -1) {
      localPath = savePath + ";" + savePath + ".mp3";
    }
    if (urlSource.indexOf("&xmlink_quality=") != -1) {
      urlSource = urlSource.substring(0, urlSource.indexOf("&xmlink_quality="));
    }
    int st = 1;
    if (audioFormat.compareToIgnoreCase("mp4") != 0) {
      st = 1;
    } else {
      st = 2;
    }
    if (audioFormat.compareToIgnoreCase("vtt") == 0) {
      st = 0;
    }
    int videoQuality = 0;
    int audioQ = 128;
    if (audioFormat.compareToIgnoreCase("m3u8") == 0) {
      if ((mediaType & 2) != 0) {
        st = 6;
        if (!TextUtils.isEmpty(videQuality)){
          videoQuality = LibraryFileItem.getVideoQualityInt(videQuality);
        }
      } else if ((mediaType & 1) != 0) {
        st = 5;
        videoQuality = TextUtils.isEmpty(audioQuality) ? 128 : LibraryFileItem.getQualityInt(audioQuality);
      }
    }
    if (audioFormat.compareToIgnoreCase("mpd") == 0) {
      if ((mediaType & 2) != 0) {
        st = 10;
        if (!TextUtils.isEmpty(videQuality)){
          videoQuality = LibraryFileItem.getVideoQualityInt(videQuality);
        }
      } else if ((mediaType & 1) != 0) {
        st = 9;
        videoQuality = TextUtils.isEmpty(audioQuality) ? 128 : LibraryFileItem.getQualityInt(audioQuality);
      }
    }
    if (st == 1){
      if (!TextUtils.isEmpty(audioQuality)){
        audioQ = LibraryFileItem.getQualityInt(audioQuality);
      }
    }else if (st == 2){
      if (!TextUtils.isEmpty(videQuality)){
        videoQuality = LibraryFileItem.getVideoQualityInt(videQuality);
      }
    }
    String backupSource ="";
    if (!TextUtils.isEmpty(download)){
      backupSource = download;
    }
    int id = LinkMobileUtil.get().downloadFile(urlSource, localPath,backupSource, true, st,st ==1 ? audioQ:videoQuality);
    SpeedUp.getInstance().addDownload(id);
    return id;
  }

  /**
   * Removing a listener that is not registered does nothing.
   */
  public void removeDownloadListener(OnFileDownloadListener listener) {
    if (!listeners.contains(listener)) {
      return;
    }
    listeners.remove(listener);
  }

  /**
   * Adding the same listener twice keeps one entry, and removing one that is not registered does
   * nothing.
   */
  public void addDownloadOperateListener(OnDownloadDataOperateListener listener) {
    if (onDownloadDataOperateListeners.contains(listener)) {
      return;
    }
    onDownloadDataOperateListeners.add(listener);
  }

  public void removeDownloadOperateListener(OnDownloadDataOperateListener listener) {
    if (!onDownloadDataOperateListeners.contains(listener)) {
      return;
    }
    onDownloadDataOperateListeners.remove(listener);
  }

  private void onBatchDownload(List<LibraryFileItem> items) {
    for (OnDownloadDataOperateListener listener : onDownloadDataOperateListeners) {
      listener.onBatchDownload(items);
    }
  }

  /**
   * These helpers call each registered listener in list order, on the thread that reported the
   * change. OnFileDownloadListener instances get progress and state by dbId;
   * OnDownloadDataOperateListener instances get whole items and deletions.
   */
  private void onConvertingCallback(int dbId,int percent) {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onConverting(dbId,percent);
    }
  }

  private void onDownloadingsCallback(int dbId , long downloadedSize, long fileSize, long speed) {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onDownloading(dbId,downloadedSize, fileSize, speed);
    }
  }

  private void onDownloadSuccessCallback(int dbId) {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onDownloadSuccess(dbId);
    }
  }

  private void onWatingCallback(int dbId) {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onWating(dbId);
    }
  }

  private void onPauseCallback(int dbId) {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onPause(dbId);
    }
  }

  private void onDownloadFailedCallback(int dbId,int httpcode) {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onDownloadFailed(dbId,httpcode);
    }
  }

  private void onGoonCallback(int dbId) {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onGoon(dbId);
    }
  }

  private void onDownloadHttpFailedCallback(int dbId,int httpCode) {
    for (OnFileDownloadListener listener : listeners) {
      listener.onDownloadHttpFailed(dbId,httpCode);
    }
  }

  private void onDownloadBeginCallback(int dbId, long fileSize,boolean isHttpLive) {
    for (OnFileDownloadListener listener : listeners) {
      listener.onDownloadBegin(dbId, fileSize,isHttpLive);
    }
  }

  private void onDownloadCancelCallback(int dbId) {
    for (OnFileDownloadListener listener : listeners) {
      listener.onDownloadCancel(dbId);
    }
  }

  private void onDownloadUpdate(LibraryFileItem item) {
    for (OnDownloadDataOperateListener listener : onDownloadDataOperateListeners) {
      listener.onDownloadUpdate(item);
    }
  }

  private void onDownloadDelete(int dbId) {
    for (OnDownloadDataOperateListener listener : onDownloadDataOperateListeners) {
      listener.onDownloadDelete(dbId);
    }
  }

  private void onDownloadAdd(LibraryFileItem item) {

  }

  /**
   * A listener that is already registered is not added again, so it is never called twice for one
   * event.
   */
  public void addDownloadListener(OnFileDownloadListener listener) {
    if (listeners.contains(listener)) {
      return;
    }
    listeners.add(listener);
  }

  /**
   * Returns the live list itself, so callers see later changes and iterate it without holding
   * mlock.
   */
  public List<LibraryFileItem> getDownloads() {
    return mDownloads;
  }

  public boolean isPauseAll() {
    return pauseAll;
  }

  /**
   * Only stores the flag; nothing is paused or started here.
   */
  public void pauseAll(boolean pauseAll) {
    this.pauseAll = pauseAll;
  }

  /**
   * Skips items outside the downloading location and items that are converting. Starting calls
   * startDownloadItem and clears the user-pause flag. Pausing pauses tasks that have a source and
   * are not live, and marks them paused by the user. A live item with a source is left running. An
   * item still parsing (no source, id set) has its task cancelled and loses its source, but keeps
   * its id.
   */
  public void pauseOrStartAll(boolean isUserPause) {
    for (int i = 0; i < mDownloads.size(); i++) {
      LibraryFileItem item = mDownloads.get(i);
      if (item.getMedialocation()!=DataBaseManager.MEDIA_LOCATION_DOWNLAODING){
        continue;
      }
      if (item.isConverting()){
        continue;
      }
      if (!isUserPause) {
        startDownloadItem((int) item.getDbId());
        item.setRealPause(false);
      } else {
        if (!TextUtils.isEmpty(item.getSource())) {
          if (!item.isHttpLive()) {
            L.e("暂停下载", item.getFileName() + ",id-->" + item.getId() + ",dbId-->" + item.getDbId());
            LinkMobileUtil.get().pauseDownload(item.getId());
            item.setRealPause(true);
            item.setDownloadState(LibraryFileItem.DownloadState.PAUSE);
            item.setIsDownloading(false);
          }
        } else {
          if (item.getId() != -1) {
            LinkMobileUtil.get().cancelDownoad(item.getId());
            item.setSource("");
            item.setIsDownloading(false);
            item.setWaiting(false);
            onPauseCallback((int) item.getDbId());
          }
        }
      }
    }
  }

  /**
   * Returns -1 both when no item has this dbId and when the item has no active task.
   */
  private int getCallbackId(long dbkeyId) {
    for (int i = 0; i < mDownloads.size(); i++) {
      LibraryFileItem item = mDownloads.get(i);
      if (item.getDbId() == dbkeyId) {
        return item.getId();
      }
    }
    return -1;
  }

  /**
   * A -1 argument would match the first item with no active task, which is why
   * onRequestFromRemoteWwebServerResponse checks for -1 before calling this.
   */
  private LibraryFileItem getLibraryItemByCallbackId(long callbackId) {
    if (mDownloads == null||mDownloads.isEmpty()) {
      return null;
    }
    for (int i = 0; i < mDownloads.size(); i++) {
      LibraryFileItem item = mDownloads.get(i);
      if (item.getId() == callbackId) {
        return item;
      }
    }
    return null;
  }

  private LibraryFileItem getLibraryItemById(long dbId) {
    for (LibraryFileItem item : mDownloads) {
      if (item.getDbId() == dbId) {
        return item;
      }
    }
    return null;
  }

  /**
   * Toggles one item. A running item that is not converting is paused, or stopped when live. A
   * live item stays flagged downloading and its conversion progress goes back to 0. An idle item
   * follows the same start tree as startDownloadItem, with two differences. A retryable code
   * always drops the id and re-parses, and a resume also sets the downloading flag. Listeners get
   * onDownloadUpdate unless a single parse found nothing to fetch.
   */
  public void startDownload(long dbId) {
    LibraryFileItem item = getLibraryItemById(dbId);
    if (item == null) {
      return;
    }
    if (item.isDownloading()) {
      if (!item.isConverting()) {
        item.setIsDownloading(false);
        if (!item.isHttpLive()){
          L.e("pauseDownload",item.getFileName() + item.getId() + ",parseId-->" + item.getParseId());
          LinkMobileUtil.get().pauseDownload(item.getId());
          item.setRealPause(true);
        }else {
          L.e("stopDownload",item.getFileName() + item.getId() + ",parseId-->" + item.getParseId());
          LinkMobileUtil.get().stopDownload(item.getId());
          item.setDownloading(true);
          item.setCovertProgress(0);
        }

      }
    } else {
      if (item.getId() == -1) {
        if (!TextUtils.isEmpty(item.getSource())) {
          String path = item.getDownloadPath();
          if (TextUtils.isEmpty(path)) {
            String downloadFormat = LibraryFileItem.getFormat(item.getBit(), item.getFormat());
            String fileName = LibraryFileItem.newFileName() + "." + downloadFormat;
            String relativePath = LibraryFileItem.getRelativeTypeDir(1) + fileName;
            DataBaseManager.Instance(getApplicationContext()).updateLibraryPath((int) item.getDbId(), relativePath);
            path = LibraryFileItem.getLocalSaveTypeDir(1) + fileName;
            item.setRelativePath(relativePath);
            item.resetSaveRelativePath(fileName);
          }
          int id = nativeDownload(item.getBit(), path, item.getFormat(), item.getSource(),item);
          // Unlike startDownloadItem, this branch marks the item waiting right away, before the
          // new callback id is stored.
          item.setWaiting(true);
          item.resetId(id);
          L.e("download", "重新进入app之后的下载->-->callBackId:" + id + ",parseId-->" + item.getParseId());
        } else {
          if (item.getId() == -1) {
            if (!TextUtils.isEmpty(item.getCheckedType()) && !TextUtils.isEmpty(item.getCheckedQuality())) {
              startParseBatchDownload(item);
            } else {
              if (startParseSingleDownload(item))
                return;
            }
            L.e("download", "重新解析下载->" + item.getFileName() + "-->callBackId:" + item.getId() + ",parseId-->" + item.getParseId());
          } else {
            L.e("download", "正在解析下载->" + item.getFileName() + "-->callBackId:" + item.getId() + ",parseId-->" + item.getParseId());
          }
        }
      }else {
        if (canRetry(item.getHttpCode())) {
          item.resetId(-1);
          if (!TextUtils.isEmpty(item.getCheckedType()) && !TextUtils.isEmpty(item.getCheckedQuality())) {
            startParseBatchDownload(item);
          } else {
            if (startParseSingleDownload(item))
              return;
          }
        } else {
          if (!TextUtils.isEmpty(item.getSource())) {
            L.e("download", "继续下载->" + item.getFileName() + "-->callBackId:" + item.getId() + ",parseId-->" + item.getParseId());
            item.setIsDownloading(true);
            LinkMobileUtil.get().goonDownload(item.getId());
          } else {
            if (item.getId() != -1) {
              item.resetId(-1);
              if (!TextUtils.isEmpty(item.getCheckedType()) && !TextUtils.isEmpty(item.getCheckedQuality())) {
                startParseBatchDownload(item);
              } else {
                if (startParseSingleDownload(item))
                  return;
              }
              L.e("download", "重新解析下载->" + item.getFileName() + "-->callBackId:" + item.getId() + ",parseId-->" + item.getParseId());
            }
          }
        }
      }
      // Any start clears the user-pause flag, so updateBatchDownloadItem will start the native
      // download when a parse answer arrives.
      item.setRealPause(false);
    }
    if (item.isFailed()) {
      item.setHttpCode(200);
        item.setWaiting(true);
    }
    onDownloadUpdate(item);
  }

  // returns true when the item has no wanted quality left, so nothing is parsed
  private boolean startParseSingleDownload(LibraryFileItem item) {
    // getState returns -1 for a quality that is not wanted; reparseDownload makes the same check
    // on the answer.
    if (item.getState(item.getQuality()) == -1 && item.getState(item.getVideoQuality()) == -1) {
      return true;
    }
    item.setSource("");
    // The parse id becomes the callback id, so the response reaches reparseDownload for this item
    // through onParseRemoteResponse.
    item.resetId(parse(item.getMediaSource()));
    L.e("download", "403/404重新解析下载->" + item.getFileName() + "-->callBackId:" + item.getId() + ",parseId-->" + item.getParseId());
    onDownloadUpdate(item);
    return false;
  }

  /**
   * Queues one download under the lock. A dbId already in the list shows a toast and toggles that
   * item through startDownload. Without a dbId, and when not pro, an existing library row with the
   * same source and quality is looked up: if its file exists only a toast appears, otherwise its
   * row id is reused. The native download starts at once, and the item gets a new or updated row.
   * It goes to the front of the list, and a count event follows.
   */
  public void addItem(String title,int bit,String audioFormat,String urlSource,long contentLength,String mediaSource,String duration,String coverUrl,boolean isPlayListDownload,int botchKeyId,int dbId, String audioQuality, String videoQuality,String locationDir,String downloadSource,String metaData){
    synchronized (mlock) {
        if (dbId != -1) {
          int length = mDownloads.size();
          for (int i = 0; i < length; i++) {
            LibraryFileItem item = mDownloads.get(i);
            if (item.getDbId() == dbId) {
              CustomToast.showToast(getApplicationContext(), getApplicationContext().getResources().getString(NPFog.d(2124634064)), 2131231265);
              startDownload(item.getDbId());
              return;
            }
          }
        } else {
          if (!LinkApplication.getApplication().isPro()) {
            // Audio (bit 1) matches on the audio quality with type 1; any other bit value matches
            // on the video quality with type 2.
            DataBaseManager.LibraryItem tempitem = DataBaseManager.Instance(this.getApplicationContext()).getLibraryItemBySourceUrlAndQuality(mediaSource, bit == 1 ? audioQuality : videoQuality, bit, bit == 1 ? 1 : 2);
            if (tempitem != null) {
              boolean hasFile = FileUtils.fileExists(tempitem.mRelativePath);
              if (hasFile) {
                CustomToast.showToast(getApplicationContext(), getApplicationContext().getResources().getString(NPFog.d(2124633698)), 2131231265, 3000);
                return;
              }
              dbId = tempitem.mFileId;
            }
          }
        }
      L.e("link",urlSource);
      String downloadFormat = LibraryFileItem.getFormat(bit, audioFormat);
      String fileName = LibraryFileItem.newFileName() + "." + downloadFormat;
      int id = nativeDownload(bit, LibraryFileItem.getLocalSaveTypeDir(locationDir,1) + fileName, audioFormat, urlSource,audioQuality,videoQuality,downloadSource);
      LibraryFileItem item = new LibraryFileItem(title, audioFormat, urlSource, id, contentLength, fileName, 1,locationDir);
      item.setLocationDir(TextUtils.isEmpty(locationDir)?LibraryFileItem.getLocalSaveDir():locationDir);
      item.setCoverUrl(coverUrl);
      if (dbId == -1) {
        // New rows get the current time as both date fields, formatted yyyy.MM.dd HH:mm.
        dbId = DataBaseManager.Instance(getApplicationContext()).addToLibrary(item.getFileName(), contentLength, item.getSource(), item.getFormat(), 0, item.getmRelativePath(), StringUtil
          .getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"), StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"), mediaSource,coverUrl,duration,"","","",audioQuality,videoQuality,locationDir,bit,metaData);

      } else {
        L.e("playlistDownload",item.getmRelativePath()+","+audioFormat+","+urlSource);
        // A reused or playlist row keeps its id; it gets the new relative path and metadata, and
        // the player is pointed at the new file.
        DataBaseManager.Instance(getApplicationContext()).updateToLibrary(dbId,0,0,item.getmRelativePath(),metaData);
        String audioPath = item.getLocationDir()+item.getmRelativePath();
        MusicPlayerList.getPlayer().updateMusicPath(dbId,audioPath,0);
      }
      item.resetRelativePath();
      item.setDbId(dbId);
      item.setWaiting(true);
      if (item.getDownloadState()!= LibraryFileItem.DownloadState.PAUSE){
        item.setDownloadState(LibraryFileItem.DownloadState.WAITING);
      }
      if (isPlayListDownload) {
        item.setTempId(botchKeyId);
      }
      item.setPlayListDownload(isPlayListDownload);
      if (!TextUtils.isEmpty(videoQuality)) {
        item.setVideoQuality(videoQuality);
      }
      if (!TextUtils.isEmpty(audioQuality)) {
        item.setQuality(audioQuality);
      }
      item.setMediaSource(mediaSource);
      item.setBit(bit);
      item.setMeta(metaData);
      // Inserting at index 0 keeps the newest download first in the list that getDownloads
      // returns.
      mDownloads.add(0, item);
      onDownloadAdd(item);
      EventBusManager.sendEvent(new EventBase<Integer>(20011, mDownloads.size()));
      if (isPlayListDownload) {
        // The item was just added, so this lookup finds it and event 20015 carries the dbId.
        EventBusManager.sendEvent(new EventBase<Integer>(20015 ,(getLibraryItemById(dbId)==null ? false:true) ? dbId:-1));
      }
    }
    // The trace runs after the lock is released, and it also runs after the early returns inside
    // the lock are skipped.
    TreeMap<String,String> traceParams = new TreeMap<>();
    traceParams.put("download",StringUtil.getFilterString(title));
    DataTrace.dataTrace(getApplicationContext(),"download_item_key",traceParams);

  }
  
  /**
   * Downloads a playlist track as audio (bit 1). The playlist file id is passed as both tempId and
   * dbId, so addItem takes its existing-row path. The content length is the sum of two
   * nextInt(5,242,880) draws, so it falls between 0 and 10,485,758. Items whose source URL is
   * empty are skipped.
   */
  public void downloadPlayList(MusicContent.MusicItem playListItem) {
    L.e("download", GsonUtils.jsonToString(playListItem));
    String audioFormat = playListItem.getFormat();
    String title = playListItem.getTitle();
    String duration = playListItem.getDuration();
    String coverUrl = playListItem.getCover();
    String videoUrl = playListItem.getMediaUrl();
    String urlSource = playListItem.getSourceUrl();
    int mediaType = 1;
    long  contentLength = mRand.nextInt((5 * 1024 * 1024)) + mRand.nextInt((5 * 1024 * 1024));
    if (!urlSource.isEmpty()) {
      addItem(title,mediaType,audioFormat,urlSource,contentLength,videoUrl, duration,  coverUrl, true, playListItem.getFileId(),playListItem.getFileId(),"","","","",playListItem.getMeta());
    }
  }

  /**
   * Turns a JSON object with a "url" array into waiting batch items and hands them all to
   * DataBaseManager.addBatchDownload. The items are not added to mDownloads here. A JSONException
   * from any entry, such as a missing checkedTitle, stops the loop before the database call, so
   * nothing from that batch is stored.
   */
  public void batchDownload(String result) {
    try {
      L.e("batchDownload", "batchDownload");
      JSONObject object = new JSONObject(result);
      JSONArray list = object.getJSONArray("url");
      int length = list.length();
      List<LibraryFileItem> downloads = new ArrayList<>();
      for (int i = 0; i < length; i++) {
        JSONObject jsonObject = list.getJSONObject(i);
        String Title = jsonObject.getString("checkedTitle");
        // Titles are escaped for SQLite before they reach the database through the item.
        Title = StringUtil.sqliteEscape(Title);
        String duration = null;
        if (jsonObject.has("checkedDuration")) {
          duration = jsonObject.getString("checkedDuration");
        }
        String coverUrl = null;
        if (jsonObject.has("checkedThumbnail")) {
          coverUrl = jsonObject.getString("checkedThumbnail");
        }
        String mediaSource = null;
        if (jsonObject.has("checkedUrl")) {
          mediaSource = jsonObject.getString("checkedUrl");
        }
        String audioQuality = null;
        if (jsonObject.has("checkedQuality")) {
          audioQuality = jsonObject.getString("checkedQuality");
        }
        String checkedType = null;
        if (jsonObject.has("checkedType")) {
          checkedType = jsonObject.getString("checkedType");
        }
        String checkedQuality = null;
        // checkedQuality fills both the audio quality and the checked quality. A batch item with
        // only a type and no quality later takes the single-parse path in startDownload.
        if (jsonObject.has("checkedQuality")) {
          checkedQuality = jsonObject.getString("checkedQuality");
        }
        String locationDir = jsonObject.optString("checkedLocation");
        LibraryFileItem item = new LibraryFileItem(Title);
        item.setDuration(duration);
        item.setMediaSource(mediaSource);
        item.setCoverUrl(coverUrl);
        item.setQuality(audioQuality);
        item.setCheckedQuality(checkedQuality);
        item.setCheckedType(checkedType);
        item.setWaiting(true);
        item.setDownloadState(LibraryFileItem.DownloadState.WAITING);
        // An empty location falls back to the default save dir, and its temp dir is created before
        // any download writes into it.
        if (TextUtils.isEmpty(locationDir)) {
          locationDir = LibraryFileItem.getLocalSaveDir();
        }
        item.setLocationDir(locationDir);
        LibraryFileItem.createTempSaveDir(locationDir);
        downloads.add(item);
      }
      DataBaseManager.Instance(getApplicationContext()).addBatchDownload(downloads);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override public void onBatchDownloadAdded(List<LibraryFileItem> downloads) {
  }


  /**
   * Builds a download from one parse answer. ext, name and downloadInfo are required, and a
   * missing one ends in the JSONException handler. Bit 2 reads the video link and quality, and bit
   * 1 appends the audio link. A standby video becomes the backup source, joined to its original
   * audio URL by ";" when it has no audio track. An empty source makes the method return with
   * nothing queued.
   */
  public void download(String result,boolean isBatchDownload) {
    try {
      L.e("startDownload", result);
      JSONObject object = new JSONObject(result);
      String audioFormat = object.getString("ext");
      String title = object.getString("name");
      title = StringUtil.sqliteEscape(title);
      long contentLength = object.optLong("totalSize");
      String duration="";
      if (object.has("duration")){
        duration = object.getString("duration");
      }
      String coverUrl="";
      if (object.has("thumbnail")){
        coverUrl = object.getString("thumbnail");
      }
      String mediaSource="";
      if (object.has("sourceUrl")){
        mediaSource = object.getString("sourceUrl");
      }
      String subtitles = "";
      if (object.has("subtitles")) {
        subtitles = object.getString("subtitles");
      }
      String param = "";
      if (object.has("param")){
        param = object.getString("param");
      }
      String downloadSource = "";
      String locationDir = object.optString("downloadLocation");
      LibraryFileItem.createTempSaveDir(locationDir);
      L.e("downloadLocation",locationDir);
      JSONObject jb = object.getJSONObject("downloadInfo");
      int mediaType = 0;
      String urlSource = "";
      String audioQuality = "";
      String videoQuality = "";
      String metaData = "";
      if (jb != null) {
        if (jb.has("meta")){
          metaData = jb.getString("meta");
        }
        mediaType = jb.getInt("bit");
        if ((mediaType & 2) != 0) {
          JSONObject videoObject = jb.getJSONObject("video");
          if (videoObject != null) {
            String videoUrl = videoObject.getString("link");
            urlSource = videoUrl;
            videoQuality = videoObject.getString("quality");
            if (videoObject.has("standby")){
              String standbyvideo = videoObject.getString("standby");
              OriginDownloadData.DataBean.VideosBean videosBean = (OriginDownloadData.DataBean.VideosBean)GsonUtils
                .jsonToObject(standbyvideo,OriginDownloadData.DataBean.VideosBean.class);
              if (!videosBean.isAudio_exist()){
                downloadSource = videosBean.getUrl() + ";" + videosBean.getOrgin_audio_url();
              }else {
                downloadSource = videosBean.getUrl();
              }

            }
          }
        }
        if ((mediaType & 1) != 0) {
          JSONObject audioObject = jb.getJSONObject("audio");
          if (audioObject != null) {
            String audioUrl = audioObject.getString("link");
            if (audioUrl.length() > 0) {
              // With video V and audio A at quality Q the source becomes V;A&xmlink_quality=Q;
              // audio alone gives A&xmlink_quality=Q.
              if (urlSource.length() > 0) {
                urlSource += ";";
              }
              audioQuality = audioObject.getString("quality");
              audioUrl += "&xmlink_quality=" + audioQuality;
              if (urlSource.length() > 0) {
                audioUrl = urlSource + audioUrl;
              }
              urlSource = audioUrl;
            }
          }
        }
      }
      L.e("下载链接",urlSource+"	,");
      // A zero or missing top-level totalSize falls back to the one inside downloadInfo.
      contentLength = (contentLength == 0) ? jb.optLong("totalSize") : contentLength;
      if (urlSource.isEmpty()) {
        return;
      }
      // Batch answers go to the existing item named by param. Others become new items, plus a
      // second vtt item whose URL is the subtitles string.
      if (isBatchDownload) {
        updateBatchDownloadItem(param,mediaType, audioFormat, urlSource, contentLength, LibraryFileItem.getQuality(audioQuality + ""), LibraryFileItem.getVideoQuality(videoQuality + ""),metaData);
      } else {
        addItem(title,mediaType, audioFormat, urlSource, contentLength, mediaSource,duration,coverUrl,false,-1,-1, LibraryFileItem.getQuality(audioQuality + ""), LibraryFileItem.getVideoQuality(videoQuality + ""),locationDir,downloadSource,metaData);
        if (!TextUtils.isEmpty(subtitles)){
          addItem(title,mediaType,"vtt",subtitles,contentLength,mediaSource,duration,coverUrl,false,-1,-1, LibraryFileItem.getQuality(audioQuality + ""), LibraryFileItem.getVideoQuality(videoQuality + ""),locationDir,downloadSource,metaData);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Lets a client in the same process call the service's public methods directly.
   */
  public class LocalBinder extends Binder {
    public FileDownloadService getService() {
      return FileDownloadService.this;
    }
  }

  /**
   * Marks the matching item waiting under the lock and tells listeners by dbId.
   */
  @Override public void onWating(int callbackId) {
    synchronized (mlock) {
      LibraryFileItem item = getLibraryItemByCallbackId(callbackId);
      if (item == null) {
        return;
      }
      item.setWaiting(true);
      item.setDownloadState(LibraryFileItem.DownloadState.WAITING);
      onWatingCallback((int) item.getDbId());
    }
  }

  /**
   * Unlike onConvertProgress this stores the progress without taking mlock.
   */
  @Override public void onConverting(int callbackId, int progress) {
    LibraryFileItem item = getLibraryItemByCallbackId(callbackId);
    if (item==null){
      return;
    }
    item.setCovertProgress(progress);
    onConvertingCallback((int) item.getDbId(),progress);
  }

  /**
   * The downloader and database listeners are registered and mDownloads is loaded before EventBus
   * registration, so no event handler meets listener lists that are still null.
   */
  @Override public void onCreate() {
    super.onCreate();
    LinkMobileUtil.get().setDownloadListener(this);
    LinkMobileUtil.get().setParseListener(this);
    DataBaseManager.Instance(getApplicationContext()).setBatchDownloadListener(this);
    initDownloadsData();
    EventBusManager.register(this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBusManager.unregister(this);
    LinkMobileUtil.get().removeDownloadListener(this);
    LinkMobileUtil.get().removeParseListener(this);
    DataBaseManager.Instance(getApplicationContext()).removeBatchDownloadListener(this);
  }


  /**
   * Stores the failing code and FAIL state under the lock, then tells listeners. The callback id
   * is kept, so startDownload can decide between retry and resume from the stored code.
   */
  @Override public void onDownloadHttpFailed(int callbackId, int httpCode) {
    synchronized (mlock) {
      LibraryFileItem item = getLibraryItemByCallbackId(callbackId);
      if (item==null){
        return;
      }
      item.setHttpCode(httpCode);
      item.setDownloadState(LibraryFileItem.DownloadState.FAIL);
      onDownloadFailedCallback((int) item.getDbId(),httpCode);
    }
  }

  @Override
  public void onDownloadBegin(int callbackId, long fileSize,boolean isHttpLive) {
    // The start report has no progress yet, so downloaded size and speed go in as 0.
    downloadBegin(callbackId, fileSize, 0, 0,isHttpLive);
  }

  @Override
  public void onDownloading(long downloadedSize, long fileSize, int callbackId, long speed) {
    updateItem(callbackId, fileSize, downloadedSize, speed);
    // SpeedUp is told after the item's progress has been updated.
    SpeedUp.getInstance().onDownloading(callbackId);
  }

  @Override public void onDownloadSuccess(int callbackId) {
    if (eraseItem(callbackId, true)){
      DataTrace.dataTrace(getApplicationContext(),"download_item_success",null);
    }
  }

  @Override public void onDownloadFailed(int callbackId, int httpCode) {
    DataTrace.dataTrace(getApplicationContext(),"download_item_failed",null);
    onDownloadHttpFailed(callbackId,httpCode);
  }

  @Override public void onDownloadCancel(int callbackId) {
    // A cancel removes the item from the list but leaves its database row.
    eraseItem(callbackId, false);
  }

  /**
   * The item is looked up before the lock is taken. A converting item stays flagged downloading
   * even when paused, so startDownload leaves it alone while the conversion runs.
   */
  private void setDownloadState(int callbackId, boolean isPlay) {
    LibraryFileItem item = getLibraryItemByCallbackId(callbackId);
    synchronized (mlock) {
      if (item == null) {
        return;
      }
      if (item.isConverting()){
        item.setDownloading(true);
      }else {
        item.setDownloading(isPlay);
      }
      if (isPlay) {
        item.setDownloadState(LibraryFileItem.DownloadState.DOWNLOADING);
        onGoonCallback((int)item.getDbId());
      } else {
        item.setDownloadState(LibraryFileItem.DownloadState.PAUSE);
        onPauseCallback((int) item.getDbId());
      }

    }

  }
  @Override
  public void onGoon(int callbackId) {
    setDownloadState(callbackId, true);
   }

  @Override public void onPause(int callbackId) {
    setDownloadState(callbackId, false);
  }

  /**
   * Removes only the in-memory entry and its SpeedUp tracking; the database row is left unchanged.
   */
  public void deleteByCallBackId(int callbackId) {
    LibraryFileItem item = getLibraryItemByCallbackId(callbackId);
    if (item == null) {
      return;
    }
    deleteDownloadsItem(item);
    SpeedUp.getInstance().removeDownload(callbackId);
  }

  /**
   * Removes the first entry with the same dbId. The delete callback and the count event run 200 ms
   * later on the handler, so the count reflects the list at that moment.
   */
  public void deleteDownloadsItem(final LibraryFileItem item) {
    synchronized (mlock) {
      for (int i = 0; i < mDownloads.size(); i++) {
        LibraryFileItem tempItem = mDownloads.get(i);
        if (tempItem.getDbId() == item.getDbId()) {
          mDownloads.remove(i);
          postHandler.postDelayed(new Runnable() {
                                    @Override public void run() {
                                      onDownloadDelete((int)item.getDbId());
                                      EventBusManager.sendEvent(new EventBase<Integer>(20011, mDownloads.size()));
                                    }
                                  }, 200);
          break;
        }
      }
    }
  }

  /**
   * Stepping i back after a removal means the element that moved into index i is checked on the
   * next pass. Only one count event is posted, and no per-item delete callback is sent.
   */
  public void deleteDownloadsItems(List<LibraryFileItem> items) {
    synchronized (mlock) {
      for (int i = 0; i < mDownloads.size(); i++) {
        LibraryFileItem tempItem = mDownloads.get(i);
        for (LibraryFileItem item : items) {
          if (tempItem.getDbId() == item.getDbId()) {
            mDownloads.remove(i);
            --i;
          }
        }
      }
          postHandler.postDelayed(new Runnable() {
            @Override public void run() {
              EventBusManager.sendEvent(new EventBase<Integer>(20011, mDownloads.size()));
            }
          }, 200);

    }
  }

  /**
   * Cancels every media task, then each item's download, including items with id -1. Items with an
   * id that are converting also get their conversion cancelled. The rows are removed from the
   * database before the list is cleared, so the count event reports 0.
   */
  public void deleteAllDownloading() {
    LinkMediaUtil.Instance().cancelAllTask();
    synchronized (mlock) {
    for (int i = 0; i < mDownloads.size(); i++) {
      LibraryFileItem item = mDownloads.get(i);
      LinkMobileUtil.get().cancelDownoad(item.getId());
      if (item.getId() != -1 && item.isConverting()){
        cancelConvert(item.getId(), item);
      }
    }
    DataBaseManager.Instance(getApplicationContext()).removeAllDownloading(mDownloads);
    mDownloads.clear();
    }
    SpeedUp.getInstance().clearAll();
    EventBusManager.sendEvent(new EventBase<Integer>(20011, mDownloads.size()));
  }

  /**
   * An empty format is ignored. mp4 cancels the video and audio merge, and any other format
   * cancels the music conversion.
   */
  public void cancelConvert(int callbackId,LibraryFileItem item){
    if (TextUtils.isEmpty(item.getFormat())){
      return;
    }
    int type = 1;
    if (item.getFormat().compareToIgnoreCase("mp4")!=0){
      type = 1;
    }else {
      type = 2;
    }
    if (type == 1) {
      FFmpegUtils.getInstance().cancelMusicConvert(callbackId);
    } else if (type == 2) {
      FFmpegUtils.getInstance().cancelMegreVideoAudio(callbackId);
    }

  }

  /**
   * Removes the database row first. An item with an active task has it cancelled, and
   * DownloadLimit learns whether it had failed. The in-memory entry is then removed.
   */
  public void delete(long keyDbId) {
    LibraryFileItem item = getLibraryItemById(keyDbId);
    if (item == null) {
      return;
    }
    DataBaseManager.Instance(getApplicationContext()).removeFromLibrary((int) keyDbId,false);
    if (item.getId() != -1) {
      LinkMobileUtil.get().cancelDownoad(item.getId());
      DownloadLimit.getInstance().onRemoveDownload(item.isFailed(), item.getMediaSource());
    }
    deleteDownloadsItem(item);
  }

  /**
   * Accepts a raw list. Entries that are not LibraryFileItem, or whose location is not 0, are
   * skipped for cancelling. Queued items with an active task are cancelled and reported to
   * DownloadLimit. The whole list then goes to the database and to the in-memory batch removal, so
   * items without a task are still deleted.
   */
  public void deleteMultiDownloads(List score) {

    for (Object o : score) {
      if (o instanceof LibraryFileItem) {
        LibraryFileItem libitem = (LibraryFileItem) o;
        if (libitem.getMedialocation()!=0){
          continue;
        }
        LibraryFileItem item = getLibraryItemById(libitem.getDbId());
        if (item == null) {
          continue;
        }
        if (item.getId() == -1) {
          continue;
        }
        LinkMobileUtil.get().cancelDownoad(item.getId());
        DownloadLimit.getInstance().onRemoveDownload(item.isFailed(), item.getMediaSource());
      }
    }
    DataBaseManager.Instance(getApplicationContext()).removeBatchFromLibrary(score);
    deleteDownloadsItems(score);
  }

  /**
   * Only a result longer than 10 characters with status 200 counts as a download answer. Otherwise
   * the item found by this parse id is marked failed and loses its id, so the next start parses
   * again.
   */
  @Override public void onRequestFromRemoteWwebServerResponse(int callbackId, int httpCode, String result) {
    if (result.length() > 10 && httpCode == 200) {
      download(result,true);
    } else {
      synchronized (mlock) {
        if (callbackId != -1) {
          LibraryFileItem item = getLibraryItemByCallbackId(callbackId);
          if (item==null){
            return;
          }
          showError(httpCode, item);
        }
      }
      if (allDownloadFailure()) {
        pauseAll = true;
      }
    }
  }

  /**
   * Runs on the main thread. 20005, 20007 and 20008 pass their JSON text to download,
   * batchDownload and batchDownload4Ins, and 20012 queues a playlist track. 20014 and 20017 check
   * whether a track is being parsed or is queued, and answer on the handler.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(EventBase vent) {
    int eventCode = vent.getCode();

    switch (eventCode) {
      case 20005:
        String url = (String) vent.getData();
        download(url,false);
        break;
      case 20007:
        String bath  = (String) vent.getData();
        batchDownload(bath);
        break;
      case 20008:
        String instSource = (String) vent.getData();
        batchDownload4Ins(instSource);
        break;
      case 20012:
        if (vent.getData() instanceof MusicContent.MusicItem){
          MusicContent.MusicItem playListItem = (MusicContent.MusicItem)vent.getData();
          if (playListItem != null) {
            downloadPlayList(playListItem);
          }
        }
        break;
      case 20014:
      case 20017:
        if (vent.getData() instanceof MusicContent.MusicItem) {
          MusicContent.MusicItem parseItem = (MusicContent.MusicItem)vent.getData();
          Boolean isInParsing = false;
          // The track counts as busy when its file id is in the downloader's parse cache, or when
          // a queued item has that id.
          for (Map.Entry<Integer,MusicContent.MusicItem> entry : LinkMobileUtil.get().getParseCache().entrySet()){
            if (parseItem.getFileId() == entry.getValue().getFileId()) {
              isInParsing = true;
              break;
            }
         }
          LibraryFileItem lib = getLibraryItemById(parseItem.getFileId());
          if (!isInParsing&&lib!=null) {
            isInParsing = true;
          }
          final MusicContent.MusicItem musicItem = parseItem;
          final LibraryFileItem libraryFileItem  = lib;
          final Boolean finialIn = isInParsing;
          postHandler.post(new Runnable() {
            @Override
            public void run() {
              if (vent.getCode() == 20017) {
                if (libraryFileItem!=null){
                  startDownload(libraryFileItem.getDbId());
                  EventBusManager.sendEvent(new EventBase<Integer>(20015, musicItem.getFileId()));

                }else {
                  EventBusManager.sendEvent(new EventBase<Integer>(20018, musicItem.getFileId()));
                }
              } else {
                // An answer of -1 means not busy. An item that is only in the parse cache, or is
                // queued and downloading, answers with its file id; a queued item that is idle
                // answers -1.
                EventBusManager.sendEvent(new EventBase<Integer>(20015, finialIn ? ((libraryFileItem == null || libraryFileItem.isDownloading()) ? musicItem.getFileId() : -1) : -1));
              }
              L.e("NOTIFY_RESPONSE_DOWNLOAD : NOTIFY_RESPONSE_PARSE",GsonUtils.jsonToString(musicItem)+",");
            }
          });
        }
        break;
    }
  }

  /**
   * type is the parse id returned by parse. When it belongs to a cached music parse, event 20019
   * carries the result with that music item and the cache entry is dropped. reparseDownload then
   * always runs and returns at once when no queued item has this id.
   */
  @Override public void onParseRemoteResponse(int type, int httpCode, String result) {
    if (type == -1){
      return;
    }
    Map<Integer,MusicContent.MusicItem> lists = LinkMobileUtil.get().getParseCache();
    if (lists.containsKey(type)){
      Map parseCache = LinkMobileUtil.get().getParseCache();
      Iterator iter = parseCache.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        if (type == (int)entry.getKey()){
          EventBusManager.sendEvent(new EventBase<MusicParseData>(20019,new MusicParseData(result, (MusicContent.MusicItem) entry.getValue())));
          // The loop breaks right after the map is changed, so the iterator is never advanced
          // again.
          parseCache.remove(entry.getKey());
         break;
        }
      }
    }
    reparseDownload(type, result, httpCode);
  }



  /**
   * Queues every element of a JSON array the way download queues one answer. Metadata is read from
   * the element itself, not from downloadInfo, and every element goes through addItem. A
   * JSONException stops the loop, and elements already queued stay queued.
   */
  public void batchDownload4Ins(String strJson){
    try {
      L.e("startDownload", strJson);
      JSONArray dlJson = new JSONArray(strJson);
      for (int i = 0; i < dlJson.length(); i++) {
        JSONObject object = dlJson.getJSONObject(i);
        String audioFormat = object.getString("ext");
        String title = object.getString("name");
        title = StringUtil.sqliteEscape(title);
        long contentLength = object.optLong("totalSize");
        String duration = "";
        if (object.has("duration")){
          duration = object.getString("duration");
        }
        String coverUrl = "";
        if (object.has("thumbnail")){
          coverUrl = object.getString("thumbnail") ;
        }
        String mediaSource = "";
        if (object.has("sourceUrl")){
          mediaSource = object.getString("sourceUrl");
        }
        String subtitles = "";
        if (object.has("subtitles")) {
          subtitles = object.getString("subtitles");
        }

        String param = "";
        if (object.has("param")){
          param = object.getString("param");
        }
        String metaData = "";
        if (object.has("meta")){
          metaData = object.getString("meta");
        }
        String downLoadSource = "";
        String locationDir = object.optString("downloadLocation");
        LibraryFileItem.createTempSaveDir(locationDir);
        JSONObject jb = object.getJSONObject("downloadInfo");
        int mediaType = 0;
        String urlSource = "";
        String audioQuality = "";
        String videoQuality = "";
        if (jb != null) {
          mediaType = jb.getInt("bit");
          if ((mediaType & 2) != 0) {
            JSONObject videoObject = jb.getJSONObject("video");
            if (videoObject != null) {
              String videoUrl = videoObject.getString("link");
              urlSource = videoUrl;
              videoQuality = videoObject.getString("quality");
              if (videoObject.has("standby")){
                String standbyvideo = videoObject.getString("standby");
                OriginDownloadData.DataBean.VideosBean videosBean = (OriginDownloadData.DataBean.VideosBean)GsonUtils
                  .jsonToObject(standbyvideo, OriginDownloadData.DataBean.VideosBean.class);
                if (!videosBean.isAudio_exist()){
                  downLoadSource = videosBean.getUrl() + ";" + videosBean.getOrgin_audio_url();
                }else {
                  downLoadSource = videosBean.getUrl();
                }

              }

            }
          }
          if ((mediaType & 1) != 0) {
            JSONObject audioObject = jb.getJSONObject("audio");
            if (audioObject != null) {
              String audioUrl = audioObject.getString("link");
              if (audioUrl.length() > 0) {
                if (urlSource.length() > 0) {
                  urlSource += ";";
                }
                audioQuality = audioObject.getString("quality");
                audioUrl += "&xmlink_quality=" + audioQuality;
                if (urlSource.length() > 0) {
                  audioUrl = urlSource + audioUrl;
                }
                urlSource = audioUrl;
              }
            }
          }
        }
        L.e("下载链接",urlSource+"	,");
        // As in download, a zero top-level totalSize falls back to downloadInfo's value.
        contentLength = (contentLength == 0) ? jb.optLong("totalSize") : contentLength;
        addItem(title,mediaType, audioFormat, urlSource, contentLength, mediaSource, duration, coverUrl, false,-1,-1, LibraryFileItem.getQuality(audioQuality + ""), LibraryFileItem.getVideoQuality(videoQuality + ""),locationDir,downLoadSource,metaData);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

}
