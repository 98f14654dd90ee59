/*
 * Standalone title bar for the player screen. It inflates its own layout instead of extending the
 * skin title base class, and reuses that base's TitleListener type for callbacks. Taps on the
 * disc, help and present views send codes 4, 6 and TO_PRESENT. The disc mirrors the music player:
 * initPlayer reads the saved CURRENT_PLAY track, and refreshPlayState asks the passed service
 * whether it is playing, sizing the disc at 24dp and spinning or pausing it. dark and clearPlay
 * restore a 23dp bordered icon whose variant depends on the caller's light or night flag.
 */
package com.brinevan.anyvid.custom.title;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.cardview.widget.CardView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.PlatterSkinView;
import com.brinevan.anyvid.custom.PresentView;
import com.brinevan.anyvid.glide.ImageUtils;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.gson.GsonUtils;

import app.decode.NPFog;

public class PlayerTitleView extends RelativeLayout implements View.OnClickListener {


    /**
     * Null until setTitleListener is called; onClick checks it before every dispatch.
     */
    private CustomTitleSkinView.TitleListener titleListener;
    protected RelativeLayout titleBar;
    private PlatterSkinView platterView;

    private LinearLayout ll_plat;
    private CardView cardView;

    private PlayerServicePlus playerService;

    private PresentView mResent;
    private LinearLayout mLlHelp;

    /**
     * Code sent for the present view, alongside the literal codes 4 and 6 used in onClick.
     */
    public static final int TO_PRESENT = NPFog.d(28465133);

    public PlayerTitleView(Context context) {
        this(context, null);
    }

    public PlayerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below find them.
        View.inflate(context, R.layout.title_player, this);

        titleBar = findViewById(R.id.rl_toolbar);

        ll_plat = findViewById(R.id.ll_plat);
        platterView = findViewById(R.id.iv_music_login);
        cardView = findViewById(R.id.cardView);
        mResent = findViewById(R.id.pv_present);
        mLlHelp = findViewById(R.id.ll_help);

        ll_plat.setOnClickListener(this);
        mResent.setOnClickListener(this);
        mLlHelp.setOnClickListener(this);
        // Prepares the disc animation so that refreshPlayState can later start or pause it.
        platterView.initAnimation();
    }

    public void showHelp(boolean isShow) {
        mLlHelp.setVisibility(isShow ? VISIBLE : GONE);
    }


    /**
     * True shows the disc container, while false makes it INVISIBLE so it keeps its space in the
     * bar.
     */
    public void hidePlatterLeft(boolean isShow) {
        ll_plat.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void setTitleBg(@ColorRes int color) {
        // Takes a colour resource id, not a colour value, and resolves it through getResources
        // before applying it.
        setBackgroundColor(getResources().getColor(color));
    }


    public PlatterSkinView getPlatterView() {
        return platterView;
    }


    @Override
    public void onClick(View v) {
        // These are separate if blocks rather than else-if, but since a view has a single id, only
        // one branch fires per tap.
        if (v.getId() == (R.id.ll_plat)) {
            if (titleListener != null) {
                titleListener.onTitleRight(4);
            }
        }
        if (v.getId() == (R.id.ll_help)) {
            if (titleListener != null) {
                titleListener.onTitleRight(6);
            }
        }
        if (v.getId() == (R.id.pv_present)) {
            if (titleListener != null) {
                titleListener.onTitleRight(TO_PRESENT);
            }
        }
    }


    /**
     * Restores the disc from the saved track. The card gets raised styling and a 24dp size before
     * refreshPlayState runs. When nothing is playing, the saved item's cover is loaded at 24dp.
     * Malformed JSON is caught and printed, leaving the view unchanged.
     */
    public void initPlayer(PlayerServicePlus playerService, boolean isPlay) {
        if (playerService == null) {
            this.playerService = playerService;
        }
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(getContext(), "CURRENT_PLAY"))) {
            try {
                Object object = GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(getContext(), "CURRENT_PLAY"), MusicContent.MusicItem.class);
                if (object instanceof MusicContent.MusicItem) {
                    MusicContent.MusicItem item = (MusicContent.MusicItem) object;

                    cardView.setCardElevation(PixelUtils.dp2px(getContext(), 5));
                    cardView.setRadius(PixelUtils.dp2px(getContext(), 11));

                    MarginLayoutParams paraml = (MarginLayoutParams) cardView.getLayoutParams();
                    paraml.width = PixelUtils.dp2px(getContext(), 24);
                    paraml.height = PixelUtils.dp2px(getContext(), 24);
                    cardView.setLayoutParams(paraml);

                    if (!refreshPlayState(playerService, isPlay)){
                        ImageUtils.loadResizeImage(getContext(), item.getCover(), platterView, R.drawable.ic_music_platter, PixelUtils.dp2px(getContext(), 24), PixelUtils.dp2px(getContext(), 24));
                        MarginLayoutParams paraml1 = (MarginLayoutParams) platterView.getLayoutParams();
                        paraml1.width = PixelUtils.dp2px(getContext(), 24);
                        paraml1.height = PixelUtils.dp2px(getContext(), 24);
                        platterView.setLayoutParams(paraml1);
                        L.e("MarginLayoutParams", "24");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when CURRENT_PLAY is empty; with a saved track it leaves the disc alone. True
     * selects the standard bordered icon and false the night variant. In both cases the card and
     * disc shrink to 23dp with flat corners.
     */
    public void dark(boolean ismTitleBg) {
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(getContext(), "CURRENT_PLAY"))) {
            cardView.setCardElevation(0);
            cardView.setRadius(0);
            platterView.setImageResource(ismTitleBg ? R.drawable.ic_music_platter_border : R.drawable.ic_music_platter_border_night);

            MarginLayoutParams paraml = (MarginLayoutParams) cardView.getLayoutParams();
            paraml.width = PixelUtils.dp2px(getContext(), 23);
            paraml.height = PixelUtils.dp2px(getContext(), 23);
            cardView.setLayoutParams(paraml);

            MarginLayoutParams paraml1 = (MarginLayoutParams) platterView.getLayoutParams();
            paraml1.width = PixelUtils.dp2px(getContext(), 23);
            paraml1.height = PixelUtils.dp2px(getContext(), 23);
            platterView.setLayoutParams(paraml1);
            L.e("MarginLayoutParams", "23");
        }
    }

    /**
     * The disc animation is torn down every time, but the icon and size are reset only if dark
     * finds no saved track.
     */
    public void clearPlay(boolean ismTitleBg) {
        platterView.destory();
        dark(ismTitleBg);
    }


    /**
     * The playing state comes from the passed service, not the global player list, and a null
     * service returns false without touching the disc. The cover image itself still comes from
     * MusicPlayerList through loadPlatImg.
     */
    public boolean refreshPlayState(PlayerServicePlus playerService, boolean isPlay) {
        if (playerService != null && platterView != null) {
            loadPlatImg();
            if (playerService.isPlaying()) {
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
     * Sizes card and disc to 24dp and loads the global player's current cover; when there is no
     * current track, nothing changes.
     */
    public void loadPlatImg() {
        MusicContent.MusicItem item = MusicPlayerList.getPlayer().getCurrentMusic();
        if (platterView != null && item != null) {
            MarginLayoutParams paraml = (MarginLayoutParams) cardView.getLayoutParams();
            paraml.width = PixelUtils.dp2px(getContext(), 24);
            paraml.height = PixelUtils.dp2px(getContext(), 24);
            cardView.setCardElevation(PixelUtils.dp2px(getContext(), 5));
            cardView.setRadius(PixelUtils.dp2px(getContext(), 11));
            cardView.setLayoutParams(paraml);

            MarginLayoutParams paraml1 = (MarginLayoutParams) platterView.getLayoutParams();
            paraml1.width = PixelUtils.dp2px(getContext(), 24);
            paraml1.height = PixelUtils.dp2px(getContext(), 24);
            platterView.setLayoutParams(paraml1);
            L.e("MarginLayoutParams", "24");
            ImageUtils.loadResizeImage(getContext(), item.getCover(), platterView, R.drawable.ic_music_platter, PixelUtils.dp2px(getContext(), 24), PixelUtils.dp2px(getContext(), 24));
        }
    }
    public void setTitleListener(CustomTitleSkinView.TitleListener titleListener) {
        this.titleListener = titleListener;
    }


    public RelativeLayout getTitleBar() {
        return titleBar;
    }

    /**
     * Uses INVISIBLE rather than GONE, matching hidePlatterLeft(false), so the rest of the bar
     * does not shift.
     */
    public void hideAllPlatter() {
        ll_plat.setVisibility(INVISIBLE);
    }

    public void showPresent(){
        mResent.setVisibility(VISIBLE);
    }

    /**
     * GONE removes the present view from layout entirely, unlike the INVISIBLE used for the disc.
     */
    public void hidePresent(){
        mResent.setVisibility(GONE);
    }
}
