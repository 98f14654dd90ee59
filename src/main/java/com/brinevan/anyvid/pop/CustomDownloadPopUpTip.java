/*
 * Full-screen transparent popup holding a card that closes the window when tapped. configPop
 * builds the window and wires the card. show places the popup relative to the parent view using
 * UIUtil.calculatePopWindowPos and does nothing when it is already visible.
 */
package com.brinevan.anyvid.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.cardview.widget.CardView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.utils.UIUtil;

import app.decode.NPFog;

public class CustomDownloadPopUpTip extends BasePoppuWindow implements View.OnClickListener {
    protected CardView ll_download;

    public CustomDownloadPopUpTip(Context context, View parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayout() {
        return R.layout.pop_download_back;
    }

    @Override
    protected void configPop(View contentView) {
        super.configPop(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ll_download = (CardView) contentView.findViewById(NPFog.d(2126206450));
        ll_download.setOnClickListener(this);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void show() {
        boolean showing = isShowing();
        if (showing) {
            return;
        }

        int[] location = UIUtil.calculatePopWindowPos(getParentView(), getContentView(), true);
        // With BOTTOM | START gravity the offsets count from the bottom and start edges, so a
        // larger location[1] places the window higher.
        showAtLocation(getParentView(), Gravity.BOTTOM | Gravity.START, location[0], location[1]);
    }

    @Override
    public void onClick(View view) {
        // The card carries the layout's hidden id, so it is matched by reference.
        if ((view == ll_download ? R.id.ll_download : view.getId()) == R.id.ll_download) {
            // Dismissing also runs any OnDismissListener set on this window, such as the one
            // CustomDownloadTip.setListener installs.
            dismiss();
        }
    }
}
