/*
 * Shows a full-screen image dialog for one broadcast entry and reports taps on the image to the
 * submit listener. A caller sets event and eventClick, then calls one of the showDialog overloads.
 * The BannerEntity overload takes the first broadcast, loads its picture and tints the close icon
 * from the behavior data; the BroadcastEntity overload only loads the picture. Tapping the image
 * passes the current broadcast and both event strings to onSubmitListener and then dismisses.
 * Tapping close only dismisses, and both taps reset the event strings.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BehaviorBean;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.DrawableHelper;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.http.JsonUtils;

import app.decode.NPFog;

import org.json.JSONObject;

public class LibraryAdvDialog extends BaseDialog implements View.OnClickListener {
    private Activity mContext;
    private ImageView mIvClose;
    private ImageView mIvAdv;
    /**
     * The broadcast last accepted by showDialog, which an image tap reports. It stays set after
     * dismissal and is only replaced when a later showDialog gets past its empty-broadcast check.
     */
    private BroadcastEntity broadcastEntity;
    private BannerEntity bannerEntity;
    /**
     * Extra values handed to the listener with the broadcast. They start as null, and onClick
     * resets them to empty strings, not null.
     */
    private String event;
    private String eventClick;

    public LibraryAdvDialog(Activity context) {
        super(context, R.style.dialogFullscreen);
        mContext = context;
    }

    /**
     * Reads the behavior data as JSON and, when it holds a data1 object, tints the close icon with
     * its colorClose value. A missing or empty colorClose falls back to white. Data that is not a
     * JSON object, or has no data1, leaves the icon as it is. A color string Color.parseColor
     * cannot read throws, and the exception is only printed.
     */
    private void setColorClose(BehaviorBean broadcastEntity) {
        try {
            String data = broadcastEntity.getData();
            if (JsonUtils.isJSONObject(data)) {
                JSONObject jsonObject = new JSONObject(data);
                jsonObject = jsonObject.optJSONObject("data1");
                if (jsonObject != null) {
                    String colorClose = jsonObject.optString("colorClose");
                    int color = TextUtils.isEmpty(colorClose) ? mContext.getResources().getColor(android.R.color.white) : Color.parseColor(colorClose);
                    DrawableHelper.withContext(mContext).withColor(color).withDrawable(R.drawable.ic_close_full_screen_ad).tint().applyTo(mIvClose);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403284), null);
        // The content is sized to the activity's full screen width and height, so the context here
        // must be an Activity for the casts to work.
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity) context)));
        // Back press and outside touches do nothing, so among user actions only the close icon or
        // an image tap ends the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        mIvClose = view.findViewById(NPFog.d(2126206587));
        mIvAdv = view.findViewById(NPFog.d(2126206572));
        mIvClose.setOnClickListener(this);
        mIvAdv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The listener gets event and eventClick before both are cleared, so values passed to
        // setEvent/setEventClick only count for one tap.
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mIvAdv ? R.id.iv_adv : v == mIvClose ? R.id.iv_close : v.getId()) {
            case R.id.iv_adv:
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(broadcastEntity, event, eventClick);
                }
                dismiss();
                event = "";
                eventClick = "";
                break;
            case R.id.iv_close:
                dismiss();
                event = "";
                eventClick = "";
                break;
        }
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventClick() {
        return eventClick;
    }

    public void setEventClick(String eventClick) {
        this.eventClick = eventClick;
    }

    /**
     * 显示自定义广告
     */
    public void showDialog(BannerEntity entity) {
        // A null entity skips loading and shows the dialog with whatever image and broadcast it
        // held before. A banner with no broadcasts, or whose first broadcast has no behavior,
        // returns without showing anything.
        bannerEntity = entity;
        if (bannerEntity != null) {
            if (bannerEntity.getBroadcasts() == null || bannerEntity.getBroadcasts().isEmpty()) {
                return;
            }
            // Only the first broadcast is used; any later entries are ignored.
            broadcastEntity = bannerEntity.getBroadcasts().get(0);
            if (broadcastEntity.getBehavior() == null) {
                return;
            }
            BehaviorBean behaviorEntity = broadcastEntity.getBehavior();
            PicassoUtils.loadImage(mContext, broadcastEntity.getPicture(), mIvAdv, android.R.color.transparent, android.R.color.transparent);
            setColorClose(behaviorEntity);
        }
        // The isShowing check keeps a repeat call from showing the dialog twice, while the image
        // and tint are still refreshed.
        if (!isShowing()) {
            show();
        }

    }

    /**
     * 显示背景切换广告
     */
    public void showDialog(BroadcastEntity entity) {
        // The entity must not be null here. Unlike the banner overload, the close icon keeps its
        // current tint because setColorClose is not called.
        broadcastEntity = entity;
        if (broadcastEntity.getBehavior() == null) {
            return;
        }
        BehaviorBean behaviorEntity = broadcastEntity.getBehavior();
        PicassoUtils.loadImage(mContext, broadcastEntity.getPicture(), mIvAdv, android.R.color.transparent, android.R.color.transparent);
        if (!isShowing()) {
            show();
        }
    }
}
