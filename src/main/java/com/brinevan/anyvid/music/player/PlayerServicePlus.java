/*
 * Runs music playback as an Android service around the shared MusicPlayerList singleton, reachable
 * through the binder from onBind or the static instance. onCreate loads the stored music playlist
 * from DataBaseManager into the player and makes this service the player's lifecycle and insert
 * listener. It also registers a broadcast receiver and builds the audio-focus and phone-state
 * listeners. The player's lifecycle callbacks refresh the media notification and pass the current
 * file id to registered PlayMusicChangeListener objects. A pause-by-user flag, copied into both
 * listeners, keeps them from resuming playback the user paused.
 */
package com.brinevan.anyvid.music.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.ProcessService;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.MusicNotification;
import com.brinevan.anyvid.music.player.status.PlayInsertListener;
import com.brinevan.anyvid.music.player.status.PlayLifeCycle;
import com.brinevan.anyvid.service.core.DaemonService;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.PlayerManager;

public class PlayerServicePlus extends Service implements PlayLifeCycle, PlayInsertListener {
    /**
     * Set in onCreate and cleared in onDestroy, but only when the player is non-null.
     */
    private static PlayerServicePlus sPlayerService;

    private final LocalBinder mBinder = new LocalBinder();

    private MusicNotification mMusicNotify = null;
    private MusicBroadcast mMusicBroadcast = null;
    /**
     * Kept free of duplicates by setListener, so each listener is called once per notification.
     */
    private List<PlayMusicChangeListener> mMusicChangeListener = new ArrayList<>();
    /**
     * Becomes true after lifePlay's one-time work has run; lifeInit, lifePause and lifeReset clear
     * it so the next lifePlay repeats that work.
     */
    private boolean notify = false;

    /**
     * Returns null before onCreate has run and after onDestroy has cleared the field.
     */
    public static PlayerServicePlus Instace() {
        return sPlayerService;
    }

    public PlayerServicePlus() {
    }

    public MusicPlayerList getPlayList() {
        return MusicPlayerList.getPlayer();
    }

    public boolean isPlaying() {
        return MusicPlayerList.getPlayer().isPlaying();
    }

    private boolean initNotify = false;

    /**
     * Stops the current track and clears the video flag before adding the item; unlike playMusic,
     * it leaves the pause-by-user flag as it was.
     */
    public void addMusic(MusicContent.MusicItem item, boolean isPlay) {
        MusicPlayerList.getPlayer().stopMusic();
        MusicPlayerList.getPlayer().setVideo(false);
        MusicPlayerList.getPlayer().addMusic(item, isPlay);
    }

    /**
     * Clears pause-by-user after queuing the item, so a later audio-focus gain or the end of a
     * call may resume playback again.
     */
    public void playMusic(MusicContent.MusicItem item) {
        MusicPlayerList.getPlayer().stopMusic();
        MusicPlayerList.getPlayer().setVideo(false);
        MusicPlayerList.getPlayer().addMusic(item, true);
        setPauseByUser(false);
    }

    /**
     * Refreshes the notification only when the renamed file is the one playing; for example,
     * renaming file 7 while file 7 plays updates the title shown.
     */
    public void renameCurrentMusic(int FileId, String oldName, String newName) {
        MusicPlayerList.getPlayer().renameMusic(FileId, oldName, newName);
        if (MusicPlayerList.getPlayer().getCurrentMusic() != null && MusicPlayerList.getPlayer().getCurrentMusic().getFileId() == FileId) {
            updateMusicNotify(false);
        }
    }

    /**
     * Marks the pause as the user's own, so focus regain or call end will not restart playback.
     */
    public void pause() {
        MusicPlayerList.getPlayer().pause();
        setPauseByUser(true);
    }

    public void restart() {
        MusicPlayerList.getPlayer().restart();
        setPauseByUser(false);
    }

    /**
     * Pauses the player from GiraffePlayer's PlayerManager only if one exists and is playing;
     * lifePlay calls this so video stops when music starts.
     */
    private void pauseVideo() {
        GiraffePlayer giraffePlayer = PlayerManager.getInstance().getCurrentPlayer();
        if (giraffePlayer != null && giraffePlayer.isPlaying()) {
            giraffePlayer.pause();
        }
    }

    public void cancelAllNotification() {
        if (mMusicNotify != null) {
            mMusicNotify.cancelAll();
        }
    }
    public void cancelNotification() {
        if (mMusicNotify != null) {
            mMusicNotify.onCancelMusicNotifi(this);
        }
    }
    /**
     * Reads title, cover and media URL from getCurrentMusic() without a null check, so a current
     * item must exist; the lifecycle callers check this first.
     */
    private void updateMusicNotify(boolean loading) {
        if (mMusicNotify != null) {
            mMusicNotify.updateMusicNotification(MusicPlayerList.getPlayer().
                    getCurrentMusic().getTitle(), this.isPlaying(),this,loading, MusicPlayerList.getPlayer().getCurrentMusic().getCover(), MusicPlayerList.getPlayer().getCurrentMusic().getMediaUrl());
        }
    }

    /**
     * Writes new positions to the database for the inserted items, numbered from the insert point.
     * For example, position 4 with three items stores 5, 6 and 7 in list order; each element must
     * be a MusicItem for the cast to succeed.
     */
    @Override
    public void onPlayInsert(long position,List playlist) {
        L.e("onPlayInsert", "onPlayInsert-->"+position);
        for(int i=0;i<playlist.size();i++)
        {
            MusicContent.MusicItem item = (MusicContent.MusicItem) playlist.get(i);
            int id = item.getId();
            long dataPos = position + i + 1;
            L.e("onPlayInsert",""+id+","+dataPos);
            DataBaseManager.Instance(getApplicationContext()).updatePlaylist(item.getId(),dataPos);
        }
    }
    public interface PlayMusicChangeListener {
        void onCurrentPlayMusicChanged(Object object, int id);
        void onClearAllPlayMusic();
    }

    /**
     * The contains check makes repeated registration harmless.
     */
    public void setListener(PlayMusicChangeListener listener) {
        if (!mMusicChangeListener.contains(listener)) {
            mMusicChangeListener.add(listener);
        }
    }

    public void removeListener(PlayMusicChangeListener listener) {
        if (mMusicChangeListener.contains(listener)) {
            mMusicChangeListener.remove(listener);
        }
    }

    /**
     * Passes each listener itself as the object argument. An id of -1 is used by clearPlaylist,
     * lifeCancelAll and lifeReset to signal that no music is current.
     */
    public void notifyMusicChange(int audioId) {
        for (PlayMusicChangeListener listener : mMusicChangeListener) {
            listener.onCurrentPlayMusicChanged(listener, audioId);
        }
    }

    public void notifyClearAllMusicChange() {
        for (PlayMusicChangeListener listener:mMusicChangeListener) {
            listener.onClearAllPlayMusic();
        }
    }

    /**
     * Cycles SINGLE to REPEAT to RANDOM and back to SINGLE; any other mode is left unchanged.
     */
    public void changeMode() {
        switch (MusicPlayerList.getPlayer().getMode()) {
            case MODE_SINGLE:
                MusicPlayerList.getPlayer().setMode(MusicPlayerList.Mode.MODE_REPEAT);
                break;
            case MODE_REPEAT:
                MusicPlayerList.getPlayer().setMode(MusicPlayerList.Mode.MODE_RANDOM);
                break;
            case MODE_RANDOM:
                MusicPlayerList.getPlayer().setMode(MusicPlayerList.Mode.MODE_SINGLE);
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the notification after seeking, which requires a current music item.
     */
    public void seekTo(int milliseconds) {
        MusicPlayerList.getPlayer().seekTo(milliseconds);
        updateMusicNotify(false);
    }

    /**
     * Empties the in-memory list and the stored playlist. It then sends -1 as the current id and
     * fires the clear callback to every listener.
     */
    public void clearPlaylist()
    {
        MusicPlayerList.getPlayer().clearAllMusic();
        DataBaseManager.Instance(this).clearPlaylist();
        notifyMusicChange(-1);
        notifyClearAllMusicChange();
    }

    /**
     * Holds the service through a WeakReference, so the listener does not keep a destroyed service
     * in memory.
     */
    private static class CustomPhoneStateListener extends PhoneStateListener {
        private WeakReference<PlayerServicePlus> weakReference;
        private boolean flag = false;
        private boolean pauseByUser;

        public CustomPhoneStateListener(PlayerServicePlus service) {
            this.weakReference = new WeakReference<>(service);
        }

        public void setPauseByUser(boolean isPause) {
            pauseByUser = isPause;
        }

        /**
         * Acts only once the player has been initialised; it sets the video flag to true before
         * pausing, and resumeMusic sets it back to false.
         */
        private void pauseMusic() {
            if (MusicPlayerList.getPlayer().hasInit()) {
                MusicPlayerList.getPlayer().setVideo(true);
                MusicPlayerList.getPlayer().pause();
            }
        }

        private void resumeMusic(PlayerServicePlus service) {
            if (MusicPlayerList.getPlayer().hasInit()) {
                MusicPlayerList.getPlayer().setVideo(false);
                service.restart();
            }
        }

        /**
         * Ringing and off-hook both pause playback. Idle resumes it unless the user paused, and
         * the resume goes through service.restart(), which also resets pause-by-user to false.
         */
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            if (weakReference.get() != null) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        pauseMusic();
                        L.e("CALL_STATE_RINGING", "CALL_STATE_RINGING");
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        PlayerServicePlus playerService = weakReference.get();
                        if (pauseByUser) {
                            return;
                        }
                        resumeMusic(playerService);
                        L.e("CALL_STATE_IDLE", "CALL_STATE_IDLE");
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        pauseMusic();
                        L.e("CALL_STATE_OFFHOOK", "CALL_STATE_OFFHOOK");
                        break;
                }
            }
        }
    }

    private TelephonyManager telephonyManager;
    private CustomPhoneStateListener customPhoneStateListener;
    private AudioAttributes attributes;
    private AudioFocusRequest request;
    private AudioManager audioManager;
    private CustomAudioListener customAudioListener;

    /**
     * On API 26 and later this uses the AudioFocusRequest built in bindPhoneCallListener; earlier
     * versions request STREAM_MUSIC gain with the listener. Either way bindPhoneCallListener must
     * have run first.
     */
    private void requestFocus() {
        if (Build.VERSION.SDK_INT >= 26) {
            audioManager.requestAudioFocus(request);
        } else {
            audioManager.requestAudioFocus(customAudioListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Uses the same API split as requestFocus so the same request or listener is released.
     */
    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= 26) {
            audioManager.abandonAudioFocusRequest(request);
        } else {
            audioManager.abandonAudioFocus(customAudioListener);
        }
    }

    /**
     * Resumes on AUDIOFOCUS_GAIN and pauses on every other change, including transient loss and
     * ducking. Both are skipped while pause-by-user is set.
     */
    private static class CustomAudioListener implements AudioManager.OnAudioFocusChangeListener {
        private WeakReference<PlayerServicePlus> weakReference;
        private boolean pauseByUser;
        private boolean flag;

        public CustomAudioListener(PlayerServicePlus service) {
            this.weakReference = new WeakReference<>(service);
        }

        public void setPauseByUser(boolean isPause) {
            pauseByUser = isPause;
        }

        private void pauseMusic(PlayerServicePlus service) {
            if (MusicPlayerList.getPlayer().hasInit()) {
                MusicPlayerList.getPlayer().setVideo(true);
                MusicPlayerList.getPlayer().pause();
            }
        }

        private void resumeMusic(PlayerServicePlus service) {
            if (MusicPlayerList.getPlayer().hasInit()) {
                MusicPlayerList.getPlayer().setVideo(false);
                service.restart();
            }
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            L.e("onAudioFocusChange", "focusChange-->"+focusChange);
            if (weakReference.get() != null) {
                PlayerServicePlus service = weakReference.get();
                if (pauseByUser) {
                    return;
                }
                if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    resumeMusic(service);
                } else {
                    pauseMusic(service);
                }
            }
        }
    }

    /**
     * Creates both listeners and the AudioManager. The attributes are built on API 21 and later;
     * the focus request is built on API 26 and later and delivers callbacks through handler.
     * setPauseByUser, requestFocus and abandonAudioFocus dereference these fields, so they depend
     * on this having run in onCreate.
     */
    private void bindPhoneCallListener() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        customPhoneStateListener = new CustomPhoneStateListener(this);
        customAudioListener = new CustomAudioListener(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {
            attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        }
        if (Build.VERSION.SDK_INT >= 26) {
            request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setWillPauseWhenDucked(true)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(customAudioListener, handler)
                    .setAudioAttributes(attributes)
                    .build();
        } else {
            audioManager.getMode();
        }
    }

    /**
     * Holds the service weakly and turns notification buttons and pause broadcasts into player
     * calls.
     */
    private static class MusicBroadcast extends BroadcastReceiver {
        private WeakReference<PlayerServicePlus> weakReference;
        public MusicBroadcast(PlayerServicePlus service) {
            this.weakReference = new WeakReference<>(service);
        }

        /**
         * PLAY toggles between pause and restart, NEXT and PRE move through the playlist, and STOP
         * stops everything and removes the notification.
         */
        private void musicNotificationService(int cmd) {
            if (weakReference.get() == null) {
                return;
            }
            switch (cmd) {
                case MusicNotification.MUSIC_NOTIFICATION_VALUE_PLAY:
                    if(weakReference.get().isPlaying()) {
                        weakReference.get().pause();
                    } else {
                        weakReference.get().restart();
                    }
                    break;
                case MusicNotification.MUSIC_NOTIFICATION_VALUE_NEXT:
                    weakReference.get().getPlayList().playNext();
                    break;
                case MusicNotification.MUSIC_NOTIFICATION_VALUE_PRE:
                    weakReference.get().getPlayList().playPrevious();
                    break;
                case MusicNotification.MUSIC_NOTIFICATION_VALUE_STOP:
                    weakReference.get().getPlayList().stopAll();
                    weakReference.get().cancelNotification();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the notification command from the "type" extra and dispatches it only when
            // positive; -1 is the default when the extra is absent. The action checks below run
            // whatever the command is.
            int cmd = intent.getIntExtra("type", -1);
            if (cmd > 0) {
                musicNotificationService(cmd);
            }
            // Fires when audio output is about to become noisy, such as when headphones are
            // unplugged. It pauses only if music is playing, and marks the pause as the user's.
            if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                L.e("ACTION_AUDIO_BECOMING_NOISY", "ACTION_AUDIO_BECOMING_NOISY");
                if (weakReference.get().isPlaying()) {
                    weakReference.get().pause();
                }
            }
            if (intent.getAction().equals("android.intent.action.com.brinevan.anyvid.action_pause_music")) {
                L.e("ACTION_PAUSE_MUSIC", "ACTION_PAUSE_MUSIC");
                if (weakReference.get().isPlaying()) {
                    weakReference.get().pause();
                }
            }
        }
    }

    /**
     * Delivers the API 26+ focus callbacks on the looper of the thread that constructs the
     * service; handleMessage adds no handling of its own.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Fetches the notification helper only once; later calls keep the existing instance.
     */
    private void initNotify() {
        if (mMusicNotify == null) {
            mMusicNotify = MusicNotification.getMusicNotification(this);
        }
    }

    /**
     * Backs the bind to DaemonService made in onStart; nothing happens on connect.
     */
    class PlayerServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // restart and rebind the daemon service when the connection is lost
            startService(new Intent(PlayerServicePlus.this, DaemonService.class));
            bindService(new Intent(PlayerServicePlus.this, DaemonService.class), connection, Context.BIND_IMPORTANT);
        }
    }

    /**
     * Created in onCreate, so it exists before onStart or a disconnect uses it.
     */
    private PlayerServiceConnection connection;

    public class PlayerBinder extends Binder {
        public PlayerServicePlus getService() {
            return PlayerServicePlus.this;
        }
    }

    /**
     * The binder that onBind returns; since getClass() runs on the binder, getServiceName returns
     * "LocalBinder".
     */
    public class LocalBinder extends ProcessService.Stub {
        @Override
        public String getServiceName() throws RemoteException {
            return getClass().getSimpleName();
        }

        public PlayerServicePlus getService() {
            return PlayerServicePlus.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Covers the four notification actions, headphone unplugging and the app's pause action;
     * onReceive tells them apart by the "type" extra and the action string.
     */
    private void registorBroadCast() {
        mMusicBroadcast = new MusicBroadcast(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brinevan.anyvid.musicnotificaion.To.PLAY");
        intentFilter.addAction("com.brinevan.anyvid.musicnotificaion.To.NEXT");
        intentFilter.addAction("com.brinevan.anyvid.musicnotificaion.To.PRE");
        intentFilter.addAction("com.brinevan.anyvid.musicnotificaion.To.STOP");
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction("android.intent.action.com.brinevan.anyvid.action_pause_music");
        registerReceiver(mMusicBroadcast, intentFilter);
    }

    /**
     * Skips unregistering when registration never happened, which avoids the exception
     * unregisterReceiver throws for an unknown receiver.
     */
    private void unregistorBroadCast() {
        if (null != mMusicBroadcast) {
            unregisterReceiver(mMusicBroadcast);
        }
    }

    /**
     * Copies the flag into both listeners; it relies on bindPhoneCallListener having created them.
     */
    private void setPauseByUser(boolean isPause) {
        customAudioListener.setPauseByUser(isPause);
        customPhoneStateListener.setPauseByUser(isPause);
    }

    /**
     * Sets the phone listener to LISTEN_NONE and releases audio focus through the version-specific
     * path.
     */
    private void unBindPhoneCallListener() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        abandonAudioFocus();
    }

    /**
     * Order matters here: connection and the static instance come first, then the player is
     * initialised before the playlist is loaded into it. Player listeners are attached before the
     * receivers and audio listeners are set up.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        connection = new PlayerServiceConnection();
        sPlayerService = this;
        MusicPlayerList.init();
        initNotify();
        List<MusicContent.MusicItem> lstPlaylist=new ArrayList<>();
        // Builds a MusicItem for each stored music playlist row, keeping the database order.
        ArrayList<DataBaseManager.PlaylistItem> itemList=DataBaseManager.Instance(this).getAllPlaylist2(DataBaseManager.PLAY_LIST_TYPE_MUSIC,"");
        for(int i=0;i<itemList.size();i++)
        {
            DataBaseManager.PlaylistItem item=itemList.get(i);
            MusicContent.MusicItem  musicItem =new MusicContent.MusicItem(item.mPlaylistId,item.mFileId, item.mCoverUrl, item.mShowname,"",
                    item.mDuration, item.getAbsolutePath(), item.mSourceUrl, item.mVideoUrl, item.mMediaUrl, item.mMediaLocation, item.mFormat, item.mState,item.mDate);
            lstPlaylist.add(musicItem);
        }

        MusicPlayerList.getPlayer().setPlayList(lstPlaylist);
        MusicPlayerList.getPlayer().setContext(MainActivity.Instance());
        MusicPlayerList.getPlayer().setLifeCycle(this);
        MusicPlayerList.getPlayer().setPlayInsertListener(this);
        registorBroadCast();
        bindPhoneCallListener();
    }

    /**
     * Stops and releases the player, then removes the notification, unregisters the receiver and
     * detaches the phone and focus listeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != MusicPlayerList.getPlayer()) {
            MusicPlayerList.getPlayer().stopMusic();
            MusicPlayerList.getPlayer().release();
            sPlayerService = null;
        }
        cancelNotification();
        unregistorBroadCast();
        unBindPhoneCallListener();
    }

    /**
     * Binds DaemonService with BIND_IMPORTANT on every start request, using the connection created
     * in onCreate.
     */
    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        bindService(new Intent(PlayerServicePlus.this, DaemonService.class), connection, Context.BIND_IMPORTANT);
    }

    /**
     * Clears notify so the first lifePlay of the new track requests focus again. It refreshes the
     * notification, sends the file id to listeners and records a play event, but only when a
     * current item exists.
     */
    @Override
    public void lifeInit(int left) {
        notify = false;
        if(MusicPlayerList.getPlayer().getCurrentMusic()!=null)
        {
            updateMusicNotify(false);
            notifyMusicChange(null == MusicPlayerList.getPlayer().getCurrentMusic() ? -1 : MusicPlayerList.getPlayer().getCurrentMusic().getFileId());
            DataTrace.dataTrace(getApplicationContext(), "play_music_key", null);
        }
    }

    /**
     * Shows the notification in its loading state and tells listeners which file is being
     * prepared.
     */
    @Override
    public void lifePrepare() {
        if(MusicPlayerList.getPlayer().getCurrentMusic()!=null)
        {
            updateMusicNotify(true);
            notifyMusicChange(null == MusicPlayerList.getPlayer().getCurrentMusic() ? -1 : MusicPlayerList.getPlayer().getCurrentMusic().getFileId());
        }
    }

    /**
     * Returns at once while notify is set, so only the first call after init, pause or reset
     * requests focus, pauses video, sends event 10003 and refreshes the notification.
     */
    @Override
    public void lifePlay(int current, int max) {
        if (notify) {
            return;
        }

        requestFocus();
        notify = true;
        pauseVideo();

        EventBusManager.sendEvent(new EventBase<>(10003));
        if(MusicPlayerList.getPlayer().getCurrentMusic()!=null) {
            updateMusicNotify(false);
        }
    }

    /**
     * Clears notify so resuming repeats lifePlay's one-time work; it sends the same event code and
     * refreshes the notification.
     */
    @Override
    public void lifePause() {
        notify = false;
        EventBusManager.sendEvent(new EventBase<>(10003));
        if(MusicPlayerList.getPlayer().getCurrentMusic()!=null) {
            updateMusicNotify(false);
        }
    }

    /**
     * Reports -1 so listeners show no current music.
     */
    @Override
    public void lifeCancelAll() {
        notifyMusicChange(-1);
    }

    @Override
    public void lifeError(Exception exception) {
    }
    /**
     * Clears notify and reports -1, the same as clearing all music but without touching the
     * playlist.
     */
    @Override
    public void lifeReset() {
        notify=false;
        notifyMusicChange(-1);
    }
}
