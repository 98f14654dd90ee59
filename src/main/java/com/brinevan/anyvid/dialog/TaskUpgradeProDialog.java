/*
 * Shows a prompt to upgrade, sized to the screen width, with a close button and an upgrade button,
 * and reports the choice through the inherited onSubmitListener. init_dialog inflates the layout
 * and binds both buttons. showUpgradeProDialog sets the upgrade label and shows the dialog, and
 * onClick routes each tap. Both buttons end in the overridden dismiss, so every close also calls
 * DownloadLimit's setEveryDayDownloadLimit.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class TaskUpgradeProDialog extends BaseDialog implements View.OnClickListener {

    private Activity mContext;
    private CustomTextSkinView mTvTitle;
    private GradientTextSkinView mTvUpgrade;
    private ImageView mTvClose;

    public TaskUpgradeProDialog(Activity context) {
        super(context, 2131886642);
        this.mContext = context;
    }

    @Override
    public void dismiss() {
        // The base dismissal runs before the limit call. The limit call runs on every close,
        // including dismiss calls made from outside this class.
        super.dismiss();
        DownloadLimit.getInstance().setEveryDayDownloadLimit();
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(
                NPFog.d(2126403482), null);
        this.setContentView(view, new ViewGroup.LayoutParams(
                PixelUtils.getScreenWidth((Activity) context),
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Back presses and outside touches don't close the dialog, so a button tap or an explicit
        // dismiss call is the only way to close it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        mTvClose = view.findViewById(NPFog.d(2126206587));
        mTvTitle = view.findViewById(NPFog.d(2126205741));
        mTvUpgrade = view.findViewById(NPFog.d(2126205752));

        mTvClose.setOnClickListener(this);
        mTvUpgrade.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mTvClose ? 2131296659 : v == mTvUpgrade ? 2131297488 : v.getId()) {
            // close button
            case 2131296659:
                // Close dismisses first and then reports onCancel. This is the reverse of the
                // upgrade order below.
                dismiss();
                if(onSubmitListener != null) {
                    onSubmitListener.onCancel();
                }
                break;
            // upgrade button
            case 2131297488:
                // The listener gets onSubmit while the dialog is still showing, and dismiss
                // follows. With no listener, the tap only closes the dialog.
                if(onSubmitListener != null) {
                    onSubmitListener.onSubmit();
                }
                dismiss();
                break;
        }
    }

    public void showUpgradeProDialog(){
        // mTvUpgrade is assigned only in init_dialog, so this must run after that setup. The label
        // is set before show so that it appears with the dialog.
        mTvUpgrade.setText(mContext.getResources().getString(NPFog.d(2124633107)));
        show();
    }
}
