// Stand-in for FlycoTabLayout com.flyco.tablayout.CommonTabLayout, written from this project's callers.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of tabs built from CustomTabEntity items (their titles: the one entity here has no
 * icons). Tapping a tab makes it current and reports it; setCurrentTab changes the current tab
 * without reporting.
 */
public class CommonTabLayout extends TabStrip {

    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        String[] titles = new String[tabEntities.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabEntities.get(i).getTabTitle();
        }
        buildTabs(titles);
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
