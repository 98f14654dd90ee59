/*
 * Full-width modal dialog with a close icon and an upgrade button. Back presses and outside
 * touches are disabled, so in the code shown it closes only through those two controls or an
 * explicit dismiss. Upgrade calls onSubmit and then dismisses, while close dismisses and then
 * calls onCancel. Every dismissal also calls setEveryDayDownloadLimit on the DownloadLimit
 * singleton.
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
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class AdultCheckDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mTvClose;
    private CustomTextSkinView mTvTitle;
    private GradientTextSkinView mTvUpgrade;
    private Activity mContext;

    public AdultCheckDialog(Activity context) {
        super(context, 2131886642);
        this.mContext = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This runs after super.dismiss() on every path, both button handlers included, so the
        // limit call can't be skipped by closing the dialog a different way.
        DownloadLimit.getInstance().setEveryDayDownloadLimit();
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403469), null);
        // The width is the activity's screen width, so the dialog spans edge to edge. The cast
        // requires that the context given to init_dialog is an Activity.
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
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
        switch (v == mTvUpgrade ? R.id.id_tv_upgrade : v == mTvClose ? R.id.id_img_title_back : v.getId()) {
            case R.id.id_tv_upgrade:
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit();
                }
                dismiss();
                break;
            // Close dismisses first, so the limit is applied before onCancel runs. Upgrade does
            // the reverse: onSubmit runs before dismiss applies the limit.
            case R.id.id_img_title_back:
                dismiss();
                if (onSubmitListener != null) {
                    onSubmitListener.onCancel();
                }
                break;
        }
    }

    /**
     * Shows the dialog as it was built in init_dialog, with no content changed beforehand.
     */
    public void showUpgradeProDialog() {
        show();
    }
}
