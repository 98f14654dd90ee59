/*
 * Runs the full-screen music player screen. It binds to PlayerServicePlus, copies its playback
 * state onto the seek bar, time labels, spinning cover and mode/play buttons, and sends user taps
 * back to the service's play list. Until the service connects, the screen shows the last track
 * saved under the CURRENT_PLAY preference. After that, PlayLifeCycle callbacks post their work to
 * the UI thread through runOnUiThread and replace it with the live current music. Downloads and
 * favorites go through EventBus codes, a remote URL parser and PlaylistPresenter, and each matches
 * on the fileId of the field musicItem before changing the views.
 */
package com.brinevan.anyvid.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.api.MusicBean;
import com.brinevan.anyvid.api.SecurityTokenBean;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.PlatterView;
import com.brinevan.anyvid.custom.ScrollTextSkinView;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.dialog.BottomMusicDialog;
import com.brinevan.anyvid.dialog.BottomPlayListDialogPlus;
import com.brinevan.anyvid.dialog.ConfirmDialog;
import com.brinevan.anyvid.dialog.LoadingDialog;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.MusicParseData;
import com.brinevan.anyvid.entity.OriginParseData;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brinevan.anyvid.glide.ImageUtils;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.music.player.status.PlayLifeCycle;
import com.brinevan.anyvid.net.CookiesManagerUtils;
import com.brinevan.anyvid.pop.CustomPopTip;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.presenter.playlist.PlaylistPresenter;
import com.brinevan.anyvid.presenter.playlist.PlaylistView;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.share.ShareUtils;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brinevan.anyvid.view.playlist.PlaylistLayoutView;
import com.brinevan.filemanager.utils.FileUtils;
import com.belritra.linkutil.LinkMobileUtil;
import com.belritra.linkutil.callback.OnParseRemoteUrlListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.bean.RequestBean;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.NetWorkUtils;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.ToastUtils;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements the player lifecycle, cache, favorites-list, URL-parser, playlist and title
 * callbacks, so a single activity object receives all of them and can compare each event against
 * the track it is showing.
 */
public class PlayerActivity extends BaseLinkActivity implements
        PlayLifeCycle, DataBaseManager.RemarkListItemListener, MusicPlayerList.CacheListener, OnParseRemoteUrlListener
        , PlaylistView, CustomTitleSkinView.TitleListener {

    private CustomTitleSkinView mHeadLayout;
    private CustomTextSkinView mTimeView;
    private CustomTextSkinView mDurationView;
    private ScrollTextSkinView mMusicTitle;
    private ImageView mFabView;
    private ImageView mRepaetView;
    private ImageView mPreviosView;
    private ImageView mNextView;
    private ImageView mState;
    private ImageView mFavorate;
    private SeekBar mSeekBar;
    private LinearLayout llLoading;
    private RelativeLayout rlDownloadBtn, rlDownloadBtn2;
    /**
     * Track currently shown. It is null until initPlay restores it from preferences or initPlayMsg
     * reads the service's current music, and most handlers return early while it is null.
     */
    private MusicContent.MusicItem musicItem;
    private ServiceConnection mPlayerServiceConnection;
    /**
     * Assigned in onServiceConnected and cleared in onServiceDisconnected; the transport controls
     * and seek bar check it for null before touching the play list.
     */
    private PlayerServicePlus playerService;

    private PlatterView mPlatterView;

    private BottomPlayListDialogPlus bottomPlayListDialog;
    private BottomMusicDialog bottomMusicDialog;
    private LoadingDialog dialog;
    private ConfirmDialog confirmDialog;

    /**
     * Created with this activity as its view, so the results of its calls arrive in
     * onPlaylistMusicDelete and onTokenResponse; getPresenters hands it to the base activity.
     */
    private PlaylistPresenter playlistPresenter = new PlaylistPresenter(this);

    /**
     * Code for the play mode, set by onPlayModeChanged ("0" repeat, "1" random, "2" single) and
     * written to the PLAY_MODE preference.
     */
    private String mode = "";
    /**
     * Set by the like button after adding a favorite, so the next favorite lookup that confirms
     * the add shows the share tip once and then clears the flag.
     */
    private boolean flagFavorate;

    /**
     * True while the cover animation has been started by lifePlay; lifePlay and pauseRotate flip
     * it so start and pause are each issued once per change of state.
     */
    private boolean play = false;
    /**
     * Result of the last favorite lookup, written inside the UI-thread Runnable in
     * getFavorateState.
     */
    private boolean isFavorate = false;

    /**
     * The connection is kept in a field so onDestroy can unbind it; BIND_AUTO_CREATE creates the
     * service if it is not already running.
     */
    private void bindPlayerService() {
        mPlayerServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to PlayerServicePlus.LocalBinder, which hands back the
                // service object itself so its play list can be called directly.
                PlayerServicePlus.LocalBinder binder = (PlayerServicePlus.LocalBinder) service;
                playerService = binder.getService();
                // Syncs the mode icon with isShow false, so no toast appears when the screen
                // merely opens.
                onPlayModeChanged(playerService.getPlayList().getMode(), false);
                // Listeners are registered before initPlay, so later lifecycle and cache callbacks
                // update this screen; the bottom music dialog needs the service instance, which is
                // why it is built here and not in initEvent.
                playerService.getPlayList().setLifeCycle(PlayerActivity.this);
                playerService.getPlayList().setCacheListener(PlayerActivity.this);
                DataBaseManager.Instance(PlayerActivity.this).addRemarkListItemListener(PlayerActivity.this);
                initBottomMusicDialog(playerService);
                // initPlay shows the saved track first; lifeInit and lifePrepare later replace it
                // with the service's current music through initPlayMsg.
                initPlay();
                L.e("onServiceConnected", "onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                playerService = null;
                L.e("onServiceDisconnected", "onServiceDisconnected");
            }
        };
        Intent intent = new Intent(this, PlayerServicePlus.class);
        bindService(intent, mPlayerServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Hides the spinner and re-checks the download state, which shows the mState marker once the
     * file is stored locally.
     */
    private void cancelLoading(MusicContent.MusicItem item) {
        dismissLoading();
        changeDownLoadState(item);
    }

    /**
     * Returns true only when the item's file path is non-empty, exists, is a regular file, has
     * MEDIA_LOCATION_MUSIC and has FILE_SATE_NORMAL. mState is shown in that case and hidden in
     * each of the four other branches.
     */
    private boolean changeDownLoadState(MusicContent.MusicItem item) {
        dismissLoading();
        boolean result = false;
        if (!TextUtils.isEmpty(item.getFilePath())) {
            if (FileUtils.exists(item.getFilePath())) {
                if (FileUtils.isFile(item.getFilePath())) {
                    if (item.getMediaLocation() == DataBaseManager.MEDIA_LOCATION_MUSIC && item.getState() == DataBaseManager.FILE_SATE_NORMAL) {
                        result = true;
                        mState.setVisibility(View.VISIBLE);
                    } else {
                        mState.setVisibility(View.GONE);
                    }
                } else {
                    mState.setVisibility(View.GONE);
                }

            } else {
                mState.setVisibility(View.GONE);
            }
        } else {
            mState.setVisibility(View.GONE);
        }
        // When the file is not ready, event 20014 is posted with the item. This happens on every
        // such call, including those from initPlay, initPlayMsg, cancelLoading and the download
        // button.
        if (!result) {
            L.e("NOTIFY_REQUEST_DOWNLOAD", GsonUtils.jsonToString(item) + ",");
            EventBusManager.sendEvent(new EventBase<MusicContent.MusicItem>(20014, item));
        }
        return result;
    }

    /**
     * Skips dismissal while the activity is finishing. lifePrepare calls this so an open removal
     * confirmation closes when a new track is prepared.
     */
    private void dimissConfirmDialog() {
        if (!isFinishing()) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
        }
    }

    /**
     * Returns "" for an empty cover. For URLs that StringUtil.isPlatform reports as youtube, it
     * keeps everything up to and including the last slash and appends maxresdefault.jpg, so
     * "a/b/hq.jpg" becomes "a/b/maxresdefault.jpg". A cover with no slash gives lastIndexOf -1, so
     * substring(0, 0) is empty and the result is just "maxresdefault.jpg". Other platforms get the
     * cover back unchanged.
     */
    public static String getBigPic(String cover, String url) {
        if (TextUtils.isEmpty(cover)) {
            return "";
        }
        // YouTube thumbnails have a max-resolution variant in the same folder
        return StringUtil.isPlatform(url, "youtube")
                ? cover.substring(0, cover.lastIndexOf("/") + 1).concat("maxresdefault.jpg")
                : cover;
    }

    /**
     * Looks up the favorite by the media source derived from the media URL and the current user
     * id, then swaps the heart icon. When called on the UI thread, runOnUiThread runs the Runnable
     * at once, so the returned isFavorate is the fresh result. From another thread the Runnable is
     * queued and the return value is the previous lookup.
     */
    private boolean getFavorateState(MusicContent.MusicItem musicItem) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isFavorate = DataBaseManager.Instance(PlayerActivity.this).
                        isFavorateMusic(LibraryFileItem.getMediaSource(musicItem.getMediaUrl(), false), LinkApplication.getApplication().getUserId_2());
                if (isFavorate) {
                    mFavorate.setImageResource(R.drawable.audio_fav_over);
                } else {
                    mFavorate.setImageResource(R.drawable.audio_fav);
                }
                // The share tip follows only a favorite add that the lookup confirms; clearing
                // flagFavorate keeps it to one tip per add.
                if (flagFavorate && isFavorate) {
                    flagFavorate = false;
                    showShareFavoriteTip(mFavorate, getResources().getString(R.string.string_collect_music_share_tip));
                }
            }
        });
        return isFavorate;
    }

    /**
     * Treats a local file as fully buffered: if the file exists, the secondary progress fills the
     * whole track. For example, a duration that timeString2Int maps to 200 sets it to 200.
     * Streamed tracks start at 0 and are advanced by onCache.
     */
    private void getSecondProgress(MusicContent.MusicItem musicItem) {
        if (musicItem == null) {
            return;
        }
        if (FileUtils.fileExists(musicItem.getFilePath())) {
            mSeekBar.setSecondaryProgress(StringUtil.timeString2Int(musicItem.getDuration()));
        } else {
            mSeekBar.setSecondaryProgress(0);
        }

    }

    /**
     * The play-list dialog is created once and re-initialised on each call, while confirmDialog is
     * rebuilt each time. Its submit handler removes the current track from favorites.
     */
    private void initBottomDialog() {

        if (bottomPlayListDialog == null) {
            bottomPlayListDialog = new BottomPlayListDialogPlus(this);
        }
        bottomPlayListDialog.init();

        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSubmit(Object... params) {
                // With no user id the favorite is only local, so it is removed directly with an
                // empty user id. Otherwise each matching RemarkItem is removed on the server
                // first, and the local row is dropped later in onPlaylistMusicDelete.
                if (TextUtils.isEmpty(LinkApplication.getApplication().getUserId_2())) {
                    DataBaseManager.Instance(PlayerActivity.this).removeFromFavorate(musicItem.getMediaUrl(), "");
                } else {
                    for (RemarkItem remarkItem : DataBaseManager.Instance(PlayerActivity.this).getFromFavorate(musicItem.getMediaUrl(), LinkApplication.getApplication().getUserId_2())) {
                        L.e("RemarkItem", GsonUtils.jsonToString(remarkItem));
                        // The RemarkItem travels as the request's local parameter, so a "0004"
                        // response or a "0002" retry can still identify which row to remove.
                        playlistPresenter.removePlaylistMusics(PlayerActivity.this, remarkItem.getRemoteId(),
                                MusicBean.class, LinkApplication.getApplication().getUserId_2(), remarkItem);
                    }
                }
            }
        });
    }

    /**
     * Built only on the first connection; later reconnects keep the dialog that was created with
     * the first service instance.
     */
    private void initBottomMusicDialog(PlayerServicePlus playerService) {
        if (bottomMusicDialog == null) {
            bottomMusicDialog = new BottomMusicDialog(this, playerService);
            bottomMusicDialog.init();
        }
    }

    /**
     * Restores the last played track from the CURRENT_PLAY preference, stored as MusicItem JSON,
     * so title, times, cover, download state and favorite state appear before playback starts. If
     * the key is empty, the seek bar stays disabled until lifeInit enables it. If parsing throws,
     * both time labels fall back to "00:00".
     */
    private void initPlay() {
        String key = SharedPreferencesUtils.getKey(this, "CURRENT_PLAY");
        if (!TextUtils.isEmpty(key)) {
            try {
                String json = SharedPreferencesUtils.getKey(PlayerActivity.this, "CURRENT_PLAY").toString();
                L.e("json", json);
                Object obj = GsonUtils.jsonToObject(json, MusicContent.MusicItem.class);
                if (obj instanceof MusicContent.MusicItem) {
                    musicItem = (MusicContent.MusicItem) obj;
                    // The current position is used as seconds here, since formatElapsedTime takes
                    // seconds and the same value is the seek bar progress, whose max comes from
                    // the duration string.
                    mTimeView.setText(DateUtils.formatElapsedTime(musicItem.getCurrentPosition()));
                    mDurationView.setText(musicItem.getDuration());
                    mSeekBar.setMax(StringUtil.timeString2Int(musicItem.getDuration()));
                    mSeekBar.setProgress(musicItem.getCurrentPosition());
                    mMusicTitle.setText(musicItem.getTitle());
                    loadCover(musicItem);
                    changeDownLoadState(musicItem);
                    getFavorateState(musicItem);
                    getSecondProgress(musicItem);
                    // Puts the share icon on the header, whose taps arrive in onTitleRight;
                    // showShareTip then anchors its one-time hint to the header.
                    mHeadLayout.setOperateIcon(0, 0, R.drawable.personal_btn_share, 0);
                    showShareTip(mHeadLayout, getResources().getString(R.string.string_share_tip));
                }
            } catch (Exception e) {
                e.printStackTrace();
                mTimeView.setText("00:00");
                mDurationView.setText("00:00");
            }
        } else {
            mSeekBar.setEnabled(false);
        }
    }

    /**
     * Reads playerService without a null check; it is reached from lifeInit and lifePrepare, which
     * the service's play list calls after this activity registered in onServiceConnected.
     */
    private void initPlayMsg() {
        if (playerService.getPlayList().getCurrentMusic() != null) {
            musicItem = playerService.getPlayList().getCurrentMusic();
            mMusicTitle.setText(musicItem.getTitle());
            mTimeView.setText(DateUtils.formatElapsedTime(musicItem.getCurrentPosition()));
            mDurationView.setText(musicItem.getDuration());
            mSeekBar.setMax(StringUtil.timeString2Int(musicItem.getDuration()));
            mSeekBar.setProgress(musicItem.getCurrentPosition());
            // The play button mirrors MusicPlayerList.getPlayer().isPlaying() at this moment
            // instead of assuming playback.
            setPlayButtonState(MusicPlayerList.getPlayer().isPlaying());
            loadCover(musicItem);
            changeDownLoadState(musicItem);
            getFavorateState(musicItem);
            mHeadLayout.setOperateIcon(0, 0, R.drawable.ic_share, 0);
        }
        // Clears the buffered bar for the new track; onCache or the first lifePlay, through
        // getSecondProgress, fills it again.
        mSeekBar.setSecondaryProgress(0);
    }

    /**
     * Returns true for any non-youtube URL, and for youtube covers already ending in
     * maxresdefault.jpg. A false result makes loadCover try the larger image. For youtube URLs,
     * endsWith is called on cover, so cover must not be null there.
     */
    public static boolean isBigPic(String cover, String url) {
        if (StringUtil.isPlatform(url, "youtube")) {
            if (cover.endsWith("maxresdefault.jpg")) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the stored cover on the platter at once, then, only for youtube covers not yet at max
     * resolution, fetches the maxresdefault variant as a bitmap sized 240dp square with full disk
     * caching.
     */
    private void loadCover(MusicContent.MusicItem musicItem) {
        ImageUtils.loadImage(this, musicItem.getCover(), true, false,
                mPlatterView, R.drawable.music_img);
        if (isBigPic(musicItem.getCover(), musicItem.getMediaUrl())) {
            return;
        }
        final RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.music_img);
        options.error(R.drawable.music_img);
        options.override(PixelUtils.dp2px(this, 240), PixelUtils.dp2px(this, 240));
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        final String cover = getBigPic(musicItem.getCover(), musicItem.getMediaUrl());
        Glide.with(this).asBitmap().load(cover).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                musicItem.setCover(cover);
                MusicPlayerList.getPlayer().updateMusicCover(musicItem.getFileId(), cover);
                DataBaseManager.Instance(PlayerActivity.this).updateToCoverUrl(musicItem.getFileId(), cover);
            }
        });
    }

    /**
     * Pauses only if lifePlay started the animation, and clears the flag so the next lifePlay
     * starts it again.
     */
    private void pauseRotate() {
        if (play) {
            play = false;
            mPlatterView.pauseAnimation();
        }
    }

    /**
     * Posted to the UI thread so parse handlers can call it from any thread; shows the failure
     * toast and restores the download button through cancelLoading.
     */
    private void responseFailure(MusicContent.MusicItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.string_download_failure), 0);
                cancelLoading(item);
            }
        });

    }

    /**
     * getOriginParseData returns null when parsing fails early, and that case only hides the
     * spinner. On success the default audio URL and extension go onto the item and the info
     * thumbnail becomes its cover. The database receives the default video URL ("" when there is
     * none), audio URL, extension, duration and format note, and then the download is requested.
     * An exception, for instance a null default audio, ends in responseFailure.
     */
    private void responseParseData(MusicContent.MusicItem item, String response) {
        if (item == null) {
            return;
        }
        try {

            OriginParseData data = getOriginParseData(response, item.getMediaUrl());
            if (data == null) {
                dismissLoading();
            } else {
                String url = data.getDefaultAudio().getUrl();
                String ext = data.getDefaultAudio().getExt();
                String note = data.getDefaultAudio().getFormatNote();
                item.setSourceUrl(url);
                item.setFormat(ext);
                item.setCover(data.getInfo().getThumbnail());
                L.e("onParseSuccess", GsonUtils.jsonToString(item));
                DataBaseManager.Instance(PlayerActivity.this).updateLiaryUrl(item.getFileId(), data.getDefaultVideo() == null ? "" : data.getDefaultVideo().getUrl(),
                        url, ext, data.getInfo().getDuration(), note);
                sendRequestDownloadMsg(item, note);
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseFailure(item);
        }

    }

    /**
     * Posts event 20012 with the item, which by now carries the parsed source URL and format, and
     * confirms with a toast.
     */
    private void sendRequestDownloadMsg(MusicContent.MusicItem item, String note) {
        EventBusManager.sendEvent(new EventBase<MusicContent.MusicItem>(20012, item));
        CustomToast.showToast(this, getResources().getString(R.string.string_add_download_success), R.drawable.common_icon_downloading_small);
    }

    /**
     * Returns quietly while mFabView has not been bound yet; otherwise true shows the pause icon
     * and false the play icon.
     */
    private void setPlayButtonState(boolean flag) {
        if (null == mFabView) {
            return;
        }
        if (flag) {
            mFabView.setImageResource(R.drawable.player_btn_pause);
        } else {
            mFabView.setImageResource(R.drawable.player_btn_pla);
        }
    }

    /**
     * Opens the removal confirmation only if it is not already open; the actual removal runs in
     * the submit handler set up in initBottomDialog.
     */
    private void showConfirmDialog() {
        if (!confirmDialog.isShowing()) {
            confirmDialog.showDialog(getResources().getString(R.string.string_box_del_alert),
                    getResources().getString(R.string.string_cancel),
                    getResources().getString(R.string.string_title_confirm));
        }
    }

    /**
     * One-time hint: it appears only while the FAVORITE_SHARE preference is unset, and dismissing
     * it stores the key, so it does not return. Choosing the hint shares the track, logs
     * "player_share_click2" and closes the popup.
     */
    private void showShareFavoriteTip(View anchor, String content) {
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(PlayerActivity.this, "FAVORITE_SHARE"))) {
            CustomPopTip customPopTip = new CustomPopTip(this, anchor);
            customPopTip.setBubbleBgColor(getResources().getColor(R.color.player_custom_popup_bg))
                    .setTip(content)
                    .setTipColor(getResources().getColor(android.R.color.black))
                    .setListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            SharedPreferencesUtils.setKey(PlayerActivity.this, "FAVORITE_SHARE", "FAVORITE_SHARE");
                        }
                    })
                    .setListener(new BasePoppuWindow.PopItemListener() {
                        @Override
                        public void onPopItemSelect(int position, Object object) {
                            shareMusic();
                            DataTrace.dataTrace(PlayerActivity.this, "player_share_click2", null);
                            customPopTip.dismiss();
                        }
                    })
                    .showCustomPopTipWithDistance(getResources().getDimension(R.dimen.dp_210));
        }
    }

    /**
     * Same one-time pattern with the PLAYER_SHARE key, but it runs 500 ms later on the header's
     * message queue, and the preference is checked at that moment, not at call time.
     */
    private void showShareTip(final View anchor, final String content) {
        mHeadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(PlayerActivity.this, "PLAYER_SHARE"))) {
                    final CustomPopTip customPopTip = new CustomPopTip(PlayerActivity.this, anchor);
                    customPopTip.setBubbleBgColor(getResources().getColor(R.color.player_custom_popup_bg))
                            .setTip(content)
                            .setTipColor(getResources().getColor(android.R.color.black))
                            .setListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    SharedPreferencesUtils.setKey(PlayerActivity.this, "PLAYER_SHARE", "PLAYER_SHARE");
                                }
                            })
                            .setListener(new BasePoppuWindow.PopItemListener() {
                                @Override
                                public void onPopItemSelect(int position, Object object) {
                                    shareMusic();
                                    DataTrace.dataTrace(PlayerActivity.this, "player_share_click", null);
                                    customPopTip.dismiss();
                                }
                            })
                            .showCustomPopTipRight(getResources().getDimension(R.dimen.dp_20), false);
                }
            }
        }, 500);
    }

    /**
     * Dismisses the loading dialog only when it is showing and the activity is not finishing.
     */
    @Override
    public void dimissDialog() {
        if (!isFinishing()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Swaps the spinner back for the download button. The visibility of llLoading is the
     * in-progress marker that the download click checks in order to ignore repeated taps.
     */
    public void dismissLoading() {
        rlDownloadBtn2.setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.GONE);
    }

    /**
     * Applies the zoom exit animation right after super.finish so it replaces the default
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zoom_in, R.anim.activity_out);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_player;
    }

    /**
     * Parses the "data" object of the JSON response into OriginParseData, records the source URL
     * and selects the default audio and video streams. If "data" is absent, optJSONObject returns
     * null and the resulting exception is caught, so null is returned; callers treat null as no
     * usable result.
     */
    public OriginParseData getOriginParseData(String response, String url) {
        OriginParseData data = null;
        try {
            data = (OriginParseData) GsonUtils.jsonToObject(new JSONObject(response).optJSONObject("data").toString(), OriginParseData.class);
            data.setUrl(url);
            data.setDefaultAudio();
            data.setDefaultVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[]{playlistPresenter};
    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    @Override
    protected boolean immersion() {
        return true;
    }

    /**
     * Binds views and wires listeners first, then creates the dialogs and binds the service last,
     * because the connection callback (through initPlay and lifePrepare) touches the views and
     * confirmDialog.
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);

        mHeadLayout = findViewById(R.id.info_head_layout);
        mTimeView = (CustomTextSkinView) findViewById(R.id.time_view);
        mDurationView = (CustomTextSkinView) findViewById(R.id.duration_view);
        mMusicTitle = (ScrollTextSkinView) findViewById(R.id.title_tv);

        mFabView = (ImageView) findViewById(R.id.play_btn);
        mRepaetView = (ImageView) findViewById(R.id.repeat_btn);
        mPreviosView = (ImageView) findViewById(R.id.previous_btn);
        mNextView = (ImageView) findViewById(R.id.next_btn);
        mState = (ImageView) findViewById(R.id.state_iv);
        mFavorate = (ImageView) findViewById(R.id.favorite_iv);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        mPlatterView = (PlatterView) findViewById(R.id.iv_cover);
        rlDownloadBtn = (RelativeLayout) findViewById(R.id.rl_button_download);
        rlDownloadBtn2 = (RelativeLayout) findViewById(R.id.rl_button_download2);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);

        findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMusicListDialog();
            }
        });

        mRepaetView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored without a service or with an empty list; otherwise the service cycles
                // the mode and the icon updates with a toast, since isShow is true.
                if (playerService == null || playerService.getPlayList().getPlayList().size() == 0) return;
                playerService.changeMode();
                onPlayModeChanged(playerService.getPlayList().getMode(), true);
            }
        });

        mPreviosView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Previous and next are ignored while the service is missing or its list is empty.
                if (playerService == null || playerService.getPlayList().getPlayList().size() == 0) return;
                playerService.getPlayList().playPrevious();
            }
        });

        mNextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (playerService != null && playerService.getPlayList().getPlayList().size() > 0) {
                    playerService.getPlayList().playNext();
                } else {
                    return;
                }
            }
        });

        // Handles a tap in stages. With no service or an empty list it shows a toast. Before the
        // list is initialised, it starts MusicPlayerList's current music through playMusic.
        // Otherwise it toggles pause or restart together with the icon and the cover animation.
        mFabView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (playerService == null) {
                    CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.string_searching_echo), R.drawable.common_icon_downloading_small);
                    return;
                }
                if (playerService.getPlayList().getPlayList().size() == 0) {
                    CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.string_searching_echo), R.drawable.common_icon_downloading_small);
                    return;
                }
                if (!playerService.getPlayList().hasInit()) {
                    try {
                        if (MusicPlayerList.getPlayer().getCurrentMusic() != null) {
                            playerService.playMusic(MusicPlayerList.getPlayer().getCurrentMusic());
                        } else {
                            CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.string_searching_echo), R.drawable.common_icon_downloading_small);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return;
                }
                if (playerService.isPlaying()) {
                    playerService.pause();
                    setPlayButtonState(false);
                    mPlatterView.pauseAnimation();

                } else {
                    playerService.restart();
                    setPlayButtonState(true);
                    mPlatterView.startAnimation();
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (playerService != null && playerService.getPlayList().getPlayList().size() > 0) {
                    if (fromUser) {
                        mTimeView.setText(DateUtils.formatElapsedTime(seekBar.getProgress()));
                    }
                } else {
                    return;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, a thumb at max only resets the play icon. Any other position seeks
                // in milliseconds, for example progress 95 becomes seekTo(95000). The time label
                // then shows the released position.
                if (playerService != null && playerService.getPlayList().getPlayList().size() > 0) {
                    mSeekBar.setProgress(seekBar.getProgress());
                    if (seekBar.getProgress() == seekBar.getMax()) {
                        mFabView.setImageResource(R.drawable.player_btn_pla);
                    } else {
                        playerService.getPlayList().seekTo(seekBar.getProgress() * 1000);
                    }
                    mTimeView.setText(DateUtils.formatElapsedTime(seekBar.getProgress()));
                } else {
                    return;
                }
            }

        });
        // Gates in order: null item, empty media URL, download already in progress (spinner
        // visible), file already downloaded. Then it checks the network and the base class's
        // downloadLimit, where true stops here and onDownloadLimitAdsWatched may resume later.
        // Finally it posts event 20017.
        rlDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicItem == null) {
                    return;
                }
                if (musicItem != null) {
                    if (TextUtils.isEmpty(musicItem.getMediaUrl())) {
                        CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.string_empty_link), 2131231265);
                        return;
                    }
                }
                if (llLoading.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Besides answering whether the file is local, this refreshes mState, and when it
                // returns false it has already posted event 20014 before the 20017 below.
                if (changeDownLoadState(musicItem)) {
                    CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.string_already_completed), 2131231265);
                } else {
                    L.e("NOTIFY_REQUEST_DOWNLOAD", GsonUtils.jsonToString(musicItem) + ",");
                    if (!NetWorkUtils.isNetAvaliable(PlayerActivity.this)) {
                        CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.no_network_tip), 0);
                        return;
                    }
                    if (downloadLimit(musicItem, musicItem.getMediaUrl(), false)) {
                        return;
                    }
                    EventBusManager.sendEvent(new EventBase<MusicContent.MusicItem>(20017, musicItem));
                }
            }
        });
        // Toggles the favorite after checking the network, the item, its media URL and whether it
        // is live. An existing favorite asks for confirmation; otherwise the track is added
        // locally and to PlaylistLayoutView.
        findViewById(R.id.button_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtils.isNetAvaliable(PlayerActivity.this)) {
                    CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.string_no_network), 2131231265);
                    return;
                }
                if (musicItem == null) {
                    return;
                }
                if (musicItem != null) {
                    if (TextUtils.isEmpty(musicItem.getMediaUrl())) {
                        CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.string_audio_failued), 2131231265);
                        return;
                    }
                    if (musicItem.isLive()) {
                        CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.string_is_live), 2131231265);
                        return;
                    }
                }
                // Called on the UI thread, so the returned value is the lookup just made.
                if (getFavorateState(musicItem)) {
                    // remove
                    showConfirmDialog();
                } else {
                    // add2Favorate returns the created RemarkItem, whose local and remote remark
                    // ids are passed on to PlaylistLayoutView.
                    RemarkItem remarkItem = DataBaseManager.Instance(PlayerActivity.this).add2Favorate(musicItem.getFileId(), LinkApplication.getApplication().getUserId_2());
                    PlaylistLayoutView.Instance().addRemarkItem(musicItem.getFileId(), remarkItem.getRemarkId(), remarkItem.getRemoteRemarkId(), remarkItem);

                    // Makes the following getFavorateState show the share-favorite tip.
                    flagFavorate = true;
                }
                // Redraws the heart after an add; after opening the confirmation it only repeats
                // the lookup.
                getFavorateState(musicItem);
            }
        });
        // Opens the bottom play-list dialog for the current item. It is blocked with a toast for
        // an empty media URL or a live item, and does nothing when no item is loaded.
        findViewById(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicItem != null) {
                    if (TextUtils.isEmpty(musicItem.getMediaUrl())) {
                        CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.string_audio_unbind_artist), 2131231265);
                        return;
                    }
                    if (musicItem.isLive()) {
                        CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.string_is_live), 2131231265);
                        return;
                    }
                    showBottomDialog();
                }

            }
        });
        // Opens the cover preview with the media URL, cover and fileId; a missing media URL makes
        // the tap do nothing.
        mPlatterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicItem != null) {
                    if (TextUtils.isEmpty(musicItem.getMediaUrl())) {
                        return;
                    }
                    IntentHelper.toCoverPreview(PlayerActivity.this, musicItem.getMediaUrl(), musicItem.getCover(), musicItem.getFileId());
                }
            }
        });
        mHeadLayout.setTitleBackgroundColor(getResources().getColor(android.R.color.transparent));
        // When the NIGHT_MODE preference equals "NIGHT_MODE", the back button uses the close
        // drawable; otherwise it uses the normal back arrow.
        if (((String) SharedPreferencesUtils.getKey(PlayerActivity.this, "NIGHT_MODE")).equals("NIGHT_MODE")) {
            mHeadLayout.setBackIcon(R.drawable.close, 0, 0, 0);
        } else {
            mHeadLayout.setBackIcon(R.drawable.module_navbar_ic_back, 0, 0, 0);
        }
        mHeadLayout.setTitleListener(this);
        // Status bar height and padding are applied to the title bar only when showImmersion is
        // true.
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mHeadLayout.getTitleBar());
        }
        // Prepares the platter animation before any lifecycle callback can start or pause it.
        mPlatterView.initAnimation();
        dialog = new LoadingDialog(this, true);
        initBottomDialog();
        initAdsAndPro();
        bindPlayerService();
        initUnity();
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    public void lifeCancelAll() {
    }

    @Override
    public void lifeError(Exception ex) {

    }

    /**
     * After the list is initialised, loads the current music into the views and enables the seek
     * bar that initPlay disabled when no track was saved; nothing happens if the activity is
     * finishing.
     */
    @Override
    public void lifeInit(int playIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    initPlayMsg();
                    if (!mSeekBar.isEnabled()) {
                        mSeekBar.setEnabled(true);
                    }
                }
            }
        });

    }

    @Override
    public void lifePause() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPlayButtonState(false);
                pauseRotate();
            }
        });
    }

    /**
     * Called repeatedly during playback with duration and current position in seconds (both go to
     * formatElapsedTime). Each call resets the labels, max and progress. The first call after a
     * pause or reset starts the animation once and fills the buffered bar for local files.
     */
    @Override
    public void lifePlay(int duration, int current) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDurationView.setText(DateUtils.formatElapsedTime(duration));
                mTimeView.setText(DateUtils.formatElapsedTime(current));
                mSeekBar.setMax(duration);
                mSeekBar.setProgress(current);
                if (!play) {
                    play = true;
                    mPlatterView.startAnimation();
                    getSecondProgress(musicItem);
                }
                setPlayButtonState(true);
            }
        });

    }

    /**
     * On preparation of a new track, closes any open removal confirmation and reloads the track
     * info, unless the activity is finishing.
     */
    @Override
    public void lifePrepare() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    dimissConfirmDialog();
                    initPlayMsg();
                }
            }
        });
    }

    /**
     * Zeroes both progress bars and the time label, shows the play icon and stops the rotation;
     * the duration label keeps its last value.
     */
    @Override
    public void lifeReset() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSeekBar.setProgress(0);
                mSeekBar.setSecondaryProgress(0);
                mTimeView.setText("00:00");
                setPlayButtonState(false);
                pauseRotate();
            }
        });

    }

    /**
     * Cancelling the base class's ads/pro flow also restores the download button.
     */
    @Override
    protected void onAdAndProCancel() {
        super.onAdAndProCancel();
        dismissLoading();
    }

    /**
     * Updates buffering only for the track on screen. Multiplying before dividing keeps precision:
     * a duration of 200 at 45 percent gives 200*45/100 = 90, whereas 45/100 in integer arithmetic
     * would be 0.
     */
    @Override
    public void onCache(String url, int fileId, int percent) {
        if (musicItem != null) {
            if (musicItem.getFileId() == fileId) {
                int progress = StringUtil.timeString2Int(musicItem.getDuration()) * percent / 100;
                mSeekBar.setSecondaryProgress(progress);
            }
        }
    }

    /**
     * Unregisters from EventBus, removes the lifecycle, cache and favorites listeners, releases
     * the platter view and unbinds the service if a connection was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
        MusicPlayerList.getPlayer().removeLifeCycle(this);
        MusicPlayerList.getPlayer().removeCacheListener(this);
        DataBaseManager.Instance(this).removeRemarkLisItemListener(this);
        mPlatterView.destory();
        if (null != mPlayerServiceConnection) {
            unbindService(mPlayerServiceConnection);
        }
    }

    /**
     * Resumes the single-item download request (20017) after the limit dialog; batch dialogs are
     * not resumed here. The toast is skipped when isVideoWatched is true.
     */
    @Override
    protected void onDownloadLimitAdsWatched(Object data, String url, boolean isVideoWatched) {
        super.onDownloadLimitAdsWatched(data, url, isVideoWatched);
        // Only single-item requests are re-sent here; the batch flag is read from the base class's
        // dialog.
        if (!mAdsAndProDialog.isBatch()) {
            if (!isVideoWatched) {
                CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.string_added_to_download), R.drawable.common_icon_downloading_small);
            }
            EventBusManager.sendEvent(new EventBase<MusicContent.MusicItem>(20017, musicItem));
        }
    }

    @Override
    protected void onInitPresenters() {

    }

    /**
     * Delivered on the main thread (ThreadMode.MAIN). Most cases act only when the event's file id
     * equals musicItem's, so events for other tracks leave the screen alone.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBase eventBase) {
        super.onMessageEvent(eventBase);
        switch (eventBase.getCode()) {
            case 20019:
                MusicParseData data = (MusicParseData) eventBase.getData();
                // Code 20019 carries a parse result, handed to responseParseData for the current
                // track.
                if (musicItem != null && data.getMusicItem().getFileId() == musicItem.getFileId()) {
                    responseParseData(data.getMusicItem(), data.getResponse());
                }
                break;
            case 20015:
            case 20018:
                // Codes 20015 and 20018 carry an Integer fileId, and -1 is ignored. Both show the
                // spinner for the current track. 20018 also stamps the time, fetches cookies for
                // the trimmed media URL, starts a remote parse and registers the item under the
                // returned request id with LinkMobileUtil.
                int fileId = (Integer) eventBase.getData();
                L.e("NOTIFY_RESPONSE_DOWNLOAD", fileId + ",");
                if (fileId == -1) {
                    return;
                }
                if (musicItem != null) {
                    if (musicItem.getFileId() == fileId) {
                        showLoading();
                        // only 20018 also starts parsing the media url
                        if (eventBase.getCode() == 20018) {
                            musicItem.setTime(System.currentTimeMillis());
                            String cookies = CookiesManagerUtils.getCookiesByUrl(musicItem.getMediaUrl().trim(), this);
                            int reqId = LinkMobileUtil.get().parseRemoteUrl(musicItem.getMediaUrl(), cookies);
                            LinkMobileUtil.get().addParseTask(reqId, musicItem);
                        }
                    }
                }
                break;
            case 20020:
                MusicParseData data1 = (MusicParseData) eventBase.getData();
                if (musicItem != null && data1.getMusicItem().getFileId() == musicItem.getFileId()) {
                    // Code 20020 is a parse failure and shows the failure toast for the current
                    // track.
                    responseFailure(musicItem);
                }
                break;
            case 20021:
                MusicContent.MusicItem item1 = (MusicContent.MusicItem) eventBase.getData();
                if (musicItem != null && item1.getFileId() == musicItem.getFileId()) {
                    // Code 20021 cancels the spinner and re-checks the download state.
                    cancelLoading(item1);
                }
                break;
            case 20006:
                // Code 20006 carries a finished LibraryFileItem, matched by either its temporary
                // id or its database id. The item is marked as a normal local music file, so the
                // following cancelLoading makes changeDownLoadState return true and show mState.
                if (eventBase.getData() instanceof LibraryFileItem) {
                    final LibraryFileItem fileItem = (LibraryFileItem) eventBase.getData();
                    if (musicItem != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (musicItem.getFileId() == fileItem.getTempId() || musicItem.getFileId() == fileItem.getDbId()) {
                                    String filePath = fileItem.getFileAbsolutePath();
                                    musicItem.setMediaLocation(DataBaseManager.MEDIA_LOCATION_MUSIC);
                                    musicItem.setFilePath(filePath);
                                    musicItem.setState(DataBaseManager.FILE_SATE_NORMAL);
                                    L.e("NOTIFY_DOWNLOAD_SUCCESS", "NOTIFY_DOWNLOAD_SUCCESS-->" + filePath);
                                    CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.string_download_complete), 0);
                                    cancelLoading(musicItem);


                                }
                            }
                        });
                    }
                }
                break;
            case 6003:
                // Code 6003 starts the current music with a toast only when the play list has not
                // been initialised; it uses playerService directly.
                if (playerService.getPlayList().hasInit()) {
                    return;
                }
                try {
                    if (MusicPlayerList.getPlayer().getCurrentMusic() != null) {
                        ToastUtils.show(PlayerActivity.this, getString(R.string.string_playing_echo));

                        playerService.playMusic(MusicPlayerList.getPlayer().getCurrentMusic());
                    } else {
                        CustomToast.showToast(PlayerActivity.this, getResources().getString(R.string.string_searching), R.drawable.common_icon_downloading_small);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 40002:
                // Codes 40002 and 5001 delegate to base-class helpers.
                dimissRemoveAdDialog();
                break;
            case 5001:
                getRemoveAdLogin();
                break;
        }

    }

    public void onMultiPlaylistAdd(Object object) {

    }

    public void onMultiPlaylistMusicAdd(Object object) {

    }

    /**
     * Favorites changed elsewhere, so the heart icon is looked up again; getFavorateState posts to
     * the UI thread, so this works from any calling thread.
     */
    @Override
    public void onNewRemarkListItem(RemarkItem remarkItem) {
        if (musicItem != null) {
            getFavorateState(musicItem);
        }
    }

    /**
     * Handles only request ids present in mParseCache and processes the response the same way as
     * responseParseData. The entry is removed afterwards on success and on failure alike, so a
     * repeated response for the same id is ignored.
     */
    @Override
    public void onParseRemoteResponse(final int reqId, int code, String response) {
        Log.d("skljfsklj", "onParseRemoteResponse: " + response);
        if (mParseCache.containsKey(reqId) == false) return;
        final MusicContent.MusicItem item = mParseCache.get(reqId);
        try {
            Log.d("skljfsklj", "onParseRemoteResponse: 执行了这里");
            OriginParseData data = getOriginParseData(response, item.getMediaUrl());
            if (data == null) {
                dismissLoading();
            } else {
                String url = data.getDefaultAudio().getUrl();
                String ext = data.getDefaultAudio().getExt();
                String note = data.getDefaultAudio().getFormatNote();
                item.setSourceUrl(url);
                item.setFormat(ext);
                item.setCover(data.getInfo().getThumbnail());
                L.e("onParseSuccess", GsonUtils.jsonToString(item));
                DataBaseManager.Instance(PlayerActivity.this).updateLiaryUrl(item.getFileId(), data.getDefaultVideo() == null ? "" : data.getDefaultVideo().getUrl(),
                        url, ext, data.getInfo().getDuration(), note);
                sendRequestDownloadMsg(item, note);
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseFailure(item);
        }
        mParseCache.remove(reqId);
    }

    @Override
    public void onPermissionGranted(int code) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    /**
     * Maps the mode to its code, icon and optional toast. MODE_SINGLE falls through into default,
     * which only breaks, so the result is the same. Every call, including the silent one on
     * connect, writes PLAY_MODE, and an unlisted mode saves the previous code again.
     */
    public void onPlayModeChanged(MusicPlayerList.Mode playMode, boolean isShow) {
        switch (playMode) {
            case MODE_REPEAT:
                mode = "0";
                mRepaetView.setImageResource(R.drawable.player_icon_repeat);
                if (isShow) {
                    CustomToast.showToast(this, getResources().getString(R.string.string_reapet_tip), R.drawable.common_icon_downloading_small);
                }
                break;
            case MODE_RANDOM:
                mode = "1";
                mRepaetView.setImageResource(R.drawable.player_icon_random);
                if (isShow) {
                    CustomToast.showToast(this, getResources().getString(R.string.string_shuffle_tip), R.drawable.common_icon_downloading_small);
                }
                break;
            case MODE_SINGLE:
                mode = "2";
                mRepaetView.setImageResource(R.drawable.player_icon_single_repeat);
                if (isShow) {
                    CustomToast.showToast(this, getResources().getString(R.string.string_repeat_one_tip), R.drawable.common_icon_downloading_small);
                }
            default:
                break;
        }
        SharedPreferencesUtils.setKey(PlayerActivity.this, "PLAY_MODE", mode);

    }

    public void onPlaylistAdd(Object object) {

    }

    public void onPlaylistDelete(Object object) {

    }

    public void onPlaylistMusicAdd(Object object) {

    }

    /**
     * Result of removePlaylistMusics. "00000": data is re-serialised as a MusicBean, and every
     * local RemarkItem whose remote id equals its playlistMusicId is removed from favorites.
     * "0004": removes the RemarkItem carried as the local parameter. "0005": shows the server's
     * message. "0002": requests a security token and passes the whole response along so
     * onTokenResponse can retry.
     */
    public void onPlaylistMusicDelete(Object object) {
        ResponseBean responseBean = (ResponseBean) object;
        if (responseBean.getCode().getError().equals("00000")) {
            Object obj = GsonUtils.jsonToObject(GsonUtils.jsonToString(responseBean.getData()), new TypeToken<MusicBean>() {
            }.getType());
            if (obj instanceof MusicBean) {
                MusicBean musicBean = (MusicBean) obj;
                for (RemarkItem remarkItem1 : DataBaseManager.Instance(PlayerActivity.this).getRemarkItemsByRemoteId("" + musicBean.getPlaylistMusicId())) {
                    DataBaseManager.Instance(PlayerActivity.this).removeFromFavorate(remarkItem1.getMediaSourceUrl(), LinkApplication.getApplication().getUserId_2());
                }
            }
        } else if (responseBean.getCode().getError().equals("0004")) {
            if (responseBean.getLocalParams() != null && responseBean.getLocalParams() instanceof RemarkItem) {
                RemarkItem remarkItem = (RemarkItem) responseBean.getLocalParams();
                DataBaseManager.Instance(PlayerActivity.this).removeFromFavorate(remarkItem.getMediaSourceUrl(), LinkApplication.getApplication().getUserId_2());
            }
        } else if (responseBean.getCode().getError().equals("0005")) {
            CustomToast.showToast(PlayerActivity.this, responseBean.getCode().getMsg(), R.drawable.common_icon_downloading_small);
        } else if (responseBean.getCode().getError().equals("0002")) {
            playlistPresenter.getSecurityToken(this, LinkApplication.getApplication().getUserId_2(), SecurityTokenBean.class, responseBean);
        }
    }

    public void onPlaylistMusicResponse(Object object) {

    }

    public void onPlaylistResponse(Object object) {

    }

    public void onPlaylistUpdate(Object object) {

    }

    /**
     * Refreshes the heart icon when a favorite is removed elsewhere.
     */
    @Override
    public void onRemoveRemarkListItem(int fileId, int reamrkId, int type) {
        if (musicItem != null) {
            getFavorateState(musicItem);
        }
    }

    public void onTitleLeft() {

    }

    /**
     * Any header operate position shares the current track.
     */
    public void onTitleRight(int position) {
        shareMusic();
    }

    /**
     * On "00000" with a SecurityTokenBean, stores the token under SECURITY_TOKEN. If the local
     * parameter is the original ResponseBean, its API call is replayed; only
     * "/removePlaylistMusics" is handled, using the RemarkItem it carried.
     */
    public void onTokenResponse(Object object) {
        ResponseBean responseBean = (ResponseBean) object;
        if (responseBean.getCode().getError().equals("00000")) {
            if (responseBean.getData() instanceof SecurityTokenBean) {
                SecurityTokenBean tokenBean = (SecurityTokenBean) responseBean.getData();
                SharedPreferencesUtils.setKey(PlayerActivity.this, "SECURITY_TOKEN", tokenBean.getSecurityToken());
                if (responseBean.getLocalParams() instanceof ResponseBean) {
                    ResponseBean responseBean1 = (ResponseBean) responseBean.getLocalParams();
                    Object localParam = responseBean1.getLocalParams();
                    switch (responseBean1.getApi()) {

                        case "/removePlaylistMusics":
                            if (localParam instanceof RemarkItem) {
                                RemarkItem remarkItem = (RemarkItem) localParam;
                                playlistPresenter.removePlaylistMusics(this, remarkItem.getRemoteId(),
                                        MusicBean.class, LinkApplication.getApplication().getUserId_2(), remarkItem);
                            }
                            break;
                    }

                }
            }
        }
    }

    public void onUpdateRemarkListItem(int fileId, int reamrkId, int type) {

    }

    /**
     * Refreshes the heart icon when a favorites row is updated.
     */
    @Override
    public void onUpdateRemarkListItem(RemarkItem remarkItem) {
        if (musicItem != null) {
            getFavorateState(musicItem);
        }
    }

    /**
     * A new remote id for a favorite triggers the same icon refresh.
     */
    @Override
    public void onUpdateRemoteItemId(int fileId, String remoteId) {
        if (musicItem != null) {
            getFavorateState(musicItem);
        }
    }

    /**
     * Maps parser request id to MusicItem for onParseRemoteResponse; as a ConcurrentHashMap it can
     * be read and cleared from whichever thread delivers the callback without extra locking.
     */
    private Map<Integer, MusicContent.MusicItem> mParseCache = new ConcurrentHashMap();
    private ConcurrentHashMap<Integer, RequestBean> request = new ConcurrentHashMap<>();

    /**
     * Builds a text with the title, the media URL in parentheses, the app name and the share_url
     * resource, then hands it to ShareUtils with the chooser title "Share"; nothing happens
     * without a current item.
     */
    public void shareMusic() {
        if (musicItem == null) {
            return;
        }
        String title = musicItem.getTitle();
        String shareContent = "❤" + "Listen to " + title + "(" +
                musicItem.getMediaUrl() + ") and try" + " \uD83D\uDC4D" + getResources().getString(R.string.app_name)
                + " MP3 downloader" + " \uD83D\uDC4D" + "for free!" + "\n\uD83D\uDC49" + "Download APK: " + getResources().getString(R.string.share_url);

        ShareUtils.shareText(this, "Share", shareContent, 123);
    }

    /**
     * Opens the play-list dialog for the current item unless it is already showing.
     */
    public void showBottomDialog() {
        if (!bottomPlayListDialog.isShowing()) {
            bottomPlayListDialog.showDialog(musicItem);
        }
    }

    /**
     * Hides the download button and shows the spinner; the download click treats a visible spinner
     * as a download in progress.
     */
    public void showLoading() {
        rlDownloadBtn2.setVisibility(View.GONE);
        llLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading dialog only if it is not already showing and the activity is not
     * finishing.
     */
    @Override
    public void showLoadingDialog() {
        if (!isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.showDialog(true);
            }
        }
    }

    /**
     * Opens the music list dialog, which is created in onServiceConnected, unless it is already
     * showing.
     */
    public void showMusicListDialog() {
        if (!bottomMusicDialog.isShowing()) {
            bottomMusicDialog.showDialog();
        }
    }
}
