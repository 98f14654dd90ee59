/*
 * Extends the library base view with a header, a delete-all control and a play-all control for
 * downloaded-file lists. Delete-all is wired to the deleteAll() hook, which is empty in
 * BaseLibraryView.
 */
package com.brinevan.anyvid.view.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.decode.NPFog;

public abstract class BaseLibraryDownloadedView extends BaseLibraryView {
    protected TextView mTvDeleteAll;
    protected TextView mTvPlayAll;
    protected RelativeLayout mRlHead;

    public BaseLibraryDownloadedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // BaseLibraryView has inflated getLayout() into this view.
        mTvDeleteAll = findViewById(NPFog.d(2126205901));
        mTvPlayAll = findViewById(NPFog.d(2126205840));
        mRlHead = findViewById(NPFog.d(2126206481));

        // Only delete-all gets a click listener here; play-all and the header are only looked up.
        mTvDeleteAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAll();
            }
        });
    }
}
