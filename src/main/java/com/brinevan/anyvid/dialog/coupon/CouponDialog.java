/*
 * Shows a full-screen coupon that cannot be dismissed by the back key or an outside touch, with
 * only a copy button and a close button. init_dialog inflates the layout and finds the views.
 * Callers may call setCouponMessage and then call showCouponDialog. showCouponDialog fills in
 * defaults for any empty values, writes every text and shows the dialog. Tapping copy hands the
 * coupon and copyEvent to onSubmitListener and then dismisses, while close only dismisses.
 */
package com.brinevan.anyvid.dialog.coupon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class CouponDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set in init_dialog and read by showCouponDialog to load strings, so init_dialog must run
     * before showCouponDialog.
     */
    private Context mContext;

    private CustomTextSkinView mTvCopy;
    private CustomTextSkinView mTvCoupon;
    private CustomTextSkinView mTvCouponPercent;
    private CustomTextSkinView mTvCouponPercentTip;
    private ImageView mIvClose;

    private CustomTextSkinView mTvThankSharing;
    private CustomTextSkinView mtvTips;
    private CustomTextSkinView mTvCouponSave;

    /**
     * Default coupon text and percentage, which showCouponDialog restores whenever the stored
     * value is empty.
     */
    private String coupon = "SHARING";
    private String couponPercent = "20%";
    /**
     * Null until setCouponMessage runs, and passed unchanged to the submit listener.
     */
    private String copyEvent;

    public CouponDialog(Activity context) {
        super(context, 2131886865);
    }

    @Override
    protected void init_dialog(Context context) {
        super.init_dialog(context);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403456), null);
        // Sizes the content to the full screen width and height, so the context must be an
        // Activity for the casts to succeed.
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity) context)));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        mTvCouponPercent = (CustomTextSkinView) view.findViewById(NPFog.d(2126205937));
        mTvCouponPercentTip = (CustomTextSkinView) view.findViewById(NPFog.d(2126205940));
        mTvCoupon = (CustomTextSkinView) view.findViewById(NPFog.d(2126205936));
        mTvCopy = (CustomTextSkinView) view.findViewById(NPFog.d(2126205950));
        mIvClose = (ImageView) view.findViewById(NPFog.d(2126206587));
        mtvTips = (CustomTextSkinView) view.findViewById(NPFog.d(2126205740));
        mTvThankSharing = (CustomTextSkinView) view.findViewById(NPFog.d(2126205790));
        mTvCouponSave = (CustomTextSkinView) view.findViewById(NPFog.d(2126205939));

        // Only these two views get click handling, and both paths in onClick end in dismiss().
        mIvClose.setOnClickListener(this);
        mTvCopy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        int i = v == mTvCopy ? R.id.tvCopy : v == mIvClose ? R.id.ivClose : v.getId();
        if (i == R.id.tvCopy) {
            // The dialog is dismissed even when no listener is set, so copying always closes it.
            if (onSubmitListener != null) {
                onSubmitListener.onSubmit(coupon, copyEvent);
            }
            dismiss();

        } else if (i == R.id.ivClose) {
            dismiss();

        }
    }

    /**
     * Stores the values without checking them and without touching the views, so it takes effect
     * only at the next showCouponDialog.
     */
    public void setCouponMessage(String coupon, String percent, String copyEvent){
        this.coupon = coupon;
        this.couponPercent = percent;
        this.copyEvent = copyEvent;
    }

    public void showCouponDialog(){
        // For example, setCouponMessage(null, "", e) displays "SHARING" and "20%". The fallback
        // also overwrites the field, so a later copy submits "SHARING".
        if (TextUtils.isEmpty(coupon)){
            coupon = "SHARING";
        }
        if (TextUtils.isEmpty(couponPercent)){
            couponPercent = "20%";
        }
        mTvCoupon.setText(coupon);
        mTvCouponPercent.setText(couponPercent);
        String string = mContext.getString(NPFog.d(2124633863));
        // couponPercent fills the first placeholder of the format string loaded just above.
        string = String.format(string, couponPercent);
        mTvCouponPercentTip.setText(string);
        mtvTips.setText(mContext.getString(NPFog.d(2124633880)));
        mTvCopy.setText(mContext.getString(NPFog.d(2124633859)));
        mTvThankSharing.setText(mContext.getString(NPFog.d(2124633165)));
        mTvCouponSave.setText(mContext.getString(NPFog.d(2124633339)));

        // show() runs only after every text is set, so the dialog never appears with stale values.
        show();
    }
}
