/*
 * Posts one notification per finished download, with a title and a rounded cover image, and can
 * cancel all of them at once. It is a process-wide singleton from getNotification that holds the
 * first Context passed in. Each notifyDownloadSuccess call builds a fresh RemoteViews, a tap
 * intent to LibraryActivity and a channel; loadBitmap then either posts at once or loads the cover
 * with Glide and posts from its callback. Every posted ID is recorded in list and notify_id
 * advances by one, so onCancelDownloadNotification can cancel them all and restart numbering at 0.
 * createDownloadNotification separately prepares a cached builder on its own channel.
 */
package com.brinevan.anyvid.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.glide.ImageUtils;
import com.brinevan.anyvid.view.library.LibraryActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brimevia.lib.utils.PixelUtils;
import com.yolanda.nohttp.PosterHandler;

import java.util.ArrayList;
import java.util.List;

public class DownloadNotification extends Notification {

    /**
     * 点击通知的处理
     */
    public static final String DOWNLOAD_NOTIFICAION_INTENT_KEY = "download_type";
    /**
     * Used as both the key and the value of the extra placed on the tap intent for
     * LibraryActivity.
     */
    public static final String DOWNLOAD_NOTIFICATION_ACTION_FINISH = "com.brinevan.anyvid.download.notificaion.To.finish";
    public static final int DOWNLOAD_NOTIFICATION_VALUE_FINISH = 30001;
    /**
     * Both methods build the tap PendingIntent with this request code for the same activity.
     * Extras do not make PendingIntents distinct, so both resolve to one shared PendingIntent.
     */
    public static final int REQUEST_CODE = 30005;

    private static DownloadNotification downloadNotification;
    private NotificationManager mManager = null;
    private Notification.Builder mBuilder = null;

    /**
     * The next ID to post under; it starts at NOTIFICATION_ID (20005) and goes up by one after
     * each post.
     */
    private int notify_id = NOTIFICATION_ID;
    private Context mContext;
    /**
     * IDs of every notification posted since the last cancel, in posting order.
     */
    private List<Integer> list = new ArrayList<>();

    private NotificationCompat.Builder notBuilder;
    /**
     * Layout used only by createDownloadNotification's cached builder; downloadNotification
     * inflates its own on each call, so each posted notification keeps its own title and image.
     */
    private RemoteViews mRemoteViews;

    public static final int NOTIFICATION_ID = 20005;

    /**
     * Private so that instances come only from getNotification.
     */
    private DownloadNotification(Context c) {
        this.mContext = c;
        mManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        mRemoteViews = new RemoteViews(mContext.getPackageName(),
                R.layout.download_notification_base_layout);
    }

    public static DownloadNotification getNotification(Context c) {

        // Double-checked creation takes the lock only while no instance exists; later calls return
        // the stored one and ignore their Context argument.
        if(downloadNotification == null) {
            synchronized (DownloadNotification.class) {
                if(downloadNotification == null) {
                    downloadNotification = new DownloadNotification(c);
                }
            }
        }

        return downloadNotification;
    }

    /**
     * 下载成功
     */
    public void notifyDownloadSuccess(String coverUrl, String title) {

        // Nothing is posted if the NotificationManager lookup returned null.
        if(mManager != null) {
            downloadNotification(coverUrl, title);
        }
    }

    public static final int CODE_MUSIC = 10001;
    public static final int CODE_VIDEO = 10002;

    private void setTitle(String title, RemoteViews mRemoteViews) {
        // A null or empty title leaves the layout's text untouched.
        if(!TextUtils.isEmpty(title)) {
            mRemoteViews.setTextViewText(R.id.notification_tips_text, title);
        }
    }

    public void createDownloadNotification() {

        Intent intent2Guide1Activity = new Intent(mContext, LibraryActivity.class);
        intent2Guide1Activity.putExtra(DOWNLOAD_NOTIFICATION_ACTION_FINISH, DOWNLOAD_NOTIFICATION_ACTION_FINISH);

        PendingIntent mRequestIntent;
        if (Build.VERSION.SDK_INT >= 31) {
            mRequestIntent = PendingIntent.getActivity(
                    mContext,
                    DownloadNotification.REQUEST_CODE, intent2Guide1Activity,
                    PendingIntent.FLAG_MUTABLE);
        } else {
            mRequestIntent = PendingIntent.getActivity(
                    mContext,
                    DownloadNotification.REQUEST_CODE, intent2Guide1Activity,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        mRemoteViews.setOnClickPendingIntent(R.id.download_notification_parent, mRequestIntent);

        String channelId = mContext.getPackageName();

        // The builder is made once and reused, so its content intent and views stay those of the
        // first call; later calls only reset the click intent on mRemoteViews and recreate the
        // channel.
        if (notBuilder == null) {
            notBuilder = new NotificationCompat.Builder(mContext, channelId)
                    .setOngoing(false)
                    .setSmallIcon(R.drawable.ic_launcher_background)
                    .setVisibility(VISIBILITY_PUBLIC)
                    .setContentIntent(mRequestIntent)
                    .setCustomContentView(mRemoteViews)
                    .setCustomBigContentView(mRemoteViews);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notBuilder.setPriority(Notification.PRIORITY_HIGH);
            }
        }

        // Channel ID and name are both the package name; on API 26 and above notifications need a
        // channel, and recreating an existing one does not reset its importance.
        if (Build.VERSION.SDK_INT >= 26) {
            final NotificationChannel channel = new NotificationChannel(
                    channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setShowBadge(true);
            mManager.createNotificationChannel(channel);
            notBuilder.setChannelId(channelId);
        }
    }

    public void downloadNotification(final String icon, final String title) {

        RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.download_notification_base_layout);

        Intent intent2Guide1Activity = new Intent(mContext, LibraryActivity.class);
        intent2Guide1Activity.putExtra(DOWNLOAD_NOTIFICATION_ACTION_FINISH, DOWNLOAD_NOTIFICATION_ACTION_FINISH);

        PendingIntent mRequestIntent;
        if (Build.VERSION.SDK_INT >= 31) {
            mRequestIntent = PendingIntent.getActivity(
                    mContext,
                    DownloadNotification.REQUEST_CODE, intent2Guide1Activity,
                    PendingIntent.FLAG_MUTABLE);
        } else {
            // Below API 31, the tap intent is immutable.
            mRequestIntent = PendingIntent.getActivity(
                    mContext,
                    DownloadNotification.REQUEST_CODE, intent2Guide1Activity,
                    PendingIntent.FLAG_IMMUTABLE);
        }

        mRemoteViews.setOnClickPendingIntent(R.id.download_notification_parent, mRequestIntent);

        // A channel for success notifications, kept apart from the package-name channel used by
        // createDownloadNotification.
        String channelId = mContext.getPackageName() + "-download_success";

        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(mContext, channelId)
                .setOngoing(false)
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setVisibility(VISIBILITY_PUBLIC)
                .setContentIntent(mRequestIntent)
                .setCustomContentView(mRemoteViews);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notBuilder.setDefaults(Notification.DEFAULT_SOUND);
            notBuilder.setPriority(Notification.PRIORITY_HIGH);
        }

        if (Build.VERSION.SDK_INT >= 26) {
            final NotificationChannel channel = new NotificationChannel(
                    channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setShowBadge(true);
            mManager.createNotificationChannel(channel);
            notBuilder.setChannelId(channelId);
        }

        // Tapping the notification also dismisses it.
        notBuilder.setAutoCancel(true);
        // The notification is built before the title and image are set; both are then written into
        // the same RemoteViews instance the builder was given.
        final Notification notTemp = notBuilder.build();

        // The title is written here and again in each Glide callback, with the same text each
        // time.
        setTitle(title, mRemoteViews);

        //下载完成时候的通知栏显示方式
        loadBitmap(icon, title, notTemp, mRemoteViews);
    }

    /**
     * 加载图片
     */
    private void loadBitmap(final String url, final String title, final Notification notification, final RemoteViews mRemoteViews) {

        // Without a cover URL the notification is posted at once, showing the layout's own icon.
        if (TextUtils.isEmpty(url)) {
            mManager.notify(notify_id, notification);
            list.add(DownloadNotification.this.notify_id);
            notify_id++;
            return;
        }

        // The Glide request is started from the PosterHandler runnable, and posting happens in the
        // Glide callbacks, so the notification appears only after the load finishes or fails.
        PosterHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.video_default_cover).error(R.drawable.video_default_cover);
                // The bitmap is requested at 100x100 dp, e.g. 300x300 px at 3x density, which
                // bounds the image carried in the RemoteViews.
                options.override(PixelUtils.dp2px(mContext,100), PixelUtils.dp2px(mContext,100));
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext).asBitmap().load(url).apply(options);
                requestBuilder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure the notification is posted with the icon view left as it is
                        // in the layout.
                        setTitle(title, mRemoteViews);

                        mManager.notify(notify_id, notification);
                        list.add(DownloadNotification.this.notify_id);
                        notify_id++;
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        int color = mContext.getResources()
                                .getColor(android.R.color.black);
                        int maxWidth = PixelUtils.dp2px(mContext, 8);
                        // The image is rounded with a black color and an 8 dp width argument, then
                        // placed in the icon view through setImageBitmap.
                        Bitmap mRounB = ImageUtils.toRoundBitmap(resource, color, maxWidth);
                        mRemoteViews.setBitmap(R.id.download_notification_icon,"setImageBitmap",mRounB);

                        setTitle(title, mRemoteViews);

                        // Same post-then-record step as the other two paths: ID n is posted and
                        // added to list, and the next download uses n+1.
                        mManager.notify(notify_id, notification);
                        list.add(DownloadNotification.this.notify_id);
                        notify_id++;
                    }
                });
            }
        });
    }

    public void onCancelDownloadNotification() {

        if(mManager != null) {

            // Cancels each recorded ID, clears the record and restarts numbering at 0, so the
            // first post after a cancel uses ID 0, not 20005.
            for(int i : list) {
                mManager.cancel(i);
            }
            list.clear();
            notify_id = 0;
        }
    }
}
