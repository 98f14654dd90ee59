/*
 * Shows a dropdown list menu in a card. Items are appended to a list that is bound to a
 * RecyclerView adapter, and show() refreshes that adapter before placing the window near the
 * parent view. Clicking a row reports its position and title to the PopItemListener and then
 * closes the menu. The list, adapter and views are all created in configPop, so addItem and the
 * setters need configPop to have run first.
 */
package com.brinevan.anyvid.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.pop.adapter.PopMenuAdapter;
import com.brinevan.anyvid.pop.bean.PopMenuItem;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.utils.UIUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

public class CustomPopUpMenu extends BasePoppuWindow {
    private CardView mCardView;
    private List<PopMenuItem> mList;
    private PopMenuAdapter mAdapter;
    private RecyclerView mRv;

    public CustomPopUpMenu(Context context, View view) {
        super(context, view);
    }

    /**
     * Only appends to the list; the row appears when show() next calls notifyDataSetChanged.
     */
    public CustomPopUpMenu addItem(PopMenuItem popMenuItem) {
        this.mList.add(popMenuItem);
        return this;
    }

    @Override
    protected void configPop(View view) {
        super.configPop(view);
        // -2 is WRAP_CONTENT, so the window sizes itself to the card.
        setWidth(-2);
        setHeight(-2);
        // Transparent window background, so only the card's own background is drawn.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        this.mCardView = (CardView) view.findViewById(NPFog.d(2126206365));
        this.mRv = (RecyclerView) view.findViewById(NPFog.d(2126206124));
        this.mList = new ArrayList<>();
        this.mAdapter = new PopMenuAdapter(getContext(), this.mList);
        // 1 is the vertical orientation, not reversed.
        this.mRv.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        UIUtil.setRecyclerViewDivider(this.mRv, 6.0f, 0.0f, 0.0f, 2, 17170445, 1);
        this.mRv.setAdapter(this.mAdapter);
        this.mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (CustomPopUpMenu.this.mListener != null) {
                    // The title is read from mList at the clicked position.
                    CustomPopUpMenu.this.mListener.onPopItemSelect(i, CustomPopUpMenu.this.mList.get(i).getTitle());
                }
                // The menu closes after a click even when no listener is set.
                CustomPopUpMenu.this.dismiss();
            }
        });
    }

    @Override
    protected int getLayout() {
        return 2131493122;
    }

    public CustomPopUpMenu setListener(PopItemListener popItemListener) {
        this.mListener = popItemListener;
        return this;
    }

    public void setPopUpBackground(int i) {
        this.mCardView.setBackgroundResource(i);
    }

    public void setPopUpTextColor(int i) {
        this.mAdapter.setTitleColor(i);
    }

    /**
     * Changes the card's existing layout params in place and reapplies them so the new width takes
     * effect.
     */
    public void setPopUpWidth(int i) {
        ViewGroup.LayoutParams layoutParams = this.mCardView.getLayoutParams();
        layoutParams.width = i;
        this.mCardView.setLayoutParams(layoutParams);
    }

    /**
     * When the menu is already showing this does nothing, so items added meanwhile stay hidden
     * until the next show.
     */
    public void show() {
        if (!isShowing()) {
            this.mAdapter.notifyDataSetChanged();
            int[] calculatePopWindowPos = UIUtil.calculatePopWindowPos(getParentView(), getContentView());
            // Moves the computed x 20 px to the left; for example, a computed {300, 500} becomes
            // {280, 500}.
            calculatePopWindowPos[0] = calculatePopWindowPos[0] - 20;
            // 8388659 = Gravity.TOP | Gravity.START
            showAtLocation(getParentView(), 8388659, calculatePopWindowPos[0], calculatePopWindowPos[1]);
        }
    }
}
