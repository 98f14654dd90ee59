package com.brinevan.anyvid.custom.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that can tell typed edits from text set in code: code raises the flag with
 * isSetText(true) before setText, and CustomTextWatcher reads and clears it.
 */
public class CustomEditText extends AppCompatEditText {
    private boolean mSetText;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSetText() {
        return mSetText;
    }

    public void isSetText(boolean setText) {
        this.mSetText = setText;
    }

    /**
     * The current text as a String, never null.
     */
    public String getContent() {
        return getText() == null ? "" : getText().toString();
    }
}
