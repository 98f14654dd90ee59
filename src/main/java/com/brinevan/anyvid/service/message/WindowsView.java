package com.brinevan.anyvid.service.message;

import android.view.View;

/**
 * A window shown over other apps. It keeps the view that was added to the WindowManager (the
 * parent), which is what has to be removed again; view is the part inside it the caller works
 * with.
 */
public class WindowsView {

    private final View viewParent;

    public WindowsView(View viewParent, View view) {
        this.viewParent = viewParent;
    }

    public View getViewParent() {
        return viewParent;
    }
}
