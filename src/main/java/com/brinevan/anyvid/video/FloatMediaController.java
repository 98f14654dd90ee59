/*
 * Media controller for the floating player. It inflates its own layout, shows or hides a mask
 * panel in place of the library's control bar, and wires the close and full-screen buttons to the
 * listener from AbstractCustomMediaController. Its Handler uses message 1 to refresh the play icon
 * every 300 ms while shown and message 2 to hide after a timeout. FloatBoxService calls maskClick
 * on a tap, and statusChange swaps the retry, play-state and other views as the player status
 * changes.
 */
package com.brinevan.anyvid.video;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.brinevan.anyvid.custom.radius.RadiusRelativeLayout;
import com.brimevia.lib.utils.DrawableHelper;

import app.decode.NPFog;

public class FloatMediaController extends AbstractCustomMediaController {
    private RadiusRelativeLayout rl_mask;
    private ImageView iv_close;

    public FloatMediaController(Context context) {
        super(context);
    }

    @Override
    protected void initView(View controllerView) {
        // super.initView must run first because it assigns mIvFullScreen, which gets its click
        // listener below; the close icon is tinted white and the mask starts hidden.
        super.initView(controllerView);
        rl_mask=controllerView.findViewById(NPFog.d(2126206158));
        iv_close=controllerView.findViewById(NPFog.d(2126206587));
        DrawableHelper.withContext(controllerView.getContext())
                .withColor(controllerView.getResources().getColor(android.R.color.white))
                .withDrawable(2131231047)
                .tint()
                .applyTo(iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(controllerListener!=null)
                    controllerListener.onVideoClose();
            }
        });
        mIvFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(controllerListener!=null)
                    controllerListener.onVideoFullScreen();
            }
        });
        showControl(false);
    }

    @Override
    public void hideRetry() {
        super.hideRetry();
        $.id(2131296803).gone();
    }

    @Override
    protected void onRetry(){
        super.onRetry();
        // Once the base class has cleared the error code, status 1 is pushed through statusChange
        // so its view updates run at once.
        statusChange(1);
    }

    @Override
    protected View makeControllerView() {
        return LayoutInflater.from(context).inflate(NPFog.d(2126403377), videoView, false);
    }

    /**
     * Example: show(3000) sends a refresh now, cancels any pending hide and schedules message 2 in
     * 3000 ms; show(0) leaves the mask up until it is hidden.
     */
    @Override
    protected void show(int timeout) {
        if (!isShowing) {
            showControl(true);
            isShowing = true;
        }
        updatePausePlay();
        // 1: refresh progress, 2: hide controller
        handler.sendEmptyMessage(1);
        handler.removeMessages(2);
        if (timeout != 0) {
            handler.sendMessageDelayed(handler.obtainMessage(2), timeout);
        }
    }
    @Override
    protected void hide(boolean force) {
        // force hides even when isShowing is false; the refresh loop is stopped, while a pending
        // message 2 stays queued.
        if (force || isShowing) {
            handler.removeMessages(1);
            showControl(false);
            isShowing = false;
        }
    }

    @Override
    protected void updatePausePlay() {
        // A player that is not currently active always shows the paused icon.
        if (videoView.isCurrentActivePlayer()) {
            if (videoView.getPlayer().isPlaying()) {
                updatePlayState(true);
            } else {
                updatePlayState(false);
            }
        } else {
            updatePlayState(false);
        }
    }

    @Override
    protected void updatePlayState(boolean isPlaying) {
        // The base call sets its own icon first and this override replaces it, so the floating
        // icons are the ones shown.
        super.updatePlayState(isPlaying);
        if (isPlaying) {
            mIvPlayState.setImageResource(2131231199);
        } else {
            mIvPlayState.setImageResource(2131231201);
        }
    }

    public boolean maskClick(){
        // Taps are ignored in status 1 and -1 and return false; otherwise they toggle the mask,
        // using defaultTimeout for the auto hide.
        if (getStatus() == 1 || getStatus() == -1) {
            return false;
        }
        if(isShowing)
            hide(false);
        else
            show(defaultTimeout);
        return true;
    }

    protected void showControl( boolean isShow) {
        // displayModel 2 always keeps the mask hidden.
        if (displayModel == 2) {
            isShow = false;
        }
        rl_mask.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // refresh progress while the controller is shown
                // The loop re-posts itself only while shown and not dragging, so a hide or a drag
                // ends it.
                if (!isDragging && isShowing) {
                    msg = handler.obtainMessage(1);
                    handler.sendMessageDelayed(msg, 300);
                    updatePausePlay();
                }
                return true;
            case 2: // hide controller
                hide(false);
                return true;
        }
        return true;
    }

    @Override
    public void statusChange(int newStatus) {
        super.statusChange(newStatus);
        Log.d("test","test"+newStatus);

        switch (newStatus) {
            case 1:
                $.id(2131297062).gone();
                break;
            case -1:
                $.id(2131297062).gone();
                $.id(2131296803).visible();
                break;
            case 4:
                $.id(2131296803).gone();
                $.id(2131296374).image(2131231201);
                break;
            case 2:
                $.id(2131296374).image(2131231199);
                $.id(2131296803).gone();
                break;
            case 3:
                $.id(2131296374).image(2131231201);
                break;
        }
    }
}
