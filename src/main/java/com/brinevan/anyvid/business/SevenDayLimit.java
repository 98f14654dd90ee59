/*
 * Counts down a seven-day free trial that starts at the first stored launch time in the
 * "freeFirstTime" record. initSevenDay loads or creates that time, publishes it to the
 * application, and posts itself to a PostHandler. From then on, run notifies every
 * SevenDayListener once a second until getRestDay reaches zero, then sends event 40003 and stops.
 * getDetailRestTime splits the remaining time into days, hours, minutes and seconds. TimeOver
 * reads only the fields that call last computed.
 */
package com.brinevan.anyvid.business;

import android.text.TextUtils;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.RecordBean;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.belritra.linkutil.PostHandler;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class SevenDayLimit implements Runnable{
    private static SevenDayLimit mInstance;
    /**
     * Registered listeners; adding and removing skip duplicates and absent entries.
     */
    private List<SevenDayListener> mListener = new ArrayList();
    /**
     * Index of the broadcast picked by the last getRandomBroascastEntity call.
     */
    private int randomIndex = 0;
    private boolean timeOver;
    private PostHandler mHandler = new PostHandler();

    public enum Date{
        DAYS,HOUR,MIN,SEC
    }

    private int days = 7;
    /**
     * Filled by initSevenDay; run uses its own local value instead.
     */
    private long restDay = days;

    /**
     * Written only by getDetailRestTime, so TimeOver sees whatever that method last computed (all
     * zero before its first call).
     */
    private long restDetailDay, restHours, restMin, restSec;
    private long freeTryStartTimeMillis;

    public static SevenDayLimit getInstance() {
        if (mInstance == null) {
            synchronized (SevenDayLimit.class) {
                if (mInstance == null) {
                    mInstance = new SevenDayLimit();
                }
            }
        }
        return mInstance;
    }

    /**
     * Picks a whole number from min to max inclusive: Math.random() is below 1, so for min 0 and
     * max 3 the product stays below 4 and truncates to 0..3.
     */
    private int getRandomNum(int min, int max) {
        return (int) (min + (Math.random() * (max - min + 1)));
    }

    /**
     * All parts are zero once getDetailRestTime has found the last trial day passed, or at the
     * exact instant the countdown hits 0:0:0:0.
     */
    public boolean TimeOver() {
        timeOver = restDetailDay == 0 && restHours == 0 &&
                restMin == 0 && restSec == 0;
        return timeOver;
    }

    public void addSevenDayListener(SevenDayListener listener){
        if(!mListener.contains(listener)){
            mListener.add(listener);
        }
    }

    /**
     * True while the FIRST_FREETRIAL preference is empty; nothing in this class writes that key.
     */
    public boolean firstFreeTrial() {
        String key = SharedPreferencesUtils.getKey(LinkApplication.getApplication(), "FIRST_FREETRIAL");
        return TextUtils.isEmpty(key);
    }

    /**
     * Treats the four entries of timeArr as elapsed days, hours, minutes and seconds and subtracts
     * each from its largest value. For example {2, 5, 10, 30} gives 4 days, 18 hours, 49 minutes
     * and 29 seconds.
     */
    public int getDetailRestTime( Date date){
        long currentTime = System.currentTimeMillis();

        long[] timeArr = DateTimeUtils.getTimeArr(currentTime, freeTryStartTimeMillis);
        restDetailDay = (days-1) - timeArr[0];
        restHours = 24-1 - timeArr[1];
        restMin = 60 - 1 - timeArr[2];
        restSec = 60 - 1 - timeArr[3];
        // Once the elapsed days exceed six, every part is forced to zero rather than going
        // negative.
        if(restDetailDay < 0){
            restDetailDay = 0;
            restHours = 0;
            restMin = 0;
            restSec = 0;
        }

        int count = 0;
        switch (date){
            case DAYS:
                count = (int) restDetailDay;
                break;
            case HOUR:
                count = (int) restHours;
                break;
            case MIN:
                count = (int) restMin;
                break;
            case SEC:
                count = (int) restSec;
                break;
        }
        return count;
    }

    /**
     * With an empty broadcast list the random index is 0, and get(0) throws
     * IndexOutOfBoundsException.
     */
    public BroadcastEntity getRandomBroascastEntity(BannerEntity bannerEntity) {
        randomIndex = getRandomNum(0, bannerEntity.getBroadcasts().size() - 1);
        return (BroadcastEntity) bannerEntity.getBroadcasts().get(randomIndex);
    }

    public long getRestDay() {
        long currentTime = System.currentTimeMillis();
        long[] timeArr = DateTimeUtils.getTimeArr(currentTime, freeTryStartTimeMillis);
        // For example, 3 elapsed days leaves 4; the result never goes below 0.
        long number = days - timeArr[0];
        if(number < 0){
            return 0;
        }
        return number;
    }

    public void initSevenDay(){
        List<RecordBean> recordsList = RecordsDao.getInstance(LinkApplication.getApplication(), "freeFirstTime").getRecordsList("freeFirstTime");
        String firstTimeMillis = "";
        if (recordsList != null && !recordsList.isEmpty()) {
            RecordBean record = recordsList.get(0);
            firstTimeMillis = record.getImg_url();
        }

        long currentTimeMillis = System.currentTimeMillis();
        freeTryStartTimeMillis = 0;

        // On first run the current time is saved both as a preference and as the "freeFirstTime"
        // record; later runs parse the stored string.
        if(TextUtils.isEmpty(firstTimeMillis)){
            freeTryStartTimeMillis = currentTimeMillis;

            SharedPreferencesUtils.setKey(LinkApplication.getApplication(),
                    "FREE_TRY_FIRST_TIME", freeTryStartTimeMillis+"");

            RecordsDao.getInstance(LinkApplication.getApplication(), "freeFirstTime")
                    .addOrRecords("freeFirstTime", String.valueOf(freeTryStartTimeMillis), "", "", "freeFirstTime");
        }else {
            freeTryStartTimeMillis = Long.valueOf(firstTimeMillis);
        }

        LinkApplication.getApplication().setFreeTryStartTime(freeTryStartTimeMillis);
        LinkApplication.getApplication().setFreeTryCurrentTime(currentTimeMillis);

        restDay = getRestDay();
        // Starts the per-second loop in run on the PostHandler.
        mHandler.post(this);
    }

    public void onSevenDayCountDown(){
        for(SevenDayListener listener: mListener){
            listener.onSevenDayCountDown();
        }
    }

    public void removeSevenDayListener(SevenDayListener listener){
        if(mListener.contains(listener)){
            mListener.remove(listener);
        }
    }

    // ticks every second until the trial period is over
    @Override
    public void run() {
        onSevenDayCountDown();
        // This local value shadows the restDay field and only decides whether to schedule the next
        // tick.
        long restDay = getRestDay();
        if(restDay > 0){
            mHandler.postDelayed(this, 1000);
        }else {
            EventBusManager.sendEvent(new EventBase<>(40003));
            // Passing null clears every pending callback and message on this handler, not just
            // this runnable.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public interface SevenDayListener{
        void onSevenDayCountDown();
    }
}
