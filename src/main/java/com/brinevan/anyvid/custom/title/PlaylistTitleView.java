/*
 * Title bar for the playlist screen, with a download button carrying an unread-count badge and a
 * present view. Download taps send 1 and present taps send 2 to the inherited title listener, and
 * callers can show, hide or blank the download button and the present view.
 */
package com.brinevan.anyvid.custom.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.PresentView;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brimevia.lib.utils.PixelUtils;

public class PlaylistTitleView extends CustomTitleSkinView {

    private RelativeLayout mToolBar;
    private RelativeLayout mRlDownload;
    private CustomTextSkinView mTvCount;
    private PresentView mResent;

    public PlaylistTitleView(Context context) {
        this(context, null);
    }

    public PlaylistTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mToolBar = findViewById(R.id.rl_toolbar);
        mRlDownload = findViewById(R.id.rl_download);
        mTvCount = findViewById(R.id.tv_count);
        mResent = findViewById(R.id.pv_present);

        mRlDownload.setOnClickListener(this);
        mResent.setOnClickListener(this);
    }

    @Override
    protected int getTitleLayout() {
        return R.layout.title_playlist;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == (R.id.rl_download)) {
            if (titleListener != null) {
                titleListener.onTitleRight(1);
            }
        }
        if (v.getId() == (R.id.pv_present)) {
            if (titleListener != null) {
                titleListener.onTitleRight(2);
            }
        }
    }

    /**
     * Fixes the badge at 18dp square and hides it for zero or negative counts. Counts up to 99
     * show as the number at text size 10. Anything above shows "99+" at size 8 so the text still
     * fits; for example, 150 displays as 99+.
     */
    public void showUnReadMsg(int count) {

        RelativeLayout.LayoutParams relparam = (RelativeLayout.LayoutParams) mTvCount.getLayoutParams();
        relparam.width = PixelUtils.dp2px(getContext(), 18);
        relparam.height = PixelUtils.dp2px(getContext(), 18);
        mTvCount.setLayoutParams(relparam);
        if (count <= 0) {
            mTvCount.setVisibility(GONE);
        } else {
            if (count <= 99) {
                mTvCount.setTextSize(10);
                mTvCount.setText(count + "");
            } else {
                mTvCount.setTextSize(8);
                mTvCount.setText("99+");
            }
            mTvCount.setVisibility(VISIBLE);
        }
    }

    public void hideDownload() {
        mRlDownload.setVisibility(GONE);
    }

    public void showDownload() {
        mRlDownload.setVisibility(VISIBLE);
    }

    public RelativeLayout getDownload() {
        return mRlDownload;
    }

    /**
     * INVISIBLE hides the download slot but keeps its space. The superclass operate icon and title
     * are also cleared, with zeros and an empty string.
     */
    public void inVisibleDownload() {
        mRlDownload.setVisibility(INVISIBLE);
        setOperateIcon(0, 0, 0, 0);
        setTitle("");
    }

    public void showPresent(){
        mResent.setVisibility(VISIBLE);
    }

    public void hidePresent(){
        mResent.setVisibility(GONE);
    }
}
