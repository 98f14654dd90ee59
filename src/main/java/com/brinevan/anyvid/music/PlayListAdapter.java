/*
 * Binds a multi-type list of playlist entries into rows, filling in only rows of type 2 that hold
 * a DataBaseManager.Remark, and setting every row's bottom margin. The constructor maps item type
 * 1 to the add-list layout and type 2 to the playlist layout. convert then fills the title, track
 * count, cover and the more and delete controls from the Remark. canOperate is read in both steps:
 * it reserves extra space under the last row and decides whether the more button shows.
 */
package com.brinevan.anyvid.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.PixelUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import app.decode.NPFog;

public class PlayListAdapter extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> {

    public static final int TYPE_ADD_PLAYLIST = NPFog.d(28465129);

    public static final int TYPE_PLAYLIST_ITEM = NPFog.d(28465130);

    private Context mContext;

    private List<BaseMultiEntity> musicItems;

    /**
     * When false, the more button is hidden on every playlist row and the last row keeps the
     * normal 20dp bottom margin.
     */
    private boolean canOperate;

    public PlayListAdapter(Context context,List<BaseMultiEntity> data, boolean canOperate) {
        super(data);
        // Types are registered with the literals 1 and 2, which convert also switches on; rows of
        // type 1 only get their margin set there.
        addItemType(1, R.layout.item_add_list);
        addItemType(2, R.layout.item_for_list);
        this.mContext = context;
        this.musicItems = data;
        this.canOperate = canOperate;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseMultiEntity item) {
        // Holders are kept out of the recycle pool, so the cover Target created in
        // convertPlaylistItem never writes into a row that has been rebound to another playlist.
        helper.setIsRecyclable(false);
        switch (item.getItemType()) {
            case 2:
                if (item instanceof DataBaseManager.Remark) {
                    convertPlaylistItem(helper, (DataBaseManager.Remark) item);
                }
                break;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        layoutParams.bottomMargin = PixelUtils.dp2px(mContext, 20);

        // Example: with five items and canOperate true, only index 4 gets 68dp instead of 20dp.
        // indexOf returns the first equal item and scans the list again for every row bound.
        if(canOperate && getData().indexOf(item) == getData().size() - 1 ){
            layoutParams.bottomMargin = PixelUtils.dp2px(mContext, 68);
        }

        helper.itemView.setLayoutParams(layoutParams);
    }

    private void convertPlaylistItem(BaseViewHolder helper, final DataBaseManager.Remark remark) {
        helper.addOnClickListener(R.id.item_play_list_more);
        helper.addOnClickListener(R.id.container);
        CustomTextSkinView tv_title = helper.getView(R.id.tv_title);
        CustomTextSkinView tv_desc = helper.getView(R.id.tv_desc);
        LinearLayout del_layout =  helper.getView(R.id.del_layout);
        final RoundedImageView iv_cover = helper.getView(R.id.iv_cover);
        ImageButton img_more = helper.getView(R.id.item_play_list_more);

        // The stored title "My Favorites" is shown through a string resource instead of the raw
        // text; any other title, including null or empty, is shown as stored.
        if(!TextUtils.isEmpty(remark.getTitle()) && remark.getTitle().equals("My Favorites")){
            tv_title.setText(mContext.getString(NPFog.d(2124633477)));
        }else {
            tv_title.setText(remark.getTitle());
        }

        // The count is printed as a plain number, a space, then a resource label, so a count of 12
        // reads as "12 " followed by the label.
        tv_desc.setText(remark.getCount() + " " + mContext.getString(NPFog.d(2124633216)));

        // The cover choice uses the tag, not the title: the favourites tag shows the fixed default
        // image and hides the placeholder container.
        if(!TextUtils.isEmpty(remark.getTag()) && remark.getTag().equals("My Favorites")){
            iv_cover.setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_default).setVisibility(View.VISIBLE);
            helper.getView(R.id.container_default).setVisibility(View.GONE);

        }else {
            // Other playlists start with the cover hidden and the placeholder container shown;
            // only a successful load swaps them.
            iv_cover.setVisibility(View.INVISIBLE);
            helper.getView(R.id.container_default).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_default).setVisibility(View.INVISIBLE);


            if (!TextUtils.isEmpty(remark.getCover())) {
                // A failed load, or an empty cover string, leaves the placeholder in place,
                // because the failure and prepare callbacks do nothing.
                PicassoUtils.loadImage(mContext, remark.getCover(), new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        iv_cover.setVisibility(View.VISIBLE);
                        helper.getView(R.id.container_default).setVisibility(View.GONE);
                        iv_cover.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });

            }
        }

        // Delete mode replaces the more button with the delete layout.
        if (remark.isDelete()) {
            img_more.setVisibility(View.GONE);
            del_layout.setVisibility(View.VISIBLE);
        } else {
            img_more.setVisibility(View.VISIBLE);
            del_layout.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE, so the row keeps the button's space when operations are
        // disabled.
        if(!canOperate){
            img_more.setVisibility(View.INVISIBLE);
        }
    }

}
