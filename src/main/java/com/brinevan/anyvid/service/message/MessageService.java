/*
 * A bound service that listens to the clipboard and to two of the app's own broadcasts, and turns
 * them into either a sniffer broadcast or a small window drawn over other apps. onCreate attaches
 * the clipboard listener and the receiver, and onDestroy detaches both and removes any window
 * still on screen. All the overlay messages go through showWindow, which first removes the one
 * already shown. So at most one window exists at a time, kept in mWindow and closed by a tap or by
 * the single delayed mHideWindow task on the main-thread handler.
 */
package com.brinevan.anyvid.service.message;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.router.IntentUtils;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.ClipBoardHelper;
import com.brinevan.anyvid.view.search.online.SearchResultActivity_New;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.brimevia.lib.utils.permission.PermissionUtils;

import java.util.regex.Matcher;

/**
 * Runs while a screen is bound to it once the app may draw over other apps. It is the sniffer: a
 * link copied to the clipboard (with the AUTO_POP_PARSE setting on) is sent to MainActivity as the
 * sniffer broadcast, which opens the quick-download sheet. It also shows the app's floating
 * messages: a finished download (ACTION_SHOW_DOWNLOAD_MSG, tap opens the library) and the tip for
 * a link that is both a video and a playlist (ACTION_SHOW_SEARCH_TIP: download the video or the
 * whole list).
 */
public class MessageService extends Service {

    /**
     * Times are in milliseconds: a download message stays for 4 seconds, a search tip for 10.
     */
    private static final long DOWNLOAD_MSG_TIME = 4000;
    private static final long SEARCH_TIP_TIME = 10000;

    /**
     * A plain Binder with no methods of its own, so binding only keeps the service running.
     */
    private final IBinder mBinder = new Binder();
    /**
     * Posts to the main looper, so the delayed hide runs on the same thread that added the window.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WindowManager mWindowManager;
    private ClipboardManager mClipboard;
    /**
     * The window now on screen, or null when none is; hideWindow checks it before removing
     * anything.
     */
    private WindowsView mWindow;

    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending hide when a new
     * message replaces the old one.
     */
    private final Runnable mHideWindow = new Runnable() {
        @Override
        public void run() {
            hideWindow();
        }
    };

    /**
     * Kept in a field so that onDestroy can remove the same listener instance it added.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener mClipListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    onClipChanged();
                }
            };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions carry their payload in EXTRA_URL; an empty payload shows nothing.
            String text = intent.getStringExtra(IntentUtils.EXTRA_URL);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (IntentUtils.ACTION_SHOW_DOWNLOAD_MSG.equals(intent.getAction())) {
                showDownloadMessage(text);
            } else if (IntentUtils.ACTION_SHOW_SEARCH_TIP.equals(intent.getAction())) {
                // Only the tip's link is trimmed; the download payload is JSON and goes to the
                // parser as it is.
                showSearchTip(text.trim());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Without a clipboard service there is no sniffing, but the floating messages still work.
        if (mClipboard != null) {
            mClipboard.addPrimaryClipChangedListener(mClipListener);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentUtils.ACTION_SHOW_DOWNLOAD_MSG);
        filter.addAction(IntentUtils.ACTION_SHOW_SEARCH_TIP);
        // Only the app itself sends these.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The flag exists from Android 13 on; older versions only have the two-argument
            // registration.
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        if (mClipboard != null) {
            mClipboard.removePrimaryClipChangedListener(mClipListener);
        }
        // The receiver is always registered in onCreate, so this call always has a registration to
        // remove.
        unregisterReceiver(mReceiver);
        // Also cancels any pending hide, so the handler does not touch the window after the
        // service is gone.
        hideWindow();
        super.onDestroy();
    }

    private void onClipChanged() {
        // The stored setting must equal the string "AUTO_POP_PARSE" itself; any other value, or
        // none, sends nothing.
        String link = findLink(ClipBoardHelper.getInstance(this).getClipText());
        if (link == null
                || !"AUTO_POP_PARSE".equals(SharedPreferencesUtils.getKey(this, "AUTO_POP_PARSE"))) {
            return;
        }
        L.e("MessageService", "sniffer " + link);
        // setPackage limits delivery to this app's own receivers.
        sendBroadcast(new Intent(MainActivity.ACTION_SHOW_SNIFFER)
                .setPackage(getPackageName())
                .putExtra(MainActivity.EXTRA_SNIFFER_URL, link));
    }

    /**
     * The first http(s) link in the text, e.g. in "look at this https://site/v/1 !".
     */
    private static String findLink(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            String link = matcher.group();
            if (link.startsWith("http://") || link.startsWith("https://")) {
                return link;
            }
        }
        return null;
    }

    /**
     * json is the finished LibraryFileItem.
     */
    private void showDownloadMessage(String json) {
        String name = "";
        try {
            Object item = GsonUtils.jsonToObject(json, LibraryFileItem.class);
            // The instanceof test also rules out a null result. On a parse error or a null name,
            // name stays "" and only the completion text is shown.
            if (item instanceof LibraryFileItem && ((LibraryFileItem) item).getFileName() != null) {
                name = ((LibraryFileItem) item).getFileName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For a file named clip.mp4, the text is the completion string, a line break, then
        // clip.mp4, within the TextView's three lines.
        LinearLayout content = newContent(getString(R.string.string_download_complete)
                + (TextUtils.isEmpty(name) ? "" : "\n" + name));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding first cancels the timer and takes the overlay away before the library
                // screen opens.
                hideWindow();
                IntentHelper.toLibrary(MessageService.this);
            }
        });
        showWindow(content, DOWNLOAD_MSG_TIME);
    }

    /**
     * link points at a video inside a playlist: the tip offers the video alone (parsed by
     * MainActivity) or the whole list (the search results in batch mode).
     */
    private void showSearchTip(final String link) {
        LinearLayout content = newContent(link);
        content.addView(newAction(getString(R.string.download_this_video), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindow();
                // MainActivity receives the link as its keyword and parses that single video.
                startActivity(IntentHelper.dispatch(MessageService.this, MainActivity.class)
                        .putExtra(IntentUtils.EXTRA_KEYWORD, link));
            }
        }));
        content.addView(newAction(getString(R.string.download_entire_list), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindow();
                // The results screen receives the link as its keyword, with EXTRA_AUTO_SEARCH and
                // EXTRA_FLAG set and EXTRA_AUTO_PARSE_DOWNLOAD off.
                startActivity(IntentHelper.dispatch(MessageService.this, SearchResultActivity_New.class)
                        .putExtra(IntentUtils.EXTRA_AUTO_SEARCH, true)
                        .putExtra(IntentUtils.EXTRA_KEYWORD, link)
                        .putExtra(IntentUtils.EXTRA_FLAG, true)
                        .putExtra(IntentUtils.EXTRA_AUTO_PARSE_DOWNLOAD, false));
            }
        }));
        showWindow(content, SEARCH_TIP_TIME);
    }

    private LinearLayout newContent(String message) {
        int padding = dp(14);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB: alpha 0xE6 (230 of 255) gives a dark grey that is about 90% opaque.
        background.setColor(0xE6222222);
        background.setCornerRadius(dp(8));
        content.setBackground(background);
        TextView text = new TextView(this);
        text.setTextColor(Color.WHITE);
        text.setMaxLines(3);
        text.setText(message);
        content.addView(text);
        return content;
    }

    private TextView newAction(String label, View.OnClickListener listener) {
        TextView action = new TextView(this);
        action.setText(label);
        action.setTextColor(0xFF4FC3F7);
        action.setPadding(0, dp(10), 0, 0);
        action.setOnClickListener(listener);
        return action;
    }

    /**
     * One floating message at a time, at the top of the screen, gone after showTime ms.
     */
    private void showWindow(View content, long showTime) {
        // The old message is removed even when the new one cannot be shown, so a missing
        // permission leaves nothing on screen.
        hideWindow();
        if (mWindowManager == null || !PermissionUtils.hasOverLays(this)) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android 8 an app overlay must use TYPE_APPLICATION_OVERLAY; earlier versions take
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        // The window never takes focus or key events, and touches outside it reach the app
        // underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = dp(48);
        // The window spans the full width, so this wrapper's padding provides the 16dp side
        // margins around the card.
        LinearLayout parent = new LinearLayout(this);
        int margin = dp(16);
        parent.setPadding(margin, 0, margin, 0);
        parent.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        try {
            mWindowManager.addView(parent, params);
            // mWindow and the timer are set only after addView succeeds, so a failed add leaves
            // nothing for hideWindow to remove.
            mWindow = new WindowsView(parent, content);
            mHandler.postDelayed(mHideWindow, showTime);
        } catch (Exception e) {
            L.e("MessageService", "cannot show the message: " + e);
        }
    }

    private void hideWindow() {
        mHandler.removeCallbacks(mHideWindow);
        if (mWindow == null) {
            return;
        }
        try {
            // If the view is already detached, removeView throws; the error is caught and mWindow
            // is cleared anyway.
            mWindowManager.removeView(mWindow.getViewParent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWindow = null;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. At density 2.75, dp(14) is 38.5 + 0.5 = 39.0, so it gives
        // 39.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
