/*
 * Bobbing icon: an ObjectAnimator moves translationY from 0 to 8 px over 400 ms with a bounce
 * interpolator. While autoAnimation is true, each end schedules a new start 2 s later, so the bob
 * repeats until the flag is cleared; the flag is read from styled attributes in the attribute
 * constructors or set with setAutoAnimation.
 */
package com.brinevan.anyvid.custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.anim.CustomBounceInterpolator;

public class PresentView extends ImageView {

    private ValueAnimator translateAnimator;
    private boolean autoAnimation;

    private AnimatorSet animatorSet;

    /**
     * This constructor skips init, so autoAnimation stays false for views
     * built this way.
     */
    public PresentView(Context context) {
        super(context);
        initAnimation();
    }

    public PresentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PresentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
        initAnimation();
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PresentView, defStyleAttr, 0);

        // Index 0 of the PresentView styleable, false when the attribute is absent.
        autoAnimation = array.getBoolean(0, false);
        array.recycle();
    }

    /**
     * cancel and end both deliver onAnimationEnd, so while autoAnimation is true the loop
     * schedules another start; clear the flag first to stop it. cancel leaves the view where it
     * is, end jumps to 8 px.
     */
    public void cancelAnimation() {
        translateAnimator.cancel();
    }

    public void endAnimation() {
        translateAnimator.end();
    }

    public void initAnimation() {
        translateAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, 8);
        translateAnimator.setInterpolator(new CustomBounceInterpolator());
        translateAnimator.setDuration(400);

        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (autoAnimation) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            translateAnimator.start();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Runs after init in the attribute constructors, so an XML flag starts the loop at once;
        // setAutoAnimation later only affects whether the next end restarts it.
        if (autoAnimation) {
            startAnimation();
        }
    }

    public void setAutoAnimation(boolean animation) {
        this.autoAnimation = animation;
    }

    public void startAnimation() {
        translateAnimator.start();
    }

}
