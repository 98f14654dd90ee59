/*
 * Binds search-site chips: each ContentBean's tip text sits on a new rounded two-colour linear
 * gradient. setGradientColor takes the colours from the bean's comma-separated gradient string, or
 * uses a fixed pale blue-grey pair when it is empty.
 */
package com.brinevan.anyvid.view.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.search.ContentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchSitesAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private Context mContext;

    public SearchSitesAdapter(Context context, List<ContentBean> data) {
        super(2131493278, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentBean item) {
        CustomTextSkinView tvLabel = helper.getView(2131297465);
        // A new drawable for each bind keeps each chip's colours apart from the recycled rows.
        GradientDrawable gradientDrawable = new GradientDrawable();// 创建drawable
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(10.0f);
        setGradientColor(item, gradientDrawable);
        tvLabel.setBackgroundDrawable(gradientDrawable);
        tvLabel.setText(item.getTip());
    }

    /**
     * Expects at least two comma parts, each a colour Color.parseColor accepts, such as
     * "#FF8800,#FFCC00"; with RIGHT_LEFT orientation the first colour sits at the right edge and
     * the second at the left.
     */
    private void setGradientColor(ContentBean item, GradientDrawable gradientDrawable) {
        int[] colors = new int[2];
        if (!TextUtils.isEmpty(item.getGradient())) {
            String[] gradients = item.getGradient().split(",");
            colors[0] = Color.parseColor(gradients[0]);
            colors[1] = Color.parseColor(gradients[1]);
        } else {
            colors[0] = Color.parseColor("#E2EBF0");
            colors[1] = Color.parseColor("#BDD2DE");
        }
        gradientDrawable.setColors(colors);
    }
}
