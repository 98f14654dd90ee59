/*
 * Asks whether a link should be handled as a single video or as an entire list, and reports the
 * choice through OnSniffBelriTraListListener. init_dialog inflates a layout nine tenths of the
 * screen wide, binds the close icon and the two choice buttons, and wires them in initListener.
 * Closing through the icon, the back key or a touch outside dismisses the dialog without notifying
 * the listener.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.anyvid.custom.radius.RadiusLinearLayout;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;

import app.decode.NPFog;

public class SniffPlayListDialog extends BaseDialog {
    private Context mContext;

    private OnSniffBelriTraListListener mOnSniffBelriTraListListener;

    private ImageView ivClose;
    private RadiusLinearLayout btnSingleVideo, btnEntireList;
    private CustomTextSkinView tvSnifferTitle;

    /**
     * The second argument is the dialog style passed to BaseDialog.
     */
    public SniffPlayListDialog(Context context) {
        super(context, 2131886865);
        if (mContext == null) {
            mContext = context;
        }
    }

    /**
     * Called from init_dialog once the views are bound; the listener is read at click time, so it
     * may be set before or after this runs.
     */
    private void initListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without calling the listener.
                dismiss();
            }
        });

        // The single-video choice is reported as onIsSniffBelriTraList(false). Each button
        // notifies before dismissing.
        btnSingleVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSniffBelriTraListListener != null) {
                    mOnSniffBelriTraListListener.onIsSniffBelriTraList(false);
                }
                dismiss();
            }
        });

        // The entire-list choice has its own callback rather than onIsSniffBelriTraList(true).
        btnEntireList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSniffBelriTraListListener != null) {
                    mOnSniffBelriTraListListener.onEntireList();
                }
                dismiss();
            }
        });
    }

    @Override
    protected void init_dialog(Context context) {
        // BaseDialog's own setup runs before this layout is applied.
        super.init_dialog(context);

        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403480), null);
        // The context must be an Activity for the width lookup; the content is nine tenths of the
        // screen width in integer arithmetic, for example 972 px on a 1080 px screen.
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context)*9/10, ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        ivClose = view.findViewById(NPFog.d(2126206587));
        tvSnifferTitle = view.findViewById(NPFog.d(2126205774));
        btnSingleVideo = view.findViewById(NPFog.d(2126206789));
        btnEntireList = view.findViewById(NPFog.d(2126206788));

        initListener();
    }

    public void setOnSniffBelriTraListListener(OnSniffBelriTraListListener belritraListListener) {
        this.mOnSniffBelriTraListListener = belritraListListener;
    }

    /**
     * Within this class onIsSniffBelriTraList is only called with false, while onEntireList
     * carries the whole-list choice.
     */
    public interface OnSniffBelriTraListListener {
        void onIsSniffBelriTraList(boolean isBelriTraList);

        void onEntireList();
    }
}
