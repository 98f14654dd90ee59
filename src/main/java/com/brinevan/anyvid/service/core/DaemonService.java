/*
 * Keeps the music player service running by binding to PlayerServicePlus with BIND_AUTO_CREATE
 * whenever this service is started, and by starting and rebinding it when that binding drops. It
 * also hands clients a ProcessService.Stub binder, and its base context is wrapped by
 * MultiLanguages. The binder and the connection are built in onCreate, which the platform runs
 * before onStart or onBind, so neither is null when those run.
 */
package com.brinevan.anyvid.service.core;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.brinevan.anyvid.ProcessService;
import com.brinevan.anyvid.multiLanguage.MultiLanguages;
import com.brinevan.anyvid.music.player.PlayerServicePlus;

public class DaemonService extends Service {
    private String TAG = "DaemonService";
    private LocalBinder binder;
    private DaemonServiceConnection connection;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The null checks keep one binder and one connection for the life of this instance, so
        // every bind reuses the same connection object.
        if (binder == null) {
            binder = new LocalBinder();
        }
        if (connection == null) {
            connection = new DaemonServiceConnection();
        }
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The default onStartCommand forwards here, so each startService call on this service
        // issues another bind request with the same connection.
        bindService(new Intent(this, PlayerServicePlus.class), connection, BIND_AUTO_CREATE);
    }

    class DaemonServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Restart and rebind the player service when its connection is lost
            startService(new Intent(DaemonService.this, PlayerServicePlus.class));
            // The restart comes before the rebind, so the player runs as a started service and
            // does not depend only on this binding.
            bindService(new Intent(DaemonService.this, PlayerServicePlus.class), connection, BIND_AUTO_CREATE);
        }
    }

    class LocalBinder extends ProcessService.Stub {

        @Override
        public String getServiceName() throws RemoteException {
            //返回一个服务的名称
            return getClass().getSimpleName();
        }
    }
}
