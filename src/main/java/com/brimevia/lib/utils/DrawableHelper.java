package com.brimevia.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Fluent tinting of drawables: withContext(c).withColor(color).withDrawable(res).tint() and then
 * applyTo(imageView) or getResizeDrawable(w, h). The drawable is mutated first, so other users of
 * the same resource keep their colour.
 */
public class DrawableHelper {

    private final Context context;
    private int color;
    private Drawable drawable;
    private Drawable wrappedDrawable;

    private DrawableHelper(Context context) {
        this.context = context;
    }

    public static DrawableHelper withContext(Context context) {
        return new DrawableHelper(context);
    }

    /**
     * A colour value (not a resource id).
     */
    public DrawableHelper withColor(int color) {
        this.color = color;
        return this;
    }

    public DrawableHelper withDrawable(int drawableRes) {
        this.drawable = ContextCompat.getDrawable(context, drawableRes);
        return this;
    }

    public DrawableHelper tint() {
        if (drawable == null) {
            throw new IllegalStateException("withDrawable() must be called before tint()");
        }
        wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrappedDrawable, color);
        return this;
    }

    private Drawable tinted() {
        if (wrappedDrawable == null) {
            throw new IllegalStateException("tint() must be called first");
        }
        return wrappedDrawable;
    }

    public void applyTo(ImageView imageView) {
        imageView.setImageDrawable(tinted());
    }

    /**
     * The tinted drawable with its bounds set to width x height pixels, ready for
     * TextView.setCompoundDrawables.
     */
    public Drawable getResizeDrawable(int width, int height) {
        Drawable result = tinted();
        result.setBounds(0, 0, width, height);
        return result;
    }
}
