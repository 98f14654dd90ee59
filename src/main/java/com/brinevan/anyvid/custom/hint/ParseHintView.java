package com.brinevan.anyvid.custom.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.brinevan.anyvid.LoadingView;

/**
 * A compact LoadingView for link parsing inside dialogs and list rows: a smaller spinner and
 * smaller tip text. The failure line comes from setErrorTip.
 */
public class ParseHintView extends LoadingView {

    public ParseHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup.LayoutParams params = mProgressBar.getLayoutParams();
        params.width = dp(24);
        params.height = dp(24);
        mProgressBar.setLayoutParams(params);
        mLlCenter.setPadding(dp(12), dp(8), dp(12), dp(8));
        mTvFirstTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvSecondTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvErrorTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvLoadingTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }
}
