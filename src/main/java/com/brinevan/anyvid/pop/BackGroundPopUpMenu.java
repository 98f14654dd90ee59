/*
 * Full-screen transparent popup over a parent view; clicks on its root layout are handed to an
 * OnBackGroundClickLisntener. configPop sizes and wires the window, setListener registers the
 * receiver, and showBackPop displays the popup below the parent unless it is already up.
 */
package com.brinevan.anyvid.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;

import app.decode.NPFog;

public class BackGroundPopUpMenu extends BasePoppuWindow implements View.OnClickListener {
    private OnBackGroundClickLisntener mListener;

    public BackGroundPopUpMenu(Context context, View parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayout() {
        return R.layout.pop_download_menu_tip;
    }

    @Override
    protected void configPop(View contentView) {
        super.configPop(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout mParent = (RelativeLayout) contentView.findViewById(NPFog.d(2126206823));
        mParent.setBackground(new ColorDrawable(Color.TRANSPARENT));
        mParent.setOnClickListener(this);
        // Outside touches and focus let the window be closed by touching outside it or by pressing
        // back.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    // 只查询显示状态，不显示背景
    public void show() {
        boolean showing = isShowing();
    }

    public void setListener(OnBackGroundClickLisntener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onClick(View view) {
        // Only a view with id R.id.ll_parent is forwarded; a null listener drops the click.
        if (view.getId() == R.id.ll_parent) {
            if (mListener != null) {
                mListener.onBackGroundClick(view);
            }
        }
    }

    public void showBackPop() {
        boolean showing = isShowing();
        if (showing) {
            return;
        }
        // showAsDropDown anchors the window to the parent view's lower-left corner.
        showAsDropDown(getParentView());

    }

    public interface OnBackGroundClickLisntener {
        void onBackGroundClick(View view);
    }
}
