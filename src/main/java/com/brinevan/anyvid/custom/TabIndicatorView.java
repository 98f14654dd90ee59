/*
 * Builds a bottom-bar tab in code as a vertical stack of an icon frame and a single-line title,
 * with a count badge laid over the top-right of the frame. Callers set the icon, title, colours,
 * icon size and selection. setTabIcon, setColor and selected each re-run applyColor, so the icon
 * tint and the title colour follow the current selection. The badge stays hidden until
 * setTabUnreadCount gets a positive count.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One bottom-bar tab: an icon above a title, with a red unread badge on the icon's top-right
 * corner. The selected and normal colours tint both the icon and the title.
 */
public class TabIndicatorView extends LinearLayout {
    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvUnread;
    private int mSelectedColor = Color.BLACK;
    private int mNormalColor = Color.GRAY;
    /**
     * Read by applyColor to pick the colour; selected() sets it together with the View's own
     * selected state.
     */
    private boolean mSelected;

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        // A FrameLayout lets the badge be stacked on top of the icon instead of beside it.
        FrameLayout iconFrame = new FrameLayout(context);
        mIvIcon = new ImageView(context);
        mIvIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The default icon is a 24 dp square; setIconSize can change it later.
        int icon = dp(24);
        iconFrame.addView(mIvIcon, new FrameLayout.LayoutParams(icon, icon, Gravity.CENTER));

        mTvUnread = new TextView(context);
        mTvUnread.setTextColor(Color.WHITE);
        mTvUnread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        mTvUnread.setGravity(Gravity.CENTER);
        mTvUnread.setMinWidth(dp(15));
        mTvUnread.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        // 8 dp corners on a badge 15 dp tall round its ends, so a one-digit badge at its 15 dp
        // minimum width looks round and longer text becomes a pill.
        badge.setCornerRadius(dp(8));
        mTvUnread.setBackground(badge);
        // Starts GONE, so it takes no space until a positive count arrives.
        mTvUnread.setVisibility(GONE);
        iconFrame.addView(mTvUnread, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                dp(15), Gravity.TOP | Gravity.END));
        // room on the right for the badge to overhang the icon
        iconFrame.setPadding(dp(8), 0, dp(8), 0);
        addView(iconFrame, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(2);
        addView(mTvTitle, titleParams);
        // mSelected is still false here, so the tab starts in the normal colour.
        applyColor();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTabIcon(int drawableRes) {
        mIvIcon.setImageResource(drawableRes);
        applyColor();
    }

    public void setTabTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setColor(int selectedColor, int normalColor) {
        this.mSelectedColor = selectedColor;
        this.mNormalColor = normalColor;
        applyColor();
    }

    /**
     * Icon edge length in pixels.
     */
    public void setIconSize(int size) {
        // Edits the icon's existing FrameLayout params in place, so the centre gravity is kept;
        // setLayoutParams then requests a new layout.
        ViewGroup.LayoutParams params = mIvIcon.getLayoutParams();
        params.width = size;
        params.height = size;
        mIvIcon.setLayoutParams(params);
    }

    public void selected(boolean selected) {
        this.mSelected = selected;
        // The View's selected state is set as well, so state-based backgrounds follow the tab.
        setSelected(selected);
        applyColor();
    }

    /**
     * A count of 0 or less hides the badge; more than 99 shows "99+".
     */
    public void setTabUnreadCount(int count) {
        if (count <= 0) {
            mTvUnread.setVisibility(GONE);
            return;
        }
        // For example, 5 shows "5" and 150 shows "99+".
        mTvUnread.setText(count > 99 ? "99+" : String.valueOf(count));
        mTvUnread.setVisibility(VISIBLE);
    }

    private void applyColor() {
        int color = mSelected ? mSelectedColor : mNormalColor;
        mTvTitle.setTextColor(color);
        // SRC_IN keeps the icon's shape from its alpha and replaces every colour with the tint.
        mIvIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
