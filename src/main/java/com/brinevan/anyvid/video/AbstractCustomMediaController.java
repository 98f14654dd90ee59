/*
 * Base media controller for the app's players, built on the library's DefaultMediaController.
 * initView binds the play-state, full-screen, cover and retry views, and subclasses supply the
 * layout and wire further buttons. A play click toggles the player, and a retry click releases it
 * and reports upward through controllerListener. A seek position stored through seekTo is applied
 * once the player reports onPrepared. The fields set here (music flag, icon resources, listeners)
 * are read back by subclasses and callers.
 */
package com.brinevan.anyvid.video;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brimevia.lib.log.L;

import app.decode.NPFog;

import tcking.github.com.giraffeplayer2.DefaultMediaController;
import tcking.github.com.giraffeplayer2.GiraffePlayer;

public abstract class AbstractCustomMediaController extends DefaultMediaController {
    protected ImageView mIvFullScreen,mIvCover,mIvPlayState;
    protected GradientTextSkinView mTvRetry;
    protected controllerListener controllerListener;
    protected BackPressListener backPressListener;
    /**
     * Default portrait and landscape icon resource ids; callers can replace them through the
     * setters, which only store the value.
     */
    protected int seekTo, portraitRes = 2131231100, landScapeRes = 2131231198;
    protected boolean portraitFastForWard, music;

    public AbstractCustomMediaController(Context context) {
        super(context);
    }

    @Override
    protected void initView(View controllerView) {
        mIvPlayState = controllerView.findViewById(NPFog.d(2126206878));
        mIvFullScreen=controllerView.findViewById(NPFog.d(2126206875));
        mIvCover=controllerView.findViewById(NPFog.d(2126206591));
        mTvRetry=controllerView.findViewById(NPFog.d(2126205794));
        // Pauses when the player is playing; otherwise starts playback and also broadcasts the
        // app's pause-music action. Nothing happens if the view has no player yet.
        mIvPlayState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GiraffePlayer giraffePlayer = videoView.getPlayer();
                if (giraffePlayer != null) {
                        if (giraffePlayer.isPlaying()) {
                            giraffePlayer.pause();
                        } else {
                            giraffePlayer.start();
                            context.sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_pause_music"));
                        }
                }
            }
        });
        // The player is released before onRetry, so the listener always starts from a released
        // player; with no player the click is ignored.
        mTvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GiraffePlayer giraffePlayer = videoView.getPlayer();
                if (giraffePlayer != null) {
                    giraffePlayer.release();
                    onRetry();
                }
            }
        });
    }

    protected void onRetry(){
        // Clears the inherited error code before the listener is told to retry.
        errorCode=0;
        if(controllerListener!=null)
            controllerListener.onVideoRetry();
    }
    public void hideRetry(){}

    public void setMusic(boolean music) {
        this.music = music;
        // Needs initView to have run, since mIvCover is only assigned there; the cover shows for
        // music and is removed from the layout otherwise.
        mIvCover.setVisibility(music ? View.VISIBLE : View.GONE);
    }

    public boolean isMusic(){
        return music;
    }

    public void setPortraitFastForWard(boolean portraitFastForWard) {
        this.portraitFastForWard = portraitFastForWard;
    }

    public controllerListener getControllerListener() {
        return controllerListener;
    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    public void setControllerListener(controllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public void setPortraitRes(int playRes) {
        this.portraitRes = playRes;
    }

    public int getPortraitRes() {
        return portraitRes;
    }

    public int getLandScapeRes() {
        return landScapeRes;
    }

    public void setFullScreenImg(int landScapeRes) {
        mIvFullScreen.setImageResource(landScapeRes);
    }

    public void setLandScapeRes(int landScapeRes) {
        this.landScapeRes = landScapeRes;
    }

    public void seekTo(int seekTo) {
        this.seekTo = seekTo;
    }

    @Override
    public void onPrepared(GiraffePlayer giraffePlayer) {
        // One-shot seek: for example seekTo(45000) stores 45000, the next prepare seeks there and
        // resets the field to 0, so later prepares start normally; 0 or negative values never
        // seek.
        if (seekTo > 0) {
            L.e("seekTo",seekTo+",");
            giraffePlayer.seekTo(seekTo);
            this.seekTo = 0;
        }
    }
    @Override
    protected void updatePlayState(boolean isPlaying) {
        if(isPlaying){
            mIvPlayState.setImageResource(2131231200);
        }else{
            mIvPlayState.setImageResource(2131231202);
        }
    }

    public interface BackPressListener {
        void backPress();
    }

    public interface controllerListener {
        void onVideoFullScreen();

        void onVideoClose();
        void onVideoRetry();
    }

    public ImageView getCover() {
        return mIvCover;
    }
}
