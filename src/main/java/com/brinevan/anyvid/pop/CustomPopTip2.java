/*
 * Does the same overlay-plus-tip job as CustomPopTip, but drives a CustomPopUpTip2, which uses its
 * own layout and its own show3(boolean, float). The setters forward their values to the tip and
 * return this for chaining. The show methods open the overlay before the tip, and an overlay click
 * closes both only when the tip's canDismiss flag is true. There is no right-top variant here.
 * showCustomPopTipWithDistance leaves the dismiss flag unchanged, while the timer variants set it
 * after three seconds and showCustomPopTipWithoutTimer sets it right away.
 */
package com.brinevan.anyvid.pop;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.PopupWindow;

import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brimevia.lib.log.L;

public class CustomPopTip2 implements BackGroundPopUpMenu.OnBackGroundClickLisntener {
    private View mParent;
    private Context mContext;
    private BackGroundPopUpMenu mBackGroundPop;
    private CustomPopUpTip2 mPopUpTip;
    private PopupWindow.OnDismissListener listener;
    private BasePoppuWindow.PopItemListener popItemListener;

    public CustomPopTip2(Context context, View view) {
        this.mContext = context;
        this.mParent = view;
        this.mBackGroundPop = new BackGroundPopUpMenu(context, view);
        this.mPopUpTip = new CustomPopUpTip2(context, view);
        // With outside touch and focus turned off on the overlay, closing goes through
        // onBackGroundClick.
        this.mBackGroundPop.setListener(this);
        this.mBackGroundPop.setOutsideTouchable(false);
        this.mBackGroundPop.setFocusable(false);

    }

    public CustomPopTip2 center(boolean z) {
        this.mPopUpTip.centerTip(z);
        return this;
    }

    /**
     * Each window is dismissed only if it is showing, overlay first.
     */
    public void dismiss() {
        if (this.mBackGroundPop.isShowing()) {
            this.mBackGroundPop.dismiss();
        }
        if (this.mPopUpTip.isShowing()) {
            this.mPopUpTip.dismiss();
        }
    }

    public CustomPopTip2 interval(boolean z) {
        this.mPopUpTip.interval(z);
        return this;
    }

    public CustomPopTip2 offsetY(int i) {
        this.mPopUpTip.offsetY(i);
        return this;
    }

    public CustomPopTip2 offsetx(int i) {
        this.mPopUpTip.offsetX(i);
        return this;
    }

    @Override // com.brinevan.anyvid.pop.BackGroundPopUpMenu.OnBackGroundClickLisntener
    public void onBackGroundClick(View view) {
        // Both flags are cleared before dismissing, so a repeated click is ignored and later shows
        // start non-dismissable until they set the flag.
        if (this.mPopUpTip.isCanDismiss()) {
            this.mPopUpTip.setCanDismiss(false);
            this.mBackGroundPop.setCanDismiss(false);
            dismiss();
            L.e("onBackGroundClick", "onBackGroundClick");
        }
    }

    public CustomPopTip2 setBubbleBgColor(int i) {
        this.mPopUpTip.setBubbleBgColor(i);
        return this;
    }

    /**
     * The same listener is registered on the tip and on the overlay.
     */
    public CustomPopTip2 setListener(PopupWindow.OnDismissListener onDismissListener) {
        this.listener = onDismissListener;
        this.mPopUpTip.setOnDismissListener(onDismissListener);
        this.mBackGroundPop.setOnDismissListener(onDismissListener);
        return this;
    }

    public CustomPopTip2 setListener(BasePoppuWindow.PopItemListener popItemListener) {
        this.popItemListener = popItemListener;
        this.mPopUpTip.setPopListener(popItemListener);
        return this;
    }


    public CustomPopTip2 setTip(CharSequence charSequence) {
        this.mPopUpTip.setTip(charSequence);
        return this;
    }

    public CustomPopTip2 setTipColor(int i) {
        this.mPopUpTip.setTipColor(i);
        return this;
    }

    public void show() {
        if (!this.mBackGroundPop.isShowing()) {
            this.mBackGroundPop.show();
        }
        if (!this.mPopUpTip.isShowing()) {
            this.mPopUpTip.show();
        }
    }

    /**
     * The tip's show(CountDownTimer) cancels any earlier timer and starts this one after placing
     * the window. Its onFinish turns on dismissal after 3000 ms.
     */
    public void showCustomPopTip() {
        if (!this.mBackGroundPop.isShowing()) {
            this.mBackGroundPop.showBackPop();
        }
        if (!this.mPopUpTip.isShowing()) {
            // the tip becomes dismissable only after the timer finishes
            this.mPopUpTip.show(new CountDownTimer(3000, 1000) {
                public void onFinish() {
                    CustomPopTip2.this.mPopUpTip.setCanDismiss(true);
                }

                public void onTick(long j) {
                }
            });
        }
    }

    /**
     * Like showCustomPopTip, but placed through the tip's show2.
     */
    public void showCustomPopTip2() {
        if (!this.mBackGroundPop.isShowing()) {
            this.mBackGroundPop.showBackPop();
        }
        if (!this.mPopUpTip.isShowing()) {
            this.mPopUpTip.show2(new CountDownTimer(3000, 1000) {
                public void onFinish() {
                    CustomPopTip2.this.mPopUpTip.setCanDismiss(true);
                }

                public void onTick(long j) {
                }
            });
        }
    }

    /**
     * Unlike the other positioned variant, this does not touch the tip's canDismiss flag, so
     * overlay clicks depend on whatever value it already had.
     */
    public void showCustomPopTipWithDistance(float f) {
        if (!this.mBackGroundPop.isShowing()) {
            this.mBackGroundPop.showBackPop();
        }
        if (!this.mPopUpTip.isShowing()) {
            this.mPopUpTip.show3(f);
        }

    }

    /**
     * CustomPopUpTip2.show3 ignores both of its arguments and always drops down below the parent
     * at fixed dimension offsets. The flag is then set so the next overlay click closes both
     * windows.
     */
    public void showCustomPopTipWithoutTimer(float f) {
        if (!this.mBackGroundPop.isShowing()) {
            this.mBackGroundPop.showBackPop();
        }
        if (!this.mPopUpTip.isShowing()) {
            this.mPopUpTip.show3(false, f);
        }
        this.mPopUpTip.setCanDismiss(true);
    }

}
