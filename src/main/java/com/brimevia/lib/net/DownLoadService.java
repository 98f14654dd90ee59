package com.brimevia.lib.net;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.brimevia.lib.R;
import com.brimevia.lib.bean.VersionModel;
import com.brimevia.lib.log.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK of a new version. It is started with the version in the extra EXTRA_MODEL and
 * bound by screens that want to know whether a download runs.
 * <p>
 * In background mode (the default) the download runs quietly. setBackground(false), called when
 * the user asked for the update, shows its progress in a notification and opens the installer
 * once the file is complete; after that the service is quiet again. A version downloaded before
 * is not fetched twice.
 */
public class DownLoadService extends Service {

    /** The VersionModel to download. */
    public static final String EXTRA_MODEL = "model";
    /** Small icon of the progress notification (a drawable or mipmap id). */
    public static final String EXTRA_NOTIFICATION_ICON = "notification_icon";

    private static final String TAG = "DownLoadService";
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 7001;
    private static final int TIMEOUT_MS = 20000;

    private final DownLoadBinder binder = new DownLoadBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean downloading;
    private volatile boolean background = true;
    private volatile int progress;
    private VersionModel model;
    private int notificationIcon;

    public class DownLoadBinder extends Binder {
        public DownLoadService getService() {
            return DownLoadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            notificationIcon = intent.getIntExtra(EXTRA_NOTIFICATION_ICON, notificationIcon);
            Object extra = intent.getSerializableExtra(EXTRA_MODEL);
            if (extra instanceof VersionModel) {
                startDownload((VersionModel) extra);
            }
        }
        return START_NOT_STICKY;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * false: the user waits for this update, so progress is shown and the installer opens when the
     * file is complete. true: download quietly.
     */
    public void setBackground(boolean background) {
        this.background = background;
        if (!background && downloading) {
            showProgress(progress);
        }
    }

    private void startDownload(final VersionModel versionModel) {
        if (downloading || TextUtils.isEmpty(versionModel.getUrl())) {
            return;
        }
        final File apk = getApkFile(versionModel);
        if (apk.isFile() && apk.length() > 0) {
            model = versionModel;
            onFinished(apk);
            return;
        }
        model = versionModel;
        downloading = true;
        progress = 0;
        if (!background) {
            showProgress(0);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(versionModel.getUrl(), apk);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFinished(apk);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFailed(e);
                        }
                    });
                }
            }
        }, "update-download").start();
    }

    /**
     * Writes url to a temporary file next to target and renames it when complete, so target only
     * ever holds a whole APK.
     */
    private void download(String url, File target) throws IOException {
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != progress) {
                            progress = percent;
                            if (!background) {
                                showProgress(percent);
                            }
                        }
                    }
                }
            }
            if (done == 0 || (total > 0 && done != total)) {
                throw new IOException("incomplete download: " + done + " of " + total + " bytes");
            }
            if ((target.exists() && !target.delete()) || !temp.renameTo(target)) {
                throw new IOException("cannot store " + target);
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    private void onFinished(File apk) {
        downloading = false;
        progress = 100;
        L.e(TAG, "update ready: " + apk);
        if (!background) {
            showFinished(apk);
            install(apk);
            background = true;
        }
    }

    private void onFailed(Exception e) {
        downloading = false;
        L.e(TAG, "update download failed: " + e);
        if (!background) {
            NotificationCompat.Builder builder = newBuilder()
                    .setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentText(getString(R.string.string_download_failure))
                    .setAutoCancel(true);
            notify(builder);
            background = true;
        }
    }

    private File getApkFile(VersionModel versionModel) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getCacheDir(), "update");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "update_" + versionModel.getVersionCode() + ".apk");
    }

    private Intent getInstallIntent(File apk) {
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Needs a FileProvider with this authority in the app's manifest.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void install(File apk) {
        try {
            startActivity(getInstallIntent(apk));
        } catch (Exception e) {
            L.e(TAG, "cannot open the installer: " + e);
        }
    }

    private void showProgress(int percent) {
        NotificationCompat.Builder builder = newBuilder()
                .setSmallIcon(notificationIcon != 0 ? notificationIcon : android.R.drawable.stat_sys_download)
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        notify(builder);
    }

    private void showFinished(File apk) {
        NotificationCompat.Builder builder = newBuilder()
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentText(getString(R.string.string_download_complete))
                .setAutoCancel(true);
        try {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(this, NOTIFICATION_ID, getInstallIntent(apk), flags));
        } catch (Exception e) {
            L.e(TAG, "no install shortcut: " + e);
        }
        notify(builder);
    }

    private NotificationCompat.Builder newBuilder() {
        String title = getApplicationInfo().loadLabel(getPackageManager()).toString();
        if (model != null && !TextUtils.isEmpty(model.getVersionName())) {
            title = title + " " + model.getVersionName();
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle(title);
    }

    private void notify(NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            String name = getApplicationInfo().loadLabel(getPackageManager()).toString();
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW));
        }
        try {
            manager.notify(NOTIFICATION_ID, builder.build());
        } catch (SecurityException e) {
            // Notifications are not allowed; the download goes on without them.
            L.e(TAG, "notification refused: " + e);
        }
    }
}
