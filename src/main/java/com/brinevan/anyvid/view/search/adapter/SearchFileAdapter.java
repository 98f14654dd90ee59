/*
 * Binds local-library search results grouped into a music section and a video section, each
 * introduced by a header row. Music rows highlight the file whose id equals mCurrentFileId. That
 * id is first read from the "CURRENT_PLAY" JSON in shared preferences and can later be set by the
 * caller. The play icon on the highlighted row follows the attached PlayerServicePlus. Rows whose
 * file is missing or is not a regular file get dimmed text. Delete and play buttons are registered
 * as child-click views of the base adapter.
 */
package com.brinevan.anyvid.view.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.HeaderEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.filemanager.utils.FileUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import app.decode.NPFog;

public class SearchFileAdapter extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> {
    public static final int TYPE_MUSIC_HEADER = NPFog.d(28465129);
    public static final int TYPE_MUSIC_ITEM = NPFog.d(28465130);
    public static final int TYPE_VIDEO_HEADER = NPFog.d(28465131);
    public static final int TYPE_VIDEO_ITEM = NPFog.d(28465132);
    private Context mContext;
    /**
     * -1 means no current file. The value is compared with each music item's id.
     */
    private int mCurrentFileId = -1;
    private PlayerServicePlus playerService;
    private MusicContent.MusicItem musicItem;

    /**
     * Keys 1 and 3 share the header layout; convertHeaderItem picks the header text from the
     * item's own type. initCache runs here so the first bind already knows the playing file.
     */
    public SearchFileAdapter(Context context, List<BaseMultiEntity> data) {
        super(data);
        addItemType(1, R.layout.layout_search_header);
        addItemType(2, R.layout.layout_music_library_item);
        addItemType(3, R.layout.layout_search_header);
        addItemType(4, R.layout.layout_library_video_item);
        this.mContext = context;
        initCache(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseMultiEntity item) {
        int itemViewType = helper.getItemViewType();
        // item types as registered in the constructor
        switch (itemViewType) {
            case 1:
                // Rows bound under keys 1 and 3 must hold HeaderEntity items for this cast.
                convertHeaderItem(helper, (HeaderEntity) item);
                break;
            case 2:
                if (item instanceof LibraryFileItem) {
                    convertMusicItem(helper, (LibraryFileItem) item);
                }
                break;
            case 3:
                convertHeaderItem(helper, (HeaderEntity) item);
                break;
            case 4:
                if (item instanceof LibraryFileItem) {
                    convertVideoItem(helper, (LibraryFileItem) item);
                }
                break;
        }
    }

    private void convertMusicItem(BaseViewHolder helper, LibraryFileItem item) {
        helper.addOnClickListener(R.id.music_item_delete);
        helper.addOnClickListener(R.id.music_item_playing);
        ImageButton musicItemPlay = helper.getView(R.id.music_item_playing);
        ImageButton musicItemDelete = helper.getView(R.id.music_item_delete);
        CustomTextSkinView searchMusicName = helper.getView(R.id.search_music_name);
        CustomTextSkinView searchMusicSize = helper.getView(R.id.search_music_size);
        searchMusicName.setText(item.getFileName());
        searchMusicSize.setText(item.getFileMsg());
        // Highlight path for the current file. The play icon depends on isPlaying; with no service
        // attached, the icon keeps whatever image the recycled view had.
        if (mCurrentFileId != -1 && mCurrentFileId == item.getId()) {
            if (playerService != null) {
                if (playerService.isPlaying()) {
                    musicItemPlay.setImageResource(2131231178);
                } else {
                    musicItemPlay.setImageResource(2131231188);
                }
            }
            // The active text colour comes from a theme attribute, so it follows the current
            // theme.
            musicItemDelete.setImageResource(2131231141);
            int colorThemeActive = ColorHelper.getColorHelper().getColorFromAttr(mContext, R.attr.theme_drawer_item_text_active);
            searchMusicName.setTextColor(colorThemeActive);
            searchMusicSize.setTextColor(colorThemeActive);
        } else {
            // Every other row resets its icons, visibility and colours, because a recycled holder
            // may still carry the highlight.
            musicItemPlay.setImageResource(2131231186);
            musicItemDelete.setImageResource(2131231155);
            musicItemPlay.setVisibility(View.VISIBLE);
            searchMusicName.setTextColor(mContext.getResources().getColor(android.R.color.black));
            searchMusicSize.setTextColor(mContext.getResources().getColor(R.color.theme_drawer_item_text_unimportant_normal));
        }
        // This check runs after the highlight, so a missing or non-regular file dims even the
        // current row.
        if (!FileUtils.exists(item.getFileAbsolutePath()) || !FileUtils.isFile(item.getFileAbsolutePath())) {
            searchMusicName.setTextColor(mContext.getResources().getColor(R.color.theme_drawer_item_text_unimportant_normal));
            searchMusicSize.setTextColor(mContext.getResources().getColor(R.color.theme_drawer_item_text_unimportant_normal));
        }
    }

    private void convertVideoItem(BaseViewHolder helper, LibraryFileItem item) {

        helper.addOnClickListener(R.id.music_item_delete);
        helper.addOnClickListener(R.id.music_item_playing);
        CustomTextSkinView searchMusicName = helper.getView(R.id.search_music_name);
        CustomTextSkinView searchMusicSize = helper.getView(R.id.search_music_size);
        RoundedImageView imageView = helper.getView(R.id.iv_item_thumbnail);
        searchMusicName.setText(item.getFileName());
        searchMusicSize.setText(item.getFileMsg());
        // The duration view has a numeric id. It is hidden when the duration is empty, and shown
        // and filled otherwise.
        if (TextUtils.isEmpty(item.getDuration())) {
            helper.getView(2131297330).setVisibility(View.GONE);
        } else {
            helper.getView(2131297330).setVisibility(View.VISIBLE);
            helper.setText(2131297330, item.getDuration());
        }
        // With a cover URL, Picasso loads it using one resource as both placeholder and error
        // image. Without one, that resource is shown directly.
        if (!TextUtils.isEmpty(item.getCoverUrl())) {
            PicassoUtils.loadImage(mContext,item.getCoverUrl(),imageView,2131099921,2131099921);
        } else {
            imageView.setImageResource(2131099921);
        }
        // Both branches set the colours, so a recycled row never keeps the dimmed or normal state
        // of an earlier item.
        if (!FileUtils.exists(item.getFileAbsolutePath()) || !FileUtils.isFile(item.getFileAbsolutePath())) {
            searchMusicName.setTextColor(mContext.getResources().getColor(NPFog.d(2125747970)));
            searchMusicSize.setTextColor(mContext.getResources().getColor(NPFog.d(2125747970)));
        } else {
            searchMusicName.setTextColor(mContext.getResources().getColor(android.R.color.black));
            searchMusicSize.setTextColor(mContext.getResources().getColor(R.color.theme_drawer_item_text_unimportant_normal));
        }
    }

    private void convertHeaderItem(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof HeaderEntity) {
            HeaderEntity headerEntity = (HeaderEntity) item;
            // The header text comes from the item's type: 1 gives "Music" and 3 gives "Video". Any
            // other type sets no text.
            switch (headerEntity.getItemType()) {
                case 1:
                    helper.setText(R.id.item_header, "Music");
                    break;
                case 3:
                    helper.setText(R.id.item_header, "Video");
                    break;
            }
        }
    }

    public int getCurrentFileId() {
        return mCurrentFileId;
    }

    /**
     * The parameter hides the field of the same name. If parsing fails or the JSON is not a
     * MusicItem, the error is printed and mCurrentFileId keeps its previous value, which is -1
     * when called from the constructor.
     */
    public void initCache(Context mContext) {
        String currentPlayMusic = SharedPreferencesUtils.getKey(mContext, "CURRENT_PLAY");
        if (!TextUtils.isEmpty(currentPlayMusic)) {
            try {
                Object fromJson = GsonUtils.jsonToObject(currentPlayMusic, MusicContent.MusicItem.class);
                if (fromJson instanceof MusicContent.MusicItem) {
                    musicItem = (MusicContent.MusicItem) fromJson;
                    int fileId = musicItem.getFileId();
                    mCurrentFileId = fileId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needed for the play/pause icon on the current row. Until it is set, that icon is not
     * updated.
     */
    public void setPlayerService(PlayerServicePlus playerService) {
        this.playerService = playerService;
    }

    /**
     * Only stores the id. The caller must notify the adapter for rows to redraw their highlight.
     */
    public void setCurrentFileId(int mCurrentFileId) {
        this.mCurrentFileId = mCurrentFileId;
    }
}
