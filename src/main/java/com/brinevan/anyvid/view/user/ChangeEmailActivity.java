/*
 * Lets a signed-in user replace their account email after entering a new address and their
 * password. initData fills the form from the application's cached user and decides whether to show
 * the notice in mTipEmail. Focus and text listeners validate each field as the user leaves it, and
 * submit runs every check again before sending the change request. A successful change leads to a
 * profile reload, and onUserInfoResult then saves the new profile, broadcasts an update and closes
 * the screen with RESULT_OK.
 */
package com.brinevan.anyvid.view.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomEditText;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.DateTimeUtils;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.util.Date;

import app.decode.NPFog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ChangeEmailActivity extends BaseLinkActivity implements CustomTitleSkinView.TitleListener {

    @ViewInject(2131297043)
    private RelativeLayout mRlEmail;
    @ViewInject(R.id.edit_change_email1)
    private CustomEditText mEdit1;
    @ViewInject(R.id.edit_change_email2)
    private CustomEditText mEdit2;
    @ViewInject(R.id.tip_change_email2)
    private CustomTextSkinView mTip2;
    @ViewInject(R.id.edit_change_email3)
    private CustomEditText mEdit3;
    @ViewInject(R.id.tip_change_email3)
    private CustomTextSkinView mTip3;
    @ViewInject(2131296656)
    private ImageView mIvClear;

    @ViewInject(2131297244)
    private CustomTextSkinView mTipEmail;

    /**
     * Copy of the cached user read in initData; submit and onEmailReset take the user id and old
     * email from it, and onUserInfoResult writes the new email back into it.
     */
    private UserEntity userEntity;
    private boolean changeEmail;

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_email;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        mTitle.setTitleListener(this);
        // The title bar gets status-bar height and padding only in immersive mode, so its content
        // does not sit under the status bar.
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
        }
        mTitle.setTitle(getResources().getString(NPFog.d(2124633972)));
        // The row that shows the current email is disabled, so it does not respond to input.
        mRlEmail.setEnabled(false);
        initData();
        addEditListener();
    }

    /**
     * The field (mEdit2 or mEdit3) that most recently gained focus, used by hideSoft to close the
     * keyboard; it is null until one of them is focused.
     */
    private EditText mCurrentEdit;

    private void initData() {
        userEntity = LinkApplication.getApplication().getUserInfo();
        if (userEntity != null) {
            mEdit1.setText(userEntity.getEmail());

            // No modification time recorded means there is no recent change to warn about, so the
            // notice stays hidden.
            if (TextUtils.isEmpty(userEntity.getEmail_time_modified())) {
                mTipEmail.setVisibility(View.GONE);
            } else {
                // Both timestamps are parsed as yyyy-MM-dd and compared by whole days; a gap of 30
                // shows the notice and a gap of 31 hides it.
                long time = DateTimeUtils.getTimeStr(userEntity.getTime(), "yyyy-MM-dd");
                long emailTime = DateTimeUtils.getTimeStr(userEntity.getEmail_time_modified(), "yyyy-MM-dd");
                int days = DateTimeUtils.getDaysBetween(new Date(time), new Date(emailTime));
                mTipEmail.setVisibility(days < 31 ? View.VISIBLE : View.GONE);
            }
        }

    }

    private void addEditListener() {
        mEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tip is cleared only once text exists; deleting back to empty leaves it as it
                // was until the field loses focus.
                if (s.length() > 0) {
                    mTip2.setVisibility(View.GONE);
                }
            }
        });

        mEdit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, an empty field stops after showing the empty message, a bad
                // format shows the format message, and only a well-formed address is sent to the
                // server with the "check" action.
                if (!hasFocus) {
                    if (isEmpty(mEdit2, mTip2, getResources().getString(NPFog.d(2124633394))))
                        return;

                    if (!StringUtil.isEmailValid(mEdit2.getContent())) {
                        mTip2.setVisibility(View.VISIBLE);
                        mTip2.setText(getResources().getString(NPFog.d(2124633398)));
                    } else {
                        userPresenter.checkEmail(ChangeEmailActivity.this, mEdit2.getContent(), "check", "", String.class);
                        mTip2.setVisibility(View.GONE);
                    }
                }
                // Gaining focus records this field for hideSoft and clears any old error, so the
                // user can retype without a stale message.
                if (hasFocus) {
                    mCurrentEdit = mEdit2;
                    mTip2.setVisibility(View.GONE);

                }
            }
        });
        mEdit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mTip3.setVisibility(View.GONE);
                }

            }
        });

        mEdit3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs the length check when the password field loses focus; the string passed is
                // the message shown if the length is out of range.
                hideTip(hasFocus, mEdit3, mTip3, getResources().getString(NPFog.d(2124633650)));
                if (hasFocus) {
                    mCurrentEdit = mEdit3;
                    mTip3.setVisibility(View.GONE);
                }
            }
        });
        // Masks the password as it is typed.
        PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
        mEdit3.setTransformationMethod(method);

    }

    /**
     * Returns true only when the field has lost focus, is non-empty and holds 6 to 18 characters.
     * For example, 5 characters shows the hint and returns false, and 18 characters hides the tip
     * and returns true. When hasFocus is true it returns false and leaves the tip alone.
     */
    public boolean hideTip(boolean hasFocus, CustomEditText mEdit, CustomTextSkinView mTip, String hint) {
        if (!hasFocus) {
            if (isEmpty(mEdit, mTip, getResources().getString(NPFog.d(2124633395)))) {
                return false;
            }

            int length = mEdit.getText().toString().length();
            if (length >= 6 && length <= 18) {
                mTip.setVisibility(View.GONE);
                return true;
            } else {
                mTip.setVisibility(View.VISIBLE);
                mTip.setText(hint);
            }
        }
        return false;
    }

    /**
     * Shows the given message and returns true when the field is blank; otherwise it leaves the
     * tip unchanged.
     */
    private boolean isEmpty(EditText editText, TextView tip, String hint) {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            tip.setVisibility(View.VISIBLE);
            tip.setText(hint);
            return true;
        }
        return false;
    }

    @Event(value = {R.id.submit_login}, type = View.OnClickListener.class)
    private void submit(View view) {
        // Each failed check shows its message and clears allChecked. The last block sets it back
        // to true only when the email is valid and the password check passes, so a stale true from
        // an earlier tap cannot let a bad form through.
        if (TextUtils.isEmpty(mEdit2.getContent())) {
            mTip2.setVisibility(View.VISIBLE);
            mTip2.setText(getResources().getString(NPFog.d(2124633394)));
            allChecked = false;
        }

        if (!TextUtils.isEmpty(mEdit2.getContent())) {
            if (!StringUtil.isEmailValid(mEdit2.getContent())) {
                mTip2.setVisibility(View.VISIBLE);
                mTip2.setText(getResources().getString(NPFog.d(2124633398)));
                allChecked = false;
            }
        }
        if (!hideTip(false, mEdit3, mTip3, getResources().getString(NPFog.d(2124633395)), getResources().getString(NPFog.d(2124633650)))) {
            allChecked = false;
        }
        if (!TextUtils.isEmpty(mEdit2.getContent()) && StringUtil.isEmailValid(mEdit2.getContent())) {
            if (hideTip(false, mEdit3, mTip3, getResources().getString(NPFog.d(2124633395)), getResources().getString(NPFog.d(2124633650)))) {
                allChecked = true;
            }
        }
        if (!allChecked) {
            return;
        }

        // Old tips are hidden before the request so no error shows behind the loading dialog.
        mTip2.setVisibility(View.GONE);
        mTip3.setVisibility(View.GONE);
        // Sends the user id, the old email, the new email and the password with the "edit" action.
        // The loading dialog opened next stays up until onEmailReset fails or onUserInfoResult
        // runs.
        userPresenter.changeEmail(this, userEntity.getId(), userEntity.getEmail(), mEdit2.getContent(), mEdit3.getContent(), "edit", String.class);
        showLoadingDialog();
    }

    @Event(value = {2131296819}, type = View.OnClickListener.class)
    private void hideSoft(View view) {
        // Closes the keyboard for whichever field last had focus.
        inputClose(mCurrentEdit, ChangeEmailActivity.this);
    }

    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onTitleRight(int flag) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onEmailReset(Object o) {
        ResponseBean<String> responseBean = (ResponseBean) o;
        // The "00000" code marks success; the new address is stored under USER_EMAIL before the
        // profile reload, and the loading dialog stays open until that reload returns.
        if (responseBean.getCode().getError().equals("00000")) {
            //成功当前邮箱
            SharedPreferencesUtils.setKey(ChangeEmailActivity.this, "USER_EMAIL", mEdit2.getContent());
            userPresenter.getUserInfo(ChangeEmailActivity.this, mEdit2.getContent(), userEntity.getId(), UserEntity.class);
        } else {
            //失败
            dimissDialog();
            // On failure the server's message reuses the notice view under the current email.
            mTipEmail.setVisibility(View.VISIBLE);
            mTipEmail.setText(responseBean.getCode().getMsg());

        }

    }

    @Override
    public void onUserInfoResult(Object o) {
        ResponseBean<UserEntity> responseBean = (ResponseBean) o;
        // The dialog is dismissed before the code is checked, so it closes on failure too; on
        // failure the screen stays open and shows no message.
        dimissDialog();
        if (responseBean.getCode().getError().equals("00000")) {
            UserEntity info = responseBean.getData();
            userEntity.setEmail(info.getEmail());
            setUserInfo(info);
            //发送更新userInfo
            EventBusManager.sendEvent(new EventBase<>(40003));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void setUserInfo(UserEntity info) {
        // Saves the profile as JSON under USER_INFO and also replaces the in-memory copy on the
        // application, so later reads from either place see the new email.
        SharedPreferencesUtils.setKey(ChangeEmailActivity.this, "USER_INFO", GsonUtils.jsonToString(info));
        LinkApplication.getApplication().setUserInfo(info);
    }
}
