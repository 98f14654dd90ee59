/*
 * Title bar for the more-sites screen with two right-hand buttons, download and help, each sending
 * a numeric code to the inherited title listener. Each button has a badge that callers toggle, and
 * methods hide or show the buttons themselves.
 */
package com.brinevan.anyvid.custom.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;

public class MoreSitesTitleSkinView extends CustomTitleSkinView {

    private RelativeLayout mRlDownload;
    private CustomTextSkinView mTvCount;

    private RelativeLayout mRlDetail;
    private CustomTextSkinView mTvDetailCount;

    public MoreSitesTitleSkinView(Context context) {
        this(context, null);
    }

    public MoreSitesTitleSkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRlDownload = findViewById(R.id.rl_download);
        mRlDetail = findViewById(R.id.rl_help);
        mTvCount = findViewById(R.id.tv_count);
        mTvDetailCount = findViewById(R.id.tv_detail_count);
        // Only the two containers take clicks; the badge text views are display only.
        mRlDownload.setOnClickListener(this);
        mRlDetail.setOnClickListener(this);
    }

    @Override
    protected int getTitleLayout() {
        return R.layout.title_more_sites;
    }

    @Override
    public void onClick(View v) {
        // Download sends 1 and help sends 2. With no listener set, a tap does nothing beyond the
        // superclass handling.
        super.onClick(v);

        if (v.getId() == (R.id.rl_download)) {
            if (titleListener != null) {
                titleListener.onTitleRight(1);
            }
        } else if (v.getId() == (R.id.rl_help)) {
            if (titleListener != null) {
                titleListener.onTitleRight(2);
            }
        }


    }

    /**
     * A true argument means already read, so the badge is removed with GONE; false shows it.
     * showUnReadDetail follows the same rule for the help badge.
     */
    public void showUnRead(boolean isRead) {
        if (isRead) {
            mTvCount.setVisibility(View.GONE);
        } else {
            mTvCount.setVisibility(View.VISIBLE);
        }
    }

    public void showUnReadDetail(boolean isRead) {
        if (isRead) {
            mTvDetailCount.setVisibility(View.GONE);
        } else {
            mTvDetailCount.setVisibility(View.VISIBLE);
        }
    }

    public void hideDownload() {
        mRlDownload.setVisibility(GONE);
    }

    public void showDownload() {
        mRlDownload.setVisibility(VISIBLE);
    }

    public void hideDetail() {
        mRlDetail.setVisibility(GONE);
    }

}
