/*
 * Builds the library screen's title bar: four tappable views send a fixed action code to the
 * inherited title listener, and a small cover disc reflects the current track. initPlayer reads
 * the last-played track saved under CURRENT_PLAY and calls refreshPlayState. refreshPlayState
 * calls loadPlatImg to size the disc at 24dp with the player's current cover, then starts or
 * pauses its spin. When nothing is playing, initPlayer shrinks the disc back to 23dp with the
 * saved cover. clearPlay returns the disc to its flat, empty look.
 */
package com.brinevan.anyvid.custom.title;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.PlatterSkinView;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.glide.ImageUtils;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.gson.GsonUtils;

import app.decode.NPFog;

public class LibraryTitleSkinView extends CustomTitleSkinView {

    /**
     * Action codes that onClick passes to onTitleRight; listeners should compare against these
     * constants rather than their literal values.
     */
    public static final int TO_SEARCH = NPFog.d(28465129);
    public static final int TO_CHECK = NPFog.d(28465130);
    public static final int TO_MENU = NPFog.d(28465131);
    public static final int TO_MUSIC = NPFog.d(28465132);

    private CustomTextSkinView mTvSeach;
    private CustomTextSkinView mTvCheck;
    private CustomTextSkinView mTvMenu;
    private LinearLayout ll_plat;
    private PlatterSkinView platterView;
    private CardView cardView;


    public LibraryTitleSkinView(Context context) {
        this(context, null);
    }

    /**
     * The lookups expect the title layout to be in place once the super constructor returns. An id
     * missing from it leaves a field null, and the setOnClickListener calls below then throw a
     * NullPointerException.
     */
    public LibraryTitleSkinView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTvSeach = findViewById(R.id.tv_seach);
        mTvCheck = findViewById(R.id.tv_check);
        mTvMenu = findViewById(R.id.tv_menu);
        ll_plat = findViewById(R.id.ll_plat);
        platterView = findViewById(R.id.iv_music_login);
        cardView = findViewById(R.id.cardView);

        mTvSeach.setOnClickListener(this);
        mTvCheck.setOnClickListener(this);
        mTvMenu.setOnClickListener(this);
        ll_plat.setOnClickListener(this);

        // The disc's animation is prepared here so that refreshPlayState can later start or pause
        // it.
        platterView.initAnimation();
    }

    @Override
    protected int getTitleLayout() {
        return R.layout.title_library;
    }

    @Override
    public void onClick(View v) {
        // The superclass handles its own views first, and the switch then adds only this bar's
        // codes. Each case does nothing when no listener is set.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_menu:
                if (titleListener != null) {
                    titleListener.onTitleRight(TO_MENU);
                }
                break;
            case R.id.tv_seach:
                if (titleListener != null) {
                    titleListener.onTitleRight(TO_SEARCH);
                }
                break;
            case R.id.tv_check:
                if (titleListener != null) {
                    titleListener.onTitleRight(TO_CHECK);
                }
                break;
            case R.id.ll_plat:
                if (titleListener != null) {
                    titleListener.onTitleRight(TO_MUSIC);
                }
                break;
        }
    }


    /**
     * Restores the disc from the saved track. An empty key skips everything. JSON that fails to
     * parse, or that parses to another type, leaves the view as it was, because the exception is
     * only printed.
     */
    public void initPlayer() {
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(getContext(), "CURRENT_PLAY"))) {
            try {
                Object object = GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(getContext(), "CURRENT_PLAY"), MusicContent.MusicItem.class);
                if (object instanceof MusicContent.MusicItem) {
                    final MusicContent.MusicItem item = (MusicContent.MusicItem) object;

                    // An elevation of 5dp and a corner radius of 11dp give the card its raised,
                    // rounded look; clearPlay sets both back to 0.
                    cardView.setCardElevation(PixelUtils.dp2px(getContext(), 5));
                    cardView.setRadius(PixelUtils.dp2px(getContext(), 11));

                    // refreshPlayState has already sized the disc to 24dp through loadPlatImg.
                    // When it reports not playing, this block overrides that to 23dp and shows the
                    // saved item's cover in place of the player's current one.
                    if (!refreshPlayState()){
                        MarginLayoutParams paraml = (MarginLayoutParams) cardView.getLayoutParams();
                        paraml.width = PixelUtils.dp2px(getContext(), 23);
                        paraml.height = PixelUtils.dp2px(getContext(), 23);
                        cardView.setLayoutParams(paraml);

                        MarginLayoutParams paraml1 = (MarginLayoutParams) platterView.getLayoutParams();
                        paraml1.width = PixelUtils.dp2px(getContext(), 23);
                        paraml1.height = PixelUtils.dp2px(getContext(), 23);
                        platterView.setLayoutParams(paraml1);

                        // Loads the saved cover resized to the 23dp box, passing the plain platter
                        // drawable as the default image.
                        ImageUtils.loadResizeImage(getContext(), item.getCover(), platterView, R.drawable.ic_music_platter, PixelUtils.dp2px(getContext(), 23), PixelUtils.dp2px(getContext(), 23));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Resets to the empty state: flat card, the bordered platter icon, the disc animation torn
     * down through destory, and a 23dp size that matches the not-playing size in initPlayer.
     */
    public void clearPlay() {
        cardView.setCardElevation(0);
        cardView.setRadius(0);
        platterView.setImageResource(R.drawable.ic_music_platter_border);
        platterView.destory();
        MarginLayoutParams paraml = (MarginLayoutParams) cardView.getLayoutParams();
        paraml.width = PixelUtils.dp2px(getContext(), 23);
        paraml.height = PixelUtils.dp2px(getContext(), 23);
        cardView.setLayoutParams(paraml);

        MarginLayoutParams paraml1 = (MarginLayoutParams) platterView.getLayoutParams();
        paraml1.width = PixelUtils.dp2px(getContext(), 23);
        paraml1.height = PixelUtils.dp2px(getContext(), 23);
        platterView.setLayoutParams(paraml1);
    }


    /**
     * Returns true only when the global player reports it is playing, after the cover has been
     * refreshed. A null disc returns false with no change.
     */
    public boolean refreshPlayState() {
        if (platterView != null) {
            loadPlatImg();
            if (MusicPlayerList.getPlayer().isPlaying()) {
                platterView.startAnimation();
                return true;
            } else {
                platterView.pauseAnimation();
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the player's current track, not the saved CURRENT_PLAY value, and does nothing when
     * there is none. Card and disc are both set to 24dp so the cover fills the card bounds.
     */
    public void loadPlatImg() {
        MusicContent.MusicItem item = MusicPlayerList.getPlayer().getCurrentMusic();
        if (platterView != null && item != null) {
            cardView.setCardElevation(PixelUtils.dp2px(getContext(), 5));
            cardView.setRadius(PixelUtils.dp2px(getContext(), 11));

            MarginLayoutParams paraml = (MarginLayoutParams) cardView.getLayoutParams();
            paraml.width = PixelUtils.dp2px(getContext(), 24);
            paraml.height = PixelUtils.dp2px(getContext(), 24);
            cardView.setLayoutParams(paraml);
            MarginLayoutParams paraml1 = (MarginLayoutParams) platterView.getLayoutParams();
            paraml1.width = PixelUtils.dp2px(getContext(), 24);
            paraml1.height = PixelUtils.dp2px(getContext(), 24);
            platterView.setLayoutParams(paraml1);

            ImageUtils.loadResizeImage(getContext(), item.getCover(), platterView, R.drawable.ic_music_platter, PixelUtils.dp2px(getContext(), 24), PixelUtils.dp2px(getContext(), 24));
        }

    }
}
