package com.brinevan.anyvid.custom;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A record-like cover: the image is clipped to a circle and can spin. initAnimation builds the
 * spin, startAnimation starts or resumes it, pauseAnimation holds the current angle and destory
 * stops it and turns the disc back upright.
 */
public class PlatterView extends AppCompatImageView {
    private static final long ROUND_DURATION = 20000;

    private final Path mClipPath = new Path();
    private ObjectAnimator mAnimator;

    public PlatterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the endless spin, one turn per 20 seconds. Does nothing if it already exists.
     */
    public void initAnimation() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        mAnimator.setDuration(ROUND_DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * Starts the spin, or resumes it from where pauseAnimation left it. Builds it first if needed.
     */
    public void startAnimation() {
        initAnimation();
        if (mAnimator.isPaused()) {
            mAnimator.resume();
        } else if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void pauseAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.pause();
        }
    }

    /**
     * Stops the spin and resets the angle. initAnimation or startAnimation builds a new one.
     */
    public void destory() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        setRotation(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            mClipPath.reset();
            mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
    }
}
