package com.brinevan.anyvid.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a worker thread, then onPostExecute on the main thread once the work is
 * done. onPostExecute is skipped when the activity has finished by then.
 */
public abstract class BackgroundOKTask {

    private final Activity mActivity;

    public BackgroundOKTask(Activity activity) {
        mActivity = activity;
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity == null || !mActivity.isFinishing()) {
                            onPostExecute();
                        }
                    }
                });
            }
        }, "BackgroundOKTask").start();
    }
}
