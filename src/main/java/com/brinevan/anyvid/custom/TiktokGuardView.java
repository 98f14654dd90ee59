/*
 * Builds its white, centred vertical layout once, in the constructor: a grey tip text above a
 * rounded blue button, with sizes given in dp. The only state shared with callers is the listener,
 * which is read at tap time, so it can be set at any point before the tap.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.anyvid.custom.callback.onSourceGuardListener;

/**
 * A guide card shown before a TikTok page loads: a short instruction and a "got it" button. The
 * button hides the card and then tells the listener to go on. Its children are built in code.
 */
public class TiktokGuardView extends LinearLayout {
    private TextView mTvTip;
    private TextView mTvGotIt;
    /**
     * Null until setListener is called; a tap with no listener only hides the card.
     */
    private onSourceGuardListener listener;

    public TiktokGuardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Adds the tip first and the button second, so the vertical order puts the tip above the
     * button.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // the card takes the taps so the page underneath gets none while it shows
        setClickable(true);
        int pad = dp(24);
        setPadding(pad, pad, pad, pad);

        mTvTip = new TextView(context);
        mTvTip.setGravity(Gravity.CENTER);
        mTvTip.setTextColor(Color.DKGRAY);
        mTvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvTip.setText("Open the TikTok video you want, then tap the download button.");
        addView(mTvTip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTvGotIt = new TextView(context);
        mTvGotIt.setGravity(Gravity.CENTER);
        mTvGotIt.setTextColor(Color.WHITE);
        mTvGotIt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvGotIt.setText("Got it");
        mTvGotIt.setPadding(dp(32), dp(10), dp(32), dp(10));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF2F80ED);
        bg.setCornerRadius(dp(20));
        mTvGotIt.setBackground(bg);
        LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gap between the tip and the button.
        buttonParams.topMargin = dp(20);
        addView(mTvGotIt, buttonParams);

        mTvGotIt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden before the listener runs, and a GONE view receives no touches, so the
                // button cannot be tapped a second time.
                TiktokGuardView.this.setVisibility(GONE);
                if (listener != null) {
                    listener.startDownload();
                }
            }
        });
    }

    /**
     * Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, plus 0.5 gives 23.0, and the cast
     * gives 23.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Replaces any earlier listener; null stops notification.
     */
    public void setListener(onSourceGuardListener listener) {
        this.listener = listener;
    }
}
