/*
 * Binds each language entry to a list row, showing its name and marking one row as current with
 * the select_option view and the accent text color. System entries follow their own select flag,
 * while other entries are marked when the language that MultiLanguages reports for this context
 * equals their country locale.
 */
package com.brinevan.anyvid.view.user.adapter;

import android.content.Context;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.LanguageEntity;
import com.brinevan.anyvid.multiLanguage.MultiLanguages;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LanguageAdapter extends BaseQuickAdapter<LanguageEntity, BaseViewHolder> {
    public LanguageAdapter(int layoutResId, List<LanguageEntity> data, Context mContext) {
        super(layoutResId, data);
        // Assigns the inherited context that convert uses to read the accent and primary text
        // colors.
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageEntity item) {
        helper.setText(R.id.name, item.getLanguageName());
        if (item.ismIsSystem()) {
            if (item.ismIsSystemSelect()) {
                helper.setVisible(R.id.select_option, true);
                helper.setTextColor(R.id.name, mContext.getResources().getColor(R.color.accent));
            } else {
                helper.setVisible(R.id.select_option, false);
                helper.setTextColor(R.id.name, mContext.getResources().getColor(R.color.primary_text));
            }
        } else {
            // Uses equals on the app language, so a row is marked only when its locale matches
            // exactly.
            if (MultiLanguages.getAppLanguage(mContext).equals(item.getCountryLocale())) {
                helper.setVisible(R.id.select_option, true);
                helper.setTextColor(R.id.name, mContext.getResources().getColor(R.color.accent));
            } else {
                helper.setVisible(R.id.select_option, false);
                helper.setTextColor(R.id.name, mContext.getResources().getColor(R.color.primary_text));
            }
        }

    }

}
