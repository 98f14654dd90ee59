/*
 * Binds search results to rows in a dialog list. Each row shows a title, a cover image loaded
 * through the Picasso helper, and a duration label that is hidden when empty. The row container is
 * registered for the adapter's child-click callback.
 */
package com.brinevan.anyvid.dialog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class BatchItemAdapter extends BaseQuickAdapter<SearchResultEntity, BaseViewHolder> {

    private Context mContext;

    public BatchItemAdapter(Context context, @Nullable List<SearchResultEntity> data) {
        super(R.layout.dialog_playlist_item, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultEntity item) {
        // Taps on the row container go to the adapter's item-child click listener rather than its
        // plain item click listener, so the host must listen for child clicks.
        helper.addOnClickListener(R.id.rl_item);
        helper.setText(R.id.tv_name, item.getTitle());
        RoundedImageView imageView = (RoundedImageView) helper.getView(R.id.riv_cover);
        PicassoUtils.loadImage(mContext, item.getThumbnail(), imageView, 2131100014);
        // A null or empty duration sets the label to GONE, so the row closes the gap instead of
        // leaving blank space; the text is still set on the next line either way.
        helper.getView(R.id.tv_duration).setVisibility(TextUtils.isEmpty(item.getDuration()) ? View.GONE : View.VISIBLE);
        helper.setText(R.id.tv_duration, item.getDuration());
    }
}
