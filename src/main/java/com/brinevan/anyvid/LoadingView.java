package com.brinevan.anyvid;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * State view laid over a list or a page: loading (spinner, or a thin horizontal bar), failed (tips
 * and a retry button), no data (picture, tips and an optional action button) or content (the view
 * hides itself). Its children are built in code, so it needs no layout.
 *
 * Tips, picture and button texts are kept across state changes: callers set them before or after
 * switching state, and clear a tip by passing an empty text. Retry calls
 * {@link LoadingViewListener#onFailedClickListener()}, the no-data button
 * {@link LoadingViewListener#onNoDataClick()} and the third tip line
 * {@link LoadingViewListener#onFeedBackClick()}.
 */
public class LoadingView extends FrameLayout {

    private static final int STATE_LOADING = 0;
    private static final int STATE_FAILED = 1;
    private static final int STATE_NO_DATA = 2;
    private static final int STATE_CONTENT = 3;

    private static final String DEFAULT_RETRY_TEXT = "Retry";
    private static final String DEFAULT_FAILED_TIP = "Failed to load";
    private static final String DEFAULT_FEEDBACK_TIP = "Feedback";
    private static final String DEFAULT_NO_DATA_BUTTON = "Download";

    protected ProgressBar mProgressBar;
    private ProgressBar mHorizontalBar;
    protected TextView mTvLoadingTip;
    private ImageView mIvBg;
    protected TextView mTvFirstTip;
    protected TextView mTvSecondTip;
    protected TextView mTvErrorTip;
    protected TextView mTvThirdTip;
    private TextView mBtnRetry;
    private TextView mBtnNoData;
    protected LinearLayout mLlCenter;

    private LoadingViewListener mListener;

    private int mState = STATE_LOADING;
    private boolean mHorizontal;
    private CharSequence mLoadingTip;
    private CharSequence mFirstTip;
    private CharSequence mSecondTip;
    private CharSequence mThirdTip;
    private boolean mShowThirdTip;
    private CharSequence mErrorTip;
    private int mBgRes;
    private CharSequence mRetryText = DEFAULT_RETRY_TEXT;
    private CharSequence mNoDataBtnText;
    private boolean mShowNoDataBtn;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        refresh();
    }

    private void initViews(Context context) {
        mHorizontalBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mHorizontalBar.setMax(100);
        mHorizontalBar.setIndeterminate(false);
        addView(mHorizontalBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3), Gravity.TOP));

        mLlCenter = new LinearLayout(context);
        mLlCenter.setOrientation(LinearLayout.VERTICAL);
        mLlCenter.setGravity(Gravity.CENTER_HORIZONTAL);
        mLlCenter.setPadding(dp(24), dp(16), dp(24), dp(16));
        addView(mLlCenter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        mLlCenter.addView(mProgressBar, new LinearLayout.LayoutParams(dp(36), dp(36)));

        mTvLoadingTip = newText(context, 13, Color.GRAY);
        mIvBg = new ImageView(context);
        mIvBg.setAdjustViewBounds(true);
        mIvBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bgParams.bottomMargin = dp(12);
        mLlCenter.addView(mIvBg, bgParams);

        mTvFirstTip = newText(context, 16, Color.DKGRAY);
        mTvSecondTip = newText(context, 13, Color.GRAY);
        mTvErrorTip = newText(context, 13, Color.GRAY);
        mTvThirdTip = newText(context, 13, Color.GRAY);

        mBtnRetry = newButton(context);
        mBtnNoData = newButton(context);

        mBtnRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFailedClickListener();
                }
            }
        });
        mBtnNoData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNoDataClick();
                }
            }
        });
        mTvThirdTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFeedBackClick();
                }
            }
        });
    }

    private TextView newText(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(6);
        mLlCenter.addView(tv, params);
        return tv;
    }

    private TextView newButton(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTextColor(Color.WHITE);
        button.setMinWidth(dp(120));
        button.setPadding(dp(20), dp(8), dp(20), dp(8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF2F80ED);
        bg.setCornerRadius(dp(18));
        button.setBackground(bg);
        button.setClickable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(16);
        mLlCenter.addView(button, params);
        return button;
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Applies the current state and texts to the children.
     */
    private void refresh() {
        boolean loading = mState == STATE_LOADING;
        boolean failed = mState == STATE_FAILED;
        boolean noData = mState == STATE_NO_DATA;
        boolean hint = failed || noData;

        mProgressBar.setVisibility(loading && !mHorizontal ? VISIBLE : GONE);
        mHorizontalBar.setVisibility(loading && mHorizontal ? VISIBLE : GONE);
        bindText(mTvLoadingTip, mLoadingTip, loading);

        mIvBg.setVisibility(hint && mBgRes != 0 ? VISIBLE : GONE);
        bindText(mTvFirstTip, mFirstTip, hint);
        bindText(mTvSecondTip, mSecondTip, hint);

        // The error line stands in for the first tip when a failure has no tip of its own.
        CharSequence error = mErrorTip;
        if (failed && TextUtils.isEmpty(error) && TextUtils.isEmpty(mFirstTip)) {
            error = DEFAULT_FAILED_TIP;
        }
        bindText(mTvErrorTip, error, failed);

        CharSequence third = mThirdTip;
        if (TextUtils.isEmpty(third) && mShowThirdTip) {
            third = DEFAULT_FEEDBACK_TIP;
        }
        bindText(mTvThirdTip, third, hint);

        mBtnRetry.setText(mRetryText);
        mBtnRetry.setVisibility(failed ? VISIBLE : GONE);
        mBtnNoData.setText(TextUtils.isEmpty(mNoDataBtnText) ? DEFAULT_NO_DATA_BUTTON : mNoDataBtnText);
        mBtnNoData.setVisibility(noData && mShowNoDataBtn ? VISIBLE : GONE);
    }

    /**
     * Switches state. Only state changes touch this view's own visibility, so a caller that hid
     * it can still set texts without showing it again.
     */
    private void setState(int state) {
        mState = state;
        setVisibility(state == STATE_CONTENT ? GONE : VISIBLE);
        refresh();
    }

    private void bindText(TextView tv, CharSequence text, boolean stateShows) {
        tv.setText(text);
        tv.setVisibility(stateShows && !TextUtils.isEmpty(text) ? VISIBLE : GONE);
        if (hasClickableSpan(text)) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static boolean hasClickableSpan(CharSequence text) {
        return text instanceof Spanned
                && ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length > 0;
    }

    public void setListener(LoadingViewListener listener) {
        this.mListener = listener;
    }

    public void showLoading() {
        setState(STATE_LOADING);
    }

    public void showFailed() {
        setState(STATE_FAILED);
    }

    public void showNoData() {
        setState(STATE_NO_DATA);
    }

    /**
     * The content underneath is ready: this view hides itself until the next show call.
     */
    public void showContentView() {
        setState(STATE_CONTENT);
    }

    /**
     * Page progress from 0 to 100 for the horizontal bar.
     */
    public void showProgress(int progress) {
        mHorizontalBar.setProgress(Math.max(0, Math.min(100, progress)));
    }

    /**
     * true shows loading as a thin bar along the top instead of the centred spinner.
     */
    public void setProgressHorizental(boolean horizontal) {
        this.mHorizontal = horizontal;
        refresh();
    }

    public void setLoadingBg(int color) {
        setBackgroundColor(color);
    }

    public void setProgressBarColor(int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        mProgressBar.setIndeterminateTintList(tint);
        mHorizontalBar.setProgressTintList(tint);
    }

    /**
     * Sizes the spinner to a dimension resource, in both directions.
     */
    public void setProgressSize(int dimenRes) {
        int size = getResources().getDimensionPixelSize(dimenRes);
        ViewGroup.LayoutParams params = mProgressBar.getLayoutParams();
        params.width = size;
        params.height = size;
        mProgressBar.setLayoutParams(params);
    }

    public void showLoadingTip(CharSequence tip) {
        mLoadingTip = tip;
        refresh();
    }

    public void showFirstTip(CharSequence tip) {
        mFirstTip = tip;
        refresh();
    }

    public void showSecondTip(CharSequence tip) {
        mSecondTip = tip;
        refresh();
    }

    public void showThirdTip(CharSequence tip) {
        mThirdTip = tip;
        refresh();
    }

    /**
     * Shows the third line (the feedback link) with its current text, or a default one.
     */
    public void showThirdTip() {
        mShowThirdTip = true;
        refresh();
    }

    /**
     * Text shown on failure in place of the default failure line. It is kept for later failures.
     */
    public void setErrorTip(CharSequence tip) {
        mErrorTip = tip;
        refresh();
    }

    public void showNoDataBg(int drawableRes) {
        mBgRes = drawableRes;
        mIvBg.setImageResource(drawableRes);
        refresh();
    }

    public void showErrorBg(int drawableRes) {
        showNoDataBg(drawableRes);
    }

    /**
     * Sets the no-data button's text and shows the button in the no-data state.
     */
    public void showBtnNoDataTip(CharSequence text) {
        mNoDataBtnText = text;
        mShowNoDataBtn = true;
        refresh();
    }

    public void showDownloadBtn() {
        mShowNoDataBtn = true;
        refresh();
    }

    public void goneDownloadBtn() {
        mShowNoDataBtn = false;
        refresh();
    }

    public void setRetryText(CharSequence text) {
        mRetryText = TextUtils.isEmpty(text) ? DEFAULT_RETRY_TEXT : text;
        refresh();
    }

    /**
     * Puts the retry button's default text back after setRetryText.
     */
    public void initRetryText() {
        setRetryText(null);
    }

    /**
     * Lets clickable spans in the tips receive taps.
     */
    public void setMovementMethod() {
        mTvFirstTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvSecondTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvThirdTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvErrorTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface LoadingViewListener {
        void onFailedClickListener();

        void onNoDataClick();

        void onFeedBackClick();
    }
}
