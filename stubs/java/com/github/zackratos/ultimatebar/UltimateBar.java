// Stand-in for UltimateBar (com.github.zackratos.ultimatebar.UltimateBar), written from this
// project's callers: UltimateBar.Companion.with(activity).statusDark(..).statusDrawable(..).create()
// then immersionBar() or drawableBar().
package com.github.zackratos.ultimatebar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Styles an activity's status bar: immersionBar() lets the content run under a transparent
 * status bar, drawableBar() paints the status bar in the given drawable's colour above the
 * content.
 * statusDark(true) asks for dark status bar icons (for a light background).
 */
public class UltimateBar {

    public static final Companion Companion = new Companion();

    private final Activity activity;
    private final boolean statusDark;
    private final Drawable statusDrawable;

    private UltimateBar(Builder builder) {
        this.activity = builder.activity;
        this.statusDark = builder.statusDark;
        this.statusDrawable = builder.statusDrawable;
    }

    public static final class Companion {

        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static final class Builder {

        private final Activity activity;
        private boolean statusDark;
        private Drawable statusDrawable;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder statusDark(boolean statusDark) {
            this.statusDark = statusDark;
            return this;
        }

        public Builder statusDrawable(Drawable statusDrawable) {
            this.statusDrawable = statusDrawable;
            return this;
        }

        public UltimateBar create() {
            return new UltimateBar(this);
        }
    }

    /**
     * Transparent status bar with the content laid out under it.
     */
    public void immersionBar() {
        Window window = activity.getWindow();
        prepareWindow(window);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(applyIconColor(flags));
    }

    /**
     * Status bar painted with the drawable's colour (the one caller passes a ColorDrawable),
     * content kept below it.
     */
    public void drawableBar() {
        Window window = activity.getWindow();
        prepareWindow(window);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        decor.setSystemUiVisibility(applyIconColor(flags));
        window.setStatusBarColor(((ColorDrawable) statusDrawable).getColor());
    }

    private static void prepareWindow(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    private int applyIconColor(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (statusDark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        return flags;
    }
}
