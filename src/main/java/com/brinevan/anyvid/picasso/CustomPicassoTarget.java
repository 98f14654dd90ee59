/*
 * Adapts Picasso's Target events to a TargetCallback and passes along the url given at
 * construction, so one callback can tell which of several loads is reporting. Each event is
 * dropped when the callback is null.
 */
package com.brinevan.anyvid.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso holds a Target only through a weak reference, so whoever creates this object must keep
 * it referenced until loading ends.
 */
public class CustomPicassoTarget implements Target {
    private String url;
    private TargetCallback targetCallback;

    public CustomPicassoTarget(String url, TargetCallback targetCallback) {
        this.url = url;
        this.targetCallback = targetCallback;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (targetCallback != null) {
            targetCallback.onBitmapLoaded(url, bitmap, from);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        if (targetCallback != null) {
            targetCallback.onBitmapFailed(url, errorDrawable);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        if (targetCallback != null) {
            targetCallback.onPrepareLoad(url, placeHolderDrawable);
        }
    }

    public interface TargetCallback {
        void onBitmapLoaded(String url, Bitmap bitmap, Picasso.LoadedFrom from);

        void onBitmapFailed(String url, Drawable errorDrawable);

        void onPrepareLoad(String url, Drawable placeHolderDrawable);
    }
}
