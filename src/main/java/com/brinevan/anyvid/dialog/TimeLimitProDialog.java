/*
 * Shows a second upgrade prompt that is built the same way as the upgrade dialog but inflates its
 * own layout. It has no show helper of its own, so callers show it through the base class. Close
 * and upgrade taps reach the inherited onSubmitListener as onCancel and onSubmit. The overridden
 * dismiss then calls DownloadLimit's setEveryDayDownloadLimit on every close.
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

public class TimeLimitProDialog extends BaseDialog implements View.OnClickListener {

    private Activity mContext;
    private CustomTextSkinView mTvTitle;
    private GradientTextSkinView mTvUpgrade;
    private ImageView mTvClose;

    public TimeLimitProDialog(Activity context) {
        super(context, 2131886642);
        this.mContext = context;
    }

    @Override
    public void dismiss() {
        // The daily-limit call follows the base dismissal, whichever button or caller closes the
        // dialog.
        super.dismiss();
        DownloadLimit.getInstance().setEveryDayDownloadLimit();
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(
                NPFog.d(2126403483), null);
        this.setContentView(view, new ViewGroup.LayoutParams(
                PixelUtils.getScreenWidth((Activity) context),
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Back presses and outside touches are ignored, so the buttons decide how this dialog
        // closes.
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
                // Close dismisses first and then reports onCancel.
                dismiss();
                if(onSubmitListener != null) {
                    onSubmitListener.onCancel();
                }
                break;
            // upgrade button
            case 2131297488:
                // Upgrade reports onSubmit first and then dismisses. A null listener just skips
                // the report.
                if(onSubmitListener != null) {
                    onSubmitListener.onSubmit();
                }
                dismiss();
                break;
        }
    }

}
