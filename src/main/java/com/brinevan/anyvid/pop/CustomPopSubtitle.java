/*
 * Shows subtitle entries in a card inside a full-width popup and reports the tapped entry to a
 * PopItemListener. configPop builds the RecyclerView and its adapter over the shared mList, and
 * addData fills that list. show refreshes the adapter before placing the window near the top end
 * of the parent. Picking an entry or tapping the surrounding frame closes the popup.
 */
package com.brinevan.anyvid.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomRecyclerView;
import com.brinevan.anyvid.entity.OriginDownloadData;
import com.brinevan.anyvid.pop.adapter.PopSubtitleAdapter;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.utils.UIUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

public class CustomPopSubtitle extends BasePoppuWindow {
    private CustomRecyclerView mRv;
    /**
     * This list backs the adapter directly, so changes appear only after notifyDataSetChanged,
     * which show calls.
     */
    private List<OriginDownloadData.DataBean.SubtitlesBean> mList;
    private PopSubtitleAdapter mAdapter;
    private CardView mCardView;
    private FrameLayout fl_parent;

    public CustomPopSubtitle(Context context, View parent) {
        super(context, parent);
    }

    @Override
    protected int getLayout() {
        return R.layout.pop_subtitle;
    }

    @Override
    protected void configPop(View contentView) {
        super.configPop(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        mCardView = (CardView) contentView.findViewById(NPFog.d(2126206365));
        mRv = (CustomRecyclerView) contentView.findViewById(NPFog.d(2126206124));
        fl_parent = (FrameLayout) contentView.findViewById(NPFog.d(2126206639));
        mList = new ArrayList<>();
        mAdapter = new PopSubtitleAdapter(getContext(), mList);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Auto-measure lets a RecyclerView size itself to its items, which the popup's
        // WRAP_CONTENT height relies on.
        manager.setAutoMeasureEnabled(true);
        mRv.setLayoutManager(manager);

        UIUtil.setRecyclerViewDivider(mRv, 5.0f, 0.0f, 0.0f, 2, android.R.color.transparent, 1);

        mRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mListener != null) {
                    // position indexes mList, the same list the adapter renders; the popup closes
                    // after every tap, with or without a listener.
                    mListener.onPopItemSelect(position, mList.get(position));
                }
                dismiss();
            }
        });
        fl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * When clear is true the entries are replaced, and when false they are appended. The adapter
     * is not notified here, so data added while the popup is up appears only after it is dismissed
     * and shown again.
     */
    public CustomPopSubtitle addData(List<OriginDownloadData.DataBean.SubtitlesBean> list, boolean clear) {
        if (clear) {
            mList.clear();
        }

        mList.addAll(list);
        return this;
    }

    /**
     * The width is in pixels and is set on the card's layout params, so it takes effect on the
     * next layout pass.
     */
    public void setPopUpWidth(int width) {
        ViewGroup.LayoutParams params = mCardView.getLayoutParams();
        params.width = width;
        mCardView.setLayoutParams(params);
    }

    public void setPopUpBackground(int backgroundRes) {
        mCardView.setBackgroundResource(backgroundRes);
    }

    public CustomPopSubtitle setMaxWidth(int width) {
        mRv.setMaxWidth(width);
        return this;
    }

    public void show() {
        boolean showing = isShowing();
        if (showing) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        // With TOP | END gravity the x offset counts from the end edge, so subtracting the x17
        // dimension moves the window toward that edge: a helper x of 100 and a 20px dimension
        // leave it 80px from the end.
        int[] location = UIUtil.calculatePopWindowPos2(getParentView(), getContentView(), false);
        float dimension = getContext().getResources().getDimension(R.dimen.x17);
        location[0] = location[0] - (int) dimension;
        showAtLocation(getParentView(), Gravity.TOP | Gravity.END, location[0], location[1]);
    }

    public CustomPopSubtitle setListener(BasePoppuWindow.PopItemListener listener) {
        mListener = listener;
        return this;
    }
}
