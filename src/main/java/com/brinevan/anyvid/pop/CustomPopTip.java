/*
 * Shows a tip bubble over a full background overlay, pairing a BackGroundPopUpMenu with a
 * CustomPopUpTip that are created together and shown and dismissed together. The configuration
 * setters pass their values to the tip and return this, so calls can be chained before one of the
 * show methods. Each show method opens the overlay first and then the tip, skipping either if it
 * is already showing. A click on the overlay closes both only while the tip's canDismiss flag is
 * true. The timer-based show methods set that flag after three seconds, and most of the positioned
 * ones set it right away.
 */
package com.brinevan.anyvid.pop;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.PopupWindow;

import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brimevia.lib.log.L;

public class CustomPopTip implements BackGroundPopUpMenu.OnBackGroundClickLisntener {
    private View mParent;
    private Context mContext;
    /**
     * Overlay behind the tip; its click callback is this object's onBackGroundClick.
     */
    private BackGroundPopUpMenu mBackGroundPop;
    private CustomPopUpTip mPopUpTip;
    /**
     * Kept here, but also registered on both windows by setListener, so it is called for the
     * overlay and for the tip.
     */
    private PopupWindow.OnDismissListener listener;
    private BasePoppuWindow.PopItemListener popItemListener;

    public CustomPopTip(Context context, View view) {
        this.mContext = context;
        this.mParent = view;
        this.mBackGroundPop = new BackGroundPopUpMenu(context, view);
        this.mPopUpTip = new CustomPopUpTip(context, view);
        // The overlay neither closes on an outside touch nor takes focus, so the only close path
        // it offers is onBackGroundClick.
        this.mBackGroundPop.setListener(this);
        this.mBackGroundPop.setOutsideTouchable(false);
        this.mBackGroundPop.setFocusable(false);

    }

    public CustomPopTip center(boolean z) {
        this.mPopUpTip.centerTip(z);
        return this;
    }

    /**
     * The overlay is dismissed before the tip; each call is guarded, so calling this when nothing
     * is showing does nothing.
     */
    public void dismiss() {
        if (this.mBackGroundPop.isShowing()) {
            this.mBackGroundPop.dismiss();
        }
        if (this.mPopUpTip.isShowing()) {
            this.mPopUpTip.dismiss();
        }
    }

    public CustomPopTip interval(boolean z) {
        this.mPopUpTip.interval(z);
        return this;
    }

    public CustomPopTip offsetY(int i) {
        this.mPopUpTip.offsetY(i);
        return this;
    }

    public CustomPopTip offsetx(int i) {
        this.mPopUpTip.offsetX(i);
        return this;
    }

    @Override // com.brinevan.anyvid.pop.BackGroundPopUpMenu.OnBackGroundClickLisntener
    public void onBackGroundClick(View view) {
        // While the flag is false the click is ignored. Both flags are cleared before dismissing,
        // so a second click during the close does nothing and the next show starts non-dismissable
        // unless it sets the flag again.
        if (this.mPopUpTip.isCanDismiss()) {
            this.mPopUpTip.setCanDismiss(false);
            this.mBackGroundPop.setCanDismiss(false);
            dismiss();
            L.e("onBackGroundClick", "onBackGroundClick");
        }
    }

    public CustomPopTip setBubbleBgColor(int i) {
        this.mPopUpTip.setBubbleBgColor(i);
        return this;
    }

    public CustomPopTip setListener(PopupWindow.OnDismissListener onDismissListener) {
        this.listener = onDismissListener;
        this.mPopUpTip.setOnDismissListener(onDismissListener);
        this.mBackGroundPop.setOnDismissListener(onDismissListener);
        return this;
    }

    public CustomPopTip setListener(BasePoppuWindow.PopItemListener popItemListener) {
        this.popItemListener = popItemListener;
        this.mPopUpTip.setPopListener(popItemListener);
        return this;
    }


    public CustomPopTip setTip(CharSequence charSequence) {
        this.mPopUpTip.setTip(charSequence);
        return this;
    }

    public CustomPopTip setTipColor(int i) {
        this.mPopUpTip.setTipColor(i);
        return this;
    }

    /**
     * Uses the plain show methods and passes no timer, so the tip's canDismiss flag is left as it
     * was.
     */
    public void show() {
        if (!this.mBackGroundPop.isShowing()) {
            this.mBackGroundPop.show();
        }
        if (!this.mPopUpTip.isShowing()) {
            this.mPopUpTip.show();
        }
    }

    /**
     * The timer is only created here; the tip's show(CountDownTimer) cancels any earlier timer and
     * starts this one after placing the window. The ticks do nothing, and only the finish after
     * 3000 ms matters.
     */
    public void showCustomPopTip() {
        if (!this.mBackGroundPop.isShowing()) {
            this.mBackGroundPop.showBackPop();
        }
        if (!this.mPopUpTip.isShowing()) {
            // the tip becomes dismissable only after the timer finishes
            this.mPopUpTip.show(new CountDownTimer(3000, 1000) {
                public void onFinish() {
                    CustomPopTip.this.mPopUpTip.setCanDismiss(true);
                }

                public void onTick(long j) {
                }
            });
        }
    }

    /**
     * Same as showCustomPopTip, but the tip uses show2, which positions the bubble through
     * calculatePopWindowPos4 and moves it down 5 px instead of 10.
     */
    public void showCustomPopTip2() {
        if (!this.mBackGroundPop.isShowing()) {
            this.mBackGroundPop.showBackPop();
        }
        if (!this.mPopUpTip.isShowing()) {
            this.mPopUpTip.show2(new CountDownTimer(3000, 1000) {
                public void onFinish() {
                    CustomPopTip.this.mPopUpTip.setCanDismiss(true);
                }

                public void onTick(long j) {
                }
            });
        }
    }

    /**
     * The flag is set even when the tip was already showing, so an overlay click closes both
     * windows at once.
     */
    public void showCustomPopTipWithDistance(float f) {
        if (!this.mBackGroundPop.isShowing()) {
            this.mBackGroundPop.showBackPop();
        }
        if (!this.mPopUpTip.isShowing()) {
            this.mPopUpTip.show3(f);
        }
        this.mPopUpTip.setCanDismiss(true);
    }

    /**
     * Passes false as the tip's right-side flag. show3(boolean, float) also right-aligns the tip's
     * parent layout and puts the bubble leg at the top right.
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

    /**
     * The boolean is passed to showRightTop as longRight, which goes on to the bubble's rightLong.
     * The positioning flag is always false here.
     */
    public void showCustomPopTipRight(float f, boolean z) {
        if (!this.mBackGroundPop.isShowing()) {
            this.mBackGroundPop.showBackPop();
        }
        if (!this.mPopUpTip.isShowing()) {
            this.mPopUpTip.showRightTop(false, f, z);
        }
        this.mPopUpTip.setCanDismiss(true);
    }

}
