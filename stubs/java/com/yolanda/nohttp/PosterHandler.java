/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp): the process-wide Handler on the main
 * looper. The app posts UI work to it, and the request and download queues deliver their
 * callbacks through it.
 */
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

public class PosterHandler extends Handler {

    private static PosterHandler instance;

    private PosterHandler() {
        super(Looper.getMainLooper());
    }

    public static PosterHandler getInstance() {
        synchronized (PosterHandler.class) {
            if (instance == null) {
                instance = new PosterHandler();
            }
        }
        return instance;
    }
}
