/*
 * Shows a full-width upgrade prompt that cannot be cancelled by the back key or a touch outside,
 * so it closes only through its two buttons. init_dialog inflates the layout, binds the upgrade
 * button and the close icon, and routes both clicks to onClick, which dismisses and reports
 * through the inherited onSubmitListener. init tints the close icon white and needs that icon
 * bound by init_dialog first.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.ShadowLayout;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.DrawableHelper;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class SpeedUpDialog extends BaseDialog implements View.OnClickListener {

    private Activity mContext;
    private ShadowLayout mBtnUpgrade;
    private ImageView mTvClose;

    /**
     * The second argument is the dialog style passed to BaseDialog; the Activity is kept for init.
     */
    public SpeedUpDialog(@NonNull Activity context) {
        super(context, 2131886642);
        this.mContext = context;
    }

    /**
     * Uses mTvClose, which init_dialog assigns, so it must be called after init_dialog; it tints
     * the given drawable white and applies it to that icon.
     */
    public void init() {
        DrawableHelper.withContext(mContext)
                .withColor(mContext.getResources().getColor(android.R.color.white))
                .withDrawable(2131231047)
                .tint()
                .applyTo(mTvClose);
    }

    @Override
    protected void init_dialog(Context mcontext) {
        View mView = LayoutInflater.from(mcontext).inflate(NPFog.d(2126403481), null);
        // The context is cast to Activity for the screen width, so the dialog must be created with
        // an Activity.
        setContentView(mView, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) mcontext), ViewGroup.LayoutParams.MATCH_PARENT));
        // Both the back key and outside touches are disabled, leaving the two buttons as the only
        // way to close.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);

        mBtnUpgrade = mView.findViewById(NPFog.d(2126206814));
        mTvClose = mView.findViewById(NPFog.d(2126206587));


        mTvClose.setOnClickListener(this);
        mBtnUpgrade.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss before notifying: upgrade maps to onSubmit and close maps to
        // onCancel.
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mBtnUpgrade ? R.id.btn_upgrade : v == mTvClose ? R.id.tv_close : v.getId()) {
            case R.id.btn_upgrade:
                dismiss();
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit();
                }
                break;
            case R.id.tv_close:
                dismiss();
                if (onSubmitListener != null) {
                    onSubmitListener.onCancel();
                }
                break;
        }
    }
}
