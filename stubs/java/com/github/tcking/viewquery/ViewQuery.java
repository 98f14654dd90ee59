// Stand-in for ViewQuery (com.github.tcking.viewquery.ViewQuery), written from this project's callers
// (the video screens and media controllers: id(..).text/visible/gone/image/enabled/view, and its
// TextWatcher).
package com.github.tcking.viewquery;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Finds a view by id under an activity or a root view, then acts on it in a chain, e.g.
 * {@code $.id(R.id.title).text("x").visible()}. Actions on an id that is not found do nothing.
 */
public class ViewQuery {

    private final Activity activity;
    private final View root;
    private View view;

    public ViewQuery(Activity activity) {
        this.activity = activity;
        this.root = null;
    }

    public ViewQuery(View root) {
        this.activity = null;
        this.root = root;
    }

    public ViewQuery id(int id) {
        view = activity != null ? activity.findViewById(id) : root.findViewById(id);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view() {
        return (T) view;
    }

    public ViewQuery text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public ViewQuery image(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public ViewQuery visible() {
        return visibility(View.VISIBLE);
    }

    public ViewQuery gone() {
        return visibility(View.GONE);
    }

    private ViewQuery visibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public ViewQuery enabled(boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    /**
     * A text watcher whose callbacks do nothing until overridden.
     */
    public static class TextWatcher implements android.text.TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
