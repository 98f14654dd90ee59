/*
 * Extends MessageDialog with a start button and a formatted title. The close icon and the start
 * button both dismiss first, then notify onSubmitListener with onCancel or onSubmit respectively.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;

import app.decode.NPFog;

public class GetStartDialog extends MessageDialog {

    protected CustomTextSkinView mTvStart;
    private String title;

    public GetStartDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayouId() {
        return 2131492995;
    }

    @Override
    protected void init_dialog(Context context) {
        // view, mTvTitle and mIvClose come from MessageDialog and are read only after this base
        // call.
        super.init_dialog(context);
        mTvStart = view.findViewById(NPFog.d(2126205764));

        mTvStart.setOnClickListener(this);

        // The first string resource is a format pattern, and the second string resource is
        // inserted as its argument.
        title = String.format(context.getResources().getString(NPFog.d(2124633087)), context.getResources().getString(NPFog.d(2124634006)));
        mTvTitle.setText(title);
        mTvStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mIvClose ? 2131296659 : v == mTvStart ? R.id.tv_start : v.getId()) {
            case 2131296659:
                dismiss();
                if (null != onSubmitListener) {
                    onSubmitListener.onCancel();
                }
                break;
            case R.id.tv_start:
                dismiss();
                if (null != onSubmitListener) {
                    onSubmitListener.onSubmit();
                }
                break;
        }
    }
}
