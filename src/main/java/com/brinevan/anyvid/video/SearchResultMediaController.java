/*
 * Drives an overlay of controls for a GiraffePlayer video view: a bottom bar with a seek bar
 * scaled to 0–1000, a position/duration label and a play-state icon, plus a header and icon that
 * change in display model 1. Timing runs through the inherited handler: message 1 refreshes
 * progress every 300 ms while the overlay shows and no drag is in progress, message 2 hides the
 * overlay after a timeout, message 3 applies a pending seek and message 4 hides one view. Taps
 * toggle the overlay and horizontal swipes become relative seeks. The seek bar listener and the
 * refresh loop coordinate through the shared isDragging and isShowing flags.
 */
package com.brinevan.anyvid.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brinevan.anyvid.custom.text.CustomTextSkinView;

import app.decode.NPFog;

import tcking.github.com.giraffeplayer2.GiraffePlayer;

public class SearchResultMediaController extends AbstractCustomMediaController {

    private SeekBar mSeekBar;
    private RelativeLayout mRlPlayBottom;
    private CustomTextSkinView mTvTime;

    public SearchResultMediaController(Context context) {
        super(context);
    }


    /**
     * Only in display model 1 is the title refreshed and the header view toggled by show; any
     * other model keeps that view gone. The icon switches between landScapeRes and portraitRes by
     * model, whatever the value of show.
     */
    private void showFullScreenState( boolean show){
        if (displayModel == 1) {
            if (show){
                $.id(2131296382).text(videoView.getVideoInfo().getTitle());
                $.id(2131296383).visible();
            }else{
                $.id(2131296383).gone();
            }
            $.id(2131296371).image(landScapeRes);
        } else {
            $.id(2131296383).gone();
            $.id(2131296371).image(portraitRes);
        }
    }
    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for every message, unknown codes included, so the handler treats all of
        // them as handled here.
        switch (msg.what) {
            case 1:
                setProgress();
                // The refresh reschedules itself only while the overlay shows and no drag is in
                // progress, so a drag or a hide ends the loop; show() and onStopTrackingTouch
                // start it again.
                if (!isDragging && isShowing) {
                    msg = handler.obtainMessage(1);
                    handler.sendMessageDelayed(msg, 300);
                    updatePausePlay();
                }
                break;

            case 2:
                hide(false);
                break;


            case 3:
                // A negative newPosition means no seek is pending; resetting it to -1 after the
                // seek stops the same seek from being applied twice.
                if (SearchResultMediaController.this.newPosition >= 0) {
                    videoView.getPlayer().seekTo((int) SearchResultMediaController.this.newPosition);
                    SearchResultMediaController.this.newPosition = -1;
                }
                break;

            case 4:
                $.id(2131296366).gone();
                break;
        }
        return true;
    }

    @Override
    protected void hide(boolean force) {
        // force hides even when isShowing is already false; removing message 1 stops the periodic
        // progress refresh.
        if (force || isShowing) {
            handler.removeMessages(1);
            showBottomControl(false);
            isShowing = false;
        }
    }

    /**
     * Hides the bar, icon and cover directly, without changing isShowing or removing pending
     * messages, so the next tap still acts on the old isShowing value.
     */
    public void hideController(){
        mRlPlayBottom.setVisibility(View.GONE);
        mIvPlayState.setVisibility(View.GONE);
        mIvCover.setVisibility(View.GONE);
    }

    @Override
    public void hideRetry(){
        super.hideRetry();
        $.id(2131296803).gone();
    }
    @Override
    protected void initView(View v) {
        super.initView(v);
        mRlPlayBottom = (RelativeLayout)v.findViewById(NPFog.d(2126206859));
        mSeekBar = (SeekBar)v.findViewById(NPFog.d(2126206866));
        // A maximum of 1000 makes progress a per-mille of the duration. setProgress and the seek
        // listener convert with the same 1000 factor, so changing the maximum means changing those
        // conversions as well.
        mSeekBar.setMax(1000);
        mTvTime = (CustomTextSkinView) v.findViewById(NPFog.d(2126205776));
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            //是否是按下的标识，默认为其他动作，true为按下标识，false为其他动作
            private boolean firstTouch;

            private boolean toSeek;

            //是否是音量调节,true代表滑动边控制音量，false代表屏幕亮度
            private boolean volumeControl;

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Marks the start of a gesture, so the first onScroll sets the swipe direction
                // once for the whole gesture.
                firstTouch = true;
                return true;
            }


            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Gestures on a player that is not the active one are consumed and have no effect.
                if (!videoView.isCurrentActivePlayer()) {
                    return true;
                }

                // Swipe seeking works only in display model 1, unless portraitFastForWard enables
                // it in other models.
                if (!portraitFastForWard&&displayModel!=1) {
                    return true;
                }
                float mOldX = e1.getX(), mOldY = e1.getY();
                float currentX = e2.getX();

                if (firstTouch) {
                    // The direction is fixed on the first scroll step. A first step of distanceX
                    // 12 and distanceY 5 makes the whole gesture a seek. A mostly vertical first
                    // step turns seeking off until the next down event.
                    toSeek = Math.abs(distanceX) >= Math.abs(distanceY);
                    volumeControl = mOldX > videoView.getWidth() * 0.5f;
                    firstTouch = false;
                }


                GiraffePlayer player = videoView.getPlayer();
                if (toSeek && player.canSeekForward()) {
                    // The value passed is the total horizontal travel since the down event divided
                    // by the view width. Dragging 270 px right on a 1080 px view passes 0.25, and
                    // dragging left passes a negative value.
                    onProgressSlide(-(mOldX-currentX)/videoView.getWidth());
                }

                return true;
            }

            //手指离开屏幕，弹起
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps are ignored and return false while the status is 1, 4 or -1. In any other
                // status, a tap hides a shown overlay or shows a hidden one for defaultTimeout.
                if (getStatus() == 1 || getStatus() == 4 || getStatus() == -1) {
                    return false;
                }
                if (isShowing) {
                    hide(false);
                } else {
                    show(defaultTimeout);
                }
                return true;
            }
        });
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);

        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Events the detector consumes stop here, so endGesture runs only for up, cancel
                // or outside events that the detector does not claim, such as the up event that
                // ends a swipe.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }


                // 处理手势结束
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        endGesture();
                        break;
                    default:
                        break;
                }

                // Returning true for every event keeps the rest of each gesture coming to this
                // view.
                return true;

            }
        });
        mIvFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle is skipped when no player is attached.
                GiraffePlayer p = videoView.getPlayer();
                if(p!=null){
                    p.toggleFullScreen();
                }

            }
        });
        $.id(2131296368).view().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The player gets the first chance to consume back. If it declines, or if no
                // player exists, the video view's context is cast to Activity and finished, so the
                // view must live in an Activity context.
                if (backPressListener != null) {
                    GiraffePlayer giraffePlayer = videoView.getPlayer();

                    if (giraffePlayer != null) {
                        if (!giraffePlayer.onBackPressed())
                            ((Activity) videoView.getContext()).finish();
                    } else {
                        ((Activity) videoView.getContext()).finish();
                    }
                    return;
                }
                Log.d("hsjkhfkjs", "onClick: 来了");
                GiraffePlayer giraffePlayer = videoView.getPlayer();

                if (giraffePlayer != null) {
                    if (!giraffePlayer.onBackPressed())
                        ((Activity) videoView.getContext()).finish();
                } else {
                    ((Activity) videoView.getContext()).finish();
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(seekListener);
        showBottomControl(false);
    }

    @Override
    protected long setProgress() {
        // Returns 0 during a drag without touching the bar, so the thumb the user is moving is not
        // overwritten.
        if (isDragging) {
            return 0;
        }

        if (!videoView.isCurrentActivePlayer()) {
            mSeekBar.setProgress(0);
            return 0;
        }

        GiraffePlayer player = videoView.getPlayer();
        int playerState = player.getCurrentState();
        // In states 0, 1 and -1 the bar and label stay unchanged and 0 is returned.
        if (playerState == 0 || playerState == 1 || playerState == -1) {
            return 0;
        }
        long position = player.getCurrentPosition();
        long duration = player.getDuration();

        if (mSeekBar != null) {
            // A duration of zero or less skips the main progress to avoid dividing by zero.
            // Example: position 90000 of duration 600000 gives 1000*90000/600000 = 150.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mSeekBar.setProgress((int) pos);
            }
            int percent = player.getBufferPercentage();
            // The buffer percentage (0–100) is multiplied by 10 to fit the 0–1000 range, so 45%
            // becomes 450.
            mSeekBar.setSecondaryProgress(percent * 10);
        }

        mTvTime.setText(generateTime(position) + "/" + generateTime(duration));


        // Returns the current position in the player's units, or 0 on the early exits above.
        return position;
    }

    @Override
    public void onDisplayModelChange(int oldModel, int newModel) {
        super.onDisplayModelChange(oldModel, newModel);

        showFullScreenState(displayModel == 1);
    }

    /**
     * 重连
     */
    @Override
    protected void onRetry() {
        super.onRetry();
    }

    @Override
    protected void show(int timeout) {
        // The visibility change happens only when going from hidden to shown, but every call
        // updates the play icon and queues a progress refresh.
        if (!isShowing) {
            showBottomControl(true);
            isShowing = true;
        }
        updatePausePlay();
        // cause the progress bar to be updated even if mIsDragging
        // is true. This happens, for example, if we're paused with the
        // progress bar showing the user hit play.
        handler.sendEmptyMessage(1);

        // Any earlier auto-hide is cancelled so the timer starts again. A timeout of 0 keeps the
        // overlay up until something hides it; dragging passes 3600000 (one hour).
        handler.removeMessages(2);
        if (timeout != 0) {
            handler.sendMessageDelayed(handler.obtainMessage(2), timeout);
        }

    }

    @Override
    protected void showBottomControl(boolean show) {
        // Display model 2 forces everything hidden, whatever show says, and showFullScreenState
        // receives the forced value too.
        if(displayModel==2) show = false;
        mRlPlayBottom.setVisibility(show ? View.VISIBLE : View.GONE);
        mIvPlayState.setVisibility(show ? View.VISIBLE : View.GONE);
        showFullScreenState(show);
    }

    protected final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //这里一定要判断，否则在setProgress的时候可能会死循环
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;

            }
            //当前播放的Player不是当前界面时不作处理
            if (!videoView.isCurrentActivePlayer()) {
                return;
            }
            GiraffePlayer player = videoView.getPlayer();
            int duration = player.getDuration();
            // Example: duration 600000 and progress 250 give 600000*0.25 = 150000. The label
            // previews this time during the drag. With instantSeeking the player seeks at once;
            // otherwise onStopTrackingTouch seeks a single time when the thumb is released.
            int newposition = (int) (player.getDuration() * (progress * 1.0 / 1000.0));
            String time = generateTime(newposition);
            if (instantSeeking) {
                player.seekTo(newposition);

            }

            mTvTime.setText(time + "/" + generateTime(duration));

        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // isDragging makes setProgress and the refresh loop stand still, and the long timeout
            // keeps the overlay visible for the whole drag.
            isDragging = true;
            show(3600000);
            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            handler.removeMessages(1);
            if (instantSeeking) {
                // The music stream is muted only with instant seeking, but both exits of
                // onStopTrackingTouch unmute it in either mode.
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // If another player became active during the drag, no seek happens; the mute and flag
            // are reset and the overlay is shown again with the default timeout.
            if (!videoView.isCurrentActivePlayer()) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                isDragging = false;
                show(defaultTimeout);
                return;
            }

            GiraffePlayer player = videoView.getPlayer();
            if (!instantSeeking) {
                int newposition = (int) (player.getDuration() * (bar.getProgress() * 1.0 / 1000.0));
                player.seekTo(newposition);

            }
            show(defaultTimeout);

            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            handler.removeMessages(1);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            isDragging = false;
            // The delayed message restarts the 300 ms refresh loop one second after release.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    @Override
    protected View makeControllerView() {
        // The false argument inflates without attaching the view to videoView, leaving attachment
        // to the caller.
        return LayoutInflater.from(context).inflate(NPFog.d(2126403324), videoView, false);
    }

    @Override
    protected void updatePausePlay() {
        // A view whose player is not the active one shows the paused state and a zeroed time
        // label.
        if (videoView.isCurrentActivePlayer()) {
            if (videoView.getPlayer().isPlaying()) {
                updatePlayState(true);
            } else {
                updatePlayState(false);
            }
        } else {
            updatePlayState(false);
            mTvTime.setText("00:00/00:00");
        }
    }

    @Override
    public void statusChange(int newStatus) {
        super.statusChange(newStatus);
        // Status -1 hides one view and shows the view that hideRetry hides. Status 1 shows the
        // playing state and another view, hides that retry view and hides the bottom controls.
        // Status 2 hides the view that status 1 shows. Statuses 3 and 4 show the paused state, and
        // 4 also shows the view that -1 hid. Any other code only reaches the superclass.
        switch (newStatus) {
            case -1:
                $.id(2131296374).gone();
                $.id(2131296803).visible();
                break;
            case 1:
                updatePlayState(true);
                $.id(2131296372).visible();
                $.id(2131296803).gone();
                showBottomControl(false);

                break;
            case 2:
                $.id(2131296372).gone();
                updatePlayState(true);
                break;
            case 3:
                updatePlayState(false);
                break;
            case 4:
                updatePlayState(false);
                $.id(2131296374).visible();
                break;
        }
    }
}
