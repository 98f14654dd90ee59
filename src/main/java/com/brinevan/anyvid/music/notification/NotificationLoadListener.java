package com.brinevan.anyvid.music.notification;

/**
 * The notification's cover image was loaded into its views.
 */
public interface NotificationLoadListener {

    void loadSuccess();
}
