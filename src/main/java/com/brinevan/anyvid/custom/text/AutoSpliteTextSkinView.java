package com.brinevan.anyvid.custom.text;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * A text view that breaks setMText's text itself, character by character, at the last character
 * that still fits the width. Long words and links therefore fill each line instead of jumping
 * whole to the next one. Spans in the text are kept. The breaks are redone when the width
 * changes.
 */
public class AutoSpliteTextSkinView extends CustomTextSkinView {
    private CharSequence mText;

    public AutoSpliteTextSkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the text with its own line breaks. Before the view has a width the text is shown as it
     * is and broken once the width is known.
     */
    public void setMText(CharSequence text) {
        mText = text;
        applySplit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && mText != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    applySplit();
                }
            });
        }
    }

    private void applySplit() {
        if (mText == null) {
            return;
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        setText(available > 0 ? split(mText, getPaint(), available) : mText);
    }

    private static CharSequence split(CharSequence text, TextPaint paint, int available) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        float lineWidth = 0;
        int i = 0;
        while (i < builder.length()) {
            char c = builder.charAt(i);
            if (c == '\n') {
                lineWidth = 0;
                i++;
                continue;
            }
            int len = Character.isHighSurrogate(c) && i + 1 < builder.length()
                    && Character.isLowSurrogate(builder.charAt(i + 1)) ? 2 : 1;
            float charWidth = paint.measureText(builder, i, i + len);
            if (lineWidth > 0 && lineWidth + charWidth > available) {
                builder.insert(i, "\n");
                lineWidth = 0;
                // the inserted break is at i; the character moves to i + 1
                i++;
                continue;
            }
            lineWidth += charWidth;
            i += len;
        }
        return builder;
    }
}
