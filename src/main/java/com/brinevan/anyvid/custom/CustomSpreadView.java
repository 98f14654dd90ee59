/*
 * A tutorial hint view: it inflates view_custom_spread into itself, with three images that pulse
 * forever, a tip text and a bubble whose leg points up from the bottom center. init runs from
 * every constructor, so the views are found before any setter uses them. startAnimation starts all
 * three pulses at once: the middle and outer images scale and fade, while the finger image only
 * scales.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;

public class CustomSpreadView extends RelativeLayout {
    private ImageView mIvOut;
    private ImageView mIvFinger;
    private ImageView mIvMid;
    private CustomTextSkinView mTip;
    private BubbleRelativeLayout mBubble;
    private FrameLayout mFr;

    public CustomSpreadView(Context context) {
        this(context, null, 0);
    }

    public CustomSpreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void setAnim1() {
        AnimationSet animation = new AnimationSet(true);
        // Scales up to 104% about the view's center.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.04f, 1.0f, 1.04f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        // The repeat count is set on each child animation, because the set's own repeat setting
        // would not loop them.
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        // Setting the duration on the set gives every child the same 1-second cycle.
        animation.setDuration(1000);
        animation.addAnimation(scaleAnimation);
        animation.addAnimation(alphaAnimation);
        animation.setInterpolator(new LinearInterpolator());
        mIvMid.startAnimation(animation);
    }

    private void setAnim2() {
        AnimationSet animation = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.02f, 1.0f, 1.02f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Starts at half opacity and fades toward 0.1, so the outer ring stays fainter than the
        // middle one.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.1f);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1000);
        animation.addAnimation(scaleAnimation);
        animation.addAnimation(alphaAnimation);
        animation.setInterpolator(new LinearInterpolator());
        mIvOut.startAnimation(animation);
    }


    private void setAnim3() {
        AnimationSet animation = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.03f, 1.0f, 1.03f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        // The finger only grows to 103% with no fade, keeping it fully visible.
        animation.setDuration(1000);
        animation.addAnimation(scaleAnimation);
        animation.setInterpolator(new LinearInterpolator());
        mIvFinger.startAnimation(animation);

    }

     public void hideFr(){
        // GONE removes the frame from layout as well as hiding it.
        mFr.setVisibility(View.GONE);
     }

    public void init() {
        // Attaches the inflated children to this view, which the findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.view_custom_spread, this);
        mIvOut = findViewById(R.id.iv_out);
        mIvMid = findViewById(R.id.iv_mid);
        mIvFinger = findViewById(R.id.iv_finger);
        mTip = findViewById(R.id.tip);
        mFr = findViewById(R.id.fr);
        mBubble = findViewById(R.id.bubble);
        // CENTER places the leg at half the width on the bottom edge; the offset is unused for
        // this orientation.
        mBubble.setBubbleParams(BubbleRelativeLayout.BubbleLegOrientation.CENTER, 0f);
    }

    public void setBubbleOrientation(BubbleRelativeLayout.BubbleLegOrientation orientation) {
        // Any orientation other than CENTER, BOTTOM_RIGHT or TOP_RIGHT positions the leg by the
        // offset, which the bubble raises from 0 to MIN_LEG_DISTANCE.
        mBubble.setBubbleParams(orientation, 0f);
    }

    public void setTip(String ss) {
        mTip.setText(ss);
    }

    public void startAnimation() {
        setAnim1();
        setAnim2();
        setAnim3();
    }
}
