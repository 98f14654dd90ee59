/*
 * Pairs a BackGroundPopUpMenu with a SearchFilterPop_New over the same parent view, showing the
 * background first and then the filter popup. When the filter popup closes, its dismiss listener
 * also closes the background, and a background tap closes both. The label listener and the label
 * list are handed straight to the inner popup.
 */
package com.brinevan.anyvid.pop;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.brinevan.anyvid.entity.SearchResults;

import java.util.List;

public class SearchFilterPopWindow_New implements BackGroundPopUpMenu.OnBackGroundClickLisntener {

	private Context     mContext;
	private View        mViewParent;
	private BackGroundPopUpMenu mBackGroundPop;
	private SearchFilterPop_New mSearchFilterPop;

	public SearchFilterPopWindow_New(Context mContext, View mViewParent) {
		this.mContext = mContext;
		this.mViewParent = mViewParent;
		mBackGroundPop = new BackGroundPopUpMenu(mContext,mViewParent);
		mSearchFilterPop = new SearchFilterPop_New(mContext,mViewParent);
		mBackGroundPop.setListener(this);
		// Keeps the background from outliving the filter popup when that popup closes itself.
		mSearchFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mBackGroundPop.isShowing()) mBackGroundPop.dismiss();
			}
		});
	}

	public void show() {
		if (!mBackGroundPop.isShowing()) mBackGroundPop.show();
		if (!mSearchFilterPop.isShowing()) mSearchFilterPop.showPop();
	}

	private void dismiss() {
		if (mBackGroundPop.isShowing()) mBackGroundPop.dismiss();
		if (mSearchFilterPop.isShowing()) mSearchFilterPop.dismiss();
	}

	@Override
	public void onBackGroundClick(View parent) {
		dismiss();
	}

	public interface OnSearchFilterLabelListener {
		//选择搜索过滤的标签
		void onSearchFilterLabel(String label, boolean isCancel);
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public SearchFilterPopWindow_New setOnSearchFilterLabelListener(OnSearchFilterLabelListener onSearchFilterLabelListener) {
		mSearchFilterPop.setListener(onSearchFilterLabelListener);
		return this;
	}

	/**
	 * Forwards the list unchanged; what the inner popup does with it is decided inside
	 * SearchFilterPop_New.
	 */
	public void setFitLabelPopDate(List<SearchResults.FitBean> mData) {
		mSearchFilterPop.setFitLabelDate(mData);
	}
}
