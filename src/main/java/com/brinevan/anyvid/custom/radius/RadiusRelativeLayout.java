/*
 * A RelativeLayout that paints its own rounded fill, either a solid color or a gradient. The
 * constructor reads from XML the corner radii, a shared radius, a color, a gradient flag, and
 * index values for the gradient type and direction. On each call onDraw picks the mode from
 * mNeedGradient: solid mode fills a Path with mPaint, and gradient mode rebuilds a
 * GradientDrawable with the same corner rule and draws it over the drawing rect. setGradientColor
 * supplies the colors and turns gradient mode on, and setNeedGradient switches between the two
 * modes.
 */
package com.brinevan.anyvid.custom.radius;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.R;

public class RadiusRelativeLayout extends RelativeLayout {

    /**
     * Maps the direction index from XML to a GradientDrawable orientation. Index 0 is TOP_BOTTOM,
     * each following index steps 45 degrees around, and index 7 is TL_BR.
     */
    private final static GradientDrawable.Orientation[] orientationArray = new GradientDrawable.Orientation[]{
            GradientDrawable.Orientation.TOP_BOTTOM,
            GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.RIGHT_LEFT,
            GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.BOTTOM_TOP,
            GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.LEFT_RIGHT,
            GradientDrawable.Orientation.TL_BR
    };

    /**
     * Maps the type index 0, 1 or 2 to a linear, radial or sweep gradient.
     */
    private final static int[] gradientTypeArray = new int[]{
            GradientDrawable.LINEAR_GRADIENT,
            GradientDrawable.RADIAL_GRADIENT,
            GradientDrawable.SWEEP_GRADIENT
    };

    /**
     * Colors for the gradient. They are set only through setGradientColor.
     */
    private int[] mGradientColors;
    /**
     * 是不是需要绘制渐变色效果
     */
    private boolean mNeedGradient;

    private int gradientType;
    private GradientDrawable.Orientation gradientOrientation;
    private GradientDrawable mGradientDrawable;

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

    public RadiusRelativeLayout(Context context) {
        this(context, null);
    }

    public RadiusRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 2130969269);
    }

    public RadiusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadiusRelativeLayout);
        // This styleable also holds the gradient attributes at indexes 4 to 6, so its radii sit at
        // other indexes than in the other radius views.
        mTopLeftRadius = typedArray.getDimension(8, 0);
        mTopRightRadius = typedArray.getDimension(9, 0);
        mBottomLeftRadius = typedArray.getDimension(1, 0);
        mBottomRightRadius = typedArray.getDimension(2, 0);
        mCornersRounded[0] = mTopLeftRadius > 0;
        mCornersRounded[1] = mTopRightRadius > 0;
        mCornersRounded[3] = mBottomLeftRadius > 0;
        mCornersRounded[2] = mBottomRightRadius > 0;
        mRadius = typedArray.getDimension(7, 0);
        mBackgroudColor = typedArray.getColor(0, 0);

        mNeedGradient = typedArray.getBoolean(6, false);
        int gradientTypeIndex = typedArray.getInt(5, 0);
        // The XML value indexes the table directly, so it must be 0 to 2. The default 0 gives a
        // linear gradient.
        gradientType = gradientTypeArray[gradientTypeIndex];
        int gradientOrientationIndex = typedArray.getInt(4, 0);
        // The value must be 0 to 7. The default 0 gives TOP_BOTTOM.
        gradientOrientation = orientationArray[gradientOrientationIndex];

        // Giving a RelativeLayout a background, even a transparent one, lets its onDraw run. The
        // fill painted there is then the only one that shows.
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
     * Builds a GradientDrawable using the same corner rule as drawRoundRect, so both modes have
     * the same outline. It then keeps that drawable for onDraw to paint.
     */
    private void drawGradient() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(mGradientColors);
        gradientDrawable.setGradientType(gradientType);
        gradientDrawable.setOrientation(gradientOrientation);
        if (!allRadius()) {
            // setCornerRadius applies one radius to every corner, matching the shared-radius
            // branch in drawRoundRect.
            gradientDrawable.setCornerRadius(mRadius);
        } else {
            // setCornerRadii takes the same top-left, top-right, bottom-right, bottom-left x,y
            // order as Path.addRoundRect, so both modes give the same corners.
            float floats[] = new float[8];
            floats[0] = floats[1] = mTopLeftRadius;
            floats[2] = floats[3] = mTopRightRadius;
            floats[4] = floats[5] = mBottomRightRadius;
            floats[6] = floats[7] = mBottomLeftRadius;
            gradientDrawable.setCornerRadii(floats);
        }
        mGradientDrawable = gradientDrawable;
    }

    /**
     * 绘制圆角矩形
     */
    private void drawRoundRect(Canvas canvas) {
        RectF rectF = getRectF();
        Path path = new Path();
        if (!allRadius()) {
            path.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CW);
        } else {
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
        // In gradient mode the GradientDrawable gives the fill, so mPaint is not used.
        if (!mNeedGradient) {
            drawRoundRect(canvas);
        } else {
            // The drawable is rebuilt on every draw, so new colors take effect on the next
            // invalidate with no extra bookkeeping.
            drawGradient();
            Rect rect = new Rect();
            getDrawingRect(rect);
            // The bounds come from getDrawingRect, as in the solid path, so both modes cover the
            // same scrolled area.
            mGradientDrawable.setBounds(rect);
            mGradientDrawable.draw(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Keeps the caller's array reference and turns gradient mode on. It calls invalidate, so it
     * belongs on the UI thread.
     */
    public void setGradientColor(int[] gradientColors) {
        this.mGradientColors = gradientColors;
        this.mNeedGradient = true;
        invalidate();
    }

    /**
     * With false, onDraw goes back to the solid mPaint fill, and any gradient colors are kept for
     * a later switch back.
     */
    public void setNeedGradient(boolean needGradient) {
        this.mNeedGradient = needGradient;
        invalidate();
    }
}
