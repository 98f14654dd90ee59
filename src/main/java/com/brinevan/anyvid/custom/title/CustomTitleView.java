/*
 * Builds a title bar on a plain RelativeLayout by inflating one of two layouts, chosen by
 * orientation, and routing taps on its back area and operate text through one click handler. A
 * back tap can hide the soft keyboard first. It then finishes the hosting Activity or calls
 * TitleListener.onTitleLeft, depending on common_back. An operate tap calls onTitleRight(0) unless
 * common_operate is set. The setters change the inflated children or the flags onClick reads, and
 * they need the constructor to have finished.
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

public class CustomTitleView extends RelativeLayout implements View.OnClickListener {
    private Activity activity;
    private String title;
    protected TitleListener titleListener;
    /**
     * With the default true, a back tap finishes the Activity; setBack(false) hands it to
     * onTitleLeft instead.
     */
    protected boolean common_back = true;
    /**
     * With the default false, an operate tap reaches onTitleRight(0); setOperate(true) suppresses
     * it.
     */
    protected boolean common_operate = false;
    /**
     * When true, a back tap hides the soft keyboard before any other action.
     */
    protected boolean hide_input = false;

    protected RelativeLayout titleBar;
    protected LinearLayout ll_back;
    protected CustomTextSkinView tv_back, tv_title, tv_operate;
    protected ImageView iv_back;

    public CustomTitleView(Context context) {
        this(context, null);
    }

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The children exist only after this inflate, so the lookups must follow it. A subclass
        // override of getTitleLayout runs before that subclass's own fields are initialized.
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
        // All four children report to this one listener, and onClick matches on the tapped view.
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
        // Evaluated once, in the constructor, so a later rotation does not switch layouts unless
        // the view is recreated.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 2131493172;
        }
        return 2131493171;
    }

    public CustomTextSkinView getTitleOperate() {
        return tv_operate;
    }

    public void hideBack(boolean isVisibility) {
        // true removes the back icon with GONE; false makes it visible.
        iv_back.setVisibility(isVisibility ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == ll_back ? R.id.ll_back : v == tv_operate ? R.id.tv_operate : v.getId()) {
            case R.id.ll_back:
                if (hide_input) {
                    // Needs an Activity context; the cast throws ClassCastException otherwise, and
                    // the finish call below relies on the same cast.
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
                        // Always index 0, since this bar has one operate view.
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
        // An all-zero call only disables the back area and leaves the icon's visibility alone. Any
        // nonzero argument, e.g. (5, 0, 0, 0), enables the area and shows the icon. top, end and
        // bottom serve only in this test.
        if (res == 0 && top == 0 && end == 0 && bottom == 0) {
            ll_back.setEnabled(false);
        } else {
            hideBack(false);
            ll_back.setEnabled(true);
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
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // an empty one.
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
        // false is a no-op and does not bring back a previous background.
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
        // The existing params are kept and only their height changes; the height is cut to an int,
        // e.g. 56.9 becomes 56.
        ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
        // The width is left as the params already had it.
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
     * onTitleLeft is called only when common_back is false, and onTitleRight only when
     * common_operate is false.
     */
    public interface TitleListener {
        void onTitleLeft();
        void onTitleRight(int index);
    }
}
