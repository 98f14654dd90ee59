/*
 * Binds FAQ entries into collapsible item_faq rows. convert registers the title as a child-click
 * target and styles it by the item's selected flag, with bold font and an up arrow when selected
 * and a down arrow when not. It shows the answer text only for selected rows. setClickableStr then
 * replaces that text with a version whose listed phrases are underlined links that open in the
 * system browser. setAllSelect sets the flag on every row but one and redraws the list.
 */
package com.brinevan.anyvid.view.buy.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.price.ClickableBean;
import com.brinevan.anyvid.entity.price.FAQBean;
import com.brinevan.anyvid.router.IntentHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.StringUtil;

import java.util.List;

import app.decode.NPFog;

public class FAQAdapter extends BaseQuickAdapter<FAQBean, BaseViewHolder> {
    public FAQAdapter(Context act, List<FAQBean> list) {
        super(R.layout.item_faq, list);
        mContext = act;
    }

    /**
     * 实现点击Url跳转
     */
    private void setClickableStr(CustomTextSkinView faqStr ,FAQBean faqBean) {
        // Without clickable entries, the plain text set in convert stays.
        if (faqBean.getClickableStr() != null) {
            // Two parallel arrays of equal length: span i belongs to the phrase strings[i].
            ClickableSpan[] clickableSpan = new ClickableSpan[faqBean.getClickableStr().length];
            String[] strings = new String[faqBean.getClickableStr().length];

            int i = 0;
            for (ClickableBean clickableBean : faqBean.getClickableStr()) {
                // Each span captures its own loop bean, so tapping a phrase opens that bean's URL.
                clickableSpan[i] = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        IntentHelper.toSystemBrowser(mContext,clickableBean.getUrl());
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(mContext.getResources().getColor(NPFog.d(2125748083)));
                        ds.setUnderlineText(true);
                    }
                };
                strings[i] = clickableBean.getClickableStr();
                i++;
            }
            CharSequence spannableStringBuilder = StringUtil.getUnderLineSpannables(clickableSpan, faqBean.getFaqStr(), strings );
            faqStr.setText(spannableStringBuilder);
            // Without LinkMovementMethod, taps on the spans would not reach their onClick.
            faqStr.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    @Override
    protected void convert(BaseViewHolder helper, FAQBean item) {
        helper.addOnClickListener(R.id.tv_title);
        CustomTextSkinView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setFontName(mContext,item.isSelected()?mContext.getResources().getString(R.string.bold):mContext.getResources().getString(NPFog.d(2124633673)));
        tvTitle.setCompoundDrawablesWithIntrinsicBounds((item.isSelected() ? R.drawable.up_b : R.drawable.down_b), 0, 0, 0);
        CustomTextSkinView faqStr = helper.getView(R.id.tv_faq_str);
        helper.setText(R.id.tv_title, item.getTitle());
        faqStr.setVisibility(item.isSelected()? View.VISIBLE : View.GONE);
        // Set before setClickableStr, which overwrites it when the item has links.
        faqStr.setText(item.getFaqStr());
        setClickableStr(faqStr,item);
    }


    /**
     * Example: with four rows, setAllSelect(false, 2) clears rows 0, 1 and 3 and leaves row 2 as
     * it was, while an index of -1 touches every row. Positions come from indexOf, so they are
     * those of the first equal bean.
     */
    public void setAllSelect(boolean select, int index) {
        for (FAQBean bean : mData) {
            if (mData.indexOf(bean)!=index){
               bean.setSelected(select);
            }
        }
        // Refresh the subview
        notifyDataSetChanged();
    }
}
