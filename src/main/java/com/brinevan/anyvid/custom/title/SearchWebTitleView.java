/*
 * A search title bar: it inflates the layout given by getTitleLayout(), binds its back, search,
 * clear, download, music and platter views, and passes their clicks to a TitleListener as number
 * codes. While common_back is true, back instead empties the clipboard and finishes the hosting
 * activity. Callers fill and watch the search box, a CustomEditText, through the text, listener
 * and selection helpers. A spinning platter shows the current music cover: initPlayer restores the
 * item saved under "CURRENT_PLAY", refreshPlayState starts or pauses the animation from the
 * player's state, and dark/clearPlay fall back to a theme drawable when nothing is saved.
 */
package com.brinevan.anyvid.custom.title;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brinevan.anyvid.custom.PlatterView;
import com.brinevan.anyvid.custom.text.CustomEditText;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.glide.ImageUtils;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.gson.GsonUtils;

import app.decode.NPFog;

public class SearchWebTitleView extends RelativeLayout implements View.OnClickListener{
    public static final int TO_SEARCH = NPFog.d(28465130);//to搜索
    public static final int TO_LIBRARY = NPFog.d(28465131);//to库
    public static final int TO_MUSIC = NPFog.d(28465132);//to音乐
    public static final int CLEAR_SEARTH = NPFog.d(28465133);//清除搜索
    public static final int TO_HELP = NPFog.d(28465134);//帮助
    protected LinearLayout titleBar; //标题区
    protected ImageView iv_back; //返回图标
    /**
     * Set only by setUrl and returned by getTitle, so later edits in the box do not change it.
     */
    private String title;

    protected CustomTextSkinView to_music; //音乐
    private LinearLayout ll_plat;
    private PlatterView platterView;
    private CardView cardView;
    private RelativeLayout rlEdit;
    private RelativeLayout rl_download; //右图标
    protected CustomTextSkinView tv_download_num; //右图标标记
    protected CustomTextSkinView tv_search_paste; //粘贴
    protected CustomEditText edit_search; //输入框
    protected ImageView iv_search; //搜索
    protected ImageView iv_clear;

    private onEditFocusListener focusListener;

    protected CustomTitleSkinView.TitleListener titleListener;

    /**
     * When true, back clears the clipboard and finishes the activity; when false, back goes to
     * titleListener.onTitleLeft() instead.
     */
    protected boolean common_back = true;
    protected boolean common_operate = false;
    protected boolean hide_input = false;

    private Activity activity;

    public SearchWebTitleView(Context context) {
        this(context, null);
    }


    public SearchWebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout comes from the overridable getTitleLayout(), which runs during construction,
        // so an override must not depend on subclass fields, because they are not yet assigned.
        inflate(context, getTitleLayout(), this);
        titleBar = findViewById(NPFog.d(2126206715));

        iv_back = findViewById(NPFog.d(2126206575));

        iv_search = findViewById(NPFog.d(2126206522));

        iv_clear = findViewById(NPFog.d(2126206584));

        rlEdit = findViewById(NPFog.d(2126206370));

        rl_download = findViewById(NPFog.d(2126206192));
        tv_download_num = findViewById(NPFog.d(2126205734));

        tv_search_paste = findViewById(NPFog.d(2126205816));

        to_music = findViewById(NPFog.d(2126205962));

        edit_search = findViewById(NPFog.d(2126206090));

        ll_plat = findViewById(NPFog.d(2126206428));
        platterView = findViewById(NPFog.d(2126206496));
        cardView = findViewById(NPFog.d(2126206815));

        iv_back.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_clear.setOnClickListener(this);

        rl_download.setOnClickListener(this);
        to_music.setOnClickListener(this);
        rlEdit.setOnClickListener(this);
        ll_plat.setOnClickListener(this);

        // The animation is prepared once here; refreshPlayState later starts or pauses it.
        platterView.initAnimation();

    }
    /**
     * Layout resource inflated by the constructor; an override must still contain every view
     * looked up there, since their click listeners are set without null checks.
     */
    protected int getTitleLayout() {
        return 2131493147;
    }



    public void setUrl(String title) {
        edit_search.setText(title);
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (view == iv_back ? 2131296647 : view == iv_clear ? 2131296656 : view == iv_search ? 2131296722
                : view == ll_plat ? 2131296820 : view == rl_download ? 2131297048 : view == to_music ? 2131297250 : view.getId()) {
            // Codes sent to the listener: clear 5, search 2, platter or music 4, download 3.
            // rlEdit reaches the switch through its own id and does nothing unless that id matches
            // a case.
            case 2131296647:
                if (common_back) {
                    // The cast below requires the view's context to be an Activity; the primary
                    // clip is replaced with empty plain text before the activity finishes.
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clipData = ClipData.newPlainText("", "");
                        clipboard.setPrimaryClip(clipData);
                    }
                    ((Activity) getContext()).finish();
                } else {
                    if (titleListener != null)
                        titleListener.onTitleLeft();
                }
                break;
            case 2131296656:
                // The text is emptied before code 5 is sent, so the listener already sees an empty
                // box.
                edit_search.setText("");
                if (titleListener != null)
                    titleListener.onTitleRight(5);
                break;
            case 2131296722:
                if (titleListener != null)
                    titleListener.onTitleRight(2);
                break;
            case 2131296820:
            case 2131297250:
                if (titleListener != null)
                    titleListener.onTitleRight(4);
                break;
            case 2131297048:
                if (titleListener != null)
                    titleListener.onTitleRight(3);
                break;

        }
    }
    //展示剪切板按钮
    public void showPaste(boolean isShow) {
        tv_search_paste.setVisibility(View.GONE);
    }

    //展示搜索按钮
    public void showSearchButton(boolean isShow){
        // True shows only the search icon; false hides it and shows the download and platter
        // icons.
        iv_search.setVisibility(isShow ? View.VISIBLE : View.GONE);
        rl_download.setVisibility(isShow ? View.GONE : View.VISIBLE);
        ll_plat.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    //展示未读消息
    public void showUnReadMsg(int unreadMsgCount){
        // The badge is resized to an 18dp square on every call, even when it is then hidden.
        RelativeLayout.LayoutParams lp = (LayoutParams) tv_download_num.getLayoutParams();
        lp.width = PixelUtils.dp2px(getContext(), 18);
        lp.height = PixelUtils.dp2px(getContext(), 18);
        tv_download_num.setLayoutParams(lp);
        // Example: 0 or -3 hides the badge; 7 shows "7" at 10sp; 120 shows "99+" at the smaller
        // 8sp.
        if(unreadMsgCount <= 0){
            tv_download_num.setVisibility(View.GONE);
        }else{
            if(unreadMsgCount <= 99){
                tv_download_num.setTextSize(10f);
                tv_download_num.setText("" + unreadMsgCount);
            }else{
                tv_download_num.setTextSize(8f);
                tv_download_num.setText("99+");
            }
            tv_download_num.setVisibility(View.VISIBLE);
        }
    }

    public CustomEditText getEdit_search(){
        return edit_search;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener){
        edit_search.setOnEditorActionListener(listener);
    }

    public void setFocusListener(View.OnFocusChangeListener listener){
        edit_search.setOnFocusChangeListener(listener);

    }

    public void setFocusListener(onEditFocusListener listener) {
        this.focusListener = listener;
    }
    public void removeTextListener(TextWatcher watcher) {
        edit_search.removeTextChangedListener(watcher);
    }
    public void addTextChangedListener(TextWatcher watcher) {
        edit_search.addTextChangedListener(watcher);
    }

    public CustomTextSkinView getTvSearchPaste() {
        return tv_search_paste;
    }

    public String getTitle() {
        return title;
    }

    public void focus(){
        edit_search.requestFocus();
    }


    public void setOperate(boolean common_operate) {
        this.common_operate = common_operate;
    }

    public PlatterView getPlatterView() {
        return platterView;
    }

    public void loadPlatImg(){
        if (platterView != null) {
            // Nothing changes when no music is current; otherwise the card gets 5dp elevation and
            // 11dp corners and the cover loads at 22x22dp.
            MusicContent.MusicItem currPlay = MusicPlayerList.getPlayer().getCurrentMusic();
            if (currPlay != null) {
                cardView.setCardElevation(PixelUtils.dp2px(getContext(), 5));
                cardView.setRadius(PixelUtils.dp2px(getContext(), 11));
                ImageUtils.loadResizeImage(getContext(), currPlay.getCover(), platterView, 2131231362, PixelUtils.dp2px(getContext(), 22), PixelUtils.dp2px(getContext(), 22));
            }
        }
    }

    public void initPlatImg(boolean darkMode){
        // Falls back to the default image only when the play list is null or empty; a non-empty
        // list keeps the current image.
        if (platterView != null && (MusicPlayerList.getPlayer().getPlayList() == null || MusicPlayerList.getPlayer().getPlayList().isEmpty())) {
            clearPlay(darkMode);
        }
    }

    public void initPlayer(PlayerServicePlus player, boolean darkMode){
        // Restores the item saved as JSON under "CURRENT_PLAY"; a parse failure is printed and
        // leaves the platter unchanged.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(getContext(), "CURRENT_PLAY"))) {
            try {
                Object o = GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(getContext(), "CURRENT_PLAY"), MusicContent.MusicItem.class);
                if (o instanceof MusicContent.MusicItem) {
                    MusicContent.MusicItem currPlay = (MusicContent.MusicItem) o;
                    cardView.setCardElevation(PixelUtils.dp2px(getContext(), 5));
                    cardView.setRadius(PixelUtils.dp2px(getContext(), 11));
                    //已经在播放就不重复执行了
                    if (!refreshPlayState(player , darkMode)) {
                        ImageUtils.loadResizeImage(getContext(), currPlay.getCover(), platterView, 2131231362, PixelUtils.dp2px(getContext(), 22), PixelUtils.dp2px(getContext(), 22));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when both player and platter are non-null and the player is playing, after
     * starting the animation and loading the current cover. A paused player pauses the animation
     * and may reset the image through initPlatImg; a null player or platter changes nothing.
     */
    public boolean refreshPlayState(PlayerServicePlus player, boolean darkMode){
        if (player != null && platterView != null) {
            if (player.isPlaying()) {
                platterView.startAnimation();
                loadPlatImg();
                return true;
            } else {
                platterView.pauseAnimation();
                initPlatImg(darkMode);
                return false;
            }
        }
        return false;
    }

    public void clearPlay(boolean darkMode){
        // Tears down the platter, then dark() sets the placeholder if no item is saved.
        platterView.destory();
        dark(darkMode);
    }

    public void dark(boolean darkMode){
        // Resets only when no "CURRENT_PLAY" entry is saved, so a saved cover stays; the card goes
        // flat and square and the drawable depends on darkMode.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(getContext(), "CURRENT_PLAY"))) {
            cardView.setCardElevation(0);
            cardView.setRadius(0);
            platterView.setImageResource(darkMode ? 2131231261 : 2131231263);
        }
    }

    public RelativeLayout getEditParent() {
        return rlEdit;
    }

    public void setHide_input(boolean hide_input) {
        this.hide_input = hide_input;
    }

    public LinearLayout getTitleBar() {
        return titleBar;
    }

    public RelativeLayout getDownload() {
        return rl_download;
    }

    public boolean isSetText(){
        // Reports the flag that the setText overloads raise on the edit box.
        return edit_search.isSetText();
    }

    public interface onEditFocusListener {
        void onFocus();
    }


    public void setTitleBackground(int resID) {
        titleBar.setBackgroundResource(resID);
    }

    public void setTitleBackground(Drawable bg) {
        titleBar.setBackground(bg);
    }

    public void setTitleBackgroundColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    public void setBackIcon(int resID, int size, int shape, int bgColor) {
        iv_back.setImageResource(resID);
    }

    public void setBackIcon(int resID) {
        iv_back.setImageResource(resID);
    }

    public void setTitleTextSize(float size) {
        edit_search.setTextSize(size);
    }


    public void setTitleColor(int resID) {
        // The int is applied directly as a color value and is not looked up as a resource.
        edit_search.setTextColor(resID);
    }

    public void setTitleColor(String colorStr) {
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // a string it cannot parse.
        edit_search.setTextColor(Color.parseColor(colorStr));
    }
    public void setActivity(Activity activity){
    this.activity = activity;
    }
    public void setText(String text){
        // The flag is set first because setText runs text watchers synchronously, so they already
        // read isSetText() as true.
        edit_search.isSetText(true);
        edit_search.setText(text);
    }

    public void setTextHint(String hint){
        edit_search.setHint(hint);
    }

    public void setText(String text , boolean focus){
        edit_search.isSetText(true);
        edit_search.setText(text);
        // Moves the cursor to the end of the new text; a null text throws here.
        edit_search.setSelection(text.length());
    }

    public void setTextSelection(String text){
        // Only the given string's length is used, so it must not exceed the box's current text
        // length, or setSelection throws.
        edit_search.setSelection(text.length());
    }

    public String getText(){
       // Returns the live content of the box, which may differ from getTitle().
       return edit_search.getText().toString();
    }

    public void setTitleListener(CustomTitleSkinView.TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void showClear(boolean isShow) {
        iv_clear.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    public void setTitleHeight(float height) {
        // Updates titleBar's existing params, so its margins and rules are kept; width becomes
        // MATCH_PARENT.
        ViewGroup.LayoutParams titleLp = titleBar.getLayoutParams();
        titleLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The float is truncated, so 48.7 becomes 48 pixels.
        titleLp.height = (int) height;
        titleBar.setLayoutParams(titleLp);
    }

    public void setBack(boolean common_back) {
        this.common_back = common_back;
    }

}
