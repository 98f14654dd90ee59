// Part of the FlycoTabLayout stand-in (com.flyco.tablayout): the row of tab TextViews shared by
// CommonTabLayout and SlidingTabLayout.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal row of equally wide tab TextViews with a bar under the current one. A tap calls
 * onTabClick with the tab's index.
 */
abstract class TabStrip extends LinearLayout {

    /**
     * Fixed colours: this stub ignores attrs when styling tabs, unlike FlycoTabLayout, which takes
     * tab text and indicator colours from its tl_ XML attributes.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#222222");
    private static final int COLOR_UNSELECTED = Color.parseColor("#888888");
    private static final int COLOR_INDICATOR = Color.parseColor("#E53935");

    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mCurrentTab;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorPaint.setColor(COLOR_INDICATOR);
    }

    /**
     * Replaces the tabs.
     */
    void buildTabs(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = dp(8);
            tab.setPadding(padding, padding, padding, padding);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (mCurrentTab >= titles.length) {
            mCurrentTab = 0;
        }
        updateTabStyles();
    }

    abstract void onTabClick(int position);

    void selectTab(int position) {
        mCurrentTab = position;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mCurrentTab < 0 || mCurrentTab >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mCurrentTab);
        int barHeight = dp(2);
        int inset = tab.getWidth() / 4;
        canvas.drawRect(tab.getLeft() + inset, getHeight() - barHeight, tab.getRight() - inset, getHeight(),
                mIndicatorPaint);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
