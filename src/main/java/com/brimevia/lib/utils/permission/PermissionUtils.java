package com.brimevia.lib.utils.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Runtime and special permission checks and requests.
 */
public class PermissionUtils {

    /** Request code that asks for access to all files (Android 11+). */
    private static final int CODE_MANAGE_EXTERNAL_STORAGE = 9;
    /** Request code that asks for drawing over other apps. */
    private static final int CODE_OVERLAY = 10;

    private PermissionUtils() {
    }

    /**
     * Result of a runtime permission request.
     */
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);

        void onPermissionNotGranted();
    }

    /**
     * True on Android 11 (API 30) and later, where shared storage needs all-files access.
     */
    public static boolean isAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * True when the app may manage shared storage: all-files access on Android 11+, the write
     * permission before that.
     */
    public static boolean hasManageExternalStorage(Context context) {
        if (isAndroid11()) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the app may draw over other apps (always before Android 6).
     */
    public static boolean hasOverLays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * True when permission is not granted yet, so the caller should request it.
     */
    public static boolean showRequestPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system screen for a special permission; the result comes back to the activity's
     * onActivityResult with requestCode. 9 asks for all-files access, 10 for drawing over other
     * apps, any other code opens the app's settings page.
     */
    public static void requestSpecialPermission(Activity activity, int requestCode) {
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent;
        if (requestCode == CODE_MANAGE_EXTERNAL_STORAGE && isAndroid11()) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, packageUri);
        } else if (requestCode == CODE_OVERLAY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // No screen for the specific permission: fall back to the app's settings page.
            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri), requestCode);
        }
    }

    /**
     * Passes a permission result on: granted only when every requested permission was granted.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant permissionGrant) {
        if (permissionGrant == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            permissionGrant.onPermissionGranted(requestCode);
        } else {
            permissionGrant.onPermissionNotGranted();
        }
    }
}
