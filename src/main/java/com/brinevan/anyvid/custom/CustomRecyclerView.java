/*
 * A RecyclerView that can force its width and cap its height from layout attributes or
 * setMaxWidth. It also reports a fixed 30 dp scrollbar thumb, rescaling the scroll offset to fit.
 * The single-argument constructor skips init, so both limits stay 0 there and sizing is unchanged.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.R;
import com.brimevia.lib.utils.PixelUtils;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    private int maxHeight = 0;
    private int maxWidth = 0;

    private void init(Context context, AttributeSet attrs) {
        // Indices into R.styleable.CustomRecyclerView.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView, 0, 0);
        maxHeight = typedArray.getDimensionPixelSize(0, 0);
        maxWidth = typedArray.getDimensionPixelSize(1, 0);

        typedArray.recycle();
    }

    @Override
    public int computeVerticalScrollExtent() {
        // A constant extent makes the scrollbar thumb 30 dp long whatever the content size.
        return PixelUtils.dp2px(getContext(), 30f);
    }

    @Override
    public int computeVerticalScrollOffset() {
        // Uses the super values because this class overrides the extent.
        int range = super.computeVerticalScrollRange();
        int extent = super.computeVerticalScrollExtent();

        int scrollExtend = range - extent;
        // Guards the division when the content fits, which would otherwise divide by zero.
        if (scrollExtend == 0) {
            return 0;
        } else
            return (int) (1.0f * range * super.computeVerticalScrollOffset() / scrollExtend);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        int width = getMeasuredWidth();
        int heigh = getMeasuredHeight();

        // maxHeight caps the height when it is set; it is 0 when the attribute is absent.
        if (maxHeight > 0 && heigh > maxHeight) {
            heigh = maxHeight;
        }
        // A positive maxWidth replaces the measured width outright rather than capping it.
        setMeasuredDimension(maxWidth > 0 ? maxWidth : width, heigh);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        // Only schedules a redraw; the new width applies the next time the view is measured.
        postInvalidate();
    }
}
