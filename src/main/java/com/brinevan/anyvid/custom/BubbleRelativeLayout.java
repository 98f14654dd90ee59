/*
 * Draws a speech-bubble background behind a RelativeLayout's children: a rounded rectangle plus a
 * triangular leg, filled once in the shadow color and then again, slightly shrunk, in the fill
 * color. init reads the styled attributes, sets up both paints, builds the leg triangle once and
 * applies padding. onDraw rebuilds the path on every frame and places the leg with
 * renderBubbleLegMatrix, using the orientation, offset, distance and rightLong values set through
 * the public setters. The size constants are static, so attributes read by one instance change
 * them for every instance drawn afterwards.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.R;
import com.brimevia.lib.log.L;

public class BubbleRelativeLayout extends RelativeLayout {

    public static float CORNER_RADIUS = 8.0f;
    public static int LEG_HALF_BASE   = 30;
    public static int PADDING         = 30;
    public static float STROKE_WIDTH  = 2.0f;
    public static int SHADOW_COLOR    = Color.argb(100, 0, 0, 0);
    /**
     * Computed once at class load from the defaults (30 + 30 = 60); init recomputes it whenever
     * attributes are present.
     */
    public static float MIN_LEG_DISTANCE    = PADDING + LEG_HALF_BASE;

    public enum BubbleLegOrientation {
        TOP,
        LEFT,
        RIGHT,
        BOTTOM,
        NONE,
        CENTER,
        BOTTOM_RIGHT,
        TOP_RIGHT
    }
    /**
     * With no attributes, both colors keep the int default 0, which is a fully transparent color.
     */
    private int mShadowColor;
    private int mFillColor;

    private Paint mFillPaint = null;
    private final Path mPath = new Path();
    private final Path mBubbleLegPrototype = new Path();
    private final Paint mPaint = new Paint(Paint.DITHER_FLAG);

    /**
     * Read only by BOTTOM_RIGHT and TOP_RIGHT, as a distance back from the right edge.
     */
    private float distance = MIN_LEG_DISTANCE;
    /**
     * renderBubbleLegMatrix raises this to at least MIN_LEG_DISTANCE, so with the default
     * constants the 0.75 here acts as 60.
     */
    private float mBubbleLegOffset = 0.75f;
    private BubbleLegOrientation mBubbleOrientation = BubbleLegOrientation.RIGHT;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        // Process and apply attributes, if any (indices into R.styleable.bubble).
        if (attrs != null) {
            TypedArray attributeSet = context.obtainStyledAttributes(attrs, R.styleable.bubble);
            try {
                PADDING = attributeSet.getDimensionPixelSize(4, PADDING);
                mShadowColor = attributeSet.getInt(5, SHADOW_COLOR);
                // When the fill attribute is absent, the fill falls back to the shadow color
                // default rather than to mShadowColor.
                mFillColor = attributeSet.getColor(2, SHADOW_COLOR);
                LEG_HALF_BASE = attributeSet.getDimensionPixelSize(3, LEG_HALF_BASE);
                // Must follow the reads of PADDING and LEG_HALF_BASE; distance on the next lines
                // then defaults to the updated value.
                MIN_LEG_DISTANCE = PADDING + LEG_HALF_BASE;
                STROKE_WIDTH = attributeSet.getFloat(6, STROKE_WIDTH);
                CORNER_RADIUS = attributeSet.getFloat(0, CORNER_RADIUS);
                distance = attributeSet.getDimension(1, MIN_LEG_DISTANCE);

            } finally {
                if (attributeSet != null) {
                    attributeSet.recycle();
                }
            }
        }

        // Paint for the outer path, drawn as a solid shadow.
        mPaint.setColor(mShadowColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(STROKE_WIDTH);
        mPaint.setStrokeJoin(android.graphics.Paint.Join.MITER);
        mPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, mPaint);
        }


        // The copy keeps style, anti-aliasing, stroke width and corner effect, so the two paints
        // differ only in color.
        mFillPaint = new Paint(mPaint);
        mFillPaint.setColor(mFillColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // This call replaces the layer paint set above, so the software layer ends up using
            // mFillPaint.
            setLayerType(LAYER_TYPE_SOFTWARE, mFillPaint);
        }


        // Runs after the attributes are applied, so the triangle is sized from the final PADDING.
        renderBubbleLegPrototype();

        // Draw with the specified default padding.
        setPadding(PADDING, PADDING, PADDING, PADDING);
        // A layout draws itself only when asked to; the bubble is drawn in onDraw.
        setWillNotDraw(false);
    }

    private Matrix renderBubbleLegMatrix(float width, float height) {
        // Example with defaults and offset 0: x = max(0, 60) = 60; with height 200, y = min(60,
        // 140) = 60.
        float x = Math.max(mBubbleLegOffset, MIN_LEG_DISTANCE);
        float y = Math.min(x, height - MIN_LEG_DISTANCE);

        // Translation of the leg; starts at the bottom-right corner of the view.
        float legX = width;
        float legY = height;

        Matrix m = new Matrix();

        // Set the position of the drawable bubble leg.
        switch (mBubbleOrientation) {

            case TOP: {
                // Place at the top of the parent view.
                legX = Math.min(x, width - MIN_LEG_DISTANCE);
                // Rotating the prototype by 90° turns its tip upward, with the base at y = 45
                // below it, so the leg sticks out of the top band.
                m.postRotate(90);
                legY = 0;
                break;
            }
            case RIGHT: {
                // Place on the right of the parent view.
                legY = Math.min(x, height - MIN_LEG_DISTANCE);
                m.postRotate(180);
                break;
            }
            case BOTTOM: {
                // Place at the bottom of the parent view.
                legX = Math.min(x, width - MIN_LEG_DISTANCE);
                m.postRotate(270);
                break;
            }
            case BOTTOM_RIGHT: {
                L.e("BOTTOM_RIGHT",x+","+(width - distance));
                // Example: width 300, distance 60 gives legX = max(60, 240) = 240, 60 px from the
                // right edge.
                legX = Math.max(x, width - distance);
                m.postRotate(270);
                break;
            }
            case TOP_RIGHT: {
                // rightLong picks the larger of the two positions, nearer the right edge;
                // otherwise the smaller one is used.
                if(rightLong){
                    legX = Math.max(x, width - distance);
                }else {
                    legX = Math.min(x, width - distance);
                }
                m.postRotate(90);
                legY = 0;
                break;
            }
            case CENTER:{
                legX = width /2;
                m.postRotate(270);
                break;
            }

            default: {
                // Place on the left of the parent view.
                legY = y;
                legX = 0;
                break;
            }
        }
        L.e("renderBubbleLegMatrix",legX+","+legY);
        // Rotation comes before translation because the tip sits at the origin, so the tip lands
        // exactly on (legX, legY).
        m.postTranslate(legX, legY);
        return m;
    }

    private void renderBubbleLegPrototype() {
        mBubbleLegPrototype.moveTo(0, 0);
        // With PADDING 30, the triangle's tip is at (0,0) and its base runs from (45,-20) to
        // (45,20), pointing left before any rotation.
        mBubbleLegPrototype.lineTo(PADDING * 1.5f, -PADDING / 1.5f);
        mBubbleLegPrototype.lineTo(PADDING * 1.5f, PADDING / 1.5f);
        mBubbleLegPrototype.close();

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bubble is sized from the canvas, not from the measured view.
        final float width = canvas.getWidth();
        final float height = canvas.getHeight();

        mPath.rewind();
        // A PADDING band is left at top and bottom for an upward or downward leg, and at the sides
        // for a side leg.
        float side = mBubbleOrientation == BubbleLegOrientation.LEFT || mBubbleOrientation == BubbleLegOrientation.RIGHT ? PADDING : 0;
        mPath.addRoundRect(new RectF(side, PADDING, width - side, height - PADDING),
                CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);

        // Add the bubble leg to the path.
        mPath.addPath(mBubbleLegPrototype, renderBubbleLegMatrix(width, height));

        // Draw the outline (a solid shadow in this case).
        canvas.drawPath(mPath, mPaint);

        final float radius = STROKE_WIDTH;
        // Example: width 200 with STROKE_WIDTH 2 scales by 0.99 about the center, so the fill
        // shrinks about 1 px on each side and leaves a shadow rim.
        canvas.scale((width - radius) / width, (height - radius) / height, width / 2, height / 2);

        // Draw the main body.
        canvas.drawPath(mPath, mFillPaint);


    }

    /**
     * 是否距离靠右
     *
     */
    private boolean rightLong = true;

    /**
     * Affects only the TOP_RIGHT orientation.
     */
    public void rightLong(boolean rightLong){
        this.rightLong = rightLong;
        invalidate();
    }

    /**
     * Affects only BOTTOM_RIGHT and TOP_RIGHT placement.
     */
    public void setDistance(float distance){
        this.distance = distance;
        invalidate();
    }

    /**
     * offset is a pixel position along the edge and is floored at MIN_LEG_DISTANCE when drawn.
     */
    public void setBubbleParams(final BubbleLegOrientation orientation, final float offset) {
        mBubbleLegOffset = offset;
        mBubbleOrientation = orientation;

        invalidate();
    }


    /**
     * Updates the existing paint directly, because the paint is built only once in init.
     */
    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
        mFillPaint.setColor(mFillColor);
        invalidate();

    }
}
