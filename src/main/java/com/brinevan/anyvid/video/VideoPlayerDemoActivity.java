/*
 * Plays one video in an activity, either from a path that can be played directly or from a page
 * URL that must first be resolved into stream URLs. initEvent reads the intent extras, styles the
 * title bar, attaches a SearchResultMediaController and disables the controls. It then plays
 * filepath, or shows the loading view and sends mediaUrl to LinkMobileUtil. onParseRemoteResponse
 * takes the resolved data, optionally stores it in the database and plays the default video
 * stream. Player callbacks pause background music and re-enable the controls after a delay, and
 * back navigation notifies the floating player by broadcast before finishing.
 */
package com.brinevan.anyvid.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.entity.OriginParseData;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.view.base.KyoBaseActivity;
import com.belritra.linkutil.LinkMobileUtil;
import com.belritra.linkutil.callback.OnParseRemoteUrlListener;
import com.github.tcking.viewquery.ViewQuery;
import com.github.zackratos.ultimatebar.UltimateBar;
import com.brimevia.lib.log.L;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.decode.NPFog;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.PlayerListener;
import tcking.github.com.giraffeplayer2.VideoView;

import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Registers itself as the player listener, the URL-parse listener and the title-bar listener, so
 * all three kinds of callback land in this one instance.
 */
public class VideoPlayerDemoActivity extends KyoBaseActivity implements PlayerListener, OnParseRemoteUrlListener, CustomTitleSkinView.TitleListener {
    @ViewInject(R.id.video_player)
    private VideoView VideoView;
    @ViewInject(R.id.head_view)
    private CustomTitleSkinView mHeadLayout;
    private ViewQuery query;
    /**
     * filepath is the playable source, videoName the title, and mediaUrl the page URL to resolve.
     * When a resolve succeeds, filepath is overwritten with the resolved stream URL so that retry
     * replays it.
     */
    private String filepath, videoName, mediaUrl;
    /**
     * noPlay loads the source without starting it; fromFloatPlayer changes both the full-screen
     * toggle and what back navigation broadcasts.
     */
    private boolean noPlay, fromFloatPlayer;
    private boolean init = false;
    /**
     * Maps each parse request tag returned by LinkMobileUtil to the URL it was issued for, so
     * responses to requests made elsewhere can be ignored.
     */
    private Map<Integer, String> map=new ConcurrentHashMap<>();
    /**
     * seekTo is a start position applied once by playVideo; fileId is the database row to update,
     * with -1 meaning no row.
     */
    private int seekTo, fileId;
    private SearchResultMediaController searchResultMediaController;
    public static final int TYPE_PLAYLIST = NPFog.d(28465129);

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.video_player_demo_activity;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        query = new ViewQuery(this);
        GiraffePlayer.debug=false;
        GiraffePlayer.nativeDebug=false;
        mHeadLayout.setTitleBackgroundColor(getResources().getColor(android.R.color.black));
        mHeadLayout.setBackTitleColor(getResources().getColor(android.R.color.white));
        mHeadLayout.setBackTitleSize(16f);
        UltimateBar.Companion.with(this).statusDark(false).create().immersionBar();
        StatusBarUtils.setHeightAndPadding(this, mHeadLayout.getTitleBar());
        Intent intent = getIntent();
        // Extras read here: filepath, videoName, EXTRA_URL, EXTRA_FLAG (no autoplay),
        // EXTRA_FLOAT_PLAY, EXTRA_SEEK_TO (default 0) and EXTRA_ID (default -1).
        filepath=intent.getStringExtra("filepath");
        videoName=intent.getStringExtra("videoName");
        mediaUrl=intent.getStringExtra("EXTRA_URL");
        noPlay=intent.getBooleanExtra("EXTRA_FLAG",false);
        fromFloatPlayer=intent.getBooleanExtra("EXTRA_FLOAT_PLAY",false);
        seekTo=intent.getIntExtra("EXTRA_SEEK_TO",0);
        fileId=intent.getIntExtra("EXTRA_ID",-1);
        mHeadLayout.setBackTitle(videoName);
        mHeadLayout.setTitleListener(this);
        mHeadLayout.setBack(false);
        // Must be removed again in onDestroy; otherwise the activity stays registered for parse
        // responses after it is gone.
        LinkMobileUtil.get().setParseListener(this);

        L.e("filePath",filepath+","+seekTo);
        VideoView.setActivity(this);
        searchResultMediaController=new SearchResultMediaController(this);
        searchResultMediaController.setPortraitFastForWard(true);
        searchResultMediaController.setPortraitRes(R.mipmap.video_ic_back);
        searchResultMediaController.setExitDirectly(true);
        searchResultMediaController.setBackPressListener(new AbstractCustomMediaController.BackPressListener() {
            @Override
            public void backPress() {
                Log.d("sjsljfklsjfl", "backPress: 到这里来了");
            }
        });
        searchResultMediaController.setControllerListener(new AbstractCustomMediaController.controllerListener() {
            @Override
            public void onVideoFullScreen() {

            }

            @Override
            public void onVideoClose() {

            }

            // Retry re-attaches the controller and restores the black background and title before
            // replaying filepath, which by then may hold a resolved stream URL.
            @Override
            public void onVideoRetry() {
                searchResultMediaController.hideRetry();
                VideoView.initMediaController(searchResultMediaController);
                VideoView.getVideoInfo().setBgColor(Color.parseColor("#000000"));
                VideoView.getVideoInfo().setTitle(videoName);
                playVideo(filepath);
            }
        });
        VideoView.initMediaController(searchResultMediaController);
        VideoView.getVideoInfo().setBgColor(Color.parseColor("#000000"));
        VideoView.getVideoInfo().setTitle(videoName);
        // Controller and seek bar start disabled and are re-enabled only by the delayed posts
        // triggered from onPrepared, onStart or a successful resolve.
        disablePlayer();
        toggleVideoFullScreen();

        // A non-empty filepath wins over mediaUrl; when both are empty nothing is played and the
        // controls stay disabled.
        if (!TextUtils.isEmpty(filepath)) {
            // The posted runnable runs after initEvent returns and waits one second before
            // playing, then attaches this activity as the player listener.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.fillInStackTrace();
                    }
                    playVideo(filepath);
                    VideoView.getPlayer().setPlayerListener(VideoPlayerDemoActivity.this);
                }
            });
        }
        else if (!TextUtils.isEmpty(mediaUrl)) {
            // Shows the loading view before the asynchronous resolve; the view is updated with a
            // failure text if parsing fails.
            loadingResource();
            parseUrl();
        }
    }

    /**
     * Always switches to the UI thread, because it is called both from the main thread and from
     * the parse callback.
     */
    public void playVideo(final String videoPath) {
        VideoPlayerDemoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoView.setVideoPath(videoPath);
                VideoView.getPlayer().setPlayerListener(VideoPlayerDemoActivity.this);
                // With EXTRA_FLAG set, the source is loaded but not started.
                if(!noPlay) VideoView.getPlayer().start();
                // The start position is consumed once, then reset. For example, with EXTRA_SEEK_TO
                // 15000 the first play seeks to 15000, while a later retry or re-resolve starts
                // from the beginning.
                if(seekTo>0){
                    searchResultMediaController.seekTo(seekTo);
                    seekTo=0;
                }
            }
        });
    }

    @Override
    public void onPrepared(GiraffePlayer player) {
        // Pauses the shared music player and flags video mode while a video is prepared; onDestroy
        // clears the flag again.
        MusicPlayerList.getPlayer().pause();
        MusicPlayerList.getPlayer().setVideo(true);
        // The controller comes back after 2000 ms and the seek bar after 3000 ms.
        postButtomEnable();
        postSeekBarEnable();
    }

    @Override
    public void onBufferingUpdate(GiraffePlayer player, int percent) {
    }

    @Override
    public void onCompletion(GiraffePlayer player) {
    }

    @Override
    public boolean onInfo(GiraffePlayer player, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(GiraffePlayer player, int what, int extra) {
        // Logs both error codes before deciding whether to recover.
        L.e("onError", "what-->" + what + ",extra-->" + extra);
        // on this player error with a remote source, resolve the url again
        if(what==-10000 && !TextUtils.isEmpty(mediaUrl)){
            loadingResource();
            L.e("mediaUrl", mediaUrl);
            parseUrl();
            // Returning true marks the error as handled; it is only reached when a page URL is
            // available to resolve again.
            return true;
        }
        // Any other error, or one from a direct path, is left to the player's own handling.
        return false;
    }


    @Override
    public void onStart(GiraffePlayer player) {
        postButtomEnable();
        postSeekBarEnable();
    }

    @Override
    public void onLazyLoadProgress(GiraffePlayer player, int progress) {

    }

    @Override
    public void onLazyLoadError(GiraffePlayer player, String message) {
        L.e(getClass().getSimpleName(), message);
    }

    @Override
    public void onTitleRight(int rightTitle) {

    }

    @Override
    public void onTitleLeft() {
        // The title's left button behaves the same as the hardware back key.
        backPress();
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicPlayerList.getPlayer().setVideo(false);
        LinkMobileUtil.get().removeParseListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here so the broadcast in backPress is sent before
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backPress() {
        if(fromFloatPlayer){
            // Sends the current position so the floating player can continue from where this view
            // stopped.
            int seekTo=VideoView.getPlayer().getCurrentPosition();
            sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_show_float_video").putExtra("EXTRA_SEEK_TO",seekTo));
            // Finishing is delayed by 200 ms after the broadcast.
            VideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }else {
            // When not opened from the floating player, the floating player is asked to resume and
            // the activity finishes at once.
            sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_resume_float_video"));
            finish();
        }
    }

    @Override
    public void onPause(GiraffePlayer player) {

    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    public void onRelease(GiraffePlayer player) {

    }

    @Override
    public void onSeekComplete(GiraffePlayer player) {

    }

    @Override
    public void onPreparing(GiraffePlayer player) {

    }

    @Override
    public void onTimedText(GiraffePlayer player, IjkTimedText text) {
        L.e(getClass().getSimpleName(), text.getText() + "");
    }

    @Override
    public void onCurrentStateChange(int oldState, int newState) {

    }

    @Override
    public void onDisplayModelChange(int oldModel, int newModel) {
    }

    public void toggleVideoFullScreen() {
        // Only toggles when not opened from the floating player.
        if (!fromFloatPlayer) {
            VideoView.getPlayer().toggleFullScreen();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the navigation and status bars; any other orientation restores them.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideBottomNav(this);
        } else {
            recoveryBottomNav(this);
        }
    }


    public static void hideBottomNav(Activity activity) {
        View mDecorView = activity.getWindow().getDecorView();
        // Resets to visible first, then applies the immersive flags; with IMMERSIVE_STICKY, a
        // swipe shows the bars only briefly.
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        mDecorView.setSystemUiVisibility(uiOption);
    }

    public static void recoveryBottomNav(Activity activity) {
        View mDecorView = activity.getWindow().getDecorView();
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // LAYOUT_STABLE together with LAYOUT_FULLSCREEN keeps content laid out behind the status
        // bar while the bars are shown.
        int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        mDecorView.setSystemUiVisibility(options);
    }

    @Override
    public void onTargetStateChange(int oldState, int newState) {

    }

    private void loadingResource(){
        // Makes the loading overlay visible and sets its text from a string resource.
        query.id(R.id.app_video_loading).visible().id(R.id.app_video_loading_text).text(getResources().getString(NPFog.d(2124633584)));
    }

    private void disablePlayer(){
        query.id(R.id.media_controller).enabled(false);
        query.id(R.id.app_video_seekBar).enabled(false);
    }

    private void postButtomEnable(){
        VideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                query.id(R.id.media_controller).enabled(true);
            }
        }, 2000);
    }
    private void postSeekBarEnable(){
        VideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                query.id(R.id.app_video_seekBar).enabled(true);
            }
        }, 3000);
    }

    private void parseFailure(Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                query.id(R.id.app_video_loading).visible().id(R.id.app_video_loading_text).text(getResources().getString(NPFog.d(2124633495)));
            }
        });
    }

    /**
     * Runs on the UI thread, writes the resolved URLs and duration to the database when fileId is
     * set, then plays the default video and schedules the controls to re-enable.
     */
    private void parseSuccess(final OriginParseData mOriginData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(fileId!=-1){
                    DataBaseManager.Instance(VideoPlayerDemoActivity.this).updateLiaryUrl(fileId, mOriginData.getDefaultVideo()==null?"":mOriginData.getDefaultVideo().getUrl(),
                            mOriginData.getDefaultAudio()==null?"":mOriginData.getDefaultAudio().getUrl(),
                            mOriginData.getDefaultAudio()==null?"":mOriginData.getDefaultAudio().getExt(),
                            mOriginData.getInfo().getDuration());
                }
                playVideo(mOriginData.getDefaultVideo().getUrl());
                postButtomEnable();
                postSeekBarEnable();
            }
        });
    }

    private void parseUrl() {
        // The returned tag identifies this request; the response arrives later through
        // onParseRemoteResponse.
        int tag= LinkMobileUtil.get().parseRemoteUrl(mediaUrl,"");
        map.put(tag,mediaUrl);
    }

    @Override
    public void onParseRemoteResponse(int tag, int status, String body) {
        // Ignores responses whose tag was not issued by parseUrl here.
        if(!map.containsKey(tag)){
            return;
        }
        try {
            // Only the data object of the response body is mapped into OriginParseData; a missing
            // key or bad JSON ends in the catch and shows the failure text.
            JSONObject object=new JSONObject(body).getJSONObject("data");
            Object entity= GsonUtils.jsonToObject(object.toString(), OriginParseData.class);
            if(entity instanceof OriginParseData){
                OriginParseData mOriginData = (OriginParseData) entity;
                // Picks the default audio and video entries, which are read back below.
                mOriginData.setUrl(mediaUrl);
                mOriginData.setDefaultAudio();
                mOriginData.setDefaultVideo();
                // Both a default audio and a default video stream are required; if either is
                // missing, the failure text is shown instead of playing.
                if (mOriginData.getDefaultAudio()==null||mOriginData.getDefaultVideo()==null) {
                    parseFailure(new Exception());
                } else {
                    // Stores the resolved video URL, audio URL, audio extension and duration for
                    // the row, using an empty string for a missing duration.
                    if(fileId!=-1){
                        DataBaseManager.Instance(this).updateLiaryUrl(fileId, mOriginData.getDefaultVideo()==null?"":mOriginData.getDefaultVideo().getUrl(),
                                mOriginData.getDefaultAudio()==null?"":mOriginData.getDefaultAudio().getUrl(),
                                mOriginData.getDefaultAudio()==null?"":mOriginData.getDefaultAudio().getExt(),
                                mOriginData.getInfo()==null?"":mOriginData.getInfo().getDuration());
                    }
                    // Keeps the resolved URL in filepath so that a retry replays the stream
                    // without resolving again.
                    filepath=mOriginData.getDefaultVideo().getUrl();
                    playVideo(filepath);
                }
            }
            else {
                parseFailure(new Exception());
            }

        } catch (Exception e) {
            e.printStackTrace();
            parseFailure(e);
        }finally {
            // Removes the tag in every outcome, so a repeated response with the same tag is
            // ignored.
            map.remove(tag);
        }
    }

}
