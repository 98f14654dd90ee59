/*
 * Drives a RecyclerView list with two sections, in-progress downloads and finished library files.
 * mData holds a downloads header at index 0 (when downloads exist), one row per entry of
 * mDownloads, an expand footer once there are more than four downloads, then a downloaded header
 * followed by downloaded rows. mDownloads and mDownloaded mirror the two sections and are changed
 * before the row-editing helpers run, so header counts read the new sizes. Database, playlist,
 * player and download-engine callbacks mutate item objects and rows, then ask the host through
 * NotifyUpdateListener to refresh, passing 7 or 8 for a single download row. onBindViewHolder
 * dispatches each row by type to the header, footer, downloading or downloaded renderer.
 */
package com.brinevan.anyvid.view.library.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.business.SpeedUp;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.SwitchButton;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.download.OnDownloadDataOperateListener;
import com.brinevan.anyvid.download.OnFileDownloadListener;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.FooterEntity;
import com.brinevan.anyvid.entity.HeaderEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.filemanager.utils.FileUtils;
import com.belritra.linkutil.LinkMobileUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

/**
 * Adapter and listener in one object: it registers itself with the database manager for library
 * and playlist events, receives player and download-engine callbacks, and keeps the row list
 * consistent with those events. Row types are the literals 1 to 6 (downloads header, downloading
 * row, footer, downloaded header, downloaded row, collapsed row).
 */
public class DownloadsMultipleAdapterNeo extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> implements DataBaseManager.LibraryListener, DataBaseManager.PlaylistListener, PlayerServicePlus.PlayMusicChangeListener, OnFileDownloadListener, OnDownloadDataOperateListener {


    /**
     * Used for resources, database access and analytics calls throughout; held for the adapter's
     * lifetime.
     */
    private Context mContext;

    /**
     * Public codes resolved at class load through NPFog.d. The adapter's own code switches on the
     * literals 1 to 6 for row types and 7 or 8 for row refresh codes, not on these constants.
     */
    public static final int TYPE_DOWNLOADS_HEADER = NPFog.d(28465129);
    public static final int TYPE_DOWNLOADS_ITEM = NPFog.d(28465130);
    public static final int TYPE_DOWNLOADS_FOOTER = NPFog.d(28465131);
    public static final int TYPE_DOWNLOADED_HEADER = NPFog.d(28465132);
    public static final int TYPE_DOWNLOADED_ITEM = NPFog.d(28465133);
    public static final int TYPE_EMPTY = NPFog.d(28465134);
    public static final int NOTIFY_PROGRESS = NPFog.d(28465135);
    public static final int NOTIFY_PAUSE_START = NPFog.d(28465121);
    public static final int NOTIFY_DOWNLOAD_PROGRESS = NPFog.d(28465120);


    /**
     * False means collapsed: getItemViewType hides downloading rows after the first four, and the
     * footer shows its collapsed text and arrow.
     */
    private boolean expand;
    /**
     * Starts true and is cleared by addDownloads whenever a download is appended;
     * notifyPauseOrStart picks the pause-all or start-all icon from it.
     */
    private boolean pauseAll = true;

    /**
     * Set true by playMusic through setMusicInit.
     */
    private boolean music_init = false;

    /**
     * Current track restored by initCache from preferences; its file id seeds mCurrentFileId.
     */
    private MusicContent.MusicItem musicItem;

    /**
     * Must be set through setPlayerService before playlist callbacks arrive, since
     * onRemovePlaylistItem, onNewPlaylistItem, onMultiPlaylist and clearAllPlaylist call it
     * without a null check; only convertDownloadedItem checks for null.
     */
    private PlayerServicePlus playerService;

    /**
     * Every refresh goes through this host listener; while it is null, notifyDataChange,
     * notifyDataItemChange and toTop do nothing.
     */
    private NotifyUpdateListener notifyUpdateListener;


    /**
     * File id of the track treated as playing; -1 means none. convertDownloadedItem compares it
     * with each row's getId() to highlight that row.
     */
    private int mCurrentFileId = -1;

    /**
     * True when there are four or fewer downloads; only then does the last downloading row get an
     * extra bottom margin.
     */
    private boolean mLessThen4 = false;
    private int downloadsCount = 0;


    /**
     * Same order as the downloading rows, so the item at index i sits at adapter row i + 1 behind
     * the header. The download callbacks rely on this to compute positions.
     */
    private List<LibraryFileItem> mDownloads = new ArrayList<>();

    /**
     * Items of the downloaded section; its size is the count shown in the type 4 header.
     */
    private List<LibraryFileItem> mDownloaded = new ArrayList<>();

    /**
     * Home mode: onBindViewHolder gives the last row a 68dp bottom margin and resets every other
     * row to zero.
     */
    private boolean home;

    /**
     * Chooses which of two text views in a downloaded row shows the format label.
     */
    private boolean downloaded;

    /**
     * One-shot flag: the next bind of the downloads header copies the SpeedUp state into the
     * switch and then clears it. setSpeedUpChange(true) arms it again.
     */
    private boolean speedUpChange = true;

    /**
     * Set around the programmatic setChecked so the switch listener ignores the change it causes.
     */
    private boolean syncingSpeedUp = false;

    /**
     * Maps each row type 1 to 6 to its layout; type 6 has a layout but onBindViewHolder binds
     * nothing into it. initCache then restores the playing file id so the first bind can highlight
     * it.
     */
    public DownloadsMultipleAdapterNeo(Context context, List<BaseMultiEntity> data) {
        super(data);
        addItemType(1, 2131493078);
        addItemType(2, 2131493092);
        addItemType(3, 2131493013);
        addItemType(4, 2131493075);
        addItemType(5, 2131493095);
        addItemType(6, 2131493012);
        this.mContext = context;
        initCache(context);
    }

    /**
     * Left empty because binding happens in the onBindViewHolder override, which needs the payload
     * list.
     */
    @Override
    protected void convert(final BaseViewHolder baseViewHolder, BaseMultiEntity baseMultiEntity) {
    }

    /**
     * Overrides the entity's own type only for downloading rows while collapsed. Adapter positions
     * 1 to 4 are the first four downloads behind the header at 0, so with six downloads, rows 5
     * and 6 report type 6 and the footer at row 7 keeps type 3.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType;

        // collapsed list: downloading rows past the first four are hidden
        if (!isExpand() && mData.get(position) instanceof LibraryFileItem && ((LibraryFileItem) mData.get(position)).getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING && (position < 1 || position > 4)) {
            itemViewType = 6;
        } else {
            itemViewType = super.getItemViewType(position);
        }

        return itemViewType;
    }


    /**
     * Rebuilds one section after a removal; the caller must already have shortened mDownloads or
     * mDownloaded, since header sizes and footer removal read those sizes. In the downloads branch
     * every matching row, the header when empty and the footer at four or fewer downloads are
     * removed, and i is stepped back after each removal so the shifted next element is not
     * skipped. Afterwards the last-row flags are recomputed for the margin. In the downloaded
     * branch the header is updated first, then the first row with getId() equal to dbId is
     * removed; -1 matches no row and only updates the header.
     */
    public void deleteItem(boolean isDownloads, int dbId) {
        if (isDownloads) {
            for (int i = 0; i < mData.size(); i++) {
                MultiItemEntity multiItemEntity = mData.get(i);
                if (multiItemEntity instanceof HeaderEntity) {
                    HeaderEntity headerEntity = (HeaderEntity) multiItemEntity;
                    if (headerEntity.getItemType() == 1) {
                        if (mDownloads.size() == 0) {
                            mData.remove(i);
                            i--;
                        } else {
                            headerEntity.setSize(mDownloads.size());
                        }
                    }
                } else if (multiItemEntity instanceof LibraryFileItem) {
                    LibraryFileItem item = (LibraryFileItem) multiItemEntity;
                    if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING && item.getDbId() == dbId) {
                        mData.remove(i);

                        if (i == mDownloads.size() - 1) {
                            item.setLast(true);
                        }
                        i--;
                    }
                } else if (multiItemEntity instanceof FooterEntity) {
                    if (mDownloads.size() <= 4) {
                        mData.remove(i);
                        i--;
                    }
                }
            }
            initDownloadingItemParams();
            if (mDownloads.size() != 0) {
                setDownloadingLastItem(mDownloads.size());
            }
        } else {
            for (int i = 0; i < mData.size(); i++) {
                MultiItemEntity multiItemEntity = mData.get(i);
                if (multiItemEntity instanceof HeaderEntity) {
                    HeaderEntity headerEntity = (HeaderEntity) multiItemEntity;
                    if (headerEntity.getItemType() == 4) {
                        if (mDownloaded.size() == 0) {
                            mData.remove(i);
                            i--;
                        } else {
                            headerEntity.setSize(mDownloaded.size());
                        }
                    }
                } else if (multiItemEntity instanceof LibraryFileItem) {
                    LibraryFileItem item = (LibraryFileItem) multiItemEntity;
                    if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_VIDEO || item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC || item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_SUBTITLE) {
                        if (item.getId() == dbId) {
                            mData.remove(i);
                            break;
                        }
                    }
                }
            }
        }

    }


    /**
     * Replaces, in place, the first row whose getId() equals itemToMatch, keeping its position.
     * With isDownloads true nothing happens; callers pass false.
     */
    private void setItem(boolean isDownloads, LibraryFileItem item, int itemToMatch) {
        if (item == null) {
            return;
        }

        if (!isDownloads) {
            for (int i = 0; i < mData.size(); i++) {
                MultiItemEntity multiItemEntity = mData.get(i);
                if (multiItemEntity instanceof LibraryFileItem) {
                    LibraryFileItem libraryFileItem = (LibraryFileItem) multiItemEntity;

                    if (libraryFileItem.getId() == itemToMatch) {
                        mData.set(i, item);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Searches every LibraryFileItem row of both sections by database id and returns the first
     * match, or null when the id has no row.
     */
    private LibraryFileItem getLibraryFileItem(int dbId) {
        for (int i = 0; i < mData.size(); i++) {
            BaseMultiEntity multiItemEntity = mData.get(i);
            if (multiItemEntity instanceof LibraryFileItem) {
                LibraryFileItem item = (LibraryFileItem) multiItemEntity;
                if (item.getDbId() == dbId) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Clears the last flag on every downloading row so a single row can then be marked by
     * setDownloadingLastItem.
     */
    private void initDownloadingItemParams() {
        for (int i = 0; i < mData.size(); i++) {
            MultiItemEntity multiItemEntity = mData.get(i);
            if (multiItemEntity instanceof LibraryFileItem) {
                LibraryFileItem item = (LibraryFileItem) multiItemEntity;
                if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                    item.setLast(false);
                }

            }
        }
    }


    /**
     * Shows the start-all icon while pauseAll is true and the pause-all icon otherwise.
     */
    private void notifyPauseOrStart(ImageView imageView) {
        if (pauseAll) {
            imageView.setImageResource(2131231071);
        } else {
            imageView.setImageResource(2131231068);
        }
    }

    /**
     * Appends a download and returns its adapter row. The item goes into mDownloads first, so a
     * header created here already counts it, and inserting at mDownloads.size() lands directly
     * after the previous downloads: with the header at 0 and two earlier downloads at rows 1 and
     * 2, the third goes to row 3. A footer is added once the count passes four, and the header
     * count is refreshed last.
     */
    private int addDownloads(LibraryFileItem item) {

        mDownloads.add(item);
        if (!containsHeader(1)) {
            addDownloadsHeader();
        }
        mData.add(mDownloads.size(), item);
        int position = mDownloads.size();

        int footerPosition = getFooterPosition(3);
        if (mDownloads.size() > 4 && footerPosition == -1) {
            addDownloadsFooter();
        }
        initDownloadingItemParams();
        setDownloadingLastItem(position);
        pauseAll(false);

        notifyDownloadsItem(1);

        return position;
    }

    /**
     * With more than four downloads no row gets the extra margin; otherwise the row at the given
     * adapter position is marked last. Callers pass mDownloads.size(), the row of the final
     * download.
     */
    private void setDownloadingLastItem(int position) {
        if (mDownloads.size() > 4) {
            downloadLessThen4(false);
        } else {
            downloadLessThen4(true);
            if (mData.get(position) instanceof LibraryFileItem) {
                ((LibraryFileItem) mData.get(position)).setLast(true);
            }
        }
    }


    /**
     * The downloaded list is copied before the database removals so pruning of mDownloaded by
     * removal callbacks cannot shrink the set of files to delete. Library entries for locations 1,
     * 2 and 5 are removed, each file is deleted in the background, and the items are taken off the
     * playlist with this adapter as the listener.
     */
    public void deleteAllDownloadFile() {
        List<LibraryFileItem> libraryFileItems = new ArrayList<>();
        libraryFileItems.addAll(mDownloaded);

        DataBaseManager.Instance(mContext).removeAllFromLibrary(1);
        DataBaseManager.Instance(mContext).removeAllFromLibrary(2);
        DataBaseManager.Instance(mContext).removeAllFromLibrary(5);
        deleteFile(libraryFileItems);
        DataBaseManager.Instance(mContext).removeFromPlaylistMulti(libraryFileItems, this);
    }


    /**
     * Starts one AsyncTask per item; each task deletes the path of the item captured from the
     * loop, not its params, and returns 0. Deletions are not awaited or reported back.
     */
    private void deleteFile(List<LibraryFileItem> libraryFileItems) {

        for (int i = 0; i < libraryFileItems.size(); i++) {
            final LibraryFileItem item = libraryFileItems.get(i);
            new AsyncTask<LibraryFileItem, Integer, Integer>() {

                @Override
                protected Integer doInBackground(LibraryFileItem... params) {
                    LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                    return 0;
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);
                }
            }.execute();
        }

    }

    /**
     * Removes only the first mDownloads entry with this database id; rows in mData are left for
     * deleteItem. A live stream entry first tells the host through onLiveEnd.
     */
    private void deleteDownloadingItem(int dbId) {
        for (int i = 0; i < mDownloads.size(); i++) {
            LibraryFileItem item = mDownloads.get(i);
            if (item.getDbId() == dbId) {
                if (item.isHttpLive()) {
                    if (notifyUpdateListener != null) {
                        notifyUpdateListener.onLiveEnd((int) item.getDbId());
                    }
                }
                mDownloads.remove(i);
                return;
            }
        }
    }

    /**
     * For the downloading location, every row of item type 2 and every footer is removed,
     * mDownloads is cleared, and notifyDownloadsItem(1) then drops the now-empty header. For any
     * other location, rows and mDownloaded entries with that media location are removed with the
     * index stepped back, and the downloaded header is resized or dropped. Both paths end with a
     * full refresh.
     */
    private void deleteAllItem(int location) {
        if (location == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
            for (int i = 0; i < mData.size(); i++) {
                MultiItemEntity multiItemEntity = mData.get(i);
                if (multiItemEntity instanceof LibraryFileItem) {
                    if (((LibraryFileItem) multiItemEntity).getItemType() == 2) {
                        mData.remove(i);
                        i--;
                    }
                } else if (multiItemEntity instanceof FooterEntity) {
                    mData.remove(i);
                    i--;
                }
            }

            mDownloads.clear();
            notifyDownloadsItem(1);
        } else if (location != DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
            for (int i = 0; i < mData.size(); i++) {
                MultiItemEntity multiItemEntity = mData.get(i);
                if (multiItemEntity instanceof LibraryFileItem) {
                    if (((LibraryFileItem) multiItemEntity).getMedialocation() == location) {
                        mData.remove(i);
                        i--;
                    }
                }
            }
            for (int i = 0; i < mDownloaded.size(); i++) {
                if (location == mDownloaded.get(i).getMedialocation()) {
                    mDownloaded.remove(i);
                    i--;
                }
            }

            notifyDownloadsItem(4);
        }
        notifyDataChange();
    }

    /**
     * Callbacks to the host that owns the RecyclerView; the adapter requests redraws through these
     * rather than through its own notify methods, except in setExpand.
     */
    public interface NotifyUpdateListener {
        void onTop();

        /**
         * Every call in this class passes 7 or 8 as count, the same codes convertDownloadsItem
         * accepts as the first payload.
         */
        void onNotifyItemChange(int position, int count);

        void onNotifyDownloads(int position);

        void onNotifyDataSetChange();

        /**
         * Receives the database id of a live-stream download that is being removed.
         */
        void onLiveEnd(int dbId);
    }

    public void setNotifyUpdateListener(NotifyUpdateListener notifyUpdateListener) {
        this.notifyUpdateListener = notifyUpdateListener;
    }

    public void toTop() {
        if (notifyUpdateListener != null) {
            notifyUpdateListener.onTop();
        }
    }

    public void notifyDataChange() {
        if (notifyUpdateListener != null) {
            notifyUpdateListener.onNotifyDataSetChange();
        }
    }

    public void notifyDataItemChange(int position, int count) {
        if (notifyUpdateListener != null) {
            notifyUpdateListener.onNotifyItemChange(position, count);
        }
    }

    /**
     * Updates the header of the section named by type: its count is set from mDownloads or
     * mDownloaded, or the header is removed when that list is empty. With type 1 the footer is
     * also removed once there are no downloads.
     */
    public void notifyDownloadsItem(int type) {
        for (int i = 0; i < mData.size(); i++) {
            MultiItemEntity multiItemEntity = mData.get(i);
            if (multiItemEntity instanceof HeaderEntity) {
                HeaderEntity headerEntity = (HeaderEntity) multiItemEntity;

                if (headerEntity.getItemType() == 1) {
                    if (type == 1) {
                        if (mDownloads.size() == 0) {
                            mData.remove(i);
                        } else {
                            headerEntity.setSize(mDownloads.size());
                        }
                    }
                } else if (headerEntity.getItemType() == 4) {
                    if (type == 4) {
                        if (mDownloaded.size() == 0) {
                            mData.remove(i);
                        } else {
                            headerEntity.setSize(mDownloaded.size());
                        }
                    }
                }
            } else if (multiItemEntity instanceof FooterEntity) {
                if (type == 1) {
                    if (mDownloads.size() == 0) {
                        mData.remove(i);
                    }
                }
            }
        }
    }

    /**
     * The downloads header always goes to index 0; it is built after the item is added to
     * mDownloads, so its count includes that item.
     */
    private void addDownloadsHeader() {
        HeaderEntity headerEntity = new HeaderEntity(1, mDownloads.size());
        mData.add(0, headerEntity);
    }

    /**
     * Placed after the header and all downloading rows; for five downloads at rows 1 to 5 the
     * footer lands at row 6.
     */
    private void addDownloadsFooter() {
        FooterEntity footerEntity = new FooterEntity(3);
        mData.add(mDownloads.size() + 1, footerEntity);
    }

    /**
     * Returns the index of the first footer of the given type, or -1 when none exists.
     */
    private int getFooterPosition(int itemType) {
        for (int i = 0; i < mData.size(); i++) {
            MultiItemEntity multiItemEntity = mData.get(i);
            if (multiItemEntity instanceof FooterEntity) {
                if (((FooterEntity) multiItemEntity).getItemType() == itemType) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Wraps the database entry, records it in mDownloaded before creating the header so the header
     * count includes it, inserts it as the first row of the section, and refreshes that header's
     * count.
     */
    private void addDownloaded(DataBaseManager.LibraryItem libraryItem) {

        LibraryFileItem item = new LibraryFileItem(libraryItem);

        mDownloaded.add(item);
        if (!containsHeader(4)) {
            addDownloadedHeader();
        }

        addItemBelowDownloadedHeader(item);
        notifyDownloadsItem(4);
    }

    /**
     * Inserts the downloaded header after the footer if one exists, else after the downloading
     * rows, else at index 0. With six downloads the footer sits at row 7 and the header goes to
     * row 8; with three downloads and no footer it goes to row 4.
     */
    private void addDownloadedHeader() {
        int index = -1;
        for (int i = 0; i < mData.size(); i++) {
            MultiItemEntity baseEntity = mData.get(i);
            if (baseEntity instanceof FooterEntity) {
                index = i + 1;
                break;
            } else {
                index = -1;
            }
        }
        if (index == -1) {
            if (mDownloads.size() > 0) {
                index = mDownloads.size() + 1;
            } else {
                index = 0;
            }
        }

        HeaderEntity headerEntity = new HeaderEntity(4, mDownloaded.size());
        mData.add(index, headerEntity);
    }

    /**
     * Inserts directly after the type 4 header, so the newest downloaded item is shown first;
     * nothing is added when no such header exists.
     */
    private void addItemBelowDownloadedHeader(LibraryFileItem item) {
        for (int i = 0; i < mData.size(); i++) {
            MultiItemEntity baseEntity = mData.get(i);
            if (baseEntity instanceof HeaderEntity && ((HeaderEntity) baseEntity).getItemType() == 4) {
                mData.add(i + 1, item);
                return;
            }
        }
    }

    private boolean containsHeader(int header) {
        for (int i = 0; i < mData.size(); i++) {
            MultiItemEntity baseEntity = mData.get(i);
            if (baseEntity instanceof HeaderEntity && ((HeaderEntity) baseEntity).getItemType() == header) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds both section headers. For type 1 the switch listener is attached again on every bind;
     * when speed-up is already on and the switch reports checked it does nothing, otherwise it
     * applies the new state, updates the label, posts event 20026 and records an analytics event.
     * The switch and label appear only for pro users. Without payloads the title shows the count,
     * for example the label followed by a tab and "(3)"; with an Integer payload the text is left
     * as it is.
     */
    private void convertHeaderItem(final BaseViewHolder baseViewHolder, BaseMultiEntity baseEntity, List<Object> payloads) {
        if (!(baseEntity instanceof HeaderEntity)) {
            return;
        }
        HeaderEntity headerEntity = (HeaderEntity) baseEntity;
        switch (headerEntity.getItemType()) {
            case 1:
                baseViewHolder.addOnClickListener(2131297293);
                final CustomTextSkinView mTvSpeedUp = (CustomTextSkinView) baseViewHolder.getView(2131297450);
                final SwitchButton mSbSpeedUp = (SwitchButton) baseViewHolder.getView(2131297106);
                mSbSpeedUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (syncingSpeedUp) {
                            return;
                        }
                        if (SpeedUp.getInstance().isSpeedUp() && isChecked) {

                        } else {
                            SpeedUp.getInstance().allSpeedUp(isChecked);
                            mTvSpeedUp.setText(SpeedUp.getInstance().isSpeedUp() ? mContext.getResources().getString(2131821429) : mContext.getResources().getString(NPFog.d(2124633240)));
                            EventBusManager.sendEvent(new EventBase<>(20026));
                            L.e("mSbSpeedUp", "onCheckedChanged " + SpeedUp.getInstance().isSpeedUp() + ",");
                            String fireBaseValue = DataTrace.getAppendDataTrace("library_", SpeedUp.getInstance().isSpeedUp() ? "speedup_open" : "speedup_close");
                            DataTrace.dataTrace(mContext, fireBaseValue, null);
                        }
                    }
                });
                if (LinkApplication.getApplication().isPro()) {
                    mTvSpeedUp.setVisibility(View.VISIBLE);
                    mSbSpeedUp.setVisibility(View.VISIBLE);
                    if (speedUpChange) {
                        speedUpChange = false;
                        syncingSpeedUp = true;
                        mSbSpeedUp.setChecked(SpeedUp.getInstance().isSpeedUp());
                        syncingSpeedUp = false;
                        L.e("mSbSpeedUp", SpeedUp.getInstance().isSpeedUp() + ",");
                    }
                    mTvSpeedUp.setText(SpeedUp.getInstance().isSpeedUp() ? mContext.getResources().getString(2131821429) : mContext.getResources().getString(NPFog.d(2124633240)));
                } else {
                    mTvSpeedUp.setVisibility(View.GONE);
                    mSbSpeedUp.setVisibility(View.GONE);
                }
                // Only a full bind rewrites the count text, so a payload-only refresh never
                // changes the header count.
                if (payloads.isEmpty()) {
                    String downloads = mContext.getResources().getString(NPFog.d(2124633201)) + "\t(" + headerEntity.getSize() + ")";
                    baseViewHolder.setText(2131297477, downloads);
                } else if (payloads.size() > 0 && payloads.get(0) instanceof Integer) {
                    int index = (int) payloads.get(0);

                }
                break;
            // The downloaded header gets its own click target and shows the mDownloaded count in
            // the same label and tab and count form.
            case 4:
                baseViewHolder.addOnClickListener(2131297294);

                String downloaded = mContext.getResources().getString(NPFog.d(2124633823)) + "\t(" + headerEntity.getSize() + ")";

                baseViewHolder.setText(2131297328, downloaded);

                break;
        }
    }

    /**
     * The footer label and arrow icon follow isExpand; the host handles the click registered on
     * the label.
     */
    private void convertFooterItem(BaseViewHolder baseViewHolder) {
        baseViewHolder.addOnClickListener(2131297396);
        CustomTextSkinView textView = (CustomTextSkinView) baseViewHolder.getView(2131297396);
        if (isExpand()) {
            textView.setText(mContext.getResources().getString(NPFog.d(2124633345)));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 2131231215, 0);
        } else {
            textView.setText(mContext.getResources().getString(NPFog.d(2124633061)));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 2131231276, 0);
        }
    }

    /**
     * Binds a downloading row. Without payloads it renders the whole state and sets the bottom
     * margin: only the last row, and only with four or fewer downloads, gets the extra margin.
     * Payload 7 is a converting-progress tick: it updates the bar, hides pause, progress text and
     * bonus icon, and shows the converting label. Payload 8 re-renders the state but keeps the
     * current margin. Other payloads change nothing but the title and its live-stream icon.
     */
    private void convertDownloadsItem(BaseViewHolder baseViewHolder, final LibraryFileItem item, List<Object> payloads) {

        baseViewHolder.addOnClickListener(2131296664);
        baseViewHolder.addOnClickListener(2131296732);
        baseViewHolder.addOnClickListener(2131297453);
        baseViewHolder.addOnClickListener(2131296936);
        final CustomTextSkinView textView_title = (CustomTextSkinView) baseViewHolder.getView(2131296936);
        final CustomTextSkinView textView_format = (CustomTextSkinView) baseViewHolder.getView(2131297353);
        final ProgressBar downloadProgress = (ProgressBar) baseViewHolder.getView(2131296537);
        final CustomTextSkinView textView_progress = (CustomTextSkinView) baseViewHolder.getView(2131296536);
        final CustomTextSkinView textView_downloadSpeed = (CustomTextSkinView) baseViewHolder.getView(2131297453);
        final CustomTextSkinView iconOnly = (CustomTextSkinView) baseViewHolder.getView(2131297454);
        final ImageButton imageButton_pause = (ImageButton) baseViewHolder.getView(2131296732);
        final ImageButton imageButton_remove = (ImageButton) baseViewHolder.getView(2131296743);
        textView_title.setText(item.getFileName());
        if (item.isHttpLive()) {
            textView_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231121, 0);
        } else {
            textView_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (payloads.isEmpty()) {
            showDownloadingProgress2(item, textView_format, downloadProgress, textView_progress, textView_downloadSpeed, iconOnly, imageButton_pause, imageButton_remove);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) baseViewHolder.itemView.getLayoutParams();
            if (mLessThen4) {
                if (item.isLast()) {
                    lp.bottomMargin = (int) mContext.getResources().getDimension(2131165885);
                } else {
                    lp.bottomMargin = 0;
                }
            } else {
                lp.bottomMargin = 0;
            }

            baseViewHolder.itemView.setLayoutParams(lp);
        } else if (payloads.size() > 0 && payloads.get(0) instanceof Integer) {
            int index = (int) payloads.get(0);
            // 7: converting progress only, 8: full download state
            if (index == 7) {
                downloadProgress.setProgress(item.getProgress());
                if (imageButton_pause.getVisibility() == View.VISIBLE) {
                    imageButton_pause.setVisibility(View.INVISIBLE);
                }
                if (textView_progress.getVisibility() == View.VISIBLE) {
                    textView_progress.setVisibility(View.INVISIBLE);
                }
                if (iconOnly.getVisibility() == View.VISIBLE) {
                    iconOnly.setVisibility(View.INVISIBLE);
                }
                textView_downloadSpeed.setText(getConvertingStr(item.getBit()));

                textView_downloadSpeed.setTextColor(!SpeedUp.getInstance().isSpeedUp() ? mContext.getResources().getColor(2131099935) : mContext.getResources().getColor(NPFog.d(2125747833)));
            } else if (index == 8) {
                showDownloadingProgress2(item, textView_format, downloadProgress, textView_progress, textView_downloadSpeed, iconOnly, imageButton_pause, imageButton_remove);
            }
        }

    }

    /**
     * Chooses the converting label from the item's bit value: 1 and 3 each have their own string,
     * any other value uses the default.
     */
    private String getConvertingStr(int bit) {
        String convertingStr = mContext.getResources().getString(NPFog.d(2124633856));
        if (bit == 1) {
            convertingStr = mContext.getResources().getString(NPFog.d(2124633857));
        } else if (bit == 3) {
            convertingStr = mContext.getResources().getString(NPFog.d(2124633556));
        }
        return convertingStr;
    }

    /**
     * Binds a finished file. The row whose getId() equals mCurrentFileId gets the playing
     * indicator, highlighted colours and a play or pause icon from the player state; the icon is
     * left unchanged when no player service is set. Later steps override these colours: a missing
     * file greys all text, and a subtitle row hides the play button and forces a black title.
     */
    private void convertDownloadedItem(BaseViewHolder baseViewHolder, LibraryFileItem item) {

        baseViewHolder.addOnClickListener(2131296700);
        baseViewHolder.addOnClickListener(2131296713);
        ImageButton imageButton_play = (ImageButton) baseViewHolder.getView(2131296713);
        ImageButton imageButton_more = (ImageButton) baseViewHolder.getView(2131296700);

        ImageView imageView_playing = (ImageView) baseViewHolder.getView(2131297175);
        CustomTextSkinView textView_title = (CustomTextSkinView) baseViewHolder.getView(2131296936);
        final CustomTextSkinView textView_detail = (CustomTextSkinView) baseViewHolder.getView(2131296627);
        CustomTextSkinView textView_commentary = (CustomTextSkinView) baseViewHolder.getView(2131297353);
        CustomTextSkinView textView_commentarys = (CustomTextSkinView) baseViewHolder.getView(2131297354);

        textView_title.setText(item.getFileName());
        textView_detail.setText(item.getFileMsg());
        String str = LibraryFileItem.getFormat(item.getBit(), item.getFormat());
        // The format goes into one of two text views, picked by the downloaded flag, and the other
        // is hidden.
        if (downloaded) {
            baseViewHolder.getView(2131297353).setVisibility(View.VISIBLE);
            baseViewHolder.getView(2131297354).setVisibility(View.GONE);
            baseViewHolder.setText(2131297353, str);
        } else {
            baseViewHolder.getView(2131297353).setVisibility(View.GONE);
            baseViewHolder.getView(2131297354).setVisibility(View.VISIBLE);
            baseViewHolder.setText(2131297354, str);
        }
        if (mCurrentFileId != -1 && mCurrentFileId == item.getId()) {
            if (playerService != null) {
                if (playerService.isPlaying()) {
                    imageButton_play.setImageResource(2131231178);
                } else {
                    imageButton_play.setImageResource(2131231188);
                }
            }
            imageButton_more.setImageResource(2131231141);
            imageView_playing.setVisibility(View.VISIBLE);

            int playingColorRes = NPFog.d(2125748142);
            textView_title.setTextColor(mContext.getResources().getColor(playingColorRes));
            textView_detail.setTextColor(mContext.getResources().getColor(playingColorRes));
            textView_commentary.setTextColor(mContext.getResources().getColor(playingColorRes));
            textView_commentarys.setTextColor(mContext.getResources().getColor(playingColorRes));
        } else {
            imageButton_play.setImageResource(2131231186);
            imageButton_more.setImageResource(2131231155);
            imageView_playing.setVisibility(View.GONE);
            textView_title.setTextColor(mContext.getResources().getColor(android.R.color.black));
            textView_detail.setTextColor(mContext.getResources().getColor(2131099882));
            textView_commentary.setTextColor(mContext.getResources().getColor(2131099882));
            textView_commentarys.setTextColor(mContext.getResources().getColor(2131099882));
        }

        // missing file: grey out the row
        if (!FileUtils.exists(item.getFileAbsolutePath()) || !FileUtils.isFile(item.getFileAbsolutePath())) {
            textView_title.setTextColor(mContext.getResources().getColor(2131099882));
            textView_detail.setTextColor(mContext.getResources().getColor(2131099882));
            textView_commentary.setTextColor(mContext.getResources().getColor(2131099882));
            textView_commentarys.setTextColor(mContext.getResources().getColor(2131099882));
        }

        // Placed last so the subtitle rule wins over both the playing highlight and the grey
        // missing-file colour for the title.
        if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_SUBTITLE) {
            imageButton_play.setVisibility(View.INVISIBLE);
            textView_title.setTextColor(mContext.getResources().getColor(android.R.color.black));
        } else {
            imageButton_play.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Full bind of a downloading row without payloads: same state rendering and bottom-margin rule
     * as the payload-free path of the three-argument overload, without the live-stream title icon
     * and the title click target.
     */
    private void convertDownloadsItem(BaseViewHolder baseViewHolder, final LibraryFileItem item) {
        baseViewHolder.addOnClickListener(2131296664);
        baseViewHolder.addOnClickListener(2131296732);
        baseViewHolder.addOnClickListener(2131297453);
        final CustomTextSkinView textView_title = (CustomTextSkinView) baseViewHolder.getView(2131296936);
        final CustomTextSkinView textView_format = (CustomTextSkinView) baseViewHolder.getView(2131297353);
        final ProgressBar downloadProgress = (ProgressBar) baseViewHolder.getView(2131296537);
        final CustomTextSkinView textView_progress = (CustomTextSkinView) baseViewHolder.getView(2131296536);
        final CustomTextSkinView textView_downloadSpeed = (CustomTextSkinView) baseViewHolder.getView(2131297453);
        final CustomTextSkinView iconOnly = (CustomTextSkinView) baseViewHolder.getView(2131297454);
        final ImageButton imageButton_pause = (ImageButton) baseViewHolder.getView(2131296732);
        final ImageButton imageButton_remove = (ImageButton) baseViewHolder.getView(2131296743);
        textView_title.setText(item.getFileName());

        showDownloadingProgress2(item, textView_format, downloadProgress, textView_progress, textView_downloadSpeed, iconOnly, imageButton_pause, imageButton_remove);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) baseViewHolder.itemView.getLayoutParams();
        if (mLessThen4) {
            if (item.isLast()) {
                lp.bottomMargin = (int) mContext.getResources().getDimension(2131165885);
            } else {
                lp.bottomMargin = 0;
            }
        } else {
            lp.bottomMargin = 0;
        }

        baseViewHolder.itemView.setLayoutParams(lp);
    }

    /**
     * Renders download state with downloading checked first, so a downloading and converting item
     * shows the converting text. For pro users, a non-empty bonus speed is shown next to the
     * speed. Non-downloading items are waiting (remove button, no pause), failed (error text,
     * retry icon) or paused.
     */
    private void showDownloadingProgress(LibraryFileItem item, final CustomTextSkinView textView_format, final ProgressBar downloadProgress, final CustomTextSkinView textView_progress, final CustomTextSkinView textView_downloadSpeed, final CustomTextSkinView iconOnly, final ImageButton imageButton_pause, final ImageButton imageButton_remove) {
        textView_format.setText(item.getFormat());
        downloadProgress.setProgress(item.getProgress());

        textView_progress.setText(item.getProgerssText());

        if (item.isDownloading()) {
            textView_progress.setVisibility(View.VISIBLE);
            imageButton_pause.setImageResource(2131231076);
            iconOnly.setVisibility(View.INVISIBLE);
            if (item.isConverting()) {
                imageButton_pause.setVisibility(View.INVISIBLE);
                textView_progress.setVisibility(View.INVISIBLE);
                textView_downloadSpeed.setText("converting");
                textView_downloadSpeed.setTextColor(mContext.getResources().getColor(2131099935));
            } else {
                imageButton_pause.setVisibility(View.VISIBLE);
                textView_progress.setVisibility(View.VISIBLE);
                textView_downloadSpeed.setVisibility(View.VISIBLE);
                textView_downloadSpeed.setTextColor(mContext.getResources().getColor(android.R.color.black));
                textView_downloadSpeed.setText(item.getDownloadSpeed());
                if (SharedPreferencesUtils.getKey(mContext, "USER_PRO").equals("USER_PRO") && !TextUtils.isEmpty(item.getProAdditionSpeed())) {
                    iconOnly.setVisibility(View.VISIBLE);
                    iconOnly.setText("+" + item.getProAdditionSpeed());
                }
            }
            imageButton_remove.setVisibility(View.INVISIBLE);
        } else {
            textView_progress.setVisibility(View.VISIBLE);
            iconOnly.setVisibility(View.INVISIBLE);
            if (item.isWaiting()) {
                imageButton_pause.setVisibility(View.INVISIBLE);
                imageButton_remove.setVisibility(View.VISIBLE);
                textView_downloadSpeed.setVisibility(View.VISIBLE);
                textView_downloadSpeed.setText(mContext.getResources().getString(NPFog.d(2124633822)));
                textView_downloadSpeed.setTextColor(mContext.getResources().getColor(2131099935));
            } else {
                imageButton_pause.setVisibility(View.VISIBLE);
                imageButton_remove.setVisibility(View.INVISIBLE);
                textView_downloadSpeed.setVisibility(View.VISIBLE);
                if (item.isFailed()) {
                    textView_progress.setVisibility(View.INVISIBLE);
                    textView_downloadSpeed.setText(item.getProgerssText() + "\t\t" + mContext.getResources().getString(NPFog.d(2124633847)));
                    textView_downloadSpeed.setTextColor(mContext.getResources().getColor(NPFog.d(2125748182)));
                    imageButton_pause.setImageResource(2131231077);
                } else {
                    textView_progress.setVisibility(View.VISIBLE);
                    textView_downloadSpeed.setText(mContext.getResources().getString(NPFog.d(2124633428)));
                    textView_downloadSpeed.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    imageButton_pause.setImageResource(2131231073);
                }
            }
        }
    }

    /**
     * Renders download state with the precedence converting, failed, downloading, waiting, paused.
     * The progress drawable and speed colours follow the global speed-up switch, and a failed item
     * also resets the bar to 0. Progress text is written only when it neither starts with "Error
     * code:" nor ends with "converting".
     */
    private void showDownloadingProgress2(LibraryFileItem item, final CustomTextSkinView textView_format, final ProgressBar downloadProgress, final CustomTextSkinView textView_progress, final CustomTextSkinView textView_downloadSpeed, final CustomTextSkinView iconOnly, final ImageButton imageButton_pause, final ImageButton imageButton_remove) {
        textView_format.setText(LibraryFileItem.getFormat(item.getBit(), item.getFormat()));
        downloadProgress.setProgress(item.getProgress());

        if (SpeedUp.getInstance().isSpeedUp()) {
            downloadProgress.setProgressDrawable(mContext.getResources().getDrawable(2131231393, mContext.getTheme()));
        } else {
            downloadProgress.setProgressDrawable(mContext.getResources().getDrawable(2131231390, mContext.getTheme()));
        }
        if (item.isConverting()) {
            imageButton_remove.setVisibility(View.INVISIBLE);
            imageButton_pause.setVisibility(View.INVISIBLE);
            textView_progress.setVisibility(View.INVISIBLE);
            iconOnly.setVisibility(View.INVISIBLE);
            textView_downloadSpeed.setVisibility(View.VISIBLE);
            textView_downloadSpeed.setText(getConvertingStr(item.getBit()));
            textView_downloadSpeed.setTextColor(!SpeedUp.getInstance().isSpeedUp() ? mContext.getResources().getColor(2131099935) : mContext.getResources().getColor(2131100049));

        } else if (item.isFailed()) {

            imageButton_remove.setVisibility(View.INVISIBLE);
            textView_progress.setVisibility(View.INVISIBLE);
            iconOnly.setVisibility(View.INVISIBLE);
            imageButton_pause.setVisibility(View.VISIBLE);
            textView_downloadSpeed.setVisibility(View.VISIBLE);
            textView_downloadSpeed.setText(item.getProgerssText() + "\t\t" + mContext.getResources().getString(NPFog.d(2124633323)));
            textView_downloadSpeed.setTextColor(mContext.getResources().getColor(NPFog.d(2125748182)));
            imageButton_pause.setImageResource(2131231077);
            downloadProgress.setProgress(0);
        } else {

            if (item.isDownloading()) {
                imageButton_remove.setVisibility(View.INVISIBLE);
                imageButton_pause.setVisibility(View.VISIBLE);
                textView_downloadSpeed.setVisibility(View.VISIBLE);
                textView_downloadSpeed.setTextColor(mContext.getResources().getColor(android.R.color.black));
                if (item.isHttpLive()) {
                    imageButton_pause.setImageResource(2131231251);
                } else {
                    imageButton_pause.setImageResource(2131231076);
                }
                // With speed-up on, the raw speed is inserted into a format string and coloured
                // with the speed-up colour; otherwise it is shown as is in black.
                String videoDownLoadSpeed = SpeedUp.getInstance().isSpeedUp() ? String.format(mContext.getResources().getString(NPFog.d(2124633246)), item.getDownloadSpeed()) : item.getDownloadSpeed();
                int color = !SpeedUp.getInstance().isSpeedUp() ? mContext.getResources().getColor(android.R.color.black) : mContext.getResources().getColor(2131100049);
                textView_downloadSpeed.setText(videoDownLoadSpeed);
                textView_downloadSpeed.setTextColor(color);
                if (!item.getProgerssText().startsWith("Error code:") && !item.getProgerssText().endsWith("converting")) {
                    textView_progress.setText(item.getProgerssText());
                }
            } else {
                iconOnly.setVisibility(View.INVISIBLE);
                textView_downloadSpeed.setVisibility(View.VISIBLE);
                if (item.isWaiting()) {
                    textView_progress.setVisibility(View.INVISIBLE);
                    imageButton_pause.setVisibility(View.INVISIBLE);
                    imageButton_remove.setVisibility(View.VISIBLE);
                    textView_downloadSpeed.setText(mContext.getResources().getString(NPFog.d(2124633822)));
                    textView_downloadSpeed.setTextColor(mContext.getResources().getColor(2131099935));
                } else {
                    imageButton_pause.setVisibility(View.VISIBLE);
                    textView_progress.setVisibility(View.VISIBLE);
                    imageButton_remove.setVisibility(View.INVISIBLE);
                    textView_downloadSpeed.setText(mContext.getResources().getString(NPFog.d(2124633428)));
                    textView_downloadSpeed.setTextColor(mContext.getResources().getColor(
                            android.R.color.black));
                    imageButton_pause.setImageResource(2131231073);
                }
            }
            // Runs for downloading, waiting and paused items alike: once the file size is known
            // the progress text is shown, even on a waiting item whose text was just hidden.
            if (!item.getProgerssText().startsWith("Error code:") && !item.getProgerssText().endsWith("converting") && item.getFileSize() > 0) {
                textView_progress.setText(item.getProgerssText());
                textView_progress.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Marks the item as current before the playlist add so the highlight is ready for the refresh;
     * the add passes this adapter as listener with play set, and onNewPlaylistItem then hands the
     * track to the player.
     */
    public void playMusic(LibraryFileItem item) {
        setCurrentFileId(item.getId());
        DataBaseManager.Instance(mContext).addToPlaylist(item.getId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, true, this);
        setMusicInit(true);
    }

    /**
     * Stores the flag read by notifyPauseOrStart.
     */
    public void pauseAll(boolean pause) {
        this.pauseAll = pause;
    }

    public boolean isPauseAll() {
        return pauseAll;
    }

    public void setCurrentFileId(int fileId) {
        this.mCurrentFileId = fileId;
    }

    /**
     * Clears the player's playlist and cancels its notification; needs setPlayerService to have
     * been called.
     */
    public void clearAllPlaylist() {
        playerService.clearPlaylist();
        playerService.cancelNotification();
    }

    public void setPlayerService(PlayerServicePlus playerService) {
        this.playerService = playerService;
    }

    /**
     * Marks downloading rows from the fifth onward as type 6 by changing the entity's own type;
     * the counter stops at 4, so every later downloading row is marked.
     */
    private void putAway() {
        int i = 0;
        for (BaseMultiEntity multiItemEntity : mData) {
            if (multiItemEntity instanceof LibraryFileItem) {
                if (((LibraryFileItem) multiItemEntity).getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                    if (i == 4) {
                        multiItemEntity.setItemType(6);
                    } else {
                        ++i;
                    }
                }
            }
        }
    }

    /**
     * Restores every downloading row marked type 6 by putAway to the downloading type 2.
     */
    private void viewAll() {
        for (BaseMultiEntity multiItemEntity : mData) {
            if (multiItemEntity instanceof LibraryFileItem) {
                if (((LibraryFileItem) multiItemEntity).getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                    if (multiItemEntity.getItemType() == 6) {
                        multiItemEntity.setItemType(2);
                    }
                }
            }
        }
    }

    /**
     * Flips the collapsed state and redraws the whole list directly, since getItemViewType and the
     * footer both read expand.
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
        notifyDataSetChanged();
    }

    public boolean isExpand() {
        return expand;
    }

    /**
     * Only video, music and subtitle entries are handled. A file id not yet in mDownloaded is
     * added as a new row under the downloaded header; a known id has its row replaced by a fresh
     * wrapper. Both end in a full refresh.
     */
    @Override
    public void onNewLibraryItem(final DataBaseManager.LibraryItem item) {
        if (item == null) {
            return;
        }

        if (item.mLocation == DataBaseManager.MEDIA_LOCATION_VIDEO || item.mLocation == DataBaseManager.MEDIA_LOCATION_MUSIC || item.mLocation == DataBaseManager.MEDIA_LOCATION_SUBTITLE) {
            boolean isHas = false;
            for (int i = 0; i < mDownloaded.size(); i++) {
                LibraryFileItem libraryFileItem = mDownloaded.get(i);
                if (libraryFileItem.getId() == item.mFileId) {
                    isHas = true;
                    break;
                }
            }

            if (!isHas) {
                addDownloaded(item);
            } else {
                setItem(false, new LibraryFileItem(item), item.mFileId);
            }

            notifyDataChange();
        }
    }


    /**
     * mDownloaded is shortened first so deleteItem writes the new count into the header.
     */
    @Override
    public void onRemoveLibraryItem(int fileId) {
        boolean removed = false;
        for (int i = 0; i < mDownloaded.size(); i++) {
            if (mDownloaded.get(i).getId() == fileId) {
                mDownloaded.remove(i);
                removed = true;
                break;
            }
        }
        if (!removed) {
            // unknown file: only refresh the downloaded header
            fileId = -1;
        }
        deleteItem(false, fileId);
        notifyDataChange();
    }

    /**
     * Clears the section for that location and asks the host to scroll to the top.
     */
    @Override
    public void onRemoveAllDownloaded(int location) {
        deleteAllItem(location);

        toTop();
    }

    @Override
    public void onPlayAll(List<DataBaseManager.PlaylistItem> items) {
    }

    /**
     * Updates the matching mDownloaded entry in place, storing the given absolute path as its
     * relative path, then writes it back into its row. Ids not found still cause a refresh.
     */
    @Override
    public void onRenameLibraryItem(int fileId, String name, String modifyDate, String absolutePath, boolean isDirectory) {
        for (int i = 0; i < mDownloaded.size(); i++) {
            LibraryFileItem item = mDownloaded.get(i);
            if (item.getId() != fileId) {
                continue;
            }
            item.setFileName(name);
            item.setModifyDate(modifyDate);
            item.setRelativePath(absolutePath);
            setItem(false, item, item.getId());

            break;
        }
        notifyDataChange();
    }

    /**
     * The player list is always updated first, using the player's current playing state. With left
     * set, the view refreshes only when the removed file was current, and the highlight is
     * cleared; otherwise it always refreshes.
     */
    @Override
    public void onRemovePlaylistItem(int fileId, boolean left) {
        playerService.getPlayList().removeMusic(fileId, left, MusicPlayerList.getPlayer().isPlaying());
        if (left) {
            if (getCurrentFileId() == fileId) {
                setCurrentFileId(-1);
                notifyDataChange();
            }
        } else {
            notifyDataChange();
        }
    }

    /**
     * Copies the playlist entry's fields into a player track, with an empty string for one field,
     * and hands it to the player, which starts it when play is true.
     */
    @Override
    public void onNewPlaylistItem(DataBaseManager.PlaylistItem item, boolean play) {
        MusicContent.MusicItem musicItem = new MusicContent.MusicItem(item.mPlaylistId, item.mFileId, item.mCoverUrl, item.mShowname, "", item.mDuration, item.getAbsolutePath(), item.mSourceUrl, item.mVideoUrl, item.mMediaUrl, item.mMediaLocation, item.mFormat, item.mState, item.mDate, item.mLive);
        playerService.addMusic(musicItem, play);
        notifyDataChange();
    }

    /**
     * The index argument is stored as the current file id, the value convertDownloadedItem
     * compares with each row's getId().
     */
    @Override
    public void onCurrentPlayMusicChanged(Object item, int index) {
        setCurrentFileId(index);
        notifyDataChange();
    }

    @Override
    public void onClearAllPlayMusic() {

    }

    /**
     * Restores the current track from the JSON saved under "CURRENT_PLAY". A missing value, an
     * object of another type or a parse exception leaves mCurrentFileId at -1; exceptions are only
     * printed.
     */
    public void initCache(Context context) {
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "CURRENT_PLAY"))) {
            try {

                Object object = GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(context, "CURRENT_PLAY"), MusicContent.MusicItem.class);
                if (object instanceof MusicContent.MusicItem) {
                    musicItem = (MusicContent.MusicItem) object;
                    mCurrentFileId = musicItem.getFileId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRemoveMultiItems(List<LibraryFileItem> items) {

    }

    @Override
    public void onNextPlaylistItem(DataBaseManager.PlaylistItem playlistItem) {

    }

    /**
     * Removes each item from the player's list. isPlay turns true at the first item that is the
     * current track and stays true for the rest of the loop. If the current track was removed, the
     * next remaining track plays, or, when none remain, the playlist and its notification are
     * cleared.
     */
    @Override
    public void onMultiPlaylist(List<LibraryFileItem> items, int msg) {
        boolean isPlay = false;
        for (int i = 0; i < items.size(); i++) {
            LibraryFileItem libraryFileItem = items.get(i);
            if (MusicPlayerList.getPlayer().getCurrentMusic() != null && MusicPlayerList.getPlayer().getCurrentMusic().getFileId() == libraryFileItem.getId()) {
                isPlay = true;
            }
            playerService.getPlayList().removeMusic(isPlay, libraryFileItem.getId(), true);
        }
        if (isPlay) {
            if (playerService.getPlayList().getPlayList().size() > 0) {
                playerService.getPlayList().playCurrent();
            } else {
                clearAllPlaylist();
            }
        }
        notifyDataChange();
    }

    @Override
    public void onPlaylistMultiRemove(List items) {

    }

    /**
     * Replaces the base binding so payloads reach the row renderers. The entity is read at
     * getAdapterPosition rather than the position argument. Types 1 and 4 share the header
     * renderer, and type 6 falls through to no binding.
     */
    @Override
    public void onBindViewHolder(final BaseViewHolder baseViewHolder, int position, List<Object> payloads) {
        BaseMultiEntity baseMultiEntity = mData.get(baseViewHolder.getAdapterPosition());
        switch (baseViewHolder.getItemViewType()) {
            case 1:
                convertHeaderItem(baseViewHolder, (HeaderEntity) baseMultiEntity, payloads);
                break;
            case 2:
                if (baseMultiEntity instanceof LibraryFileItem) {
                    convertDownloadsItem(baseViewHolder, (LibraryFileItem) baseMultiEntity, payloads);
                }
                break;
            case 3:
                convertFooterItem(baseViewHolder);
                break;
            case 4:
                convertHeaderItem(baseViewHolder, (HeaderEntity) baseMultiEntity, payloads);
                break;
            case 5:
                if (baseMultiEntity instanceof LibraryFileItem) {
                    convertDownloadedItem(baseViewHolder, (LibraryFileItem) baseMultiEntity);
                }
                break;
        }
        // Runs after the row renderers, so in home mode it replaces any downloading-row margin:
        // the row where getParentPosition of the entity equals the last index gets 68dp, and every
        // other row gets zero.
        if (home) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) baseViewHolder.itemView.getLayoutParams();
            if (getParentPosition(baseMultiEntity) == getData().size() - 1) {
                lp.bottomMargin = PixelUtils.dp2px(mContext, 68F);
                baseViewHolder.itemView.setLayoutParams(lp);
            } else {
                lp.bottomMargin = 0;
                baseViewHolder.itemView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Download-engine callbacks share one pattern: find the row by database id, update the item,
     * and compute its row as mDownloads.indexOf + 1, since the header occupies row 0. A third
     * download at list index 2 refreshes row 3. indexOf returning -1 gives 0, meaning the item is
     * not in the downloads list, and no refresh is sent. Code 8 re-renders the row's full state.
     */
    @Override
    public void onWating(int dbId) {
        LibraryFileItem item = getLibraryFileItem(dbId);
        if (item == null) {
            return;
        }

        item.setWaiting(true);
        item.setDownloadState(LibraryFileItem.DownloadState.WAITING);
        int position = mDownloads.indexOf(item) + 1;
        if (position == 0) {
            return;
        }
        notifyDataItemChange(position, 8);
    }

    @Override
    public void onDownloadAdd(LibraryFileItem item) {

    }

    /**
     * Records whether the download is a live stream, which switches the pause icon and title icon
     * on the next bind.
     */
    @Override
    public void onDownloadBegin(int dbId, long size, boolean httpLive) {
        LibraryFileItem item = getLibraryFileItem(dbId);
        if (item == null) {
            return;
        }
        item.setHttpLive(httpLive);
        int position = mDownloads.indexOf(item) + 1;
        if (position == 0) {
            return;
        }
        notifyDataItemChange(position, 8);
    }

    /**
     * Any known id triggers a full refresh; the item itself is not changed.
     */
    @Override
    public void onDownloadCancel(int dbId) {
        if (getLibraryFileItem(dbId) == null) {
            return;
        }
        notifyDataChange();
    }

    /**
     * Order matters: mDownloads loses the entry first so deleteItem and the header updates read
     * the reduced count; both sections' headers are then resized or dropped before a full refresh.
     */
    @Override
    public void onDownloadDelete(int dbId) {
        deleteDownloadingItem(dbId);
        deleteItem(true, dbId);
        notifyDownloadsItem(1);
        notifyDownloadsItem(4);
        notifyDataChange();
    }

    /**
     * Stores the HTTP code and marks the item failed, so showDownloadingProgress2 shows the error
     * text and the retry icon.
     */
    @Override
    public void onDownloadFailed(int dbId, int httpCode) {
        LibraryFileItem item = getLibraryFileItem(dbId);
        if (item == null) {
            return;
        }

        item.setHttpCode(httpCode);
        item.setDownloadState(LibraryFileItem.DownloadState.FAIL);
        int position = mDownloads.indexOf(item) + 1;
        if (position == 0) {
            return;
        }
        notifyDataItemChange(position, 8);
    }

    /**
     * Handled the same way as onDownloadFailed: the HTTP code is stored and the item is marked
     * failed.
     */
    @Override
    public void onDownloadHttpFailed(int dbId, int httpCode) {
        LibraryFileItem item = getLibraryFileItem(dbId);
        if (item == null) {
            return;
        }
        item.setHttpCode(httpCode);
        item.setDownloadState(LibraryFileItem.DownloadState.FAIL);
        int position = mDownloads.indexOf(item) + 1;
        if (position == 0) {
            return;
        }
        notifyDataItemChange(position, 8);
    }

    /**
     * Unless converting has started, the item is put back into the downloading state with its
     * convert progress reset to 0.
     */
    @Override
    public void onDownloadSuccess(int dbId) {
        LibraryFileItem item = getLibraryFileItem(dbId);
        if (item == null) {
            return;
        }
        if (!item.isConverting()) {
            item.setDownloading(true);
            item.setCovertProgress(0);
        }
        int position = mDownloads.indexOf(item) + 1;
        if (position == 0) {
            return;
        }
        notifyDataItemChange(position, 8);
    }

    /**
     * The row is located with the passed object itself, so it must be the instance held in
     * mDownloads, or equal to it, for a refresh to happen.
     */
    @Override
    public void onDownloadUpdate(LibraryFileItem item) {
        if (getLibraryFileItem((int) item.getDbId()) == null) {
            return;
        }
        int position = mDownloads.indexOf(item) + 1;
        if (position == 0) {
            return;
        }
        notifyDataItemChange(position, 8);
    }

    @Override
    public void onDownloading(int dbId, long downloadedSize, long totalSize, long speed) {
        refreshDownloading(dbId, downloadedSize, totalSize, speed);
    }

    /**
     * Uses code 7, which updates only the bar and the converting label instead of re-rendering the
     * row.
     */
    @Override
    public void onConverting(int dbId, int progress) {
        LibraryFileItem item = getLibraryFileItem(dbId);
        if (item == null) {
            return;
        }
        item.setCovertProgress(progress);
        int position = mDownloads.indexOf(item) + 1;
        if (position == 0) {
            return;
        }
        notifyDataItemChange(position, 7);
    }

    /**
     * Clearing both flags makes showDownloadingProgress2 take the paused branch, unless the item
     * is converting or failed.
     */
    @Override
    public void onPause(int dbId) {
        LibraryFileItem item = getLibraryFileItem(dbId);
        if (item == null) {
            return;
        }

        item.setDownloading(false);
        item.setWaiting(false);
        int position = mDownloads.indexOf(item) + 1;
        if (position == 0) {
            return;
        }
        notifyDataItemChange(position, 8);
    }

    /**
     * Only redraws the row; the item's state is left for later progress callbacks.
     */
    @Override
    public void onGoon(int dbId) {
        LibraryFileItem item = getLibraryFileItem(dbId);
        if (item == null) {
            return;
        }

        int position = mDownloads.indexOf(item) + 1;
        if (position == 0) {
            return;
        }
        notifyDataItemChange(position, 8);

    }


    @Override
    public void onBatchDownloadDelete(List<LibraryFileItem> datas) {

    }

    /**
     * Adds each item through addDownloads, which keeps header, footer and last-row flags
     * consistent, and sends one full refresh at the end.
     */
    @Override
    public void onBatchDownload(List<LibraryFileItem> datas) {
        for (int i = 0; i < datas.size(); i++) {
            addDownloads(datas.get(i));
        }
        notifyDataChange();
    }

    /**
     * Set by setDownloadingLastItem; true enables the last-row bottom margin.
     */
    public void downloadLessThen4(boolean lessThen4) {
        mLessThen4 = lessThen4;
    }

    /**
     * Applies a progress tick. A positive total size is stored, persisted, and used to set a
     * creation date from the file's modification time formatted as "yyyy.MM.dd HH.mm";
     * File.lastModified gives 0 when the file is absent. A failed item receiving progress is
     * switched back to downloading with code 200, and a positive speed also sets the DOWNLOADING
     * state. Downloaded size and speed are always stored before the row refresh.
     */
    public void refreshDownloading(int dbId, long downloadedSize, long totalSize, long speed) {

        LibraryFileItem item = getLibraryFileItem(dbId);
        if (item == null) {
            return;
        }

        if (totalSize > 0) {
            item.setFileSize(totalSize);
            item.setCreateDate(StringUtil.getFormatTime(new File(item.getFileAbsolutePath()).lastModified(), "yyyy.MM.dd HH.mm"));
            DataBaseManager.Instance(mContext).updateLibraryFileSize((int) item.getDbId(), totalSize);
        }

        if (item.isFailed()) {
            item.setHttpCode(200);
            item.setDownloading(true);
        }

        if (speed > 0) {
            item.setHttpCode(200);
            item.setDownloading(true);
            item.setDownloadState(LibraryFileItem.DownloadState.DOWNLOADING);
        }

        item.setDownloadFileSize(downloadedSize);
        item.setDownloadSpeed(speed);

        int position = mDownloads.indexOf(item) + 1;
        if (position == 0) {
            return;
        }

        notifyDataItemChange(position, 8);
    }

    /**
     * Marks the first download with the same database id as failed: code 200 is stored as 10038
     * and any other code as given, waiting is cleared and its id reset to -1. The whole list is
     * then refreshed, even when no entry matched.
     */
    private void showError(int errorcode, LibraryFileItem item) {
        L.e("showError", errorcode + "");
        for (int i = 0; i < mDownloads.size(); i++) {
            LibraryFileItem item1 = mDownloads.get(i);
            if (item1.getDbId() == item.getDbId()) {
                if (errorcode == 200) {
                    item1.setHttpCode(10038);
                } else {
                    item1.setHttpCode(errorcode);
                }
                item1.setWaiting(false);
                item1.setDownloadState(LibraryFileItem.DownloadState.FAIL);
                item1.resetId(-1);
                break;
            }
        }
        notifyDataChange();
    }

    public void setMusicInit(boolean music_init) {
        this.music_init = music_init;
    }

    public int getCurrentFileId() {
        return mCurrentFileId;
    }

    /**
     * Returns the adapter's own list; changes made through it shift the row positions the download
     * callbacks compute.
     */
    public List<LibraryFileItem> getDownloads() {
        return mDownloads;
    }

    /**
     * Returns the adapter's own list, whose size is the count shown in the downloaded header.
     */
    public List<LibraryFileItem> getDownloaded() {
        return mDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setHome(boolean home) {
        this.home = home;
    }

    /**
     * Searches only mDownloads, unlike getLibraryFileItem, which also matches downloaded rows.
     */
    public LibraryFileItem hasDownloadItem(int dbId) {
        for (int i = 0; i < mDownloads.size(); i++) {
            LibraryFileItem item = mDownloads.get(i);
            if (dbId == item.getDbId()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Arming the flag and refreshing makes the next downloads-header bind copy the current
     * speed-up state into the switch.
     */
    public void setSpeedUpChange(boolean speedUpChange) {
        this.speedUpChange = speedUpChange;
        notifyDataChange();
    }
}
