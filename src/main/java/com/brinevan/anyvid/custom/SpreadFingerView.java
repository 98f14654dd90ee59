/*
 * Inflates a layout into this RelativeLayout, keeps references to three image views and a frame,
 * and runs looping pulse animations on the images on request. init runs from the constructor, so
 * the fields are set before startAnimation or hideFr can be called. startAnimation then starts
 * three separate looping animation sets, one on each image view.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.R;

public class SpreadFingerView extends RelativeLayout {

    private ImageView mIvOut;
    private ImageView mIvMid;
    private ImageView mIvFinger;
    private FrameLayout mFr;

    public SpreadFingerView(Context context) {
        this(context, null);
    }

    public SpreadFingerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadFingerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Pulses mIvMid about its centre: each second it grows by 4% and fades from full to half
     * opacity, then restarts. A 100px view reaches 104px, 2px past each edge. The repeat count of
     * -1 is set on each child, while duration and interpolator come from the set.
     */
    private void setAnim1(){
        AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new ScaleAnimation(1.0f,1.04f, 1.0f, 1.04f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.5f);
        animation.setRepeatCount(-1);
        alphaAnimation.setRepeatCount(-1);
        animationSet.setDuration(1000);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new LinearInterpolator());
        mIvMid.startAnimation(animationSet);
    }

    /**
     * Runs the same loop as setAnim1 on mIvOut but softer: 2% growth and opacity from 0.5 down to
     * 0.1, so this view never shows above half opacity while it runs.
     */
    private void setAnim2(){
        final AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new ScaleAnimation(1.0f,1.02f, 1.0f, 1.02f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f,0.1f);
        animation.setRepeatCount(-1);
        alphaAnimation.setRepeatCount(-1);
        animationSet.setDuration(1000);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new LinearInterpolator());
        mIvOut.startAnimation(animationSet);
    }

    /**
     * Scales mIvFinger by 3% with no alpha animation, so it keeps its own opacity while it pulses.
     */
    private void setAnim3(){
        final AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new ScaleAnimation(1.0f,1.03f, 1.0f, 1.03f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(-1);
        animationSet.setDuration(1000);
        animationSet.addAnimation(animation);
        animationSet.setInterpolator(new LinearInterpolator());
        mIvFinger.startAnimation(animationSet);
    }


    /**
     * GONE, unlike INVISIBLE, also frees the space mFr took in layout.
     */
    public void hideFr(){
        mFr.setVisibility(GONE);
    }

    public void init(){
        // Uses this as the root, so the inflated views become children of this layout. The lookups
        // below depend on the ids iv_out, iv_mid, iv_finger and fr existing in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.include_finger_guard,this);
        mIvOut = findViewById(R.id.iv_out);
        mIvMid = findViewById(R.id.iv_mid);
        mIvFinger = findViewById(R.id.iv_finger);
        mFr = findViewById(R.id.fr);
    }

    /**
     * Overloads View.startAnimation(Animation) rather than overriding it. The three loops start
     * back to back with the same 1000 ms period, so they pulse together. Calling it again replaces
     * each view's running animation.
     */
    public void startAnimation(){
        setAnim1();
        setAnim2();
        setAnim3();
    }
}
