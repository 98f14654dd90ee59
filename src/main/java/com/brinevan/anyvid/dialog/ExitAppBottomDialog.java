/*
 * Presents an exit prompt with an auto-scrolling image banner, an exit button and a close icon.
 * init_dialog inflates the layout, wires the two buttons and builds the banner over an empty list.
 * Callers then supply data through setBannerEntity and a click handler through
 * setOnBannerListener, and showExitDialog pushes the stored list into the adapter before showing.
 * Tapping exit clears the event strings, dismisses and finishes the owning activity, while the
 * close icon only forwards onCancel.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.view.banner.adapter.ImageAdapter;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

public class ExitAppBottomDialog extends BaseDialog implements View.OnClickListener {

    private Activity mContext;
    private Banner mBanner;
    private CustomTextSkinView mExit;
    private ImageView mIvClose;
    private List<BroadcastEntity> banners;
    private BannerEntity bannerEntity;
    private String event;
    private String eventClick;
    private OnBannerListener onBannerListener;
    private ImageAdapter adapter;

    public ExitAppBottomDialog(Activity context) {
        super(context, 2131886324);
        this.mContext = context;
    }

    @Override
    protected boolean fullScreen() {
        return true;
    }

    public String getEvent() {
        return event;
    }

    public String getEventClick() {
        return eventClick;
    }

    /**
     * Starts with an empty list so the banner can be set up before any data exists; slides advance
     * every 5000 ms, both indicator widths are 5 dp and dots sit 6 dp apart.
     */
    public void initBanner() {
        banners = new ArrayList<>();
        adapter = new ImageAdapter(banners);
        mBanner.setAdapter(adapter).setIndicator(new CircleIndicator(getContext()));
        adapter.adjust(true);
        mBanner.setLoopTime(5000);
        mBanner.setIndicatorWidth(PixelUtils.dp2px(getContext(), 5), PixelUtils.dp2px(getContext(), 5));
        mBanner.setIndicatorSpace(PixelUtils.dp2px(getContext(), 6));
        // The indicator's params are cast to MarginLayoutParams, given an 8 dp right margin and
        // set back, so the view picks up the change.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBanner.getIndicator().getIndicatorView().getLayoutParams();
        layoutParams.rightMargin = PixelUtils.dp2px(getContext(), 8);
        mBanner.getIndicator().getIndicatorView().setLayoutParams(layoutParams);
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403487), null);
        setContentView(view);
        // The back key can close it, but touches outside cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        mIvClose = view.findViewById(NPFog.d(2126206587));
        mExit = view.findViewById(NPFog.d(2126205906));
        mBanner = findViewById(NPFog.d(2126206840));
        mIvClose.setOnClickListener(this);
        mExit.setOnClickListener(this);
        initBanner();
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mIvClose ? 2131296659 : v == mExit ? R.id.tv_exit : v.getId()) {
            // The close icon does not dismiss the dialog itself; whether it closes is left to the
            // onCancel handler.
            case 2131296659:
                if(onSubmitListener != null)
                    onSubmitListener.onCancel();
                break;
            case R.id.tv_exit:
                event = "";
                eventClick = "";
                dismiss();
                mContext.finish();
                break;
        }
    }

    /**
     * Only replaces the reference, so the banner keeps showing its old list until showExitDialog
     * calls updateData; bannerEntity must not be null.
     */
    public void setBannerEntity(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
        this.banners = bannerEntity.getBroadcasts();
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setEventClick(String eventClick) {
        this.eventClick = eventClick;
    }

    /**
     * Uses mBanner, so this must be called after init_dialog has run.
     */
    public void setOnBannerListener(OnBannerListener onBannerListener) {
        this.onBannerListener = onBannerListener;
        mBanner.setOnBannerListener(onBannerListener);
    }

    /**
     * For example, after setBannerEntity with three broadcasts, this hands those three to the
     * adapter and then shows the dialog.
     */
    public void showExitDialog() {
        adapter.updateData(banners);
        show();
    }
}
