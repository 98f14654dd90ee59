/*
 * Shows each string of a dialog list in an AutoSpliteTextSkinView, with its single-quoted parts
 * coloured. convert first strips the apostrophes with getColorIndex, which also records the start
 * and end of each quoted part in the stripped text. getColorSpannable then lays a
 * ForegroundColorSpan over each range, using a colour resource resolved through NPFog.d.
 */
package com.brinevan.anyvid.view.site.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.AutoSpliteTextSkinView;
import com.brinevan.anyvid.entity.ColorIndexEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

public class SitesDetailDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context mContext;

    public SitesDetailDialogAdapter(Context mContext, List<String> data) {
        super(R.layout.item_sites_detail_dialog, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        AutoSpliteTextSkinView splitTextView = (AutoSpliteTextSkinView) helper.getView(R.id.split_text);

        List<ColorIndexEntity> colorIndexEntityList = new ArrayList<>();
        String content = getColorIndex(item, colorIndexEntityList);

        int color = mContext.getResources().getColor(NPFog.d(2125748159));

        SpannableString colorSpannable = getColorSpannable(color,
                content, colorIndexEntityList);
        splitTextView.setMText(colorSpannable);
        splitTextView.setText(colorSpannable);
    }

    /**
     * Each range gets its own ForegroundColorSpan because setting a span object that is already
     * attached moves it instead of adding a second copy; every range must lie inside content.
     */
    public static SpannableString getColorSpannable(int Color, String content, List<ColorIndexEntity> colorIndexEntityList) {
        SpannableString mSpannableString = new SpannableString(content);
        for (int i = 0; i < colorIndexEntityList.size(); i++) {
            ColorIndexEntity colorIndexEntity = colorIndexEntityList.get(i);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color);
            mSpannableString.setSpan(foregroundColorSpan, colorIndexEntity.getStart(), colorIndexEntity.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mSpannableString;
    }

    /**
     * Removes every apostrophe from linkText and records where each stood in the shortened text;
     * for "tap 'Share' now" it returns "tap Share now" with indices 4 and 9.
     */
    private String getColorIndex(String linkText, List<ColorIndexEntity> colorIndexEntityList) {
        List<Integer> colorIndex = new ArrayList<>();
        StringBuilder sb = new StringBuilder(linkText);
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == '\'') {
                colorIndex.add(i);
                sb = sb.replace(i, i + 1, "");
                // Stepping back rechecks index i, which now holds the character that followed the
                // removed quote, so two adjacent quotes are both found.
                i--;
            }
        }
        for (int i = 0; i < colorIndex.size(); i++) {
            // Indices pair first with second, third with fourth, giving end-exclusive ranges such
            // as 4 to 9, which covers Share; with an odd count the last quote is removed but
            // starts no range.
            if (i % 2 != 0) {
                ColorIndexEntity indexEntity = new ColorIndexEntity();
                indexEntity.setStart(colorIndex.get(i - 1));
                indexEntity.setEnd(colorIndex.get(i));
                colorIndexEntityList.add(indexEntity);
            }
        }
        return sb.toString();
    }
}
