/*
 * Shows a non-cancelable options sheet with storage usage, the download folder, the default
 * quality and the task count. It turns a tap on one of its three rows into a numeric code for
 * onSubmitListener. showDialog relies on init_dialog having bound the views; it fills every text
 * from current storage and settings and then shows the dialog. A row tap sends its code and
 * dismisses; a tap on the empty area only dismisses.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.filemanager.utils.FileUtils;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class LibraryOptionDialog extends BaseDialog implements View.OnClickListener {
    private Activity mContext;
    private RelativeLayout rlDialogDownloadPath;
    private RelativeLayout rlDialogQuality;
    private RelativeLayout rlDialogTasks;
    private CustomTextSkinView tvDialogTaskNum;
    private CustomTextSkinView tvDialogQuality;
    private ImageView ivForwardQuality;
    private ImageView ivMaxDownloadTask;
    private CustomTextSkinView tvDialogPath;
    private CustomTextSkinView mTvSize;
    private RelativeLayout rlParent;
    /**
     * Public codes obtained through NPFog.d. onClick does not use these constants; it passes the
     * literal numbers listed in its own comment.
     */
    public static final int LIBRARY_DOWNLOAD_PATH_SETTING =NPFog.d(28465133);
    public static final int LIBRARY_DOWNLOAD_QUALITY =NPFog.d(28465134);
    public static final int LIBRARY_DOWNLOAD_MAX_TASK =NPFog.d(28465135);

    public LibraryOptionDialog(Activity context) {
        super(context, R.style.dialogNoFullscreen);
        mContext = context;
    }
    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403285), null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity) context)));
        // Back press and outside-touch cancel are off, so leaving without a choice goes through
        // the empty view's click, which only dismisses.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        mTvSize = view.findViewById(NPFog.d(2126205770));
        rlDialogDownloadPath = view.findViewById(NPFog.d(2126206205));
        tvDialogPath = view.findViewById(NPFog.d(2126205903));
        rlDialogQuality = view.findViewById(NPFog.d(2126206206));
        tvDialogQuality = view.findViewById(NPFog.d(2126205888));
        ivForwardQuality = view.findViewById(NPFog.d(2126206533));
        rlDialogTasks = view.findViewById(NPFog.d(2126206207));
        tvDialogTaskNum = view.findViewById(NPFog.d(2126205889));
        ivMaxDownloadTask = view.findViewById(NPFog.d(2126206546));
        rlDialogDownloadPath.setOnClickListener(this);
        rlDialogQuality.setOnClickListener(this);
        rlDialogTasks.setOnClickListener(this);
        // The empty view is not kept in a field, so onClick recognises it by comparing its id with
        // the same NPFog.d value rather than by reference.
        View emptyView = view.findViewById(NPFog.d(2126206553));
        emptyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Listener codes are 5 for download path, 6 for quality and 7 for task count. Each row
        // notifies the listener first and then dismisses; the empty area only dismisses.
        // The rows carry the layout's hidden ids, so they are matched by reference.
        switch (view == rlDialogDownloadPath ? R.id.rl_dialog_download_path : view == rlDialogQuality ? R.id.rl_dialog_quality
                : view == rlDialogTasks ? R.id.rl_dialog_tasks : view.getId() == NPFog.d(2126206553) ? R.id.ll_empty : view.getId()) {
            case R.id.rl_dialog_download_path:
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(5);
                }
                dismiss();
                break;
            case R.id.rl_dialog_quality:
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(6);
                }
                dismiss();
                break;
            case R.id.rl_dialog_tasks:
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(7);
                }
                dismiss();
                break;
            case R.id.ll_empty:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void showDialog() {
        // availableSize holds total minus available, which is the used space. For example, with a
        // 64 GB total and 20 GB free it formats 44 GB. The line then shows that value, a tab, a
        // string resource, a space and the formatted total.
        long sdSize = FileUtils.getSdcardTotalSize();
        String availableSize = LibraryFileItem.getDataSize(sdSize - FileUtils.getSdcardAvailableSize());
        String totalSize = LibraryFileItem.getDataSize(sdSize);
        mTvSize.setText(availableSize + "\t" + mContext.getString(NPFog.d(2124633067)) + " " + totalSize);
        // The folder shown is the database manager's backup location, appended directly to a
        // string resource with no separator added.
        String downLoadLocation = DataBaseManager.Instance(getContext()).getBackUpLocation();
        tvDialogPath.setText(mContext.getString(NPFog.d(2124633437)) + downLoadLocation);
        String qualityStr = LinkApplication.getApplication().getDefaultQuality();
        tvDialogQuality.setText(qualityStr);
        // An unset or "0" IS_MULTITHREADING key shows 1 as the task count. Any other stored value
        // shows a string resource instead.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(mContext, "IS_MULTITHREADING")) || "0".equals(SharedPreferencesUtils.getKey(mContext, "IS_MULTITHREADING"))) {
            tvDialogTaskNum.setText("1");
        } else {
            tvDialogTaskNum.setText(mContext.getString(NPFog.d(2124633474)));
        }
        // Every text is rebuilt on each call, so reopening the sheet reflects settings changed in
        // the meantime. show() is called whether or not the sheet is already visible.
        show();

    }
}
