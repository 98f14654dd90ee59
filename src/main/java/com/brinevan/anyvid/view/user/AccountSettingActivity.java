/*
 * Account management screen that renders the logged-in user from LinkApplication and drives email
 * verification through UserPresenter. The activity is the presenter's view, so results come back
 * through the UserView callbacks. Tapping the tip link sends a verification email, and a success
 * reply shows VerifyEmailDialog. Submitting the dialog checks the email, and a success reply, like
 * reply code "30001" to the send, refreshes the user info. A successful refresh stores the user,
 * re-renders through initData and broadcasts an event. Logout clears the stored user and home id,
 * and password and email changes open other screens whose RESULT_OK re-runs initData.
 */
package com.brinevan.anyvid.view.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.business.SpeedUp;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.dialog.VerifyEmailDialog;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.presenter.user.UserPresenter;
import com.brinevan.anyvid.presenter.user.UserView;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.base.AbstractLinkActivity;
import com.brimevia.lib.base.dialog.BaseDialog;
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

/**
 * 账号管理
 */
@SuppressLint("NonConstantResourceId")
public class AccountSettingActivity extends AbstractLinkActivity implements CustomTitleSkinView.TitleListener, UserView {

    @ViewInject(R.id.mTvPassword)
    private CustomTextSkinView mTvPassword;
    @ViewInject(R.id.mLlEmail)
    private LinearLayout mLlEmail;
    @ViewInject(R.id.mTvEmail)
    private CustomTextSkinView mTvEmail;
    @ViewInject(R.id.mTvTip)
    private CustomTextSkinView mTvTip;
    /**
     * Built once in initDialog and reused for every verification prompt; it must exist before
     * onEmailTokenResponse can call showTipDialog.
     */
    private VerifyEmailDialog mVerifyDialog;
    /**
     * Snapshot taken in initData; the click handlers and presenter callbacks read its email and
     * id; it stays null when no user is logged in.
     */
    private UserEntity userEntity;

    /**
     * Constructed with this activity as its view and handed to the base class through
     * getPresenters.
     */
    private UserPresenter<AccountSettingActivity> userPresenter = new UserPresenter<>(this);

    @Override
    protected int getLayoutResId() {
        return 2131492893;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        mTitle.setTitleListener(this);
        mTitle.setTitle(getResources().getString(NPFog.d(2124634062)));
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
        }
        initDialog();
        initData();

    }

    private void initData() {
        // With no logged-in user nothing is changed, and the layout keeps its defaults.
        if (LinkApplication.getApplication().getUserInfo() != null) {
            userEntity = LinkApplication.getApplication().getUserInfo();
            // The email row is hidden first so that re-runs of initData after a refresh reset it;
            // only accounts that are neither need-bind nor third-party show it again.
            mLlEmail.setVisibility(View.GONE);
            if (!userEntity.isNeedBind()) {
                if (!userEntity.isThird()) {
                    // For example, a non-third-party account with is_check false shows the tip
                    // with its link plus the email row; a checked one hides the tip.
                    mTvTip.setVisibility(userEntity.isIs_check() ? View.GONE : View.VISIBLE);
                    if (!userEntity.isIs_check()) {
                        setUnderLine(userEntity.getEmail());
                    }//未认证状态
                    mLlEmail.setVisibility(View.VISIBLE);
                    mTvEmail.setText(userEntity.getEmail());
                }
                // Accounts that don't need binding get this password label; need-bind accounts get
                // the other one, matching the two modes used in changePassword.
                mTvPassword.setText(getResources().getString(NPFog.d(2124633974)));
            } else {
                mTvPassword.setText(getResources().getString(NPFog.d(2124633308)));
            }
        }
    }

    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onTitleRight(int type) {
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[]{userPresenter};
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    /**
     * These request constants are computed at runtime through NPFog.d and are not referenced
     * within this class.
     */
    public static final int INIT_PASSWORD = NPFog.d(28471547);//设置密码
    public static final int CHANGE_PASSWORD = NPFog.d(28471546);//修改密码
    public static final int CHANGE_EMAIL = NPFog.d(28471545);//修改邮箱

    @Override
    public void onPermissionNotGranted() {
    }

    @Override
    protected boolean loading() {
        return true;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected void onInitPresenters() {
    }

    @Override
    public void onLoginResult(Object responseBean) {

    }

    /**
     * 验证邮箱是否成功
     */
    @Override
    public void onEmailChecked(Object responseBean) {
        ResponseBean responseBean1 = (ResponseBean) responseBean;
        // "00000" is the success code tested by every response handler here; on success the user
        // info is reloaded, and onUserInfoResult updates the screen.
        if (responseBean1.getCode().getError().equals("00000")) {
            userPresenter.getUserInfo(this, userEntity.getEmail(), userEntity.getId(), UserEntity.class);
        } else {
            CustomToast.showToast(this, responseBean1.getCode().getMsg(), 2131231265);
        }
    }

    @Override
    public void onEmailReset(Object responseBean) {

    }

    @Override
    public void onForgetResponse(Object responseBean) {

    }

    //发送验证邮件的结果
    @Override
    public void onEmailTokenResponse(Object responseBean) {
        ResponseBean responseBean1 = (ResponseBean) responseBean;
        // The loading dialog is closed before branching, so it closes for every reply.
        dimissDialog();
        if (responseBean1.getCode().getError().equals("00000")) {
            showTipDialog(userEntity.getEmail());
        } else if (responseBean1.getCode().getError().equals("30001")) {
            userPresenter.getUserInfo(this, userEntity.getEmail(), userEntity.getId(), UserEntity.class);
        } else {
            CustomToast.showToast(this, responseBean1.getCode().getMsg(), 2131231265);
        }
    }


    @Override
    public void onRegistorResponse(Object responseBean) {

    }

    @Override
    public void onPasswordSet(Object responseBean) {
    }

    @Override
    public void onPasswordReset(Object responseBean) {
    }

    private void initDialog() {
        mVerifyDialog = new VerifyEmailDialog(this);
        mVerifyDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... objects) {
                // Submitting asks the server to check the current user's email, passing action
                // "check" and an empty string.
                userPresenter.checkEmail(AccountSettingActivity.this, userEntity.getEmail(), "check", "", String.class);
            }

            @Override
            public void onCancel() {
            }
        });

    }

    private void setUnderLine(String email) {
        String text = mTvTip.getText().toString();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                userPresenter.sendEmailToken(AccountSettingActivity.this, userEntity.getId(), userEntity.getEmail(), String.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(NPFog.d(2125748142)));
                ds.setUnderlineText(true);
            }
        };
        // The span covers the last 12 characters of the tip text; for a 40-character tip that is
        // positions 28–40.
        int indexOf = text.length() - 12;
        mTvTip.setText(StringUtil.getUnderLineSpannable(clickableSpan, text, indexOf, text.length()));
        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showTipDialog(String email) {
        String text = "we've sent you an email to " + email + " to confirm your account.Please check it in your Inbox or Spam.";
        int index = text.indexOf(email);
        SpannableString spannableString = StringUtil.getColorSpannable(getResources().getColor(NPFog.d(2125748142)), text, index, index + email.length());
        mVerifyDialog.showDialog(getResources().getString(NPFog.d(2124633774)), spannableString);
    }


    @Event(R.id.mLlSetPassword)
    private void changePassword(View view) {
        if (userEntity != null) {
            // Need-bind accounts open the password screen in mode 1 with request 10003; others use
            // mode 2 with 10002.
            if (userEntity.isNeedBind()) {
                IntentHelper.toChangePassword(this, 1, 10003);
            } else {
                IntentHelper.toChangePassword(this, 2, 10002);
            }
        }
    }

    @Event(R.id.mFlLogout)
    private void logout(View view) {
        // Pro users get speed-up turned off and event 20026 sent before the user is cleared.
        if (LinkApplication.getApplication().isPro()) {
            SpeedUp.getInstance().allSpeedUp(false);
            EventBusManager.sendEvent(new EventBase<Boolean>(20026));
        }
        // This clears the stored home id, drops the user, then sends 40005 and a payload-less
        // 40003; after a refresh, 40003 carries the user instead.
        SharedPreferencesUtils.setKey(this, "HOME_DATA_ID", "");
        setUserInfo(null);
        EventBusManager.sendEvent(new EventBase<>(40005));
        EventBusManager.sendEvent(new EventBase<>(40003));
        finish();
    }

    @Event(R.id.mTvEmail)
    private void changeEmail(View view) {
        // Request 10001; a RESULT_OK return re-renders the screen through onActivityResult.
        jump4Result(this, ChangeEmailActivity.class, null, 10001);
    }

    /**
     * 用户信息刷新结果
     */
    @Override
    public void onUserInfoResult(Object responseBean) {
        ResponseBean responseBean1 = (ResponseBean) responseBean;
        // The verification dialog is closed whatever the reply is.
        dimissVerifyDialog();
        if (responseBean1.getCode().getError().equals("00000")) {
            UserEntity userEntity = (UserEntity) responseBean1.getData();
            // Both flags are forced false, so initData takes the non-bind, non-third branch and
            // shows the email row and its verification state.
            userEntity.setNeedBind(false);
            userEntity.setThird(false);
            setUserInfo(userEntity);
            initData();
            CustomToast.showToast(this, getResources().getString(NPFog.d(2124634061)), 2131231265);
            EventBusManager.sendEvent(new EventBase<>(40003, userEntity));
        } else {
            CustomToast.showToast(this, responseBean1.getCode().getMsg(), 2131231265);
        }
    }

    @Override
    public void onThirdLoginResponse(Object responseBean) {
    }


    private void dimissVerifyDialog() {
        if (mVerifyDialog != null) {
            mVerifyDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code that returns RESULT_OK re-renders from the application's current user;
        // other results are ignored.
        if (resultCode == RESULT_OK) {
            L.e("onActivityResult", "onActivityResult");
            initData();
        }
    }
}
