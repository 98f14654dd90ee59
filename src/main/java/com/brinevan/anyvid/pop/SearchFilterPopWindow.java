/*
 * Pairs a BackGroundPopUpMenu with a SearchFilterPop over the same parent view and keeps them
 * showing and closing together. show opens the background first and then the filter popup through
 * showPop. When the filter popup closes for any reason, its dismiss listener closes the background
 * too, and a background tap closes both through onBackGroundClick. The other methods pass
 * listener, cache, page and reset calls straight to the inner SearchFilterPop.
 */
package com.brinevan.anyvid.pop;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brimevia.lib.log.L;

import java.util.Map;

public class SearchFilterPopWindow implements BackGroundPopUpMenu.OnBackGroundClickLisntener{


	private Context mContext;
	private View 	mParent;

	private BackGroundPopUpMenu mBackGroundPop;
	private SearchFilterPop mSearchFilterPop;

	private PopupWindow.OnDismissListener listener;

	public SearchFilterPopWindow(Context context, View parent) {
		mContext = context;
		mParent = parent;
		mBackGroundPop = new BackGroundPopUpMenu(context, parent);
		mSearchFilterPop = new SearchFilterPop(context, parent);
		// Registers this object so background taps arrive at onBackGroundClick.
		mBackGroundPop.setListener(this);
		// Covers closes started by the filter popup itself, such as picking a source or
		// confirming, so the background does not stay on screen alone.
		mSearchFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mBackGroundPop.isShowing()) mBackGroundPop.dismiss();
			}
		});
	}

	public void show(){
		if (!mBackGroundPop.isShowing())mBackGroundPop.show();
		if (!mSearchFilterPop.isShowing())mSearchFilterPop.showPop();
	}

	private void dismiss() {
		if (mBackGroundPop.isShowing()) mBackGroundPop.dismiss();
		if (mSearchFilterPop.isShowing()) mSearchFilterPop.dismiss();
	}

	@Override
	public void onBackGroundClick(View parent) {
		dismiss();

		L.e("onBackGroundClick","onBackGroundClick");
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public SearchFilterPopWindow setListener(BasePoppuWindow.PopItemListener listener) {
		mSearchFilterPop.setListener(listener);
		return this;
	}

	public void setCache(int platform, String response) {
		mSearchFilterPop.setCache(platform, response);
	}

	public String getCache(int platform) {
		return mSearchFilterPop.getCache(platform);
	}

	public Map<Integer, String> getCaches() {
		return mSearchFilterPop.getCaches();
	}

	public void setPage(int platform, int page) {
		mSearchFilterPop.setPage(platform, page);
	}

	public int getPage(int platform) {
		return mSearchFilterPop.getPage(platform);
	}

	public void initSearchFilter() {
		mSearchFilterPop.initSearchFilter();
	}
}
