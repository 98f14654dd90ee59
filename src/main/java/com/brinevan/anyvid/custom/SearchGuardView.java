/*
 * Guide overlay inflated from layout_search_guard into this layout. Tapping the got-it text hides
 * the overlay and then calls the listener's onGotIt; a second view gets a click listener that does
 * nothing, which makes it clickable so its taps are consumed. setRotateImg draws img_search_guard
 * mirrored left-to-right into a 53 by 78 dp bitmap for mIv.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class SearchGuardView extends RelativeLayout {
    private CustomTextSkinView mTvGotIt;
    private LinearLayout mTitle;
    private ImageView mIv;

    private onSearchGuardListener listener;

    public SearchGuardView(Context context) {
        super(context);
        init();
    }

    public SearchGuardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchGuardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void setRotateImg() {
        Bitmap mSrcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_search_guard);

        Bitmap new_bit = Bitmap.createBitmap(PixelUtils.dp2px(getContext(), 53), PixelUtils.dp2px(getContext(), 78), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(new_bit);
        Matrix m = canvas.getMatrix();
        // setScale(-1, 1) mirrors around x = 0, pushing the image into negative x; postTranslate
        // by the source width brings it back, so in a 150px wide source a pixel at x 10 lands at x
        // 140.
        m.setScale(-1f, 1f);//翻转
        m.postTranslate(mSrcBitmap.getWidth(), 0);//位移
        canvas.drawBitmap(mSrcBitmap, m, null);

        mIv.setImageBitmap(new_bit);
    }

    public LinearLayout getTitle() {
        return mTitle;
    }

    public void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_guard, this);

        mTvGotIt = (CustomTextSkinView) findViewById(NPFog.d(2126205860));
        mTitle = (LinearLayout) findViewById(NPFog.d(2126206005));

        mTvGotIt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides before notifying, so the listener sees the overlay already gone.
                setVisibility(GONE);
                if (listener != null) {
                    listener.onGotIt();
                }
            }
        });

        // Setting a listener makes this view clickable, so taps on it stop here instead of
        // reaching views behind it.
        findViewById(NPFog.d(2126206147)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //nothing to do
            }
        });

    }

    public void setListener(onSearchGuardListener listener) {
        this.listener = listener;
    }

    public interface onSearchGuardListener {
        void onGotIt();
    }
}
