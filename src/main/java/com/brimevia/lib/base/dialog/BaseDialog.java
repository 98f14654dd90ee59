package com.brimevia.lib.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brimevia.lib.event.EventBusManager;

/**
 * Base of the app's dialogs. The constructor builds the whole dialog: it drops the title bar, then
 * calls init_dialog, where a subclass inflates its layout, calls setContentView and binds its
 * views. So the views exist as soon as the dialog is constructed, while fields that the subclass
 * constructor assigns after super() are not set yet inside init_dialog.
 */
public abstract class BaseDialog extends Dialog {

    protected OnSubmitListener onSubmitListener;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init_dialog(context);
        if (fullScreen()) {
            Window window = getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Sets the content from getLayouId() when a subclass names one. Subclasses that build their
     * own view may call this first and then replace the content.
     */
    protected void init_dialog(Context context) {
        int layoutId = getLayouId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    /**
     * Hook for subclasses that add to a layout their parent inflated: the parent calls it with
     * its root view once its own views are bound.
     */
    protected void init_view(View view) {
    }

    /**
     * Layout resource of the dialog, 0 for none.
     */
    protected int getLayouId() {
        return 0;
    }

    /**
     * True makes the dialog window cover the whole screen instead of wrapping its content.
     */
    protected boolean fullScreen() {
        return false;
    }

    /**
     * True registers the dialog on the event bus while it is shown.
     */
    protected boolean registor() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (registor()) {
            EventBusManager.register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (registor()) {
            EventBusManager.unregister(this);
        }
    }

    /**
     * Sets the bottom margin of view to px (already in pixels). Called from layout listeners, so
     * nothing is changed when the margin is already right.
     */
    protected void setParentMarginBottom(Context context, int px, View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params.bottomMargin != px) {
            params.bottomMargin = px;
            view.setLayoutParams(params);
        }
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    public interface OnSubmitListener {
        void onSubmit(Object... objects);

        void onCancel();
    }
}
