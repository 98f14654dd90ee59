/*
 * Callbacks that UserPresenter calls, one per account request. The response type R is whatever the
 * presenter passes, which is the ResponseBean it received.
 */
package com.brinevan.anyvid.presenter.user;

import com.brimevia.lib.presenter.base.KyoBaseView;

public interface UserView<R> extends KyoBaseView{
    public void onLoginResult(R response);
    public void onUserInfoResult(R response);
    public void onRegistorResponse(R response);
    public void onThirdLoginResponse(R response);
    public void onForgetResponse(R response);
    public void onEmailTokenResponse(R response);
    public void onPasswordReset(R response);
    public void onEmailChecked(R response);
    public void onPasswordSet(R response);
    public void onEmailReset(R response);
}
