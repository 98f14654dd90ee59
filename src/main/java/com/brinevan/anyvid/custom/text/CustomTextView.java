/*
 * Applies a font from the app's asset fonts folder to a plain AppCompat text view, chosen by a
 * styled attribute or by setFontName. The constructor path reads the attributes, passes them to
 * the attrsLoad hook before recycling, and then sets the typeface.
 */
package com.brinevan.anyvid.custom.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.brinevan.anyvid.R;

public class CustomTextView extends AppCompatTextView {
    protected String mFontName;
    protected Typeface mTypeFace;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Each call loads the font anew from assets. For example, "b.otf" resolves to fonts/b.otf.
     */
    public static Typeface getTypeFace(Context context, String typeFaceName) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + typeFaceName);
    }

    /**
     * Override point for subclasses. The array is recycled right after this returns, so it must
     * not be stored.
     */
    protected void attrsLoad(TypedArray typedArray) {

    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // Index 1 of the CustomTextView styleable is the font name, or null if it is not set.
        mFontName = a.getString(1);
        attrsLoad(a);
        a.recycle();
        setFontName(context, mFontName);
    }

    public void setFontName(Context context, String fontName) {
        mFontName = fontName;
        // With no name given, the default typeface stays and mTypeFace is not touched.
        if (!TextUtils.isEmpty(mFontName)) {
            mTypeFace = getTypeFace(context, mFontName);
            setTypeface(mTypeFace);
        }
    }
}
