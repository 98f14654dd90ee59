/*
 * Confirmation dialog with its own layout that left-aligns the message, reapplied after every
 * showDialog.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.view.Gravity;

public class ConfirmDeleteDialog extends ConfirmDialog {
    public ConfirmDeleteDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayouId() {
        return 2131493059;
    }

    @Override
    public void showDialog(String txt, String cancel, String submit) {
        super.showDialog(txt, cancel, submit);
        mTvTitle.setGravity(Gravity.LEFT);
    }
}
