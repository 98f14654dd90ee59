/*
 * Turns a BaseAdapter into a ViewFlipper ticker. Every row view is created and added as a child,
 * and the flipper steps through them every 3 s with a 500 ms vertical slide. A DataSetObserver
 * keeps the children in step with the adapter's data, and setAdapter moves that observer from the
 * old adapter to the new one.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

/**
 * A one-line ticker: shows the adapter's rows one at a time, each sliding up out of view while the
 * next slides in. With a single row it stands still. The rows are rebuilt whenever the adapter
 * reports a data change.
 */
public class VerticalScrollLayout extends ViewFlipper {
    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private BaseAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public VerticalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        // The in-animation starts one view height below and ends in place; the out-animation moves
        // from place to one height above.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering stops the old adapter from rebuilding this view later.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        setupChildren();
    }

    private void setupChildren() {
        // Flipping is stopped before the children are cleared, so no flip runs over a half-rebuilt
        // list.
        stopFlipping();
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is null, so each row is built fresh on every rebuild.
            View child = mAdapter.getView(i, null, this);
            addView(child);
        }
        // With zero or one row the flipper stays still.
        if (mAdapter.getCount() > 1) {
            startFlipping();
        }
    }
}
