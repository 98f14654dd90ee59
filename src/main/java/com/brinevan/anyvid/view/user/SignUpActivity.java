/*
 * Drives a sign-up screen: it restores an email, password and user name draft from
 * SharedPreferences, re-saves each field on every edit, and shows inline tips when a field loses
 * focus with empty or bad input. Pressing the register button revalidates all three fields. If
 * they pass, it starts a chain through UserPresenter: an email check, then registration, then a
 * user-info fetch, each answered by a UserView callback in this class. The registor flag is what
 * tells onEmailChecked whether a check came from the button or from leaving the email field. On
 * full success the draft keys are emptied, events are posted on the event bus, and both
 * LoginActivity and this screen are closed.
 */
package com.brinevan.anyvid.view.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.text.CustomEditText;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.entity.user.RegistorResponse;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.presenter.user.UserPresenter;
import com.brinevan.anyvid.presenter.user.UserView;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.base.AbstractLinkActivity;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;

import app.decode.NPFog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SignUpActivity extends AbstractLinkActivity implements UserView {
    /**
     * Single presenter for this screen, returned from getPresenters; every server call below goes
     * through it and reports back to the UserView methods of this class.
     */
    private UserPresenter userPresenter = new UserPresenter(this);
    @ViewInject(R.id.et_email)
    private CustomEditText mEditEmail;
    @ViewInject(R.id.et_password)
    private CustomEditText mEditPassword;
    @ViewInject(R.id.et_username)
    private CustomEditText mEditUserName;
    @ViewInject(R.id.iv_show)
    private ImageView mIvShow;
    @ViewInject(R.id.tv_tearms_use)
    private CustomTextSkinView mTvTearmsUse;
    @ViewInject(R.id.scrollview)
    private ScrollView mScrollView;
    @ViewInject(R.id.tv_tip_email)
    private CustomTextSkinView mTvTipEmail;
    @ViewInject(R.id.tv_tip_password)
    private CustomTextSkinView mTvTipPassword;
    @ViewInject(R.id.tv_tip_username)
    private CustomTextSkinView mTvTipUserName;
    /**
     * Trimmed email and user name, kept in step with the fields by their text watchers and focus
     * listeners; registor validates these cached values rather than reading the EditTexts.
     */
    private String email;
    private String userName;
    /**
     * Field that last gained focus; it is null until one does, and the scroll view's touch handler
     * uses it to close the keyboard.
     */
    private EditText mCurrentEdit;
    /**
     * True while the password is masked; it starts masked and is flipped by showPassword.
     */
    private boolean hide = true;
    /**
     * Set only when the register button passes validation, so that the next successful email check
     * goes on to register.
     */
    private boolean registor;
    /**
     * Whether to store the password after registration; it defaults to true and becomes false only
     * when the stored preference reads NO_REMEMBER_PASSWORD.
     */
    private boolean remember = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.signup_layout;
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[]{userPresenter};
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Picks the title bar colour from the NIGHT_MODE preference; any other stored value gives
        // the day colour.
        if (SharedPreferencesUtils.getKey(this, "NIGHT_MODE").equals("NIGHT_MODE")) {
            mTitle.setTitleBackgroundColor(getResources().getColor(NPFog.d(2125748134)));
        } else {
            mTitle.setTitleBackgroundColor(getResources().getColor(NPFog.d(2125747708)));
        }
        mTitle.setBackIcon(R.mipmap.ic_top_login_back, 0, 0, 0);
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
        }
        setUnderLine();
        // Listeners are attached before initData, so the setText calls there also run the text
        // watchers, which copy the restored values into the cached fields and write them back to
        // the same keys.
        addEditListener();
        initData();
    }

    private void initData() {
        // Three-way read: REMEMBER_PASSWORD gives true, NO_REMEMBER_PASSWORD gives false, and any
        // other value, including an unset one, falls back to true.
        if (SharedPreferencesUtils.getKey(this, "REMEMBER_PASSWORD").equals("REMEMBER_PASSWORD")) {
            remember = true;
        } else if (SharedPreferencesUtils.getKey(this, "REMEMBER_PASSWORD").equals("NO_REMEMBER_PASSWORD")) {
            remember = false;
        } else {
            remember = true;
        }
        // Restores the draft the text watchers saved, so a half-filled form comes back when the
        // screen is opened again.
        email = SharedPreferencesUtils.getKey(this, "REGISTOR_EMAIL");
        userName = SharedPreferencesUtils.getKey(this, "REGISTOR_USERNAME");
        mEditEmail.setText(email);
        mEditPassword.setText(SharedPreferencesUtils.getKey(this, "REGISTOR_PASSWORD"));
        mEditUserName.setText(userName);
    }

    /**
     * Makes the tail of the terms text a link that opens a URL from resources in the system
     * browser, drawn underlined in a resource colour.
     */
    private void setUnderLine() {
        String privacyText = getResources().getString(NPFog.d(2124633162));
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                IntentHelper.toSystemBrowser(SignUpActivity.this, getResources().getString(NPFog.d(2124633161)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(NPFog.d(2125748142)));
                ds.setUnderlineText(true);
            }
        };
        // The span covers the last 12 characters: for a 40-character string, indexes 28 to 40.
        mTvTearmsUse.setText(StringUtil.getUnderLineSpannable(privacy, privacyText, privacyText.length() - 12, privacyText.length()));
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text is
        // only styled.
        mTvTearmsUse.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Runs every check rather than stopping at the first, so each failing field shows its own tip.
     * Email and user name come from the cached fields, and the password is checked through
     * hideTip.
     */
    @Event(R.id.btn_registor)
    private void registor(View v) {
        if (TextUtils.isEmpty(email)) {
            mTvTipEmail.setVisibility(View.VISIBLE);
            mTvTipEmail.setText(getResources().getString(NPFog.d(2124633392)));
            allChecked = false;
        }
        // hideTip gets the same empty and length messages the password focus listener uses; a
        // false result marks the form as failing.
        if (!hideTip(false, mEditPassword, mTvTipPassword, getResources().getString(NPFog.d(2124633395)), getResources().getString(NPFog.d(2124633650)))) {
            allChecked = false;
        }
        if (TextUtils.isEmpty(userName)) {
            mTvTipUserName.setVisibility(View.VISIBLE);
            mTvTipUserName.setText(getResources().getString(NPFog.d(2124633397)));
            allChecked = false;
        }
        // Only a non-empty email reaches the format check, so an empty one keeps the empty-email
        // message set above.
        if (!TextUtils.isEmpty(email) && !StringUtil.isEmailValid(email)) {
            mTvTipEmail.setVisibility(View.VISIBLE);
            mTvTipEmail.setText(getResources().getString(NPFog.d(2124633398)));
            allChecked = false;
        }
        // allChecked becomes true only when every rule passes; otherwise it keeps the false set by
        // the failing checks above. hideTip is called a second time here.
        if (!TextUtils.isEmpty(email) && StringUtil.isEmailValid(email) && hideTip(false, mEditPassword, mTvTipPassword, getResources().getString(NPFog.d(2124633395)), getResources().getString(NPFog.d(2124633650)))
                && !TextUtils.isEmpty(userName)) {
            allChecked = true;
        }
        if (!allChecked) {
            return;
        }
        // The form passed, so all tips are cleared before the request.
        mTvTipEmail.setVisibility(View.GONE);
        mTvTipPassword.setVisibility(View.GONE);
        mTvTipUserName.setVisibility(View.GONE);
        // Registration itself waits for onEmailChecked; this flag marks the check as the one that
        // should continue into it.
        registor = true;
        userPresenter.checkEmail(this, email, "", "", String.class);
    }

    @Event(R.id.tv_to_login)
    private void toLogin(View v) {
        // Reports RESULT_CANCELED to the starting activity before closing.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 是否显示密码
     */
    @Event(R.id.iv_show)
    private void showPassword(View v) {
        showPassword();
    }

    /**
     * Flips between plain and masked password and switches the eye icon to match; the cursor is
     * moved back to the end after each switch.
     */
    private void showPassword() {
        if (hide) {
            hide = false;
            HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
            mEditPassword.setTransformationMethod(method);
            mEditPassword.setSelection(mEditPassword.getContent().length());//设置光标在最后面
            mIvShow.setImageResource(R.mipmap.ic_password_show);
        } else {
            if (!hide) {
                hide = true;
                PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                mEditPassword.setTransformationMethod(method);
                mEditPassword.setSelection(mEditPassword.getContent().length());//设置光标在最后面
                mIvShow.setImageResource(R.mipmap.ic_password_hide);
            }
        }
    }

    /**
     * Each field follows one pattern: on focus loss it validates and shows a tip, on focus gain it
     * becomes mCurrentEdit and hides its tip, and after each edit it hides the tip once text is
     * present and saves the value to SharedPreferences.
     */
    private void addEditListener() {
        mEditEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    email = mEditEmail.getText().toString().trim();
                    if (TextUtils.isEmpty(email)) {
                        mTvTipEmail.setVisibility(View.VISIBLE);
                        mTvTipEmail.setText(getResources().getString(NPFog.d(2124633392)));
                    } else if (!StringUtil.isEmailValid(email)) {
                        mTvTipEmail.setVisibility(View.VISIBLE);
                        mTvTipEmail.setText(getResources().getString(NPFog.d(2124633398)));
                    } else {
                        // A well-formed email is checked with the server on focus loss; registor
                        // is false on this path, so onEmailChecked only updates the tip.
                        userPresenter.checkEmail(SignUpActivity.this, email, "", "", String.class);
                    }
                }
                if (hasFocus) {
                    mCurrentEdit = mEditEmail;
                    mTvTipEmail.setVisibility(View.GONE);
                }
            }
        });
        mEditEmail.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mTvTipEmail.setVisibility(View.GONE);
                }
                email = s.toString().trim();
                SharedPreferencesUtils.setKey(SignUpActivity.this, "REGISTOR_EMAIL", email);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        mEditPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (TextUtils.isEmpty(mEditPassword.getText().toString())) {
                        mTvTipPassword.setVisibility(View.VISIBLE);
                        mTvTipPassword.setText(getResources().getString(NPFog.d(2124633395)));
                    } else {
                        // The length comes from getContent, while the empty test above reads
                        // getText.
                        int pwdLenth = mEditPassword.getContent().length();
                        // The accepted range is 6 to 18 characters inclusive: 5 or 19 shows the
                        // length tip, while 6 and 18 pass.
                        if (pwdLenth < 6 || pwdLenth > 18) {
                            mTvTipPassword.setVisibility(View.VISIBLE);
                            mTvTipPassword.setText(getResources().getString(NPFog.d(2124633650)));
                        } else {
                            mTvTipPassword.setVisibility(View.GONE);

                        }
                    }
                }
                if (hasFocus) {
                    mCurrentEdit = mEditPassword;
                    mTvTipPassword.setVisibility(View.GONE);
                }
            }
        });
        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mTvTipPassword.setVisibility(View.GONE);
                }
                // The password is saved untrimmed, unlike email and user name.
                SharedPreferencesUtils.setKey(SignUpActivity.this, "REGISTOR_PASSWORD", s.toString());
            }
        });
        mEditUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    userName = mEditUserName.getText().toString().trim();
                    if (TextUtils.isEmpty(userName)) {
                        mTvTipUserName.setVisibility(View.VISIBLE);
                        mTvTipUserName.setText(getResources().getString(NPFog.d(2124633397)));
                    } else {
                        mTvTipUserName.setVisibility(View.GONE);
                    }
                }
                if (hasFocus) {
                    mCurrentEdit = mEditUserName;
                    mTvTipUserName.setVisibility(View.GONE);
                }
            }
        });
        mEditUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mTvTipUserName.setVisibility(View.GONE);
                }
                userName = s.toString().trim();
                SharedPreferencesUtils.setKey(SignUpActivity.this, "REGISTOR_USERNAME", userName);
            }
        });
        // Touching the scroll area closes the keyboard for the last focused field, then hands the
        // event to the activity's own onTouchEvent, whose return value decides whether the scroll
        // view still gets it.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputClose(mCurrentEdit, SignUpActivity.this);
                return SignUpActivity.this.onTouchEvent(event);
            }
        });

    }

    @Event(R.id.cl_parent)
    private void hideSoft(View v) {
        hideSoftInput(this);
    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    public void onUserInfoResult(Object result) {
        ResponseBean responseBean = (ResponseBean) result;
        // Dismisses the loading dialog shown in onEmailChecked, which stays up through a
        // successful onRegistorResponse.
        dimissDialog();
        // Last step of the chain; error code 00000 means success, and any other code shows the
        // server message and leaves the form filled.
        if (responseBean.getCode().getError().equals("00000")) {
            UserEntity userEntity = (UserEntity) responseBean.getData();
            setUserInfo(userEntity);
            // A pro user also gets the USER_PRO flag, and event 40002 is posted.
            if (userEntity.isPro()) {
                SharedPreferencesUtils.setKey(this, "USER_PRO", "USER_PRO");
                EventBusManager.sendEvent(new EventBase<>(40002));
            }
            // The draft keys are emptied so the next sign-up starts blank.
            SharedPreferencesUtils.setKey(this, "REGISTOR_EMAIL", "");
            SharedPreferencesUtils.setKey(this, "REGISTOR_PASSWORD", "");
            SharedPreferencesUtils.setKey(this, "REGISTOR_USERNAME", "");
            // Event 5001 carries the new user entity to listeners, then LoginActivity and this
            // screen are both closed.
            EventBusManager.sendEvent(new EventBase<UserEntity>(5001, userEntity));
            LinkApplication.finishActivity(LoginActivity.class.getName());
            finish();
        } else {
            CustomToast.showToast(this, responseBean.getCode().getMsg(), R.mipmap.ic_warning);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onForgetResponse(Object result) {

    }

    @Override
    public void onLoginResult(Object result) {

    }

    /**
     * Second step. On 00000 it stores the remember state and the returned email, and records the
     * typed email. It then requests user info with the returned email and id, leaving the loading
     * dialog up. On failure it dismisses the dialog and shows the server message.
     */
    @Override
    public void onRegistorResponse(Object result) {
        ResponseBean responseBean = (ResponseBean) result;
        if (responseBean.getCode().getError().equals("00000")) {
            L.e("onRegistorResponse", responseBean.toString());
            RegistorResponse response = (RegistorResponse) responseBean.getData();
            // With remember off, neither REMEMBER_PASSWORD nor USER_PASSWORD is written.
            if (remember) {
                SharedPreferencesUtils.setKey(this, "REMEMBER_PASSWORD", "REMEMBER_PASSWORD");
                SharedPreferencesUtils.setKey(this, "USER_PASSWORD", mEditPassword.getContent());
            }
            SharedPreferencesUtils.setKey(this, "USER_EMAIL", response.getEmail());
            // Records the locally typed email, while the info request below uses
            // response.getEmail().
            RecordsDao.getInstance(this, "email").addRecords(email, "", "", "email");
            userPresenter.getUserInfo(this, response.getEmail(), response.getId(), UserEntity.class);
        } else {
            dimissDialog();
            CustomToast.showToast(this, responseBean.getCode().getMsg(), R.mipmap.ic_warning);
        }
    }

    @Override
    public void onEmailTokenResponse(Object result) {

    }

    @Override
    public void onEmailReset(Object result) {

    }

    @Override
    public void onPasswordReset(Object result) {

    }

    @Override
    public void onPasswordSet(Object result) {

    }

    /**
     * Answers both the focus-loss check and the button check; the dialog is dismissed first, and a
     * new one is shown only if registration follows.
     */
    @Override
    public void onEmailChecked(Object result) {
        ResponseBean responseBean = (ResponseBean) result;
        dimissDialog();
        if (responseBean.getCode().getError().equals("00000")) {
            if (registor) {
                // Cleared before calling registor, so a later focus-loss check cannot register a
                // second time.
                registor = false;
                showLoadingDialog();
                userPresenter.registor(this, email, mEditPassword.getText().toString(), userName, "", RegistorResponse.class);
            }
            mTvTipEmail.setVisibility(View.GONE);
        } else {
            // On failure the server message becomes the email tip. registor is not cleared here,
            // so it stays set until the next successful check.
            mTvTipEmail.setVisibility(View.VISIBLE);
            mTvTipEmail.setText(responseBean.getCode().getMsg());
        }
    }

    @Override
    public void onThirdLoginResponse(Object result) {

    }
}
