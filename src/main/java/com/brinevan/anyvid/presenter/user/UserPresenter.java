/*
 * Sends each account request (login, registration, third-party sign-in, password and email
 * changes, user lookups) as a form post or a GET, and returns each reply to a UserView. Every
 * method except getUserInfoByGuid builds its address from the plugin host string, an app id string
 * and a path, and adds the app's parent id parameter. Each request passes a path as its api tag,
 * and onDataResponse switches on that tag. A tag must therefore be unique per callback, or be
 * shared on purpose, as both user-info lookups do.
 */
package com.brinevan.anyvid.presenter.user;

import android.content.Context;
import android.text.TextUtils;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.third_login.ThirdLoginBean;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.presenter.base.KyoBasePresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UserPresenter<V> extends KyoBasePresenter {

    public UserPresenter(Object view) {
        super(view);
    }

    /**
     * Stores a third-party sign-in. Missing or empty profile fields are sent as empty strings, so
     * those four fields never carry null. The password field gets a fresh random UUID on each
     * call, so the caller supplies no password.
     */
    public void getStoreLoginMsg(Context context, ThirdLoginBean bean, Class mClass) {

        // The address is the plugin host resource followed directly by the app id resource and the
        // path, with no separator added here, so the resources must supply any slash.
        StringBuilder address = new StringBuilder();
        address.append(context.getResources().getString(R.string.https_plugin_address))
                .append(context.getResources().getString(R.string.getui_appid))
                .append("/oauthStore");

        // A HashMap is used, so the order of parameters in the form is not guaranteed to follow
        // insertion order.
        Map<String, String> params = new HashMap<>();
        params.put(context.getResources().getString(R.string.key_guid), TextUtils.isEmpty(bean.getId()) ? "" : bean.getId());
        params.put(context.getResources().getString(R.string.key_given_name), TextUtils.isEmpty(bean.getGivenName()) ? "" : bean.getGivenName());
        params.put(context.getResources().getString(R.string.key_family_name), TextUtils.isEmpty(bean.getFamilyName()) ? "" : bean.getFamilyName());
        params.put(context.getResources().getString(R.string.key_email), TextUtils.isEmpty(bean.getEmail()) ? "" : bean.getEmail());
        params.put(context.getResources().getString(R.string.key_password), UUID.randomUUID().toString());
        params.put(context.getResources().getString(R.string.key_parent_id), context.getResources().getString(R.string.app_parent_id));
        params.put(context.getResources().getString(R.string.key_drive), bean.getDrive() + "");

        httpEntity.sendPostByForm(context, address, params, "/oauthStore", mClass, null);
    }

    /**
     * Looks a user up by guid with a GET to the activation server. The guid goes straight into the
     * query string without URL encoding, so it must already be URL-safe. The params map is null
     * because nothing else is sent.
     */
    public void getUserInfoByGuid(Context mContext, String mGuid, Class mClass) {
        StringBuilder address = new StringBuilder();
        address.append(mContext.getResources().getString(R.string.https_activation))
                .append("/getUserInfo")
                .append("?")
                .append(mContext.getResources().getString(R.string.key_user_guid))
                .append("=")
                .append(mGuid);

        // Shares the "/getUserInfo" tag with getUserInfo below, so both replies arrive at
        // onUserInfoResult and the view cannot tell them apart by callback.
        httpEntity.sendGet(mContext, address, null, "/getUserInfo", mClass, null);
    }

    /**
     * Sends email, new password and token together with the parent id. The reply arrives at
     * onPasswordReset.
     */
    public void resetPassword(Context mContext, String mEmail, String mPassword, String mToken, Class mClass) {
        StringBuilder address = new StringBuilder();
        address.append(mContext.getResources().getString(R.string.https_plugin_address))
                .append(mContext.getResources().getString(R.string.getui_appid))
                .append("/reset");

        Map<String, String> params = new HashMap<>();
        params.put(mContext.getResources().getString(R.string.key_email), mEmail);
        params.put(mContext.getResources().getString(R.string.key_password), mPassword);
        params.put(mContext.getResources().getString(R.string.key_token), mToken);
        params.put(mContext.getResources().getString(R.string.key_parent_id), mContext.getResources().getString(R.string.app_parent_id));

        httpEntity.sendPostByForm(mContext, address, params, "/reset", mClass, null);
    }

    /**
     * Asks the server to send a password email. Only the email and parent id are sent in the form.
     * mEmail is also handed to sendPostByForm as its last argument, where most other requests here
     * pass null.
     */
    public void forgetSend(Context mContext, String mEmail, String mAccount, Class mClass) {
        StringBuilder address = new StringBuilder();
        address.append(mContext.getResources().getString(R.string.https_plugin_address))
                .append(mContext.getResources().getString(R.string.getui_appid))
                .append("/password/email");

        Map<String, String> params = new HashMap<>();
        params.put(mContext.getResources().getString(R.string.key_email), mEmail);
        params.put(mContext.getResources().getString(R.string.key_parent_id), mContext.getResources().getString(R.string.app_parent_id));

        httpEntity.sendPostByForm(mContext, address, params, "/password/email", mClass, mEmail);
    }

    /**
     * Logs in with email and password. Register type and product come from string resources, and
     * the product is lowercased, e.g. "AbC" becomes "abc".
     */
    public void login(Context mContext, String mEmail, String mPassword, Class mClass) {
        StringBuilder address = new StringBuilder();
        address.append(mContext.getResources().getString(R.string.https_plugin_address))
                .append(mContext.getResources().getString(R.string.getui_appid))
                .append("/login");

        // Email and password are sent as given, with no trimming or checks here.
        Map<String, String> params = new HashMap<>();
        params.put(mContext.getResources().getString(R.string.key_email), mEmail);
        params.put(mContext.getResources().getString(R.string.key_password), mPassword);
        params.put(mContext.getResources().getString(R.string.key_parent_id), mContext.getResources().getString(R.string.app_parent_id));
        params.put(mContext.getResources().getString(R.string.key_register_type), mContext.getResources().getString(R.string.app_register_type));
        params.put(mContext.getResources().getString(R.string.key_product), mContext.getResources().getString(R.string.app_product).toLowerCase());

        httpEntity.sendPostByForm(mContext, address, params, "/login", mClass, null);
    }

    /**
     * Changes the account email. The server receives the guid, the old and new addresses, the
     * current password, and a change token under its own key, separate from the plain token key
     * used by resetPassword.
     */
    public void changeEmail(Context mContext, String mGuid, String mOldEmail, String mNewEmail, String mPassword, String mToken, Class mClass) {
        StringBuilder address = new StringBuilder();
        address.append(mContext.getResources().getString(R.string.https_plugin_address))
                .append(mContext.getResources().getString(R.string.getui_appid))
                .append("/changeEmail");

        Map<String, String> params = new HashMap<>();
        params.put(mContext.getResources().getString(R.string.key_guid), mGuid);
        params.put(mContext.getResources().getString(R.string.key_email), mOldEmail);
        params.put(mContext.getResources().getString(R.string.key_new_email), mNewEmail);
        params.put(mContext.getResources().getString(R.string.key_parent_id), mContext.getResources().getString(R.string.app_parent_id));
        params.put(mContext.getResources().getString(R.string.key_password), mPassword);
        params.put(mContext.getResources().getString(R.string.key_change_token), mToken);

        httpEntity.sendPostByForm(mContext, address, params, "/changeEmail", mClass, null);
    }

    /**
     * Requests an email token for the given guid and address. The reply goes to
     * onEmailTokenResponse.
     */
    public void sendEmailToken(Context mContext, String mGuid, String mEmail, Class mClass) {
        StringBuilder address = new StringBuilder();
        address.append(mContext.getResources().getString(R.string.https_plugin_address))
                .append(mContext.getResources().getString(R.string.getui_appid))
                .append("/sendEmailToken");

        Map<String, String> params = new HashMap<>();
        params.put(mContext.getResources().getString(R.string.key_guid), mGuid);
        params.put(mContext.getResources().getString(R.string.key_email), mEmail);
        params.put(mContext.getResources().getString(R.string.key_parent_id), mContext.getResources().getString(R.string.app_parent_id));

        httpEntity.sendPostByForm(mContext, address, params, "/sendEmailToken", mClass, null);
    }

    /**
     * Looks a user up by email and guid, using the same register type and lowercased product as
     * login. mAccount is sent under the guid key.
     */
    public void getUserInfo(Context mContext, String mEmail, String mAccount, Class mClass) {
        StringBuilder address = new StringBuilder();
        address.append(mContext.getResources().getString(R.string.https_plugin_address))
                .append(mContext.getResources().getString(R.string.getui_appid))
                .append("/getUserInfo");

        Map<String, String> params = new HashMap<>();
        params.put(mContext.getResources().getString(R.string.key_email), mEmail);
        params.put(mContext.getResources().getString(R.string.key_guid), mAccount);
        params.put(mContext.getResources().getString(R.string.key_parent_id), mContext.getResources().getString(R.string.app_parent_id));
        params.put(mContext.getResources().getString(R.string.key_register_type), mContext.getResources().getString(R.string.app_register_type));
        params.put(mContext.getResources().getString(R.string.key_product), mContext.getResources().getString(R.string.app_product).toLowerCase());

        httpEntity.sendPostByForm(mContext, address, params, "/getUserInfo", mClass, null);
    }

    /**
     * Sets a password for an email. mUser is not part of the form but is handed to sendPostByForm
     * as its last argument.
     */
    public void setPassword(Context mContext, String mEmail, String mPassword, UserEntity mUser, Class mClass) {
        StringBuilder address = new StringBuilder();
        address.append(mContext.getResources().getString(R.string.https_plugin_address))
                .append(mContext.getResources().getString(R.string.getui_appid))
                .append("/setPassword");

        Map<String, String> params = new HashMap<>();
        params.put(mContext.getResources().getString(R.string.key_email), mEmail);
        params.put(mContext.getResources().getString(R.string.key_password), mPassword);
        params.put(mContext.getResources().getString(R.string.key_parent_id), mContext.getResources().getString(R.string.app_parent_id));

        httpEntity.sendPostByForm(mContext, address, params, "/setPassword", mClass, mUser);
    }

    /**
     * Confirms an email address. The guid and token go under the check-specific keys, not the
     * plain guid and token keys.
     */
    public void checkEmail(Context mContext, String mEmail, String mGuid, String mToken, Class mClass) {
        StringBuilder address = new StringBuilder();
        address.append(mContext.getResources().getString(R.string.https_plugin_address))
                .append(mContext.getResources().getString(R.string.getui_appid))
                .append("/checkEmail");

        Map<String, String> params = new HashMap<>();
        params.put(mContext.getResources().getString(R.string.key_email), mEmail);
        params.put(mContext.getResources().getString(R.string.key_check_guid), mGuid);
        params.put(mContext.getResources().getString(R.string.key_check_token), mToken);
        params.put(mContext.getResources().getString(R.string.key_parent_id), mContext.getResources().getString(R.string.app_parent_id));

        httpEntity.sendPostByForm(mContext, address, params, "/checkEmail", mClass, null);
    }

    /**
     * Registers an account. Unlike login and getUserInfo, it sends the package-name resource as
     * register type, and the product-name resource, not lowercased, as product.
     */
    public void registor(Context context, String mEmail, String mPassword, String mFirstName, String mLastName, Class mClass) {
        StringBuilder address = new StringBuilder();
        address.append(context.getResources().getString(R.string.https_plugin_address))
                .append(context.getResources().getString(R.string.getui_appid))
                .append("/register");

        // First name goes under the given-name key and last name under the family-name key, the
        // same keys getStoreLoginMsg fills for third-party accounts.
        Map<String, String> params = new HashMap<>();
        params.put(context.getResources().getString(R.string.key_given_name), mFirstName);
        params.put(context.getResources().getString(R.string.key_family_name), mLastName);
        params.put(context.getResources().getString(R.string.key_email), mEmail);
        params.put(context.getResources().getString(R.string.key_password), mPassword);
        params.put(context.getResources().getString(R.string.key_register_type), context.getResources().getString(R.string.sys_pkg_name));
        params.put(context.getResources().getString(R.string.key_parent_id), context.getResources().getString(R.string.app_parent_id));
        params.put(context.getResources().getString(R.string.key_product), context.getResources().getString(R.string.app_product_name));

        httpEntity.sendPostByForm(context, address, params, "/register", mClass, null);
    }

    /**
     * Routes each reply by the api tag set when its request was sent. The ten tags map one-to-one
     * onto UserView methods, and an unknown tag is dropped without a callback.
     */
    @Override
    public void onDataResponse(int mRequestCode, ResponseBean mResponse) {
        // Nothing is delivered when no view is attached or when the view does not implement
        // UserView.
        if (view != null && view instanceof UserView) {
            String api = mResponse.getApi();
            switch (api) {
                case "/login":
                    ((UserView) view).onLoginResult(mResponse);
                    break;
                case "/oauthStore":
                    ((UserView) view).onThirdLoginResponse(mResponse);
                    break;
                case "/getUserInfo":
                    ((UserView) view).onUserInfoResult(mResponse);
                    break;
                case "/register":
                    ((UserView) view).onRegistorResponse(mResponse);
                    break;
                case "/password/email":
                    ((UserView) view).onForgetResponse(mResponse);
                    break;
                case "/sendEmailToken":
                    ((UserView) view).onEmailTokenResponse(mResponse);
                    break;
                case "/reset":
                    ((UserView) view).onPasswordReset(mResponse);
                    break;
                case "/checkEmail":
                    ((UserView) view).onEmailChecked(mResponse);
                    break;
                case "/setPassword":
                    ((UserView) view).onPasswordSet(mResponse);
                    break;
                case "/changeEmail":
                    ((UserView) view).onEmailReset(mResponse);
                    break;
            }
        }
    }
}
