package com.brinevan.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.filemanager.folders.FolderActivity;
import com.brinevan.filemanager.utils.FileUtils;
import com.brimevia.lib.log.L;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Owns the app's storage root (local dir), the library database name, the download location
 * choice and the engine's resource pack.
 * <p>
 * The local dir is a folder named after the app on the external storage when it can be written,
 * otherwise the app's external files dir (or its internal files dir). It always ends with a
 * separator. The resource pack python3.zip lives in the cache dir (copied from the assets or
 * downloaded); its files are unpacked into the hidden folder .python3/ of the local dir.
 */
public class LocalFolderUpgrade {

    private static final String DB_NAME = "library.db";
    private static final String SCRIPT_ZIP = "python3.zip";
    private static final String SCRIPT_DIR = ".python3";
    /** Written last into the script folder: the size and date of the pack it was unpacked from. */
    private static final String SCRIPT_MARK = ".unpacked";

    private static LocalFolderUpgrade sInstance;

    private Context mContext;
    private WeakReference<Activity> mActivity;
    private String mLocalDir;
    private final List<UpdateLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private final Object mScriptLock = new Object();

    private LocalFolderUpgrade() {
    }

    public static LocalFolderUpgrade Instance() {
        if (sInstance == null) {
            synchronized (LocalFolderUpgrade.class) {
                if (sInstance == null) {
                    sInstance = new LocalFolderUpgrade();
                }
            }
        }
        return sInstance;
    }

    /**
     * Called once storage access is granted: the local dir is worked out again (it may now be on
     * the external storage) and created.
     */
    public void init(Activity activity) {
        mContext = activity.getApplicationContext();
        mActivity = new WeakReference<>(activity);
        synchronized (this) {
            mLocalDir = null;
        }
        LibraryFileItem.mkDir(getLocalDir());
    }

    private Context getContext() {
        if (mContext == null) {
            mContext = LinkApplication.getApplication();
        }
        return mContext;
    }

    public String getDbName() {
        Context context = getContext();
        return context == null ? DB_NAME : FileUtils.getDatabaseName(context, DB_NAME);
    }

    public synchronized String getLocalDir() {
        if (mLocalDir == null) {
            mLocalDir = findLocalDir();
            L.e("getLocalDir", mLocalDir);
        }
        return mLocalDir;
    }

    private String findLocalDir() {
        Context context = getContext();
        String name = "Download";
        if (context != null) {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            String clean = label == null ? "" : label.toString().replaceAll("[^A-Za-z0-9._ -]", "_").trim();
            if (!TextUtils.isEmpty(clean)) {
                name = clean;
            }
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(Environment.getExternalStorageDirectory(), name);
            if (isWritable(dir)) {
                return dir.getAbsolutePath() + File.separator;
            }
        }
        if (context == null) {
            return new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath() + File.separator;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null || !isWritable(dir)) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Creates the folder if needed and checks that a file can really be written in it.
     */
    private static boolean isWritable(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File probe = new File(dir, ".probe" + System.nanoTime());
        try {
            if (probe.createNewFile()) {
                probe.delete();
                return true;
            }
        } catch (IOException | SecurityException e) {
            L.e("isWritable", dir + ":" + e.getMessage());
        }
        return false;
    }

    public void setListener(UpdateLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(UpdateLocationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Starts the folder chooser from the activity given to init.
     */
    public void setlectNewLocation(boolean save) {
        Activity activity = mActivity == null ? null : mActivity.get();
        if (activity != null && !activity.isFinishing()) {
            setlectNewLocation(activity, save);
        } else if (getContext() != null) {
            setlectNewLocation(getContext(), save);
        }
    }

    /**
     * Opens the folder chooser at the current download location. A chosen folder that can be
     * written is told to every UpdateLocationListener with true; with save it also becomes the
     * download location kept in the database (location table), otherwise it only serves the
     * download the listener is preparing. A folder that cannot be written leaves everything as
     * it was and is answered with the current location and false.
     */
    public void setlectNewLocation(Context context, final boolean save) {
        Intent intent = new Intent(context, FolderActivity.class);
        intent.putExtra(FolderActivity.EXTRA_DIRECTORY, getCurrentLocation(context));
        intent.putExtra(FolderActivity.EXTRA_RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == Activity.RESULT_OK && resultData != null) {
                    onLocationChosen(resultData.getString(FolderActivity.EXTRA_DIRECTORY), save);
                }
            }
        });
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private String getCurrentLocation(Context context) {
        String location = DataBaseManager.Instance(context).getCurlocation();
        return TextUtils.isEmpty(location) ? getLocalDir() : location;
    }

    private void onLocationChosen(String path, boolean save) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Context context = getContext();
        String dir = path.endsWith(File.separator) ? path : path + File.separator;
        L.e("onLocationChosen", dir + "," + save);
        if (!isWritable(new File(dir))) {
            notifyLocation(getCurrentLocation(context), false);
            return;
        }
        if (save) {
            DataBaseManager.Instance(context).updateCurLocation(dir);
            LibraryFileItem.resetLocalSaveDir(context, dir);
        } else {
            LibraryFileItem.createTempSaveDir(dir);
        }
        notifyLocation(dir, true);
    }

    private void notifyLocation(String path, boolean success) {
        for (UpdateLocationListener listener : mListeners) {
            listener.onResetLocation(path, success);
        }
    }

    private File getScriptZip() {
        return new File(getContext().getCacheDir(), SCRIPT_ZIP);
    }

    private File getScriptDir() {
        return new File(getLocalDir(), SCRIPT_DIR);
    }

    /**
     * Unpacks the resource pack from the cache dir into the local dir when it is there and newer
     * than what was unpacked before. Returns whether the unpacked files are in place.
     */
    public boolean initConfigFiles() {
        synchronized (mScriptLock) {
            File zip = getScriptZip();
            File dir = getScriptDir();
            if (isZip(zip) && !packMark(zip).equals(readMark(dir))) {
                unpack(zip, dir, null);
            }
            boolean ready = !TextUtils.isEmpty(readMark(dir));
            L.e("initConfigFiles", dir + "," + ready);
            return ready;
        }
    }

    /**
     * Checks the pack name in the cache dir, where the engine reads it. A damaged pack is deleted
     * so that it is downloaded again. Returns whether a usable pack is there.
     */
    public boolean pyScript(Context context, String name) {
        File zip = new File(context.getCacheDir(), name);
        if (isZip(zip)) {
            return true;
        }
        if (zip.exists()) {
            L.e("pyScript", "damaged pack deleted:" + zip.delete());
        }
        return false;
    }

    /**
     * Unpacks the scripts again from scratch on a worker thread, reporting 0 to 100 percent to
     * the listener (100 once, when everything is in place). Without a usable pack (cache dir, or
     * the assets) the listener only gets 0.
     */
    public void fixScript(final fixScriptListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mScriptLock) {
                    File zip = getScriptZip();
                    if (!isZip(zip)) {
                        zip = FileUtils.getAssetsCacheFile(getContext(), SCRIPT_ZIP);
                    }
                    if (listener != null) {
                        listener.onFix(0);
                    }
                    if (!isZip(zip)) {
                        L.e("fixScript", "no resource pack");
                        return;
                    }
                    if (unpack(zip, getScriptDir(), listener) && listener != null) {
                        listener.onFix(100);
                    }
                }
            }
        }, "fixScript").start();
    }

    private static boolean isZip(File file) {
        if (file == null || !file.isFile() || file.length() == 0) {
            return false;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            return zipFile.size() > 0;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(zipFile);
        }
    }

    private static String packMark(File zip) {
        return zip.length() + ":" + zip.lastModified();
    }

    private static String readMark(File dir) {
        File mark = new File(dir, SCRIPT_MARK);
        if (!mark.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(mark);
            byte[] bytes = new byte[(int) mark.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Empties dir and unpacks zip into it, then writes the mark. Percent (below 100) goes to the
     * listener as entries are written. Entries that would land outside dir are skipped.
     */
    private static boolean unpack(File zip, File dir, fixScriptListener listener) {
        FileUtils.deleteFile(dir.getAbsolutePath(), false);
        if (!dir.exists() && !dir.mkdirs()) {
            L.e("unpack", "cannot create " + dir);
            return false;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zip);
            String root = dir.getCanonicalPath() + File.separator;
            int total = zipFile.size();
            int done = 0;
            int lastPercent = 0;
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    L.e("unpack", "skipped " + entry.getName());
                } else if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    InputStream in = null;
                    OutputStream os = null;
                    try {
                        in = zipFile.getInputStream(entry);
                        os = new FileOutputStream(out);
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                    } finally {
                        closeQuietly(in);
                        closeQuietly(os);
                    }
                }
                done++;
                int percent = Math.min(99, done * 100 / total);
                if (listener != null && percent != lastPercent) {
                    lastPercent = percent;
                    listener.onFix(percent);
                }
            }
            OutputStream mark = new FileOutputStream(new File(dir, SCRIPT_MARK));
            try {
                mark.write(packMark(zip).getBytes("UTF-8"));
            } finally {
                closeQuietly(mark);
            }
            return true;
        } catch (IOException e) {
            L.e("unpack", zip + ":" + e.getMessage());
            return false;
        } finally {
            closeQuietly(zipFile);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Told when a download folder was chosen: path ends with a separator; success is false when
     * the chosen folder could not be written (path is then the unchanged location).
     */
    public interface UpdateLocationListener {
        void onResetLocation(String path, boolean success);
    }

    /**
     * Progress of fixScript in percent; 100 means the scripts are in place again.
     */
    public interface fixScriptListener {
        void onFix(int progress);
    }
}
