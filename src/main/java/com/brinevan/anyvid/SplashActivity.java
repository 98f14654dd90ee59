/*
 * Puts a 96 dp logo in the middle of an otherwise empty frame, then hands off to MainActivity
 * after half a second using the intent that IntentHelper.dispatch builds. The hand-off is a
 * Runnable posted on a main-thread Handler in onCreate and removed again in onDestroy. A splash
 * the user leaves during the wait does not open MainActivity.
 */
package com.brinevan.anyvid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinevan.anyvid.router.IntentHelper;

/**
 * Launcher screen: shows the logo briefly, then opens MainActivity and closes. IntentHelper's
 * startMainActivity (and so BaseApp.restartMainActivity) come through here as well.
 */
public class SplashActivity extends Activity {

    /**
     * Wait in milliseconds before the hand-off.
     */
    private static final long SHOW_TIME = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable toMain = new Runnable() {
        @Override
        public void run() {
            // Backing out during the wait leaves the activity finishing, and then MainActivity
            // must not appear.
            if (isFinishing()) {
                return;
            }
            Intent intent = IntentHelper.dispatch(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.mipmap.logo_new);
        // 96 dp in pixels, for example 288 px at density 3.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        root.addView(logo, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(root);
        handler.postDelayed(toMain, SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        // Drops a jump that has not run yet so it cannot fire after the activity is gone.
        handler.removeCallbacks(toMain);
        super.onDestroy();
    }
}
