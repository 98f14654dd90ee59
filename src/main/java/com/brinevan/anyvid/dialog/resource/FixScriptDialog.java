/*
 * Shows a full-screen dialog that cannot be cancelled while the LocalFolderUpgrade singleton runs
 * a script fix, then offers an app restart. startFixScript registers the dialog as the fix
 * listener and shows it. Each onFix callback posts a progress update through the shared
 * PostHandler, and a value of exactly 100 swaps the progress panel for the success panel half a
 * second later.
 */
package com.brinevan.anyvid.dialog.resource;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.presenter.feedback.FeedbackPresenter;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.belritra.linkutil.PostHandler;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class FixScriptDialog extends BaseDialog implements View.OnClickListener, LocalFolderUpgrade.fixScriptListener {

    private LinearLayout mLlProgress;
    private LinearLayout mLlSuccess;

    private CustomTextSkinView mTvTitle;
    private CustomTextSkinView mTvProgress;
    private CustomTextSkinView mTvRestart;
    private ProgressBar mPb;
    private Activity mContext;
    private FeedbackPresenter feedbackPresenter = new FeedbackPresenter(this);

    public FixScriptDialog(Activity context) {
        super(context, 2131886865);
        mContext = context;
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403473), null);
        // Sizes the content to the full screen width and height; the casts require the context to
        // be an Activity, or a ClassCastException is thrown.
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity) context)));

        // With both flags off, neither the back key nor a touch outside closes the dialog, so the
        // restart click is the only exit this class provides.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        mLlProgress = view.findViewById(NPFog.d(2126206422));
        mLlSuccess = view.findViewById(NPFog.d(2126206368));

        mTvTitle = view.findViewById(NPFog.d(2126205741));
        mTvProgress = view.findViewById(NPFog.d(2126205801));
        mTvRestart = view.findViewById(NPFog.d(2126205767));

        mPb = view.findViewById(NPFog.d(2126206241));

        mTvRestart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The button carries the layout's hidden id, so it is matched by reference.
        if ((view == mTvRestart ? R.id.save_error_txt : view.getId()) == R.id.save_error_txt) {
            dismiss();
            LinkApplication.getApplication().restartApp();
        }
    }

    /**
     * Shared by every onFix call and by the delayed panel swap, so all view updates go through one
     * queue.
     */
    private PostHandler handler = new PostHandler();

    @Override
    public void onFix(int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For example, progress 42 shows "42%" and sets the bar to 42.
                mTvProgress.setText(progress + "%");
                mPb.setProgress(progress);
                // Only an exact 100 triggers the swap; the 500 ms delay leaves the full bar and
                // 100% visible briefly before the success panel replaces it.
                if (progress == 100) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLlProgress.setVisibility(View.GONE);
                            mLlSuccess.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }
            }
        });
    }


    /**
     * The listener is registered before show(), so progress callbacks are wired up by the time the
     * dialog appears.
     */
    public void startFixScript() {
        LocalFolderUpgrade.Instance().fixScript(this);
        show();
    }
}
