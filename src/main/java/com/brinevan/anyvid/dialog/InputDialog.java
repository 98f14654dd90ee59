/*
 * Serves as the base for dialogs built around one text field with a title, submit, cancel and a
 * clear icon. init_dialog inflates whatever getLayouId returns, so subclasses swap layouts by
 * overriding it while keeping the same view lookups. A text watcher ties the clear icon to
 * non-empty text, and a layout listener adjusts the panel's bottom margin as the keyboard appears
 * or disappears. Above SDK 26, show opens the keyboard and dismiss hides it before the window
 * closes; subclasses supply onClick for the three wired views.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.custom.text.CustomEditText;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.utils.KeyBoardHelper;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public abstract class InputDialog extends BaseDialog implements View.OnClickListener {

    protected CustomTextSkinView mTvTitle;
    protected CustomTextSkinView mTvSubmit;
    protected CustomTextSkinView mTvCancel;
    protected CustomEditText mEtName;
    protected Activity context;
    protected boolean flag;
    protected LinearLayout mLlParent;
    protected RelativeLayout mRlParent;
    protected ImageView mIvDelete;

    public InputDialog(Activity context) {
        super(context, 2131886867);
        this.context = context;
    }

    @Override
    public void dismiss() {
        // Above SDK 26 the close is posted 100 ms ahead and the keyboard is hidden right after
        // posting, so the keyboard goes away before the window does.
        if(Build.VERSION.SDK_INT <= 26) {
            super.dismiss();
        }else {
            mEtName.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputDialog.super.dismiss();
                }
            }, 100);
            KeyBoardHelper.hideSoftInput(context, mEtName);
        }
    }

    @Override
    protected int getLayouId() {
        return 2131493255;
    }

    @Override
    protected void init_dialog(Context context) {
        View  view = LayoutInflater.from(context).inflate(getLayouId(), null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity)context)));
        // Sized to the full screen, and the back key cannot close it, so dismissal comes only from
        // code such as a subclass's onClick.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        mTvTitle = view.findViewById(NPFog.d(2126205741));
        mTvSubmit = view.findViewById(NPFog.d(2126205767));
        mTvCancel = view.findViewById(NPFog.d(2126205933));
        mEtName = view.findViewById(NPFog.d(2126206661));
        mIvDelete = view.findViewById(NPFog.d(2126206576));
        mLlParent = view.findViewById(NPFog.d(2126206427));
        mRlParent = view.findViewById(NPFog.d(2126206147));

        mTvSubmit.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);

        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, deleting the last character gives length 0 and hides the clear
                // icon; typing one character shows it again.
                if(s.length() <= 0)
                    mIvDelete.setVisibility(View.GONE);
                else
                    mIvDelete.setVisibility(View.VISIBLE);
            }
        });

        // Moves the input panel up while the soft keyboard covers more than a third of the screen
        mEtName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                final Rect r = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = ((Activity) context).getWindow().getDecorView().getRootView().getHeight();
                // With a root height of 2400 and a visible frame ending at 1500, heightDiff is
                // 900, which is above 2400 / 3 = 800, so the keyboard counts as visible and the
                // first dimension is used.
                int heightDiff = screenHeight - r.bottom;
                boolean visible = heightDiff > screenHeight / 3;
                if (visible) {
                    setParentMarginBottom(context, (int)context.getResources().getDimension(2131165711), mLlParent);
                }else {
                    setParentMarginBottom(context, (int)context.getResources().getDimension(2131166251), mLlParent);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if(Build.VERSION.SDK_INT > 26) KeyBoardHelper.showKeyBoard(context, mEtName);
    }

    /**
     * Clearing the text on each call drops input left from an earlier showing and, through the
     * watcher, hides the clear icon.
     */
    public void showDialog(String title) {
        mTvTitle.setText(title);
        mEtName.setText("");
        show();
    }
}
