/*
 * A screen that sets or resets the signed-in user's password, in a mode read from the launching
 * intent's "EXTRA_TYPE" extra: 1 sets a password for the stored email, 2 resets it and takes the
 * first field from the user. initEvent titles the screen, then initData fills labels and the first
 * field from the application's stored user, then addEditListener wires the text and focus
 * listeners that switch tip views and clear icons. The save button runs submit, which checks the
 * fields and calls setPassword or resetPassword on userPresenter. The reply arrives in
 * onPasswordSet or onPasswordReset, which remember the new password, return RESULT_OK and close on
 * success. The listeners and handlers share type and mCurrentEdit.
 */
package com.brinevan.anyvid.view.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.text.CustomEditText;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.StatusBarUtils;

import app.decode.NPFog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ChangePasswordActivity extends BaseLinkActivity implements CustomTitleSkinView.TitleListener {

    public final static int SET_PASSWORD = NPFog.d(28465129);
    public final static int RESET_PASSWORD = NPFog.d(28465130);

    @ViewInject(value = R.id.iv_set_new_password)
    private ImageView mIvNewPass;
    @ViewInject(value = R.id.iv_set_confirm_password)
    private ImageView mIvConfirmPass;
    @ViewInject(value = R.id.set_edit_tip1)
    private CustomTextSkinView mEditTip1;
    @ViewInject(value = R.id.set_edit_tip2)
    private CustomTextSkinView mEditTip2;
    @ViewInject(value = R.id.set_edit_tip3)
    private CustomTextSkinView mEditTip3;
    @ViewInject(value = R.id.set_initial_tv)
    private CustomTextSkinView mTip1;
    @ViewInject(value = R.id.set_tv_tip1)
    private CustomTextSkinView mTip2;
    @ViewInject(value = R.id.set_tv_tip2)
    private CustomTextSkinView mTip3;

    @ViewInject(value = R.id.rl_edit_1)
    private RelativeLayout mRlEdit1;
    @ViewInject(value = R.id.edit_1)
    private CustomEditText mEdit1;
    @ViewInject(value = R.id.edit_2)
    private CustomEditText mEdit2;
    @ViewInject(value = R.id.edit_3)
    private CustomEditText mEdit3;

    /**
     * Last field to gain focus, recorded by the focus listeners; hideSoft passes it to inputClose,
     * so it is still null until some field has been focused.
     */
    private EditText mCurrentEdit;
    /**
     * 1 selects set mode and 2 selects reset mode; a missing extra leaves -1, so initData and
     * submit take neither branch.
     */
    private int type;
    /**
     * Captured once in initData; submit sends nothing to the presenter while it is null.
     */
    private UserEntity userEntity;

    /**
     * Must run after type is read, because every branch depends on it. The labels for tips 2 and 3
     * get defaults first, and set mode overwrites them for OAuth users.
     */
    private void initData() {
        userEntity = LinkApplication.getApplication().getUserInfo();
        mTip2.setText(getResources().getString(NPFog.d(2124633500)));
        mTip3.setText(getResources().getString(NPFog.d(2124633867)));

        if (userEntity != null) {
            if (type == 1) {
                // OAuth accounts get their own labels and hints, plus a coloured notice in tip 1
                // that stays visible.
                if (userEntity.isIs_oauth()) {
                    mTip1.setText(getResources().getString(NPFog.d(2124633770)));
                    mEdit2.setHint(getResources().getString(NPFog.d(2124633414)));
                    mEdit3.setHint(getResources().getString(NPFog.d(2124633868)));
                    mTip2.setText(getResources().getString(NPFog.d(2124633414)));
                    mTip3.setText(getResources().getString(NPFog.d(2124633868)));
                    mEditTip1.setVisibility(View.VISIBLE);
                    mEditTip1.setText(getResources().getString(NPFog.d(2124633152)));
                    mEditTip1.setTextColor(getResources().getColor(NPFog.d(2125748142)));
                } else {
                    mTip1.setText(getResources().getString(NPFog.d(2124633886)));
                }
                // In set mode field 1 only displays the account email: its row and the field are
                // disabled, and showText gives it the visible input type.
                mRlEdit1.setEnabled(false);
                mEdit1.setEnabled(false);
                mEdit1.setText(userEntity.getEmail());
                mEdit1.setTextColor(getResources().getColor(NPFog.d(2125747970)));
                showText(mEdit1, true);
            } else if (type == 2) {
                mTip1.setText(getResources().getString(NPFog.d(2124633887)));
                mEdit1.setEnabled(true);
            }
        }
    }


    /**
     * Every focus listener calls hideTip with its field's messages and records mCurrentEdit when
     * the field gains focus. The watchers on fields 2 and 3 also show or hide the clear icons.
     */
    private void addEditListener() {
        mEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // In set mode tip 1 may hold the OAuth notice, so text changes must not hide it.
                if (type == 1) {
                    return;
                }
                if (editable.length() > 0) {
                    mEditTip1.setVisibility(View.GONE);
                }
            }
        });

        mEdit1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only reset mode checks field 1 on focus change, because in set mode the field is
                // disabled.
                if (type == 2) {
                    hideTip(b, mEdit1, mEditTip1, getResources().getString(NPFog.d(2124633395)),
                            getResources().getString(NPFog.d(2124633650)));
                }
                if (b) {
                    mCurrentEdit = mEdit1;
                    if (type == 1) {
                        return;
                    }
                    mEditTip1.setVisibility(View.GONE);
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
                // The clear icon shows only while the field has text; tapping it runs
                // clearPassword, which empties the field and so hides the icon again through this
                // watcher.
                if (editable.length() > 0) {
                    mEditTip2.setVisibility(View.GONE);
                    mIvNewPass.setVisibility(View.VISIBLE);
                } else {
                    mIvNewPass.setVisibility(View.GONE);
                }
            }
        });

        mEdit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                hideTip(b, mEdit2, mEditTip2, getResources().getString(NPFog.d(2124633663)),
                        getResources().getString(NPFog.d(2124633650)));
                if (b) {
                    mCurrentEdit = mEdit2;
                    mEditTip2.setVisibility(View.GONE);
                }
            }
        });

        mEdit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    mEditTip3.setVisibility(View.GONE);
                    mIvConfirmPass.setVisibility(View.VISIBLE);
                } else {
                    mIvConfirmPass.setVisibility(View.GONE);
                }
            }
        });

        mEdit3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                hideTip(b, mEdit3, mEditTip3, getResources().getString(NPFog.d(2124633660)),
                        getResources().getString(NPFog.d(2124633650)));
                // Leaving the confirm field compares it with the new password, so a mismatch
                // message appears as soon as focus moves away.
                if (!b) {
                    passwordNoMatch();
                }
                if (b) {
                    mCurrentEdit = mEdit3;
                    mEditTip3.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void initEvent(Bundle savedInstanceState) {
        mTitle.setTitleListener(this);

        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
        }

        // If the extra is absent, getIntExtra returns -1, which leaves the title unset.
        type = getIntent().getIntExtra("EXTRA_TYPE", -1);
        if (type == 1) {
            mTitle.setTitle(getResources().getString(NPFog.d(2124633308)));
        } else if (type == 2) {
            mTitle.setTitle(getResources().getString(NPFog.d(2124633974)));
        }

        // initData runs before addEditListener, so the setText on field 1 in set mode fires none
        // of the listeners.
        initData();

        addEditListener();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_changepassword;
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[]{};
    }

    @Override
    protected void onInitPresenters() {
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    public void onEmailChecked(Object data) {

    }

    @Override
    public void onEmailTokenResponse(Object data) {

    }

    @Override
    public void onEmailReset(Object data) {

    }

    @Override
    public void onRegistorResponse(Object data) {

    }

    @Override
    public void onThirdLoginResponse(Object data){

    }

    @Override
    public void onLoginResult(Object data) {

    }

    /**
     * Reply to userPresenter.setPassword. It dismisses the loading dialog first. A response
     * carrying the success error code checked below shows a toast, stores the user, remembers the
     * new password and returns RESULT_OK with the original intent. Any other code shows the server
     * message and keeps the screen open.
     */
    @Override
    public void onPasswordSet(Object data) {
        ResponseBean responseBean = (ResponseBean) data;
        dimissDialog();
        if (responseBean.getCode().getError().equals("00000")) {
            CustomToast.showToast(this, (getResources().getString(NPFog.d(2124633415))), 2131231265);
            UserEntity userEntity = LinkApplication.getApplication().getUserInfo();
            if (userEntity != null) {
                // For third-party accounts the need-bind flag is cleared before setUserInfo stores
                // the user.
                if (userEntity.isThird()){
                    userEntity.setNeedBind(false);
                }
                setUserInfo(userEntity);
            }
            // Field 2 holds the new password; it is read before finish.
            rememberPassword(mEdit2.getContent());
            setResult(RESULT_OK,getIntent());
            finish();
        } else {
            CustomToast.showToast(this, responseBean.getCode().getMsg(), 2131231265);
        }

    }

    @Override
    public void onUserInfoResult(Object data) {

    }

    @Override
    public void onForgetResponse(Object data) {

    }

    /**
     * Reply to resetPassword. On success it acts like onPasswordSet but leaves the stored user
     * unchanged; on failure it shows the server message and stays open.
     */
    @Override
    public void onPasswordReset(Object data) {
        ResponseBean responseBean = (ResponseBean) data;
        dimissDialog();
        if (responseBean.getCode().getError().equals("00000")) {
            CustomToast.showToast(this, (getResources().getString(NPFog.d(2124633415))), 2131231265);
            rememberPassword(mEdit2.getContent());
            setResult(RESULT_OK,getIntent());
            finish();
        } else {
            CustomToast.showToast(this, responseBean.getCode().getMsg(), 2131231265);
        }
    }

    /**
     * 两次输入密码不一致
     */
    public boolean passwordNoMatch() {
        // Uses exact string equality, so two empty fields count as matching. On a mismatch it
        // shows tip 3 and returns true. It never hides the tip itself; the confirm field's watcher
        // and focus listener do that.
        if (!mEdit3.getContent().equals(mEdit2.getContent())) {
            mEditTip3.setVisibility(View.VISIBLE);
            mEditTip3.setText(getResources().getString(NPFog.d(2124633432)));
            return true;
        }
        return false;
    }

    @Event(value = R.id.iv_set_new_password)
    private void clearPassword(View view) {
        mEdit2.setText("");
    }

    @Event(value = R.id.iv_set_confirm_password)
    private void clearConfirmPassword(View view) {
        mEdit3.setText("");
    }


    /**
     * A tap on the parent layout closes the keyboard for the last focused field.
     */
    @Event(value = R.id.fl_parent)
    private void hideSoft(View view) {
        inputClose(mCurrentEdit, this);
    }

    /**
     * Calls hideTip with focus false on each field and records any failure in the inherited
     * allChecked flag. The mode block then sets allChecked to true only when every field passes
     * and the passwords match. It returns if the flag is false and calls the presenter otherwise.
     */
    @Event(value = R.id.set_save_btn)
    private void submit(View view) {
        if (!hideTip(false, mEdit2, mEditTip2,
                getResources().getString(NPFog.d(2124633663)),
                getResources().getString(NPFog.d(2124633650)))) {
            allChecked = false;
        }
        if (!hideTip(false, mEdit3, mEditTip3,
                getResources().getString(NPFog.d(2124633660)),
                getResources().getString(NPFog.d(2124633650)))) {
            allChecked = false;
        }
        // The mismatch check runs only when both passwords are non-empty, so an empty field is
        // reported by hideTip alone and not also as a mismatch.
        if (!TextUtils.isEmpty(mEdit2.getContent()) && !TextUtils.isEmpty(mEdit3.getContent())
                && passwordNoMatch()) {
            allChecked = false;
        }

        if (type == 1) {
            if (hideTip(false, mEdit2, mEditTip2,
                    getResources().getString(NPFog.d(2124633663)),
                    getResources().getString(NPFog.d(2124633650)))
                    && hideTip(false, mEdit3, mEditTip3,
                    getResources().getString(NPFog.d(2124633660)),
                    getResources().getString(NPFog.d(2124633650))) && !passwordNoMatch()) {
                allChecked = true;
            }
            if (!allChecked) {
                return;
            }
            if (userEntity != null) {
                // Set mode sends the stored email with the new password from field 2.
                userPresenter.setPassword(this, userEntity.getEmail(), mEdit2.getText().toString(), null, String.class);
            }
        } else if (type == 2) {
            if (!hideTip(false, mEdit1, mEditTip1,
                    getResources().getString(NPFog.d(2124633395)),
                    getResources().getString(NPFog.d(2124633650)))) {
                allChecked = false;
            }
            if (hideTip(false, mEdit1, mEditTip1,
                    getResources().getString(NPFog.d(2124633395)),
                    getResources().getString(NPFog.d(2124633650)))
                    && hideTip(false, mEdit2, mEditTip2,
                    getResources().getString(NPFog.d(2124633663)),
                    getResources().getString(NPFog.d(2124633650)))
                    && hideTip(false, mEdit3, mEditTip3,
                    getResources().getString(NPFog.d(2124633660)),
                    getResources().getString(NPFog.d(2124633650))) && !passwordNoMatch()) {
                allChecked = true;
            }
            if (!allChecked) {
                return;
            }
            if (userEntity != null) {
                // Reset mode also sends field 1's content, because in this mode the user types it.
                userPresenter.resetPassword(this, userEntity.getEmail(), mEdit1.getContent(), mEdit2.getContent(), String.class);
            }
        }

        // Tips are cleared only after a passing check. The loading dialog shown next is dismissed
        // by onPasswordSet or onPasswordReset.
        if (allChecked) {
            mEditTip1.setVisibility(View.GONE);
            mEditTip2.setVisibility(View.GONE);
            mEditTip3.setVisibility(View.GONE);
        }
        showLoadingDialog();
    }

    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onTitleRight(int requestCode) {

    }


    @Override
    protected boolean isHome() {
        return false;
    }


    /**
     * 是否显示眼睛
     */
    private void showText(EditText editText, boolean b) {
        // 0x81 combines the text class with the password variation, which masks characters; 0x90
        // carries the visible-password variation bits. The cursor is moved to the end after each
        // switch.
        if (b) {
            editText.setInputType(0x00000090);
            editText.setSelection(editText.getText().toString().length());
        } else {
            editText.setInputType(0x00000081);
            editText.setSelection(editText.getText().toString().length());
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

}
