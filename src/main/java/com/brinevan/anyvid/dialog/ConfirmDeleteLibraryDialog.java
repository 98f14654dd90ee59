package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brimevia.lib.utils.DrawableHelper;

import app.decode.NPFog;

/**
 * ConfirmLiveEndDialog with an added close icon.
 */
public class ConfirmDeleteLibraryDialog extends ConfirmLiveEndDialog implements View.OnClickListener {
    private ImageView mIvClose;

    public ConfirmDeleteLibraryDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayouId() {
        return 2131493060;
    }

    @Override
    protected void init_view(View inflate) {
        super.init_view(inflate);
        mIvClose = (ImageView) inflate.findViewById(NPFog.d(2126206587));
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first. The close icon only dismisses.
        super.onClick(v);
        // The close icon carries the layout's hidden id, so it is matched by reference.
        if (v == mIvClose) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Re-evaluated on every show. The flag and the icon follow the stored value: one icon when
        // it equals the literal "DELETE_LOCAL_FILE", the other icon otherwise.
        remember = SharedPreferencesUtils.getKey(context, "DELETE_LOCAL_FILE").equals("DELETE_LOCAL_FILE");
        if (!remember){
            mTvRemember.setCompoundDrawablesWithIntrinsicBounds(2131231270,0,0,0);
        }else{
            mTvRemember.setCompoundDrawablesWithIntrinsicBounds(2131231236,0,0,0);
        }

        DrawableHelper.withContext(context)
                .withColor(context.getResources().getColor(NPFog.d(2125748035)))
                .withDrawable(2131231045)
                .tint()
                .applyTo(mIvClose);
    }
}
