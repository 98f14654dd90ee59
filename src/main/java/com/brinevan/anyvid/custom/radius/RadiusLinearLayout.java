/*
 * A LinearLayout that paints its own fill as a rounded rectangle, using either four corner radii
 * or one shared radius read from XML. The constructor clears the view background to transparent
 * and builds a fill Paint from the XML color. Each onDraw fills the path from drawRoundRect before
 * the layout draws itself. setBackgroudColor changes that Paint's color at runtime and requests a
 * redraw.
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
import android.widget.LinearLayout;

import com.brinevan.anyvid.R;

public class RadiusLinearLayout extends LinearLayout {

    private Paint mPaint;
    /**
     * 圆角的半径，依次为左上角xy半径，右上角，左下角，右下角
     */
    private float mTopLeftRadius;
    private float mTopRightRadius;
    private float mBottomLeftRadius;
    private float mBottomRightRadius;
    private float mRadius;

    /**
     * 各个角是否设置了圆角
     */
    private final boolean mCornersRounded[] = new boolean[]{false, false, false, false};

    private RectF mSquareCornersRect = new RectF();

    private int mBackgroudColor;

    public RadiusLinearLayout(Context context) {
        this(context, null);
    }

    public RadiusLinearLayout(Context context, AttributeSet attrs) {
        // Chains into the three-argument constructor with a fixed default style attribute value.
        this(context, attrs, 2130969269);
    }

    public RadiusLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadiusLinearLayout);
        // The indexes follow the order of the generated styleable array. A missing radius reads as
        // 0, which leaves that corner square.
        mTopLeftRadius = typedArray.getDimension(4, 0);
        mTopRightRadius = typedArray.getDimension(5, 0);
        mBottomLeftRadius = typedArray.getDimension(1, 0);
        mBottomRightRadius = typedArray.getDimension(2, 0);
        mCornersRounded[0] = mTopLeftRadius > 0;
        mCornersRounded[1] = mTopRightRadius > 0;
        mCornersRounded[3] = mBottomLeftRadius > 0;
        mCornersRounded[2] = mBottomRightRadius > 0;
        mRadius = typedArray.getDimension(3, 0);
        // A missing color reads as 0, which is fully transparent, so the layout shows no fill
        // until a color is given.
        mBackgroudColor = typedArray.getColor(0, 0);
        // Giving a LinearLayout a background, even a transparent one, lets its onDraw run. The
        // path painted there is then the only fill that shows.
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        typedArray.recycle();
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
        // A nonzero shared radius wins. For example, mRadius 10 rounds every corner by 10 whatever
        // the per-corner values are.
        if (!allRadius()) {
            path.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CW);
        } else {
            // The pairs are x,y radii in the order top-left, top-right, bottom-right, bottom-left.
            // Corners 0, 0, 6, 6 give {0,0,0,0,6,6,6,6}, which rounds only the bottom edge.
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
        // getDrawingRect includes the scroll offset, so the fill stays over the visible area, and
        // it is recomputed on every draw.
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
        // The fill goes first so that child content and the layout's own drawing appear above it.
        drawRoundRect(canvas);
        super.onDraw(canvas);
    }

    /**
     * Works at any time after construction because the constructor has already created mPaint. The
     * new color shows on the next draw.
     */
    public void setBackgroudColor(int backgroudColor) {
        this.mBackgroudColor = backgroudColor;
        mPaint.setColor(backgroudColor);
        postInvalidate();   //重新刷新界面,这里才实现动态修改View的背景颜色
    }
}
