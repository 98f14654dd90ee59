/*
 * Full-width, non-cancelable upgrade dialog. showUpgradeProDialog sets the button label and turns
 * off the gradient on the rounded layout, then shows the dialog. Upgrade calls onSubmit and then
 * dismisses, while close dismisses and then calls onCancel. Every dismissal calls
 * setEveryDayDownloadLimit on the DownloadLimit singleton.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.custom.radius.RadiusRelativeLayout;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class BatchProDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mTvClose;
    private CustomTextSkinView mTvTitle;
    private GradientTextSkinView mTvUpgrade;
    private Activity context;

    public BatchProDialog(Activity context) {
        super(context, 2131886642);
        this.context = context;
    }

    /**
     * Runs before each show, so the label and the flat background are always applied. It needs
     * init_dialog to have found mTvUpgrade and mRlRadius.
     */
    private void showDownloadLimit() {
        mTvUpgrade.setText(context.getResources().getString(NPFog.d(2124633107)));
        mRlRadius.setNeedGradient(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Placed after super.dismiss, so both button paths, which end in dismiss, update the
        // limit.
        DownloadLimit.getInstance().setEveryDayDownloadLimit();
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403470), null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), ViewGroup.LayoutParams.MATCH_PARENT));
        // Back presses and outside taps are disabled, so the dialog closes only through the two
        // buttons or an explicit dismiss call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        mTvClose = view.findViewById(NPFog.d(2126206587));
        mTvTitle = view.findViewById(NPFog.d(2126205741));
        mTvUpgrade = view.findViewById(NPFog.d(2126205752));
        mRlRadius = view.findViewById(NPFog.d(2126206171));
        mTvClose.setOnClickListener(this);
        mTvUpgrade.setOnClickListener(this);
    }

    /**
     * This field is assigned in init_dialog along with the other views, and showDownloadLimit
     * relies on it being set there.
     */
    private RadiusRelativeLayout mRlRadius;

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mTvUpgrade ? R.id.id_tv_upgrade : v == mTvClose ? R.id.id_img_title_back : v.getId()) {
            case R.id.id_tv_upgrade:
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit();
                }
                // onSubmit runs before dismiss, so the listener acts before the download limit is
                // applied.
                dismiss();
                break;
            case R.id.id_img_title_back:
                // Close reverses that order: the limit is applied by dismiss before onCancel
                // reaches the listener.
                dismiss();
                if (onSubmitListener != null) {
                    onSubmitListener.onCancel();
                }
                break;
        }
    }

    public void showUpgradeProDialog() {
        showDownloadLimit();
        show();
    }
}
