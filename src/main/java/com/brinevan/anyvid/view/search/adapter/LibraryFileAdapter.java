/*
 * Binds LibraryFileItems to file rows with name, info text and a format label; it highlights the
 * row whose id equals mCurrentFileId and draws missing files grey. The current id starts from the
 * JSON stored under CURRENT_PLAY, parsed by initCache, and can be replaced through
 * setCurrentFileId. setPlayerService supplies the player whose isPlaying chooses the pause or play
 * icon. The downloaded flag picks which of tv_format and fl_bitrate carries the label, and home
 * adds a bottom margin to the last row; both flags are read only while binding.
 */
package com.brinevan.anyvid.view.search.adapter;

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

public class LibraryFileAdapter extends BaseQuickAdapter<LibraryFileItem, BaseViewHolder> {

    private MusicContent.MusicItem musicItem;
    /**
     * -1 means no current track; otherwise it is compared with each item's getId.
     */
    private int mCurrentFileId = -1;
    /**
     * May be null; then the current row's play icon keeps its previous image.
     */
    private PlayerServicePlus playerService;
    private boolean music_init = false;
    private boolean notify = false;
    private Context mContext;
    /**
     * downloaded picks the label view; home enables the last-row margin.
     */
    private boolean downloaded, home;

    public LibraryFileAdapter(Context context, List<LibraryFileItem> dataList) {
        super(R.layout.item_file_library, dataList);
        mContext = context;
        // Needs mContext assigned first; an empty or unparseable cache leaves mCurrentFileId at
        // -1.
        initCache(mContext, getClass().getSimpleName());
    }


    @Override
    protected void convert(BaseViewHolder helper, LibraryFileItem item) {
        // Both buttons report taps through the adapter's child click listener instead of the row
        // click.
        helper.addOnClickListener(R.id.play_button_wrapper);
        helper.addOnClickListener(R.id.play_button);

        ImageButton rightButton = helper.getView(R.id.play_button_wrapper);
        ImageButton playButton = helper.getView(R.id.play_button);
        CustomTextSkinView tvName = helper.getView(R.id.tv_name);
        CustomTextSkinView tvSize = helper.getView(R.id.tv_size);
        CustomTextSkinView format = helper.getView(R.id.tv_format);
        ImageView ivPlaying = helper.getView(R.id.iv_playing);
        CustomTextSkinView flBitrate = helper.getView(R.id.fl_bitrate);


        tvName.setText(item.getFileName());
        tvSize.setText(item.getFileMsg());


        // Computed once and placed in whichever label view is visible.
        String fileFormatInfo = LibraryFileItem.getFormat(item.getBit(), item.getFormat());
        // One label view is shown and the other hidden, so recycled rows switch cleanly. Example:
        // downloaded true shows tv_format with the label and hides fl_bitrate; false does the
        // reverse.
        if(downloaded) {
            helper.getView(R.id.tv_format).setVisibility(View.VISIBLE);
            helper.getView(R.id.fl_bitrate).setVisibility(View.GONE);
            helper.setText(R.id.tv_format, fileFormatInfo);
        }else {
            helper.getView(R.id.tv_format).setVisibility(View.GONE);
            helper.getView(R.id.fl_bitrate).setVisibility(View.VISIBLE);
            helper.setText(R.id.fl_bitrate, fileFormatInfo);
        }



        // Current row: pause or play icon from the service, delete icon, playing indicator and the
        // theme color on all four text views. Other rows and the no-track case share identical
        // plain styling, which also resets recycled views.
        if (mCurrentFileId != -1) {
            if (mCurrentFileId == item.getId()) {

                if (playerService != null) {
                    if (playerService.isPlaying()) {
                        playButton.setImageResource(R.drawable.ic_pause);
                    } else {
                        playButton.setImageResource(R.drawable.ic_musicplay);
                    }
                }
                rightButton.setImageResource(R.drawable.ic_musicdelete);
                // Shown whenever this row holds the current track.
                ivPlaying.setVisibility(View.VISIBLE);
                // colorPrimary is resolved from the theme attached to mContext.
                int mThemeColor = ColorHelper.getColorHelper().getColorFromAttr(mContext,R.attr.colorPrimary);
                tvName.setTextColor(mThemeColor);
                tvSize.setTextColor(mThemeColor);
                format.setTextColor(mThemeColor);
                flBitrate.setTextColor(mThemeColor);
            } else {
                playButton.setImageResource(R.drawable.ic_musicplay2);
                rightButton.setImageResource(R.drawable.ic_playdelete);
                playButton.setVisibility(View.VISIBLE);
                ivPlaying.setVisibility(View.GONE);
                tvName.setTextColor(mContext.getResources().getColor(android.R.color.black));
                tvSize.setTextColor(mContext.getResources().getColor(R.color.color888));
                format.setTextColor(mContext.getResources().getColor(R.color.color888));
                flBitrate.setTextColor(mContext.getResources().getColor(R.color.color888));
            }
        }else {
            playButton.setImageResource(R.drawable.ic_musicplay2);
            rightButton.setImageResource(R.drawable.ic_playdelete);
            playButton.setVisibility(View.VISIBLE);
            ivPlaying.setVisibility(View.GONE);
            tvName.setTextColor(mContext.getResources().getColor(android.R.color.black));
            tvSize.setTextColor(mContext.getResources().getColor(R.color.color888));
            format.setTextColor(mContext.getResources().getColor(R.color.color888));
            flBitrate.setTextColor(mContext.getResources().getColor(R.color.color888));
        }
        // Applied last, so a missing or non-regular file is drawn in color888 even when it is the
        // current track.
        if (!FileUtils.exists(item.getFileAbsolutePath()) || !FileUtils.isFile(item.getFileAbsolutePath())) {
            tvName.setTextColor(mContext.getResources().getColor(R.color.color888));
            tvSize.setTextColor(mContext.getResources().getColor(R.color.color888));
            format.setTextColor(mContext.getResources().getColor(R.color.color888));
            flBitrate.setTextColor(mContext.getResources().getColor(R.color.color888));
        }

        // bottomMargin is set in both branches because recycled rows keep their layout params.
        if (home) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
            // Example: with 5 items, only a row whose getParentPosition result is 4 gets 68 dp,
            // converted to pixels by PixelUtils.dp2px.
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
     * Only stores the id; rows restyle on the next bind.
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
        // An empty or missing value skips parsing entirely.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(mContext, "CURRENT_PLAY"))) {
            try {
                String cache = SharedPreferencesUtils.getKey(mContext, "CURRENT_PLAY");
                Object object = GsonUtils.jsonToObject(cache, MusicContent.MusicItem.class);
                // instanceof filters out a null parse result; on success the raw JSON is logged
                // under the class's simple name, and any exception is caught and printed, leaving
                // the id unchanged.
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

    /**
     * Read in convert to choose between tv_format and fl_bitrate; rows change only after a
     * refresh.
     */
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
