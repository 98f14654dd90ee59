/*
 * Binds video LibraryFileItems to rows that show name, info text, an optional duration badge and a
 * cover loaded through PicassoUtils. Batch select mode and the home margin are handled the same
 * way as in the music list. convert hands every item to convertDownloadedItem. That method sets
 * each view in both branches of its checks, so recycled rows do not keep another item's duration,
 * cover, colors or margin.
 */
package com.brinevan.anyvid.view.library.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brinevan.filemanager.utils.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.PixelUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import app.decode.NPFog;

public class VideoAdapter extends BaseQuickAdapter<LibraryFileItem, BaseViewHolder> {

    private Context mContext;
    /**
     * When true, the last row gets a 68 dp bottom margin.
     */
    private boolean home;

    /**
     * Read on every bind: shows the selection circles and hides the more icon.
     */
    private boolean batchSelectMode;

    public VideoAdapter(Context context, List<LibraryFileItem> dataList) {
        super(R.layout.item_file_video, dataList);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LibraryFileItem item) {
        // Every row uses the same binding.
        convertDownloadedItem(helper, item);
    }

    private void convertDownloadedItem(BaseViewHolder helper, LibraryFileItem item) {
        // Two child views, given by raw resource ids, report taps through the adapter's child
        // click listener.
        helper.addOnClickListener(2131296700);
        helper.addOnClickListener(2131296713);

        CustomTextSkinView tvName = helper.getView(R.id.tv_name);
        CustomTextSkinView tvSize = helper.getView(R.id.tv_size);
        RoundedImageView mImageIcon = helper.getView(R.id.image_icon);

        ImageView selectView = helper.getView(R.id.image_select_file);


        tvName.setText(item.getFileName());
        // The second line uses getFileMsg.
        tvSize.setText(item.getFileMsg());

        // An empty or null duration hides the badge; otherwise it is shown and filled, which also
        // restores it on views recycled from rows without one.
        if (TextUtils.isEmpty(item.getDuration())) {
            helper.getView(R.id.tv_duration).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_duration).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_duration, item.getDuration());
        }

        // Without a cover URL the image view shows the placeholder color.
        if (!TextUtils.isEmpty(item.getCoverUrl())) {
            // colorf3 is passed for both image arguments besides the URL and target view.
            PicassoUtils.loadImage(mContext, item.getCoverUrl(), mImageIcon, R.color.colorf3, R.color.colorf3);
        } else {
            mImageIcon.setImageResource(R.color.colorf3);
        }

        // A missing path, or one that is not a regular file, draws name and size in the
        // missing-file color; an existing file gets the layout's colors back.
        if (!FileUtils.exists(item.getFileAbsolutePath()) || !FileUtils.isFile(item.getFileAbsolutePath())) {
            // color resource id is stored encoded
            int missingFileColor = NPFog.d(2125747970);
            tvName.setTextColor(mContext.getResources().getColor(missingFileColor));
            tvSize.setTextColor(mContext.getResources().getColor(missingFileColor));
        } else {
            tvName.setTextColor(mContext.getResources().getColor(android.R.color.black));
            tvSize.setTextColor(mContext.getResources().getColor(R.color.color888));
        }


        // Selection circle only in batch select mode; its image follows item.isSelected.
        selectView.setVisibility(batchSelectMode? View.VISIBLE:View.GONE);
        selectView.setImageResource(item.isSelected()?R.drawable.ic_circle_selected:R.drawable.ic_circle_unselection);

        helper.getView(R.id.image_more).setVisibility(batchSelectMode? View.GONE:View.VISIBLE);

        // Non-last rows are reset to a 0 margin so a recycled former last row loses its gap.
        if (home) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
            if (getParentPosition(item) == getData().size() - 1) {
                layoutParams.bottomMargin = PixelUtils.dp2px(mContext, 68f);
            } else {
                layoutParams.bottomMargin = 0;
            }
            helper.itemView.setLayoutParams(layoutParams);
        }
    }

    public void setHome(boolean home) {
        this.home = home;
    }


    public boolean isBatchSelectMode() {
        return batchSelectMode;
    }

    /**
     * Only stores the flag; the adapter must be refreshed for rows to pick up the change.
     */
    public void openBatchSelectMode(boolean open) {
        this.batchSelectMode = open;
    }
}
