/*
 * A RadioButton that can take its font from the app's assets. The constructors chain into init,
 * which reads a font file name from the XML attributes; if a name is given, init loads that font
 * from the assets "fonts" folder and applies it.
 */
package com.brinevan.anyvid.custom.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.brinevan.anyvid.R;

public class CustomRadioButton extends RadioButton {

    private Typeface mTypeFace;
    private String mFontName;

    public CustomRadioButton(Context context) {
        this(context, null);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Builds a new Typeface on each call, with no cache. For the name "a.ttf" the asset path is
     * "fonts/a.ttf", and an asset that does not exist makes the constructor throw.
     */
    public static Typeface getTypeFace(Context context, String fontName) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
    }

    public String getContent() {
        return getText().toString();
    }

    public void init(Context context, AttributeSet attrs) {

        TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRadioButton);
        mFontName = mArray.getString(0);
        // The array can be recycled before the font is loaded because mFontName already holds the
        // string.
        mArray.recycle();
        // With no attribute or an empty name, the button keeps its default typeface.
        if (!TextUtils.isEmpty(mFontName)) {
            mTypeFace = getTypeFace(context, mFontName);
            setTypeface(mTypeFace);
        }
    }
}
