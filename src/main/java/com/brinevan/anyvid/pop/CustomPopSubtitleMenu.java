/*
 * Couples a BackGroundPopUpMenu with a CustomPopSubtitle on the same parent view and forwards
 * subtitle data and popup settings to the subtitle window, each call returning this. show and
 * dismiss act on each window only when its isShowing state calls for it, and a background click
 * closes both.
 */
package com.brinevan.anyvid.pop;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.brinevan.anyvid.entity.OriginDownloadData;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;

import java.util.List;

public class CustomPopSubtitleMenu implements BackGroundPopUpMenu.OnBackGroundClickLisntener {
    private Context mContext;
    private View mParent;
    private BackGroundPopUpMenu mBackGroundPop;
    private CustomPopSubtitle mPopMenu;
    private PopupWindow.OnDismissListener listener;

    public CustomPopSubtitleMenu(Context context, View parent) {
        this.mContext = context;
        this.mParent = parent;
        mBackGroundPop = new BackGroundPopUpMenu(mContext, mParent);
        mPopMenu = new CustomPopSubtitle(mContext, mParent);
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

    public CustomPopSubtitleMenu addData(List<OriginDownloadData.DataBean.SubtitlesBean> list) {
        // clear is always passed as true, so each call replaces the previous subtitle list instead
        // of adding to it.
        mPopMenu.addData(list, true);
        return this;
    }

    public void show() {
        if (!mBackGroundPop.isShowing()) {
            mBackGroundPop.show();
        }
        if (!mPopMenu.isShowing()) {
            mPopMenu.show();
        }
    }


    @Override
    public void onBackGroundClick(View view) {
        dismiss();
    }

    public CustomPopSubtitleMenu setListener(BasePoppuWindow.PopItemListener listener) {
        mPopMenu.setListener(listener);
        return this;
    }

    public CustomPopSubtitleMenu setPopUpBackground(int backgroundRes) {
        mPopMenu.setPopUpBackground(backgroundRes);
        return this;
    }

    public CustomPopSubtitleMenu maxWidth(int width) {
        mPopMenu.setMaxWidth(width);
        return this;
    }

    /**
     * This setListener overload takes a dismiss listener and registers it on both windows, so it
     * can run twice when both close.
     */
    public CustomPopSubtitleMenu setListener(PopupWindow.OnDismissListener listener) {
        this.listener = listener;
        mPopMenu.setOnDismissListener(listener);
        mBackGroundPop.setOnDismissListener(listener);
        return this;
    }
}
