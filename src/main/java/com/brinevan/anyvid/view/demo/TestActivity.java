/*
 * Demo screen that starts three pulse animations on layout images when its events are set up. The
 * middle image grows slightly about its centre while fading from full to half opacity. The outer
 * image grows less while fading from half to faint. The finger image grows without fading and
 * repeats without end. The title and permission callbacks do nothing.
 */
package com.brinevan.anyvid.view.demo;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.StatusBarUtils;

import app.decode.NPFog;

import org.xutils.view.annotation.ViewInject;

public class TestActivity extends BaseLinkActivity implements CustomTitleSkinView.TitleListener {
    @ViewInject(R.id.iv_1)
    private ImageView mIvFinger;
    @ViewInject(R.id.iv_2)
    private ImageView mIvMid;
    @ViewInject(R.id.iv_3)
    private ImageView mIvOut;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_test;
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        // An empty array means no presenters, so onInitPresenters has nothing to set up.
        return new KyoBasePresenter[0];
    }

    @Override
    protected void onInitPresenters() {

    }



    @Override
    protected void initEvent(Bundle savedInstanceState) {
        mTitle.setTitleListener(this);
        mTitle.setTitle(getResources().getString(NPFog.d(2124633240)));
        // Pads the title bar by the status bar height when the screen draws under it.
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
        }

        setAnim1();
        setAnim2();
        setAnim3();
    }

    private void setAnim1() {
         // Passing true makes the set's LinearInterpolator apply to both children.
         AnimationSet animationSet=new AnimationSet(true);
         // Scales from 1 to 1.04 with the pivot at half width and half height, so a 100 px image
         // grows to 104 px around its centre rather than toward its bottom-right corner.
         ScaleAnimation animationScale=new ScaleAnimation(1,1.04F,1,1.04F, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
         AlphaAnimation animationAlpha=new AlphaAnimation(1,0.5F);
         // Repeat counts are set on the children, not on the set; the set's 1000 ms duration is
         // pushed down to each child.
         animationScale.setRepeatCount(2);
         animationAlpha.setRepeatCount(2);
         animationSet.setDuration(1000);
         animationSet.addAnimation(animationScale);
         animationSet.addAnimation(animationAlpha);
         animationSet.setInterpolator(new LinearInterpolator());
         mIvMid.startAnimation(animationSet);
    }

    private void setAnim2() {
        AnimationSet animationSet=new AnimationSet(true);
        ScaleAnimation animationScale=new ScaleAnimation(1,1.02F,1,1.02F, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        // Starts at the opacity where setAnim1 ends, 0.5, and fades to 0.1.
        AlphaAnimation animationAlpha=new AlphaAnimation(0.5F,0.1F);
        animationScale.setRepeatCount(2);
        animationAlpha.setRepeatCount(2);
        animationSet.setDuration(1000);
        animationSet.addAnimation(animationScale);
        animationSet.addAnimation(animationAlpha);
        animationSet.setInterpolator(new LinearInterpolator());
        mIvOut.startAnimation(animationSet);
    }

    private void setAnim3() {
        AnimationSet animationSet=new AnimationSet(true);
        ScaleAnimation animationScale=new ScaleAnimation(1,1.02F,1,1.02F, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        // Unlike the other two sets, this one repeats without end and has no fade.
        animationScale.setRepeatCount(Animation.INFINITE);
        animationSet.setDuration(1000);
        animationSet.addAnimation(animationScale);
        animationSet.setInterpolator(new LinearInterpolator());
        mIvFinger.startAnimation(animationSet);
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    public void onTitleRight(int mode) {

    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }
}
