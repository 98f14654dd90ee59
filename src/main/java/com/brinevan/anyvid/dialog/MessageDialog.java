/*
 * Shows a full-screen, non-cancelable message with a title and text, and serves as a base that
 * subclasses adjust. A subclass may return another layout from getLayouId, which must still
 * contain the title and tip views. It may also return false from closeAble to skip binding the
 * close icon, leaving no tap that dismisses. The inflated root is kept in the protected view
 * field.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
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

public class MessageDialog extends BaseDialog implements View.OnClickListener {
    protected Activity context;
    protected CustomTextSkinView mTvTitle;
    protected CustomTextSkinView mTvTip;
    protected ImageView mIvClose;

    public MessageDialog(Activity context) {
        super(context, R.style.dialogFullscreenMessage);
        this.context = context;
    }

    @Override
    protected void init_dialog(Context context) {
        // The layout comes from getLayouId, so an overriding subclass swaps the whole content
        // while the title and tip lookups below stay the same.
        view = LayoutInflater.from(context).inflate(getLayouId(), null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity) context)));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        mTvTitle = view.findViewById(NPFog.d(2126205741));
        mTvTip = view.findViewById(NPFog.d(2126205777));
        // When closeAble returns false, mIvClose stays null. onClick then compares v with null,
        // which never matches, and falls back to v.getId().
        if (closeAble()) {
            mIvClose = view.findViewById(NPFog.d(2126206587));
            mIvClose.setOnClickListener(this);
        }
    }

    @Override
    protected int getLayouId() {
        return R.layout.layout_dialog_message_tip;
    }

    protected boolean closeAble() {
        return true;
    }

    /**
     * The inflated root, protected so subclasses can look up their own views in it.
     */
    protected View view;


    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mIvClose ? R.id.iv_close : v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty title or message leaves the current text, so text from a previous call or
     * from the layout stays visible.
     */
    public void showDialog(String title, String message) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            mTvTip.setText(message);
        }
        show();

    }

    /**
     * The same rule applies to a spannable message. TextUtils.isEmpty accepts any CharSequence, so
     * the spans reach the tip view unchanged.
     */
    public void showDialog(String title, SpannableString message) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            mTvTip.setText(message);
        }
        show();

    }
}
