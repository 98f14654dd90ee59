/*
 * Binds a batch-download picker list. Most rows are selectable search results showing a thumbnail,
 * title, optional duration and a checkbox; a load-more row swaps its button for a loading view
 * while searchMore is true. Checkbox changes go to one SearchBatchItemCheckListener, and tapping
 * anywhere on a result row toggles its checkbox, so row taps reach the same listener. The bulk
 * setters change state on items in mData and then rebind the whole list.
 */
package com.brinevan.anyvid.view.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import app.decode.NPFog;

public class SearchBatchAdapter extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> {
    public static final int TYPE_SEARCH_BATCH_ITEM = NPFog.d(28465129);
    public static final int TYPE_SEARCH_BATCH_MORE = NPFog.d(28465130);
    private Context mContext;
    private SearchBatchItemCheckListener mSearchBatchItemCheckListener;
    private String mCurrentUrl;
    /**
     * True while more results are loading. convertSearchMoreItem reads it to choose between the
     * button and the loading view.
     */
    private boolean searchMore;

    /**
     * The context is taken from the RecyclerView that hosts this adapter.
     */
    public SearchBatchAdapter(RecyclerView recyclerView, List<BaseMultiEntity> data) {
        super(data);
        addItemType(1, R.layout.layout_search_batch_download_item);
        addItemType(2, R.layout.layout_search_batch_download_item_more);
        this.mContext = recyclerView.getContext();
    }

    /**
     * Sets the selected flag on every item, including the load-more row. The rebind then restores
     * each checkbox from isSelected without calling the listener.
     */
    public void setAllSelect(boolean selected) {
        for (BaseMultiEntity item : mData) {
            item.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the position of the first item with the given type, or -1 if there
     * is none.
     */
    public int getIndex(int itemType) {
        for (BaseMultiEntity item : mData) {
            if (item.getItemType() == itemType) {
                return mData.indexOf(item);
            }
        }
        return -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseMultiEntity item) {
        int itemViewType = helper.getItemViewType();
        // item types as registered in the constructor
        switch (itemViewType) {
            case 1:
                convertSearchResultItem(helper, item);
                break;
            case 2:
                convertSearchMoreItem(helper, item);
                break;
        }
    }

    private void convertSearchMoreItem(BaseViewHolder helper, BaseMultiEntity item) {
        helper.addOnClickListener(R.id.load_more_btn);
        // Exactly one of the button and the loading view is visible at a time. INVISIBLE rather
        // than GONE keeps the row height the same.
        helper.getView(R.id.load_more_btn).setVisibility(searchMore ? View.INVISIBLE : View.VISIBLE);
        helper.getView(R.id.loading_view).setVisibility(searchMore ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Call with true when loading more starts and with false when it ends. Each call rebinds every
     * row.
     */
    public void searchMore(boolean isSearch) {
        this.searchMore = isSearch;
        notifyDataSetChanged();
    }

    private void convertSearchResultItem(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof SearchResultEntity) {
            SearchResultEntity resultEntity = (SearchResultEntity) item;
            RoundedImageView searchResultImg = helper.getView(R.id.iv_search_item_img);
            CheckBox cbBatchCheck = helper.getView(R.id.cb_batch_item);
            // Detaches the old listener before setChecked. Otherwise restoring state on a recycled
            // holder would report a change, possibly for the item that holder showed before.
            cbBatchCheck.setOnCheckedChangeListener(null);
            cbBatchCheck.setChecked(item.isSelected());
            // The listener gets the entity and the new checked state. The entity's selected flag
            // is not written here.
            cbBatchCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(mSearchBatchItemCheckListener!=null){
                        mSearchBatchItemCheckListener.onSearchBatchItemCheckListener(resultEntity,isChecked);
                    }
                }
            });
            // A row tap toggles the checkbox, which fires the check listener above.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cbBatchCheck.toggle();
                }
            });
            // The same drawable resource is used both as the loading placeholder and as the error
            // image.
            PicassoUtils.loadImage(mContext,resultEntity.getThumbnail(),searchResultImg,2131100014,2131100014);
            helper.setText(R.id.tv_search_item_title,resultEntity.getTitle());
            // The duration view is hidden when the duration is null or empty, and shown and filled
            // otherwise.
            if(TextUtils.isEmpty(resultEntity.getDuration())) {
                helper.getView(R.id.tv_item_duration).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.tv_item_duration).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_duration,resultEntity.getDuration());
            }
        }
    }
    /**
     * Sets the batch flag, not the selected flag, and only on SearchResultEntity items, so the
     * load-more row is skipped.
     */
    public void setAllBatchSelect(boolean isSelect) {
        for (BaseMultiEntity entity : mData) {
            if (entity instanceof SearchResultEntity) {
                ((SearchResultEntity) entity).setBatchFlag(isSelect);
            }
        }
        notifyDataSetChanged();
    }
    public void setSearchBatchItemCheckListener(SearchBatchItemCheckListener searchBatchItemCheckListener) {
        mSearchBatchItemCheckListener = searchBatchItemCheckListener;
    }

    public interface SearchBatchItemCheckListener{
        void onSearchBatchItemCheckListener(SearchResultEntity item,boolean isSelect);
    }
}
