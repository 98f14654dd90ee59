package com.brimevia.lib.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Reads colours from the current theme, so themed screens (day and night skins) pick the right
 * value.
 */
public class ColorHelper {

    private static final ColorHelper INSTANCE = new ColorHelper();

    private ColorHelper() {
    }

    public static ColorHelper getColorHelper() {
        return INSTANCE;
    }

    /**
     * Colour value of the theme attribute attr in context's theme. An attribute that points at a
     * colour resource (or colour state list) gives that colour; 0 when the theme lacks the
     * attribute or it is not a colour.
     */
    public int getColorFromAttr(Context context, int attr) {
        if (context == null) {
            return 0;
        }
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        if (value.resourceId != 0) {
            try {
                return ContextCompat.getColor(context, value.resourceId);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }
}
