/*
 * Single-line name editor on top of InputDialog. Cancel notifies the listener and dismisses, the
 * clear icon empties the field, and submit rejects blank input with a toast. Submit passes the
 * untrimmed text to the listener without dismissing, so the dialog stays open until it is closed
 * elsewhere.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.brinevan.anyvid.custom.CustomToast;

import app.decode.NPFog;

public class CommonEditDialog extends InputDialog implements View.OnClickListener {

    public CommonEditDialog(Activity context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mIvDelete ? 2131296664 : v == mTvCancel ? 2131297285 : v == mTvSubmit ? 2131297455 : v.getId()) {
            case 2131297285:
                if (onSubmitListener != null) {
                    onSubmitListener.onCancel();
                }
                dismiss();
                break;
            case 2131297455:
                if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
                    CustomToast.showToast(context, context.getResources().getString(NPFog.d(2124633393)), 2131231265);
                    return;
                }
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(mEtName.getText().toString());
                }
                break;
            case 2131296664:
                mEtName.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void showDialog(String val) {
        // A null or empty value keeps whatever text is already in the field. Otherwise the cursor
        // is placed after the last character.
        if (!TextUtils.isEmpty(val)) {
            mEtName.setText(val);
            mEtName.setSelection(mEtName.getText().toString().length());
        }
        super.show();
    }

    public void showDialogWithTitle(String val,String title) {
        if (!TextUtils.isEmpty(title)) {
            mEtName.setHint(title);
        }
        // Calls InputDialog's showDialog, not the override above, so the text handling is the
        // parent's.
        super.showDialog(val);

    }
}
