/*
 * Shows an upgrade prompt whose upgrade button sits in a rounded RadiusRelativeLayout.
 * showUpgradeProDialog swaps that container to a plain, non-gradient look and sets the button
 * label before showing. Close and upgrade taps reach the inherited onSubmitListener as onCancel
 * and onSubmit. The overridden dismiss calls DownloadLimit's setEveryDayDownloadLimit after every
 * close.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.custom.radius.RadiusRelativeLayout;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class UpgradeProDialog extends BaseDialog implements View.OnClickListener {

    private RadiusRelativeLayout mRlRadius;
    private Activity mContext;
    private CustomTextSkinView mTvTitle;
    private GradientTextSkinView mTvUpgrade;
    private ImageView mTvClose;

    public UpgradeProDialog(Activity context) {
        super(context, 2131886642);
        this.mContext = context;
    }

    /**
     * Reads mTvUpgrade and mRlRadius, which init_dialog assigns, so it must run after that setup.
     * It sets the label text and turns the container's gradient off.
     */
    private void showDownloadLimit(){
        mTvUpgrade.setText(mContext.getResources().getString(NPFog.d(2124633107)));
        mRlRadius.setNeedGradient(false);
    }

    @Override
    public void dismiss() {
        // The limit call comes after the base dismissal and runs for both buttons and for any
        // outside dismiss call.
        super.dismiss();
        DownloadLimit.getInstance().setEveryDayDownloadLimit();
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(
                NPFog.d(2126403484), null);
        this.setContentView(view, new ViewGroup.LayoutParams(
                PixelUtils.getScreenWidth((Activity) context),
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The dialog can't be cancelled by the back key or an outside touch.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        mTvClose = view.findViewById(NPFog.d(2126206587));
        mTvTitle = view.findViewById(NPFog.d(2126205741));
        mTvUpgrade = view.findViewById(NPFog.d(2126205752));
        mRlRadius = view.findViewById(NPFog.d(2126206171));

        mTvClose.setOnClickListener(this);
        mTvUpgrade.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mTvClose ? 2131296659 : v == mTvUpgrade ? 2131297488 : v.getId()) {
            // close button
            case 2131296659:
                // Close dismisses first and then reports onCancel.
                dismiss();
                if(onSubmitListener != null) {
                    onSubmitListener.onCancel();
                }
                break;
            // upgrade button
            case 2131297488:
                // Upgrade notifies onSubmit before the dialog goes away.
                if(onSubmitListener != null) {
                    onSubmitListener.onSubmit();
                }
                dismiss();
                break;
        }
    }

    /**
     * Applies the label and the non-gradient style before show, so the dialog first appears in
     * that state.
     */
    public void showUpgradeProDialog(){
        showDownloadLimit();
        show();
    }
}
