/*
 * Reuses InputDialog's text field and buttons with its own layout to collect an email address.
 * Submit trims the text and rejects empty or invalid input with a toast. Otherwise it passes the
 * address to onSubmitListener without closing the dialog.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;
import com.brimevia.lib.utils.StringUtil;

import app.decode.NPFog;

public class ForgetPasswordDialog extends InputDialog implements View.OnClickListener  {
    public ForgetPasswordDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayouId() {
        return 2131492988;
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mTvCancel ? R.id.tv_cancel : v == mTvSubmit ? R.id.tv_submit : v == mIvDelete ? R.id.img_close : v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // For example, input made only of spaces trims to empty and shows the first toast; the
            // return keeps the dialog open so the user can correct the entry.
            case R.id.tv_submit:
                String inputName = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(inputName)) {
                    CustomToast.showToast(context
                            , context.getResources().getString(NPFog.d(2124633392))
                            , 2131231265);
                    return;
                }
                if(!StringUtil.isEmailValid(inputName)) {
                    CustomToast.showToast(context
                            , context.getResources().getString(NPFog.d(2124633398))
                            , 2131231265);
                    return;
                }
                String name = StringUtil.trim(mEtName.getContent());
                if(onSubmitListener != null)
                    onSubmitListener.onSubmit(name);
                break;
            // Clearing the text also hides this delete icon through InputDialog's text watcher.
            case R.id.img_close:
                mEtName.setText("");
                break;
        }
    }

    /**
     * The hint and submit label are replaced after the base call has set the title, cleared the
     * text and shown the dialog.
     */
    @Override
    public void showDialog(String title) {
        super.showDialog(title);
        mEtName.setHint(context.getResources().getString(NPFog.d(2124633762)));
        mTvSubmit.setText(context.getResources().getString(NPFog.d(2124633306)));
    }
}
