/*
 * Shows an upgrade prompt as wide as the screen, with a close image and an upgrade text button,
 * both handled in onClick. Upgrade reports UPGRADE_TO_PRO_ENVELOPE to the submit listener and then
 * closes. Close dismisses first and then reports a cancel. Every dismissal, whatever caused it,
 * also goes through the overridden dismiss, which resets the daily download limit and clears the
 * first-dialog preference.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class ProNeoDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Value handed to onSubmit when the upgrade button is pressed.
     */
    public static final int UPGRADE_TO_PRO_ENVELOPE = 0;

    private Activity mContext;
    private ImageView ivProColse;
    private TextView tvUpgradeToPro;

    public ProNeoDialog(Activity context) {
        super(context, 2131886642);
        this.mContext = context;
    }

    @Override
    public void dismiss() {
        // Each close path ends here, so the daily limit and the first-dialog flag change on every
        // dismissal, including those started from onClick.
        super.dismiss();
        DownloadLimit.getInstance().setEveryDayDownloadLimit();
        SharedPreferencesUtils.setIsFirstDialog(mContext, false);
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403463), null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), ViewGroup.LayoutParams.MATCH_PARENT));
        // The back key and outside taps cannot close it, so the user has to pick one of the two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        tvUpgradeToPro = view.findViewById(NPFog.d(2126205753));
        ivProColse = view.findViewById(NPFog.d(2126206501));

        ivProColse.setOnClickListener(this);
        tvUpgradeToPro.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == ivProColse ? 2131296717 : v == tvUpgradeToPro ? 2131297489 : v.getId()) {
            case 2131296717:
                dismiss();
                if (onSubmitListener != null) onSubmitListener.onCancel();
                break;
            case 2131297489:
                // The listener runs before dismiss, so it sees the download limit and first-dialog
                // flag as they were before this dialog closed.
                if (onSubmitListener != null)
                    onSubmitListener.onSubmit(UPGRADE_TO_PRO_ENVELOPE);
                dismiss();
                break;
            default:
        }
    }

    public void showAdsAndProDialog() {
        show();
    }
}
