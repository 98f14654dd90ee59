/*
 * Guide overlay inflated from layout_search_guard_new that reuses SearchGuardView's listener type.
 * showGuard makes it visible and, 4 s later, allows dismissal; taps on the one clickable view
 * reach onGotIt only after that, and the overlay does not hide itself, leaving that to the
 * listener.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.R;

import app.decode.NPFog;

public class SearchGuardViewNew extends RelativeLayout {

    private LinearLayout mTitle;

    /**
     * Set by the delayed task in showGuard and never cleared in this class.
     */
    private boolean canDimiss;

    private SearchGuardView.onSearchGuardListener listener;

    public SearchGuardViewNew(Context context) {
        super(context);
        init();
    }

    public SearchGuardViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchGuardViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LinearLayout getTitle() {
        return mTitle;
    }

    public void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_guard_new, this);

        mTitle = (LinearLayout) findViewById(NPFog.d(2126206005));

        findViewById(NPFog.d(2126206147)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within the first 4 s after showGuard are consumed but ignored.
                if (canDimiss) {
                    if (listener != null) {
                        listener.onGotIt();
                    }
                }
            }
        });

    }

    public void setListener(SearchGuardView.onSearchGuardListener listener) {
        this.listener = listener;
    }

    public void showGuard() {
        this.setVisibility(VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                canDimiss = true;
            }
        }, 4000);
    }
}
