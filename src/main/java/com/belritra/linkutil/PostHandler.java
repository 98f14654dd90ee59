package com.belritra.linkutil;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler bound to the main looper, whatever thread creates it. Native callbacks arrive on the
 * engine's threads; runnables posted here run on the UI thread.
 */
public class PostHandler extends Handler {

    public PostHandler() {
        super(Looper.getMainLooper());
    }
}
