package com.brimevia.lib.net.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brimevia.lib.utils.NetWorkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Watches connectivity broadcasts (registered at run time for CONNECTIVITY_ACTION) and tells the
 * registered listeners when the network goes away and when it comes back after a loss. Listeners
 * are held weakly, so a view that is gone drops out by itself.
 */
public class NetConnetcedReceiver extends BroadcastReceiver {

    private static final List<WeakReference<NetWorkRetry>> LISTENERS = new ArrayList<>();
    /** Last known state; null until the first broadcast. */
    private static Boolean sConnected;

    public interface NetWorkRetry {
        void onNetWorkDisconnect();

        void onNetReConnect();
    }

    /**
     * Adds listener once; adding it again has no effect.
     */
    public static void addNetWorkRetryListener(NetWorkRetry listener) {
        if (listener == null) {
            return;
        }
        synchronized (LISTENERS) {
            for (WeakReference<NetWorkRetry> reference : LISTENERS) {
                if (reference.get() == listener) {
                    return;
                }
            }
            LISTENERS.add(new WeakReference<>(listener));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetWorkUtils.isNetAvaliable(context);
        Boolean previous = sConnected;
        sConnected = connected;
        if (!connected && (previous == null || previous)) {
            notifyListeners(false);
        } else if (connected && previous != null && !previous) {
            notifyListeners(true);
        }
    }

    private static void notifyListeners(boolean reconnected) {
        List<NetWorkRetry> listeners = new ArrayList<>();
        synchronized (LISTENERS) {
            Iterator<WeakReference<NetWorkRetry>> iterator = LISTENERS.iterator();
            while (iterator.hasNext()) {
                NetWorkRetry listener = iterator.next().get();
                if (listener == null) {
                    iterator.remove();
                } else {
                    listeners.add(listener);
                }
            }
        }
        for (NetWorkRetry listener : listeners) {
            if (reconnected) {
                listener.onNetReConnect();
            } else {
                listener.onNetWorkDisconnect();
            }
        }
    }
}
