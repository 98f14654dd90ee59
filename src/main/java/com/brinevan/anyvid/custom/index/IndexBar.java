/*
 * Splits its padded height into one equal cell per index string, draws each string centred in its
 * cell, and maps a touch's Y back to a cell. mLetter is the single selection shared by drawing,
 * touches and setLetterStr. The touch listener gets every down and move, and null on up or cancel.
 * The change listener hears only a down or a move onto a different letter.
 */
package com.brinevan.anyvid.custom.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical strip of index letters (A-Z, "#" ...). Touching or sliding over it selects the letter
 * under the finger and reports each new letter once. setLetterStr highlights a letter from code,
 * without reporting it.
 */
public class IndexBar extends View {
    private final List<String> mIndexs = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNormalColor = Color.GRAY;
    private int mSelectedColor = Color.BLACK;
    /**
     * Selected letter, highlighted wherever it equals an entry; null until something selects one,
     * and touches never reset it to null.
     */
    private String mLetter;
    private IndexChangeListener mListener;
    private OnLetterTouchListener mTouchListener;

    public IndexBar(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexsList(List<String> indexs) {
        mIndexs.clear();
        if (indexs != null) {
            mIndexs.addAll(indexs);
        }
        invalidate();
    }

    /**
     * Letter size in pixels.
     */
    public void setIndexTextSize(int size) {
        mPaint.setTextSize(size);
        invalidate();
    }

    void setIndexTextColor(int normalColor, int selectedColor) {
        mNormalColor = normalColor;
        mSelectedColor = selectedColor;
        invalidate();
    }

    /**
     * Highlights the given letter, e.g. the one of the list row at the top.
     */
    public void setLetterStr(String letter) {
        // Null and the letter already selected are ignored, so the highlight cannot be cleared
        // from here.
        if (letter != null && !letter.equals(mLetter)) {
            mLetter = letter;
            invalidate();
        }
    }

    public void setIndexChangeListener(IndexChangeListener listener) {
        mListener = listener;
    }

    void setOnLetterTouchListener(OnLetterTouchListener listener) {
        mTouchListener = listener;
    }

    /**
     * E.g. a height of 520 with 10 px padding top and bottom and 26 letters gives 500 / 26, about
     * 19.2 px. An empty list gives 0, which onDraw and onTouchEvent treat as nothing to show.
     */
    private float cellHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return mIndexs.isEmpty() ? 0 : (float) height / mIndexs.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        if (cell <= 0) {
            return;
        }
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Ascent is negative and descent positive: with ascent -28 and descent 8 the shift is 10,
        // which puts the baseline 10 px below the cell centre so that the glyph box is centred on
        // it.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < mIndexs.size(); i++) {
            String index = mIndexs.get(i);
            mPaint.setColor(index.equals(mLetter) ? mSelectedColor : mNormalColor);
            float centerY = getPaddingTop() + cell * i + cell / 2f;
            canvas.drawText(index, x, centerY + baselineShift, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = cellHeight();
        if (cell <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps the ancestors, such as a scrolling list, from taking over the gesture
                // while the finger slides along the bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                // E.g. Y 75, top padding 10 and cell 20 give 3.25, cut to 3; a finger above or
                // below the bar is clamped to the first or last letter.
                int position = (int) ((event.getY() - getPaddingTop()) / cell);
                position = Math.max(0, Math.min(mIndexs.size() - 1, position));
                String letter = mIndexs.get(position);
                // A down always counts as a change, so touching the already selected letter
                // reports it again.
                boolean changed = !letter.equals(mLetter) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
                mLetter = letter;
                if (mTouchListener != null) {
                    mTouchListener.onLetterTouch(letter);
                }
                if (changed) {
                    invalidate();
                    if (mListener != null) {
                        mListener.indexChanged(letter);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Then falls through, so a lifted finger also clears the touched letter; the
                // selection itself stays.
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (mTouchListener != null) {
                    mTouchListener.onLetterTouch(null);
                }
                return true;
            default:
                return true;
        }
    }

    public interface IndexChangeListener {
        void indexChanged(String nextWord);
    }

    /**
     * For IndexLayout: the letter under the finger, or null once the finger is lifted.
     */
    interface OnLetterTouchListener {
        void onLetterTouch(String letter);
    }
}
