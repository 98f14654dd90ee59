package com.brinevan.anyvid.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.utils.UIUtil;

/**
 * The "more" guide tip placed near the parent view, shown after the download tip. A tap anywhere
 * on it closes it.
 */
public class CustomMorePopUpTip extends BasePoppuWindow implements View.OnClickListener {

    public CustomMorePopUpTip(Context context, View parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayout() {
        return R.layout.pop_more_back;
    }

    @Override
    protected void configPop(View contentView) {
        super.configPop(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.setOnClickListener(this);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void show() {
        // An open tip keeps its current position.
        if (isShowing()) {
            return;
        }
        // Same placement as the download tip: BOTTOM | START, offsets from the bottom-start corner.
        int[] location = UIUtil.calculatePopWindowPos(getParentView(), getContentView(), true);
        showAtLocation(getParentView(), Gravity.BOTTOM | Gravity.START, location[0], location[1]);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
