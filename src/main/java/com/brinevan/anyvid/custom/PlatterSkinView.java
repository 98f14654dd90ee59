package com.brinevan.anyvid.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The spinning disc used in the skinnable title bars. Its picture comes from setImageResource or
 * an image loader, so it needs nothing beyond PlatterView.
 */
public class PlatterSkinView extends PlatterView {

    public PlatterSkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
