package com.brinevan.anyvid.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A SwitchButton for rows whose state is set from code: only a tap calls the listener; setChecked
 * from code changes the look silently.
 */
public class SwitchLayout extends SwitchButton {
    private OnCheckChangeListener mListener;

    public SwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnCheckChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * A tap toggles through here; setChecked does not.
     */
    @Override
    public void toggle() {
        super.toggle();
        if (mListener != null) {
            mListener.onChecked(isChecked());
        }
    }

    public interface OnCheckChangeListener {
        void onChecked(boolean checked);
    }
}
