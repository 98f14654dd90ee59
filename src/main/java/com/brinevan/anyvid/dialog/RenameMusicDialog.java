/*
 * Lets the user rename a library media file through the inherited text field. showDialog prefills
 * the field with the current name. Submit requires the input to be non-empty and different from
 * that name, and to fit the length limit once the item's format extension is added. It then
 * renames the file on a background thread. On success the library database row gets the new name,
 * a timestamp and the new path, and the dialog closes; on failure only a toast appears. The submit
 * path reads fileItem, which only the four-argument constructor sets.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.filemanager.utils.FileUtils;
import com.brimevia.lib.utils.StringUtil;

import app.decode.NPFog;

public class RenameMusicDialog extends InputDialog implements View.OnClickListener {
    private Activity context;
    private LibraryFileItem fileItem;
    private int fileId;
    private boolean music;
    /**
     * Name shown when the dialog opened; submitting it unchanged is refused.
     */
    private String name;

    public RenameMusicDialog(Activity context, int fileId, boolean music) {
        super(context);
        this.context = context;
        this.fileId = fileId;
        this.music = music;
    }

    public RenameMusicDialog(Activity context, int fileId, boolean music, LibraryFileItem item) {
        super(context);
        this.context = context;
        this.fileId = fileId;
        this.music = music;
        fileItem = item;
    }

    /**
     * path is the file's current absolute path, newName the bare name for the database and
     * fileName the name with extension for disk. FileUtils.renameFile runs off the UI thread, and
     * a non-empty result counts as success. Toasts, the database update and dismiss are posted
     * back through runOnUiThread.
     */
    private void rename(final String path, final String newName, final String fileName) {
        new Thread(new Runnable(){
            public void run() {
                String tempfileName = FileUtils.renameFile(path, fileName);
                if (!TextUtils.isEmpty(tempfileName)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.showToast(context, context.getResources().getString(NPFog.d(2124633320)), 0);
                            // The stored path is rebuilt as the item's type directory for its
                            // media location plus the file name returned by the rename. The time
                            // is formatted as year.month.day hour:minute.
                            DataBaseManager.Instance(context).renameLibraryItem(fileId, newName,
                                    StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"),
                                    LibraryFileItem.getLocalTypeDirByMedialocation(fileItem.getMedialocation()) + tempfileName, music);
                            dismiss();
                        }
                    });
                } else {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.showToast(context, context.getResources().getString(NPFog.d(2124633365)), 0);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mIvDelete ? 2131296664 : v == mTvCancel ? 2131297285 : v == mTvSubmit ? 2131297455 : v.getId()) {
            case 2131296664:
                mEtName.setText("");
                break;
            case 2131297285:
                dismiss();
                break;
            case 2131297455:
                // Trimmed, so leading and trailing spaces never reach the file name, and an entry
                // of only spaces counts as empty.
                String tempStr = mEtName.getText().toString().trim();

                if (TextUtils.isEmpty(tempStr)) {
                    CustomToast.showToast(context, context.getResources().getString(NPFog.d(2124633393)), 0);
                    return;
                }
                    if (tempStr.equals(name)) {
                        CustomToast.showToast(context, "do not submit the same name", 2131231265);
                        return;
                    }

                // Adds the extension when the item has a format: input song with format mp3
                // becomes song.mp3, and a blank format leaves the input as it is.
                String fileName = tempStr;
                if (!TextUtils.isEmpty(fileItem.getFormat())) {
                    fileName = fileName + "." + fileItem.getFormat();
                }
                // The limit is checked on the name with its extension, as measured by
                // StringUtil.stringLength.
                if (StringUtil.stringLength(fileName) > 231) {
                    CustomToast.showToast(context, context.getResources().getString(NPFog.d(2124633209)), 0);
                    return;
                }
                // The database gets the name without the extension, while the disk rename uses
                // fileName.
                rename(fileItem.getFileAbsolutePath(), tempStr, fileName);
                break;
            default:
        }
    }

    @Override
    public void showDialog(String name) {
        // Remembered even when empty, for the same-name check; the cursor goes to the end of the
        // prefilled text.
        this.name = name;
        if (!TextUtils.isEmpty(this.name)) {
            mEtName.setText(this.name);
            mEtName.setSelection(this.name.length());
        }
        show();
    }
}
