/*
 * Slide-to-unlock layer: a rightward drag scrolls the layout's content with the finger, and on
 * release a Scroller with a bounce interpolator either carries it off screen or springs it back to
 * rest. The release threshold is half the display width read in initView. computeScroll pumps the
 * Scroller frame by frame; once a closing run finishes it sends message 292 to the handler given
 * through setHandler and hides the view. A SoundPool loaded with slip_open is built at init,
 * released on detach and rebuilt on reattach.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.brinevan.anyvid.R;

import app.decode.NPFog;

public class LockView extends LinearLayout {

    public static final int MSG_UNLOCK_SUCESS = NPFog.d(28464844);

    private int mCurryX;
    private boolean mCloseFlag = false; //view隐藏标志
    private int mLastDownX = 0; //用户手指放下时x坐标
    /**
     * Drag distance from the down point, positive for a rightward drag; recomputed on each MOVE
     * and on UP.
     */
    private int mDelX;
    private Scroller mScroller;
    /**
     * Display width in pixels, read once at init; a release past half of it closes the view.
     */
    private int mScreenWidth = 0;
    private Context mContext;
    private Handler mainHandler = null;

    private String TAG = "LockView";

    private SoundPool soundPool;
    private int musicId;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public LockView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY()); //这个方法最终会触发View的draw()方法
            postInvalidate();//必须调用该方法,否则不一定能看到滚动效果
        } else {
            // Reached when the Scroller is idle; the message and hide happen only after a closing
            // run, and need setHandler to have been called before it.
            if (mCloseFlag) {
                mainHandler.obtainMessage(292).sendToTarget();
                setVisibility(GONE);
            }
        }

    }

    public void initView() {
        //Android的BounceInterpolator类是用于对内容作一个来回的弹跳动作。这个类变化速率的值在运动方面造成一种弹跳的效果。
        BounceInterpolator bi = new BounceInterpolator();
        mScroller = new Scroller(mContext, bi);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        //实例化SoundPool
        // 三个参数分别是maxStreams，streamType和srcQuality
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // 导入音频资源，返回一个音频编号
        musicId = soundPool.load(mContext, R.raw.slip_open, 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture so this view keeps receiving the MOVE and UP
                // events.
                mLastDownX = (int) event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                mCurryX = (int) event.getX();
                mDelX = mCurryX - mLastDownX;
                if (mDelX > 0) {
                    // A negative scroll shifts content right, so a 200px drag gives scrollTo(-200,
                    // 0); leftward drags leave the content where it is.
                    scrollTo(-mDelX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                mCurryX = (int) event.getX();
                mDelX = mCurryX - mLastDownX;
                if (mDelX > 0) {
                    // On a 1080px screen the drag must exceed 540px; dstX is a distance, so from
                    // scrollX -600 the run ends at -600 - 1080 = -1680, fully off screen.
                    if (Math.abs(mDelX) > mScreenWidth/2) {
                        //滑动了一大半
                        startBounceAnim(getScrollX(), -mScreenWidth, 1000);
                        mCloseFlag = true;
                    } else {
                        //滑动的距离没有过半，重置layout位置
                        startBounceAnim(getScrollX(), -getScrollX(), 1200);
                    }
                } else {
                    //没有滑动，重置layout位置
                    startBounceAnim(getScrollX(), -getScrollX(), 1200);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setHandler(Handler handler){
        this.mainHandler = handler;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the pool when the view returns after onDetachedFromWindow released it; on first
        // attach the pool from initView is kept.
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            musicId = soundPool.load(mContext, R.raw.slip_open, 1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * view动画
     *
     * @param startX   起始位置的X坐标
     * @param dstX     X方向的滚动距离
     * @param duration 动画时长
     */
    public void startBounceAnim(int startX, int dstX, int duration) {
        // startScroll only records the run; the invalidate leads to computeScroll, which moves the
        // content frame by frame.
        mScroller.startScroll(startX, 0, dstX, 0, duration);
        invalidate();//必须调用该方法,否则不一定能看到滚动效果
    }

}
