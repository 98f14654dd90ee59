/*
 * Builds a browser-style header with a back button, a URL text, a refresh button, a download entry
 * with a count badge, a music button and a spinning platter. Taps map to DiscoverTitleListener
 * callbacks. The platter draws on two sources: the "CURRENT_PLAY" JSON string saved in shared
 * preferences, and the MusicPlayerList player's play list and current track. initPlayer and
 * refreshPlayState combine these with the service's playing flag. They either animate and show a
 * cover on a raised, rounded card, or fall back through dark to a flat card with one of two fixed
 * images chosen by the night flag.
 */
package com.brinevan.anyvid.custom.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.PlatterView;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.glide.ImageUtils;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.gson.GsonUtils;

import app.decode.NPFog;

public class DiscoverTitleView extends RelativeLayout implements View.OnClickListener {
    private Activity activity;
    private String title;
    protected DiscoverTitleListener titleListener;
    protected boolean common_back = true;
    protected boolean common_operate = false;
    protected boolean hide_input = false;

    protected LinearLayout titleBar;
    protected RelativeLayout rlUrl, rlDownload;
    protected ImageButton iv_back, iv_music, iv_refresh;
    protected CustomTextSkinView tv_download_num, tv_title;

    private LinearLayout ll_plat;
    private PlatterView platterView;
    private CardView cardView;

    public static final int TO_DOWNLOAD = NPFog.d(28465128);
    public static final int TO_MUSIC = NPFog.d(28465129);

    public DiscoverTitleView(Context context) {
        this(context, null);
    }

    public DiscoverTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every lookup below depends on this inflate having run first.
        inflate(context, getTitleLayout(), this);
        titleBar = findViewById(NPFog.d(2126206715));
        rlUrl = findViewById(NPFog.d(2126206375));
        rlDownload = findViewById(NPFog.d(2126206192));

        iv_back = findViewById(NPFog.d(2126206694));
        iv_music = findViewById(NPFog.d(2126206712));
        iv_refresh = findViewById(NPFog.d(2126206713));
        tv_download_num = findViewById(NPFog.d(2126205734));
        tv_title = findViewById(NPFog.d(2126206690));
        ll_plat = findViewById(NPFog.d(2126206428));
        platterView = findViewById(NPFog.d(2126206496));
        cardView = findViewById(NPFog.d(2126206815));

        iv_back.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        iv_music.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        rlDownload.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        ll_plat.setOnClickListener(this);
        // The animation is set up once here; refreshPlayState later starts and pauses it.
        platterView.initAnimation();
    }

    public void clearPlay(boolean isNight) {
        // Runs platterView.destory() before dark, so the image dark sets is the last change.
        platterView.destory();
        dark(isNight);
    }

    public void dark(boolean isDark) {
        // Acts only when no "CURRENT_PLAY" string is stored, since TextUtils.isEmpty is true for
        // both null and "". It then flattens the card, with zero elevation and radius, and picks
        // the image by isDark. When an entry is stored it does nothing, and the card keeps its
        // raised look.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(getContext(), "CURRENT_PLAY"))) {
            cardView.setCardElevation(0);
            cardView.setRadius(0);
            platterView.setImageResource(isDark? 2131231261 : 2131231263);
        }
    }

    public String getContent() {
        // Returns the text on screen, which can differ from getTitle() if text was set through the
        // view getUrlEdit returns.
        return tv_title.getText().toString();
    }

    public RelativeLayout getDownload() {
        return rlDownload;
    }

    public PlatterView getPlatterView() {
        return platterView;
    }

    public String getTitle() {
        return title;
    }

    public LinearLayout getTitleBar() {
        return titleBar;
    }

    // 可复写修改视图
    protected int getTitleLayout() {
        return 2131493068;
    }

    public CustomTextSkinView getUrlEdit() {
        return tv_title;
    }

    public void initPlatImg(boolean isNight) {
        if (platterView != null) {
            // Falls back to the flat look only when the play list is null or empty; a non-empty
            // list leaves the platter untouched.
            if (MusicPlayerList.getPlayer().getPlayList() == null || MusicPlayerList.getPlayer().getPlayList().isEmpty()) {
                clearPlay(isNight);
            }
        }
    }

    public void initPlayer(PlayerServicePlus mService, boolean isNight) {
        // With no stored track the platter is left as is.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(getContext(), "CURRENT_PLAY"))) return;
        try {
            Object object = GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(getContext(), "CURRENT_PLAY"), MusicContent.MusicItem.class);
            // A null or non-MusicItem parse result is skipped without changing the view.
            if (object instanceof MusicContent.MusicItem) {
                MusicContent.MusicItem musicItem = (MusicContent.MusicItem) object;
                // Raises the card to 5 dp elevation and 11 dp radius before the play state is
                // checked, so a playing track also shows on the raised card.
                cardView.setCardElevation(PixelUtils.dp2px(getContext(), 5));
                cardView.setRadius(PixelUtils.dp2px(getContext(), 11));
                // refreshPlayState returns true only after loading the player's current cover, and
                // reloading the stored one would overwrite it. So the stored cover is loaded at 22
                // by 22 dp only when nothing is playing or there is no service.
                if (!refreshPlayState(mService, isNight)) {
                    ImageUtils.loadResizeImage(getContext(), musicItem.getCover(), platterView, 2131231362, PixelUtils.dp2px(getContext(), 22), PixelUtils.dp2px(getContext(), 22));
                }
            }
        } catch (Exception e) {
            // Any parse or load failure is printed and swallowed, leaving the header as it was.
            e.printStackTrace();
        }
    }

    public void loadPlatImg() {
        if (platterView != null) {
            // Uses the player's current track rather than the stored preference; a null track
            // leaves the platter unchanged.
            MusicContent.MusicItem currentMusic = MusicPlayerList.getPlayer().getCurrentMusic();
            if (currentMusic != null) {
                cardView.setCardElevation(PixelUtils.dp2px(getContext(), 5));
                cardView.setRadius(PixelUtils.dp2px(getContext(), 11));
                ImageUtils.loadResizeImage(getContext(), currentMusic.getCover(), platterView, 2131231362, PixelUtils.dp2px(getContext(), 22), PixelUtils.dp2px(getContext(), 22));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // rlDownload reports index 0; iv_music and ll_plat both report index 1.
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == iv_back ? R.id.iv_back : v == tv_title ? 2131296522 : v == rlDownload ? R.id.rlDownload
                : v == iv_music ? R.id.iv_music : v == ll_plat ? R.id.ll_plat : v == iv_refresh ? R.id.iv_refresh : v.getId()) {
            case R.id.iv_back: // 首页去其他页面左边返回
                if (common_back) {
                    ((Activity)getContext()).finish();
                } else {
                    if (titleListener != null) {
                        titleListener.onTitleLeft();
                    }
                }
                break;
            case 2131296522:
                if (titleListener != null) {
                    titleListener.onTitleCenter();
                }
                break;
            case R.id.rlDownload: // 下载管理页面
                if (titleListener != null) {
                    titleListener.onTitleRight(0);
                }
                break;
            case R.id.iv_music:
                if (titleListener != null) {
                    // Index 1 is shared with ll_plat, so the listener cannot tell these two taps
                    // apart.
                    titleListener.onTitleRight(1);
                }
                break;
            case R.id.ll_plat:
                if (titleListener != null) {
                    titleListener.onTitleRight(1);
                }
                break;
            case R.id.iv_refresh: // 刷新
                if (titleListener != null) {
                    titleListener.onRefreshUrl();
                }
                break;
        }
    }

    /**
     * Returns true only when the service and platter exist and the service is playing; it then
     * starts the animation and loads the player's current cover. A paused service pauses the
     * animation and resets to the flat look if the play list is empty. A null service or platter
     * changes nothing. Both false outcomes let initPlayer load the stored cover.
     */
    public boolean refreshPlayState(PlayerServicePlus mService, boolean isNight) {
        if (mService != null) {
            if (platterView != null) {
                if (mService.isPlaying()) {
                    platterView.startAnimation();
                    loadPlatImg();
                    return true;
                } else {
                    platterView.pauseAnimation();
                    initPlatImg(isNight);
                }
            }
        }
        return false;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBack(boolean common) {
        this.common_back = common;
    }

    public void setBackIcon(int res) {
        iv_back.setImageResource(res);
    }

    public void setBackIcon(int res, int top, int end, int bottom) {
        // Only res is applied; top, end and bottom have no effect here.
        iv_back.setImageResource(res);
    }

    public void setHide_input(boolean hide_input) {
        this.hide_input = hide_input;
    }

    public void setOperate(boolean common) {
        this.common_operate = common;
    }

    public void setTitleBackground(int res) {
        titleBar.setBackgroundResource(res);
    }

    public void setTitleBackground(Drawable drawable) {
        titleBar.setBackground(drawable);
    }

    public void setTitleBackgroundColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    public void setTitleColor(int val) {
        tv_title.setTextColor(val);
    }

    public void setTitleColor(String val) {
        tv_title.setTextColor(Color.parseColor(val));
    }

    public void setTitleHeight(float height) {
        // titleBar is a LinearLayout here. Its existing params are kept, with the width set to
        // match parent and the height truncated, e.g. 44.5 becomes 44.
        ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) height;
        titleBar.setLayoutParams(layoutParams);
    }

    public void setTitleListener(DiscoverTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setTitleTextSize(float size) {
        tv_title.setTextSize(size);
    }

    public void setUrl(String title) {
        // Updates the shown text and the value getTitle returns together.
        tv_title.setText(title);
        this.title = title;
    }

    public void showUnReadMsg(int num) {
        // The cast requires the badge's parent to be a RelativeLayout. The size is set to 18 by 18
        // dp on every call, even when the badge ends up hidden.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_download_num.getLayoutParams();
        lp.width = PixelUtils.dp2px(getContext(), 18);
        lp.height = PixelUtils.dp2px(getContext(), 18);
        // Zero or a negative count hides the badge. 1 to 99 shows the number at text size 10, e.g.
        // 42 shows "42". 100 or more shows "99+" at size 8, so it fits the same box.
        if (num <= 0) {
            tv_download_num.setVisibility(GONE);
        } else {
            if (num <= 99) {
                tv_download_num.setTextSize(10);
                tv_download_num.setText(num + "");
            } else {
                tv_download_num.setTextSize(8);
                tv_download_num.setText("99+");
            }
            tv_download_num.setVisibility(VISIBLE);
        }
    }

    /**
     * onTitleRight receives 0 for the download entry and 1 for the music button or platter.
     * onTitleLeft is called only when common_back is false.
     */
    public interface DiscoverTitleListener {
        void onTitleLeft();
        void onTitleCenter();
        void onTitleRight(int index);
        void onRefreshUrl();
    }
}
