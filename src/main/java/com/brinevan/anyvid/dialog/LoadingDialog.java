/*
 * Shows a full-screen loading dialog that starts non-cancelable. When a countdown is requested, it
 * becomes cancelable by back press and outside touch after 10 seconds. A TimeCounter holds the
 * dialog weakly and calls setCancel(true) when it finishes. dismiss cancels and drops the counter,
 * so a later showDialog(true) starts a fresh 10-second wait.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevan.anyvid.R;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import java.lang.ref.WeakReference;

import app.decode.NPFog;

/**
 * 自定Loading Dialog
 */
public class LoadingDialog extends BaseDialog {
    private boolean countDown;
    private Activity context;
    private TimeCounter counter;

    public LoadingDialog(Activity context) {
        super(context, R.style.dialogNoFullscreen);
        this.context = context;
    }

    /**
     * With show true, the countdown begins here at construction, not when the dialog first
     * appears.
     */
    public LoadingDialog(Activity context, boolean show) {
        super(context, R.style.dialogNoFullscreen);
        this.context = context;
        this.countDown = show;
        if (show) {
            if (counter == null) {
                // 10000 ms in total with 1000 ms ticks; the ticks do nothing, so only the finish
                // matters.
                counter = new TimeCounter(this, 10000, 1000);
            }
            counter.start();
        }
    }

    @Override
    protected void init_dialog(Context context) {

        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403462), null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity) context)));
        // Every loading dialog starts non-cancelable; only a finished counter turns cancelling
        // back on.
        setCancel(false);
    }

    private void setCancel(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
    }

    /**
     * With show true, any running counter is replaced, so the 10 seconds restart from this call.
     * With false, no counter is started, and one that is already running is left to finish.
     */
    public void showDialog(boolean show) {
        this.countDown = show;
        if (show) {
            setCancel(false); //启动计数后 界面关闭功能 不生效
            if (counter != null) {
                counter.cancel();
                counter = null;
            }
            if (counter == null) {
                counter = new TimeCounter(this, 10000, 1000);
            }
            counter.start();
        }
        show();
    }

    @Override
    public void dismiss() {
        // The counter is stopped after closing, so onFinish cannot later make a dismissed dialog
        // cancelable, and the next countdown starts from zero.
        super.dismiss();
        if (counter != null) {
            counter.cancel();
            counter = null;
        }
    }


    public static class TimeCounter extends CountDownTimer {
        /**
         * The weak reference lets the dialog be collected while the timer is pending; onFinish
         * then finds null and does nothing.
         */
        private WeakReference<LoadingDialog> dialogWeakReference;

        public TimeCounter(LoadingDialog dialog, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            dialogWeakReference = new WeakReference<>(dialog);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (dialogWeakReference.get() != null) {
                dialogWeakReference.get().setCancel(true);
            }
        }
    }
}
