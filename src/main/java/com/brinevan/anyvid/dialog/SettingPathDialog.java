/*
 * Shows a dialog with the current backup folder path and storage usage, and lets the user ask the
 * LocalFolderUpgrade singleton to choose a new location. The dialog registers itself as that
 * singleton's location listener in the constructor and again in showDialog, and removes itself in
 * dismiss. It updates the displayed path only when a move is reported as successful.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.filemanager.utils.FileUtils;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

public class SettingPathDialog extends BaseDialog implements View.OnClickListener, LocalFolderUpgrade.UpdateLocationListener {

    private CustomTextSkinView mTvSize;
    private CustomTextSkinView mTvPath;
    private CustomTextSkinView mTvRename;
    private ProgressBar mPb;
    private Activity mContext;

    public SettingPathDialog(Activity context) {
        super(context, 2131886880);
        mContext = context;
        LocalFolderUpgrade.Instance().setListener(SettingPathDialog.this);
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_customize_path_dialog, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(view, params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        mTvSize = (CustomTextSkinView) view.findViewById(R.id.tv_size);
        mTvPath = (CustomTextSkinView) view.findViewById(R.id.tv_path);
        mTvRename = (CustomTextSkinView) view.findViewById(R.id.tv_rename);
        mPb = (ProgressBar) view.findViewById(R.id.pb);
        mTvRename.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_rename:
                // Starts the location change in the singleton; the new path arrives later through
                // onResetLocation.
                LocalFolderUpgrade.Instance().setlectNewLocation(true);
                break;

        }

    }

    /**
     * Reads the path and sizes fresh at each opening. Used space is total minus free; for example,
     * 64 GB total with 16 GB free gives 48 GB used and a progress of 75. The int cast truncates,
     * so 74.9 shows as 74.
     */
    public void showDialog() {
        String path = DataBaseManager.Instance(getContext()).getBackUpLocation();
        mTvPath.setText("Path:" + path);
        long totalSize = FileUtils.getSdcardTotalSize();
        long freeSize = FileUtils.getSdcardAvailableSize();
        long useSize = totalSize - freeSize;
        String uSize = LibraryFileItem.getDataSize(useSize);
        String tSize = LibraryFileItem.getDataSize(totalSize);
        mTvSize.setText(uSize + "\tused \t/ " + tSize);
        mPb.setMax(100);
        mPb.setProgress((int) ((float) useSize / totalSize * 100));
        // Registers again because dismiss removes the listener, so a reopened dialog receives
        // location updates again.
        LocalFolderUpgrade.Instance().setListener(SettingPathDialog.this);
        show();
    }

    @Override
    public void onResetLocation(String path, boolean copySuccess) {
        // A failed copy leaves the old path on screen.
        if (copySuccess) {
            mTvPath.setText("Path:" + path);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering here pairs with the registration in showDialog, so the singleton does
        // not call into a closed dialog.
        LocalFolderUpgrade.Instance().removeListener(SettingPathDialog.this);
    }
}
