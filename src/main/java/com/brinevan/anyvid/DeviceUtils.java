package com.brinevan.anyvid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.math.BigInteger;

/**
 * Device identifiers.
 */
public class DeviceUtils {

    /**
     * The device's ANDROID_ID (a hex number) written in base 36, or "" when there is none.
     */
    public static String getAndroidIdInBase36(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) return "";
        try {
            return new BigInteger(androidId, 16).toString(36);
        } catch (NumberFormatException e) {
            return androidId;
        }
    }
}
