package com.brinevan.anyvid.third_login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;

/**
 * Google sign-in for LoginActivity. The Google sign-in service is not part of this build, so a
 * sign-in never succeeds: login() and the sign-in result (requestLoginMessage, request code 9001)
 * both show a message saying Google sign-in is not available and report it through
 * onThirdLoginFailure.
 */
public class GoogleLogin {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ThirdLoginListener listener;

    public GoogleLogin(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ThirdLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Answers after the caller has shown its loading state, as a sign-in screen would.
     */
    public void login() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                reportUnavailable();
            }
        });
    }

    /**
     * Reads the result the sign-in screen returned.
     */
    public void requestLoginMessage(Intent data) {
        reportUnavailable();
    }

    private void reportUnavailable() {
        if (listener != null && !activity.isFinishing()) {
            String message = activity.getString(R.string.google_sign_in_unavailable);
            CustomToast.showToast(activity, message, Toast.LENGTH_SHORT);
            listener.onThirdLoginFailure(message);
        }
    }
}
