/*
 * Shows a cancelable side panel asking whether to remove one library entry, identified by the id
 * given at construction. Remove calls DataBaseManager.removeFromLibrary with that id and true,
 * then dismisses; cancel only dismisses. showDialog sets the title and message text, and it relies
 * on init_dialog having bound the views.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class NoneMediaDialog extends BaseDialog implements View.OnClickListener {
    private Activity context;
    /**
     * Library entry id, fixed for the dialog's lifetime and passed to removeFromLibrary when
     * Remove is tapped.
     */
    private int id;
    private TextView mTvTitle;
    private TextView mTvTip;
    private TextView mTvCancel;
    private TextView mTvRemove;

    public NoneMediaDialog(Activity context, int id) {
        super(context, R.style.dialogRightOpen);
        this.context = context;
        this.id = id;
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403226), null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), -1));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        mTvTitle = view.findViewById(NPFog.d(2126205741));
        mTvTip = view.findViewById(NPFog.d(2126205777));
        mTvCancel = view.findViewById(NPFog.d(2126205933));
        mTvRemove = view.findViewById(NPFog.d(2126205792));
        mTvRemove.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This switch matches on each view's own id, so the Cancel and Remove views must carry
        // R.id.tv_cancel and R.id.tv_remove.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_remove:
                // Removal runs before dismiss, so the entry is removed even if closing the dialog
                // fails afterwards.
                DataBaseManager.Instance(context).removeFromLibrary(id, true);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Both texts are set exactly as given, even when empty, so a caller must pass the full title
     * and message each time.
     */
    public void showDialog(String name, String message) {
        mTvTitle.setText(name);
        mTvTip.setText(message);
        show();
    }


}
