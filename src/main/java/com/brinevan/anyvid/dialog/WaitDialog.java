/*
 * Shows a blocking wait dialog. It inflates a layout, can't be cancelled by back or outside
 * touches, and its content view takes no focus. Nothing in the class closes it, so the code that
 * shows it must also call dismiss.
 */
package com.brinevan.anyvid.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brimevia.lib.base.dialog.BaseDialog;

import app.decode.NPFog;

public class WaitDialog extends BaseDialog {

    private Context mContext;

    public WaitDialog(Context context) {
        super(context, 2131886642);
        this.mContext = context;
    }

    @Override
    protected void init_dialog(Context context) {
        // Unlike the sibling dialogs, this calls the base init_dialog before installing its own
        // content.
        super.init_dialog(context);
        View view = LayoutInflater.from(context).inflate(
                NPFog.d(2126403485), null);
        this.setContentView(view);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // The content view takes no focus, including in touch mode.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }
}
