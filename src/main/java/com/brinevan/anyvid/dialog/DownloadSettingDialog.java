/*
 * Shows a non-cancelable settings sheet with the current download path and the default quality,
 * each on a tappable row, plus a close icon. init_dialog inflates the layout and wires the three
 * clickable views to onClick. showDownloadSettingDialog refreshes both labels from the database
 * manager and the application before showing, so each opening reflects the stored values. A row
 * tap reports a numeric choice to onSubmitListener and closes the dialog, and every dismissal,
 * from any path, resets the daily download limit through DownloadLimit.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.custom.radius.RadiusRelativeLayout;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class DownloadSettingDialog extends BaseDialog implements View.OnClickListener {

    private Activity mContext;

    /**
     * Public codes computed through NPFog.d; this class never reads them itself.
     */
    public static final int DOWNLOAD_PATH_SETTING = NPFog.d(28465130);
    public static final int DOWNLOAD_QUALITY = NPFog.d(28465131);
    private ImageView mTvClose;
    private RadiusRelativeLayout mRlRadius;
    private CustomTextSkinView tvDialogQuality;
    private RelativeLayout rlDialogDownloadPath;
    private RelativeLayout rlDialogQuality;
    private CustomTextSkinView tvDialogPath;

    public DownloadSettingDialog(Activity context) {
        super(context, 2131886642);
        this.mContext = context;
    }

    /**
     * Relies on init_dialog having assigned mRlRadius and both labels; the path label gets the
     * "Path:" prefix while the quality is shown as returned.
     */
    private void showDownloadLimit() {
        mRlRadius.setNeedGradient(false);
        tvDialogPath.setText("Path:" + DataBaseManager.Instance(getContext()).getBackUpLocation());
        tvDialogQuality.setText(LinkApplication.getApplication().getDefaultQuality());
    }

    /**
     * Overridden so the limit reset runs after every close, whether it comes from the close icon
     * or follows a row selection.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        DownloadLimit.getInstance().setEveryDayDownloadLimit();
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403460), null);
        // Width is forced to the full screen width, and setCancelable(false) below stops the back
        // key from closing it, so only the onClick paths dismiss.
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        mTvClose = view.findViewById(NPFog.d(2126206587));
        mRlRadius = view.findViewById(NPFog.d(2126206171));

        rlDialogDownloadPath = findViewById(NPFog.d(2126206205));
        tvDialogPath = findViewById(NPFog.d(2126205903));
        rlDialogQuality = findViewById(NPFog.d(2126206206));
        tvDialogQuality = findViewById(NPFog.d(2126205888));

        mTvClose.setOnClickListener(this);
        rlDialogDownloadPath.setOnClickListener(this);
        rlDialogQuality.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mTvClose ? 2131296659 : v == rlDialogDownloadPath ? R.id.rl_dialog_download_path
                : v == rlDialogQuality ? R.id.rl_dialog_quality : v.getId()) {
            // Close dismisses first and only then notifies onCancel, so the listener runs after
            // the dialog has closed.
            case 2131296659:
                dismiss();
                if (onSubmitListener != null)
                    onSubmitListener.onCancel();
                break;
            // The path row reports 2 and the quality row reports 3 to onSubmit before dismissing,
            // the reverse order of the close case.
            case R.id.rl_dialog_download_path:
                if (onSubmitListener != null)
                    onSubmitListener.onSubmit(2);
                dismiss();
                break;
            case R.id.rl_dialog_quality:
                if (onSubmitListener != null)
                    onSubmitListener.onSubmit(3);
                dismiss();
                break;
        }
    }

    public void showDownloadSettingDialog() {
        showDownloadLimit();
        show();
    }
}
