/*
 * An image view the user can drag around the screen; it snaps to the nearest left or right edge on
 * release and reports a tap through OnClickCallback when no drag happened. Touch moves become new
 * bounds clamped to the screen, and doLayout applies them and stores them. onDraw reapplies the
 * stored bounds, so the dragged position persists through parent layout passes. The screen size is
 * read once in the constructor.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 控制拖动范围
 */
public class DragView extends ImageView {
    private int screenWidth;
    private int screenHeight;

    private float downX;
    private float downY;

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int height,width;

    /**
     * Stays false until the first doLayout, so onDraw leaves normal layout alone before any drag.
     */
    boolean isDoLayout=false;

    public void doLayout(int left, int top, int right, int bottom){
        isDoLayout=true;
        this.left=left;
        this.top=top;
        this.right=right;
        this.bottom=bottom;
        layout(left,top,right,bottom);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The usable height excludes the status bar, so dragging stops at the bottom of that area.
        screenHeight = context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight();
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDoLayout){
            // Reapplies the stored bounds on each draw so that a parent layout pass moving the
            // view is undone.
            doLayout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cached size keeps the right and bottom edges consistent while the view moves.
        width=getMeasuredWidth();
        height=getMeasuredHeight();
    }

    private boolean isDrag = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call keeps the pressed state and ImageView touch handling, but its result is
        // ignored.
        super.onTouchEvent(event);

        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDrag = false;
                    // Coordinates are relative to the view, and because the view moves with the
                    // finger, the down point keeps matching the finger.
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getX() - downX;
                    float moveY = event.getY() - downY;

                    // A move of 10 px or less counts as jitter, so small movements still end as a
                    // tap.
                    if (Math.abs(moveX) > 10 || Math.abs(moveY) > 10) {
                        isDrag = true;
                        int left = (int) (getLeft() + moveX);
                        int right = width + left;
                        int top = (int) (getTop() + moveY);

                        int bottom = top+ height;
                        // Example: screen width 1080 and view width 100; left −20 becomes left 0,
                        // right 100; left 1000 gives right 1100, clamped to right 1080, left 980.
                        if (left < 0) {
                            left = 0;
                            right = left+width;
                        } else if (right > screenWidth) {
                            right = screenWidth;
                            left = right-width;
                        }

                        if (top < 0) {
                            top = 0;
                            bottom = top+height;
                        } else if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom-height;
                        }

                        doLayout(left, top, right, bottom);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // 如果是左半边靠左，如果是右半边靠右
                    if ((getLeft() + getWidth() / 2) <= screenWidth / 2) {
                        // 靠左
                        doLayout(0, getTop(), getWidth(), getBottom());
                    } else {
                        // 靠右
                        doLayout(screenWidth - getWidth(), getTop(), screenWidth, getBottom());

                    }
                    setPressed(false);
                    // The callback fires only for a gesture that never passed the move threshold.
                    if (!isDrag && onClickCallback != null) {
                        onClickCallback.onClick(this);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;

                default:
                    break;
            }
            // Consumes the whole gesture while enabled; when disabled, false lets the event go to
            // the views behind.
            return true;

        }
        return false;
    }

    public interface OnClickCallback {
        void onClick(View view);
    }

    public OnClickCallback getOnClickCallback() {
        return onClickCallback;
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    private OnClickCallback onClickCallback;
}
