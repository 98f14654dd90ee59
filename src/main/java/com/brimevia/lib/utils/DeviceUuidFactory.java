package com.brimevia.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A stable id for this installation. It is derived from Settings.Secure.ANDROID_ID when the
 * device has a usable one, or made at random otherwise, and stored in preferences so every later
 * call returns the same value.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_uuid";
    /** The id a batch of old devices shared; it identifies nothing. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static volatile UUID uuid;

    @SuppressLint("HardwareIds")
    public DeviceUuidFactory(Context context) {
        if (uuid != null) {
            return;
        }
        synchronized (DeviceUuidFactory.class) {
            if (uuid != null) {
                return;
            }
            SharedPreferences prefs = context.getApplicationContext()
                    .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String stored = prefs.getString(PREFS_DEVICE_ID, null);
            if (!TextUtils.isEmpty(stored)) {
                try {
                    uuid = UUID.fromString(stored);
                    return;
                } catch (IllegalArgumentException ignored) {
                    // Unreadable value: make a new one below.
                }
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            } else {
                uuid = UUID.randomUUID();
            }
            prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
