/*
 * Lock-style player screen showing a clock, date, random background, the current track's title,
 * cover and progress, plus previous, next, play/pause and seek controls. On create it binds to
 * PlayerServicePlus. Once connected, it shows the track saved under the "CURRENT_PLAY" preference
 * and registers itself as the play list's PlayLifeCycle. Those callbacks then update title, cover,
 * times and button icon on the UI thread. A handler, also handed to the LockView, redraws the
 * clock every ten seconds and finishes the activity on MSG_FINISH. Controls do nothing until the
 * service is connected, and onDestroy stops the handler, unregisters the callbacks and unbinds.
 */
package com.brinevan.anyvid.music.lock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.LockView;
import com.brinevan.anyvid.custom.PlatterView;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.glide.ImageUtils;
import com.brinevan.anyvid.multiLanguage.MultiLanguages;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.PlayerActivity;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.music.player.status.PlayLifeCycle;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.zackratos.ultimatebar.UltimateBar;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.DateTimeUtils;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.util.Date;

import app.decode.NPFog;

public class LockActivity extends Activity implements PlayLifeCycle {
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every control checks it
     * first.
     */
    private  PlayerServicePlus playerService;
    private MusicContent.MusicItem musicItem;
    private LockView mLockView;
    private CustomTitleSkinView mHeadLayout;
    private LinearLayout ll_operate;
    private CustomTextSkinView mDateView;
    private CustomTextSkinView mTimeHourView;
    private CustomTextSkinView mTimeView;
    private CustomTextSkinView mDurationView;
    private CustomTextSkinView mMusicTitle;
    private ImageView mFabView;
    private ImageView mPreviosView;
    private ImageView mNextView;
    private ImageView mRepaetView;
    private SeekBar mSeekBar;
    private ServiceConnection mPlayerServiceConnection;
    @Override
    protected  void attachBaseContext(Context newBase){
        // The base context is wrapped through MultiLanguages before the activity uses it.
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }
    /**
     * Five backgrounds; setRandomBg picks one per creation.
     */
    private int[] mLockBg = {
            R.drawable.bg_1,
            R.drawable.bg_2,
            R.drawable.bg_3,
            R.drawable.bg_4,
            R.drawable.bg_5
    };
    /**
     * When the handler receives this, it finishes the activity.
     */
    private static final int MSG_FINISH = 0x124;
    private static final int MSG_UPDATE_TIME = NPFog.d(28471544);
    private static final int MSG_UPDATE_BATTERY = NPFog.d(28471545);
    private PlatterView mPlatterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2126403524));
        mHeadLayout=(CustomTitleSkinView)findViewById(NPFog.d(2126205960));
        ll_operate=(LinearLayout)findViewById(NPFog.d(2126206425));
        mLockView=(LockView)findViewById(NPFog.d(2126206388));
        mTimeHourView=(CustomTextSkinView)findViewById(NPFog.d(2126205898));
        mDateView=(CustomTextSkinView)findViewById(NPFog.d(2126205897));
        mTimeView=(CustomTextSkinView)findViewById(NPFog.d(2126206013));
        mDurationView=(CustomTextSkinView)findViewById(NPFog.d(2126206667));
        mMusicTitle=(CustomTextSkinView)findViewById(NPFog.d(2126206287));
        mFabView=(ImageView)findViewById(NPFog.d(2126206678));
        mRepaetView=(ImageView)findViewById(NPFog.d(2126206226));
        mPreviosView=(ImageView)findViewById(NPFog.d(2126206256));
        mNextView=(ImageView)findViewById(NPFog.d(2126206296));
        mSeekBar=(SeekBar)findViewById(NPFog.d(2126206267));
        mPlatterView=(PlatterView)findViewById(NPFog.d(2126206283));
        mPreviosView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService == null) {
                    return;
                }
                playerService.getPlayList().playPrevious();
            }
        });
        mNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService == null) {
                    return;
                }
                playerService.getPlayList().playNext();
            }
        });
        mFabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService == null) {
                    return;
                }
                // The icon is switched at once instead of waiting for lifePause or lifePlay to
                // report the new state.
                if (playerService.isPlaying()) {
                    playerService.pause();
                    setPlayButtonState(false);

                } else {
                    playerService.restart();
                    setPlayButtonState(true);
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags update the elapsed label; progress counts seconds, so 75 shows
                // as 01:15.
                if(b){
                    mTimeView.setText(DateUtils.formatElapsedTime(seekBar.getProgress()));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSeekBar.setProgress(seekBar.getProgress());
                // Dropping the thumb at the very end does not seek; only the button icon is
                // changed.
                if(seekBar.getProgress()==seekBar.getMax()){
                    mFabView.setImageResource(2131231182);
                }else{
                    // With no service this returns before the elapsed label is updated.
                    if (playerService == null) {
                        return;
                    }
                    // Seek bar seconds are scaled by 1000 before seeking, so 75 is sent as 75000.
                    playerService.seekTo(seekBar.getProgress()*1000);
                }
                mTimeView.setText(DateUtils.formatElapsedTime(seekBar.getProgress()));
            }
        });

        // Makes the status bar immersive and the title bar transparent with no back icon, then
        // pads the title by the status bar height.
        UltimateBar.Companion.with(this)
                .statusDark(false)
                .create()
                .immersionBar();
        mHeadLayout.setTitleBackgroundColor(Color.parseColor("#00000000"));
        mHeadLayout.setBackIcon(0,0,0,0);
        StatusBarUtils.setHeightAndPadding(this, mHeadLayout.getTitleBar());
        // The LockView gets the handler so it can post messages such as MSG_FINISH.
        mLockView.setHandler(mUpdateProgressHandler);
        // Binding completes later, so the control listeners above must cope with a null service
        // meanwhile.
        bindPlayerService();
        setRandomBg();
        // Starts the clock loop.
        onBind();

    }
    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the binder is cast to LocalBinder
     * to get the service object directly.
     */
    private void bindPlayerService() {
        mPlayerServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                PlayerServicePlus.LocalBinder binder = (PlayerServicePlus.LocalBinder) iBinder;
                playerService = binder.getService();
                // The saved track is shown only after the service exists, because initPlayer ends
                // by registering with its play list.
                initPlayer();
                L.e("onServiceConnected", "onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Unregisters from the play list before dropping the reference.
                playerService.getPlayList().removeLifeCycle(LockActivity.this);
                playerService = null;
                L.e("onServiceDisconnected", "onServiceDisconnected");
            }
        };

        Intent intent = new Intent(this, PlayerServicePlus.class);
        bindService(intent, mPlayerServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Restores the last track from its JSON in preferences; the title and cover change only when
     * it parses to a MusicItem, a parse error resets both times to 00:00, and the lifecycle is
     * registered either way.
     */
    private void initPlayer() {
        if(!TextUtils.isEmpty(SharedPreferencesUtils.getKey(this,"CURRENT_PLAY"))){
            try{
                Object object=GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(this,"CURRENT_PLAY"), MusicContent.MusicItem.class);
                if(object instanceof MusicContent.MusicItem){
                    musicItem=(MusicContent.MusicItem)object;
                    mMusicTitle.setText(musicItem.getTitle());
                    loadCover(musicItem);
                }
            }catch (Exception e){
                e.printStackTrace();
                mTimeView.setText("00:00");
                mDurationView.setText("00:00");
            }
        }
        playerService.getPlayList().setLifeCycle(this);
    }

    /**
     * Replaces the saved track's details with the service's live current track, if it has one.
     */
    private void initPlayMsg() {
        if(playerService.getPlayList().getCurrentMusic()!=null) {
            musicItem = playerService.getPlayList().getCurrentMusic();
            mMusicTitle.setText(musicItem.getTitle());
            loadCover(musicItem);
        }
    }
    private void loadCover(MusicContent.MusicItem mediaObject){
        // Shows the stored cover at once; the larger image is fetched only when isBigPic rejects
        // the current pair.
        ImageUtils.loadImage(this,mediaObject.getCover(),true,false,mPlatterView, R.drawable.loading);
        if(PlayerActivity.isBigPic(mediaObject.getCover(),mediaObject.getMediaUrl())){
            return;
        }
        final RequestOptions options = new RequestOptions();
        options
                .placeholder(R.drawable.loading)                //加载成功之前占位图
                .error(R.drawable.loading);                //加载错误之后的错误
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        String url=PlayerActivity.getBigPic(mediaObject.getCover(),mediaObject.getMediaUrl());
        final String cover=url;
        // Final copies let the Glide target use them after the method returns.
        final  MusicContent.MusicItem MusicItem=mediaObject;
        Glide.with(this).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                MusicItem.setCover(cover);
                MusicPlayerList.getPlayer().updateMusicCover(MusicItem.getFileId(),cover);
                DataBaseManager.Instance(LockActivity.this).updateToCoverUrl(MusicItem.getFileId(),cover);
            }
        });
    }
    private void setRandomBg() {
        // With five backgrounds this asks for an index from 0 to 4 inclusive.
        int position = getRandomNum(0, mLockBg.length - 1);
        mLockView.setBackgroundResource(mLockBg[position]);
    }
    public int getRandomNum(int min, int max) {

        // Math.random() is in [0, 1), so scaling by the range size and truncating gives min to max
        // inclusive; for 0 and 4, 0.99 gives 4.95 and truncates to 4, never 5.
        return (int) (min + (Math.random() * (max - min + 1)));
    }
    @Override
    public void lifeCancelAll() {

    }

    @Override
    public void lifeError(Exception e) {

    }

    @Override
    public void lifeInit(int i) {
        // Callbacks are moved to the UI thread; a finishing activity skips the view update.
        runOnUiThread(new Runnable() {
            public void run() {
                if(!isFinishing()) {
                    initPlayMsg();
                }
            }
        });
    }

    @Override
    public void lifePause() {
        runOnUiThread(new Runnable() {
            public void run() {
                setPlayButtonState(false);
            }
        });
    }

    @Override
    public void lifePlay(final int max, final int progress) {
        runOnUiThread(new Runnable() {
            public void run() {
               mDurationView.setText(DateUtils.formatElapsedTime(max));
                mTimeView.setText(DateUtils.formatElapsedTime(progress));
                // The max is set before the progress because a SeekBar clamps progress to its
                // current max.
                mSeekBar.setMax(max);
                mSeekBar.setProgress(progress);
                setPlayButtonState(true);
            }
        });
    }

    @Override
    public void lifePrepare() {
        runOnUiThread(new Runnable() {
            public void run() {
                if(!isFinishing()) {
                    initPlayMsg();
                }
            }
        });
    }

    @Override
    public void lifeReset() {
        runOnUiThread(new Runnable() {
            public void run() {
                mSeekBar.setMax(0);
                mSeekBar.setProgress(0);
                mTimeView.setText("00:00");
                mDurationView.setText("00:00");
            }
        });
    }



    /**
     * 定时更新时间
     */
    private final Handler mUpdateProgressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // 关闭窗口
                case MSG_FINISH:
                    finish();
                    break;

                // 更新时间
                case 10000:
                    // One timestamp feeds the hour and date labels so they agree.
                    long time = System.currentTimeMillis();
                    mTimeHourView.setText(DateTimeUtils.getTimeFormat(new Date(time)));
                    mDateView.setText(DateTimeUtils.getWeekFormat(new Date(time))+",\t" +DateTimeUtils.getMonthDayFormat(new Date(time))+",\t"+
                            DateTimeUtils.getYearFormat(new Date(time)));
                    // Reschedules itself ten seconds later; the loop ends only when onUnbind
                    // clears the queue.
                    sendEmptyMessageDelayed(10000, 1000 * 10);
                    break;
            }
        }
    };

    protected void onBind(){
        // The first clock update comes one second after creation.
        mUpdateProgressHandler.sendEmptyMessageDelayed(10000, 1000);
    }
    private void setPlayButtonState(boolean isPlay) {
        // Guards calls made before the views are found.
        if (mFabView == null) {
            return;
        }
        if (isPlay) {
            mFabView.setImageResource(R.drawable.ic_pause_circle);
        } else {
            mFabView.setImageResource(2131231195);
        }
    }
    private void  onUnbind(){
        // A null token removes every pending message, including the queued clock update.
        mUpdateProgressHandler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onDestroy() {
        onUnbind();
        if (playerService != null) {
            playerService.getPlayList().removeLifeCycle(this);
        }
        super.onDestroy();
        unbindService(mPlayerServiceConnection);
    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
