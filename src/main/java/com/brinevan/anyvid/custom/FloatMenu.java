/*
 * Floating menu ball added to an activity's window over its content. The constructor inflates
 * floatview_menu and wires the DragView's tap callback to OnClickBallListener. show attaches the
 * view once, with full-screen layout params, and then only toggles its visibility, as dismiss
 * does.
 */
package com.brinevan.anyvid.custom;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brinevan.anyvid.R;

public class FloatMenu {


    private final DragView menuIv;
    private final FrameLayout.LayoutParams layoutParams;
    private final FrameLayout floatView;
    private final Activity activity;
    private boolean addedContentView = false;

    public FloatMenu(Activity activity) {
        this.activity = activity;


        floatView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.floatview_menu,null);

        menuIv = (DragView) floatView.findViewById(R.id.iv_menu);
        menuIv.setOnClickCallback(new DragView.OnClickCallback() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so it can be set after construction.
                if (mOnClickBallListener!=null){
                    mOnClickBallListener.onClickBall();
                }
            }
        });

        layoutParams
                = new FrameLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    public interface OnClickBallListener {
        public void onClickBall();
    }

    public void setOnClickBallListener(OnClickBallListener onClickBallListener) {
        mOnClickBallListener = onClickBallListener;
    }

    private OnClickBallListener mOnClickBallListener;


    /**
     * 隐藏悬浮球
     */
    public void dismiss() {
        // INVISIBLE keeps the view attached, so a later show only needs to change visibility.
        floatView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示悬浮球
     */
    public void show() {
        // The flag stops the same view from being added to the window twice.
        if (!addedContentView) {
            activity.getWindow().addContentView(floatView, layoutParams);
            addedContentView = true;
        }
        floatView.setVisibility(View.VISIBLE);
    }
}
