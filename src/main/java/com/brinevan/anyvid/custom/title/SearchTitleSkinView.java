/*
 * Search title bar that swaps the inherited title text for an edit field and adds a clear button
 * that empties it. Callers toggle that button with showClear and read input through getEditText.
 */
package com.brinevan.anyvid.custom.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomEditText;

public class SearchTitleSkinView extends CustomTitleSkinView {


    private CustomEditText mEdit;
    private ImageView mIvClear;

    public SearchTitleSkinView(Context context) {
        this(context, null);
    }

    public SearchTitleSkinView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mEdit = findViewById(R.id.edit);
        mIvClear = findViewById(R.id.iv_clear);



        // tv_title comes from the superclass; hiding it and showing the edit field turns the bar
        // into an input.
        tv_title.setVisibility(View.GONE);
        mEdit.setVisibility(VISIBLE);

        mIvClear.setOnClickListener(this);


    }

    @Override
    protected int getTitleLayout() {
        return R.layout.title_search;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == (R.id.iv_clear)) {
            // Only the text is cleared; focus and the clear button's visibility are left to the
            // caller, through showClear.
            mEdit.setText("");
        }
    }

    public void showClear(boolean isShow) {
        if (isShow) {
            mIvClear.setVisibility(VISIBLE);
        } else {
            mIvClear.setVisibility(GONE);
        }
    }

    public EditText getEditText(){
        return mEdit;
    }
}
