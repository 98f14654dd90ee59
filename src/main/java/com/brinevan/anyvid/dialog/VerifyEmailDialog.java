/*
 * Extends MessageDialog with a verify button. It supplies its own layout id through getLayouId and
 * binds the verify view after the parent's setup. Taps go to the parent's handler first. A verify
 * tap then reports onSubmit without closing the dialog.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brinevan.anyvid.custom.text.CustomTextSkinView;

import app.decode.NPFog;

public class VerifyEmailDialog extends MessageDialog {
    protected CustomTextSkinView mTvVerify;

    public VerifyEmailDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayouId() {
        return 2131493299;
    }

    @Override
    protected void init_dialog(Context context) {
        // The parent setup runs first, since mTvVerify is looked up in the inherited view field.
        super.init_dialog(context);
        mTvVerify = view.findViewById(NPFog.d(2126205754));
        mTvVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own buttons first, and only the verify view is handled below.
        super.onClick(v);
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mTvVerify ? 2131297490 : v.getId()) {
            // verify button
            case 2131297490:
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit();
                }
                break;
        }
    }


}
