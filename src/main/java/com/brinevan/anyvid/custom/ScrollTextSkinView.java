/*
 * Text view that scrolls its text as a marquee without needing focus: isFocused always reports
 * true, and each constructor calls startMarquee to set single-line, marquee ellipsizing and an
 * unlimited repeat limit.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brinevan.anyvid.custom.text.CustomTextSkinView;

public class ScrollTextSkinView extends CustomTextSkinView {

    public ScrollTextSkinView(Context context) {
        super(context);
        startMarquee();
    }

    public ScrollTextSkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startMarquee();
    }

    public ScrollTextSkinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startMarquee();
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public void startMarquee() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSingleLine(true);
    }

    @Override
    public void stopMarquee() {

        // Texts under 20 characters are left as they are; longer ones get a repeat limit of 0.
        if (getText().toString().length() < 20) {
            return;
        }

        setMarqueeRepeatLimit(0);
        setSingleLine(true);
    }
}
