package com.brinevan.anyvid.custom.anim;

import android.view.animation.Interpolator;

/**
 * A hop that settles: the value rises to about 0.77, falls back to 0, makes a smaller hop to
 * about 0.26 and ends at 0. An animator from A to B therefore moves towards B twice and comes
 * back to rest at A, so a repeating bounce never jumps.
 */
public class CustomBounceInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        return (float) ((1 - t) * Math.abs(Math.sin(2 * Math.PI * t)));
    }
}
