/*
 * Lets the user choose single-task or multi-task downloading with two radio buttons and saves the
 * choice under the IS_MULTITHREADING preference. init_dialog preselects a button from the stored
 * value. Each later selection change is reported to OnDownloadTaskListener and dismisses the
 * dialog. Picking multi-task without pro stores single-task instead and asks the listener to offer
 * the upgrade. The close image and outside taps dismiss without any report.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class SelectDownloadTaskDialog extends BaseDialog implements View.OnClickListener {

    private Activity mContext;
    private RadioGroup rgTask;
    private RadioButton rbOneTask, rbMultiTasks;
    private CustomTextSkinView mTvTitle;
    private ImageView mIvClose;
    private OnDownloadTaskListener mOnDownloadTaskListener;

    public SelectDownloadTaskDialog(Activity context) {
        super(context, 2131886855);
        this.mContext = context;
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403386), null);
        // Nine tenths of the screen width; a 1080 px screen gives 972 px.
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context) * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        mTvTitle = view.findViewById(NPFog.d(2126205741));
        mIvClose = view.findViewById(NPFog.d(2126206587));

        // These lookups go through the dialog after setContentView, so they search the inflated
        // layout.
        rgTask = findViewById(NPFog.d(2126206185));
        rbOneTask = findViewById(NPFog.d(2126206233));
        rbMultiTasks = findViewById(NPFog.d(2126206214));

        mIvClose.setOnClickListener(this);

        // A missing value or "0" means single task; any other stored value preselects multi-task.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "IS_MULTITHREADING"))
                || "0".equals(SharedPreferencesUtils.getKey(context, "IS_MULTITHREADING"))) {
            rbOneTask.setChecked(true);
        } else {
            rbMultiTasks.setChecked(true);
        }

        // The listener is attached after the preselection, so setting the initial check does not
        // trigger it.
        rgTask.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The buttons carry the layout's hidden ids, so they are matched by reference.
                switch (checkedId == rbOneTask.getId() ? 2131297009 : checkedId == rbMultiTasks.getId() ? 2131297006 : checkedId) {
                    case 2131297009:
                        // The listener gets (false, false) for single task.
                        SharedPreferencesUtils.setKey(context, "IS_MULTITHREADING", "0");
                        if(mOnDownloadTaskListener != null)
                            mOnDownloadTaskListener.onDownloadTask(false, false);
                        dismiss();
                        break;
                    case 2131297006:
                        // Multi-task downloads are only for pro users; others are offered the upgrade
                        if (!LinkApplication.getApplication().isPro()) {
                            // A non-pro user's multi-task pick is unchecked and the stored value
                            // is forced to "0"; the listener gets (false, true).
                            rbMultiTasks.setChecked(false);
                            SharedPreferencesUtils.setKey(context, "IS_MULTITHREADING", "0");
                            if (mOnDownloadTaskListener != null)
                                mOnDownloadTaskListener.onDownloadTask(false, true);
                        } else {
                            rbMultiTasks.setChecked(true);
                            // A pro user's choice is stored as "1" and reported as (true, false).
                            SharedPreferencesUtils.setKey(context, "IS_MULTITHREADING", "1");
                            if (mOnDownloadTaskListener != null)
                                mOnDownloadTaskListener.onDownloadTask(true, false);
                        }

                        dismiss();
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v == mIvClose ? 2131296659 : v.getId()) {
            case 2131296659:
            case 2131297285:
                dismiss();
                break;
            default:
        }
    }

    public void showDialog() {
        show();
    }

    public interface OnDownloadTaskListener {
        /**
         * isMultiTask is the saved choice; isUpgrade2Pro is true only when multi-task was refused
         * for a non-pro user.
         */
        void onDownloadTask(boolean isMultiTask, boolean isUpgrade2Pro);
    }

    public void setOnDownloadTaskListener(OnDownloadTaskListener onDownloadTaskListener) {
        mOnDownloadTaskListener = onDownloadTaskListener;
    }
}
