/*
 * Shows a cancelable side panel with the details of one library file: title, format, duration,
 * size, path, dates and source. It offers copy and rename actions. The item is fixed at
 * construction, and showDialog fills every field from it and from the file on disk. showDialog
 * does nothing when the item is null. Copy passes the item's source to IntentUtils.copy and shows
 * a toast; rename dismisses this panel and opens a RenameMusicDialog for the same item.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.router.IntentUtils;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.media.MediaUtils;

import java.io.File;

import app.decode.NPFog;

public class MediaInfoDialog extends BaseDialog implements View.OnClickListener {
    private Activity context;
    private CustomTextSkinView mTvRename;
    private CustomTextSkinView mTvTitle;
    private CustomTextSkinView mTvFormat;
    private CustomTextSkinView mTvDuration;
    private CustomTextSkinView mTvSize;
    private CustomTextSkinView mTvPath;
    private CustomTextSkinView mTvCreateDate;
    private CustomTextSkinView mTvModifyDate;
    private CustomTextSkinView mTvSource;
    private ImageView mIvClose;
    private CustomTextSkinView mTvCopy;
    private LibraryFileItem item;
    /**
     * Passed on unchanged to RenameMusicDialog; showDialog itself treats every item the same way.
     */
    private boolean music;

    public MediaInfoDialog(Activity context, LibraryFileItem item, boolean isMusic) {
        super(context, R.style.dialogRightOpen);
        this.context = context;
        this.item = item;
        music = isMusic;
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403225), null);
        // Width is the screen width; -1 is ViewGroup.LayoutParams.MATCH_PARENT for the height.
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), -1));
        // Unlike the full-screen dialogs in this package, back press and outside touch both close
        // this panel.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        mTvTitle = view.findViewById(NPFog.d(2126205831));
        mTvFormat = view.findViewById(NPFog.d(2126205857));
        mTvDuration = view.findViewById(NPFog.d(2126205914));
        mTvSize = view.findViewById(NPFog.d(2126205770));
        mTvPath = view.findViewById(NPFog.d(2126205855));
        mTvCreateDate = view.findViewById(NPFog.d(2126205942));
        mTvModifyDate = view.findViewById(NPFog.d(2126205825));
        mTvSource = view.findViewById(NPFog.d(2126205775));
        mIvClose = view.findViewById(NPFog.d(2126206587));
        mTvRename = view.findViewById(NPFog.d(2126205793));
        mTvCopy = view.findViewById(NPFog.d(2126205950));
        mIvClose.setOnClickListener(this);
        mTvCopy.setOnClickListener(this);
        mTvRename.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mIvClose ? R.id.iv_close : v == mTvCopy ? R.id.tv_copy : v == mTvRename ? R.id.tv_rename : v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_copy:
                // The item is known to be non-null here, because the panel is only shown after
                // showDialog's null check.
                IntentUtils.copy(context, item.getSource());
                CustomToast.showToast(context, "Text copied.Long Press to past.", Toast.LENGTH_SHORT);
                break;

            case R.id.tv_rename:
                // This panel closes first. The rename dialog receives the item's id, the music
                // flag and the item itself, and starts with the current file name.
                dismiss();
                RenameMusicDialog renameMusicDialog = new RenameMusicDialog(context, item.getId(), music, item);
                renameMusicDialog.showDialog(item.getFileName());
                break;
            default:
                break;
        }
    }

    public void showDialog() {
        if (item != null) {
            // Duration is read from the file on disk, not from the item. formatElapsedTime reads
            // its argument as seconds, so 185 becomes 03:05.
            long duration = MediaUtils.getAudioDuration(item.getFileAbsolutePath());
            // The two numbers span the coloured label: "Title:" is 6 characters, so 0..6 covers it
            // and the value keeps the default color. Each later row uses its own label length (9,
            // 5, 13, 14, 7), so the number must change if a label's text changes.
            mTvTitle.setText(StringUtil.getColorSpannable(getContext().getResources().getColor(NPFog.d(2125747963)), "Title:\t\t" + item.getFileName(), 0, 6));
            String format = LibraryFileItem.getFormat(item.getBit(), item.getFormat());
            mTvFormat.setText(format);
            mTvDuration.setText(StringUtil.getColorSpannable(getContext().getResources().getColor(NPFog.d(2125747963)), "Duration:\t\t" + DateUtils.formatElapsedTime(duration), 0, 9));
            mTvSize.setText(StringUtil.getColorSpannable(getContext().getResources().getColor(NPFog.d(2125747963)), "Size:\t\t" + LibraryFileItem.getDataSize(item.getFileSize()), 0, 5));
            mTvPath.setText(item.getFileAbsolutePath());
            // Without a stored create date, the file's last-modified time is used, formatted as
            // yyyy.MM.dd HH:mm, so both date rows can show the same moment. Dots then become
            // slashes.
            String createDate = TextUtils.isEmpty(item.getCreateDate()) ? StringUtil.getFormatTime(new File(item.getFileAbsolutePath()).lastModified(), "yyyy.MM.dd HH:mm") : item.getCreateDate();
            createDate = createDate.replace('.', '/');
            String modifyDate = TextUtils.isEmpty(item.getModifyDate()) ? StringUtil.getFormatTime(new File(item.getFileAbsolutePath()).lastModified(), "yyyy.MM.dd HH:mm") : item.getModifyDate();
            modifyDate = modifyDate.replace('.', '/');
            // Only the last slash is tested, and it becomes ':' if two or fewer characters follow
            // it. A stored value shaped like yyyy.MM.dd.HH.mm becomes yyyy/MM/dd/HH/mm, which ends
            // in 2 characters, so the result is yyyy/MM/dd/HH:mm. The fallback yyyy/MM/dd HH:mm
            // has more than 2 characters after its last slash, so it is kept as is.
            int lastIndexOf = modifyDate.lastIndexOf("/");
            // a short last part is a time field: turn its separator into ':'
            if (lastIndexOf != -1 && ((modifyDate.length() - lastIndexOf - 1) <= 2)) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < modifyDate.length(); i++) {
                    if (i == lastIndexOf) {
                        sb.append(':');
                    } else {
                        sb.append(modifyDate.charAt(i));
                    }
                }
                modifyDate = sb.toString();
            }
            mTvCreateDate.setText(StringUtil.getColorSpannable(getContext().getResources().getColor(NPFog.d(2125747963)), "Created Date:\t\t" + createDate, 0, 13));
            mTvModifyDate.setText(StringUtil.getColorSpannable(getContext().getResources().getColor(NPFog.d(2125747963)), "Modified Date:\t\t" + modifyDate, 0, 14));
            // The newline puts the source on its own line below the label; 7 spans "Source:".
            mTvSource.setText(StringUtil.getColorSpannable(getContext().getResources().getColor(NPFog.d(2125747963)), "Source:\n" + item.getSource(), 0, 7));
            show();
        }
    }
}
