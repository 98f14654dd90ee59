/*
 * Combines a BackGroundPopUpMenu and a CustomMorePopUpTip created on the same parent view, shows
 * them in that order and shares one dismiss listener between them. It registers itself for
 * background clicks, so taps there call onBackGroundClick.
 */
package com.brinevan.anyvid.pop;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class CustomMoreTip implements BackGroundPopUpMenu.OnBackGroundClickLisntener{
    private Context mContext;
    private View mParent;
    private BackGroundPopUpMenu mBackGroundPop;
    private CustomMorePopUpTip mPopUpTip;
    private PopupWindow.OnDismissListener listener;

    public CustomMoreTip(Context context, View parent) {
        this.mContext = context;
        this.mParent = parent;
        mBackGroundPop = new BackGroundPopUpMenu(mContext, mParent);
        mPopUpTip = new CustomMorePopUpTip(mContext, mParent);
        mBackGroundPop.setListener(this);
    }

    private void dismiss() {
        if (mBackGroundPop.isShowing()) {
            mBackGroundPop.dismiss();
        }

        if (mPopUpTip.isShowing()) {
            mPopUpTip.dismiss();
        }
    }

    public void show() {
        // isShowing guards keep a second show call from reopening a window that is already up.
        if (!mBackGroundPop.isShowing()) {
            mBackGroundPop.show();
        }

        if (!mPopUpTip.isShowing()) {
            mPopUpTip.show();
        }
    }

    @Override
    public void onBackGroundClick(View view) {

    }

    public CustomMoreTip setListener(PopupWindow.OnDismissListener listener) {
        this.listener = listener;
        // Both windows receive this listener, so it fires separately for each one that closes.
        mPopUpTip.setOnDismissListener(listener);
        mBackGroundPop.setOnDismissListener(listener);
        return this;
    }
}
