/*
 * Shows each site from a site-list response as a row whose only bound content is the site name, in
 * a row layout chosen by the caller.
 */
package com.brinevan.anyvid.dialog.adapter;

import android.content.Context;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.MoreSiteEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SearchSiteAdapter extends BaseQuickAdapter<MoreSiteEntity.SitesBean, BaseViewHolder> {

    private Context mContext;

    /**
     * No initial data is passed here, so rows appear only once data is given to the base adapter.
     */
    public SearchSiteAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoreSiteEntity.SitesBean item) {
        helper.setText(R.id.tv_site_name, item.getName());
    }
}
