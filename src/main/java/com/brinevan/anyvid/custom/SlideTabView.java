/*
 * Holds one TextView per title in a horizontal LinearLayout that scrolls inside the strip, with
 * mCurrIndex as the only record of which tab is current. initTab and setCurrIndex change that
 * index and call updateTabs, which recolours and bolds the current tab and then invalidates the
 * view. onDraw then paints the underline beneath the current tab. A tap runs setCurrIndex before
 * the listener, and bringing a tab into view is left to callers through scrollToChild.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A horizontally scrolling strip of text tabs with an underline below the current one. A tap
 * selects the tab and reports it; setCurrIndex selects without reporting.
 */
public class SlideTabView extends HorizontalScrollView {
    private static final int SELECTED_COLOR = 0xFF2F80ED;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final LinearLayout mContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrIndex;
    private onTabSelectListener mListener;

    public SlideTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the container to the strip's width when the tabs together are narrower.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and without this line the underline would never be
        // painted.
        setWillNotDraw(false);
        mIndicatorPaint.setColor(SELECTED_COLOR);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container's width wraps its tabs, so the strip scrolls once they are wider than the
        // view.
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Replaces the tabs with one per title and selects the first.
     */
    public void initTab(List<String> titles) {
        mContainer.removeAllViews();
        // With an empty or null list, index 0 points past the children, and onDraw then draws no
        // underline.
        mCurrIndex = 0;
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                final int position = i;
                TextView tab = new TextView(getContext());
                tab.setText(titles.get(i));
                tab.setGravity(Gravity.CENTER);
                tab.setSingleLine(true);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tab.setPadding(dp(14), 0, dp(14), 0);
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tab already shows as selected when the listener runs, and the strip
                        // does not scroll by itself.
                        setCurrIndex(position);
                        if (mListener != null) {
                            mListener.onTabSelected(position);
                        }
                    }
                });
                mContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        updateTabs();
    }

    public void setOnTabSelectListener(onTabSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Selects a tab without calling the listener. An index outside the tabs is ignored.
     */
    public void setCurrIndex(int index) {
        if (index < 0 || index >= mContainer.getChildCount()) {
            return;
        }
        mCurrIndex = index;
        updateTabs();
    }

    /**
     * Scrolls the strip so that the given tab is in view, as close to the middle as the strip
     * allows.
     */
    public void scrollToChild(final int index) {
        if (index < 0 || index >= mContainer.getChildCount()) {
            return;
        }
        // Posting waits until layout has run, because tabs just added by initTab have no position
        // or width yet.
        post(new Runnable() {
            @Override
            public void run() {
                View child = mContainer.getChildAt(index);
                // Centres the tab: a tab with left 300 and width 100 in a 400 px strip gives 300 -
                // (400 - 100) / 2 = 150, and negative targets for tabs near the start are clamped
                // to 0.
                int target = child.getLeft() - (getWidth() - child.getWidth()) / 2;
                smoothScrollTo(Math.max(0, target), 0);
            }
        });
    }

    /**
     * Fills the strip with a colour resource.
     */
    public void setBackground(int colorRes) {
        // Takes a colour resource id, not a colour value.
        setBackgroundColor(getResources().getColor(colorRes));
    }

    private void updateTabs() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            TextView tab = (TextView) mContainer.getChildAt(i);
            boolean selected = i == mCurrIndex;
            tab.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Covers a strip with no tabs, where the index 0 has no child.
        if (mCurrIndex >= mContainer.getChildCount()) {
            return;
        }
        View tab = mContainer.getChildAt(mCurrIndex);
        // The inset equals each tab's 14 dp side padding, so the underline covers only the text
        // area: a tab from 0 to 100 px at density 1 gets a line from 14 to 86.
        int inset = dp(14);
        int height = dp(2);
        canvas.drawRect(tab.getLeft() + inset, getHeight() - height, tab.getRight() - inset, getHeight(),
                mIndicatorPaint);
    }

    public interface onTabSelectListener {
        void onTabSelected(int position);
    }
}
