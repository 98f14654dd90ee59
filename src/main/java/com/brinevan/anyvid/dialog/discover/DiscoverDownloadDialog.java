/*
 * Shows a full-width tip that can be cancelled, with caller-supplied styled text. Tapping the
 * background or the got-it button dismisses it, and taps on the content panel are consumed without
 * any effect. init_dialog inflates whatever getLayouId returns, so subclasses only need to swap
 * the layout. showTip sets the text and shows the dialog.
 */
package com.brinevan.anyvid.dialog.discover;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class DiscoverDownloadDialog extends BaseDialog implements View.OnClickListener {

    protected CustomTextSkinView mTvGotIt;
    protected CustomTextSkinView mTvTip;
    protected RelativeLayout mRlParent;
    protected LinearLayout mLlData;

    private Activity context;

    public DiscoverDownloadDialog(Activity context) {
        super(context, 2131886855);
        this.context = context;
    }

    @Override
    protected int getLayouId() {
        return 2131493065;
    }

    @Override
    protected void init_dialog(Context context) {
        // Inflates getLayouId() rather than a fixed layout, so a subclass override takes effect.
        // That layout must contain every id looked up below, because each lookup result is cast
        // and used.
        View view = LayoutInflater.from(context).inflate(getLayouId(), null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), ViewGroup.LayoutParams.MATCH_PARENT));
        // Unlike the full-screen dialogs, this one closes on the back key or a touch outside.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        mTvGotIt = (CustomTextSkinView) view.findViewById(NPFog.d(2126205860));
        mTvTip = (CustomTextSkinView) view.findViewById(NPFog.d(2126205777));
        // Looked up on the dialog itself rather than on view, which works because setContentView
        // has already run.
        mRlParent = (RelativeLayout) findViewById(NPFog.d(2126206147));
        mLlData = (LinearLayout) findViewById(NPFog.d(2126206463));

        mTvGotIt.setOnClickListener(this);
        mRlParent.setOnClickListener(this);
        // The data panel is made clickable but onClick ignores it, so taps inside the content stop
        // there and do not dismiss through mRlParent.
        mLlData.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        int id = v == mRlParent ? R.id.rl_parent : v == mTvGotIt ? R.id.tvGotIt : v.getId();
        // mLlData falls through here with its own id and matches neither branch.
        if (id == R.id.rl_parent || id == R.id.tvGotIt) {
            dismiss();

        }
    }

    /**
     * Accepts a SpannableString so any styling spans are kept. The text is set before show().
     */
    public void showTip(SpannableString tip) {
        mTvTip.setText(tip);

        show();
    }
}
