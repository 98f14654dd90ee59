package com.brinevan.anyvid.custom.hint;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The parse hint shown over a search result's video frame: the same compact view, with light text
 * for the dark frame behind it.
 */
public class SearchResultParseView extends ParseHintView {

    public SearchResultParseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTvFirstTip.setTextColor(Color.WHITE);
        mTvSecondTip.setTextColor(Color.LTGRAY);
        mTvErrorTip.setTextColor(Color.WHITE);
        mTvThirdTip.setTextColor(Color.LTGRAY);
        mTvLoadingTip.setTextColor(Color.WHITE);
    }
}
