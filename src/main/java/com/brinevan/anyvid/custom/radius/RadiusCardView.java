/*
 * A CardView that paints its own fill as a rounded rectangle. The constructor reads four corner
 * radii, one shared radius and a fill color from XML. It then sets the view background to
 * transparent and builds a fill Paint in that color. In onDraw the path from drawRoundRect is
 * filled first and CardView draws on top of it. A nonzero shared radius overrides all four corner
 * radii.
 */
package com.brinevan.anyvid.custom.radius;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.brinevan.anyvid.R;

public class RadiusCardView extends CardView {

    private Paint mPaint;

    /**
     * 圆角的半径，依次为左上角xy半径，右上角，右下角，左下角
     */
    private float mTopLeftRadius;
    private float mTopRightRadius;
    private float mBottomRightRadius;
    private float mBottomLeftRadius;
    private float mRadius;

    /**
     * 各个角是否设置了圆角
     */
    private final boolean mCornersRounded[] = new boolean[]{false, false, false, false};

    private RectF mSquareCornersRect = new RectF();

    private int mBackgroudColor;

    public RadiusCardView(Context context) {
        this(context, null);
    }

    public RadiusCardView(Context context, AttributeSet attrs) {
        // Chains into the three-argument constructor with a fixed default style attribute value.
        this(context, attrs, 2130969269);
    }

    public RadiusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadiusCardView);
        // The indexes follow the order of the generated styleable array. A missing radius reads as
        // 0, which leaves that corner square.
        mTopLeftRadius = typedArray.getDimension(4, 0);
        mTopRightRadius = typedArray.getDimension(5, 0);
        mBottomRightRadius = typedArray.getDimension(2, 0);
        mBottomLeftRadius = typedArray.getDimension(1, 0);
        mCornersRounded[0] = mTopLeftRadius > 0;
        mCornersRounded[1] = mTopRightRadius > 0;
        mCornersRounded[3] = mBottomLeftRadius > 0;
        mCornersRounded[2] = mBottomRightRadius > 0;
        mRadius = typedArray.getDimension(3, 0);
        // A missing color reads as 0, which is fully transparent, so without this attribute the
        // card paints no visible fill.
        mBackgroudColor = typedArray.getColor(0, 0);
        typedArray.recycle();
        // With the background transparent, the path painted in onDraw is the only fill that shows.
        setBackgroundColor(getResources().getColor(android.R.color.transparent));  //透明
        initPait();
    }

    /**
     * 判断是否未设置统一的圆角半径
     *
     * @return :返回true时使用四个角各自的半径，否则四个角都使用统一的半径。
     */
    private boolean allRadius() {
        return mRadius == 0;
    }

    /**
     * 绘制圆角矩形
     */
    private void drawRoundRect(Canvas canvas) {
        RectF rectF = getRectF();
        Path path = new Path();
        if (!allRadius()) {
            // Example: with mRadius 12, all four corners are rounded by 12 in both x and y, and
            // the per-corner values are ignored.
            path.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CW);
        } else {
            // Path.addRoundRect takes x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Corners 8, 8, 0, 0 give {8,8,8,8,0,0,0,0}, which rounds only the top
            // edge.
            float floats[] = new float[8];
            floats[0] = floats[1] = mTopLeftRadius;
            floats[2] = floats[3] = mTopRightRadius;
            floats[4] = floats[5] = mBottomRightRadius;
            floats[6] = floats[7] = mBottomLeftRadius;
            path.addRoundRect(rectF, floats, Path.Direction.CW);
        }
        canvas.drawPath(path, mPaint);
    }

    private RectF getRectF() {
        Rect rect = new Rect();
        // getDrawingRect is offset by the scroll position, so the shape stays over the visible
        // area. The rectangle is rebuilt on every draw, so size changes are picked up.
        this.getDrawingRect(rect);
        return new RectF(rect);
    }

    private void initPait() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mBackgroudColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is painted before super.onDraw so that the card's own drawing lands on top of
        // it.
        drawRoundRect(canvas);
        super.onDraw(canvas);
    }
}
