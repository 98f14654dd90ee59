/*
 * Binds suggestion strings to rows. When a keyword is set and found in a row, that part of the
 * text is drawn in the theme's textMainColor. Otherwise the row is plain black text.
 */
package com.brinevan.anyvid.pop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.StringUtil;

import java.util.List;

public class PopAssociateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context mContext;
    private String keyWord;

    public PopAssociateAdapter(Context context, List<String> data) {
        super(R.layout.view_pop_associate_item, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        CustomTextSkinView title = (CustomTextSkinView) helper.getView(2131297366);
        // A null or empty keyword shows every row as plain black text, with no match search.
        if (TextUtils.isEmpty(this.keyWord)) {
            title.setTextColor(mContext.getResources().getColor(android.R.color.black));
            title.setText(item);
            return;
        }

        // indexOf is case-sensitive and finds only the first match. For item "cat videos" and
        // keyword "vid", index is 4 and the span covers 4 to 7.
        int index = item.indexOf(keyWord);
        if (index != -1) {
            // 高亮显示匹配的关键字
            int color = ColorHelper.getColorHelper().getColorFromAttr(mContext, R.attr.textMainColor);
            CharSequence spannableString = StringUtil.getColorSpannable(color, item, index, index + keyWord.length());
            title.setText(spannableString);
        } else {
            title.setTextColor(mContext.getResources().getColor(android.R.color.black));
            title.setText(item);
        }

    }

    /**
     * Does not redraw; bound rows change only on their next bind.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
