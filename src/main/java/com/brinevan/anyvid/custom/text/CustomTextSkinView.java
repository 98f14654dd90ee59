/*
 * Shows text in a font loaded from the app's asset fonts folder, on a text view that takes part in
 * skin support. The font comes from a styled attribute at construction or from setFontName later.
 * init reads the styled attributes once and hands the same TypedArray to the attrsLoad hook, so
 * subclasses read their own values before the array is recycled.
 */
package com.brinevan.anyvid.custom.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brinevan.anyvid.R;

import skin.support.widget.SkinCompatTextView;

public class CustomTextSkinView extends SkinCompatTextView {
    protected String mFontName;
    protected Typeface mTypeFace;

    public CustomTextSkinView(Context context) {
        this(context, null);
    }

    public CustomTextSkinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextSkinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Builds a new Typeface from assets on each call. For example, "a.ttf" is loaded from
     * fonts/a.ttf.
     */
    public static Typeface getTypeFace(Context context, String typeFaceName) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + typeFaceName);
    }

    /**
     * Empty hook for subclasses. It runs before recycle, so an override must read everything it
     * needs now and must not keep the array.
     */
    protected void attrsLoad(TypedArray typedArray) {

    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // Index 1 of the CustomTextView styleable holds the font name. It is null when the
        // attribute is absent.
        mFontName = a.getString(1);
        attrsLoad(a);
        a.recycle();
        setFontName(context, mFontName);
    }

    public void setFontName(Context context, String fontName) {
        mFontName = fontName;
        // A null or empty name leaves the current typeface and mTypeFace as they were.
        if (!TextUtils.isEmpty(mFontName)) {
            mTypeFace = getTypeFace(context, mFontName);
            setTypeface(mTypeFace);
        }
    }
}
