/*
 * Fetches a resource archive into the app cache and reports the file path to
 * onResourceLoadListener. startDownload reports an already cached file at once. Otherwise it
 * starts one HTTP download with this dialog as the DownloadListener and keeps callbackId to refuse
 * a second start while one is running. Finish, error and cancel all reset callbackId. Finish
 * reports the path, and an error while online schedules a retry five seconds later together with a
 * feedback report, at most five reports in total. Download and retry start a fetch, explore
 * dismisses and submits, and feedback calls the submit listener's onCancel.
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
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.presenter.feedback.FeedbackPresenter;
import com.brinevan.filemanager.utils.FileUtils;
import com.belritra.linkutil.PostHandler;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.NetWorkUtils;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.http.HttpEntity;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

import java.io.File;

import app.decode.NPFog;

public class DownloadResourceDialog extends BaseDialog implements View.OnClickListener, DownloadListener {

    private CustomTextSkinView mTvTitle;
    private LinearLayout mLlDownload;
    private LinearLayout mLlTip;
    private LinearLayout mLlProgress;
    private CustomTextSkinView mTvDownload;
    private CustomTextSkinView mTvExplore;
    private CustomTextSkinView mTvRetry;
    private CustomTextSkinView mTvProgress;
    private CustomTextSkinView mTvFeedBack;
    private ProgressBar mPb;

    private FeedbackPresenter feedbackPresenter = new FeedbackPresenter(this);

    private int mCurrentProgress = 0;
    private static final int DOWNLOAD_RESOURCE_ID = NPFog.d(28465038);

    /**
     * -1 means no download is in flight. Otherwise it holds the value returned by
     * HttpEntity.download, and startDownload refuses to start while it is set.
     */
    private int callbackId = -1;

    private boolean flag;

    /**
     * Runs the delayed retry that onDownloadError schedules.
     */
    private PostHandler handler = new PostHandler();

    /**
     * Counts feedback reports sent by takeFeedback. It is never reset, so each dialog instance
     * sends at most five.
     */
    private int retry;

    private boolean loadSuccess;

    /**
     * Receives an absolute file path both for a cached file and for a finished download.
     */
    private onResourceLoadListener listener;

    public void setListener(onResourceLoadListener listener) {
        this.listener = listener;
    }

    private Activity mContext;

    private Exception exception;

    public DownloadResourceDialog(Activity context) {
        super(context, 2131886855);
        this.mContext = context;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Clearing callbackId lets the next startDownload begin a new download.
     */
    public void initParams() {
        callbackId = -1;
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403384), null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity) context)));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        mLlDownload = (LinearLayout) view.findViewById(NPFog.d(2126206450));
        mLlTip = (LinearLayout) view.findViewById(NPFog.d(2126206371));
        mLlProgress = (LinearLayout) view.findViewById(NPFog.d(2126206422));

        mTvTitle = (CustomTextSkinView) view.findViewById(NPFog.d(2126205741));
        mTvDownload = (CustomTextSkinView) view.findViewById(NPFog.d(2126205891));
        mTvExplore = (CustomTextSkinView) view.findViewById(NPFog.d(2126205908));
        mTvRetry = (CustomTextSkinView) view.findViewById(NPFog.d(2126205794));
        mTvProgress = (CustomTextSkinView) view.findViewById(NPFog.d(2126205801));
        mTvFeedBack = (CustomTextSkinView) view.findViewById(NPFog.d(2126205866));

        mPb = (ProgressBar) view.findViewById(NPFog.d(2126206241));

        mTvDownload.setOnClickListener(this);
        mTvExplore.setOnClickListener(this);
        mTvRetry.setOnClickListener(this);
        mTvFeedBack.setOnClickListener(this);
    }

    /**
     * Reads the message of the stored exception, so it must only run after onDownloadError has set
     * one. The email stays empty when no user is logged in.
     */
    public void takeFeedback() {
        if (retry < 5) {
            retry++;
            UserEntity userInfo = LinkApplication.getApplication().getUserInfo();
            String email = "";
            if (userInfo != null) {
                email = userInfo.getEmail();
            }
            // Sends the error message and the user's email to the feedback path, with the
            // remaining arguments left empty.
            feedbackPresenter.feedback(mContext, "", "", exception.getMessage(), email, "", "/feedback/addFeedback", String.class);

        }

    }

    @Override
    public void onClick(View v) {
        // The buttons carry the layout's hidden ids, so they are matched by reference.
        int i = v == mTvDownload ? R.id.tvDownload : v == mTvExplore ? R.id.tvExplore : v == mTvFeedBack ? R.id.tvFeedBack : v.getId();
        if (i == R.id.tvDownload) {
            // Only the download button records a trace event, and retry starts the download
            // without one.
            DataTrace.dataTrace(mContext, "resource_pack_click_download", null);
            startDownload();
        } else if (v == mTvRetry) {
            startDownload();
        } else if (i == R.id.tvExplore) {
            dismiss();
            if (onSubmitListener != null) {
                onSubmitListener.onSubmit();
            }
        } else if (i == R.id.tvFeedBack) {
            // The feedback button goes to onCancel, not onSubmit, so listeners must tell it apart
            // from explore.
            if (onSubmitListener != null) {
                onSubmitListener.onCancel();

            }
        }
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

    }

    @Override
    public void onDownloadError(int i, Exception exception) {
        // Stored before the delayed task runs, because takeFeedback reads its message.
        this.exception = exception;
        L.e("onDownloadError", exception.getMessage() + ",");
        // Clears callbackId first so the delayed startDownload is not blocked by the failed
        // attempt.
        initParams();
        if (!NetWorkUtils.isNetAvaliable(mContext)) {
            // When offline there is no retry and no report, but callbackId is already cleared, so
            // the retry button can still start a new download.
            return;
        }

        // Each failure schedules one more attempt, so while online a failing download is retried
        // every five seconds indefinitely. Feedback stops after the fifth report.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //5秒后重新下载
                startDownload();

                //直接提交反馈
                takeFeedback();

            }
        }, 5000);
    }

    @Override
    public void onProgress(int what, int progress, long fileCount) {
        L.e("onProgress", progress + "");

    }

    @Override
    public void onFinish(int what, String filePath) {
        // Cleared before the listener is notified, so a new startDownload from the callback is not
        // refused.
        initParams();

        loadSuccess = true;
        if (listener != null) {
            listener.onResourceLoadSuccess(filePath);
        }
    }

    @Override
    public void onCancel(int what) {
        initParams();
    }

    @Override
    public void onResume(int what) {

    }

    @Override
    public void onPause(int what) {

    }

    public void startDownload() {
        // The presence of this file in the cache directory short-circuits the whole download.
        File file = new File(mContext.getCacheDir(), "python3.zip");
        if (!FileUtils.exists(file.getAbsolutePath())) {
            if (callbackId != -1) {
                return;
            }
            HttpEntity.getInstance();
            // Passes 102 as the request's what value and this dialog as the progress listener, and
            // keeps the returned id as the in-flight marker.
            callbackId = HttpEntity.download(mContext, mContext.getResources().getString(NPFog.d(2124633346))
                    , FileUtils.getCacheDir(mContext), "python3.zip", 102, this);

            L.e("startDownload", "callbackId:\t" + callbackId);
        } else {
            // A cached file is reported synchronously, without any network request or event
            // callbacks.
            if (listener != null) {
                listener.onResourceLoadSuccess(file.getAbsolutePath());
            }
        }

    }

    public interface onResourceLoadListener {

        void onResourceLoadSuccess(String fileName);
    }

}
