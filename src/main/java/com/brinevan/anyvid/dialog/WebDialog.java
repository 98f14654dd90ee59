/*
 * Hosts a LinkWebView in a dialog, filling the screen width, for a window that a web page asks to
 * open. showDialog builds a fresh LinkWebView, attaches it to the rlWeb container, and hands it to
 * the requesting page through the WebViewTransport carried in the Message. dismiss detaches and
 * destroys that view, so each showDialog call starts from a new one. The close button is the only
 * tap handled.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.view.buy.PurchaseActivity;
import com.brinevan.anyvid.web.LinkWebView;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class WebDialog extends BaseDialog implements View.OnClickListener {
    private Activity context;
    private LinkWebView mNewWebView;
    private ImageView mIvClose;
    private  RelativeLayout rlWeb;
    public WebDialog(Activity context) {
        super(context, 2131886853);
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check and the reset to null mean a second dismiss skips the cleanup, and a
        // later showDialog builds a new view.
        if(mNewWebView != null){
            rlWeb.removeView(mNewWebView);
            mNewWebView.destroy();
            mNewWebView = null;
        }
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(
                NPFog.d(2126403486), null);
        this.setContentView(view, new ViewGroup.LayoutParams(
                PixelUtils.getScreenWidth((Activity) context),
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        mIvClose = view.findViewById(NPFog.d(2126206587));
        rlWeb = view.findViewById(NPFog.d(2126206166));
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close view carries the layout's hidden id, so it is matched by reference.
        switch (v == mIvClose ? 2131296659 : v.getId()){
            // close button
            case 2131296659:
                dismiss();
                break;
        }
    }

    /**
     * resultMsg.obj must be a WebView.WebViewTransport, and the dialog's Activity must be a
     * PurchaseActivity. Otherwise the casts below throw ClassCastException. rlWeb must already be
     * bound by init_dialog.
     */
    public void showDialog(Message resultMsg) {
        mNewWebView = new LinkWebView(context);
        mNewWebView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mNewWebView.init();

        // The LinkWebView reports its JavaScript notifications to the hosting PurchaseActivity.
        mNewWebView.setJsNotifyListener((PurchaseActivity) context);
        rlWeb.addView(mNewWebView);
        mNewWebView.setClient(context);
        // The new view is placed on the transport before sendToTarget, so the message's target
        // receives this exact WebView.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(mNewWebView);
        // The message is delivered before the dialog appears.
        resultMsg.sendToTarget();
        show();
    }

}
