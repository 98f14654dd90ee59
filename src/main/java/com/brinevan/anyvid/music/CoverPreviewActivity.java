/*
 * Shows a track's cover full screen with zoom, and closes with a fade when the cover or the net
 * view is tapped. The image URL, media URL and file ID come from intent extras. The cover is shown
 * at once through Picasso, and unless PlayerActivity.isBigPic reports that it is already large, a
 * larger URL from PlayerActivity.getBigPic is fetched with Glide. When that fetch succeeds, the
 * URL is stored as the file's cover in both the player list and the database.
 */
package com.brinevan.anyvid.music;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.bga.BGABrowserPhotoViewAttacher;
import com.brinevan.anyvid.custom.bga.BGAImageView;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brinevan.anyvid.view.base.KyoBaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.zackratos.ultimatebar.UltimateBar;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.PixelUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CoverPreviewActivity extends KyoBaseActivity {

    @ViewInject(R.id.cover)
    private BGAImageView mCover;

    @Override
    public void finish() {
        super.finish();
        // Applied after finish so that closing runs as a fade instead of the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Event(value = R.id.net, type = View.OnClickListener.class)
    private void back2Home(View view) {
        finish();
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void onPermissionGranted(int code) {
    }

    @Override
    public void onPermissionNotGranted() {
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cover_preview;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        UltimateBar.Companion.with(this)
                .statusDark(true)
                .create()
                .immersionBar();

        // A missing file ID extra becomes -1 and is passed on unchanged.
        loadCover(getIntent().getStringExtra("EXTRA_URL"),
                getIntent().getStringExtra("EXTRA_URL_MEDIA_URL"),
                getIntent().getIntExtra("EXTRA_FILE_ID", -1));

        // The attacher adds zoom and pan to mCover; the delegate re-fits it each time mCover
        // reports a new drawable.
        BGABrowserPhotoViewAttacher mAttacher = new BGABrowserPhotoViewAttacher(mCover);
        mCover.setDelegate(new BGAImageView.Delegate() {
            @Override
            public void onDrawableChanged(Drawable drawable) {
                // tall images taller than the screen are cropped from the top
                if (drawable != null && drawable.getIntrinsicHeight() > drawable.getIntrinsicWidth()
                        && drawable.getIntrinsicHeight() > PixelUtils.getScreenHeight2(CoverPreviewActivity.this)) {
                    mAttacher.setIsSetTopCrop(true);
                    mAttacher.setUpdateBaseMatrix();
                } else {
                    mAttacher.update();
                }
            }
        });
    }

    private void loadCover(String imgUrl, String mediaUrl, int fileId) {
        // Both the placeholder and the error image use the default album drawable.
        PicassoUtils.loadImage(this, imgUrl, mCover, R.drawable.ic_playing_album_default, R.drawable.ic_playing_album_default);

        // When the given URL is already the large form, there is nothing to upgrade and nothing is
        // stored.
        if (PlayerActivity.isBigPic(imgUrl, mediaUrl)) {
            return;
        }

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_top_bg).error(R.drawable.ic_top_bg);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        final String url = PlayerActivity.getBigPic(imgUrl, mediaUrl);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().load(url).apply(options);
        // The bitmap is not put into mCover; only the URL is recorded, and DiskCacheStrategy.ALL
        // keeps the download for later Glide loads of that URL. On failure nothing is stored.
        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                MusicPlayerList.getPlayer().updateMusicCover(fileId, url);
                DataBaseManager.Instance(CoverPreviewActivity.this).updateToCoverUrl(fileId, url);
            }
        });
    }

    @Event(value = R.id.cover, type = View.OnClickListener.class)
    private void toHome(View view) {
        finish();
    }
}
