package com.brinevan.anyvid.music.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads a cover into an image view of a notification's RemoteViews and tells the listener once
 * the view holds an image, so the caller can post the notification again with its current state.
 * When the cover cannot be loaded, the request's error image is put in its place and the listener
 * is told the same way.
 */
public class CustomNotificationTarget extends NotificationTarget {

    private final RemoteViews remoteViews;
    private final int viewId;
    private final NotificationLoadListener listener;

    public CustomNotificationTarget(Context context, int viewId, RemoteViews remoteViews,
                                    Notification notification, int notificationId,
                                    NotificationLoadListener listener) {
        super(context, viewId, remoteViews, notification, notificationId);
        this.remoteViews = remoteViews;
        this.viewId = viewId;
        this.listener = listener;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        super.onResourceReady(resource, transition);
        if (listener != null) {
            listener.loadSuccess();
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        Bitmap bitmap = toBitmap(errorDrawable);
        if (bitmap == null) {
            return;
        }
        remoteViews.setImageViewBitmap(viewId, bitmap);
        if (listener != null) {
            listener.loadSuccess();
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
