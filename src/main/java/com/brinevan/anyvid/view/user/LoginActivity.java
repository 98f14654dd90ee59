/*
 * Runs the email/password and Google sign-in screen. The login button checks the fields locally,
 * then asks the presenter to check the email. Only when that check returns with the login flag set
 * does the real login request go out. A successful login saves the remembered credentials and the
 * email history, then fetches the user profile. Google sign-in goes through GoogleLogin and the
 * presenter's store-login call and ends in the same profile fetch, where onUserInfoResult saves
 * the profile, posts events and closes the screen. Saved preferences fill in the fields, and an
 * email history kept in RecordsDao feeds the auto-complete list, which reloads whenever the DAO
 * reports a change.
 */
package com.brinevan.anyvid.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.text.CustomAutoCompleteEditText;
import com.brinevan.anyvid.custom.text.CustomEditText;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.dialog.ForgetPasswordDialog;
import com.brinevan.anyvid.dialog.MessageDialog;
import com.brinevan.anyvid.entity.RecordBean;
import com.brinevan.anyvid.entity.user.RegistorResponse;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.presenter.user.UserPresenter;
import com.brinevan.anyvid.presenter.user.UserView;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.third_login.GoogleLogin;
import com.brinevan.anyvid.third_login.LoginBean;
import com.brinevan.anyvid.third_login.ThirdLoginBean;
import com.brinevan.anyvid.third_login.ThirdLoginListener;
import com.brinevan.anyvid.view.base.AbstractLinkActivity;
import com.belritra.linkutil.PostHandler;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends AbstractLinkActivity implements CustomTitleSkinView.TitleListener, UserView, ThirdLoginListener, RecordsDao.NotifyDataChanged {
    public static final int REQUEST_SIGN_UP = NPFog.d(28464128);
    @ViewInject(R.id.tv_tip_email)
    private CustomTextSkinView mTvTipEmail;
    @ViewInject(R.id.tv_tip_password)
    private CustomTextSkinView mTvTipPassword;
    @ViewInject(R.id.edit_email)
    private CustomAutoCompleteEditText mEditEmail;
    @ViewInject(R.id.edit_password)
    private CustomEditText mEditPassword;
    @ViewInject(R.id.scroll_view)
    private ScrollView mScrollView;
    @ViewInject(R.id.iv_show)
    private ImageView mIvShow;
    @ViewInject(R.id.tv_remember)
    private CustomTextSkinView mTvRemember;

    /**
     * Presenter behind every server call on this screen; its answers come back through the
     * UserView callbacks further down.
     */
    private UserPresenter userPresenter = new UserPresenter<>(this);
    private MessageDialog mMessageDialog;
    private ForgetPasswordDialog mForgetDialog;
    private GoogleLogin googleLogin;
    /**
     * Whether the password is kept in preferences after a successful login; initData replaces this
     * default with the stored setting, and rememberPassword toggles it.
     */
    private boolean remember = true;
    /**
     * Edit field that last gained focus; the scroll view's touch listener uses it to close the
     * keyboard.
     */
    private EditText mCurrentEdit;
    /**
     * login marks that the next onEmailChecked came from the login button and should go on to log
     * in. A check started by the email field losing focus leaves it false, so that check only
     * updates the tip.
     */
    private boolean login, thirdLogin;
    /**
     * Trimmed email text, kept current by the email field's text watcher and focus listener and
     * read by login, onEmailChecked and onLoginResult.
     */
    private String email;
    private ThirdLoginBean mThirdLoginBean;
    /**
     * Store-login result from a third-party sign-in. onUserInfoResult reads it to set the bind and
     * third flags, then clears it; null there means an email/password login.
     */
    private LoginBean thirdLoginBean;
    private PostHandler handler = new PostHandler();
    private List<String> mEmails;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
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
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The title colour follows the stored night mode flag.
        if (SharedPreferencesUtils.getKey(this, "NIGHT_MODE").equals("NIGHT_MODE")) {
            mTitle.setTitleBackgroundColor(getResources().getColor(NPFog.d(2125748134)));
        } else {
            mTitle.setTitleBackgroundColor(getResources().getColor(NPFog.d(2125747708)));
        }
        mTitle.setBackIcon(R.drawable.ic_back, 0, 0, 0);
        mTitle.setTitleListener(this);
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
        }
        // The dialogs and the Google helper are built before initData, and the edit listeners are
        // attached last, so filling the fields from preferences does not fire the text watchers.
        initDialog();
        initGoogleLogin();
        initData();
        addEditListener();
    }

    private void addEditListener() {
        mEditEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On leaving the email field, a non-empty but malformed address shows the tip at
                // once. A well-formed one goes to the server, and because login is false then,
                // onEmailChecked only shows or hides the returned error.
                if (!hasFocus) {
                    email = mEditEmail.getText().toString().trim();
                    if (!TextUtils.isEmpty(email)) {
                        if (!StringUtil.isEmailValid(email)) {
                            mTvTipEmail.setVisibility(View.VISIBLE);
                            mTvTipEmail.setText(getResources().getString(NPFog.d(2124633398)));
                        } else {
                            userPresenter.checkEmail(LoginActivity.this, email, "login", "", String.class);
                        }
                    }
                }
                if (hasFocus) {
                    // Focusing the email field records it for keyboard closing and clears any tip.
                    mCurrentEdit = mEditEmail;
                    mTvTipEmail.setVisibility(View.GONE);
                }
            }
        });
        mEditEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mTvTipEmail.setVisibility(View.GONE);
                }
                // Keeping email in sync on every edit lets the login button use the current text
                // without reading the field again.
                email = s.toString().trim();
            }
        });
        mEditPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The password tip is hidden both when the field loses focus and when it gains it;
                // only login shows it.
                if (!hasFocus) {
                    mTvTipPassword.setVisibility(View.GONE);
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
            }
        });
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the scroll view first closes the keyboard of the field that last
                // had focus; the event is then passed to the activity's onTouchEvent and its
                // result returned.
                inputClose(mCurrentEdit, LoginActivity.this);
                return onTouchEvent(event);
            }
        });
    }

    private void initData() {
        mEmails = new ArrayList<>();
        // The stored email fills the field with the cursor placed at its end, and seeds email
        // directly because the text watcher is not attached yet.
        email = SharedPreferencesUtils.getKey(this, "USER_EMAIL");
        mEditEmail.setText(email);
        mEditEmail.setSelection(SharedPreferencesUtils.getKey(this, "USER_EMAIL").length());
        // Registers this activity for change notices on the "email" records; onDestroy unregisters
        // it.
        RecordsDao.getInstance(this, "email").setNotifyDataChanged(this);
        getEmailHistory();
        // The stored setting has three cases: "REMEMBER_PASSWORD" and any other unknown value,
        // such as nothing stored yet, both mean remember. Only "NO_REMEMBER_PASSWORD" turns it
        // off.
        if (SharedPreferencesUtils.getKey(this, "REMEMBER_PASSWORD").equals("REMEMBER_PASSWORD")) {
            remember = true;
        } else if (SharedPreferencesUtils.getKey(this, "REMEMBER_PASSWORD").equals("NO_REMEMBER_PASSWORD")) {
            remember = false;
        } else {
            remember = true;
        }
        // The stored password is filled in only when remembering; otherwise the field starts
        // empty.
        mEditPassword.setText(remember ? SharedPreferencesUtils.getKey(this, "USER_PASSWORD") : "");
        mTvRemember.setCompoundDrawablesWithIntrinsicBounds(remember ? R.drawable.ic_unselect : R.drawable.ic_select, 0, 0, 0);
    }

    private void initDialog() {
        mMessageDialog = new MessageDialog(this);
        mForgetDialog = new ForgetPasswordDialog(this);
        mForgetDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSubmit(Object... objects) {
                // The first submitted object is taken as the email, and an empty array does
                // nothing. The loading dialog shown here is closed in onForgetResponse.
                if (objects.length > 0) {
                    String email = (String) objects[0];
                    showLoadingDialog();
                    userPresenter.forgetSend(LoginActivity.this, email, "", String.class);
                }
            }
        });
    }

    private void initGoogleLogin() {
        googleLogin = new GoogleLogin(this);
        googleLogin.setListener(this);
    }

    @Event(R.id.tv_remember)
    private void rememberPassword(View v) {
        // The toggle is stored at once, so the choice survives even if login never succeeds. The
        // stored password itself is only written or cleared in onLoginResult.
        remember = !remember;
        mTvRemember.setCompoundDrawablesWithIntrinsicBounds(remember ? R.drawable.ic_unselect : R.drawable.ic_select, 0, 0, 0);
        SharedPreferencesUtils.setKey(this, "REMEMBER_PASSWORD", remember ? "REMEMBER_PASSWORD" : "NO_REMEMBER_PASSWORD");
    }

    @Event(R.id.tv_forget_password)
    private void forget(View v) {
        showForgetDialog(getString(NPFog.d(2124633675)));
    }

    @Event(R.id.btn_login)
    private void login(View v) {
        // Each failed check shows its tip and clears allChecked. The combined test below sets it
        // true only when email is present and valid and hideTip accepts the password, so
        // allChecked ends true exactly when every check passes. For example, an empty email with
        // an accepted password leaves it false from this first check, and the method returns
        // before any request.
        if (TextUtils.isEmpty(email)) {
            mTvTipEmail.setVisibility(View.VISIBLE);
            mTvTipEmail.setText(getResources().getString(NPFog.d(2124633392)));
            allChecked = false;
        }
        if (!hideTip(false, mEditPassword, mTvTipPassword,
                getResources().getString(NPFog.d(2124633395)), getResources().getString(NPFog.d(2124633650)))) {
            allChecked = false;
        }
        if (!TextUtils.isEmpty(email)) {
            if (!StringUtil.isEmailValid(email)) {
                mTvTipEmail.setVisibility(View.VISIBLE);
                mTvTipEmail.setText(getResources().getString(NPFog.d(2124633398)));
                allChecked = false;
            }
        }
        if (!TextUtils.isEmpty(email) && StringUtil.isEmailValid(email) &&
                hideTip(false, mEditPassword, mTvTipPassword,
                        getResources().getString(NPFog.d(2124633395)),
                        getResources().getString(NPFog.d(2124633650)))) {
            allChecked = true;
        }
        if (!allChecked) {
            return;
        }
        mTvTipEmail.setVisibility(View.GONE);
        mTvTipPassword.setVisibility(View.GONE);
        // No login request yet: the email is checked first, and onEmailChecked sees login as true
        // and sends the login request.
        login = true;
        userPresenter.checkEmail(this, email, "login", "", String.class);
    }

    @Event(R.id.btn_sign)
    private void sign(View v) {
        jumpWithArgs(IntentHelper.dispatch(this, SignUpActivity.class), 0, 0);
    }

    @Event(R.id.iv_show)
    private void showPassword(View v) {
        showPassword();
    }

    @Event(R.id.iv_google)
    private void googleLogin(View v) {
        // The loading dialog stays up until onThirdLoginFailure, a rejected store-login response,
        // or onUserInfoResult closes it.
        showLoadingDialog();
        thirdLogin = true;
        googleLogin.login();
    }

    private void showPassword() {
        // Toggles between the masked text type and the visible-password type; any other input type
        // is left unchanged. After each change the cursor is moved back to the end of the text and
        // the eye icon is swapped.
        if (mEditPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            mEditPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mEditPassword.setSelection(mEditPassword.getText().toString().length());
            mIvShow.setImageResource(R.drawable.ic_close_eye);
        } else if (mEditPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEditPassword.setSelection(mEditPassword.getText().toString().length());
            mIvShow.setImageResource(R.drawable.ic_open_eye);
        }
    }

    private void getEmailHistory() {
        // Reads up to 20 "email" records on the io scheduler and builds the adapter on the main
        // thread, because the adapter and the field are UI objects.
        Observable.create(new ObservableOnSubscribe<List<RecordBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RecordBean>> e) throws Exception {
                List<RecordBean> list = RecordsDao.getInstance(LoginActivity.this, "email").getRecordsByNumber("email", 20);
                e.onNext(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<RecordBean>>() {
            @Override
            public void accept(List<RecordBean> list) throws Exception {
                // mEmails is cleared before refilling, so repeated reloads from notifyDataChanged
                // do not duplicate entries.
                mEmails.clear();
                for (RecordBean recordBean : list) {
                    mEmails.add(recordBean.getKeyWord());
                }
                CustomAutoCompleteEditText.AutoAdapter adapter = new CustomAutoCompleteEditText.AutoAdapter(LoginActivity.this, R.layout.item_remmove_data, mEmails, new CustomAutoCompleteEditText.notifyListener() {
                    @Override
                    public void onDataRemove(String keyWord) {
                        // Removing an entry from the drop-down deletes its record from the DAO.
                        RecordsDao.getInstance(LoginActivity.this, "email").deleteRecord("email", keyWord);
                    }
                });
                mEditEmail.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RecordsDao.getInstance(this, "email").removeNotifyDataChanged(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1000 and RESULT_OK that carries a RegistorResponse logs in at
        // once with the returned email and password, skipping the email check. The password is
        // copied into the field only when remember is on.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                RegistorResponse regist = (RegistorResponse) data.getSerializableExtra("EXTRA_REGISTOR");
                if (regist != null) {
                    L.e("onActivityResult", regist.getEmail());
                    showLoadingDialog();
                    mEditEmail.setText(regist.getEmail());
                    if (remember) {
                        mEditPassword.setText(regist.getPassword());
                    }
                    userPresenter.login(this, regist.getEmail(), regist.getPassword(), LoginBean.class);
                }
            }
        }
        if (requestCode == 9001) {
            // Results for request code 9001 are handed to GoogleLogin, which reports back through
            // onThirdLoginSuccess or onThirdLoginFailure.
            googleLogin.requestLoginMessage(data);
        }
    }

    private void showForgetDialog(String email) {
        mForgetDialog.showDialog(email);
    }

    public void dimissForgetDialog() {
        mForgetDialog.dismiss();
    }

    private void showTipDialog(String email) {
        String text = getString(NPFog.d(2124633307)) + " " + email + " " + getString(NPFog.d(2124633307));
        // The coloured span covers the first place the email occurs in the combined text, from
        // start to start plus the email's length.
        int start = text.indexOf(email);
        int end = start + email.length();
        SpannableString spannableString = StringUtil.getColorSpannable(getResources().getColor(NPFog.d(2125748142)), text, start, end);
        mMessageDialog.showDialog(getResources().getString(NPFog.d(2124633934)), spannableString);
    }

    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onTitleRight(int type) {

    }

    @Override
    public void notifyDataChanged(String type) {
        // Any change reported by the DAO reloads the whole history list.
        getEmailHistory();
    }

    @Override
    public void onEmailTokenResponse(Object baseBean) {

    }

    @Override
    public void onEmailChecked(Object baseBean) {
        ResponseBean responseBean = (ResponseBean) baseBean;
        dimissDialog();
        // Any error code other than "00000" shows the server message under the email field, and
        // also as a toast when the check came from the login button. login is reset in both
        // branches, so a later check started by losing focus cannot start a login.
        if (!responseBean.getCode().getError().equals("00000")) {
            mTvTipEmail.setVisibility(View.VISIBLE);
            mTvTipEmail.setText(responseBean.getCode().getMsg());
            if (login) {
                login = false;
                CustomToast.showToast(this, responseBean.getCode().getMsg(), R.drawable.ic_toast_fail);
            }
        } else {
            if (login) {
                login = false;
                // The loading dialog is shown again after dimissDialog above and stays up until
                // onLoginResult fails or onUserInfoResult finishes.
                showLoadingDialog();
                userPresenter.login(this, email, mEditPassword.getText().toString(), LoginBean.class);
                mTvTipEmail.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEmailReset(Object baseBean) {

    }

    @Override
    public void onRegistorResponse(Object baseBean) {

    }

    @Override
    public void onLoginResult(Object baseBean) {
        ResponseBean responseBean = (ResponseBean) baseBean;
        // On "00000" the preferences are updated and the profile is fetched with the returned
        // email and id, leaving the loading dialog open for onUserInfoResult. Any other code shows
        // a toast and closes the dialog.
        if (responseBean.getCode().getError().equals("00000")) {
            LoginBean loginBean = (LoginBean) responseBean.getData();
            L.e("onLoginResult","onLoginResult-->"+loginBean.getEmail()+","+loginBean.getId());
            if (remember) {
                SharedPreferencesUtils.setKey(this, "REMEMBER_PASSWORD", "REMEMBER_PASSWORD");
                // Saves whatever the password field holds now.
                SharedPreferencesUtils.setKey(this, "USER_PASSWORD", mEditPassword.getContent());
            } else {
                SharedPreferencesUtils.setKey(this, "USER_PASSWORD", "");
            }
            // IS_MULTITHREADING is only ever set here, never cleared on this screen.
            if (loginBean.getIsPro()) {
                SharedPreferencesUtils.setKey(this, "IS_MULTITHREADING", "1");
            }
            // The email saved and added to the history is the one typed into the field, not the
            // one in the response.
            SharedPreferencesUtils.setKey(this, "USER_EMAIL", email);
            RecordsDao.getInstance(this, "email").addRecords(email, "", "", "email");
            userPresenter.getUserInfo(this, loginBean.getEmail(), loginBean.getId(), UserEntity.class);
        } else {
            CustomToast.showToast(this, responseBean.getCode().getMsg(), R.drawable.ic_toast_fail);
            dimissDialog();
        }
    }

    @Override
    public void onPasswordReset(Object baseBean) {

    }

    @Override
    public void onPasswordSet(Object baseBean) {

    }

    @Override
    public void onForgetResponse(Object baseBean) {
        ResponseBean responseBean = (ResponseBean) baseBean;
        dimissDialog();
        if (responseBean.getCode().getError().equals("00000")) {
            // Closing the forget dialog and showing the tip happen only when the response carries
            // the email as a String in its local params. A success without it only closes the
            // loading dialog.
            if (responseBean.getLocalParams() instanceof String) {
                String email = (String) responseBean.getLocalParams();
                dimissForgetDialog();
                showTipDialog(email);
            }
        } else {
            CustomToast.showToast(this, responseBean.getCode().getMsg(), R.drawable.ic_toast_fail);
        }
    }

    @Override
    public void onUserInfoResult(Object baseBean) {
        ResponseBean responseBean = (ResponseBean) baseBean;
        dimissDialog();
        if (responseBean.getCode().getError().equals("00000")) {
            UserEntity entity = (UserEntity) responseBean.getData();
            // A non-null thirdLoginBean means the profile request came from onThirdLoginResponse,
            // so its bind and third flags are copied onto the entity. Email/password logins get
            // both set to false.
            if (thirdLoginBean != null) {
                if (thirdLoginBean.isIsNeedBind()) {
                    entity.setNeedBind(true);
                } else {
                    entity.setNeedBind(false);
                }
                entity.setThird(thirdLoginBean.isIsThird());
            } else {
                entity.setNeedBind(false);
                entity.setThird(false);
            }
            if (!TextUtils.isEmpty(entity.getId())) {
                SharedPreferencesUtils.setKey(LoginActivity.this, "HOME_DATA_ID", entity.getId());
            }
            setUserInfo(entity);
            // USER_PRO and the event with code 40002 are sent only for pro users. The event with
            // code 5001 carrying the entity is sent on every success before the screen finishes.
            if (entity.isPro()) {
                SharedPreferencesUtils.setKey(LoginActivity.this, "USER_PRO", "USER_PRO");
                EventBusManager.sendEvent(new EventBase<>(40002));
            }
            EventBusManager.sendEvent(new EventBase<>(5001, entity));
            finish();
        } else {
            CustomToast.showToast(this, responseBean.getCode().getMsg(), R.drawable.ic_toast_fail);
        }
        // thirdLoginBean is cleared on both success and failure, so a later email/password attempt
        // is not treated as a third-party login.
        thirdLoginBean = null;
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    public void onThirdLoginSuccess(ThirdLoginBean bean) {
        mThirdLoginBean = bean;
        // Passes the sign-in result to the presenter's store-login call; its answer arrives in
        // onThirdLoginResponse.
        userPresenter.getStoreLoginMsg(this, bean, LoginBean.class);
    }

    @Override
    public void onThirdLoginFailure(String message) {
        // The failure message is not shown; only the loading dialog is closed.
        dimissDialog();
    }

    @Override
    public void onThirdLoginResponse(Object baseBean) {
        ResponseBean responseBean = (ResponseBean) baseBean;
        // Both "00000" and "30001" are accepted. In either case the returned LoginBean is kept for
        // onUserInfoResult and the profile is fetched. Any other code just closes the loading
        // dialog, with no toast.
        if (responseBean.getCode().getError().equals("00000")||responseBean.getCode().getError().equals("30001")) {
            LoginBean loginBean = (LoginBean) responseBean.getData();
            thirdLoginBean = loginBean;
            L.e("window.otherLogin","window.otherLogin-->"+thirdLoginBean.getEmail()+","+thirdLoginBean.getUserid());
            userPresenter.getUserInfo(this, loginBean.getEmail(), loginBean.getId(), UserEntity.class);
        } else {
            dimissDialog();
        }

    }
}
