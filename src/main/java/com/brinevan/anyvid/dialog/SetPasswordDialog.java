/*
 * Shows a full-screen dialog that the user cannot cancel, where they enter a new password for an
 * account whose email is shown read-only. showDialog loads the state for a given user, installs
 * the focus listener and text watcher once, and shows the dialog. The Done button closes the
 * keyboard, checks that the password has 6 to 18 characters, and then hands the user, the password
 * and the reset flag to the inherited onSubmitListener. A global layout listener sets a bottom
 * margin on the form while the soft keyboard is up, and the eye icon toggles masking of the
 * password field.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.ShadowLayout;
import com.brinevan.anyvid.custom.text.CustomEditText;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.view.base.KyoBaseActivity;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

public class SetPasswordDialog extends BaseDialog implements View.OnClickListener {

    protected View view;
    protected CustomEditText mEdit1;
    protected CustomEditText mEdit2;
    protected ImageView mIvClose;
    protected CustomTextSkinView mTvTip;
    protected CustomTextSkinView mTvDone;
    protected CustomTextSkinView mTvTip1;
    protected CustomTextSkinView mTvTip2;
    protected ImageView mIvShowPassword;
    /**
     * Must be a KyoBaseActivity, since onClick casts it to call inputClose.
     */
    protected Activity context;
    /**
     * Stored by showDialog and passed unchanged, together with reset, to onSubmit.
     */
    protected UserEntity userEntity;
    protected boolean reset;
    protected LinearLayout mLlParent;
    /**
     * True while the password is masked. showDialog resets it to false, showing the password in
     * plain text at each opening.
     */
    private boolean hide = false;
    /**
     * Guards addListener so that repeated showDialog calls on the same dialog do not stack another
     * focus listener and text watcher on mEdit2.
     */
    private boolean mListenersAdded;
    protected ShadowLayout mRlParent;
    protected RelativeLayout mRlEdit;
    protected boolean allChecked;

    public SetPasswordDialog(Activity context) {
        super(context, R.style.TransparentDialogTheme);
        this.context = context;
    }

    @Override
    protected int getLayouId(){
        return R.layout.layout_set_password_dialog;
    }

    @Override
    protected void init_dialog(final Context context) {
        view = LayoutInflater.from(context).inflate(getLayouId(), null);
        // The content view takes the whole screen width and height of the activity.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity) context));
        setContentView(view, params);
        // With both settings off, the back key and outside touches do not close the dialog; within
        // this class, tapping iv_close is the only path to dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        mIvClose = (ImageView) view.findViewById(R.id.iv_close);
        mTvTip = (CustomTextSkinView) view.findViewById(R.id.tv_tip);
        mRlEdit = (RelativeLayout) view.findViewById(R.id.rl_edit);
        mEdit1 = (CustomEditText) view.findViewById(R.id.edit_1);
        mEdit2 = (CustomEditText) view.findViewById(R.id.edit_2);
        mTvTip1 = (CustomTextSkinView) view.findViewById(R.id.tv_tip_1);
        mTvTip2 = (CustomTextSkinView) view.findViewById(R.id.tv_tip_2);
        mTvDone = (CustomTextSkinView) view.findViewById(R.id.tv_done);
        mIvShowPassword = (ImageView) view.findViewById(R.id.iv_show_password);
        mLlParent = (LinearLayout) view.findViewById(R.id.ll_parent);
        mRlParent = (ShadowLayout) view.findViewById(R.id.rl_parent);
        mIvClose.setOnClickListener(this);
        mIvShowPassword.setOnClickListener(this);
        mTvDone.setOnClickListener(this);
        mLlParent.setOnClickListener(this);
        // mEdit1 and its container are disabled, so the email placed there by showDialog is shown
        // read-only.
        mRlEdit.setEnabled(false);
        mEdit1.setEnabled(false);
        // Runs on every layout pass of the tree holding mEdit2. For example, a root height of 2400
        // and a visible frame bottom of 1500 give a difference of 900, which is above 800, so the
        // dimension margin is applied. When the keyboard hides, the bottom returns near 2400 and
        // the margin goes back to 0.
        mEdit2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight=((Activity)context).getWindow()
                        .getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                // the soft keyboard is treated as open when it covers more than a third of the screen
                boolean alertKeyboard = heightDifference > screenHeight/3;
                if (alertKeyboard){
                    setParentMarginBottom(context, (int) context.getResources().getDimension(R.dimen.userinputdialog_margin_bottom), mRlParent);
                }else {
                    setParentMarginBottom(context, 0, mRlParent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_show_password:
                showText();
                break;
            case R.id.tv_done:
                ((KyoBaseActivity)context).inputClose(mEdit2, context);
                if(TextUtils.isEmpty(mEdit2.getContent())){
                    mTvTip2.setVisibility(View.VISIBLE);
                    mTvTip2.setText(context.getResources().getString(R.string.please_enter_the_new_password));
                }else {
                    int length = mEdit2.getContent().length();
                    if (length < 6 || length > 18) {
                        mTvTip2.setVisibility(View.VISIBLE);
                        mTvTip2.setText(context.getResources().getString(R.string.invalid_password));
                    }else {
                        mTvTip2.setVisibility(View.GONE);
                        if (onSubmitListener != null){
                            onSubmitListener.onSubmit(userEntity, mEdit2.getContent(), reset);
                        }
                    }
                }
                break;
            case R.id.ll_parent:
                ((KyoBaseActivity)context).inputClose(mEdit2, context);
                break;
        }
    }

    /**
     * Installed once through mListenersAdded. When mEdit2 loses focus, hideTip shows the empty or
     * length tip. When it gains focus, the tip is hidden, and typing any character also hides it.
     */
    private void addListener(final Context context) {
        mEdit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                hideTip(hasFocus, mEdit2, mTvTip2, context.getResources().getString(R.string.input_password), context.getResources().getString(R.string.invalid_password));
                if(hasFocus){
                    mTvTip2.setVisibility(View.GONE);
                }
            }
        });
        mEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    mTvTip2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Toggles the password field: hide true means masked with the "show" icon, and false means
     * plain text with the "hide" icon. After each switch the cursor is placed after the last
     * character.
     */
    private void showText() {
        if (hide) {
            hide = false;
            HideReturnsTransformationMethod method1 = HideReturnsTransformationMethod.getInstance();
            mEdit2.setTransformationMethod(method1);
            mEdit2.setSelection(mEdit2.getContent().length());
            mIvShowPassword.setImageResource(R.drawable.icon_password_hide);
        }else if(!hide){
            hide = true;
            PasswordTransformationMethod method01 = PasswordTransformationMethod.getInstance();
            mEdit2.setTransformationMethod(method01);
            mEdit2.setSelection(mEdit2.getContent().length());
            mIvShowPassword.setImageResource(R.drawable.icon_password_show);
        }
    }

    /**
     * Returns true and shows tip in textView when the field is empty; otherwise it returns false
     * and leaves textView unchanged.
     */
    protected boolean isEmpty(EditText edt, TextView textView, String tip) {
        String s = edt.getText().toString();
        if (TextUtils.isEmpty(s)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(tip);
            return true;
        }
        return false;
    }

    /**
     * Acts only when focus is lost: an empty field shows tip and returns false, and otherwise the
     * result of passwordRegular is returned. Gaining focus always returns false and changes
     * nothing.
     */
    public boolean hideTip(boolean hasFocus, CustomEditText edt, CustomTextSkinView textView, String tip, String tips){
        if(!hasFocus){
            if(isEmpty(edt, textView, tip)){
                return false;
            }else {
                return passwordRegular(edt, textView, tips);
            }
        }
        return false;
    }

    /**
     * Applies the same inclusive 6 to 18 rule as the Done button. Outside it, the method shows tip
     * and returns false; inside it, the method hides the tip and returns true.
     */
    public boolean passwordRegular(CustomEditText edt, CustomTextSkinView textView, String tip){
        int length = edt.getText().toString().length();
        if (length < 6 || length > 18) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(tip);
            return false;
        }
        textView.setVisibility(View.GONE);
        return true;
    }

    /**
     * Resets the form for entity: the email goes into the disabled field, the password is cleared,
     * the tip is hidden and the field shows plain text. entity must be non-null because getEmail
     * is called on it, and the views must already be assigned by init_dialog.
     */
    public void showDialog(UserEntity entity, boolean reset) {
        userEntity = entity;
        this.reset = reset;
        mEdit1.setText(entity.getEmail());
        mEdit2.setText("");
        mTvTip2.setVisibility(View.GONE);
        mIvShowPassword.setImageResource(R.drawable.icon_password_hide);
        hide = false;
        HideReturnsTransformationMethod method1 = HideReturnsTransformationMethod.getInstance();
        mEdit2.setTransformationMethod(method1);
        if (!mListenersAdded) {
            addListener(context);
            mListenersAdded = true;
        }
        show();
    }
}
