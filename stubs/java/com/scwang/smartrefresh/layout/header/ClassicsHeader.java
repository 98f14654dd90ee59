// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.header.ClassicsHeader, written
// from this project's callers: declared in a layout, or added by SmartRefreshLayout to a layout
// that has none.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Refresh header: a small spinner and a line of text telling the pull state. SmartRefreshLayout
 * places it above its content and calls setState as the pull goes on.
 */
public class ClassicsHeader extends LinearLayout {

    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_FINISHED = 3;

    private final TextView mTitle;
    private final ProgressBar mProgress;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(60));
        mProgress = new ProgressBar(context);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(10);
        addView(mProgress, progressParams);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitle.setTextColor(Color.GRAY);
        addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(STATE_PULL);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setState(int state) {
        mProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case STATE_RELEASE:
                mTitle.setText("Release to refresh");
                break;
            case STATE_REFRESHING:
                mTitle.setText("Refreshing...");
                break;
            case STATE_FINISHED:
                mTitle.setText("Refresh finished");
                break;
            default:
                mTitle.setText("Pull down to refresh");
                break;
        }
    }
}
