/*
 * Full-screen confirmation dialog with a message, a submit button and a cancel button. Subclasses
 * swap the layout through getLayouId and bind extra views in init_view, which runs only after the
 * three shared views are found and wired. Either button dismisses the dialog and then notifies the
 * submit listener, if one is set.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    protected Activity context;
    protected CustomTextSkinView mTvTitle;
    protected CustomTextSkinView mTvSubmit, mTvCancel;

    public ConfirmDialog(Activity activity) {
        super(activity, 2131886865);
        context = activity;
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(getLayouId(), null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity) context)));
        // Back and outside touches do not close it, so only the buttons end the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        mTvTitle = (CustomTextSkinView) view.findViewById(NPFog.d(2126205741));
        mTvSubmit = (CustomTextSkinView) view.findViewById(NPFog.d(2126205767));
        mTvCancel = (CustomTextSkinView) view.findViewById(NPFog.d(2126205933));
        mTvSubmit.setOnClickListener(ConfirmDialog.this);
        mTvCancel.setOnClickListener(ConfirmDialog.this);
        // Runs last, so overrides can already use mTvTitle, mTvSubmit and mTvCancel.
        init_view(view);
    }

    @Override
    protected int getLayouId() {
        return 2131492943;
    }

    @Override
    public void onClick(View view) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (view == mTvCancel ? 2131297285 : view == mTvSubmit ? 2131297455 : view.getId()) {
            case 2131297285://取消
                // Dismissed before the listener runs, for both cancel and submit.
                dismiss();
                if (onSubmitListener != null) {
                    onSubmitListener.onCancel();
                }
                break;
            case 2131297455://确定
                dismiss();
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each null or empty argument leaves that view's current text, from the layout or an earlier
     * call, unchanged.
     */
    public void showDialog(String txt, String cancel, String submit) {
        if (!TextUtils.isEmpty(txt)) {
            mTvTitle.setText(txt);
        }
        if (!TextUtils.isEmpty(cancel)) {
            mTvCancel.setText(cancel);
        }
        if (!TextUtils.isEmpty(submit)) {
            mTvSubmit.setText(submit);
        }
        show();
    }
}
