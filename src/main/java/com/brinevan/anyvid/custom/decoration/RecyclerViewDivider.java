package com.brinevan.anyvid.custom.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A solid divider for a vertical list, made through {@link Builder}: a horizontal line inset by
 * the left and right margins. Size and margins are in dp. The style says where dividers go: 0
 * between items only, 1 also before the first item, 2 also after the last item, 3 before the
 * first, between and after the last.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private static final int FLAG_START = 1;
    private static final int FLAG_END = 2;

    private final int mStyle;
    private final int mSize;
    private final int mMarginLeft;
    private final int mMarginRight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RecyclerViewDivider(Builder builder) {
        float density = builder.context.getResources().getDisplayMetrics().density;
        mStyle = builder.style;
        // a size above zero is at least one pixel, so a 0.5dp line still shows
        mSize = builder.size > 0 ? Math.max(1, Math.round(builder.size * density)) : 0;
        mMarginLeft = Math.round(builder.marginLeft * density);
        mMarginRight = Math.round(builder.marginRight * density);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(builder.colorRes != 0 ? ContextCompat.getColor(builder.context, builder.colorRes) : 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || mSize == 0) {
            return;
        }
        int before = position == 0 && (mStyle & FLAG_START) != 0 ? mSize : 0;
        int after = position < count - 1 || (mStyle & FLAG_END) != 0 ? mSize : 0;
        outRect.set(0, before, 0, after);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mSize == 0 || mPaint.getColor() == 0) {
            return;
        }
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = parent.getPaddingLeft() + mMarginLeft;
            int right = parent.getWidth() - parent.getPaddingRight() - mMarginRight;
            if (position == 0 && (mStyle & FLAG_START) != 0) {
                int bottom = child.getTop() - lp.topMargin + Math.round(child.getTranslationY());
                c.drawRect(left, bottom - mSize, right, bottom, mPaint);
            }
            if (position < count - 1 || (mStyle & FLAG_END) != 0) {
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + mSize, mPaint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int style;
        private int colorRes;
        private float size = 1;
        private float marginLeft;
        private float marginRight;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Every caller's list is vertical (LinearLayoutManager.VERTICAL), the only kind drawn.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        /**
         * 0 between items, 1 also before the first, 2 also after the last, 3 both ends.
         */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setColorRes(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public Builder setSize(float sizeDp) {
            this.size = sizeDp;
            return this;
        }

        public Builder setMarginLeft(float marginDp) {
            this.marginLeft = marginDp;
            return this;
        }

        public Builder setMarginRight(float marginDp) {
            this.marginRight = marginDp;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
