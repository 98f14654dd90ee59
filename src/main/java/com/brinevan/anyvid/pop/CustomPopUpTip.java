/*
 * Shows a bubble tip, a full-width popup whose text view and bubble layout are looked up in
 * configPop. Each show method asks a UIUtil helper for an {x, y} position, places the window with
 * a particular gravity, and then points the bubble's leg using the x it was given. The inherited
 * canDismiss flag decides whether a click on the bubble closes it. A CountDownTimer, either built
 * by interval or passed in by the caller, can run after showing: interval's own timer dismisses
 * the tip, while a caller's timer does whatever its onFinish does.
 */
package com.brinevan.anyvid.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinevan.anyvid.custom.BubbleRelativeLayout;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.utils.UIUtil;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class CustomPopUpTip extends BasePoppuWindow {
    protected BubbleRelativeLayout bubbleRelativeLayout;
    protected boolean center;
    protected boolean countDown;
    protected CountDownTimer countDownTimer;
    protected CustomTextSkinView mTip;
    /**
     * Field initializers run after the base constructor returns, so this reads a dimension through
     * getParentView() at that point. offsetX replaces it.
     */
    protected int xOff = ((int) getParentView().getResources().getDimension(2131165666));
    /**
     * Pixels subtracted from the y position in show().
     */
    protected int yOff = 10;
    protected LinearLayout ll_parent;

    public CustomPopUpTip(Context context, View view) {
        super(context, view);
    }

    public CustomPopUpTip centerTip(boolean z) {
        return this;
    }

    @Override
    protected void configPop(View view) {
        super.configPop(view);
        // The window is as wide as the screen, and mContext must be an Activity or this cast
        // fails.
        setWidth(PixelUtils.getScreenWidth((Activity) this.mContext));
        setHeight(-2);
        setBackgroundDrawable(new ColorDrawable(0));
        // canDismiss is read once, at configuration time; setting the flag later does not change
        // these two window settings.
        setOutsideTouchable(canDismiss);
        setFocusable(canDismiss);
        this.mTip = (CustomTextSkinView) view.findViewById(NPFog.d(2126205777));
        this.bubbleRelativeLayout = (BubbleRelativeLayout) view.findViewById(NPFog.d(2126206794));
        this.ll_parent = (LinearLayout)view.findViewById(NPFog.d(2126206427));

        // The listener is notified on every bubble click, with position 0 and an empty title, even
        // when the flag stops the dismiss.
        this.bubbleRelativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (CustomPopUpTip.this.canDismiss) {
                    CustomPopUpTip.this.dismiss();
                }
                if (CustomPopUpTip.this.mListener != null) {
                    CustomPopUpTip.this.mListener.onPopItemSelect(0, "");
                }
            }
        });


    }

    @Override
    protected int getLayout() {
        return 2131493124;
    }

    /**
     * interval(true) cancels any old timer and replaces it with one that dismisses after 5000 ms.
     * interval(false) only clears countDown, so show() stops starting the timer it still holds.
     */
    public CustomPopUpTip interval(boolean z) {
        this.countDown = z;
        if (z) {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
            // auto-dismiss after five seconds
            this.countDownTimer = new CountDownTimer(5000, 1000) {
                public void onFinish() {
                    CustomPopUpTip.this.dismiss();
                }

                public void onTick(long j) {
                }
            };
        }
        return this;
    }

    public CustomPopUpTip offsetX(int i) {
        this.xOff = i;
        return this;
    }

    public CustomPopUpTip offsetY(int i) {
        this.yOff = i;
        return this;
    }

    public CustomPopUpTip setBubbleBgColor(int i) {
        this.bubbleRelativeLayout.setFillColor(i);
        return this;
    }

    /**
     * The bubble switches to wrap-content in both directions. The show3 variants call this after
     * the window is shown.
     */
    protected void setBubbleLayoutParams() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.bubbleRelativeLayout.getLayoutParams();
        marginLayoutParams.width = -2;
        marginLayoutParams.height = -2;
        this.bubbleRelativeLayout.setLayoutParams(marginLayoutParams);
    }

    /**
     * Right-aligns the tip's parent inside its LinearLayout.
     */
    protected void setParentLayoutParams() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.ll_parent.getLayoutParams();
        // 5 = Gravity.RIGHT
        layoutParams.gravity = 5;

        this.ll_parent.setLayoutParams(layoutParams);
    }

    /**
     * The text view also switches to wrap-content, so its size follows the tip text.
     */
    protected void setTextLayoutParams() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.mTip.getLayoutParams();
        marginLayoutParams.width = -2;
        marginLayoutParams.height = -2;
        this.mTip.setLayoutParams(marginLayoutParams);
    }

    public CustomPopUpTip setTip(CharSequence charSequence) {
        this.mTip.setText(charSequence);
        return this;
    }

    public CustomPopUpTip setTipColor(int i) {
        this.mTip.setTextColor(i);
        return this;
    }

    /**
     * Subtracts the two offsets from the computed position; for example, {300, 800} with xOff 40
     * and yOff 10 gives {260, 790}. The leg is then drawn at the bottom at x 260.
     */
    public void show() {
        if (!isShowing()) {
            int[] calculatePopWindowPos = UIUtil.calculatePopWindowPos(getParentView(), getContentView() ,true);
            calculatePopWindowPos[0] = calculatePopWindowPos[0] - this.xOff;
            calculatePopWindowPos[1] = calculatePopWindowPos[1] - this.yOff;
            // 8388659 = Gravity.TOP | Gravity.START
            showAtLocation(getParentView(), 8388659, calculatePopWindowPos[0], calculatePopWindowPos[1]);
            this.bubbleRelativeLayout.setBubbleParams(BubbleRelativeLayout.BubbleLegOrientation.BOTTOM, calculatePopWindowPos[0]);
            // Cancelling before start makes each show restart the full countdown instead of
            // carrying on with an earlier one.
            if (this.countDown && this.countDownTimer != null) {
                this.countDownTimer.cancel();
                this.countDownTimer.start();
                return;
            }
            return;
        }
    }


    /**
     * Ignores xOff and yOff. It moves the window 10 px down, places it with gravity 49 (TOP |
     * CENTER_HORIZONTAL) and centres the leg. The caller's timer replaces any stored one and, if
     * not null, starts only after the window is showing.
     */
    public void show(CountDownTimer countDownTimer2) {
        if (!isShowing()) {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
            this.countDownTimer = countDownTimer2;
            int[] calculatePopWindowPos = UIUtil.calculatePopWindowPos(getParentView(), getContentView(), true);
            calculatePopWindowPos[1] = calculatePopWindowPos[1] + 10;
            showAtLocation(getParentView(), 49, calculatePopWindowPos[0], calculatePopWindowPos[1]);
            this.bubbleRelativeLayout.setBubbleParams(BubbleRelativeLayout.BubbleLegOrientation.CENTER, calculatePopWindowPos[0]);
            CountDownTimer countDownTimer3 = this.countDownTimer;
            if (countDownTimer3 != null) {
                countDownTimer3.start();
            }
        }
    }

    /**
     * Same as show(CountDownTimer), but positioned through calculatePopWindowPos4 and moved 5 px
     * down instead of 10.
     */
    public void show2(CountDownTimer countDownTimer2) {
        if (!isShowing()) {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
            this.countDownTimer = countDownTimer2;
            int[] calculatePopWindowPos = UIUtil.calculatePopWindowPos4(getParentView(), getContentView(), true);
            calculatePopWindowPos[1] = calculatePopWindowPos[1] + 5;
            showAtLocation(getParentView(), 49, calculatePopWindowPos[0], calculatePopWindowPos[1]);
            this.bubbleRelativeLayout.setBubbleParams(BubbleRelativeLayout.BubbleLegOrientation.CENTER, calculatePopWindowPos[0]);
            CountDownTimer countDownTimer3 = this.countDownTimer;
            if (countDownTimer3 != null) {
                countDownTimer3.start();
            }
        }
    }

    /**
     * Always passes true to calculatePopWindowPos5 and starts no timer. Text and bubble are
     * switched to wrap-content after showing, and the leg sits at the bottom right, placed using
     * the given distance.
     */
    public void show3(float distance) {
        if (!isShowing()) {
            int[] calculatePopWindowPos = UIUtil.calculatePopWindowPos5(getParentView() , getContentView(), true);
            // 53 = Gravity.RIGHT | Gravity.TOP
            showAtLocation(getParentView(), 53, calculatePopWindowPos[0], calculatePopWindowPos[1]);
            this.setTextLayoutParams();
            this.setBubbleLayoutParams();
            bubbleRelativeLayout.setBubbleParams(BubbleRelativeLayout.BubbleLegOrientation.BOTTOM_RIGHT, calculatePopWindowPos[0]);
            bubbleRelativeLayout.setDistance(distance);
        }
    }

    /**
     * The caller chooses the flag passed to calculatePopWindowPos5. This also right-aligns the
     * parent layout and moves the leg to the top right.
     */
    public void show3(boolean rigth , float distance) {
        if (!isShowing()) {
            int[] calculatePopWindowPos = UIUtil.calculatePopWindowPos5(getParentView() , getContentView(), rigth);
            showAtLocation(getParentView(), 53, calculatePopWindowPos[0], calculatePopWindowPos[1]);
            this.setTextLayoutParams();
            this.setBubbleLayoutParams();
            this.setParentLayoutParams();

            bubbleRelativeLayout.setBubbleParams(BubbleRelativeLayout.BubbleLegOrientation.TOP_RIGHT, calculatePopWindowPos[0]);
            bubbleRelativeLayout.setDistance(distance);

        }
    }

    /**
     * Like show3(boolean, float), and also passes longRight to the bubble's rightLong after
     * setting the distance.
     */
    public void showRightTop(boolean right , float distance , boolean longRight) {
        if (!isShowing()) {
            int[] calculatePopWindowPos = UIUtil.calculatePopWindowPos5(getParentView() , getContentView(), right);
            showAtLocation(getParentView(), 53, calculatePopWindowPos[0], calculatePopWindowPos[1]);
            this.setTextLayoutParams();
            this.setBubbleLayoutParams();
            this.setParentLayoutParams();

            bubbleRelativeLayout.setBubbleParams(BubbleRelativeLayout.BubbleLegOrientation.TOP_RIGHT, calculatePopWindowPos[0]);
            bubbleRelativeLayout.setDistance(distance);
            bubbleRelativeLayout.rightLong(longRight);
        }
    }
}
