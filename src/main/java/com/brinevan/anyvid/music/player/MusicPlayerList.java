/*
 * Keeps one playlist of music items and drives a shared MusicPlayer from it. Callers add, remove,
 * reorder and select tracks here, and the play methods decide whether a track plays from a local
 * file, streams from a resolved source URL, or must first be resolved by
 * LinkMobileUtil.parseRemoteUrl. Parse tasks and background download tasks are tracked in two maps
 * keyed by task id. Their callbacks come back to this object, which updates the track, writes
 * paths and URLs through DataBaseManager, and notifies ParseCallback and CacheListener
 * registrants. The current track is saved as JSON under "CURRENT_PLAY" whenever a track is
 * prepared, and setContext restores it together with the play mode.
 */
package com.brinevan.anyvid.music.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.DataBaseManager.PlaylistItem;
import com.brinevan.anyvid.MidLayoutViewPlus;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.OriginParseData;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.MusicContent.MusicItem;
import com.brinevan.anyvid.music.player.list.MusicCache;
import com.brinevan.anyvid.music.player.list.PlayList;
import com.brinevan.anyvid.music.player.status.ParseCallback;
import com.brinevan.anyvid.music.player.status.PlayInsertListener;
import com.brinevan.anyvid.music.player.status.PlayLifeCycle;
import com.brinevan.anyvid.net.CookiesManagerUtils;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.browser.WebLoginDiscoverActivity;
import com.brinevan.filemanager.utils.FileUtils;
import com.belritra.linkutil.LinkMobileUtil;
import com.belritra.linkutil.callback.OnDownloadListener;
import com.belritra.linkutil.callback.OnParseRemoteUrlListener;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.brimevia.lib.utils.http.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.decode.NPFog;

import org.json.JSONObject;

/**
 * A single object receives every callback that drives the list: completion and errors from the
 * player, cache progress from MusicPlayer, and parse and download results from LinkMobileUtil.
 * State changes from those callbacks and from UI calls therefore meet in the same fields.
 */
public class MusicPlayerList implements PlayList, MusicCache, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, OnDownloadListener, OnParseRemoteUrlListener {

    /**
     * Shared instance; init creates it and getPlayer creates it on first use.
     */
    private static MusicPlayerList instance;
    /**
     * The cast throws ClassCastException if Player.getDefaultPlayer() returns anything other than
     * a MusicPlayer.
     */
    private MusicPlayer mMusicPlayer = (MusicPlayer) Player.getDefaultPlayer();
    /**
     * List order is play order. setPlayList and the list constructor install the caller's own
     * list, and getPlayList returns this same object, so outside code edits the live queue.
     */
    private List<MusicItem> mPlayList = new ArrayList<>();
    /**
     * -1 means no current track. Methods that remove entries before the current one decrement it
     * so that it keeps pointing at the same track.
     */
    private int mCurrentIndex = -1;
    /**
     * Can hold an item that is not in mPlayList, for example one restored from preferences by
     * getPlayCache; the index is then -1.
     */
    private MusicItem mCurrentMusic;
    /**
     * Starts as repeat; getPlayCache overwrites it from the stored "PLAY_MODE" value.
     */
    private Mode mMode = Mode.MODE_REPEAT;
    /**
     * Keyed by the listener's class name, so each class can hold at most one registration, and a
     * second listener of the same class replaces the first.
     */
    private ConcurrentHashMap<String, CacheListener> mCacheListeners = new ConcurrentHashMap<>();
 
    /**
     * Notified by postSuccess and postFailed; setParseCallback skips callbacks that are already in
     * the list.
     */
    private List<ParseCallback> mParseCallbackListeners = new ArrayList<>();
    private Context mContext;
    /**
     * Maps download task id to item. putToCache adds an entry; success, failure and
     * removeDownloadCacheByFileId remove it. existsDownload checks by fileId, so each file has at
     * most one cache download.
     */
    private ConcurrentHashMap<Integer, MusicItem> downLoadCache = new ConcurrentHashMap<>();
    /**
     * Maps parse task id to item. onParseRemoteResponse always removes the task in its finally
     * block, and callbacks for ids missing from this map are ignored.
     */
    private ConcurrentHashMap<Integer, MusicItem> parseCache = new ConcurrentHashMap<>();
 
    private boolean loading_music = false;
    /**
     * Set by stopAll and cleared by prepareMusic. While it is true, parse results do not start
     * playback, and the error handlers return early.
     */
    private boolean stop_all = false;
    /**
     * When true, a parse result for the current track only reports success instead of playing it;
     * restart resets it to false.
     */
    private boolean video = false;
    /**
     * Indices already drawn by getNoSampleRandom; setRandomIndex empties it once every index has
     * been drawn.
     */
    private List<Integer> mRandomList = new ArrayList<>();
    private MusicCallBack callBack;
    private ExecutorService executorService = Executors.newFixedThreadPool(3);

    /**
     * Listeners and the cache sink are attached before init, and the list is attached last.
     * Registering with LinkMobileUtil routes every parse and download callback to this instance.
     */
    public MusicPlayerList() {
        mMusicPlayer.setCompleteListener(this);
        mMusicPlayer.setErroListenner(this);
        mMusicPlayer.setMusicCache(this);
        mMusicPlayer.init();
        mMusicPlayer.setPlayerList(this);

        LinkMobileUtil.get().setDownloadListener(this);
        LinkMobileUtil.get().setParseListener(this);
    }

    /**
     * Wires only the completion and error listeners. It does not init the player, set the cache
     * sink or register with LinkMobileUtil, so parse and download results do not reach an instance
     * built this way.
     */
    public MusicPlayerList(List<MusicItem> mPlayList) {
        this.mPlayList = mPlayList;
        mMusicPlayer.setCompleteListener(this);
        mMusicPlayer.setErroListenner(this);
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * passed the first check from each creating an instance.
     */
    public static void init() {
        if (instance == null) {
            synchronized (MusicPlayerList.class) {
                if (instance == null) {
                    instance = new MusicPlayerList();
                }
            }
        }
    }

    /**
     * 获取播放器
     */
    public static MusicPlayerList getPlayer() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    /**
     * Progress runs from 0 to 100; onDownloadSuccess reports 100 together with the final file
     * path.
     */
    public interface CacheListener {
        void onCache(String filePath, int fileId, int progress);
    }

    /**
     * Called at the end of both removeMusic variants.
     */
    public interface MusicCallBack {
        void musicDelete();
    }

    /**
     * Starts a background download of the item's source URL into a temporary local path and
     * returns the download task id. The directory comes from getLocalSaveTypeDir(16) for playlist
     * and downloading items; other items get 2 when their state is FILE_SATE_NORMAL and 16
     * otherwise. The file name is built from the source URL and title, with "." plus the format
     * appended only when a format is set.
     */
    private int cache(MusicItem item) {
        // Creates the temporary save directory under the backup location before any path inside it
        // is built.
        LibraryFileItem.createTempSaveDir(DataBaseManager.Instance(mContext).getBackUpLocation());
        String filePaht = "";
        if (item.getMediaLocation() == DataBaseManager.MEDIA_LOCATION_PLAYLIST) {
            filePaht = LibraryFileItem.getLocalSaveTypeDir(16) + LibraryFileItem.newFileName(TextUtils.isEmpty(item.getSourceUrl()) ? "" : item.getSourceUrl(), item.getTitle()) + (!TextUtils.isEmpty(item.getFormat()) ? "." + item.getFormat() : "");
        } else if (item.getMediaLocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
            filePaht = LibraryFileItem.getLocalSaveTypeDir(16) + LibraryFileItem.newFileName(TextUtils.isEmpty(item.getSourceUrl()) ? "" : item.getSourceUrl(), item.getTitle()) + (!TextUtils.isEmpty(item.getFormat()) ? "." + item.getFormat() : "");
        } else {
            filePaht = LibraryFileItem.getLocalSaveTypeDir(item.getState() == DataBaseManager.FILE_SATE_NORMAL ? 2 : 16) + LibraryFileItem.newFileName(TextUtils.isEmpty(item.getSourceUrl()) ? "" : item.getSourceUrl(), item.getTitle()) + (!TextUtils.isEmpty(item.getFormat()) ? "." + item.getFormat() : "");
        }
        L.e("缓存路径", filePaht);
        // An empty URL is passed when the item has no source URL; putToCache stores the returned
        // id as the key in downLoadCache.
        int downloadId = LinkMobileUtil.get().downloadFile(TextUtils.isEmpty(item.getSourceUrl()) ? "" : item.getSourceUrl(), filePaht, "", true, 0, 128);
        // Clearing filePath keeps play from treating a partly written file as local. The path
        // becomes the playable filePath only in onDownloadSuccess.
        item.setFilePath("");
        item.setTempFilePath(filePaht);
        item.setSourceUrl(item.getSourceUrl());
        return downloadId;
    }

    /**
     * Cancels each pending cache download by its task id and then empties the map. Unlike
     * removeDownloadCache, it leaves temporary files in place.
     */
    private void cancelAllCacheTask() {
        if (downLoadCache.isEmpty()) return;
        for (Map.Entry<Integer, MusicItem> entry : downLoadCache.entrySet()) {
            LinkMobileUtil.get().cancelDownoad(entry.getKey());
        }
        downLoadCache.clear();
    }


    /**
     * Cancels and forgets every parse task whose item has a different fileId from fildId, and
     * reports success for each so listeners stop waiting on it. Removing entries while iterating
     * is allowed by ConcurrentHashMap's weakly consistent iterators.
     */
    private void cancelTask(int fildId) {
        for (Map.Entry<Integer, MusicItem> entry : parseCache.entrySet()) {
            MusicItem musicItem = entry.getValue();
            if (fildId != musicItem.getFileId()) {
                LinkMobileUtil.get().cancelDownoad(entry.getKey());
                parseCache.remove(entry.getKey());
                postSuccess(musicItem.getFileId());
                L.e("cancelTask", GsonUtils.jsonToString(musicItem));
            }
        }

    }

    /**
     * Matches on fileId rather than task id, so a second download request for the same file is
     * detected even though it would get a new task id.
     */
    private boolean existsDownload(MusicItem musicItem) {
        boolean state = false;
        for (Map.Entry<Integer, MusicItem> entry : downLoadCache.entrySet()) {
            if (musicItem.getFileId() == entry.getValue().getFileId()) {
                state = true;
                break;
            }
        }
        return state;
    }

    /**
     * Used by parseMusic so that one file is never parsed twice at the same time.
     */
    private boolean existsParse(int fileId) {
        boolean state = false;
        for (Map.Entry<Integer, MusicItem> entry : parseCache.entrySet()) {
            if (fileId == entry.getValue().getFileId()) {
                state = true;
                break;
            }
        }
        return state;
    }

    /**
     * Removes other list entries whose media source matches the item's, from both the database
     * playlist and mPlayList, and returns the last position removed, or -1. For example, with
     * [A(id1), B(id2), C(id3)] and an item with id 9 whose source matches B, B is deleted, the
     * list becomes [A, C], and 1 is returned.
     */
    private int getRemoveRepeatMusic(List<MusicContent.MusicItem> mPlayList, MusicItem item) {
        int replacePosition = -1;
        // An item without a media URL cannot be matched, so nothing is removed.
        if (TextUtils.isEmpty(item.getMediaUrl())) return replacePosition;
        for (int i = 0; i < mPlayList.size(); i++) {
            MusicItem mItem = mPlayList.get(i);
            if (!TextUtils.isEmpty(mItem.getMediaUrl())) {

                // Containment is tested in both directions, so two URLs count as the same source
                // when either extracted source string contains the other.
                boolean equals = (LibraryFileItem.getMediaSource(mItem.getMediaUrl(), true).contains(LibraryFileItem.getMediaSource(item.getMediaUrl(), true)) || LibraryFileItem.getMediaSource(item.getMediaUrl(), true).contains(LibraryFileItem.getMediaSource(mItem.getMediaUrl(), true)));
                if (equals) {
                    // An entry with the same id is the item itself or an older copy of it, and it
                    // is kept.
                    if (mItem.getId() == item.getId()) continue;
                    DataBaseManager.Instance(mContext).removeFromPlaylist(mItem.getFileId());
                    mPlayList.remove(i);
                    replacePosition = i;
                    // Steps back so the entry that shifted into position i is also checked.
                    i -= 1;
                }

            }
        }
        // For music-library items, stores the extracted media source as the playlist remark in the
        // database.
        if (item.getMediaLocation() == DataBaseManager.MEDIA_LOCATION_MUSIC && !TextUtils.isEmpty(item.getMediaUrl())) {
            DataBaseManager.Instance(mContext).updateRemarkListItemByPlaylist(item.getFileId(), LibraryFileItem.getMediaSource(item.getMediaUrl(), true));
        }
        return replacePosition;
    }

    /**
     * Places the item in the list and makes it the current track. With play true it is started;
     * with play false it is placed right after the current track and only prepared, although a
     * later parse result can still start it. For example, with [A(current), B, C], adding a new D
     * with play false gives [A, D, B, C]. Re-adding B with play true and no media URLs replaces B
     * in place.
     */
    public void addMusic(MusicItem item, boolean play) {

        if (this.mPlayList.size() > 0) {

            boolean contains = false;
            int replace = getRemoveRepeatMusic(this.mPlayList, item);
            if (replace != -1) {
                // Event 10007 is sent whenever a duplicate entry was removed.
                EventBusManager.sendEvent(new EventBase<>(10007));
            }
            for (int i = 0; i < this.mPlayList.size(); i++) {
                MusicItem mItem = this.mPlayList.get(i);
                if (!TextUtils.isEmpty(mItem.getMediaUrl()) && !TextUtils.isEmpty(item.getMediaUrl())) {
                    // This pass compares sources with the second argument false, unlike the
                    // removal pass.
                    boolean equals = (LibraryFileItem.getMediaSource(mItem.getMediaUrl(), false).contains(LibraryFileItem.getMediaSource(item.getMediaUrl(), false)) || LibraryFileItem.getMediaSource(item.getMediaUrl(), false).contains(LibraryFileItem.getMediaSource(mItem.getMediaUrl(), false)));
                    if (equals) {
                        // Only a play request for the same id counts as already present, and the
                        // entry is replaced in place. Other source matches only remember their
                        // position, so a new item is inserted there.
                        if (play && item.getId() == mItem.getId()) {
                            contains = true;
                            replace = i;
                            this.mPlayList.set(i, item);
                        } else {
                            replace = i;
                            continue;
                        }
                        break;
                    } else {
                        continue;
                    }
                } else {
                    // Without media URLs on both sides, identity falls back to the list id. The
                    // entry is replaced only when playing.
                    if (item.getId() == mItem.getId()) {
                        contains = true;
                        if (play) {
                            this.mPlayList.set(i, item);
                        }
                        break;
                    } else {
                        continue;
                    }
                }
            }

            // A new item goes to the last position whose source matched, otherwise to the end.
            if (play) {
                if (!contains) {
                    if (replace != -1) {
                        this.mPlayList.add(replace, item);
                    } else {
                        this.mPlayList.add(item);

                    }
                }
            } else {

                // Queue-next path: an existing copy is moved, and a new item is inserted directly
                // after the current track.
                if (mCurrentMusic != null) {
                    int currentPosition = getIndex(mCurrentMusic, false);
                    if (currentPosition != -1) {
                        if (contains) {
                            int nexMusicIndex = getIndex(item, false);
                            if (nexMusicIndex > -1) {
                                L.e("当前存在时添加到Next", "当前存在时添加到Next-->" + nexMusicIndex);
                                this.mPlayList.remove(nexMusicIndex);
                            }
                            // Recomputed because removing the old copy may have shifted the
                            // current track down by one.
                            int currentIndex = getIndex(mCurrentMusic, false);
                            this.mPlayList.add(currentIndex + 1, item);
                        } else {
                            L.e("当前不存在时添加到Next", "当前不存在时添加到Next");
                            this.mPlayList.add(currentPosition + 1, item);
                        }

                    } else {
                        this.mPlayList.add(item);
                    }

                } else {
                    // With no current track, the item is appended only if its id is absent.
                    if (getIndex(item, false) == -1) {
                        this.mPlayList.add(item);
                    }
                }
            }

        } else {
            this.mPlayList.add(item);
        }

        // A second duplicate pass catches copies left behind by the insertion or replacement
        // above.
        int replace = getRemoveRepeatMusic(this.mPlayList, item);
        if (replace != -1) {
            EventBusManager.sendEvent(new EventBase<>(10007));
        }
        L.e("getRemoveRepeatMusic",mPlayList.size()+"");


        // Clears the player's cache flag, which getPlayCache sets together with a resume position,
        // only when the new item is a different file.
        if (mCurrentMusic != null && mCurrentMusic.getFileId() != item.getFileId()) {
            mMusicPlayer.setCache(false);
        }
        mCurrentMusic = item;
        // The index is found by fileId here, while play below recomputes it by id.
        mCurrentIndex = getIndex(mCurrentMusic, true);
        // The player is released and marked uninitialized before the new track is prepared.
        stopMusic();
        play(mCurrentMusic, play);
    }

    /**
     * 添加到下次播放
     *
     * @param item
     */
    public void addToNextPlay(MusicItem item) {
        // Moves or inserts the item directly after the current track and reports the tail of the
        // queue to the player. For example, with [A(current), B, C], calling addToNextPlay(C)
        // removes C, inserts it at 1 to give [A, C, B], and passes [C, B] to onPlayInsert.
        if (mPlayList.size() > 0) {
            boolean contains = false;
            for (int j = 0; j < mPlayList.size(); j++) {
                MusicItem musicItem = mPlayList.get(j);

                if (musicItem.getId() == item.getId()) {
                    contains = true;
                    break;
                }
            }
            if (mCurrentMusic != null) {
                int currentPosition = getIndex(mCurrentMusic, false);
                if (currentPosition != -1) {
                    if (contains) {
                        // Queuing the track that is already current changes nothing.
                        if (item.getFileId() == mCurrentMusic.getFileId()) {
                            return;
                        }
                        int nexMusicIndex = getIndex(item, false);
                        if (nexMusicIndex > -1) {
                            mPlayList.remove(nexMusicIndex);
                        }
                        // The removal may have come before the current track, so its position and
                        // mCurrentIndex are refreshed before inserting.
                        currentPosition = getIndex(mCurrentMusic, false);
                        mCurrentIndex = currentPosition;
                        mPlayList.add(currentPosition + 1, item);
                    } else {
                        int current = currentPosition + 1;
                        mPlayList.add(current, item);
                    }
                    // subList is a view backed by mPlayList, not a copy, covering everything after
                    // the current track.
                    List<MusicItem> musicItems = mPlayList.subList(++currentPosition, mPlayList.size());
                    // A current item with date 0 is stamped with the present time instead.
                    long date = mCurrentMusic.getDate() == 0 ? System.currentTimeMillis() : mCurrentMusic.getDate();
                    mMusicPlayer.onPlayInsert(date, musicItems);
                } else {
                    this.mPlayList.add(item);
                }

            } else {
                if (getIndex(item, false) == -1) {
                    this.mPlayList.add(item);
                }
            }

        } else {
            this.mPlayList.add(item);
        }
        // Whenever the list ends up with exactly one entry, such as the first add to an empty
        // list, that entry becomes current and starts playing.
        if (mPlayList.size() == 1) {
            mCurrentMusic = item;
            mCurrentIndex = getIndex(mCurrentMusic, false);
            stopMusic();
            play(mCurrentMusic, true);
        }
    }

    public void cancelAll() {
        mMusicPlayer.cancelAll();
    }

    /**
     * Parse tasks are cancelled through the same cancelDownoad call as downloads. The map is
     * cleared after the loop rather than entry by entry.
     */
    public void cancelAllParseTask() {
        if (parseCache.isEmpty()) return;
        Iterator iterator = parseCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            LinkMobileUtil.get().cancelDownoad((Integer) entry.getKey());
            L.e("cancelAllParseTask", GsonUtils.jsonToString((MusicItem) entry.getValue()));
        }
        parseCache.clear();
    }


    /**
     * Stops playback first, then reports success for every track so listeners clear pending
     * states. It then empties the list and random history, cancels all parse and cache work, and
     * erases the saved current track.
     */
    public void clearAllMusic() {
        stopMusic();
        for (MusicItem item : mPlayList) {
            postSuccess(item.getFileId());
        }
        mPlayList.clear();
        mRandomList.clear();
        cancelAllParseTask();
        cancelAllCacheTask();
        mMusicPlayer.hasInit(false);
        mCurrentMusic = null;
        mCurrentIndex = -1;
        mMusicPlayer.setCache(false);
        SharedPreferencesUtils.setKey(mContext, "CURRENT_PLAY", "");
    }

    public MusicItem getCurrentMusic() {
        return mCurrentMusic;
    }

    /**
     * 获取播放所在列表position
     *
     * @param id       id值
     * @param fileType true 通过FileId寻找播放位置
     * @return position
     */
    public int getIndex(int id, boolean fileType) {
        // Returns the first matching position, or -1. fileType true compares fileId; false
        // compares the playlist id.
        int index = -1;
        for (int i = 0; i < mPlayList.size(); i++) {
            if (fileType) {
                if (mPlayList.get(i).getFileId() == id) {
                    index = i;
                    break;
                }
            } else {
                if (mPlayList.get(i).getId() == id) {
                    index = i;
                    break;
                }
            }

        }
        return index;
    }

    /**
     * 获取播放所在列表position
     *
     * @param item     musicItem
     * @param fileType true 通过FileId寻找播放位置
     * @return position
     */
    public int getIndex(MusicItem item, boolean fileType) {
        // Same lookup as above, taking the key from the item: fileId when fileType is true, id
        // otherwise.
        int index = -1;
        for (int i = 0; i < mPlayList.size(); i++) {
            if (fileType) {
                if (mPlayList.get(i).getFileId() == item.getFileId()) {
                    index = i;
                    break;
                }
            } else {
                if (mPlayList.get(i).getId() == item.getId()) {
                    index = i;
                    break;
                }
            }

        }
        return index;
    }

    public Mode getMode() {
        return mMode;
    }

    /**
     * Draws from [min, max] inclusive until it gets a value not yet in mRandomList, then records
     * it. For example, with 0..3 and [0, 2] already drawn, a draw of 2 is retried and a draw of 1
     * is recorded and returned. setRandomIndex clears the history before it is full.
     */
    public int getNoSampleRandom(int min, int max) {
        int random = getRandomNum(min, max);
        if (!mRandomList.contains(random)) {
            mRandomList.add(random);
        } else {
            random = getNoSampleRandom(min, max);
        }

        return random;

    }

    /**
     * Restores the play mode and the saved current track. The stored strings "0", "1" and "2" map
     * to repeat, random and single; any other value leaves the mode unchanged.
     */
    public void getPlayCache() {
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(mContext, "PLAY_MODE"))) {
            String mode = SharedPreferencesUtils.getKey(mContext, "PLAY_MODE");
            switch (mode) {
                case "0":
                    mMode = Mode.MODE_REPEAT;
                    break;
                case "1":
                    mMode = Mode.MODE_RANDOM;
                    break;
                case "2":
                    mMode = Mode.MODE_SINGLE;
                    break;
            }
        }
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(mContext, "CURRENT_PLAY"))) {
            Object object = null;
            try {
                // The restored track's index is looked up by id. The player is told to use the
                // cache and is given the saved position. A JSON failure is caught, leaving the
                // current track as it was.
                object = GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(mContext, "CURRENT_PLAY"), MusicItem.class);
                if (object instanceof MusicItem) {
                    mCurrentMusic = (MusicItem) object;
                    mCurrentIndex = getIndex(mCurrentMusic, false);
                    setCache(true);
                    mMusicPlayer.setCachePosition(mCurrentMusic.getCurrentPosition());
                    L.e("setCurrentCache", GsonUtils.jsonToString(mCurrentMusic));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Returns the live list, not a copy.
     */
    public List<MusicItem> getPlayList() {
        return mPlayList;
    }

    public int getRandomIndex(int min, int max) {
        long time = System.currentTimeMillis();
        // The result lies in [min, max - 1]. For example, min 0, max 5 and a time ending in 1237
        // give 1237 % 5 = 2.
        int random = (int) (time % (max - min) + min);
        return random;
    }

    public int getRandomNum(int min, int max) {
        // Math.random() is in [0, 1), so flooring min + r * (max - min + 1) gives an inclusive
        // range. For example, with 0..4, r = 0.83 gives 4.15, which becomes 4.
        return (int) (min + (Math.random() * (max - min + 1)));

    }

    /**
     * Redraws while the result equals old, but only for lists of more than two entries. With two
     * entries the same index can come back.
     */
    public int getRandomNum(int min, int max, int old) {
        int source = (int) (min + (Math.random() * (max - min + 1)));
        if (mPlayList.size() > 2 && source == old) {
            source = getRandomNum(min, max, old);
        }
        return source;

    }

    /**
     * Ignored when the list is empty or after stopAll. The rest runs on the UI thread, which
     * requires mContext to be an Activity. With more than one track and an uninitialized player, a
     * non-random list advances unless it is on its last track, and a random list stops. A single
     * track always stops. Failure is then reported to the player and to parse callbacks.
     */
    public void handleParseError(int fileId, Exception e) {
        if (mPlayList.size() == 0) return;
        if (stop_all) return;
        ((Activity) mContext).runOnUiThread(() -> {
            if (mPlayList.size() > 1) {
                if (!mMusicPlayer.hasInit()) {
                    if (getMode() != Mode.MODE_RANDOM) {
                        if (mCurrentIndex != mPlayList.size() - 1) {
                            playNext();
                        }
                    } else {
                        stopMusic();
                    }
                }
            } else {
                stopMusic();
            }
            mMusicPlayer.onError(e);
            postFailed(fileId);
        });
    }

    /**
     * Sets the player's initialized flag, which the play, stop and remove paths check and change.
     */
    public void hasInit(boolean init) {
        mMusicPlayer.hasInit(init);
    }

    public boolean hasInit() {
        return mMusicPlayer.hasInit();
    }

    public boolean isPlaying() {
        return mMusicPlayer.isPlaying();
    }

    public boolean isVideo() {
        return video;
    }

    /**
     * Pushes one progress update to every registered cache listener.
     */
    public void onCacheResponse(String filePath, int fileId, int progress) {

        for (Map.Entry<String, CacheListener> entry : mCacheListeners.entrySet()) {
            entry.getValue().onCache(filePath, fileId, progress);
        }
    }

    /**
     * In single mode the track at mCurrentIndex replays from the start; the other modes advance
     * through playNext. Manual next and previous still step in single mode.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mMode == Mode.MODE_SINGLE) {
            if (mPlayList.size() == 0) return;
            mCurrentMusic = mPlayList.get(mCurrentIndex);
            setCache(false);
            play(mCurrentMusic, true);
        } else {
            playNext();
        }
    }

    @Override
    public void onConvertProgress(int taskId, int progress, int max) {

    }


    /**
     * For a tracked download, reports success for its item unless it is the current track, so
     * other tracks stop showing a pending state once their cache download begins.
     */
    @Override
    public void onDownloadBegin(int cacheId, long size, boolean isLive) {
        if (!downLoadCache.containsKey(cacheId)) return;
        MusicItem musicItem = downLoadCache.get(cacheId);

        if (musicItem != null) {
            if (mCurrentMusic != null) {
                if (mCurrentMusic.getFileId() != musicItem.getFileId()) {
                    postSuccess(musicItem.getFileId());

                }
            } else {
                postSuccess(musicItem.getFileId());

            }
        }
    }

    @Override
    public void onDownloadCancel(int downLoadId) {

    }

    /**
     * Drops the tracking entry and deletes the partial temporary file.
     */
    @Override
    public void onDownloadFailed(int cacheId, int response) {
        L.e("onDownloadFailed", "onDownloadFailed");
        removeDownloadCache(cacheId);
    }

    /**
     * For a tracked id, removes the entry and its temporary file and reports failure. It then
     * clears the source URL both in memory and in the database, so the next onlinePlay sees an
     * empty URL and parses the media URL again.
     */
    @Override
    public void onDownloadHttpFailed(int cacheId, int response) {
        if (!downLoadCache.containsKey(cacheId)) return;
        L.e("onDownloadHttpFailed", "onDownloadHttpFailed-->,code-->" + response + "\t" + GsonUtils.jsonToString(mCurrentMusic));
        Iterator iterator = downLoadCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, MusicItem> entry = (Map.Entry) iterator.next();
            MusicItem musicItem = entry.getValue();
            if (cacheId == entry.getKey()) {
                removeDownloadCache(cacheId);
                postFailed(musicItem.getFileId());
                musicItem.setSourceUrl("");
                DataBaseManager.Instance(mContext).updateLibrarySourceUrl(musicItem.getFileId(), "");
                break;
            }
        }

    }

    /**
     * Promotes the finished temporary file to the item's playable path in the item and in the
     * list, moves the record into the library in the database, reports 100 percent and stops
     * tracking the task.
     */
    @Override
    public void onDownloadSuccess(int cacheId) {
        if (!downLoadCache.containsKey(cacheId)) return;
        MusicItem musicItem = downLoadCache.get(cacheId);
        if (musicItem != null) {
            // The library stores the path relative to the local save directory, so that prefix is
            // stripped from the full temporary path.
            String path = musicItem.getTempFilePath().replace(LibraryFileItem.getLocalSaveDir(), "");
            String filePath = musicItem.getTempFilePath();
            updateMusicPath(musicItem.getFileId(), filePath, musicItem.getMediaLocation());
            musicItem.setFilePath(filePath);
            // The database is updated only when the downloads adapter returns null for this file
            // id. Within that, playlist items and items in other locations take different update
            // calls, and downloading-location items get none.
            if (MidLayoutViewPlus.Instance().getLibraryView().getDownloadsView().getDownloadsAdapter().hasDownloadItem(musicItem.getFileId()) == null) {
                if (musicItem.getMediaLocation() == DataBaseManager.MEDIA_LOCATION_PLAYLIST) {
                    DataBaseManager.Instance(mContext).updateToLibrary(musicItem.getFileId(), path);
                } else if (musicItem.getMediaLocation() != DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                    if (musicItem.getState() == DataBaseManager.FILE_SATE_NORMAL) {
                        DataBaseManager.Instance(mContext).updateToLibrary(musicItem.getFileId(), musicItem.getMediaLocation(), musicItem.getFileSize(), path, "", false, true);

                    } else {
                        DataBaseManager.Instance(mContext).updateToLibrary(musicItem.getFileId(), path);
                    }
                }
            }

            onCacheResponse(musicItem.getFilePath(), musicItem.getFileId(), 100);
            musicItem.setRetry(false);
            downLoadCache.remove(cacheId);
        }

    }

    /**
     * Progress is downSize / totalSize * 100, truncated. For example, 3,400,000 of 8,000,000 gives
     * 42.5, reported as 42. Updates are skipped while the total size is unknown (0 or less), and
     * the known total is saved as the file size.
     */
    @Override
    public void onDownloading(long downSize, long totalSize, int downLoadId, long speed) {
        if (!downLoadCache.containsKey(downLoadId)) return;
        MusicItem musicItem = downLoadCache.get(downLoadId);
        if (musicItem != null) {
            if (totalSize > 0) {
                musicItem.setFileSize(totalSize);
                int progress = (int) (((float) downSize / totalSize) * 100);
                onCacheResponse(musicItem.getFilePath(), musicItem.getFileId(), progress);
            }

        }
    }

    /**
     * Reports failure and forgets the failing URL: its source is cleared in memory and in the
     * database, and its cache download is cancelled. Then, with several tracks in non-random mode,
     * it advances unless on the last track; in every other case it stops. It returns false on
     * every path.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mPlayList.size() == 0) return false;
        if (!stop_all) {
            sendError();
            if (mCurrentMusic != null) {
                mCurrentMusic.setSourceUrl("");
                removeDownloadCacheByFileId(mCurrentMusic.getFileId());
                DataBaseManager.Instance(null).updateLibrarySourceUrl(mCurrentMusic.getFileId(), "");
            }
            if (mPlayList.size() > 1) {
                if (getMode() != Mode.MODE_RANDOM) {
                    if (mCurrentIndex < mPlayList.size() - 1) {
                        playNext();
                    } else {
                        stopMusic();
                    }
                } else {
                    stopMusic();
                }

            } else {
                stopMusic();
            }

            mMusicPlayer.onError(new Exception());
            L.e("PlayerOnError", "PlayerOnError");
        }
        return false;
    }

    @Override
    public void onGoon(int downLoadId) {

    }


    @Override
    public void onMp3ConvertProgress(int taskId, int progress) {

    }


    /**
     * The player reports the duration in seconds and the current position.
     * DateUtils.formatElapsedTime turns 245 into "04:05", and the position is saved with the
     * track.
     */
    @Override
    public void onMusicCache(int duration, int position) {
        if (mCurrentMusic != null) {
            mCurrentMusic.setDuration(DateUtils.formatElapsedTime(duration));
            mCurrentMusic.setCurrentPosition(position);
            setCurrentCache(mCurrentMusic, position);
        }
    }

    /**
     * Handles a finished parse for a tracked task. Error code "10003" with a redirect URL opens
     * the web login screen in a new task and ends. A JSON array under "data" counts as failure.
     * Otherwise the default audio stream becomes the item's source URL and format, is saved to the
     * list and database, is played if the item is still current, and is queued for cache download.
     * The finally block removes the task on every path, including the early returns.
     */
    @Override
    public void onParseRemoteResponse(int taskId, int responseCode, String result) {
        if (!parseCache.containsKey(taskId)) return;
        MusicItem item = parseCache.get(taskId);

        try {
            JSONObject jsonObject = new JSONObject(result);
            // If "code" is missing, optJSONObject returns null and the next line throws; the catch
            // block then routes this to handleParseError.
            JSONObject jsonObject2 = jsonObject.optJSONObject("code");
            String urlCode = jsonObject2.optString("error");
            String redirectUrl = jsonObject2.optString("redirect_url");
            if (urlCode.equals("10003")) {
                if (!TextUtils.isEmpty(redirectUrl)) {
                    DataTrace.dataTrace(mContext, "url_user_login", null);
                    Intent intent = new Intent(mContext, WebLoginDiscoverActivity.class);
                    intent.putExtra("url_extra", redirectUrl);
                    intent.putExtra("EXTRA_FLAG_AUTO_CLOSE", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    mContext.startActivity(intent);
                }
                return;
            }
            if (jsonObject.has("data") && JsonUtils.isJSONArray(jsonObject.getString("data")) && item != null) {
                L.e("handleParseError", "" + item.getFileId());
                handleParseError(item.getFileId(), new Exception());
                return;
            }
            JSONObject object = jsonObject.optJSONObject("data");
            // A missing "data" object likewise throws on toString and ends up in handleParseError.
            Object data = GsonUtils.jsonToObject(object.toString(), OriginParseData.class);
            if (data instanceof OriginParseData && item != null) {
                OriginParseData parseData = (OriginParseData) data;
                parseData.setUrl(item.getMediaUrl());
                parseData.setDefaultAudio();
                parseData.setDefaultVideo();
                if (parseData.getDefaultAudio() != null) {
                    // The stored video URL is empty when the parse result has no default video.
                    String videoUrl = parseData.getDefaultVideo() != null ? parseData.getDefaultVideo().getUrl() : "";
                    String audioExt = parseData.getDefaultAudio().getExt();
                    String audioUrl = parseData.getDefaultAudio().getUrl();
                    item.setSourceUrl(audioUrl);
                    item.setFormat(audioExt);
                    updateMusicSourceUrl(item.getFileId(), item.getSourceUrl());
                    DataBaseManager.Instance(mContext).updateLiaryUrl(item.getFileId(), videoUrl, audioUrl, audioExt, parseData.getInfo().getDuration(), parseData.getDefaultAudio().getFormatNote());
                    if (mCurrentMusic != null) {
                        if (mCurrentMusic.getFileId() == item.getFileId()) {
                            mCurrentMusic.setSourceUrl(item.getSourceUrl());
                            // After stopAll, or while a video is showing, the resolved track is
                            // not started; in the video case only success is reported.
                            if (!stop_all) {
                                if (!video) {
                                    L.e("解析结果", GsonUtils.jsonToString(parseData));
                                    play(mCurrentMusic, true);
                                } else {
                                    postSuccess(item.getFileId());
                                }
                            }
                        } else {
                            postSuccess(item.getFileId());
                        }

                    } else {
                        postSuccess(item.getFileId());
                    }
                    // Every successful parse also starts a cache download, deduplicated by fileId.
                    putToCache(item);
                } else {
                    handleParseError(item.getFileId(), new Exception());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (item != null) {
                handleParseError(item.getFileId(), e);
            }
        } finally {
            removeParseCache(taskId);
        }


    }

    @Override
    public void onPause(int downLoadId) {

    }


    @Override
    public void onRequestFromRemoteWwebServerResponse(int taskId, int responseCode, String responseJson) {

    }

    @Override
    public void onWating(int downLoadId) {

    }


    /**
     * 暂停
     */
    public void pause() {
        mMusicPlayer.pause();
    }

    /**
     * 根据实体文件路径播放
     *
     * @param fileId
     */
    public void play(int fileId) {
        // Marks the player initialized and plays the current track's file path under the given
        // fileId; mCurrentMusic must not be null.
        prepareOk();
        mMusicPlayer.play(fileId, mCurrentMusic.getFilePath());
    }

    /**
     * 播放
     *
     * @param mCurrentMusic
     * @param play
     */
    public void play(MusicItem mCurrentMusic, boolean play) {
        // Prepares the item, which saves it with position 0 and clears stop_all, and then picks a
        // source. A non-empty local file plays directly unless the item is in the downloading
        // location. An empty or non-file path is deleted if it is a file and then goes online, and
        // a missing path goes online directly.
        this.mCurrentMusic = mCurrentMusic;
        mCurrentIndex = getIndex(mCurrentMusic, false);
        prepareMusic(mCurrentMusic);
        if (FileUtils.exists(mCurrentMusic.getFilePath())) {
            File songFile = new File(mCurrentMusic.getFilePath());
            if (FileUtils.isFile(mCurrentMusic.getFilePath()) && FileUtils.getFileSize(songFile) > 0) {
                if (mCurrentMusic.getMediaLocation() != DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                    // Success is reported even when play is false, because the local file is
                    // already usable.
                    postSuccess(mCurrentMusic.getFileId());
                    if (play) {
                        mMusicPlayer.play(mCurrentMusic.getFileId(), mCurrentMusic.getFilePath());
                    }
                } else {
                    onlinePlay(mCurrentMusic, play);
                }

            } else {
                if (FileUtils.isFile(mCurrentMusic.getFilePath())) {
                    FileUtils.deleteFile(mCurrentMusic.getFilePath());
                }

                onlinePlay(mCurrentMusic, play);
            }
        } else {
            onlinePlay(mCurrentMusic, play);
        }
    }

    /**
     * 在线播放
     *
     * @param mCurrentMusic
     * @param play
     */
    private void onlinePlay(MusicItem mCurrentMusic, boolean play) {
        // With a known source URL, it streams that URL when play is true and starts a cache
        // download. Without one, it starts a parse, and onParseRemoteResponse plays the track
        // later if it is still current.
        if (!TextUtils.isEmpty(mCurrentMusic.getSourceUrl())) {
            if (play) {
                mMusicPlayer.play(mCurrentMusic.getFileId(), mCurrentMusic.getSourceUrl());
            }
            putToCache(mCurrentMusic);
        } else {
            loading_music = true;
            parseMusic(mCurrentMusic.getFileId(), mCurrentMusic);
        }
    }

    /**
     * 根据FildID播放
     *
     * @param fileId
     */
    public void playByFildId(int fileId) {
        // Looks the track up by fileId and always starts it. Unlike play, it does not check for an
        // empty file or a downloading location.
        mCurrentIndex = getIndex(fileId, true);
        if (mCurrentIndex == -1) return;
        mCurrentMusic = mPlayList.get(mCurrentIndex);
        L.e("当前实体文件路径", mCurrentMusic.getFilePath());
        prepareMusic(mCurrentMusic);
        if (FileUtils.exists(mCurrentMusic.getFilePath())) {
            if (FileUtils.isFile(mCurrentMusic.getFilePath())) {
                mMusicPlayer.play(mCurrentMusic.getFileId(), mCurrentMusic.getFilePath());
            } else {
                onlinePlay(mCurrentMusic, true);

            }
        } else {
            onlinePlay(mCurrentMusic, true);
        }
    }

    /**
     * Replays the current track using the same source rules as play(item, true), but finds its
     * index by fileId. It does nothing when there is no current track.
     */
    public void playCurrent() {
        if (mCurrentMusic == null) return;
        mCurrentIndex = getIndex(mCurrentMusic, true);
        prepareMusic(mCurrentMusic);
        if (FileUtils.exists(mCurrentMusic.getFilePath())) {
            File songFile = new File(mCurrentMusic.getFilePath());
            if (FileUtils.isFile(mCurrentMusic.getFilePath()) && FileUtils.getFileSize(songFile) > 0) {
                if (mCurrentMusic.getMediaLocation() != DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                    postSuccess(mCurrentMusic.getFileId());
                    mMusicPlayer.play(mCurrentMusic.getFileId(), mCurrentMusic.getFilePath());

                } else {
                    onlinePlay(mCurrentMusic, true);

                }

            } else {
                if (FileUtils.isFile(mCurrentMusic.getFilePath())) {
                    FileUtils.deleteFile(mCurrentMusic.getFilePath());
                }
                onlinePlay(mCurrentMusic, true);
            }
        } else {
            onlinePlay(mCurrentMusic, true);
        }
    }

    /**
     * 下一首
     */
    @Override
    public void playNext() {
        // Picks the next index by mode. Repeat and single wrap from the last entry to 0; for
        // example, index 3 of 4 tracks becomes 0. Random picks another index when there are more
        // than two tracks. The player is then stopped and its cache flag cleared, so the new track
        // does not resume a saved position.
        if (mPlayList.size() <= 0) return;
        switch (mMode) {
            case MODE_REPEAT:
                setNextIndex();
                break;
            case MODE_RANDOM:
                mCurrentIndex = getRandomNum(0, mPlayList.size() - 1, mCurrentIndex);
                L.e("mCurrentIndex", "mCurrentIndex-->" + mCurrentIndex);
                break;
            case MODE_SINGLE:
                setNextIndex();
                break;

        }

        stopMusic();
        mCurrentMusic = mPlayList.get(mCurrentIndex);
        setCache(false);
        play(mCurrentMusic, true);
    }

    /**
     * 上一首
     */
    @Override
    public void playPrevious() {
        // Mirrors playNext. Repeat and single wrap from index 0, or -1, to the last entry; for
        // example, index 0 of 4 tracks becomes 3.
        if (mPlayList.size() <= 0) return;
        switch (mMode) {
            case MODE_REPEAT:
                setPreviousIndex();
                break;
            case MODE_RANDOM:
                mCurrentIndex = getRandomNum(0, mPlayList.size() - 1, mCurrentIndex);
                L.e("mCurrentIndex", "mCurrentIndex-->" + mCurrentIndex);
                break;
            case MODE_SINGLE:
                setPreviousIndex();
                break;

        }
        stopMusic();
        mCurrentMusic = mPlayList.get(mCurrentIndex);
        setCache(false);
        play(mCurrentMusic, true);
    }

    public void postFailed(int filed) {
        for (ParseCallback callback : mParseCallbackListeners) {
            callback.onFailed(filed);
        }
    }

    /**
     * Always passes false as the second argument to onSuccess.
     */
    public void postSuccess(int filed) {
        for (ParseCallback callback : mParseCallbackListeners) {
            callback.onSuccess(filed, false);
        }
    }

    /**
     * Saves the track with position 0 and clears stop_all, so later parse callbacks may start
     * playback again, then tells the player it is preparing.
     */
    private void prepareMusic(MusicItem mCurrentMusic) {
        setCurrentCache(mCurrentMusic, 0);
        stop_all = false;
        mMusicPlayer.onPrepare();
    }

    private void prepareOk() {
        if (!mMusicPlayer.hasInit()) {
            mMusicPlayer.hasInit(true);
        }
    }

    public synchronized void release() {
        mMusicPlayer.release();
    }

    /**
     * Without a media URL it only shows a toast. Otherwise, unless this fileId is already being
     * parsed, it starts a parse with the cookies stored for that URL and records the task id
     * against the item.
     */
    private void parseMusic(int fileId, MusicItem item) {
        boolean exists = existsParse(fileId);
        if (TextUtils.isEmpty(item.getMediaUrl())) {
            CustomToast.showToast(mContext, mContext.getResources().getString(NPFog.d(2124633702)), 2131231265);
            return;
        }
        if (!exists) {
            String cookies = CookiesManagerUtils.getCookiesByUrl(item.getMediaUrl(), mContext);
            int taskId = LinkMobileUtil.get().parseRemoteUrl(item.getMediaUrl(), cookies);
            parseCache.put(taskId, item);
            L.e("解析数据", GsonUtils.jsonToString((item)));
        } else {
            L.e("已经在解析列表中", GsonUtils.jsonToString(item));

        }

    }

    /**
     * Starts at most one cache download per fileId, keyed in downLoadCache by the returned task
     * id.
     */
    private void putToCache(MusicItem item) {
        boolean exists;
        exists = existsDownload(item);
        if (!exists) {
            int cacheId = cache(item);
            downLoadCache.put(cacheId, item);
            L.e("加入下载列表中", item.getTitle() + "-->\t下载地址:" + item.getSourceUrl());
        } else {
            L.e("该歌曲已在下载列表中", item.getTitle() + "-->\t下载地址:" + item.getSourceUrl());
        }
    }

    /**
     * Deletes the item's temporary file and stops tracking the task, without cancelling it; both
     * failure callbacks call it after the task has ended.
     */
    private void removeDownloadCache(int cacheId) {
        Iterator iterator = downLoadCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, MusicItem> entry = (Map.Entry) iterator.next();
            if (cacheId == entry.getKey()) {
                FileUtils.deleteFile(entry.getValue().getTempFilePath());
                downLoadCache.remove(entry.getKey());
                L.e("删除下载列表", GsonUtils.jsonToString(entry.getValue()));
                break;
            }
        }
    }

    /**
     * Cancels and forgets the first download of the given file. Its temporary file is left on
     * disk.
     */
    private void removeDownloadCacheByFileId(int itemId) {
        Iterator iterator = downLoadCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, MusicItem> entry = (Map.Entry) iterator.next();
            if (itemId == entry.getValue().getFileId()) {
                LinkMobileUtil.get().cancelDownoad(entry.getKey());
                downLoadCache.remove(entry.getKey());
                L.e("removeDownloadCacheByFileId", GsonUtils.jsonToString(entry.getValue()));

                break;
            }
        }
    }

    /**
     * Removes the first entry whose key equals cacheId.
     */
    private void removeParseCache(int cacheId) {

        Iterator iterator = parseCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, MusicItem> entry = (Map.Entry) iterator.next();
            if (cacheId == entry.getKey()) {
                parseCache.remove(entry.getKey());
                L.e("删除解析列表", GsonUtils.jsonToString(entry.getValue()));
                break;
            }
        }
    }

    /**
     * Removes the first parse entry whose item has the given fileId.
     */
    private synchronized void removeParseCacheByFileId(int itemId) {

        Iterator iterator = parseCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, MusicItem> entry = (Map.Entry) iterator.next();
            if (itemId == entry.getValue().getFileId()) {
                parseCache.remove(entry.getKey());
                L.e("removeParseCacheByFileId", GsonUtils.jsonToString(entry.getValue()));

                break;
            }
        }

    }

    /**
     * Wraps from the last index to 0. An index of -1, meaning no current track, moves to 0.
     */
    private void setNextIndex() {
        if (mCurrentIndex == mPlayList.size() - 1) {
            mCurrentIndex = 0;
        } else {
            mCurrentIndex++;
        }
    }

    /**
     * Any index of 0 or less wraps to the last entry.
     */
    private void setPreviousIndex() {
        if (mCurrentIndex <= 0) {
            mCurrentIndex = mPlayList.size() - 1;
        } else {
            mCurrentIndex--;
        }
    }

    /**
     * Once every index has been drawn, the history is cleared, so each track comes up once per
     * cycle. For example, with 3 tracks and [2, 0, 1] drawn, the next call starts a fresh cycle.
     */
    private void setRandomIndex() {
        if (mRandomList.size() == mPlayList.size()) {
            L.e("setRandomIndex", "清理随机列表");
            mRandomList.clear();
        }

        mCurrentIndex = getNoSampleRandom(0, mPlayList.size() - 1);
        L.e("setRandomIndex", mCurrentIndex + "");
    }

    /**
     * Used when the removed entry lies before the current track. For example, with current index
     * 3, removing index 1 leaves the same track current at index 2.
     */
    public void removeAndDecrease(int index) {
        mCurrentIndex--;
        mPlayList.remove(index);

    }

    /**
     * Removes the first match by fileId or id. If it is the current track, the player's cache flag
     * is cleared. mCurrentIndex is not adjusted here.
     */
    public void removeItem(int itemId, boolean fileType) {
        for (int i = 0; i < mPlayList.size(); i++) {
            MusicItem item = mPlayList.get(i);
            if (fileType) {
                if (item.getFileId() == itemId) {
                    if (mCurrentMusic != null) {
                        if (mCurrentMusic.getFileId() == itemId) {
                            mMusicPlayer.setCache(false);
                        }
                    }
                    mPlayList.remove(i);
                    L.e("removeItem", item.getTitle());
                    break;
                }
            } else {
                if (item.getId() == itemId) {
                    if (mCurrentMusic != null) {
                        if (mCurrentMusic.getId() == itemId) {
                            mMusicPlayer.setCache(false);
                        }
                    }

                    mPlayList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 停止所有，包括请求
     */
    public synchronized void stopAll() {
        release();
        mMusicPlayer.onCancelAll();
        stop_all = true;
    }

    /**
     * Clears the initialized flag before releasing, so hasInit reads false during and after the
     * stop.
     */
    public void stopMusic() {
        L.e("stop", "stop");
        mMusicPlayer.hasInit(false);
        release();
    }

    public void removeLifeCycle(PlayLifeCycle lifeCycle) {
        mMusicPlayer.removeLifeCycle(lifeCycle);
    }

    /**
     * 删除列表中的歌曲
     *
     * @param isCurrentPlayer 是否停止当前播放
     * @param mId             歌曲ID或实体文件ID
     * @param fileId          是否按实体文件ID查找
     */
    public void removeMusic(boolean isCurrentPlayer, int mId, boolean fileId) {
        int currentPosition = getIndex(mId, fileId);
        if (currentPosition == -1) return;
        if (currentPosition == mCurrentIndex) {
            SharedPreferencesUtils.setKey(mContext, "CURRENT_PLAY", "");
            mCurrentMusic = null;
            removeItem(mId, fileId);
            if (hasInit() && isCurrentPlayer) {
                stopMusic();
            }

            if (mPlayList.size() > 0) {
                if (mCurrentIndex <= 0) {
                    mCurrentIndex = 0;
                } else {
                    if (mCurrentIndex <= mPlayList.size() - 1) {
                        mCurrentIndex = mCurrentIndex;
                    } else {
                        mCurrentIndex--;
                    }
                }
                mCurrentMusic = mPlayList.get(mCurrentIndex);
            }
        } else if (currentPosition < mCurrentIndex) {
            removeAndDecrease(currentPosition);
        } else {
            mPlayList.remove(currentPosition);
        }
        if (fileId) {
            // Success is reported only for removals by fileId.
            postSuccess(mId);
        }

        // An emptied list resets the index to -1 and erases the saved track.
        if (mPlayList.size() <= 0) {
            mCurrentIndex = -1;
            SharedPreferencesUtils.setKey(mContext, "CURRENT_PLAY", "");
        }
        if (callBack != null) callBack.musicDelete();

    }

    /**
     * 删除列表中的歌曲
     *
     * @param mId    歌曲ID或实体文件ID
     * @param fileId 是否按实体文件ID查找
     */
    public void removeMusic(int mId, boolean fileId, boolean play) {
        int currentPosition = getIndex(mId, fileId);
        if (currentPosition == -1) return;
        if (currentPosition == mCurrentIndex) {
            SharedPreferencesUtils.setKey(mContext, "CURRENT_PLAY", "");
            mCurrentMusic = null;
            removeItem(mId, fileId);
            if (hasInit()) {
                stopMusic();
                if (mPlayList.size() > 0) {
                    if (mCurrentIndex <= 0) {
                        mCurrentIndex = 0;
                    } else {
                        if (mCurrentIndex <= mPlayList.size() - 1) {
                            mCurrentIndex = mCurrentIndex;
                        } else {
                            mCurrentIndex--;
                        }
                    }
                    mCurrentMusic = mPlayList.get(mCurrentIndex);
                    if (mCurrentMusic != null) {
                        hasInit(true);
                        mMusicPlayer.onInit(mCurrentMusic.getFileId());
                        play(mCurrentMusic, true);
                        setCurrentCache(mCurrentMusic, 0);
                    }
                }
            } else if (mPlayList.size() > 0) {
                if (mCurrentIndex <= 0) {
                    mCurrentIndex = 0;
                } else {
                    if (mCurrentIndex <= mPlayList.size() - 1) {
                        mCurrentIndex = mCurrentIndex;
                    } else {
                        mCurrentIndex--;
                    }
                }
                mCurrentMusic = mPlayList.get(mCurrentIndex);
                if (mCurrentMusic != null) {
                    mMusicPlayer.onInit(mCurrentMusic.getFileId());
                    setCurrentCache(mCurrentMusic, 0);
                }
            }
        } else if (currentPosition < mCurrentIndex) {
            removeAndDecrease(currentPosition);
        } else {
            mPlayList.remove(currentPosition);
        }
        if (fileId) {
            postSuccess(mId);
        }

        if (mPlayList.size() <= 0) {
            mCurrentIndex = -1;
            SharedPreferencesUtils.setKey(mContext, "CURRENT_PLAY", "");
        }
        if (callBack != null) callBack.musicDelete();
    }

    /**
     * Updates the title and path in the list entry, in the current track, and in the saved JSON.
     * If the saved JSON is missing or cannot be read, the exception is caught after the in-memory
     * changes.
     */
    public synchronized void renameMusic(int fileId, String name, String filePath) {
        int index = getIndex(fileId, true);
        if (index == -1) return;
        mPlayList.get(index).setTitle(name);
        mPlayList.get(index).setFilePath(filePath);
        if (mCurrentMusic != null) {
            if (mCurrentMusic.getFileId() == fileId) {
                mCurrentMusic.setTitle(name);
                mCurrentMusic.setFilePath(filePath);
                try {
                    MusicItem item = (MusicItem) GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(mContext, "CURRENT_PLAY"), MusicItem.class);
                    item.setTitle(name);
                    item.setFilePath(filePath);
                    SharedPreferencesUtils.setKey(mContext, "CURRENT_PLAY", GsonUtils.jsonToString(item));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Leaves video mode before asking the player to restart.
     */
    public void restart() {
        setVideo(false);
        mMusicPlayer.restart();
    }

    public void seekTo(int progress) {
        mMusicPlayer.seekTo(progress);
    }

    /**
     * For a playlist item whose path is not a URL, deletes the local file so the next play goes
     * online. It then marks the track for retry and reports failure.
     */
    public void sendError() {
        if (mCurrentMusic != null) {
            if (mCurrentMusic.getMediaLocation() == DataBaseManager.MEDIA_LOCATION_PLAYLIST && !StringUtil.isUrl(mCurrentMusic.getFilePath())) {
                FileUtils.deleteFile(mCurrentMusic.getFilePath());
            }
            mCurrentMusic.setRetry(true);
            postFailed(mCurrentMusic.getFileId());
        }
    }

    public synchronized void setCache(boolean cache) {
        mMusicPlayer.setCache(cache);
    }

    public void setCacheListener(CacheListener listener) {
        mCacheListeners.put(listener.getClass().getName(), listener);
    }

    /**
     * Two-argument remove: the entry goes only if its class-name key still maps to this exact
     * listener.
     */
    public void removeCacheListener(CacheListener listener) {
        mCacheListeners.remove(listener.getClass().getName(), listener);
    }

    public void setCallBack(MusicCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Also restores the saved mode and current track, so a repeat call overwrites the current
     * track with the saved one.
     */
    public void setContext(Context context) {
        mContext = context;
        getPlayCache();
    }

    /**
     * Stores the position on the item and writes the whole item as JSON under "CURRENT_PLAY".
     */
    public synchronized void setCurrentCache(MusicItem item, int position) {
        if (item != null) {
            item.setCurrentPosition(position);
            item.setDuration(item.getDuration());
            SharedPreferencesUtils.setKey(mContext, "CURRENT_PLAY", GsonUtils.jsonToString(item));
            L.e("setCurrentCache", GsonUtils.jsonToString(item));
        }
    }

    public void setLifeCycle(PlayLifeCycle lifeCycle) {
        mMusicPlayer.setLifeCycle(lifeCycle);
    }

    /**
     * Returns this so calls can be chained; getPlayCache reads the mode from "PLAY_MODE", which is
     * not written here.
     */
    public MusicPlayerList setMode(Mode mode) {
        mMode = mode;
        return this;
    }

    /**
     * Duplicates are detected with List.contains, which uses equals.
     */
    public void setParseCallback(ParseCallback callback) {
        if (!mParseCallbackListeners.contains(callback))
            mParseCallbackListeners.add(callback);
    }

    public void setPlayInsertListener(PlayInsertListener insertListener) {
        mMusicPlayer.setPlayInsertListener(insertListener);
    }

    /**
     * Only swaps the list; the current track and index are left as they were.
     */
    public void setPlayList(List<MusicItem> mPlayList) {
        this.mPlayList = mPlayList;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    /**
     * 更新列表中被移除的播放
     *
     * @param tempTreeList 播放列表条目
     * @return 列表或当前播放是否有变化
     */
    public boolean updateMusicByMediaUrl(List<PlaylistItem> tempTreeList) {
        boolean updateCurrentMusic = false;
        int oldPlayListSize = mPlayList.size();
        for (int i = 0; i < mPlayList.size(); i++) {
            MusicItem item = mPlayList.get(i);

            for (int j = 0; j < tempTreeList.size(); j++) {
                PlaylistItem playlistItem = tempTreeList.get(j);
                if (playlistItem.mPlaylistId != -1) {
                    if (playlistItem.mPlaylistId == item.getId()) {
                        MusicItem musicItem = new MusicItem(playlistItem.mPlaylistId, playlistItem.mFileId, playlistItem.mCoverUrl, playlistItem.mShowname, "", playlistItem.mDuration, playlistItem.getAbsolutePath(), playlistItem.mSourceUrl, playlistItem.mVideoUrl, playlistItem.mMediaUrl, playlistItem.mMediaLocation, playlistItem.mFormat, playlistItem.mState, playlistItem.mDate);
                        mPlayList.set(i, musicItem);
                        DataBaseManager.Instance(mContext).updateRemarkListItemByPlaylist(musicItem.getFileId(), LibraryFileItem.getMediaSource(musicItem.getMediaUrl(), true));
                        if (mCurrentMusic != null) {
                            boolean mCurrentMusicPlaylist = (LibraryFileItem.getMediaSource(mCurrentMusic.getMediaUrl(), false).contains(LibraryFileItem.getMediaSource(musicItem.getMediaUrl(), false)) || LibraryFileItem.getMediaSource(musicItem.getMediaUrl(), false).contains(LibraryFileItem.getMediaSource(mCurrentMusic.getMediaUrl(), false)));

                            if (mCurrentMusicPlaylist) {
                                mCurrentMusic = musicItem;
                                updateCurrentMusic = true;
                                setCurrentCache(musicItem, mMusicPlayer == null ? 0 : mMusicPlayer.getCurrentPosition());
                            }
                        }
                        // The consumed entry is removed and j stepped back so the entry that
                        // shifted into j is still checked.
                        tempTreeList.remove(j);
                        j -= 1;
                    } else {
                        continue;
                    }

                } else {
                    if (item.getFileId() == playlistItem.mFileId) {
                        mPlayList.remove(i);
                        tempTreeList.remove(j);
                        j -= 1;
                        i -= 1;
                    } else {
                        continue;
                    }


                }
            }
        }
        int mPlayListSize = mPlayList.size();
        if (oldPlayListSize > mPlayListSize || updateCurrentMusic) {
            if (oldPlayListSize > mPlayListSize) {
                // After a shrink the index is found again by fileId; for example, a list going
                // from 5 to 3 entries may have moved the current track.
                mCurrentIndex = mCurrentMusic == null ? -1 : getIndex(mCurrentMusic, true);
            }
            EventBusManager.sendEvent(new EventBase<>(10006));
            return true;
        }
        return false;
    }


    /**
     * Changes the first entry with this fileId. If it is the current track, that list object
     * becomes the current track and is saved with the player's position.
     */
    public void updateMusicCover(int fileId, String cover) {
        for (MusicItem item : mPlayList) {
            if (item.getFileId() == fileId) {
                item.setCover(cover);
                if (mCurrentMusic != null) {
                    if (mCurrentMusic.getFileId() == item.getFileId()) {
                        mCurrentMusic = item;
                        setCurrentCache(item, mMusicPlayer == null ? 0 : mMusicPlayer.getCurrentPosition());
                    }
                }
                break;
            }
        }

    }


    /**
     * Marks the first matching entry as a normal local file at the new path. If it is the current
     * track, the old current position is copied over before that entry becomes current and is
     * saved.
     */
    public void updateMusicPath(int fileId, String filePath, int mediaLocation) {
        for (MusicItem item : mPlayList) {
            if (item.getFileId() == fileId) {
                item.setFilePath(filePath);
                item.setMediaLocation(mediaLocation);
                item.setState(DataBaseManager.FILE_SATE_NORMAL);
                if (mCurrentMusic != null) {
                    if (mCurrentMusic.getFileId() == item.getFileId()) {
                        item.setCurrentPosition(mCurrentMusic.getCurrentPosition());
                        mCurrentMusic = item;
                        setCurrentCache(item, mMusicPlayer == null ? 0 : mMusicPlayer.getCurrentPosition());
                    }
                }
                break;
            }
        }


    }

    /**
     * Only the first entry with this fileId is updated.
     */
    public void updateMusicSourceUrl(int fileId, String sourceUrl) {
        for (MusicItem item : mPlayList) {
            if (item.getFileId() == fileId) {
                item.setSourceUrl(sourceUrl);
                L.e("updateMusicSourceUrl", sourceUrl);
                break;
            }
        }
    }

    /**
     * Repeat steps through the list and wraps around. Random picks indices with getRandomNum.
     * Single replays the track when it completes, while next and previous still step. getPlayCache
     * maps the stored "0", "1" and "2" to these three values in order.
     */
    public enum Mode {
        MODE_REPEAT, MODE_RANDOM, MODE_SINGLE

    }
}
