/*
 * Reuses MessageDialog with its own layout and a start button. It builds the title by formatting
 * one string resource with the text of another. Tapping start dismisses the dialog and then calls
 * the no-argument onSubmit.
 */
package com.brinevan.anyvid.dialog.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.dialog.MessageDialog;

import app.decode.NPFog;

public class CouponTipDialog extends MessageDialog {

    protected CustomTextSkinView mTvStart;

    private String title;

    public CouponTipDialog(Activity context) {
        super(context);
    }

    @Override
    protected boolean closeAble() {
        // Returns false to MessageDialog, which marks this dialog as not closable.
        return false;
    }

    @Override
    protected int getLayouId() {
        return 2131492945;
    }

    @Override
    protected void init_dialog(Context context) {
        // Must run first, because the view and mTvTitle used below are only available after the
        // parent's setup.
        super.init_dialog(context);
        mTvStart = (CustomTextSkinView) view.findViewById(NPFog.d(2126205764));
        mTvStart.setOnClickListener(this);
        title = context.getResources().getString(NPFog.d(2124633570));
        Resources resources = context.getResources();
        int str_new_tips = NPFog.d(2124634006);
        String name = resources.getString(str_new_tips);
        // The second resource's text fills the placeholder in the title format string.
        title = String.format(title, name);
        mTvTitle.setText(title);

        mTvStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The view carries the layout's hidden id, so it is matched by reference.
        int id = view == mTvStart ? R.id.tvStart : view.getId();
        if (id == R.id.tvStart) {
            // The dialog is dismissed before the listener runs, so the listener sees a dialog that
            // is already closing.
            dismiss();
            if (onSubmitListener != null) {
                onSubmitListener.onSubmit();
            }
        }
    }
}
