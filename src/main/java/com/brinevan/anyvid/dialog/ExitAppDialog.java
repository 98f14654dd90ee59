/*
 * Hosts a web page inside a full-screen dialog that offers either an exit button or a close icon.
 * After init_dialog finds the views, callers run init to configure the web layout and setListener
 * to hook JavaScript notifications and reloads. They then call loadUrl, whose address is kept for
 * reloads, and showExitDialog picks which button is visible. loadJs forwards script results to the
 * page, and destory tears the web layout down. Every dismissal clears the event and eventClick
 * strings through the dismiss listener, and the exit button also finishes the activity.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.web.LinkWebView;
import com.brinevan.anyvid.web.LinkWebviewLayout;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class ExitAppDialog extends BaseDialog implements View.OnClickListener, LinkWebView.LinkWebViewListener, DialogInterface.OnDismissListener {

    private Activity mContext;
    private CustomTextSkinView mExit;
    private ImageView mIvClose;
    private String event;
    private String eventClick;
    /**
     * Decides which button is shown; exit, setExitApp and showExitDialog all write it, and the
     * last write before showing wins.
     */
    protected boolean exitApp = true;
    private LinkWebviewLayout webviewLayout;
    private LinearLayout rlWeb;
    private String url;
    private boolean autoPop;

    public ExitAppDialog(Activity context) {
        super(context, 2131886854);
        this.mContext = context;
    }

    public void autoPop(boolean autoPop) {
        this.autoPop = autoPop;
    }

    /**
     * After this, loadJs does nothing because of its null check, but init, loadUrl and setListener
     * have no such check and expect this not to have run.
     */
    public void destory() {
        if(webviewLayout != null) {
            webviewLayout.destroy();
        }
        webviewLayout = null;
    }

    public void exit(boolean exitApp) {
        this.exitApp = exitApp;
    }

    public String getEvent() {
        return event;
    }

    public String getEventClick() {
        return eventClick;
    }

    /**
     * Needs init_dialog to have assigned webviewLayout; a background alpha of 20 out of 255 leaves
     * the color faint.
     */
    public void init() {
        webviewLayout.setBackgroundColor(mContext.getResources().getColor(NPFog.d(2125747527)));
        webviewLayout.getBackground().setAlpha(20);
        webviewLayout.init(mContext);
        webviewLayout.setWebListener(this);
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403472), null);
        // Sized to the full screen width and height; the back key can cancel it, but outside taps
        // cannot.
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity)context)));
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        mIvClose = view.findViewById(NPFog.d(2126206587));
        mExit = view.findViewById(NPFog.d(2126205906));
        rlWeb = view.findViewById(NPFog.d(2126206147));
        webviewLayout = view.findViewById(NPFog.d(2126205726));
        mIvClose.setOnClickListener(this);
        mExit.setOnClickListener(this);
        // Registering itself means onDismiss clears the event strings even when the dialog closes
        // through the back key.
        setOnDismissListener(this);
    }

    public boolean isExitApp() {
        return exitApp;
    }

    public void loadJs(String result) {
        if(webviewLayout != null) {
            webviewLayout.callJs(result);
        }
    }

    public void loadUrl(String url) {
        // Stored so the reload listener set in setListener reloads this same address.
        this.url = url;
        webviewLayout.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mIvClose ? 2131296659 : v == mExit ? R.id.tv_exit : v.getId()) {
            case 2131296659:
                dismiss();
                event = "";
                eventClick = "";
                break;
            case R.id.tv_exit:
                event = "";
                eventClick = "";
                dismiss();
                mContext.finish();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        event = "";
        eventClick = "";
    }

    @Override
    public void onWebLoadFailed() {

    }

    @Override
    public void onWebLoadFinished(String url) {

    }

    @Override
    public void onWebLoadStart() {

    }

    @Override
    public void onWebProgressChange(int progress) {

    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setEventClick(String eventClick) {
        this.eventClick = eventClick;
    }

    public void setExitApp(boolean exitApp) {
        this.exitApp = exitApp;
    }

    public void setListener(LinkWebView.JsNotifyListener listener) {
        webviewLayout.setListener(listener);
        webviewLayout.setReloadListener(new LinkWebviewLayout.ReloadListener() {
            @Override
            public void onReload() {
                webviewLayout.loadUrl(url);
            }
        });
    }

    /**
     * true shows only the exit button and false only the close icon; if the dialog is already
     * showing, only the buttons change and show is skipped.
     */
    public void showExitDialog(boolean exit) {
        exitApp = exit;

        if (exitApp) { //exit
            mExit.setVisibility(View.VISIBLE);
            mIvClose.setVisibility(View.GONE);
        }else {
            mExit.setVisibility(View.GONE);
            mIvClose.setVisibility(View.VISIBLE);
        }

        if (!isShowing())
            show();
    }
}
