/*
 * Draws the switch itself from its checked state. onMeasure asks for a 44 by 24 dp box plus
 * padding. onDraw fills the padded box with a blue or grey pill and puts a white circle at its
 * right or left end. setChecked redraws after each state change, so the picture follows it.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track with a round thumb. It is a CompoundButton, so a tap
 * toggles it and both taps and setChecked call the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {
    private static final int ON_COLOR = 0xFF2F80ED;
    private static final int OFF_COLOR = 0xFFCCCCCC;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clearing the button drawable stops CompoundButton from drawing its own check mark over
        // the custom track.
        setButtonDrawable(null);
        setClickable(true);
    }

    /**
     * The look depends on the state alone, so every change redraws.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 2.75, 44 dp is 121 + 0.5, truncated to 121 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 44 by 24 dp wish unless the parent's spec fixes the size or caps
        // it lower.
        int width = resolveSize(dp(44) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(dp(24) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // When padding leaves no room, nothing is drawn, so the radius below can never be zero or
        // negative.
        if (right <= left || height <= 0) {
            return;
        }
        // Half the inner height makes both ends of the track semicircles: 24 dp at density 2 gives
        // height 48 px and radius 24 px.
        float radius = height / 2f;
        mTrack.set(left, top, right, bottom);
        mPaint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        // A thumb 2 dp smaller than the track's radius leaves a ring of track colour around it: 24
        // - 4 = 20 px at density 2.
        float thumbRadius = radius - dp(2);
        // The centre sits one radius in from the end, so the thumb lies inside the rounded end
        // cap.
        float cx = isChecked() ? right - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }
}
