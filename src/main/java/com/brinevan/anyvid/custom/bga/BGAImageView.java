package com.brinevan.anyvid.custom.bga;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that tells its Delegate each time its drawable changes, whichever way the picture
 * was set (drawable, bitmap, resource or an image loader).
 */
public class BGAImageView extends AppCompatImageView {
    private Delegate mDelegate;

    public BGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        notifyDrawableChanged(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        notifyDrawableChanged(getDrawable());
    }

    private void notifyDrawableChanged(Drawable drawable) {
        // null while the super constructor sets an XML src
        if (mDelegate != null) {
            mDelegate.onDrawableChanged(drawable);
        }
    }

    public interface Delegate {
        void onDrawableChanged(Drawable drawable);
    }
}
