/*
 * Builds its IndexBar in code, adds it 24 dp wide at the end edge, centred vertically, and becomes
 * the bar's touch listener. onMeasure then remeasures the bar to a share of this layout's height,
 * so the gravity centres a shorter bar. Letters reported by the bar are stored and drawn over all
 * children until the bar reports null.
 */
package com.brinevan.anyvid.custom.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an IndexBar along its right edge, vertically centred, and while the bar is touched draws
 * the touched letter in a circle in the middle of the layout.
 */
public class IndexLayout extends FrameLayout implements IndexBar.OnLetterTouchListener {
    private final IndexBar mIndexBar;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCircleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mHeightRatio = 1f;
    private int mCircleRadius;
    private String mTouchLetter;

    public IndexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // 40 dp, e.g. 120 px at density 3.
        mCircleRadius = (int) (40 * density);
        // Black with alpha 0x99, so the children stay partly visible behind the circle.
        mCirclePaint.setColor(0x99000000);
        mCircleTextPaint.setColor(Color.WHITE);
        mCircleTextPaint.setTextAlign(Paint.Align.CENTER);
        mCircleTextPaint.setTextSize(36 * density);

        mIndexBar = new IndexBar(context);
        mIndexBar.setOnLetterTouchListener(this);
        addView(mIndexBar, new LayoutParams((int) (24 * density), ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public IndexBar getIndexBar() {
        return mIndexBar;
    }

    /**
     * The bar's height as a share of this layout's height, from 0 to 1.
     */
    public void setIndexBarHeightRatio(float ratio) {
        // Out-of-range values are clamped, e.g. 1.5 becomes 1; requestLayout reruns onMeasure with
        // the new share.
        mHeightRatio = Math.max(0f, Math.min(1f, ratio));
        requestLayout();
    }

    /**
     * Bar width in pixels.
     */
    public void setIndexBarWidth(int width) {
        // onMeasure reads this width, and a negative value such as MATCH_PARENT is measured as 0.
        ViewGroup.LayoutParams params = mIndexBar.getLayoutParams();
        params.width = width;
        mIndexBar.setLayoutParams(params);
    }

    public void setIndexBarTextColor(int normalColor, int selectedColor) {
        mIndexBar.setIndexTextColor(normalColor, selectedColor);
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    /**
     * Circle radius in pixels.
     */
    public void setCircleRadius(int radius) {
        mCircleRadius = radius;
        invalidate();
    }

    public void setCircleTextColor(int color) {
        mCircleTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Letter size in the circle, in pixels.
     */
    public void setCirCleTextSize(int size) {
        mCircleTextPaint.setTextSize(size);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first pass measured the bar at full height, and this second pass replaces that. E.g.
        // a 1000 px layout with ratio 0.6 gives a 600 px bar, which the END | CENTER_VERTICAL
        // gravity places 200 px from the top when there is no padding.
        int barHeight = (int) (getMeasuredHeight() * mHeightRatio);
        int barWidth = mIndexBar.getLayoutParams().width;
        mIndexBar.measure(MeasureSpec.makeMeasureSpec(Math.max(0, barWidth), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void onLetterTouch(String letter) {
        mTouchLetter = letter;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the circle lies on top of the bar.
        super.dispatchDraw(canvas);
        if (mTouchLetter == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, mCircleRadius, mCirclePaint);
        Paint.FontMetrics metrics = mCircleTextPaint.getFontMetrics();
        // Same centring as the bar's letters: the glyph box is centred on the circle's middle.
        canvas.drawText(mTouchLetter, cx, cy - (metrics.ascent + metrics.descent) / 2f, mCircleTextPaint);
    }
}
