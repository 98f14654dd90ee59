/*
 * Binds a download-choice list that mixes title rows (view type 1) and format rows (view type 2),
 * both stored as BaseMultiEntity. A title row shows a tip and an icon, plus a subtitles toggle
 * when subtitles exist; the toggle's arrow and label come from arrow_down and subtitleName. A
 * format row passes its audio or video bean through setData, which is shaped by the adapter-wide
 * url, fack and loading fields, and then shows a checkbox from the item's selected flag. setSelect
 * leaves one row selected, or none for -1. setArrow_down, setSubtitleName and setSelect redraw the
 * list; setUrl, setFack and setLoading take effect on the next bind.
 */
package com.brinevan.anyvid.view.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.OriginDownloadData;
import com.brinevan.anyvid.entity.SingleDownloadTitleEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;

import java.util.List;

import app.decode.NPFog;

public class SingleDownloadsAdapter extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> {
    public static final int TYPE_SINGLE_DOWNLOAD_TITLE = NPFog.d(28465129);
    public static final int TYPE_SINGLE_DOWNLOAD_ITEM = NPFog.d(28465130);
    /**
     * When true, the file size and the content_RL view follow the loading and selection state;
     * when false, the size is always shown and content_RL is hidden.
     */
    private boolean fack;
    private Context mContext;
    private boolean arrow_down;
    private String subtitleName;
    /**
     * Read only while fack is true: true shows "..." in place of the file size, false hides the
     * size.
     */
    private boolean loading;
    /**
     * Checked in setData: an instagram url hides the file size, unless the fack branch shows it
     * again.
     */
    private String url;

    public void setArrow_down(boolean arrow_down) {
        this.arrow_down = arrow_down;
        notifyDataSetChanged();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setSubtitleName(String subtitleName) {
        this.subtitleName = subtitleName;
        notifyDataSetChanged();
    }

    public void setFack(boolean fack) {
        this.fack = fack;
    }

    public SingleDownloadsAdapter(Context context, List<BaseMultiEntity> data) {
        super(data);
        // View type 1 maps to the title layout and type 2 to the format layout; convert binds
        // nothing for an item of any other type.
        addItemType(1, R.layout.item_layout_single_download_title);
        addItemType(2, R.layout.item_layout_single_download_init);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseMultiEntity item) {
        int itemViewType = helper.getItemViewType();
        if (itemViewType == 1) {
            convertTipItem(helper, item);
        } else if (itemViewType == 2) {
            convertDownloadItem(helper, item);
        }
    }

    private void setData(BaseViewHolder helper, boolean isPro, String ext, String formatNote, String fileSizeStr, boolean isSelected, boolean isAudio) {
        // quality badge for pro formats
        if (isPro) {
            helper.getView(R.id.vipTagStv).setVisibility(View.VISIBLE);
            helper.setText(R.id.vipTagStv, getQualityTag(ext, formatNote));
        } else {
            helper.getView(R.id.vipTagStv).setVisibility(View.GONE);
        }

        // m3u8 and mpd entries are shown as mp3 for audio and mp4 otherwise
        String format;
        if (ext.equalsIgnoreCase("m3u8")) {
            format = isAudio ? "mp3" : "mp4";
        } else if (ext.equalsIgnoreCase("mpd")) {
            format = isAudio ? "mp3" : "mp4";
        } else {
            format = ext;
        }
        helper.setText(R.id.qualityTv, format);
        helper.setText(R.id.qualityNoteTv, formatNote);
        helper.setText(R.id.fileSizeTv, fileSizeStr);

        // Visibility is decided in steps, and the fack branch runs last and wins. With fack false
        // the size is shown even for an instagram url; with fack true and loading false it is
        // hidden.
        if (StringUtil.isPlatform(url, "instagram")) {
            helper.getView(R.id.fileSizeTv).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.fileSizeTv).setVisibility(View.VISIBLE);
        }
        if (fack) {
            if (!loading) {
                helper.getView(R.id.fileSizeTv).setVisibility(View.GONE);
            } else {
                helper.setText(R.id.fileSizeTv, "...");
            }
            // content_RL shows only for a selected pro row whose ext is not exactly lowercase
            // "mp3". For example, a selected pro "mp4" shows it, while a selected pro "mp3" or any
            // unselected row hides it.
            helper.getView(R.id.content_RL).setVisibility(isSelected && isPro && !ext.equals("mp3") ? View.VISIBLE : View.GONE);
        } else {
            helper.getView(R.id.fileSizeTv).setVisibility(View.VISIBLE);
            helper.getView(R.id.content_RL).setVisibility(View.GONE);
        }
    }

    private void convertTipItem(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof SingleDownloadTitleEntity) {
            SingleDownloadTitleEntity titleEntity = (SingleDownloadTitleEntity) item;
            // arrowdown is registered for child clicks on every bind, but it is visible only when
            // the title has a non-empty subtitle list.
            helper.addOnClickListener(R.id.arrowdown);
            CustomTextSkinView tv = (CustomTextSkinView) helper.getView(R.id.tv_title);
            tv.setText(titleEntity.getTip());
            tv.setCompoundDrawablesWithIntrinsicBounds(titleEntity.getRes(), 0, 0, 0);
            if (titleEntity.getSubtitles() != null && !titleEntity.getSubtitles().isEmpty()) {
                helper.getView(R.id.arrowdown).setVisibility(View.VISIBLE);
                // The arrow points down when arrow_down is true and right otherwise. The label
                // falls back to "Subtitles" while subtitleName is empty or null.
                helper.setImageResource(R.id.arrow_iv, arrow_down ? R.drawable.icon_arrow_down_ash : R.drawable.icon_arrow_right);
                helper.setText(R.id.subtitles_tv, TextUtils.isEmpty(subtitleName) ? "Subtitles" : subtitleName);
            } else {
                helper.getView(R.id.arrowdown).setVisibility(View.GONE);
            }
        }
    }

    private void convertDownloadItem(BaseViewHolder helper, BaseMultiEntity item) {
        LinearLayout mRootView = (LinearLayout) helper.getView(R.id.mRootView);
        // Audio rows pass getFileSize() with isAudio true, and video rows pass getFileSizeStr()
        // with false. That flag picks mp3 or mp4 for m3u8 and mpd extensions.
        if (item instanceof OriginDownloadData.DataBean.AudiosBean) {
            OriginDownloadData.DataBean.AudiosBean audio = (OriginDownloadData.DataBean.AudiosBean) item;
            setData(helper, audio.isPro(), audio.getExt(), audio.getFormatNote(), audio.getFileSize(), audio.isSelected(), true);
        }
        if (item instanceof OriginDownloadData.DataBean.VideosBean) {
            OriginDownloadData.DataBean.VideosBean video = (OriginDownloadData.DataBean.VideosBean) item;
            setData(helper, video.isPro(), video.getExt(), video.getFormatNote(), video.getFileSizeStr(), video.isSelected(), false);
        }

        ImageView check_view = helper.getView(R.id.check_view);
        if (item.isSelected()) {
            check_view.setImageResource(R.drawable.check_pink);
        } else {
            check_view.setImageResource(R.drawable.uncheckpink);
        }

        // extra bottom space below the last row
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
        // With 5 items, only position 4 gets 20dp. Every other row is reset to 0, because a
        // recycled view would otherwise keep an earlier 20dp margin.
        mp.bottomMargin = helper.getAdapterPosition() == getData().size() - 1 ? PixelUtils.dp2px(mContext, 20) : 0;
        mRootView.setLayoutParams(mp);
    }

    private String getQualityTag(String ext, String formatNote) {
        String proTag;
        // mp3 and m4a, in any case, give "HQ". Any other extension, including m3u8 audio, takes
        // its tag from formatNote through LibraryFileItem.
        if (ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("m4a")) {
            proTag = "HQ";
        } else {
            proTag = LibraryFileItem.getProVideoQualityTag(formatNote);
        }
        return proTag;
    }

    /**
     * Clears every flag without notifying the adapter, so a caller that uses this alone must
     * refresh the list itself.
     */
    public void initSelect() {
        for (BaseMultiEntity item : mData) {
            item.setSelected(false);
        }
    }

    public void setSelect(int position) {
        initSelect();
        // -1 means "no selection": the flags are cleared but the method returns before
        // notifyDataSetChanged. Any other position must be a valid index into mData.
        if (position == -1) {
            return;
        }
        BaseMultiEntity item = mData.get(position);
        item.setSelected(true);
        notifyDataSetChanged();
    }
}
