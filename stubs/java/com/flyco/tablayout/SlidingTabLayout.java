// Stand-in for FlycoTabLayout com.flyco.tablayout.SlidingTabLayout, written from this project's callers.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * A row of tabs that follows a ViewPager: tapping a tab shows its page, and paging moves the
 * current tab.
 */
public class SlidingTabLayout extends TabStrip {

    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Ties the tabs (one per title) to the pager. A pager without an adapter gets one over the
     * fragments, managed by the activity's fragment manager.
     */
    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity fa, final ArrayList<Fragment> fragments) {
        if (vp == null) {
            throw new IllegalStateException("ViewPager can not be NULL !");
        }
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be EMPTY !");
        }
        mViewPager = vp;
        if (vp.getAdapter() == null) {
            vp.setAdapter(new FragmentPagerAdapter(fa.getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            });
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        buildTabs(titles, null, null);
        selectTab(vp.getCurrentItem());
    }

    @Override
    void onTabClick(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
        selectTab(position);
    }
}
