/*
 * Skin-aware title bar with a back area, a title and an operate button, inflated from a portrait
 * or landscape layout chosen at construction. A tap on the back area may hide the soft keyboard,
 * then either finishes the host Activity or calls TitleListener.onTitleLeft, depending on
 * common_back. A tap on operate calls onTitleRight(0) only while common_operate is false. Both
 * paths cast the context to Activity, so the view must be built with an Activity context.
 */
package com.brinevan.anyvid.custom.title;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.utils.KeyBoardHelper;

import app.decode.NPFog;

import skin.support.widget.SkinCompatRelativeLayout;

public class CustomTitleSkinView extends SkinCompatRelativeLayout implements View.OnClickListener {
    protected ImageView iv_back;
    protected LinearLayout ll_back;
    protected CustomTextSkinView tv_back;
    protected CustomTextSkinView tv_operate;
    protected CustomTextSkinView tv_title;
    protected RelativeLayout titleBar;
    /**
     * By default, back finishes the Activity, operate taps reach the listener, and the keyboard is
     * left alone.
     */
    protected boolean common_back = true, common_operate = false, hide_input = false;
    protected TitleListener titleListener;
    private String title;

    private Activity activity;

    public CustomTitleSkinView(Context context) {
        this(context, null);
    }

    public CustomTitleSkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated before the lookups. getTitleLayout runs inside this constructor,
        // so a subclass override can't rely on its own fields.
        inflate(context, getTitleLayout(), this);
        titleBar = findViewById(NPFog.d(2126205965));
        ll_back = findViewById(NPFog.d(2126206439));
        tv_back = findViewById(NPFog.d(2126205974));
        iv_back = findViewById(NPFog.d(2126206575));
        tv_title = findViewById(NPFog.d(2126205741));
        tv_operate = findViewById(NPFog.d(2126205853));
        tv_back.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        tv_operate.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    public String getTitle() {
        return title;
    }

    public RelativeLayout getTitleBar() {
        return titleBar;
    }

    protected int getTitleLayout() {
        // Orientation is read once, at construction. A rotation that doesn't recreate the view
        // keeps the earlier layout.
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 2131493172;
        }
        return 2131493171;
    }

    public CustomTextSkinView getTitleOperate() {
        return tv_operate;
    }

    /**
     * true hides the icon with GONE, freeing its space, and false shows it.
     */
    public void hideBack(boolean show) {
        iv_back.setVisibility(show ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // tv_back and tv_title also register this listener, but no case handles them, so their
        // taps do nothing here.
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == ll_back ? R.id.ll_back : v == tv_operate ? R.id.tv_operate : v.getId()) {
            case R.id.ll_back:
                // The keyboard is hidden first so it doesn't stay up after the Activity finishes
                // or the listener reacts.
                if (hide_input) {
                    KeyBoardHelper.hideSoftInput((Activity) getContext());
                }
                if (common_back) {
                    ((Activity) getContext()).finish();
                } else {
                    if (titleListener != null) {
                        titleListener.onTitleLeft();
                    }
                }
                break;
            case R.id.tv_operate:
                // While common_operate is set, the tap is dropped here.
                if (!common_operate) {
                    if (titleListener != null) {
                        titleListener.onTitleRight(0);
                    }
                }
                break;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBack(boolean back) {
        this.common_back = back;
    }

    public void setBackIcon(int resId) {
        iv_back.setImageResource(resId);
    }

    /**
     * Only the first id is displayed; the other three only count toward whether the back area
     * stays active. For example, (0, 0, 0, 5) clears the image but leaves the back area enabled
     * and visible.
     */
    public void setBackIcon(int resId, int resId1, int resId2, int resId3) {
        iv_back.setImageResource(resId);
        if (resId != 0 || resId1 != 0 || resId2 != 0 || resId3 != 0) {
            hideBack(false);
            ll_back.setEnabled(true);
            iv_back.setVisibility(View.VISIBLE);
        } else {
            // When all four are zero, the back area stops taking taps and the icon turns
            // INVISIBLE, which keeps its space, unlike hideBack.
            ll_back.setEnabled(false);
            iv_back.setVisibility(View.INVISIBLE);
        }
    }

    public void setBackTitle(String title) {
        tv_back.setText(title);
    }

    public void setBackTitleColor(int color) {
        tv_back.setTextColor(color);
    }

    public void setBackTitleSize(float dp) {
        // TextView.setTextSize(float) treats the value as sp.
        tv_back.setTextSize(dp);
    }

    public void setHide_input(boolean hide_input) {
        this.hide_input = hide_input;
    }

    public void setOperate(boolean operate) {
        this.common_operate = operate;
    }

    public void setOperateBackground(int resId) {
        tv_operate.setBackgroundResource(resId);
    }

    public void setOperateIcon(int resId, int resId1, int resId2, int resId3) {
        // The order is start, top, end, bottom, and 0 means no drawable on that side.
        tv_operate.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, resId1, resId2, resId3);
    }

    public void setOperatePadding(int padding) {
        tv_operate.setPadding(padding, padding, padding, padding);
    }

    public void setOperatePadding(int spacing, int spacing1, int spacing2, int spacing3) {
        tv_operate.setPadding(spacing, spacing1, spacing2, spacing3);
    }

    public void setOperateTitle(String title) {
        tv_operate.setText(title);
    }

    public void setOperateTitleColor(int color) {
        tv_operate.setTextColor(color);
    }

    public void setOperateTitleColor(String color) {
        // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on text it can't read.
        tv_operate.setTextColor(Color.parseColor(color));
    }

    public void setOperateTitleSize(float dp) {
        tv_operate.setTextSize(dp);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
        // The title is cached, so getTitle returns the last value set here even if the TextView's
        // text changes another way.
        this.title = title;
    }

    public void setTitleBackground(int resId) {
        titleBar.setBackgroundResource(resId);
    }

    public void setTitleBackground(Drawable drawable) {
        titleBar.setBackground(drawable);
    }

    public void setTitleBackgroundColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    public void setTitleBarTransparent(boolean isTransparent) {
        // false does nothing, so the previous background stays.
        if (isTransparent) {
            titleBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    public void setTitleColor(int color) {
        tv_title.setTextColor(color);
    }

    public void setTitleColor(String color) {
        tv_title.setTextColor(Color.parseColor(color));
    }

    /**
     * The value is used as pixels and truncated, e.g. 48.7 becomes 48. titleBar's existing params
     * are updated, so their RelativeLayout rules and margins are kept.
     */
    public void setTitleHeight(float dp) {
        ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is written into the existing params object, which is then set again so the
        // new size takes effect.
        layoutParams.height = (int) dp;
        titleBar.setLayoutParams(layoutParams);
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setTitleTextSize(float dp) {
        tv_title.setTextSize(dp);
    }

    /**
     * onTitleRight gets a code: 0 from the operate button here, and 40 to 70 from
     * BatchSelectTitleView.
     */
    public interface TitleListener {
        void onTitleLeft();

        void onTitleRight(int type);
    }
}
