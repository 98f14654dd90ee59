package com.brinevan.filemanager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.brinevan.anyvid.LinkApplication;
import com.brimevia.lib.log.L;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File-system helpers: existence checks, delete, rename, sizes, storage volumes, the cache dir
 * and the media scanner. Paths are absolute; a null or empty path counts as a missing file.
 */
public class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * True when path names an existing regular file (a folder does not count).
     */
    public static boolean fileExists(String path) {
        return isFile(path);
    }

    public static boolean deleteFile(String path) {
        return deleteFile(path, true);
    }

    /**
     * Deletes a file, or a folder with everything in it. With deleteSelf false a folder is only
     * emptied and stays in place. Returns false when something could not be deleted.
     */
    public static boolean deleteFile(String path, boolean deleteSelf) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= deleteFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteSelf || !file.isDirectory()) {
            ok &= file.delete();
        }
        return ok;
    }

    /**
     * Deletes the files next to path that belong to the download called baseName: the file named
     * baseName itself and every file named baseName followed by a dot (abc.mp4, abc.mp4.part,
     * abc.f137.m4a...). Other files in the folder are left alone.
     */
    public static void deleteByFileName(String path, String baseName) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(baseName)) {
            return;
        }
        File dir = new File(path).getParentFile();
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (child.isFile() && (name.equals(baseName) || name.startsWith(baseName + "."))) {
                L.e("deleteByFileName", child.getAbsolutePath() + "," + child.delete());
            }
        }
    }

    /**
     * Size in bytes of a file, or of everything inside a folder; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Size of the folder as text ("512B", "1.5KB", "3.2MB", "1.1GB"), or "" when the folder is
     * missing or empty.
     */
    public static String getFolderSizeString(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        long size = getFileSize(new File(path));
        if (size <= 0) {
            return "";
        }
        return formatSize(size);
    }

    private static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024f) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / 1048576f) + "MB";
        }
        return df.format(size / 1073741824f) + "GB";
    }

    /**
     * Renames the file at path to name in the same folder. A name already taken there gets a
     * number, e.g. "song(1).mp3". Returns the name the file now has, or "" when it could not be
     * renamed.
     */
    public static String renameFile(String path, String name) {
        if (!exists(path) || TextUtils.isEmpty(name)) {
            return "";
        }
        File file = new File(path);
        if (name.equals(file.getName())) {
            return name;
        }
        String newName = getUniqueName(name, file.getParentFile());
        if (file.renameTo(new File(file.getParentFile(), newName))) {
            // Scanning the old path drops it from the media store; the new path is added.
            addAndUpdate2SystemStorage(path);
            addAndUpdate2SystemStorage(new File(file.getParentFile(), newName).getAbsolutePath());
            return newName;
        }
        return "";
    }

    /**
     * Renames the file at path to name in its own folder before it is moved to destDir. The name
     * is numbered when it is taken in either folder. Returns the name the file now has: the old
     * one when the file could not be renamed.
     */
    public static String renameFile(String path, String destDir, String name) {
        if (TextUtils.isEmpty(path)) {
            return name;
        }
        File file = new File(path);
        if (!file.exists() || TextUtils.isEmpty(name) || name.equals(file.getName())) {
            return file.getName();
        }
        String newName = getUniqueName(name, file.getParentFile(),
                TextUtils.isEmpty(destDir) ? null : new File(destDir));
        if (file.renameTo(new File(file.getParentFile(), newName))) {
            return newName;
        }
        L.e("renameFile", "failed:" + path + "->" + newName);
        return file.getName();
    }

    /**
     * Returns the file name of path, numbered when a file of that name already exists in its
     * folder: ".../Music/song.mp3" gives "song.mp3", or "song(1).mp3" when that is taken.
     */
    public static String getStorageFileName(String path) {
        File file = new File(path);
        return getUniqueName(file.getName(), file.getParentFile());
    }

    private static String getUniqueName(String name, File... dirs) {
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        String candidate = name;
        for (int i = 1; isTaken(candidate, dirs); i++) {
            candidate = base + "(" + i + ")" + ext;
        }
        return candidate;
    }

    private static boolean isTaken(String name, File... dirs) {
        for (File dir : dirs) {
            if (dir != null && new File(dir, name).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Total bytes of the primary external storage.
     */
    public static long getSdcardTotalSize() {
        return getSdcardTotalSize(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static long getSdcardTotalSize(String path) {
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Bytes still free for apps on the primary external storage.
     */
    public static long getSdcardAvailableSize() {
        return getSdcardAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static long getSdcardAvailableSize(String path) {
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * True when a removable storage card (TF/SD card) is mounted besides the primary storage, so
     * paths on it are valid.
     */
    public static boolean isStorageTf(Context context) {
        if (context == null) {
            return false;
        }
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 is the primary storage; the others are secondary volumes.
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            if (dir == null) {
                continue;
            }
            try {
                if (Environment.isExternalStorageRemovable(dir)
                        && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                    return true;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Path of the database file name in the app's database folder (created when missing).
     */
    public static String getDatabaseName(Context context, String name) {
        File db = context.getDatabasePath(name);
        File dir = db.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return db.getAbsolutePath();
    }

    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Copies the asset name into the cache folder and returns that file. The copy is made again
     * when it is missing or older than the installed app. The File is returned even when the
     * asset does not exist (it then does not exist either).
     */
    public static File getAssetsCacheFile(Context context, String name) {
        File file = new File(context.getCacheDir(), name);
        long installed = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installed = info.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file.exists() && file.length() > 0 && file.lastModified() >= installed) {
            return file;
        }
        File tmp = new File(context.getCacheDir(), name + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(name);
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            out = null;
            if (file.exists()) {
                file.delete();
            }
            tmp.renameTo(file);
        } catch (IOException e) {
            L.e("getAssetsCacheFile", name + ":" + e.getMessage());
            tmp.delete();
        } finally {
            close(in);
            close(out);
        }
        return file;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A content uri for sharing the file, served by the app's FileProvider (authority
     * packageName + ".fileprovider"); a file uri before Android 7.
     */
    public static Uri getFileUri(Activity activity, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Tells the media scanner about a new or changed file so galleries and players see it.
     */
    public static void addAndUpdate2SystemStorage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Context context = LinkApplication.getApplication();
        if (context == null) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
