/*
 * Watches a CustomEditText and keeps the title view's clear and paste buttons in step with whether
 * the text is empty. It reports to a listener only changes made while the edit text's set-text
 * flag is down. When that flag is up, the next afterTextChanged lowers it and skips the listener,
 * so exactly one change is passed over each time.
 */
package com.brinevan.anyvid.custom.text;

import android.text.Editable;
import android.text.TextWatcher;

import com.brinevan.anyvid.custom.title.SearchWebTitleView;
import com.brimevia.lib.log.L;

public class CustomTextWatcher implements TextWatcher {
    private long currentTime;
    private CustomEditText customEditText;
    private SearchWebTitleView webTitleView;
    private onTextChangeListener onTextChangeListener;

    public CustomTextWatcher(final CustomEditText customEditText, SearchWebTitleView webTitleView) {
        // The creation time serves only as the log tag, so output from separate watchers can be
        // told apart.
        currentTime = System.currentTimeMillis();
        this.customEditText = customEditText;
        this.webTitleView = webTitleView;
    }

    //文本输入或删除结束后回调
    @Override
    public void afterTextChanged(Editable s) {
        // Clear is requested for non-empty text and paste only for empty text, so one of the two
        // is shown at a time.
        webTitleView.showClear(s.length() > 0);
        webTitleView.showPaste(s.length() == 0);
        if (customEditText.isSetText()) {
            customEditText.isSetText(false);
        } else {
            if (onTextChangeListener != null) {
                onTextChangeListener.onTextChangeByHand(s);
            }
            L.e("" + currentTime, "onTextChangeByHand" + s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        L.e("onTextChanged", "" + s.toString().length() + "," + count);
    }

    public void setOnTextChangeListener(CustomTextWatcher.onTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }


    /**
     * Receives only the changes that arrive while the set-text flag is down.
     */
    public interface onTextChangeListener {
        public void onTextChangeByHand(Editable s);
    }
}
