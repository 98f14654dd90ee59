/*
 * Shows a full-screen offer to remove ads. It has a close button, an upgrade button and an
 * underlined login link, and both actions are reported to the inherited onSubmitListener as
 * onSubmit(code, event). showDialog stores the event string, hides the login link when user info
 * is present, and shows the dialog. Every later report carries that stored event. Upgrade and
 * login leave the dialog open, and only close dismisses it.
 */
package com.brinevan.anyvid.dialog.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;

import app.decode.NPFog;

public class RemoveAdDialog extends BaseDialog implements View.OnClickListener {

    public static final int GO_LOGIN = NPFog.d(28465129);
    public static final int GO_UPGRADE = NPFog.d(28465130);
    public static final int GO_COUPON_20 = NPFog.d(28465131);
    public static final int GO_COUPON_50 = NPFog.d(28465132);

    protected ImageView mIvClose;
    protected CustomTextSkinView mTvLogin;
    protected CustomTextSkinView mTvUpgrade;
    protected Activity context;
    protected View view;
    /**
     * Set by showDialog and passed unchanged to both onSubmit calls. It stays null if the dialog
     * is shown some other way.
     */
    private String adFreeEvent;

    public RemoveAdDialog(Activity context) {
        super(context, 2131886855);
        this.context = context;
    }

    @Override
    protected int getLayouId() {
        return 2131493254;
    }

    @Override
    protected void init_dialog(Context context) {
        // Inflates the layout given by getLayouId, so a subclass can override that method to
        // supply its own layout.
        view = LayoutInflater.from(context).inflate(getLayouId(), null);
        // Sized to the full screen width and height taken from the Activity.
        this.setContentView(view, new ViewGroup.LayoutParams(
                PixelUtils.getScreenWidth((Activity) context),
                PixelUtils.getScreenHeight((Activity) context)));
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        mIvClose = view.findViewById(NPFog.d(2126206587));
        mTvLogin = view.findViewById(NPFog.d(2126205878));
        mTvUpgrade = view.findViewById(NPFog.d(2126205752));

        mIvClose.setOnClickListener(this);
        mTvUpgrade.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);

        setUnderLine(context);
    }



    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mIvClose ? 2131296659 : v == mTvUpgrade ? 2131297488 : v.getId()) {
            // close button
            case 2131296659:
                // Close dismisses without notifying the listener.
                dismiss();
                break;
            // upgrade button
            case 2131297488:
                if (onSubmitListener != null) {
                    // Code 2 marks the upgrade choice. The dialog stays open for the listener to
                    // handle.
                    onSubmitListener.onSubmit(2, adFreeEvent);
                }
                break;
        }
    }



    /**
     * Turns mTvLogin into a clickable link, so a tap on its text reports onSubmit with code 1
     * rather than going through onClick.
     */
    private void setUnderLine(Context context) {

        String s = context.getResources().getString(NPFog.d(2124634066));
        // The span covers the whole string, from 0 to s.length(), so a tap anywhere on the text
        // triggers it.
        ClickableSpan click = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(1, adFreeEvent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // After the default link styling, the paint takes a fixed resource color, an
                // underline and no shadow.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(NPFog.d(2125747970)));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        };
        mTvLogin.setText(StringUtil.getUnderLineSpannable(click, s, 0, s.length()));
        // Without LinkMovementMethod, the TextView would not send taps to the ClickableSpan.
        mTvLogin.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Treats any non-null UserInfo from the application as logged in, and then hides the login
     * link entirely with GONE.
     */
    public void getLoginStatus() {
        UserEntity userEntity = LinkApplication.getApplication().getUserInfo();
        boolean isLogin = userEntity != null;
        mTvLogin.setVisibility(isLogin ? View.GONE : View.VISIBLE);
    }

    /**
     * The event is stored before show, so any tap in this showing reports it. The login link's
     * visibility is refreshed each time the dialog is shown.
     */
    public void showDialog(String event) {
        adFreeEvent = event;
        getLoginStatus();
        show();
    }

}
