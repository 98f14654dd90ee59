/*
 * Builds a title bar by inflating one of two layouts, chosen by the current orientation, and
 * wiring its back area, back text, title text and operate text to a single click handler. A tap on
 * the back area can first hide the soft keyboard. It then either finishes the hosting Activity or
 * calls TitleListener.onTitleLeft, depending on common_back. A tap on the operate text calls
 * onTitleRight(0) unless common_operate is set. The setters restyle the inflated children or
 * change the flags onClick reads, so they only work after the constructor has run.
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

public class CustomTitleSkinWhiteView extends SkinCompatRelativeLayout implements View.OnClickListener {
    private Activity activity;
    private String title;
    protected TitleListener titleListener;
    /**
     * With the default true, a back tap finishes the Activity and onTitleLeft is never called;
     * setBack(false) sends the tap to the listener instead.
     */
    protected boolean common_back = true;
    /**
     * With the default false, an operate tap reaches onTitleRight(0); setOperate(true) stops that
     * callback.
     */
    protected boolean common_operate = false;
    /**
     * Read only on a back tap; when true the keyboard is hidden before finishing or calling the
     * listener.
     */
    protected boolean hide_input = false;

    protected RelativeLayout titleBar;
    protected LinearLayout ll_back;
    protected CustomTextSkinView tv_back, tv_title, tv_operate;
    protected ImageView iv_back;

    public CustomTitleSkinWhiteView(Context context) {
        this(context, null);
    }

    public CustomTitleSkinWhiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated before the lookups below, or they return null. A subclass
        // override of getTitleLayout runs here, before that subclass's own field initializers, so
        // it must not depend on them.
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
        // All four children share this view as their listener, and onClick tells them apart.
        ll_back.setOnClickListener(this);
    }

    public String getTitle() {
        return title;
    }

    public RelativeLayout getTitleBar() {
        return titleBar;
    }

    // 可复写修改视图
    protected int getTitleLayout() {
        // Called only from the constructor, so the orientation is fixed when the view is created;
        // a later rotation keeps this layout unless the view is rebuilt.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 2131493173;
        }
        return 2131493174;
    }

    public CustomTextSkinView getTitleOperate() {
        return tv_operate;
    }

    public void hideBack(boolean isVisibility) {
        // true hides the back icon with GONE, so it takes no space; false shows it.
        iv_back.setVisibility(isVisibility ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == ll_back ? R.id.ll_back : v == tv_operate ? R.id.tv_operate : v.getId()) {
            case R.id.ll_back:
                if (hide_input) {
                    // Assumes the view was created with an Activity context; the cast throws
                    // ClassCastException otherwise, and the finish call below makes the same
                    // assumption.
                    KeyBoardHelper.hideSoftInput((Activity) getContext());
                }
                if (common_back) {
                    ((Activity)getContext()).finish();
                } else {
                    if (titleListener != null) {
                        titleListener.onTitleLeft();
                    }
                }
                break;
            case R.id.tv_operate:
                if (!common_operate) {
                    if (titleListener != null) {
                        // The index is always 0 here, since this bar has a single operate view.
                        titleListener.onTitleRight(0);
                    }
                }
                break;
        }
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
        iv_back.setImageResource(res);
        // Only the all-zero case disables the back area and hides the icon with INVISIBLE, which
        // keeps its space. Any nonzero argument, e.g. (0, 0, 0, 1), enables it and shows the icon.
        // top, end and bottom are used only in this check.
        if (res == 0 && top == 0 && end == 0 && bottom == 0) {
            ll_back.setEnabled(false);
            iv_back.setVisibility(View.INVISIBLE);
        } else {
            hideBack(false);
            ll_back.setEnabled(true);
            iv_back.setVisibility(View.VISIBLE);
        }
    }

    public void setBackTitle(String action) {
        tv_back.setText(action);
    }

    public void setBackTitleColor(int val) {
        tv_back.setTextColor(val);
    }

    public void setBackTitleSize(float size) {
        tv_back.setTextSize(size);
    }

    public void setHide_input(boolean hide_input) {
        this.hide_input = hide_input;
    }

    public void setOperate(boolean common) {
        this.common_operate = common;
    }

    public void setOperateBackground(int res) {
        tv_operate.setBackgroundResource(res);
    }

    public void setOperateIcon(int left, int top, int right, int bottom) {
        tv_operate.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setOperatePadding(int padding) {
        tv_operate.setPadding(padding,padding,padding,padding);
    }

    public void setOperatePadding(int left, int top, int right, int bottom) {
        tv_operate.setPadding(left,top,right,bottom);
    }

    public void setOperateTitle(String action) {
        tv_operate.setText(action);
    }

    public void setOperateTitleColor(int val) {
        tv_operate.setTextColor(val);
    }

    public void setOperateTitleColor(String val) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on a string it cannot parse.
        tv_operate.setTextColor(Color.parseColor(val));
    }

    public void setOperateTitleSize(float size) {
        tv_operate.setTextSize(size);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
        this.title = title;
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

    public void setTitleBarTransparent(boolean isTransparent) {
        // Passing false leaves the current background as it is and does not restore an earlier
        // one.
        if (isTransparent) {
            titleBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    public void setTitleColor(int val) {
        tv_title.setTextColor(val);
    }

    public void setTitleColor(String val) {
        tv_title.setTextColor(Color.parseColor(val));
    }

    public void setTitleHeight(float height) {
        // Updates titleBar's existing layout params, so margins and rules are kept. The height is
        // truncated to whole pixels, e.g. 48.7 becomes 48.
        ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
        // The width is forced to match parent on every call, whatever it was before.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) height;
        titleBar.setLayoutParams(layoutParams);
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setTitleTextSize(float size) {
        tv_title.setTextSize(size);
    }


    /**
     * Called from onClick. onTitleLeft fires only when common_back is false, and onTitleRight
     * fires only when common_operate is false.
     */
    public interface TitleListener {
        void onTitleLeft();
        void onTitleRight(int index);
    }
}
