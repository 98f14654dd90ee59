/*
 * Shows a full-screen feedback form that cannot be cancelled, with email and detail fields tied to
 * a download exception. showDialog stores the exception and opens the form. Submit rejects an
 * invalid email, then a missing network, each with a toast, before handing email, exception and
 * detail to onSubmitListener. A global-layout listener on the email field changes the card's
 * bottom margin while the soft keyboard is up. Subclasses swap the layout through getLayouId and
 * replace onClick.
 */
package com.brinevan.anyvid.dialog.resource;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.text.CustomEditText;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.NetWorkUtils;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;

import app.decode.NPFog;

public class DownloadFeedbackDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept protected so subclasses can find their own extra views in it after calling
     * super.init_dialog.
     */
    protected View view;
    protected ImageView mIvClose;
    protected CustomEditText mEditDetail;
    protected CustomEditText mEditEmail;
    protected GradientTextSkinView mTvSubmit;
    protected CardView mCard;
    protected Activity mContext;

    /**
     * Null until showDialog runs, and passed as-is to the submit listener.
     */
    protected Exception exception;

    public DownloadFeedbackDialog(Activity context) {
        super(context, 2131886865);
        this.mContext = context;
    }

    /**
     * Empties both text fields but leaves the stored exception in place.
     */
    public void clearEdit() {
        mEditDetail.setText("");
        mEditEmail.setText("");


    }

    public Exception getException() {
        return exception;
    }

    @Override
    protected int getLayouId() {
        return 2131493130;
    }

    @Override
    protected void init_dialog(Context context) {
        // Inflates getLayouId() so a subclass layout is used. That layout must contain every id
        // cast below.
        view = LayoutInflater.from(context).inflate(getLayouId(), null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity) context)));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        mIvClose = (ImageView) view.findViewById(NPFog.d(2126206587));
        mEditDetail = (CustomEditText) view.findViewById(NPFog.d(2126206659));
        mEditEmail = (CustomEditText) view.findViewById(NPFog.d(2126206660));
        mTvSubmit = (GradientTextSkinView) view.findViewById(NPFog.d(2126205767));
        mCard = (CardView) view.findViewById(NPFog.d(2126206815));

        mIvClose.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);

        // Runs on every layout pass of the view tree, so the margin is recomputed each time the
        // keyboard opens or closes.
        mEditEmail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取整个布局
                Rect rect = new Rect();
                //获取我们的activity的顶级view
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                //获取屏幕的高
                int screenHeight = ((Activity) context).getWindow().getDecorView().getRootView().getHeight();
                //获得键盘弹出的高
                int keyHeight = screenHeight - rect.bottom;
                //高于屏幕三分之一则是弹出键盘

                boolean isShowkeyboard = keyHeight > screenHeight / 3;
                if (isShowkeyboard) {
                    // Passes one dimension resource's pixel value for the card while the keyboard
                    // is shown and another once it is hidden.
                    setParentMarginBottom(context, (int) context.getResources().getDimension(2131165711), mCard);
                } else {
                    setParentMarginBottom(context, (int) context.getResources().getDimension(2131166251), mCard);

                }

            }

        });
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        int i = v == mIvClose ? R.id.ivClose : v == mTvSubmit ? R.id.tvSubmit : v.getId();
        if (i == R.id.ivClose) {
            dismiss();

        } else if (i == R.id.tvSubmit) {
            // Email validation comes before the network check, so an invalid email is reported
            // even when the device is offline.
            if (verifyData()) return;
            if (!NetWorkUtils.isNetAvaliable(mContext)) {
                CustomToast.showToast(mContext, mContext.getResources().getString(NPFog.d(2124633405)), 2131231266);
                return;
            }
            //提交反馈
            if (onSubmitListener != null) {
                onSubmitListener.onSubmit(mEditEmail.getText().toString(), exception, mEditDetail.getText().toString());

            }
        }
    }

    public void showDialog(Exception exception) {
        this.exception = exception;

        // Calling this again while the dialog is showing only replaces the stored exception.
        if (!isShowing()) {
            show();
        }
    }

    public boolean verifyData(){
        // Trims the text before both checks. Empty or whitespace-only input fails without calling
        // isEmailValid, and anything else must pass isEmailValid after trimming.
        if (TextUtils.isEmpty(mEditEmail.getText().toString().trim()) || !StringUtil.isEmailValid(mEditEmail.getText().toString().trim())) {
            CustomToast.showToast(mContext, mContext.getResources().getString(NPFog.d(2124633398)), 2131231266);
            return true;
        }
        return false;
    }
}
