package com.brinevan.anyvid.music.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.list.MusicCache;
import com.brinevan.anyvid.music.player.list.PlayList;
import com.brinevan.anyvid.music.player.player.AbstractPlayer;
import com.brinevan.anyvid.music.player.status.PlayInsertListener;
import com.brinevan.anyvid.music.player.status.PlayLifeCycle;
import com.brimevia.lib.log.L;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The music engine over android.media.MediaPlayer. Each play() gets a new MediaPlayer for a local
 * path or a stream URL, prepared asynchronously. The followers (PlayLifeCycle) hear the stages:
 * lifeInit with the file id once the song is ready, lifePlay every second while it plays
 * (duration and position in seconds), lifePause, lifeReset when the player is released. Completion
 * and errors go to the listeners MusicPlayerList sets when it is made. Callbacks of a MediaPlayer that was already
 * replaced are ignored.
 */
public class MusicPlayer extends AbstractPlayer {

    private static final long TICK_MS = 1000;
    /**
     * The position is handed to the MusicCache every this many ticks (and on pause).
     */
    private static final int CACHE_TICKS = 5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<PlayLifeCycle> mLifeCycles = new CopyOnWriteArrayList<>();

    private MediaPlayer mMediaPlayer;
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    private int mFileId = -1;
    /**
     * When set, the next prepared song starts at mCachePosition (ms): the song saved at the last
     * run, or a seek made while preparing.
     */
    private boolean mCache;
    private int mCachePosition;
    private int mTicks;

    private MediaPlayer.OnCompletionListener mCompleteListener;
    private MediaPlayer.OnErrorListener mErrorListener;
    private MusicCache mMusicCache;
    private PlayList mPlayerList;
    private PlayInsertListener mInsertListener;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            notifyPlay();
            if (++mTicks % CACHE_TICKS == 0) {
                saveCache();
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    MusicPlayer() {
    }

    /**
     * Starts with no song loaded.
     */
    public void init() {
        stopTicker();
        hasInit(false);
        mFileId = -1;
    }

    /**
     * Plays a song from a local path or a URL; fileId is the library file id the followers get in
     * lifeInit. A song already loaded is dropped first.
     */
    @Override
    public void play(int fileId, String path) {
        releasePlayer();
        hasInit(true);
        mFileId = fileId;
        mPrepared = false;
        mStartWhenPrepared = true;
        final MediaPlayer mp = new MediaPlayer();
        mMediaPlayer = mp;
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        Context context = LinkApplication.getApplication();
        if (context != null) {
            mp.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (player == mMediaPlayer) {
                    prepared(player);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (player != mMediaPlayer) {
                    return;
                }
                stopTicker();
                if (mCompleteListener != null) {
                    mCompleteListener.onCompletion(player);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                if (player != mMediaPlayer) {
                    return true;
                }
                L.e("MusicPlayer", "onError " + what + "," + extra);
                stopTicker();
                mPrepared = false;
                return mErrorListener.onError(player, what, extra);
            }
        });
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (Exception e) {
            L.e("MusicPlayer", "play " + path + ": " + e);
            // Reported after this call returns, like a MediaPlayer error, so the list is not
            // re-entered while it is still starting this song.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mp == mMediaPlayer) {
                        mErrorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
        }
    }

    private void prepared(MediaPlayer mp) {
        mPrepared = true;
        if (mCache && mCachePosition > 0 && mCachePosition < mp.getDuration()) {
            mp.seekTo(mCachePosition);
        }
        mCache = false;
        mCachePosition = 0;
        onInit(mFileId);
        if (mStartWhenPrepared) {
            start();
        } else {
            notifyPlay();
        }
    }

    private void start() {
        mMediaPlayer.start();
        mTicks = 0;
        notifyPlay();
        stopTicker();
        mHandler.postDelayed(mTicker, TICK_MS);
    }

    /**
     * Resumes a paused song (a finished one starts over); a song still preparing starts when
     * ready.
     */
    @Override
    public void restart() {
        if (mMediaPlayer == null) {
            return;
        }
        if (!mPrepared) {
            mStartWhenPrepared = true;
            return;
        }
        if (!isPlaying()) {
            start();
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        mStartWhenPrepared = false;
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
        stopTicker();
        saveCache();
        dispatch(new LifeCall() {
            @Override
            public void call(PlayLifeCycle lifeCycle) {
                lifeCycle.lifePause();
            }
        });
    }

    /**
     * position in milliseconds. While the song is preparing, it starts there once ready.
     */
    @Override
    public void seekTo(int position) {
        if (mMediaPlayer == null) {
            return;
        }
        if (!mPrepared) {
            mCache = true;
            mCachePosition = position;
            return;
        }
        mMediaPlayer.seekTo(position);
        notifyPlay(mMediaPlayer.getDuration(), position);
    }

    @Override
    public void reset() {
        stopTicker();
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mPrepared = false;
            notifyReset();
        }
    }

    /**
     * Drops the loaded song; the followers get lifeReset. hasInit is left to the caller.
     */
    @Override
    public void release() {
        if (releasePlayer()) {
            notifyReset();
        }
    }

    private boolean releasePlayer() {
        stopTicker();
        MediaPlayer mp = mMediaPlayer;
        mMediaPlayer = null;
        mPrepared = false;
        if (mp == null) {
            return false;
        }
        try {
            mp.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Stops and drops the song and tells the followers everything was cancelled.
     */
    public void cancelAll() {
        release();
        hasInit(false);
        onCancelAll();
    }

    public boolean isPlaying() {
        try {
            return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Milliseconds; a song not ready yet reports where it will start.
     */
    public int getCurrentPosition() {
        try {
            if (mMediaPlayer != null && mPrepared) {
                return mMediaPlayer.getCurrentPosition();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return mCache ? mCachePosition : 0;
    }

    public void setCache(boolean cache) {
        mCache = cache;
        if (!cache) {
            mCachePosition = 0;
        }
    }

    public void setCachePosition(int position) {
        mCachePosition = position;
    }

    public void setCompleteListener(MediaPlayer.OnCompletionListener listener) {
        mCompleteListener = listener;
    }

    public void setErroListenner(MediaPlayer.OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setMusicCache(MusicCache musicCache) {
        mMusicCache = musicCache;
    }

    public void setPlayerList(PlayList playerList) {
        mPlayerList = playerList;
    }

    public void setPlayInsertListener(PlayInsertListener insertListener) {
        mInsertListener = insertListener;
    }

    public void setLifeCycle(PlayLifeCycle lifeCycle) {
        if (lifeCycle != null && !mLifeCycles.contains(lifeCycle)) {
            mLifeCycles.add(lifeCycle);
        }
    }

    public void removeLifeCycle(PlayLifeCycle lifeCycle) {
        mLifeCycles.remove(lifeCycle);
    }

    public void onInit(final int fileId) {
        dispatch(new LifeCall() {
            @Override
            public void call(PlayLifeCycle lifeCycle) {
                lifeCycle.lifeInit(fileId);
            }
        });
    }

    public void onPrepare() {
        dispatch(new LifeCall() {
            @Override
            public void call(PlayLifeCycle lifeCycle) {
                lifeCycle.lifePrepare();
            }
        });
    }

    public void onError(final Exception e) {
        dispatch(new LifeCall() {
            @Override
            public void call(PlayLifeCycle lifeCycle) {
                lifeCycle.lifeError(e);
            }
        });
    }

    public void onCancelAll() {
        dispatch(new LifeCall() {
            @Override
            public void call(PlayLifeCycle lifeCycle) {
                lifeCycle.lifeCancelAll();
            }
        });
    }

    /**
     * Songs were put after the current one; date is the current song's place in the stored list.
     */
    public void onPlayInsert(long date, List<MusicContent.MusicItem> musicItems) {
        if (mInsertListener != null) {
            mInsertListener.onPlayInsert(date, musicItems);
        }
    }

    private void notifyReset() {
        dispatch(new LifeCall() {
            @Override
            public void call(PlayLifeCycle lifeCycle) {
                lifeCycle.lifeReset();
            }
        });
    }

    private void notifyPlay() {
        if (mMediaPlayer == null || !mPrepared) {
            return;
        }
        notifyPlay(mMediaPlayer.getDuration(), mMediaPlayer.getCurrentPosition());
    }

    private void notifyPlay(int durationMs, int positionMs) {
        final int duration = Math.max(durationMs, 0) / 1000;
        final int position = Math.max(positionMs, 0) / 1000;
        dispatch(new LifeCall() {
            @Override
            public void call(PlayLifeCycle lifeCycle) {
                lifeCycle.lifePlay(duration, position);
            }
        });
    }

    /**
     * Hands duration (seconds) and position (ms, as seekTo takes it) to the list, which keeps them
     * for the next start.
     */
    private void saveCache() {
        if (mMusicCache == null || mMediaPlayer == null || !mPrepared) {
            return;
        }
        mMusicCache.onMusicCache(Math.max(mMediaPlayer.getDuration(), 0) / 1000,
                mMediaPlayer.getCurrentPosition());
    }

    private void stopTicker() {
        mHandler.removeCallbacks(mTicker);
    }

    private interface LifeCall {
        void call(PlayLifeCycle lifeCycle);
    }

    /**
     * Followers touch views, so they are called on the main thread.
     */
    private void dispatch(final LifeCall call) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (PlayLifeCycle lifeCycle : mLifeCycles) {
                call.call(lifeCycle);
            }
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (PlayLifeCycle lifeCycle : mLifeCycles) {
                        call.call(lifeCycle);
                    }
                }
            });
        }
    }
}
