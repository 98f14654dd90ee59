/*
 * Wraps GridLayoutManager so that a RecyclerView grid carries on after an exception thrown during
 * layout, and turns off predictive item animations. The constructors only pass their arguments on
 * to GridLayoutManager.
 */
package com.brinevan.anyvid.custom.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimevia.lib.log.L;

public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Swallow layout exceptions (such as IndexOutOfBoundsException) instead of crashing
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // A failed pass is printed and logged, and then the method returns normally, so
            // RecyclerView gets no exception from this layout pass.
            e.printStackTrace();
            L.e("probe", "meet a IOOBE in RecyclerView");
        }
    }

    /**
     * Returning false makes RecyclerView skip the extra pre-layout pass it runs for predictive
     * item animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
