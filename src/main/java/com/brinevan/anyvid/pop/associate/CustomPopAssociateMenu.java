/*
 * Pairs a BackGroundPopUpMenu with a CustomPopAssociate on the same anchor and keeps them open and
 * closed together. A tap on the background closes both. When the suggestion popup closes itself,
 * its dismiss callback closes the background and calls the caller's dismiss listener. The chained
 * setters forward data, keyword, width, background and item listener to the suggestion popup.
 */
package com.brinevan.anyvid.pop.associate;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.brinevan.anyvid.pop.BackGroundPopUpMenu;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;

import java.util.List;

/**
 * 自定义弹窗选择菜单
 * <p>
 * . 内部实现了{@link BackGroundPopUpMenu.OnBackGroundClickLisntener}，点击背景关闭弹窗
 */
public class CustomPopAssociateMenu implements BackGroundPopUpMenu.OnBackGroundClickLisntener {


    private CustomPopAssociate mPopMenu; // 联想弹窗
    private BackGroundPopUpMenu mBackGroundPop; // 背景弹窗

    private Context mContext;

    private View mParent;

    /**
     * Caller's dismiss listener; it is called from the suggestion popup's dismiss callback and
     * also set directly on the background.
     */
    private PopupWindow.OnDismissListener listener;

    /***
     * 构造函数
     * @param context 上下文
     * @param parent 锚点
     */
    public CustomPopAssociateMenu(Context context, View parent) {
        this.mContext = context;
        this.mParent = parent;
        // This object is registered as the background's click listener, which routes background
        // taps to dismiss().
        mBackGroundPop = new BackGroundPopUpMenu(context, parent);
        mPopMenu = new CustomPopAssociate(context, parent);
        mBackGroundPop.setListener(this);
        // The menu closes itself on a pick or a tap on its frame; the background goes with it.
        mPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mBackGroundPop.isShowing()) mBackGroundPop.dismiss();
                if (listener != null) listener.onDismiss();
            }
        });
    }

    /**
     * 显示菜单
     */
    public void show() {
        // The background is shown before the menu. Each is shown only when it is not already
        // showing, so a repeated call opens no second window.
        if (!mBackGroundPop.isShowing()) {
            mBackGroundPop.show();
        }

        if (!mPopMenu.isShowing()) {
            mPopMenu.show();
        }
    }

    /**
     * 关闭菜单
     */
    private void dismiss() {
        // The background closes first, so when the menu's dismiss callback runs it finds the
        // background already closed.
        if (mBackGroundPop.isShowing()) {
            mBackGroundPop.dismiss();
        }

        if (mPopMenu.isShowing()) {
            mPopMenu.dismiss();
        }
    }


    /**
     * 点击弹窗背景
     */
    @Override
    public void onBackGroundClick(View v) {
        dismiss();
    }

    /**
     * 设置菜单点击监听
     */
    public CustomPopAssociateMenu setListener(BasePoppuWindow.PopItemListener listener) {
        mPopMenu.setListener(listener);
        return this;
    }

    /***
     * 设置弹窗最大宽度
     */
    public CustomPopAssociateMenu maxWidth(int width) {
        mPopMenu.setMaxWidth(width);
        return this;
    }

    /***
     * 添加数据
     */
    public CustomPopAssociateMenu addData(List<String> list) {
        // Always replaces the suggestions. They are redrawn when CustomPopAssociate.show() runs,
        // which this class's show() calls only while the menu is hidden.
        mPopMenu.addData(list, true);
        return this;
    }


    /***
     * 设置PopUp背景
     */
    public CustomPopAssociateMenu setPopUpBackground(int resId) {
        mPopMenu.setPopUpBackground(resId);
        return this;
    }


    /**
     * 设置弹出窗口dismiss监听
     */
    public CustomPopAssociateMenu setListener(PopupWindow.OnDismissListener listener) {
        // The listener hears both windows, so it can run once for each window on a single close.
        this.listener = listener;
        mBackGroundPop.setOnDismissListener(listener);
        return this;
    }

    public CustomPopAssociateMenu setKeyWord(String keyWord){
        mPopMenu.setKeyWord(keyWord);
        return this;
    }


}
