/*
 * Builds and posts the music player's ongoing notification. Its custom RemoteViews layout shows
 * the track title, a cover image and play/pause, previous, next and close buttons. Each button
 * fires a broadcast with its own action and a "type" extra, and tapping the body sends a broadcast
 * to NotificationClickReceiver. One shared instance from getMusicNotification keeps the current
 * RemoteViews, a lazily created builder and a flag for whether foreground was requested.
 * createMusicNotification builds a fresh notification and, when an image is requested, posts it
 * only after the cover loads; musicNotify posts and starts foreground once; onCancelMusicNotifi
 * undoes both.
 */
package com.brinevan.anyvid.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.brinevan.anyvid.NotificationClickReceiver;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.glide.ImageUtils;
import com.brinevan.anyvid.glide.RoundTransformation;
import com.brinevan.anyvid.music.notification.CustomNotificationTarget;
import com.brinevan.anyvid.music.notification.NotificationLoadListener;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.belritra.linkutil.PostHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brimevia.lib.log.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐播放器的通知栏通知管理
 */

public class MusicNotification extends Notification {


    /**
     * Created on the first getMusicNotification call; the Context passed then is kept for the life
     * of the instance, and later contexts are ignored.
     */
    private static MusicNotification MusicNotificationIns = null;

    /**
     * 通知ID
     */
    public final static int NOTIFICATION_ID = 10005;
    /**
     * 音乐播放器通知栏的播放按钮的值
     */
    public final static int MUSIC_NOTIFICATION_VALUE_PLAY = 30002;
    /**
     * 音乐播放器通知栏的前一首的值
     */
    public final static int MUSIC_NOTIFICATION_VALUE_PRE = 30001;
    /**
     * 音乐播放器通知栏的下一首的值
     */
    public final static int MUSIC_NOTIFICATION_VALUE_NEXT = 30003;
    /**
     * 音乐播放器通知栏的退出的值
     */
    public final static int MUSIC_NOTIFICATION_VALUE_STOP = 30004;

    /**
     * 用来标识发过来的值的type
     */
    public final static String MUSIC_NOTIFICAION_INTENT_KEY = "type";
    /**
     * 播放按钮的action
     */
    public final static String MUSIC_NOTIFICATION_ACTION_PLAY = "com.brinevan.anyvid.musicnotificaion.To.PLAY";
    /**
     * 上一首按钮的action
     */
    public final static String MUSIC_NOTIFICATION_ACTION_PRE = "com.brinevan.anyvid.musicnotificaion.To.PRE";
    /**
     * 下一首按钮的action
     */
    public final static String MUSIC_NOTIFICATION_ACTION_NEXT = "com.brinevan.anyvid.musicnotificaion.To.NEXT";
    /**
     * 关闭按钮的action
     */
    public final static String MUSIC_NOTIFICATION_ACTION_STOP = "com.brinevan.anyvid.musicnotificaion.To.STOP";

    /**
     * The last notification handed to either musicNotify overload; getMusicNotifi returns null
     * before the first post.
     */
    private Notification mMusicNotifi = null;
    /**
     * 通知管理
     */
    private NotificationManager mManager = null;
    /**
     * 构建创建通知栏所需
     */
    private Notification.Builder mBuilder = null;

    /**
     * Set by the first musicNotify call on every API level, though startForeground is only called
     * on API 26+. Only onCancelMusicNotifi clears it, so the next musicNotify after a cancel
     * starts foreground again.
     */
    private boolean hasForground = false;
    /**
     * Created once with their actions. Each createMusicNotification or createMusicNotify call puts
     * the same extra value on them again before wrapping them in PendingIntents.
     */
    private Intent mPlay = null;
    private Intent mNext = null;
    private Intent mPre = null;
    private Intent mStop = null;
    private PendingIntent mMusicPendIntent = null;

    public static final int REQUEST_CODE = 30005;
    private Context mContext;
    /**
     * Replaced with a fresh layout on each createMusicNotification call; onUpdateMusicNotification
     * and notifyPlayState work on whichever instance is current.
     */
    private RemoteViews mRemoteViews;
    private long timeStamp = System.currentTimeMillis();
    private boolean canLoad = false;
    private boolean isFirst = true;
    /**
     * Created lazily by createMusicNotify. musicNotify(Service) and onUpdateMusicNotification
     * build from it, so createMusicNotify must run first or those calls throw
     * NullPointerException.
     */
    private NotificationCompat.Builder notBuilder;
    /**
     * loadBitmap2 hands its image request to this handler instead of starting it inline.
     */
    private PostHandler postHandler = new PostHandler();
    private List list = new ArrayList<>();

    /**
     * Private so that instances come only from getMusicNotification. Fetches the system
     * NotificationManager, inflates the first RemoteViews and gives each button intent only its
     * action.
     */
    private MusicNotification(Context context) {
        mContext = context;
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.remote_music_view);
        mPlay = new Intent();
        mPlay.setAction(MUSIC_NOTIFICATION_ACTION_PLAY);
        mNext = new Intent();
        mNext.setAction(MUSIC_NOTIFICATION_ACTION_NEXT);
        mPre = new Intent();
        mPre.setAction(MUSIC_NOTIFICATION_ACTION_PRE);
        mStop = new Intent();
        mStop.setAction(MUSIC_NOTIFICATION_ACTION_STOP);
    }


    /**
     * 单例模式获取此类实例
     *
     * @param context
     * @return
     */
    public static MusicNotification getMusicNotification(Context context) {
        // Checks without the lock, then again inside it, so only the first caller constructs the
        // instance.
        if (MusicNotificationIns == null) {
            synchronized (MusicNotification.class) {
                if (MusicNotificationIns == null) {
                    MusicNotificationIns = new MusicNotification(context);
                }
            }
        }
        return MusicNotificationIns;
    }


    /**
     * On API 26+ the channel id is the package name, the same id createMusicNotification
     * registers.
     */
    private Notification.Builder getNotificationBuilder(Context context) {
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, mContext.getPackageName());
        } else {
            builder = new Notification.Builder(context);
        }
        return builder;
    }


    /**
     * Returns false without a request when cover is empty. Otherwise it starts an asynchronous
     * Glide load into a 100x100 rounded bitmap and returns true before the image arrives. On
     * success it only sets the bitmap on mRemoteViews and does not repost. On failure nothing on
     * the views changes.
     */
    private boolean loadBitmap(String cover, String title) {
        if (TextUtils.isEmpty(cover)) {
            return false;
        }
        long time = System.currentTimeMillis();
        long diff = time - timeStamp;
        L.e("diff", time + "," + timeStamp + "," + diff);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.music_default_img).error(R.drawable.music_default_img);
        options.transform(new RoundTransformation(3));
        options.override(100, 100);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).asBitmap()
                .load(cover).apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap bitmap2 = ImageUtils.toRoundBitmap(resource);
                        mRemoteViews.setBitmap(R.id.notifi_iv, "setImageBitmap", bitmap2);
                    }
                });
        return true;
    }


    /**
     * @param cover 网络图片地址
     */
    private boolean loadBitmap2(final Service service, final String cover, final boolean isPlay,
                                final Notification notification, final RemoteViews remoteViews) {

        // With an empty cover nothing is posted. In createMusicNotification with loadImage true,
        // this means the notification is never passed to musicNotify.
        if (TextUtils.isEmpty(cover)) {
            return false;
        }
        // Returns true as soon as the Runnable is posted; the notification itself is posted later,
        // from loadSuccess.
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                // The target receives the RemoteViews, the notification and NOTIFICATION_ID. In
                // loadSuccess the play state is read from the player at that moment, not from
                // isPlay, so a pause or resume during loading is reflected in the icon.
                CustomNotificationTarget notificationTargetBuilder = new CustomNotificationTarget(mContext, R.id.notifi_iv, remoteViews, notification, NOTIFICATION_ID, new NotificationLoadListener() {
                    @Override
                    public void loadSuccess() {
                        L.e("loadSuccess", "" + MusicPlayerList.getPlayer().isPlaying());
                        notifyPlayState(MusicPlayerList.getPlayer().isPlaying(), remoteViews);
                        musicNotify(service, notification);

                    }
                });

                ImageUtils.loadNotificationImage(mContext, cover, notificationTargetBuilder, R.drawable.music_default_img);
            }
        });

        return true;
    }


    /**
     * Cancels every notification this app posted, not only NOTIFICATION_ID, and leaves
     * hasForground unchanged.
     */
    public void cancelAll() {
        mManager.cancelAll();
    }

    /**
     * Builds a new RemoteViews on each call, so the previous title and cover do not carry over.
     * The play icon comes from MusicPlayerList's player, not from isPlay. When loadImage is true,
     * the returned notification is not yet posted; posting waits for the cover to load.
     */
    public Notification createMusicNotification(Service service, String title, boolean isPlay, boolean loadImage, String imageUL, String notLy) {
        mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.remote_music_view);
        mPlay.putExtra(MUSIC_NOTIFICAION_INTENT_KEY, MUSIC_NOTIFICATION_VALUE_PLAY);
        PendingIntent playPendingIntent;
        // All five PendingIntents share REQUEST_CODE and stay distinct only because their intent
        // actions differ; two intents with the same action would collapse into one. From Android
        // 12 a mutability flag is required, so FLAG_IMMUTABLE replaces FLAG_UPDATE_CURRENT. An
        // existing PendingIntent then keeps its first extras, which match because each action
        // always carries the same value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            playPendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, mPlay, PendingIntent.FLAG_IMMUTABLE);
        } else {
            playPendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, mPlay, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mRemoteViews.setOnClickPendingIntent(R.id.play, playPendingIntent);
        mNext.putExtra(MUSIC_NOTIFICAION_INTENT_KEY, MUSIC_NOTIFICATION_VALUE_NEXT);
        PendingIntent nextPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            nextPendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, mNext, PendingIntent.FLAG_IMMUTABLE);
        } else {
            nextPendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, mNext, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mRemoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);
        mPre.putExtra(MUSIC_NOTIFICAION_INTENT_KEY, MUSIC_NOTIFICATION_VALUE_PRE);
        PendingIntent prePendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            prePendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, mPre, PendingIntent.FLAG_IMMUTABLE);
        } else {
            prePendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, mPre, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mRemoteViews.setOnClickPendingIntent(R.id.previous, prePendingIntent);
        mStop.putExtra(MUSIC_NOTIFICAION_INTENT_KEY, MUSIC_NOTIFICATION_VALUE_STOP);
        PendingIntent stopPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            stopPendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, mStop, PendingIntent.FLAG_IMMUTABLE);
        } else {
            stopPendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, mStop, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mRemoteViews.setOnClickPendingIntent(R.id.close_remote, stopPendingIntent);


        // Shares REQUEST_CODE with the button intents but differs by action and component, so it
        // resolves to its own PendingIntent.
        Intent intent = new Intent(mContext, NotificationClickReceiver.class);
        intent.setAction("type");
        intent.putExtra("type", 1);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The package name serves as both the channel id and the channel's visible name.
        String NOTIFICATION_CHANNEL_ID = mContext.getPackageName();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.not_msg_player)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .setVibrate(null)
                .setCustomContentView(mRemoteViews);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_MIN keeps the channel quiet. Creating a channel whose id already exists
            // does not reset the importance stored for it, so repeating this on every call is
            // harmless.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            channel.setShowBadge(false);
            mManager.createNotificationChannel(channel);
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        Notification notification = builder.build();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        mRemoteViews.setTextViewText(R.id.nname, title);
        // Without an image, the notification is posted immediately with the current play icon.
        // With an image, posting is left to loadBitmap2's loadSuccess callback.
        if (!loadImage) {
            notifyPlayState(MusicPlayerList.getPlayer().isPlaying(), mRemoteViews);
            musicNotify(service, notification);
        }

        if (loadImage) {
            loadBitmap2(service, imageUL, MusicPlayerList.getPlayer().isPlaying(), notification, mRemoteViews);
        }
        return notification;
    }

    /**
     * 创建音乐播放的通知
     */

    public void createMusicNotify() {
        // Unlike createMusicNotification, this combines UPDATE_CURRENT with IMMUTABLE on every API
        // level. Each call refreshes the button PendingIntents on the current mRemoteViews, but
        // the builder is made only once: it keeps the RemoteViews and content intent from the
        // first call, even after createMusicNotification swaps mRemoteViews.
        mPlay.putExtra(MUSIC_NOTIFICAION_INTENT_KEY, MUSIC_NOTIFICATION_VALUE_PLAY);
        PendingIntent playPendingIntent;

        playPendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, mPlay, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mRemoteViews.setOnClickPendingIntent(R.id.play, playPendingIntent);
        mNext.putExtra(MUSIC_NOTIFICAION_INTENT_KEY, MUSIC_NOTIFICATION_VALUE_NEXT);
        PendingIntent nextPendingIntent;
        nextPendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, mNext, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mRemoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);
        mPre.putExtra(MUSIC_NOTIFICAION_INTENT_KEY, MUSIC_NOTIFICATION_VALUE_PRE);
        PendingIntent prePendingIntent;

        prePendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, mPre, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mRemoteViews.setOnClickPendingIntent(R.id.previous, prePendingIntent);
        mStop.putExtra(MUSIC_NOTIFICAION_INTENT_KEY, MUSIC_NOTIFICATION_VALUE_STOP);
        PendingIntent stopPendingIntent;

        stopPendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, mStop, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mRemoteViews.setOnClickPendingIntent(R.id.close_remote, stopPendingIntent);

        Intent intent = new Intent(mContext, NotificationClickReceiver.class);
        intent.setAction("type");
        intent.putExtra("type", 1);
        PendingIntent pendingIntent;

        pendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String channelId = mContext.getPackageName();
        // The same layout is used as both the collapsed and the expanded view.
        if (notBuilder == null) {

            notBuilder = new NotificationCompat.Builder(mContext, channelId)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.not_msg_player)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentIntent(pendingIntent)
                    .setCustomContentView(mRemoteViews)
                    .setCustomBigContentView(mRemoteViews);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            }

        }


    }


    /**
     * 获取音乐播放器的通知栏音乐通知
     *
     * @return
     */

    public Notification getMusicNotifi() {
        return mMusicNotifi;
    }

    /**
     * Requires notBuilder to be non-null. The post and startForeground each get their own build()
     * of the same builder. If mManager were null, nothing would be posted and hasForground would
     * stay unchanged.
     */
    public void musicNotify(Service service) {
        if (mManager != null) {
            mMusicNotifi = notBuilder.build();
            mManager.notify(NOTIFICATION_ID, mMusicNotifi);
            if (!hasForground) {
                hasForground = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    service.startForeground(NOTIFICATION_ID, notBuilder.build());
                }
            }
        }
    }

    /**
     * Same flow as the builder-based overload, but it posts the caller's notification as is; the
     * image-loading path uses this one.
     */
    public void musicNotify(Service service, Notification notification) {
        if (mManager != null) {
            mMusicNotifi = notification;
            mManager.notify(NOTIFICATION_ID, notification);
            if (!hasForground) {
                hasForground = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    service.startForeground(NOTIFICATION_ID, notification);
                }
            }
        }
    }


    /**
     * 取消通知栏
     */
    public void onCancelMusicNotifi(Service service) {
        // The flag is cleared first so the next musicNotify requests foreground again.
        // stopForeground(true) also removes the notification on API 26+, and cancel covers older
        // versions.
        hasForground = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.stopForeground(true);
        }
        mManager.cancel(NOTIFICATION_ID);
    }

    /**
     * 更新通知栏的信息和图标，图标会异步加载
     */

    public void onUpdateMusicNotification(String title, boolean isPlaying, Service s, boolean hasImage, String img, String curImg) {
        // The title goes onto the current mRemoteViews, with null or empty shown as "". With
        // hasImage and a non-empty img, the notification is posted twice: at once through
        // musicNotify(s) without the new cover, and again once loadSuccess fires with it.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        mRemoteViews.setTextViewText(R.id.nname, title);
        if (hasImage) {
            loadBitmap2(s, img, isPlaying, notBuilder.build(), mRemoteViews);
        }
        notifyPlayState(isPlaying, mRemoteViews);
        musicNotify(s);
    }

    /**
     * Shows the pause icon while playing and the play icon while paused. Only the view changes;
     * the caller must post the notification for it to appear.
     */
    private void notifyPlayState(boolean isPlay, RemoteViews remoteViews) {
        if (isPlay) {
            L.e("play", "play-->" + isPlay);
            remoteViews.setImageViewResource(R.id.play, R.drawable.remote_pause);
        } else {
            L.e("pause", "pause-->" + isPlay);
            remoteViews.setImageViewResource(R.id.play, R.drawable.remote_play);
        }
    }

    /**
     * Delegates wholly to createMusicNotification, so each update builds a new RemoteViews and
     * notification; the returned Notification is discarded.
     */
    public void updateMusicNotification(String title, boolean flag, Service s, boolean loadImage, String img, String notLy) {
        createMusicNotification(s, title, flag, loadImage, img, notLy);
    }


}
