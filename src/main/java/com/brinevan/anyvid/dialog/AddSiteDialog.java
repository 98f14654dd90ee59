/*
 * Input dialog that asks for a single line of text and hands the trimmed, non-empty value to the
 * submit listener. showDialog resets the title, hint and field before each display. Cancel reports
 * onCancel to the listener before closing.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;

import app.decode.NPFog;

public class AddSiteDialog extends InputDialog {


    public AddSiteDialog(Activity context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mTvCancel ? R.id.id_tv_cancel : v == mIvDelete ? R.id.id_img_del : v == mTvSubmit ? R.id.id_tv_ok : v.getId()) {
            case R.id.id_tv_cancel:
                // Unlike AddRemarkItemDialog, cancelling tells the listener through onCancel, so
                // the caller can react to an abandoned entry.
                if (onSubmitListener != null) {
                    onSubmitListener.onCancel();
                }
                dismiss();
                break;
            case R.id.id_img_del:
                mEtName.setText("");
                break;
            case R.id.id_tv_ok:

                String name = mEtName.getText().toString().trim();
                // Blank or whitespace-only input shows a toast and returns early, so the dialog
                // stays open for another try.
                if (TextUtils.isEmpty(name)) {
                    CustomToast.showToast(context, context.getResources().getString(NPFog.d(2124633396)), 2131231265);
                    return;
                }
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(name);
                }

                dismiss();
                break;
        }
    }

    public void showDialog() {
        mTvTitle.setText(context.getResources().getString(NPFog.d(2124634055)));
        mEtName.setHint(context.getResources().getString(NPFog.d(2124633652)));
        // Clearing the field on every show stops a previous entry from reappearing when the same
        // instance is shown again.
        mEtName.setText("");
        show();
    }

}
