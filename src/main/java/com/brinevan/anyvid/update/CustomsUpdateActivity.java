/*
 * Builds its whole layout in code from the VersionModel passed in the intent, so it uses no layout
 * resource. onCreate validates the extra and picks latest or update mode. buildView lays out the
 * title, version, scrolling notes and buttons. update binds to DownLoadService, switches it to the
 * foreground, starts it with the model and closes the screen. mConnection is the state shared by
 * update and onDestroy, which unbinds only while it is set.
 */
package com.brinevan.anyvid.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brinevan.anyvid.R;
import com.brimevia.lib.bean.VersionModel;
import com.brimevia.lib.net.DownLoadService;

/**
 * The update screen UpdateWrapper (and IntentHelper.toLastestVersion) opens with the version in
 * the extra "model". With a newer version it offers Update and Later: Update asks DownLoadService
 * to fetch the APK in the foreground (progress notification, then the installer); Later leaves a
 * download UpdateWrapper started running quietly. With the extra "last_version" the installed
 * version is the latest one, and the screen only shows its notes.
 */
public class CustomsUpdateActivity extends FragmentActivity {

    private VersionModel mModel;
    /**
     * Set only while a bind is pending or held; onDestroy uses it to decide whether to unbind.
     */
    private ServiceConnection mConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object model = getIntent().getSerializableExtra("model");
        // A missing extra, or one of another type, ends the screen at once, because every view
        // below reads mModel.
        if (!(model instanceof VersionModel)) {
            finish();
            return;
        }
        mModel = (VersionModel) model;
        // Any non-empty last_version value selects latest mode; the value itself is not read.
        boolean latest = !TextUtils.isEmpty(getIntent().getStringExtra("last_version"));
        setContentView(buildView(latest));
    }

    private View buildView(boolean latest) {
        int padding = dp(24);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(latest ? R.string.latest_version : R.string.new_version_available);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title);

        TextView version = new TextView(this);
        // An empty name shows an empty line rather than a bare "v"; "2.1" shows as "v2.1".
        version.setText(TextUtils.isEmpty(mModel.getVersionName()) ? "" : "v" + mModel.getVersionName());
        version.setPadding(0, dp(8), 0, dp(8));
        root.addView(version);

        ScrollView scroll = new ScrollView(this);
        TextView content = new TextView(this);
        content.setText(mModel.getContent());
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        scroll.addView(content);
        // Height 0 with weight 1 lets the notes take the leftover space and scroll, so long notes
        // cannot push the buttons off screen.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        if (latest) {
            buttons.addView(button(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }));
        } else {
            buttons.addView(button(R.string.later, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }));
            buttons.addView(button(R.string.update_now, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the button stops a second tap from binding again while the first
                    // bind is still pending.
                    v.setEnabled(false);
                    update();
                }
            }));
        }
        root.addView(buttons);
        return root;
    }

    /**
     * The download is switched to the foreground before it is (re)started, so an APK fetched
     * earlier goes straight to the installer.
     */
    private void update() {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((DownLoadService.DownLoadBinder) service).getService().setBackground(false);
                // The service is started, not just bound, so the download keeps running after the
                // unbind in onDestroy.
                startService(new Intent(CustomsUpdateActivity.this, DownLoadService.class)
                        .putExtra(DownLoadService.EXTRA_MODEL, mModel));
                // Finishing here leads to onDestroy, which releases the binding.
                finish();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!bindService(new Intent(this, DownLoadService.class), mConnection, Context.BIND_AUTO_CREATE)) {
            // When the bind fails there is no binding, so clearing the field keeps onDestroy from
            // unbinding one that was never bound.
            mConnection = null;
            finish();
        }
    }

    private Button button(int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        return button;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 24 dp at density 1.33 gives 31.92 + 0.5 = 32.42, which the
        // cast makes 32.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDestroy() {
        if (mConnection != null) {
            unbindService(mConnection);
            mConnection = null;
        }
        super.onDestroy();
    }
}
