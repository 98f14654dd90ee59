// Stand-in for FlycoTabLayout com.flyco.tablayout.SlidingTabLayout, written from this project's callers.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * A row of tabs that follows a ViewPager: tapping a tab shows its page, and paging moves the
 * current tab.
 */
public class SlidingTabLayout extends TabStrip {

    private ViewPager mViewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ties the tabs (one per title) to the pager, which already has its adapter over the
     * fragments.
     */
    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity fa, ArrayList<Fragment> fragments) {
        mViewPager = vp;
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        buildTabs(titles);
        selectTab(vp.getCurrentItem());
    }

    @Override
    void onTabClick(int position) {
        mViewPager.setCurrentItem(position);
        selectTab(position);
    }
}
