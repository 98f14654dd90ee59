/*
 * Binds each LibraryFileItem to an audio row with name, second info line and a format label, then
 * styles it as the current track or as an ordinary row by comparing mCurrentFileId with the item
 * id. The constructor seeds mCurrentFileId from the JSON stored under CURRENT_PLAY. Callers can
 * later replace it with setCurrentFileId and supply a PlayerServicePlus whose isPlaying picks the
 * pause or play icon. Batch select mode and the home flag are read only while binding, so rows
 * change only after the list is refreshed.
 */
package com.brinevan.anyvid.view.library.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.filemanager.utils.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.util.List;

public class MusicAdapter extends BaseQuickAdapter<LibraryFileItem, BaseViewHolder> {

    /**
     * Last track restored from preferences by initCache; its file id is copied into
     * mCurrentFileId.
     */
    private MusicContent.MusicItem musicItem;
    /**
     * -1 means no current track; any other value is matched against each item's getId in convert.
     */
    private int mCurrentFileId = -1;
    /**
     * May be null; then the current row's play icon keeps whatever image its view already had.
     */
    private PlayerServicePlus playerService;
    private boolean music_init = false;
    private boolean notify = false;
    private Context mContext;
    /**
     * home turns on the extra bottom margin for the last row in convert.
     */
    private boolean downloaded, home;
    /**
     * When true, rows show the selection circle and hide the more icon and the playing indicator.
     */
    private boolean batchSelectMode;

    public MusicAdapter(Context context, List<LibraryFileItem> dataList) {
        super(R.layout.item_file_music, dataList);
        mContext = context;
        // Runs after mContext is assigned because initCache reads preferences through it; an empty
        // or unparseable cache leaves mCurrentFileId at -1.
        initCache(mContext, getClass().getSimpleName());
    }


    @Override
    protected void convert(BaseViewHolder helper, LibraryFileItem item) {
        // iv_more and ll_play report taps through the adapter's child click listener rather than
        // the row click.
        helper.addOnClickListener(R.id.iv_more);
        helper.addOnClickListener(R.id.ll_play);

        ImageButton rightButton = helper.getView(R.id.play_button_wrapper);
        ImageButton playButton = helper.getView(R.id.play_button);
        CustomTextSkinView tvName = helper.getView(R.id.tv_name);
        CustomTextSkinView tvSize = helper.getView(R.id.tv_size);
        CustomTextSkinView format = helper.getView(R.id.tv_format);
        ImageView ivPlaying = helper.getView(R.id.iv_playing);


        tvName.setText(item.getFileName());
        tvSize.setText(item.getFileMsg2());

        // The label comes from the static LibraryFileItem.getFormat, fed with the item's bit value
        // and format.
        helper.setText(R.id.tv_format,LibraryFileItem.getFormat(item.getBit(), item.getFormat()));


        // Three cases: no current track, this row is the current track, or another row is; the
        // last case and the no-track case set identical styles, so a recycled view that was the
        // current row is fully reset.
        if (mCurrentFileId != -1) {
            if (mCurrentFileId == item.getId()) {

                // Without a service only the play icon is left alone; the delete icon and colors
                // are still set.
                if (playerService != null) {
                    if (playerService.isPlaying()) {
                        playButton.setImageResource(R.drawable.ic_pause);
                    } else {
                        playButton.setImageResource(R.drawable.ic_musicplay);
                    }
                }
                rightButton.setImageResource(R.drawable.ic_musicdelete);
                // The current row draws name, size and format in colorPrimary resolved from
                // mContext's theme.
                int mThemeColor = ColorHelper.getColorHelper().getColorFromAttr(mContext,R.attr.colorPrimary);
                tvName.setTextColor(mThemeColor);
                tvSize.setTextColor(mThemeColor);
                format.setTextColor(mThemeColor);
                // The playing indicator is hidden during batch selection, even on the current row.
                ivPlaying.setVisibility(batchSelectMode?View.GONE:View.VISIBLE);
            } else {
                playButton.setImageResource(R.drawable.ic_musicplay2);
                rightButton.setImageResource(R.drawable.ic_playdelete);
                playButton.setVisibility(View.VISIBLE);
                ivPlaying.setVisibility(View.GONE);
                tvName.setTextColor(mContext.getResources().getColor(android.R.color.black));
                tvSize.setTextColor(mContext.getResources().getColor(R.color.color888));
                format.setTextColor(mContext.getResources().getColor(R.color.color888));
            }
        }else {
            playButton.setImageResource(R.drawable.ic_musicplay2);
            rightButton.setImageResource(R.drawable.ic_playdelete);
            playButton.setVisibility(View.VISIBLE);
            ivPlaying.setVisibility(View.GONE);
            tvName.setTextColor(mContext.getResources().getColor(android.R.color.black));
            tvSize.setTextColor(mContext.getResources().getColor(R.color.color888));
            format.setTextColor(mContext.getResources().getColor(R.color.color888));
        }
        // Runs after the play-state colors, so a missing path, or one that is not a regular file,
        // ends up grey (color888) even on the current row.
        if (!FileUtils.exists(item.getFileAbsolutePath()) || !FileUtils.isFile(item.getFileAbsolutePath())) {
            tvName.setTextColor(mContext.getResources().getColor(R.color.color888));
            tvSize.setTextColor(mContext.getResources().getColor(R.color.color888));
            format.setTextColor(mContext.getResources().getColor(R.color.color888));
        }

        // The circle is visible only in batch select mode; its image follows item.isSelected.
        ImageView select = helper.getView(R.id.image_select_file);
        select.setVisibility(batchSelectMode? View.VISIBLE:View.GONE);
        select.setImageResource(item.isSelected()?R.drawable.ic_circle_selected:R.drawable.ic_circle_unselection);

        helper.getView(R.id.image_more).setVisibility(batchSelectMode? View.GONE:View.VISIBLE);

        // Both branches set bottomMargin because recycled rows keep their layout params; skipping
        // the reset would carry the 68 dp gap onto other rows.
        if (home) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
            // Example: with 10 items, only a row whose getParentPosition result is 9 gets the 68
            // dp margin, converted to pixels by PixelUtils.dp2px.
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

    public int getCurrentFileId() {
        return mCurrentFileId;
    }

    /**
     * Only stores the id; highlighted rows change on the next bind.
     */
    public void setCurrentFileId(int mCurrentFileId) {
        this.mCurrentFileId = mCurrentFileId;
    }

    public void setPlayerService(PlayerServicePlus service) {
        playerService = service;
    }


    public void setMusicInit(boolean init) {
        this.music_init = init;
    }

    public void initCache(Context mContext, String name) {
        // CURRENT_PLAY is read twice: once to skip an empty or missing value, once to parse it.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(mContext, "CURRENT_PLAY"))) {
            try {
                String cache = SharedPreferencesUtils.getKey(mContext, "CURRENT_PLAY");
                Object object = GsonUtils.jsonToObject(cache, MusicContent.MusicItem.class);
                // instanceof also rejects a null parse result, leaving the state untouched; on
                // success the raw JSON is logged under the given name, and any exception is caught
                // and printed.
                if (object instanceof MusicContent.MusicItem) {
                    musicItem = (MusicContent.MusicItem) object;
                    mCurrentFileId = musicItem.getFileId();
                    L.e(name, cache);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isBatchSelectMode() {
        return batchSelectMode;
    }

    /**
     * Only flips the flag; convert reads it for each row.
     */
    public void openBatchSelectMode(boolean open) {
        this.batchSelectMode = open;
    }
}
