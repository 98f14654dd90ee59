package com.brinevan.anyvid.third_login;

/**
 * Result of a third-party sign-in.
 */
public interface ThirdLoginListener {

    void onThirdLoginSuccess(ThirdLoginBean bean);

    void onThirdLoginFailure(String message);
}
