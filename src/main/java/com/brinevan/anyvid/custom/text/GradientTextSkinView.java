/*
 * Extends the font-aware skin text view with a background built from styled attributes: an
 * optional solid or two-colour fill, an optional stroke, and a corner radius. attrsLoad reads the
 * values once during construction. onDraw builds a fresh GradientDrawable from the current fields
 * on every draw, so the setters only change fields that the next draw picks up.
 */
package com.brinevan.anyvid.custom.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import app.decode.NPFog;

public class GradientTextSkinView extends CustomTextSkinView {
    private int gradientColor, gradientStart, gradientEnd, gradientType, stroke, strokeColor;
    private GradientDrawable.Orientation gradientOrientation;
    private float cornerRadius;
    private boolean needColor, needStroke;
    /**
     * Indexed by the orientation attribute, which must lie between 0 and 7. 0 is top to bottom and
     * 6 is left to right.
     */
    private final static GradientDrawable.Orientation[] orientationArray = {
            GradientDrawable.Orientation.TOP_BOTTOM,
            GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.RIGHT_LEFT,
            GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.BOTTOM_TOP,
            GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.LEFT_RIGHT,
            GradientDrawable.Orientation.TL_BR};
    /**
     * Indexed by the type attribute from 0 to 2: linear, radial, sweep.
     */
    private final static int[] gradientTypeArray = {GradientDrawable.LINEAR_GRADIENT, GradientDrawable.RADIAL_GRADIENT, GradientDrawable.SWEEP_GRADIENT};

    public GradientTextSkinView(Context context) {
        this(context, null);
    }

    public GradientTextSkinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextSkinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void attrsLoad(TypedArray typedArray) {
        super.attrsLoad(typedArray);
        gradientColor = typedArray.getColor(3, getResources().getColor(NPFog.d(2125748142)));
        // -1 marks an unset end colour. Since -1 is also opaque white (0xFFFFFFFF), a white start
        // or end is treated as unset.
        gradientStart = typedArray.getColor(6, -1);
        gradientEnd = typedArray.getColor(4, -1);
        int type = typedArray.getInt(9, 0);
        gradientType = gradientTypeArray[type];
        int orientation = typedArray.getInt(5, 0);
        gradientOrientation = orientationArray[orientation];
        cornerRadius = typedArray.getDimension(0, 0);
        // Without needColor, the fill, gradient type and orientation are ignored and only the
        // stroke and radius apply.
        needColor = typedArray.getBoolean(2, false);
        needStroke = typedArray.getBoolean(10, false);
        stroke = typedArray.getDimensionPixelOffset(7, 0);
        strokeColor = typedArray.getColor(11, getResources().getColor(NPFog.d(2125748142)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (needColor) {
            // Two colours are used only when both ends are set. For example, a red start with an
            // unset end gives a solid gradientColor fill.
            if (gradientStart != -1 && gradientEnd != -1) {
                gradientDrawable.setColors(new int[]{gradientStart, gradientEnd});
            } else {
                gradientDrawable.setColor(gradientColor);
            }
            gradientDrawable.setGradientType(gradientType);
            gradientDrawable.setOrientation(gradientOrientation);
        }
        if (needStroke) {
            gradientDrawable.setStroke(stroke, strokeColor);
        }
        // The radius is applied even with no fill or stroke, and the default of 0 gives square
        // corners.
        gradientDrawable.setCornerRadius(cornerRadius);
        setBackground(gradientDrawable);
    }

    public void setGradientColor(int gradientColor) {
        this.gradientColor = gradientColor;
        // invalidate triggers a redraw that rebuilds the background. setGradientStart,
        // setGradientEnd and setStroke don't invalidate, so their values show on the next draw
        // that something else triggers.
        invalidate();
    }

    public void setGradientEnd(int gradientEnd) {
        this.gradientEnd = gradientEnd;
    }

    public void setGradientStart(int gradientStart) {
        this.gradientStart = gradientStart;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }
}
