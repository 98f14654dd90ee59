/*
 * Extends the download feedback form with its own layout, a cancel button, and a url and error
 * code that travel with a submission. showFeedback stores both values and opens the form through
 * showDialog. Submitting validates the email and checks the network, then passes email, url, error
 * code, exception and detail to onSubmitListener.
 */
package com.brinevan.anyvid.dialog.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brinevan.anyvid.dialog.resource.DownloadFeedbackDialog;
import com.brimevia.lib.utils.NetWorkUtils;

import app.decode.NPFog;

public class LibraryDownloadFeedbackDialog extends DownloadFeedbackDialog implements View.OnClickListener {

    private GradientTextSkinView mTvCancel;

    private String url;
    private String errorCode;

    public LibraryDownloadFeedbackDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayouId() {
        return 2131493091;
    }

    @Override
    protected void init_dialog(Context context) {
        // The parent inflates getLayouId(), which is overridden here, and sets view, so mTvCancel
        // is found in this layout.
        super.init_dialog(context);
        mTvCancel = (GradientTextSkinView) view.findViewById(NPFog.d(2126205933));
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        int i = v == mIvClose ? R.id.ivClose : v == mTvCancel ? R.id.tvCancel : v == mTvSubmit ? R.id.tvSubmit : v.getId();
        // Cancel behaves exactly like the close icon.
        if (i == R.id.ivClose || i == R.id.tvCancel) {
            dismiss();

        } else if (i == R.id.tvSubmit) {
            // verifyData returns true when the email is invalid and has already shown a toast, so
            // true means stop.
            if (verifyData()) return;
            if (!NetWorkUtils.isNetAvaliable(mContext)) {
                CustomToast.showToast(mContext, mContext.getResources().getString(NPFog.d(2124633405)), 2131231266);
                return;
            }
            //提交反馈
            if (onSubmitListener != null) {
                // The dialog is not dismissed here, so it stays open after the listener is called.
                onSubmitListener.onSubmit(mEditEmail.getText().toString(), url, errorCode, exception, mEditDetail.getText().toString());

            }
        }
    }

    /**
     * Both values are stored before showDialog so a later submit reads them. Each call overwrites
     * the previous ones.
     */
    public void showFeedback(Exception exception, String url, String errorCode) {
        this.url = url;
        this.errorCode = errorCode;
        showDialog(exception);
    }
}
