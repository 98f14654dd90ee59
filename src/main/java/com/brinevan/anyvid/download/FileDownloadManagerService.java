package com.brinevan.anyvid.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the app's download manager (FileDownloadManager) running while MainActivity is bound to
 * it. On create it loads the unfinished downloads and takes the engine's download and parse
 * callbacks; download requests sent on the event bus (20005, 20007, 20008, ...) are handed to the
 * manager on the main thread.
 */
public class FileDownloadManagerService extends Service {

    private final LocalBinder mBinder = new LocalBinder();
    /**
     * The manager is a process-wide singleton whose queue is loaded once; a service created again
     * (MainActivity re-created) must not load it a second time.
     */
    private static boolean sDataLoaded;
    private FileDownloadManager mManager;

    public class LocalBinder extends Binder {
        public FileDownloadManagerService getService() {
            return FileDownloadManagerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mManager = FileDownloadManager.getInstance(getApplicationContext());
        // The listener lists are made by initDownloadsData, so it runs before any callback can
        // arrive. The engine keeps every listener it is given, so the manager registers once too.
        if (!sDataLoaded) {
            sDataLoaded = true;
            mManager.initDownloadsData();
            mManager.setLinkMobileListener();
        }
        EventBusManager.register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBase event) {
        if (event != null && mManager != null) {
            mManager.onMessageEvent(event);
        }
    }

    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }
}
