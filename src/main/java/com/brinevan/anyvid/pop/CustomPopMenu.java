/*
 * Fronts a CustomPopUpMenu with a BackGroundPopUpMenu on the same parent. Menu configuration is
 * forwarded to the menu, and each setter returns this for chaining. A background click closes both
 * windows through dismiss.
 */
package com.brinevan.anyvid.pop;

import android.content.Context;
import android.view.View;

import com.brinevan.anyvid.pop.bean.PopMenuItem;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;

public class CustomPopMenu implements BackGroundPopUpMenu.OnBackGroundClickLisntener {
    private Context mContext;
    private View mParent;
    private BackGroundPopUpMenu mBackGroundPop;
    private CustomPopUpMenu mPopMenu;

    public CustomPopMenu(Context context, View parent) {
        this.mContext = context;
        this.mParent = parent;
        mBackGroundPop = new BackGroundPopUpMenu(mContext, mParent);
        mPopMenu = new CustomPopUpMenu(mContext, mParent);
        mBackGroundPop.setListener(this);
    }

    private void dismiss() {
        if (mBackGroundPop.isShowing()) {
            mBackGroundPop.dismiss();
        }
        if (mPopMenu.isShowing()) {
            mPopMenu.dismiss();
        }
    }

    public CustomPopMenu addItem(PopMenuItem item) {
        mPopMenu.addItem(item);
        return this;
    }

    public void show() {
        // The background is handled before the menu, and each one is skipped when it is already
        // showing.
        if (!mBackGroundPop.isShowing()) {
            mBackGroundPop.show();
        }
        if (!mPopMenu.isShowing()) {
            mPopMenu.show();
        }
    }


    @Override
    public void onBackGroundClick(View view) {
        // dismiss checks isShowing on each window, so calling it when either one is already closed
        // is harmless.
        dismiss();
    }

    public CustomPopMenu setListener(BasePoppuWindow.PopItemListener listener) {
        // Item selections are delivered by the menu itself; this class does not see them.
        mPopMenu.setListener(listener);
        return this;
    }

    public CustomPopMenu setPopUpTextColor(int color) {
        mPopMenu.setPopUpTextColor(color);
        return this;
    }

    public CustomPopMenu setPopUpWidth(int width) {
        mPopMenu.setPopUpWidth(width);
        return this;
    }

    public CustomPopMenu setPopUpBackground(int backgroundRes) {
        mPopMenu.setPopUpBackground(backgroundRes);
        return this;
    }
}
