// Stand-in for FlycoTabLayout com.flyco.tablayout.CommonTabLayout, written from this project's callers.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of tabs built from CustomTabEntity items. Tapping a tab makes it current and reports
 * it; setCurrentTab changes the current tab without reporting.
 */
public class CommonTabLayout extends TabStrip {

    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        if (tabEntities == null || tabEntities.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        String[] titles = new String[tabEntities.size()];
        int[] selectedIcons = new int[titles.length];
        int[] unselectedIcons = new int[titles.length];
        for (int i = 0; i < titles.length; i++) {
            CustomTabEntity entity = tabEntities.get(i);
            titles[i] = entity.getTabTitle();
            selectedIcons[i] = entity.getTabSelectedIcon();
            unselectedIcons[i] = entity.getTabUnselectedIcon();
        }
        buildTabs(titles, selectedIcons, unselectedIcons);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int currentTab) {
        selectTab(currentTab);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    @Override
    void onTabClick(int position) {
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            return;
        }
        selectTab(position);
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }
}
