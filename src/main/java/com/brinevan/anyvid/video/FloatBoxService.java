/*
 * Shows a video in a small draggable overlay window above other apps. Commands arrive as app
 * broadcasts, and MessageBrocastReceiver turns each into a message on the service's Handler, which
 * sets video info, shows, closes, pauses or resumes the box. Info must be set before a show,
 * because showFloatVideoBox reads videoUrl, videoTitle and music when building the player. Pause
 * and resume keep the playback position in seekTo, and close reports it through an EventBus event.
 * Bound clients reach the service through FloatBinder and supply the Activity used by the player
 * and the full-screen launch.
 */
package com.brinevan.anyvid.video;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.service.message.WindowsView;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.PixelUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

import tcking.github.com.giraffeplayer2.PlayerManager;
import tcking.github.com.giraffeplayer2.VideoView;

public class FloatBoxService extends Service implements View.OnTouchListener {
    public static final int CODE_SET_VIDEO_INFO = NPFog.d(28449226);
    public static final int CODE_SHOW_FLOAT_BOX = NPFog.d(28449227);
    public static final int CODE_CLOSE_FLOAT_BOX = NPFog.d(28449228);
    public static final int CODE_PAUSE_FLOAT_BOX = NPFog.d(28449230);
    public static final int CODE_RESUME_FLOAT_BOX = NPFog.d(28449229);

    private FloatBinder binder = new FloatBinder();
    private WindowManager manager;
    private WindowManager.LayoutParams layoutParams;
    private List<WindowsView> views;

    private String videoTitle, videoUrl, videoImg;

    /**
     * Drag state in raw screen pixels: mTouchStart* is the last processed point and moves with
     * each MOVE, mStart* keeps the press point, and mStop* keeps the release point.
     */
    private int mTouchStartX, mTouchStartY,mStartX,mStartY, mTouchCurrentX, mTouchCurrentY,mStopX,mStopY;

    private boolean music;
    private boolean isMove;
    private boolean play;
    /**
     * Position to resume from on the next show; initPlay consumes it and clears it.
     */
    private int seekTo;
    private Activity activity;

    private MessageBrocastReceiver receiver;

    /**
     * Created with the default constructor, so it runs on the looper of the thread that constructs
     * the service, which is the main thread where window and player calls are made.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 20003: // show float box
                    // The receiver's seekTo helper always boxes an int, so this cast holds for
                    // show broadcasts; a show replaces any position saved by a pause.
                    seekTo= (Integer) msg.obj;
                    showFloatVideoBox();
                    break;
                case 20004: // close float box
                    removeWindowViews();
                    // Reports the position as event 8001 when a player exists; a duration of 0
                    // reports 0 instead of the current position.
                    if(PlayerManager.getInstance().getCurrentPlayer()!=null){
                        boolean b = PlayerManager.getInstance().getCurrentPlayer().getDuration() == 0;
                        int seekTo2=b?0:PlayerManager.getInstance().getCurrentPlayer().getCurrentPosition();
                        L.e("seekTo",seekTo2+",");
                        EventBusManager.sendEvent(new EventBase(8001,seekTo2));
                    }
                    break;
                case 20002: // set video info
                    setVideoInfo(msg.obj);
                    break;
                case 20006: // pause float box
                    // Does nothing until set-info has stored a URL; otherwise the window goes away
                    // and the position is kept in seekTo for the next show.
                    if(!TextUtils.isEmpty(videoUrl)){
                        removeWindowViews();
                        if(PlayerManager.getInstance().getCurrentPlayer()!=null){
                            seekTo=PlayerManager.getInstance().getCurrentPlayer().getDuration() == 0
                                    ?0
                                    :PlayerManager.getInstance().getCurrentPlayer().getCurrentPosition();
                            L.e("seekTo",seekTo+",");
                        }
                    }
                    break;
                case 20005: // resume float box
                    // Re-shows only if a box was shown and not closed with its close button; the
                    // 400 ms delay is a posted Runnable, which onDestroy also cancels.
                    if(play){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showFloatVideoBox();
                            }
                        },400);
                    }
                    break;
            }
        }
    };

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs from onCreate; manager and layoutParams must exist before any show, drag or removal.
     */
    public void init_params() {
        if (views == null) views = new ArrayList<>();
        manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From Android O, app overlay windows must use TYPE_APPLICATION_OVERLAY; older releases
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = PixelUtils.dp2px(this,170);
        layoutParams.height = PixelUtils.dp2px(this,96);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not touch modal lets touches outside the box reach the windows behind it, and not
        // focusable keeps key input away from it.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        initWindowLocation();
    }

    /**
     * showFloatVideoBox calls this on every show, so a dragged box reappears at the 170 dp, 96 dp
     * start point after a pause and resume.
     */
    private void initWindowLocation() {
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        layoutParams.x = PixelUtils.dp2px(this,170);
        layoutParams.y = PixelUtils.dp2px(this,96);
    }

    public class FloatBinder extends Binder {
        public FloatBoxService getService() {
            return FloatBoxService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init_params();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.intent.action.com.brinevan.anyvid.action_set_float_video_msg");
        mIntentFilter.addAction("android.intent.action.com.brinevan.anyvid.action_show_float_video");
        mIntentFilter.addAction("android.intent.action.com.brinevan.anyvid.action_close_float_video");
        mIntentFilter.addAction("android.intent.action.com.brinevan.anyvid.action_pause_float_video");
        mIntentFilter.addAction("android.intent.action.com.brinevan.anyvid.action_resume_float_video");
        mIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        receiver=new MessageBrocastReceiver(this);
        // Android 13 and later require an export flag for receivers registered at runtime; not
        // exported keeps other apps from sending these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver,mIntentFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,mIntentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages and the delayed resume Runnable are dropped first, so none of them can
        // add a window after teardown.
        handler.removeCallbacksAndMessages(null);
        removeWindowViews();
        if(receiver!=null)
            unregisterReceiver(receiver);
    }

    /**
     * Expects url,title,image,music. For example "v.mp4,Clip,c.jpg," splits into four parts with
     * an empty last one, so music is false, while "v.mp4,Clip,c.jpg,true" sets it to true. Fewer
     * than four parts leaves the old values, and a comma inside the title shifts the later fields.
     */
    public void setVideoInfo(Object data) {
        if(data instanceof String){
            String info= (String) data;
            // keep trailing empty fields so an empty music flag is still present
            String[] infoArray = info.split(",", -1);
            if (infoArray.length < 4) return;
            videoUrl=infoArray[0];
            videoTitle=infoArray[1];
            videoImg=infoArray[2];
            music=!TextUtils.isEmpty(infoArray[3]) && Boolean.parseBoolean(infoArray[3]);
            L.e("setVideoInfo",""+videoUrl+","+videoTitle+","+videoImg);
        }
    }

    /**
     * Builds a fresh window on each call. It inflates the layout, pairs the root and mask in a
     * WindowsView, points the VideoView at the stored URL and title, and attaches a
     * FloatMediaController whose callbacks close, expand or retry this player. Any exception, such
     * as addView failing without the overlay permission, is printed and the box is not shown; play
     * becomes true only after the window is added.
     */
    public void showFloatVideoBox(){
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(NPFog.d(2126403376), null);
            RelativeLayout rl_mask = (RelativeLayout) view.findViewById(NPFog.d(2126206147));
            WindowsView windowsView = new WindowsView(view, rl_mask);
            VideoView videoView = view.findViewById(NPFog.d(2126205705));
            videoView.getVideoInfo().setTitle(videoTitle);
            videoView.setVideoPath(videoUrl);
            videoView.setActivity(activity);
            FloatMediaController controller = new FloatMediaController(this);
            controller.setControllerListener(new AbstractCustomMediaController.controllerListener() {
                @Override
                public void onVideoFullScreen() {
                    // Passes the current position, or 0 when the duration is 0, to the full-screen
                    // screen before stopping the floating player; play stays true.
                    IntentHelper.fromFloatPlayVideo(activity,videoUrl,videoTitle,"", videoView.getPlayer().getDuration() == 0
                            ? 0
                            : videoView.getPlayer().getCurrentPosition());
                    closeVideo(videoView);
                }

                @Override
                public void onVideoClose() {
                    closeVideo(videoView);
                    // Event 8002 is sent only from this close path, and clearing play stops a
                    // later resume from reopening the box.
                    EventBusManager.sendEvent(new EventBase(8002));
                    play=false;
                }

                @Override
                public void onVideoRetry() {
                    // Retries on the same VideoView and controller; the first initPlay has already
                    // cleared any pending seekTo.
                    controller.hideRetry();
                    initPlay(videoView, controller);
                }
            });
            initPlay(videoView, controller);
            view.setOnTouchListener(this);
            initWindowLocation();
            manager.addView(view, layoutParams);
            manager.updateViewLayout(view, layoutParams);
            // The view is recorded in views only after addView succeeds, so removeWindowViews only
            // removes windows that were actually added.
            views.add(windowsView);
            play=true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Also runs on retry. The pending position goes to the controller, which applies it in
     * onPrepared, and it is cleared here so it is used once.
     */
    private void initPlay(VideoView videoView, FloatMediaController controller) {
        videoView.initMediaController(controller);
        controller.setMusic(music);
        videoView.getVideoInfo().setBgColor(getResources().getColor(NPFog.d(2125748119)));
        videoView.getPlayer().start();
        if(seekTo!=0){
            controller.seekTo(seekTo);
            seekTo=0;
        }
    }

    private void closeVideo(VideoView videoView) {
        videoView.getPlayer().stop();
        removeWindowViews();
    }

    private void removeWindowViews() {
        try {
            // Removes every tracked window and clears the list; an exception from the window
            // manager is printed and ends the loop before the clear.
            if(views.isEmpty())return;

            for (WindowsView view : views) {
                manager.removeView(view.getViewParent());
            }
            views.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A drag moves the window by screen deltas. A release at the same screen point as the press
        // counts as a tap and toggles the controller mask.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                mTouchStartX = (int) event.getRawX();
                mTouchStartY = (int) event.getRawY();
                mStartX= (int) event.getRawX();
                mStartY= (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mTouchCurrentX = (int) event.getRawX();
                mTouchCurrentY = (int) event.getRawY();
                // Example: a press at (100, 200) and a move to (110, 205) shift the window by (10,
                // 5). The start then becomes (110, 205), so the next move adds only its own delta.
                layoutParams.x += mTouchCurrentX - mTouchStartX;
                layoutParams.y += mTouchCurrentY - mTouchStartY;
                manager.updateViewLayout(v, layoutParams);
                mTouchStartX = mTouchCurrentX;
                mTouchStartY = mTouchCurrentY;
                break;
            case MotionEvent.ACTION_UP:
                mStopX= (int) event.getRawX();
                mStopY= (int) event.getRawY();
                // Both screen differences below 1 px means the integer positions match exactly.
                if(Math.abs(mStartX-mStopX)<1&&Math.abs(mStartY-mStopY)<1){
                    // The tapped window's VideoView holds the FloatMediaController set in
                    // showFloatVideoBox, so the cast matches.
                    VideoView videoView = v.findViewById(NPFog.d(2126205705));
                    FloatMediaController mediaController= (FloatMediaController) videoView.getMediaController();
                        mediaController.maskClick();
                }else{
                    isMove=true;
                }
                break;
        }
        // Returns true only for an UP that ended a drag; DOWN resets isMove, so DOWN and MOVE
        // return false.
        return isMove;
    }

    /**
     * Static and holding the service weakly, so the registered receiver does not keep a strong
     * reference to the service.
     */
    public static class MessageBrocastReceiver extends BroadcastReceiver {
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private WeakReference<FloatBoxService> reference;

        public MessageBrocastReceiver(FloatBoxService service) {
            this.reference = new WeakReference<>(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action2 = intent.getAction();
            // Maps each app action to a handler code: close 20004, set info 20002, show 20003,
            // pause 20006, resume 20005.
            switch (action2){
                case "android.intent.action.com.brinevan.anyvid.action_close_float_video":
                    sendMessage(intent,20004);
                    break;
                case "android.intent.action.com.brinevan.anyvid.action_set_float_video_msg":
                    sendMessage(intent,20002);
                    break;
                case "android.intent.action.com.brinevan.anyvid.action_show_float_video":
                    seekTo(intent,20003);
                    break;
                case "android.intent.action.com.brinevan.anyvid.action_pause_float_video":
                    sendMessage(intent,20006);
                    break;
                case "android.intent.action.com.brinevan.anyvid.action_resume_float_video":
                    sendMessage(intent,20005);
                    break;
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:   //监听Home键
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    if (reason == null) {
                        return;
                    }
                    if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {

                    } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {

                    }
                    break;
            }
        }

        /**
         * Attaches the EXTRA_PARAMS string as the message object when present. Only set-info reads
         * it, and a missing string leaves obj null, which setVideoInfo ignores.
         */
        private void sendMessage(Intent intent,int code) {
            String params = intent.getStringExtra("EXTRA_PARAMS");
            Message message = reference.get().handler.obtainMessage();
            message.what = code;
            if(params!=null)
                message.obj = params;
            reference.get().handler.sendMessage(message);
        }

        private void seekTo(Intent intent, int code) {
            // A missing EXTRA_SEEK_TO gives 0, which initPlay treats as no seek.
            int seek = intent.getIntExtra("EXTRA_SEEK_TO", 0);
            Message message = reference.get().handler.obtainMessage();
            message.what = code;
            message.obj = seek;
            reference.get().handler.sendMessage(message);
        }

        private void onSpecialKeyPress(Context context) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            }
        }
    }
}
