/*
 * Binds a flat list of BaseMultiEntity rows into a site detail screen, choosing a layout and a
 * binder by each row's item type. Types 3 to 8 share one layout with six text views. Each of their
 * binders fills one view from the SiteDetailEntity content and hides the other five. Type 9 rows
 * draw a split line whose top margin depends on the row above. Type 10 is a more row whose two
 * icons follow the flag set through searchMore(), and tapping the underlined text of a type 5 row
 * hands that entity to the listener stored by setOnSiteItemClickListener.
 */
package com.brinevan.anyvid.view.site.adapter;

import android.app.Activity;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.AutoSpliteTextSkinView;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.SiteDetailEntity;
import com.brinevan.anyvid.view.home.adapter.HomeAdapter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.StringUtil;

import java.util.List;

import app.decode.NPFog;

public class SitesDetailAdapter extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> {
    /**
     * Receives the entity of a tapped type 5 row; it may stay null, and then taps do nothing.
     */
    private HomeAdapter.OnAdapterItemClickListener onSiteItemClickListener;

    /**
     * These constants are computed at class load through NPFog.d, while the constructor and
     * convert work with the literal types 2 to 10.
     */
    public static final int TYPE_TITLE = NPFog.d(28465130);
    public static final int TYPE_DATE = NPFog.d(28465131);
    public static final int TYPE_DETAIL_TYPE = NPFog.d(28465132);
    public static final int TYPE_UNDER_LINE = NPFog.d(28465133);
    public static final int TYPE_DETAIL_TITLE = NPFog.d(28465134);
    public static final int TYPE_EXAMPLE = NPFog.d(28465135);
    public static final int TYPE_DETAIL_ITEM = NPFog.d(28465120);
    public static final int TYPE_SPLIT_LINE = NPFog.d(28465121);
    public static final int TYPE_MORE = NPFog.d(28465122);

    /**
     * Read only by convertMoreItem; it stays false until searchMore(true) is called.
     */
    private boolean searchMore;

    /**
     * Only the nine types 2 to 10 get a layout here, with 3 to 8 sharing the small title layout;
     * the Activity is kept in mContext for the resource lookups in the binders.
     */
    public SitesDetailAdapter(Activity mContext, List<BaseMultiEntity> data) {
        super(data);
        addItemType(2, R.layout.item_sites_detail_big_title);
        addItemType(3, R.layout.item_sites_detail_small_title);
        addItemType(4, R.layout.item_sites_detail_small_title);
        addItemType(5, R.layout.item_sites_detail_small_title);
        addItemType(6, R.layout.item_sites_detail_small_title);
        addItemType(7, R.layout.item_sites_detail_small_title);
        addItemType(8, R.layout.item_sites_detail_small_title);
        addItemType(9, R.layout.item_sites_detail_split);
        addItemType(10, R.layout.item_sites_detail_more);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BaseMultiEntity item) {
        // Type 2 rows, and any type without a case, take the default branch and get no binding
        // beyond their inflated layout.
        switch (helper.getItemViewType()) {
            case 3:
                convertDate(helper, item);
                break;
            case 4:
                convertType(helper, item);
                break;
            case 5:
                convertUnderLine(helper, item);
                break;

            case 6:
                convertDetailTitle(helper, item);
                break;
            case 7:
                convertExample(helper, item);
                break;
            case 8:
                convertDetailItem(helper, item);
                break;
            case 9:
                convertSplitLineItem(helper);
                break;
            case 10:
                convertMoreItem(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the position of the first row whose item type equals type, or -1 when none matches
     * or the list is empty; for rows typed [2, 3, 9, 10], getIndex(9) gives 2.
     */
    public int getIndex(int type) {
        int index = -1;
        for (BaseMultiEntity entity : mData) {
            if (entity.getItemType() == type) {
                index = mData.indexOf(entity);
                break;
            }
        }
        return index;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so the more row shows the new flag right
     * away.
     */
    public void searchMore(boolean more) {
        this.searchMore = more;
        notifyDataSetChanged();
    }

    /**
     * All six views of the shared layout belong to every type 3 to 8 row, so each binder hides the
     * five it does not use; rows that are not SiteDetailEntity are left unbound.
     */
    private void convertDate(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof SiteDetailEntity) {
            helper.setText(R.id.title_how_works, ((SiteDetailEntity) item).getContent());
            helper.getView(R.id.title_clips_from).setVisibility(View.GONE);
            helper.getView(R.id.under_line).setVisibility(View.GONE);
            helper.getView(R.id.title_how).setVisibility(View.GONE);
            helper.getView(R.id.title_instructions).setVisibility(View.GONE);
            helper.getView(R.id.auto_split_view).setVisibility(View.GONE);
        }
    }

    private void convertType(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof SiteDetailEntity) {
            helper.setText(R.id.title_clips_from, ((SiteDetailEntity) item).getContent());
            helper.getView(R.id.title_how_works).setVisibility(View.GONE);
            helper.getView(R.id.under_line).setVisibility(View.GONE);
            helper.getView(R.id.title_how).setVisibility(View.GONE);
            helper.getView(R.id.title_instructions).setVisibility(View.GONE);
            helper.getView(R.id.auto_split_view).setVisibility(View.GONE);
        }
    }

    private void convertUnderLine(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof SiteDetailEntity) {
            final SiteDetailEntity siteDetailEntity = (SiteDetailEntity) item;
            // The whole content, from 0 to its length, gets a single ClickableSpan, so a tap
            // anywhere on the text counts as a tap on the row.
            CustomTextSkinView titleTextView = (CustomTextSkinView) helper.getView(R.id.under_line);
            String content = siteDetailEntity.getContent();
            titleTextView.setText(StringUtil.getUnderLineSpannable(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener field is read at tap time, so a listener set after binding
                    // still gets the click.
                    if (onSiteItemClickListener != null) {
                        onSiteItemClickListener.onHomeItemClick(siteDetailEntity);
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    // super applies the default link style first, and these two calls then replace
                    // its colour with a resource resolved through NPFog.d and keep the underline.
                    paint.setColor(mContext.getResources().getColor(NPFog.d(2125748142)));
                    paint.setUnderlineText(true);
                }
            }, content, 0, content.length()));
            // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan
            // and onClick would never run.
            titleTextView.setMovementMethod(LinkMovementMethod.getInstance());
            helper.getView(R.id.title_clips_from).setVisibility(View.GONE);
            helper.getView(R.id.title_how_works).setVisibility(View.GONE);
            helper.getView(R.id.title_how).setVisibility(View.GONE);
            helper.getView(R.id.title_instructions).setVisibility(View.GONE);
            helper.getView(R.id.auto_split_view).setVisibility(View.GONE);
        }
    }

    private void convertDetailTitle(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof SiteDetailEntity) {
            helper.setText(R.id.title_how, ((SiteDetailEntity) item).getContent());
            helper.getView(R.id.title_clips_from).setVisibility(View.GONE);
            helper.getView(R.id.under_line).setVisibility(View.GONE);
            helper.getView(R.id.title_how_works).setVisibility(View.GONE);
            helper.getView(R.id.title_instructions).setVisibility(View.GONE);
            helper.getView(R.id.auto_split_view).setVisibility(View.GONE);
        }
    }

    /**
     * Only makes title_instructions visible; the entity content is not bound, so the view keeps
     * whatever text it holds.
     */
    private void convertExample(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof SiteDetailEntity) {
            helper.setVisible(R.id.title_instructions, true);
            helper.getView(R.id.title_clips_from).setVisibility(View.GONE);
            helper.getView(R.id.under_line).setVisibility(View.GONE);
            helper.getView(R.id.title_how_works).setVisibility(View.GONE);
            helper.getView(R.id.title_how).setVisibility(View.GONE);
            helper.getView(R.id.auto_split_view).setVisibility(View.GONE);
        }
    }

    private void convertDetailItem(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof SiteDetailEntity) {
            SiteDetailEntity detailEntity = (SiteDetailEntity) item;
            AutoSpliteTextSkinView example = (AutoSpliteTextSkinView) helper.getView(R.id.auto_split_view);
            example.setMText(detailEntity.getContent());
            helper.getView(R.id.title_clips_from).setVisibility(View.GONE);
            helper.getView(R.id.title_how_works).setVisibility(View.GONE);
            helper.getView(R.id.under_line).setVisibility(View.GONE);
            helper.getView(R.id.title_how).setVisibility(View.GONE);
            helper.getView(R.id.title_instructions).setVisibility(View.GONE);
        }
    }

    private void convertSplitLineItem(BaseViewHolder helper) {
        // A negative position means the holder is not bound to a row, and position 0 has no row
        // above it; in both cases the margin is left untouched.
        int adapterPosition = helper.getAdapterPosition();
        if (adapterPosition < 0) {
            return;
        }
        int previousIndex = adapterPosition - 1;
        if (previousIndex < 0) {
            return;
        }
        BaseMultiEntity previousEntity = mData.get(previousIndex);
        View splitLine = helper.getView(R.id.split_line);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) splitLine.getLayoutParams();
        // After a type 6 row the margin becomes the px53 dimension, after a type 8 row the px123
        // dimension, and after any other type topMargin keeps whatever the params already hold.
        if (previousEntity.getItemType() == 6) {
            params.topMargin = (int) mContext.getResources().getDimension(R.dimen.px53);
        } else if (previousEntity.getItemType() == 8) {
            params.topMargin = (int) mContext.getResources().getDimension(R.dimen.px123);
        }
        // Setting the params back is what makes the view lay out again with the new margin.
        splitLine.setLayoutParams(params);
    }

    private void convertMoreItem(BaseViewHolder helper, BaseMultiEntity item) {
        // Taps on drop_iv are reported through the adapter's child click listener; the item
        // argument is not used.
        helper.addOnClickListener(R.id.drop_iv);
        // Exactly one icon shows: drop_iv while searchMore is false, select_drop_iv while it is
        // true, and INVISIBLE keeps the space of the hidden one.
        helper.getView(R.id.drop_iv).setVisibility(searchMore ? View.INVISIBLE : View.VISIBLE);
        helper.getView(R.id.select_drop_iv).setVisibility(searchMore ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnSiteItemClickListener(HomeAdapter.OnAdapterItemClickListener onSiteItemClickListener) {
        this.onSiteItemClickListener = onSiteItemClickListener;
    }
}
