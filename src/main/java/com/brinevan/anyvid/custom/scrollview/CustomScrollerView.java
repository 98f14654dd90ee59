/*
 * A NestedScrollView that takes a touch gesture away from its children once the finger has moved
 * vertically further than the system touch slop, and passes every scroll offset change on to an
 * optional ScrollListener. onInterceptTouchEvent stores the screen y on ACTION_DOWN and measures
 * each later ACTION_MOVE against it. onScrollChanged notifies the listener after the base class
 * has handled the change.
 */
package com.brinevan.anyvid.custom.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class CustomScrollerView extends NestedScrollView {
    /**
     * A raw screen coordinate rather than a view-relative one, so the reference point does not
     * shift while the content scrolls.
     */
    private int downY;      //按下时的y坐标

    /**
     * Each constructor sets this from ViewConfiguration, so the value is scaled for the device
     * density.
     */
    private int touchSlop;  //判定为滑动的阈值，单位是像素
    private ScrollListener listener;

    //监听滚动的接口
    public interface ScrollListener {
        /**
         * Receives the new and old horizontal and vertical scroll offsets in pixels.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }


    public CustomScrollerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }




    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Example: with a touch slop of 8px, a down at raw y 100 and a move to 109 give
                // yDiff 9, so the event is intercepted and the children receive ACTION_CANCEL; a
                // move to 105 falls through to the base class.
                final int y = (int) ev.getRawY();
                final int yDiff = Math.abs(y - downY);
                //竖直方向移动超过阈值时拦截事件
                if (yDiff > touchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                break;
        }

        // Moves inside the slop, and all other actions, are left to NestedScrollView's own
        // interception logic.
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        //通知监听者
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }


    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }
}
