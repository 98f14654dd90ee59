/*
 * ViewPager whose swipe paging is off by default: while isScroll is false both touch hooks return
 * false, so the pager neither intercepts nor consumes touches and its children get them;
 * setScrollable(true) restores normal ViewPager handling.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonScrollViewPager extends ViewPager {
    private boolean isScroll = false;

    public NonScrollViewPager(Context viewPager) {
        super(viewPager);
    }

    public NonScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isScroll) {
            return isScroll;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isScroll) {
            return isScroll;
        }

        return super.onTouchEvent(ev);
    }

    public void setScrollable(boolean b) {
        this.isScroll = b;
    }

}
