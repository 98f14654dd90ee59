/*
 * Shows one randomly chosen broadcast from a banner as a full-screen image ad with a tinted close
 * button. showDialog checks the banner, picks a broadcast through getRandomNum and keeps its
 * position in randomIndex. It then tints the close icon, loads the picture and shows the dialog.
 * Tapping the image hands the chosen broadcast to the submit listener, and tapping close reports a
 * cancel; both then dismiss. broadcastEntity is set only in showDialog.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.DrawableHelper;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class RandomCouponDialog extends BaseDialog implements View.OnClickListener {

    private Activity mContext;
    private ImageView mIvClose, mIvAdv;

    private BannerEntity bannerEntity;
    private BroadcastEntity broadcastEntity;
    /**
     * Position of the last picked broadcast in the banner's list; stays 0 until a pick is made.
     */
    private int randomIndex = 0;

    public RandomCouponDialog(Activity context) {
        super(context, 2131886855);
        this.mContext = context;
    }

    private BroadcastEntity getRandomBroascastEntity(BannerEntity bannerEntity) {
        // With 3 broadcasts this calls getRandomNum(0, 2), so index 0, 1 or 2; showDialog has
        // already checked that the list is not empty.
        randomIndex = getRandomNum(0, bannerEntity.getBroadcasts().size() - 1);
        return bannerEntity.getBroadcasts().get(randomIndex);
    }


    public int getRandomIndex() {
        return randomIndex;
    }
    public int getRandomNum(int min, int max) {
        // Result lies in min..max inclusive: Math.random() is in [0,1), so the product stays below
        // max - min + 1 and the cast truncates. Example: min 0 and max 2 give 0 + r*3, truncated
        // to 0, 1 or 2.
        return (int) (min + Math.random() * (max - min + 1));
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403180), null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity) context)));
        // Only the two image taps can close the dialog.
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
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mIvAdv ? 2131296644 : v == mIvClose ? 2131296659 : v.getId()) {
            case 2131296644:
                if (onSubmitListener != null)
                    onSubmitListener.onSubmit(broadcastEntity);
                dismiss();
                break;
            case 2131296659:
                if (onSubmitListener != null)
                    onSubmitListener.onCancel();
                dismiss();
            default:
        }
    }

    public void showDialog(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
        // The banner field is stored before this check; a missing banner or one with no broadcasts
        // leaves the dialog hidden.
        if (bannerEntity == null || bannerEntity.getBroadcasts() == null || bannerEntity.getBroadcasts().isEmpty()) {
            return;
        }

        broadcastEntity = getRandomBroascastEntity(bannerEntity);
        // A pick without a behavior is not replaced by another pick, so nothing is shown this time
        // even if other broadcasts have one.
        if (broadcastEntity.getBehavior() == null) {
            return;
        }

        // Holds a resolved color value from getColor, which is what withColor receives.
        int colorResId = mContext.getResources().getColor(NPFog.d(2125747902));
        DrawableHelper.withContext(mContext)
                .withColor(colorResId)
                .withDrawable(2131231047)
                .tint()
                .applyTo(mIvClose);

        // The same resource serves as both the placeholder and the error image.
        PicassoUtils.loadImage(mContext, broadcastEntity.getPicture(), mIvAdv, 2131100014, 2131100014);

        show();
    }

}
