/*
 * Manages a temporary high-speed download boost. Download ids are tracked in a map, and
 * LinkMobileUtil is told to boost each id. The boost is switched on by speedUp, by a rewarded ad
 * once per day (marked with the "SPEED_UP" preference, which initSpeedUp clears on a new day), or
 * permanently for pro users. run is one countdown tick, posted through PosterHandler by countDown,
 * and onDownloading calls countDown. The countdown therefore advances once per call rather than on
 * its own timer. When it reaches zero, run turns the boost off for every tracked download and
 * notifies listeners.
 */
package com.brinevan.anyvid.business;

import android.text.TextUtils;
import android.widget.Toast;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.entity.RecordBean;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.belritra.linkutil.LinkMobileUtil;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.DateTimeUtils;
import com.yolanda.nohttp.PosterHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.decode.NPFog;

public class SpeedUp implements Runnable{
    private static SpeedUp mInstance;
    private boolean mSpeedUp;
    private List<SpeedUpListener> mListener = new ArrayList<SpeedUpListener>();
    /**
     * Maps each tracked download id to whether it is boosted; a ConcurrentHashMap lets entries be
     * updated while another thread reads them.
     */
    private Map<Integer, Boolean> mDownloadings = new java.util.concurrent.ConcurrentHashMap<Integer, Boolean>();
    /**
     * Remaining countdown ticks; reset to 60 only by onDownSpeedUpAdsWatched, and decremented past
     * zero by every later tick.
     */
    private int mCountDownTime = 60;
    private static final int DEFAULT_TIME = NPFog.d(28465108);
    private long speedUpStartTimeMillis;
    public interface SpeedUpListener {
        void onSpeedUpCountDown(long countDownTime);

        void onCountDownFinish();
    }

    public static SpeedUp getInstance() {
        if (mInstance == null) {
            synchronized (SpeedUp.class) {
                if (mInstance == null) {
                    mInstance = new SpeedUp();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores the new day's time and empties the SPEED_UP flag, so canLoadSpeedAds returns true
     * again.
     */
    private void initSpeedUpTime(long currentTimeMillis){
        RecordsDao.getInstance(LinkApplication.getApplication(), "speedUpFirstTime")
                .addOrRecords("speedUpFirstTime", String.valueOf(currentTimeMillis), "", "", "speedUpFirstTime");

        SharedPreferencesUtils.setKey(LinkApplication.getApplication(), "SPEED_UP", "");
    }

    public void initSpeedUp(){
        List<RecordBean> recordsList = RecordsDao.getInstance(LinkApplication.getApplication(), "speedUpFirstTime").getRecordsList("speedUpFirstTime");

        String firstTimeMillis = "";
        if (recordsList != null && !recordsList.isEmpty()) {
            RecordBean record = recordsList.get(0);
            firstTimeMillis = record.getImg_url();
        }

        long currentTimeMillis = System.currentTimeMillis();
        speedUpStartTimeMillis = 0;

        if(TextUtils.isEmpty(firstTimeMillis)){
            speedUpStartTimeMillis = currentTimeMillis;
            initSpeedUpTime( currentTimeMillis);
        }else {
            speedUpStartTimeMillis = Long.valueOf(firstTimeMillis);
        }

        // A time stored on an earlier day resets the daily ad flag.
        boolean b = DateTimeUtils.isSameDay(currentTimeMillis, speedUpStartTimeMillis);
        if(!b){
           initSpeedUpTime( currentTimeMillis);
        }

        L.e("initSpeedUp", currentTimeMillis + "," + speedUpStartTimeMillis);

        // Pro users start boosted, and countDown returns early for them, so their boost never
        // expires.
        if(LinkApplication.getApplication().isPro()){
            mSpeedUp = true;
        }
    }

    public boolean isSpeedUp() {
        return mSpeedUp;
    }

    public void setSpeedUp(boolean mSpeedUp) {
        this.mSpeedUp = mSpeedUp;
    }

    public void addSpeedUpListener(SpeedUpListener listener) {
        if (!mListener.contains(listener)) {
            mListener.add(listener);
        }
    }

    public void removeSpeedUpListener(SpeedUpListener listener) {
        if (mListener.contains(listener)) {
            mListener.remove(listener);
        }
    }

    public void onSpeedUpCountDown(long countDownTime) {
        for (SpeedUpListener listener : mListener) {
            listener.onSpeedUpCountDown(countDownTime);
        }
    }

    public void onCountDownFinish() {
        for (SpeedUpListener listener : mListener) {
            listener.onCountDownFinish();
        }
    }

    public void clearAll() {
        mDownloadings.clear();
    }

    /**
     * Registers the id as not boosted, then flips it to true and boosts it if the boost is
     * currently on.
     */
    public void addDownload(int downloadId) {
        setValue(downloadId, false);
        if (mSpeedUp) {
            setValue(downloadId, true);

            LinkMobileUtil.get().setHightSpeedDownload(downloadId, true);
            L.e("setHightSpeedDownload", "setHightSpeedDownload");
        }
    }

    /**
     * An existing key is updated in place by walking the entries; otherwise the key is inserted.
     */
    private void setValue(Integer key, Boolean value) {
        if (mDownloadings.containsKey(key)) {
            Iterator<Map.Entry<Integer, Boolean>> entrys = mDownloadings.entrySet().iterator();
            while (entrys.hasNext()) {
                Map.Entry<Integer, Boolean> entry = entrys.next();
                if (entry.getKey().equals(key)) {
                    entry.setValue(value);
                    break;
                }
            }
        } else {
            mDownloadings.put(key, value);
        }
    }

    /**
     * Applies b to every tracked id, including ids registered while the boost was off.
     */
    public void allSpeedUp(boolean b) {
        mSpeedUp = b;

        Iterator<Map.Entry<Integer, Boolean>> entrys = mDownloadings.entrySet().iterator();
        while (entrys.hasNext()) {
            Map.Entry<Integer, Boolean> entry = entrys.next();
            entry.setValue(b);
            LinkMobileUtil.get().setHightSpeedDownload(entry.getKey(), b);
            L.e("setHightSpeedDownload", "setHightSpeedDownload," + b);
        }
    }

    /**
     * Only a change from off to on posts a tick; calling this while already boosted does nothing.
     */
    public void speedUp() {
        if (!mSpeedUp) {
            mSpeedUp = true;
            countDown();
        }
    }

    /**
     * Each call posts exactly one run, so the countdown moves one step per call.
     */
    public void countDown() {
        if (LinkApplication.getApplication().isPro()) {
            return;
        }
        PosterHandler.getInstance().post(this);
    }

    /**
     * Ids already in the map are not re-flagged here; only new ids are boosted. Every call
     * advances the countdown while the boost is on.
     */
    public void onDownloading(int id) {
        if (!mSpeedUp) {
            return;
        }

        if (!mDownloadings.containsKey(id)) {
            setValue(id, true);
            LinkMobileUtil.get().setHightSpeedDownload(id, true);
            L.e("setHightSpeedDownload", "setHightSpeedDownload");
        }
        countDown();
    }

    public boolean canLoadSpeedAds(){
        // True until the rewarded ad has been taken today.
        return !SharedPreferencesUtils.getKey(LinkApplication.getApplication(), "SPEED_UP").equals("SPEED_UP");
    }

    public void onDownSpeedUpAdsWatched(){
        // Grants the reward once per day: it sets the flag, restores 60 ticks and sends event
        // 20026. It turns the boost on only if it was off, without flagging downloads that are
        // already tracked.
        if(!SharedPreferencesUtils.getKey(LinkApplication.getApplication(), "SPEED_UP").equals("SPEED_UP")){
            SharedPreferencesUtils.setKey(LinkApplication.getApplication(), "SPEED_UP", "SPEED_UP");

            mCountDownTime = 60;
            EventBusManager.sendEvent(new EventBase<>(20026));
            if(!mSpeedUp) {
                mSpeedUp = true;
                onSpeedUpCountDown(mCountDownTime);
                CustomToast.showToastWithIcon(LinkApplication.getApplication(),
                        LinkApplication.getApplication().getResources().getString(NPFog.d(2124633667)),
                        R.drawable.ic_5_edition, Toast.LENGTH_LONG);
            }
        }
    }

    public void removeDownload(int downloadId) {
        if (mDownloadings.containsKey(downloadId)) {
            mDownloadings.remove(downloadId);
            L.e(this.getClass().getName(), "removeDownload->" + downloadId);
        }
    }

    public int getCountDownTime() {
        return mCountDownTime;
    }

    @Override
    public void run() {
        // Starting from 60, the first 60 ticks report 60 down to 1 and the 61st finishes. Because
        // the count keeps falling below zero, every later tick repeats the finish step.
        if (mCountDownTime <= 0) {
            allSpeedUp(false);
            onCountDownFinish();
            EventBusManager.sendEvent(new EventBase<>(20026));
        } else {
            onSpeedUpCountDown(mCountDownTime);
        }
        mCountDownTime--;
    }
}
