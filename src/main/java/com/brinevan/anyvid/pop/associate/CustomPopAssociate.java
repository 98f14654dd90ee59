/*
 * Popup that lists suggestion strings under the anchor view, with the keyword highlighted by
 * PopAssociateAdapter. addData and setKeyWord change state but do not redraw; show() refreshes the
 * adapter and opens the popup if needed. Picking a row passes its position and string to the
 * PopItemListener and closes the popup. A tap on fl_parent also closes it. The window is not
 * focusable, so the view under it keeps key input while suggestions show.
 */
package com.brinevan.anyvid.pop.associate;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomRecyclerView;
import com.brinevan.anyvid.pop.adapter.PopAssociateAdapter;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.utils.UIUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.utils.PixelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义弹窗菜单
 */
public class CustomPopAssociate extends BasePoppuWindow {

    private CardView mCardView;
    private CustomRecyclerView mRv;

    private PopAssociateAdapter mAdapter;
    /**
     * The same list object the adapter was built with, so changes made by addData appear once the
     * adapter is notified.
     */
    private List<String> mList;

    private FrameLayout fl_parent;

    public CustomPopAssociate(Context context, View parent) {
        super(context, parent);
    }

    @Override
    protected int getLayout() {
        return R.layout.pop_associate_menu;
    }

    @Override
    protected void configPop(View view) {
        super.configPop(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(false);
        mCardView = view.findViewById(R.id.popup_view);
        mRv = view.findViewById(R.id.custom_menu_recycler_view);
        fl_parent = view.findViewById(R.id.fl_parent);

        mList = new ArrayList<>();
        mAdapter = new PopAssociateAdapter(getContext(), mList);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Lets the list measure its rows, so WRAP_CONTENT height follows the number of
        // suggestions.
        manager.setAutoMeasureEnabled(true);
        mRv.setLayoutManager(manager);
        UIUtil.setRecyclerViewDivider(mRv, 10.0F, 0.0F, 0.0F,
                2, android.R.color.transparent, 1);
        mRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int i) {
                if (mListener != null) {
                    mListener.onPopItemSelect(i, mList.get(i));
                }
                dismiss();
            }
        });

        fl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setPopUpBackground(int resId) {
        mCardView.setBackgroundResource(resId);
    }

    /**
     * Needs configPop to have run and the card to already have layout params.
     */
    public void setPopUpWidth(int width) {
        ViewGroup.LayoutParams params = mCardView.getLayoutParams();
        params.width = width;
        mCardView.setLayoutParams(params);
    }

    /**
     * 设置弹窗最大宽度
     */
    public CustomPopAssociate setMaxWidth(int width) {
        mRv.setMaxWidth(width);
        return this;
    }

    /***
     * 设置弹窗项点击监听
     */
    public CustomPopAssociate setListener(PopItemListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * isClear true replaces the list, false appends: [a, b] plus [c] gives [a, b, c]. Nothing is
     * redrawn until show().
     */
    public CustomPopAssociate addData(List<String> mList, boolean isClear) {
        if (isClear) {
            this.mList.clear();
        }
        this.mList.addAll(mList);
        return this;
    }


    private String keyWord;

    /**
     * The adapter is skipped if configPop has not created it yet; rows pick up the keyword on the
     * next redraw.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
        if (mAdapter != null) {
            mAdapter.setKeyWord(keyWord);
        }
    }

    /***
     * 显示菜单
     */
    public void show() {
        // Data added since the last call is redrawn, also while the popup is already showing.
        mAdapter.notifyDataSetChanged();
        if (isShowing()) {
            return;
        }
        // Position comes from UIUtil.calculatePopWindowPos3, then moves 5dp lower, converted to
        // pixels for the device.
        int[] pos = UIUtil.calculatePopWindowPos3(getParentView(), getContentView(), false);
        pos[1] = pos[1] + PixelUtils.dp2px(getContext(), 5.0F);
        showAtLocation(getParentView(), Gravity.TOP | Gravity.END, pos[0], pos[1]);
    }
}
