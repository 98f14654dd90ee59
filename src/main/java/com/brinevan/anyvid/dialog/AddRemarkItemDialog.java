/*
 * Input dialog that accepts a trimmed, non-empty name and passes it to the submit listener,
 * together with whichever item the dialog holds. The item comes from a constructor or a setter.
 * When both an OriginParseData and a MusicItem are set, the OriginParseData callback wins. Cancel
 * closes without notifying the listener, and the delete icon clears the field. An empty name keeps
 * the dialog open and shows a toast.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.entity.OriginParseData;
import com.brinevan.anyvid.music.MusicContent;

import app.decode.NPFog;

public class AddRemarkItemDialog extends InputDialog {

    /**
     * Either field may stay null. onClick checks originParseData first, then this one, and falls
     * back to the name-only callback when both are null.
     */
    private MusicContent.MusicItem musicItem;
    private OriginParseData originParseData;

    public AddRemarkItemDialog(Activity context) {
        super(context);
    }

    public AddRemarkItemDialog(Activity context, OriginParseData originParseData) {
        super(context);
        this.originParseData = originParseData;
    }

    public AddRemarkItemDialog(Activity context, MusicContent.MusicItem musicItem) {
        super(context);
        this.musicItem = musicItem;
    }

    public MusicContent.MusicItem getMusicItem() {
        return musicItem;
    }

    public OriginParseData getOriginParseData() {
        return originParseData;
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mTvCancel ? R.id.id_tv_cancel : v == mIvDelete ? R.id.id_img_del : v == mTvSubmit ? R.id.id_tv_ok : v.getId()) {
            case R.id.id_tv_cancel:
                dismiss();
                break;
            case R.id.id_img_del:
                mEtName.setText("");
                break;
            case R.id.id_tv_ok:

                // Trimming turns whitespace-only input such as "   " into an empty string, which
                // the check below rejects.
                String name = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    CustomToast.showToast(context, context.getResources().getString(NPFog.d(2124633393)), 2131231265);
                    return;
                }
                // With no listener attached, a valid name is dropped but the dialog still closes.
                if (onSubmitListener != null) {
                    if (originParseData != null) {
                        onSubmitListener.onSubmit(name, originParseData);
                    } else if (musicItem != null) {
                        onSubmitListener.onSubmit(name, musicItem);
                    } else {
                        onSubmitListener.onSubmit(name);
                    }
                }

                dismiss();
                break;
        }
    }

    /**
     * The setters let one instance be reused for another item. They don't clear the other field,
     * so an OriginParseData set earlier still takes precedence over a newly set MusicItem.
     */
    public void setMusicItem(MusicContent.MusicItem musicItem) {
        this.musicItem = musicItem;
    }

    public void setOriginParseData(OriginParseData originParseData) {
        this.originParseData = originParseData;
    }
}
