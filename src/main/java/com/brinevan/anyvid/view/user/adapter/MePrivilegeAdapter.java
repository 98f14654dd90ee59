/*
 * Binds each privilege entry to an item_me_privilege row, filling two sentences with the entry's
 * tip text and each sentence's own color.
 */
package com.brinevan.anyvid.view.user.adapter;

import android.content.Context;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.PrivilegeEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MePrivilegeAdapter extends BaseQuickAdapter<PrivilegeEntity, BaseViewHolder> {
    private Context mContext;

    public MePrivilegeAdapter(Context context, List<PrivilegeEntity> data) {
        super(R.layout.item_me_privilege, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PrivilegeEntity item) {
        helper.setText(R.id.first_sentence_tv, item.getFirstTip());
        helper.setText(R.id.second_sentence_tv, item.getSecondTip());
        // The entry's color values go straight to setTextColor, so they are applied as color
        // values, not looked up as resource ids.
        helper.setTextColor(R.id.first_sentence_tv,item.getFirstColor());
        helper.setTextColor(R.id.second_sentence_tv,item.getSecondColor());
    }
}
