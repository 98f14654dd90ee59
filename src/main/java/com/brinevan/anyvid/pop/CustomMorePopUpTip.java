package com.brinevan.anyvid.pop;

import android.content.Context;
import android.view.View;

import com.brinevan.anyvid.R;

/**
 * The "more" guide tip, shown after the download tip: placed and closed like it, with its own
 * text.
 */
public class CustomMorePopUpTip extends CustomDownloadPopUpTip {

    public CustomMorePopUpTip(Context context, View parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayout() {
        return R.layout.pop_more_back;
    }
}
