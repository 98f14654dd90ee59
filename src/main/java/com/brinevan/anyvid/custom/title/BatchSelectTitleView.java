/*
 * Title bar for batch selection mode, with a close button, a select-all toggle, a delete button
 * and a count label. Taps become codes passed to CustomTitleSkinView.TitleListener.onTitleRight:
 * 40 for close, 50 for select all, 60 for unselect all and 70 for delete. The allSelect flag
 * mirrors the check icon, and initBatchOption and setAllSelect let the host keep both in line with
 * the real selection.
 */
package com.brinevan.anyvid.custom.title;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.DrawableHelper;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class BatchSelectTitleView extends RelativeLayout implements View.OnClickListener {
    private CustomTextSkinView tv_select_num, tv_check, tv_delete;
    protected ImageView iv_close;
    private boolean allSelect;
    /**
     * The click handler passes literal codes to the listener rather than these constants.
     */
    public final static int TO_CLOSE_BATCH_SELECT = NPFog.d(28465088);
    public final static int TO_ALL_DELETE = NPFog.d(28465070);
    public final static int TO_ALL_SELECT = NPFog.d(28465114);
    public final static int TO_ALL_UNSELECT = NPFog.d(28465108);
    protected CustomTitleSkinView.TitleListener titleListener;
    protected RelativeLayout titleBar;

    public BatchSelectTitleView(Context context) {
        this(context, null);
    }

    public BatchSelectTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated before any lookup. getTitleLayout is called from this
        // constructor, before a subclass's own fields are set, so an override must return a layout
        // with the same ids and must not rely on those fields.
        inflate(context, getTitleLayout(), this);
        titleBar = findViewById(NPFog.d(2126205965));
        iv_close = findViewById(NPFog.d(2126206590));
        tv_check = findViewById(NPFog.d(2126205922));
        tv_delete = findViewById(NPFog.d(2126205900));
        tv_select_num = findViewById(NPFog.d(2126205822));
        iv_close.setOnClickListener(this);
        tv_check.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        // The close icon is tinted with a colour resolved from a theme attribute, so it follows
        // the active theme.
        int color = ColorHelper.getColorHelper().getColorFromAttr(getContext(), 2130968799);
        DrawableHelper.withContext(getContext())
                .withColor(color)
                .withDrawable(2131231045)
                .tint()
                .applyTo(iv_close);
    }

    public RelativeLayout getTitleBar() {
        return titleBar;
    }

    protected int getTitleLayout() {
        return 2131493055;
    }

    /**
     * Resets the display to an empty selection: the count text, a disabled delete button and the
     * unselected check icon. The allSelect flag is cleared to match.
     */
    public void initBatchOption() {
        allSelect = false;
        setSelectNumText("0 item");
        // The delete button starts disabled because nothing is selected yet.
        setDeleteColor(getResources().getColor(NPFog.d(2125747963)), false);
        tv_check.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231022, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == iv_close ? R.id.iv_close : v == tv_check ? R.id.tv_check : v == tv_delete ? R.id.tv_delete : v.getId()) {
            case R.id.iv_close:
                if (titleListener != null) {
                    titleListener.onTitleRight(40);
                }
                break;
            case R.id.tv_check:
                // The flag flips on each tap. setAllSelect stores the flag with the icon, so the next
                // tap toggles from the shown state.
                allSelect = !allSelect;
                tv_check.setCompoundDrawablesRelativeWithIntrinsicBounds(allSelect ? 2131231021 : 2131231022, 0, 0, 0);
                if (titleListener != null) {
                    // Turning selection on sends 50 and turning it off sends 60.
                    titleListener.onTitleRight(allSelect ? 50 : 60);
                }
                break;
            case R.id.tv_delete:
                if (titleListener != null) {
                    titleListener.onTitleRight(70);
                }
                break;
        }
    }

    /**
     * Lets the host sync the toggle. For example, after the user picks every item one by one,
     * passing true makes the next tap on check send 60.
     */
    public void setAllSelect(boolean allSelect) {
        this.allSelect = allSelect;
        tv_check.setCompoundDrawablesRelativeWithIntrinsicBounds(allSelect ? 2131231021 : 2131231022, 0, 0, 0);
    }

    /**
     * The delete icon is tinted and resized to 20dp square first, because setCompoundDrawables
     * draws with the drawable's own bounds.
     */
    public void setDeleteColor(int color, boolean show) {
        Drawable drawable = DrawableHelper.withContext(getContext())
                .withColor(color)
                .withDrawable(2131231059)
                .tint()
                .getResizeDrawable(PixelUtils.dp2px(getContext(), 20.0F), PixelUtils.dp2px(getContext(), 20.0F));
        tv_delete.setCompoundDrawables(drawable, null, null, null);
        // show only enables or disables the button; it stays visible either way.
        tv_delete.setEnabled(show);
    }

    public void setSelectNumText(String text) {
        tv_select_num.setText(text);
    }

    /**
     * The listener is shared in type with CustomTitleSkinView, so one implementation can serve
     * both bars.
     */
    public void setTitleListener(CustomTitleSkinView.TitleListener titleListener) {
        this.titleListener = titleListener;
    }
}
