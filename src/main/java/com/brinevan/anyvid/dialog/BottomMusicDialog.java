/*
 * Shows the music player's current playlist as a full-screen bottom dialog and lets the user close
 * it or clear the whole queue. The caller must call init() before showDialog(): init builds the
 * backing list and adapter from the views that init_dialog found, and showDialog then copies the
 * player's playlist into that list and switches between the list and an empty message. The adapter
 * is registered with the service's playlist and with DataBaseManager, and dismiss detaches its
 * playlist listener. An event with code 10007 reloads the data while the dialog exists, and
 * deleting through the adapter or confirming "clear" empties the service's playlist and finishes
 * the activity.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.custom.decoration.RecyclerViewDivider;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.music.BottomPlaylistAdapter;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.PlayerActivity;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.utils.PixelUtils;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomMusicDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView mRv;

    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    private List<MusicContent.MusicItem> list;

    private BottomPlaylistAdapter mAdapter;

    private RelativeLayout mRl;

    private FrameLayout mRlNum;

    private CustomTextSkinView mTvNum;

    private TextView mTvEmpty;

    private ImageView mIvClear;

    private CustomTextSkinView mTvClose;

    /**
     * Host activity, finished after the playlist is cleared.
     */
    private Activity context;

    private PlayerServicePlus playerService;

    public BottomMusicDialog(Activity context, PlayerServicePlus playerService) {
        super(context, 2131886853);
        this.context = context;
        this.playerService = playerService;
    }

    /**
     * Needs list, mAdapter and the views to exist already, so it only works after init_dialog and
     * init. A null playlist from the player is treated like an empty one.
     */
    private void initPlaylistData() {
        list.clear();
        List<MusicContent.MusicItem> playList = MusicPlayerList.getPlayer().getPlayList();
        if (playList != null) {
            list.addAll(playList);
        }
        // With no items the counter row and list are hidden and only the empty message shows;
        // otherwise the counter reads, for three items, "Now Playing(3)".
        if (list.size() == 0) {
            mRlNum.setVisibility(View.GONE);
            mRv.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            mRlNum.setVisibility(View.VISIBLE);
            mTvNum.setText("Now Playing(" + list.size() + ")");

            mTvEmpty.setVisibility(View.GONE);
            mRv.setVisibility(View.VISIBLE);
            mAdapter.notifyChanged();
        }
    }

    /**
     * Uses mRv, so init_dialog must have run before this.
     */
    private void initRv(Context context) {
        list = new ArrayList<>();

        mRv.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new BottomPlaylistAdapter(mRv, list, new BottomPlaylistAdapter.onDeleteListener() {
            @Override
            public void delete() {
                // Deleting through the adapter broadcasts code 10004, stops playback state in the
                // service and drops its notification before any UI teardown.
                EventBusManager.sendEvent(new EventBase<>(10004));
                playerService.clearPlaylist();
                playerService.cancelNotification();
                // Only a PlayerActivity host is dismissed and finished here, and only then is the
                // adapter unregistered from the service's playlist.
                if (context instanceof PlayerActivity) {
                    ((PlayerActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                    ((Activity) context).finish();
                    playerService.getPlayList().removeLifeCycle(mAdapter);
                }
            }

            @Override
            public void refreshNum() {
                mTvNum.setText("Now Playing(" + mAdapter.getItemCount() + ")");
            }
        }, playerService);
        // The adapter is hooked to both the service's playlist and the database so it can react to
        // their changes.
        playerService.getPlayList().setLifeCycle(mAdapter);
        DataBaseManager.Instance(context).addPlayListListener(mAdapter);
        mRv.setAdapter(mAdapter);
        setRecyclerViewDivider(mRv);
    }

    /**
     * Dismissing first lets dismiss() detach the adapter's listener before the activity finishes.
     */
    public void clearAllPlaylist() {
        playerService.clearPlaylist();
        playerService.cancelNotification();
        dismiss();
        context.finish();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // mAdapter is null until init() runs, so a dialog dismissed before init is still closed
        // without error.
        if (mAdapter != null) {
            mAdapter.removePlaylistListener();
        }
    }

    public void init() {
        initRv(context);
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403461), null);
        // The content is sized to the full screen, so the root layout covers the whole screen and
        // taps on it reach onClick.
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context),
                PixelUtils.getScreenHeight((Activity) context)));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        mRl = view.findViewById(NPFog.d(2126206147));
        mRlNum = view.findViewById(NPFog.d(2126206146));
        mTvNum = view.findViewById(NPFog.d(2126205851));
        mTvEmpty = view.findViewById(NPFog.d(2126205917));
        mIvClear = view.findViewById(NPFog.d(2126206584));
        mTvClose = view.findViewById(NPFog.d(2126205944));
        mRv = (RecyclerView) findViewById(NPFog.d(2126205955));

        // The root area and the close button both just dismiss; the clear icon asks for
        // confirmation first.
        mRl.setOnClickListener(this);
        mTvClose.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mIvClear ? 2131296656 : v == mTvClose ? 2131297296 : v == mRl ? 2131297067 : v.getId()) {
            case 2131297067:
            case 2131297296:
                dismiss();
                break;
            case 2131296656:
                // Clearing happens only after the user submits the confirmation; cancelling leaves
                // the playlist unchanged.
                ConfirmDialog dialog2 = new ConfirmDialog(context);
                dialog2.showDialog(context.getResources().getString(NPFog.d(2124633926)), "", context.getResources().getString(NPFog.d(2124633921)));
                dialog2.setOnSubmitListener(new OnSubmitListener() {
                    @Override
                    public void onSubmit(Object... obj) {
                        clearAllPlaylist();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBase event) {
        // Only code 10007 reloads the list; every other event is ignored. Delivery runs on the
        // main thread, so views can be updated directly.
        if (event.getCode() == 10007) {
            initPlaylistData();
        }
    }

    @Override
    protected boolean registor() {
        return true;
    }

    /**
     * Adds a thin vertical-list divider inset by equal margins on both sides.
     */
    public void setRecyclerViewDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerViewDivider.Builder(getContext()).setOrientation(DividerItemDecoration.VERTICAL)
                .setStyle(3)
                .setColorRes(2131099977)
                .setSize(0.5f)
                .setMarginLeft(20.0f)
                .setMarginRight(20.0f)
                .build());
    }

    /**
     * Refreshes from the player each time before showing, so a reopened dialog reflects the
     * current queue.
     */
    public void showDialog() {
        initPlaylistData();
        show();
    }
}
