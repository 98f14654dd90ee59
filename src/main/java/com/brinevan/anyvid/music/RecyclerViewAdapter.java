/*
 * Shows a playlist as rows and keeps them in step with the player service and the database. Each
 * bound row is checked against the service's current track: a match gets a theme-colored title and
 * a visible play-state icon. Tapping a row asks the service to play that track unless it is
 * already current. The delete icon asks the database manager to remove the track, with this
 * adapter as the callback. When removal is reported, the track leaves the service's play list and
 * this list, then the listener hears that the list is empty or that its count changed. Every
 * redraw is queued through notifyChanged on the RecyclerView.
 */
package com.brinevan.anyvid.music;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.PlatterView;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.glide.ImageUtils;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.music.player.status.PlayLifeCycle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brimevia.lib.utils.ColorHelper;

import java.util.List;

import app.decode.NPFog;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements DataBaseManager.PlaylistListener, PlayLifeCycle {

    /**
     * Stored as passed, not copied, so removeItem also shrinks the list the caller handed in.
     */
    private  List<MusicContent.MusicItem> musicItems;
    /**
     * The RecyclerView being filled; it supplies the Context for resources, the database and
     * Glide, and its post() queues every refresh.
     */
    private  RecyclerView mContext;
    /**
     * May be null; onRemovePlaylistItem checks it before each call.
     */
    private onDeleteListener deleteListener;
    private PlayerServicePlus playerService;

    public RecyclerViewAdapter(RecyclerView context, List<MusicContent.MusicItem> items, onDeleteListener listener,PlayerServicePlus service) {
        mContext = context;
        musicItems = items;
        deleteListener=listener;
        playerService=service;
    }
    /**
     * Shows the stored cover at once, then, unless isBigPic accepts the current pair, fetches the
     * URL from getBigPic as a bitmap in the background.
     */
    private void loadCover(MusicContent.MusicItem mediaObject, PlatterView coverView){
        ImageUtils.loadImage(mContext.getContext(),mediaObject.getCover(),true,true,coverView, R.drawable.loading);
        if(PlayerActivity.isBigPic(mediaObject.getCover(),mediaObject.getMediaUrl())){
            return;
        }
        // Final copies let the anonymous Glide target reach the item and URL after this method
        // returns.
        final  MusicContent.MusicItem MusicItem=mediaObject;
        final RequestOptions options = new RequestOptions();
        options
                .placeholder(R.drawable.loading)                //加载成功之前占位图
                .error(R.drawable.loading);                //加载错误之后的错误
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        String url=PlayerActivity.getBigPic(mediaObject.getCover(),mediaObject.getMediaUrl());
        final String cover=url;
        // The decoded bitmap is never shown here; a successful load only causes the URL to be
        // saved.
        Glide.with(mContext).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The new URL is written to the item, the shared player list and the database so
                // that each of these copies agrees.
                MusicItem.setCover(cover);
                MusicPlayerList.getPlayer().updateMusicCover(MusicItem.getFileId(),cover);
                DataBaseManager.Instance(mContext.getContext()).updateToCoverUrl(MusicItem.getFileId(),cover);
            }
        });
    }
    /**
     * Linear search by file id that removes only the first match; the refresh still runs when no
     * row matched.
     */
    private void removeItem(int fileId){
        for(int i=0;i<musicItems.size();i++){
            if(musicItems.get(i).getFileId()==fileId){
                musicItems.remove(i);
                break;
            }
        }
        notifyChanged();
    }

    @Override
    public int getItemCount() {
        return musicItems.size();
    }

    @Override
    public void lifeCancelAll() {

    }

    @Override
    public void lifeError(Exception e) {

    }

    @Override
    public void lifeInit(final int total) {
                notifyChanged();
    }

    @Override
    public void lifePause() {

    }

    @Override
    public void lifePlay(final int max, final int progress) {

    }

    @Override
    public void lifePrepare() {

                // Same full refresh, so the highlight moves when a new track is being prepared.
                notifyChanged();

    }

    @Override
    public void lifeReset() {

    }

    /**
     * delete() is called once the last row is removed, refreshNum() after any other removal.
     */
    public interface onDeleteListener{
        void delete();
        void refreshNum();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final PlatterView mCoverView;
        public final CustomTextSkinView mTitleView;
        public final ImageView mDeleteView;
        public final ImageView mPlayState;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mCoverView = (PlatterView) view.findViewById(NPFog.d(2126206722));
            mTitleView = (CustomTextSkinView) view.findViewById(NPFog.d(2126206005));
            mDeleteView=(ImageView)view.findViewById(NPFog.d(2126206737));
            mPlayState=(ImageView)view.findViewById(NPFog.d(2126206079));

        }
    }
    /**
     * Queues notifyDataSetChanged on the RecyclerView's message queue instead of calling it
     * directly, so the redraw runs on the view's UI thread.
     */
    public void notifyChanged(){
        mContext.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MusicContent.MusicItem mItem = musicItems.get(position);
        holder.mTitleView.setText(mItem.getTitle());
        // Color and icon are only touched when the service reports a current track.
        if(playerService.getPlayList().getCurrentMusic()!=null) {
            if (mItem.getId() == playerService.getPlayList().getCurrentMusic().getId()) {
                int color = ColorHelper.getColorHelper().getColorFromAttr(mContext.getContext(), R.attr.RearcColor);
                holder.mTitleView.setTextColor(color);
                holder.mPlayState.setVisibility(View.VISIBLE);
            } else {
                holder.mTitleView.setTextColor(mContext.getResources().getColor(android.R.color.black));
                holder.mPlayState.setVisibility(View.GONE);
            }
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the play list is initialized any tap starts playback; afterwards a tap on
                // the track already playing does nothing.
                if(playerService.getPlayList().hasInit()==false){
                    playerService.playMusic(mItem);
                    notifyChanged();
                }else {
                    if (MusicPlayerList.getPlayer().getCurrentMusic().getFileId() != mItem.getFileId()) {
                        playerService.playMusic(mItem);
                        notifyChanged();

                    }

                }

            }
        });
        holder.mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this adapter as the PlaylistListener means the result comes back through
                // onRemovePlaylistItem.
                DataBaseManager.Instance(mContext.getContext()).removeFromPlaylist(mItem.getFileId(), RecyclerViewAdapter.this);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(NPFog.d(2126403512), parent, false);

        return new RecyclerViewAdapter.ViewHolder(view);

    }

    /**
     * The playlist callbacks from here to onPlaylistMultiRemove are not needed by this list and do
     * nothing.
     */
    @Override
    public void onMultiPlaylist(List<LibraryFileItem> list, int i) {

    }

    @Override
    public void onNewPlaylistItem(DataBaseManager.PlaylistItem playlistItem, boolean b) {

    }

    @Override
    public void onNextPlaylistItem(DataBaseManager.PlaylistItem playlistItem) {

    }

    @Override
    public void onPlayAll(List<DataBaseManager.PlaylistItem> list) {

    }

    @Override
    public void onPlaylistMultiRemove(List list) {

    }

    @Override
    public void onRemovePlaylistItem(int fileId, boolean b) {
        playerService.getPlayList().removeMusic(fileId,b, MusicPlayerList.getPlayer().isPlaying());
        removeItem(fileId);
        if(deleteListener!=null&&getItemCount()==0){
            deleteListener.delete();
        }else if(deleteListener!=null){
            deleteListener.refreshNum();
        }
    }
    /**
     * Unregisters this adapter from the database manager so it stops receiving playlist callbacks.
     */
    public void removePlaylistListener(){
        DataBaseManager.Instance(mContext.getContext()).removePlayListListener(this);
    }


}
