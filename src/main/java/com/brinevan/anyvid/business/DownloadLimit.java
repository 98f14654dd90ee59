/*
 * Keeps a daily free-download quota for non-pro users: five downloads plus three ad-earned slots
 * per calendar day. The counters live in memory and are mirrored as strings in RecordsDao stores
 * named "downloadCount", "adsCount" and "downloadLastTime". URLs already charged today are kept in
 * the "downloadLimit" store, so each distinct URL is charged once per day. initDownloadLimit loads
 * this state. After that, downloadLimit and onAdsWatched spend from the pools, onRemoveDownload
 * refunds, and limit or limitNoParabolaView report whether downloading is blocked. Any call that
 * finds a different day resets both pools and clears the URL list.
 */
package com.brinevan.anyvid.business;

import android.text.TextUtils;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.entity.RecordBean;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.DateTimeUtils;

import java.util.List;

import app.decode.NPFog;

public class DownloadLimit {
    public static final int DEFAULT_DOWNLOAD_COUNT = NPFog.d(28465133);
    public static final int DEFAULT_ADS_COUNT = NPFog.d(28465131);

    private static DownloadLimit mInstance;
    private boolean mLimit;
    /**
     * Remaining downloads for the current day, from 5 down to 0, persisted under "downloadCount"
     * whenever it changes.
     */
    private int mRestDownloadCount = 5;
    /**
     * Remaining ad-unlocked slots for the day, starting at 3 and persisted under "adsCount".
     */
    private int mRestAdsCount = 3;
    /**
     * Set to true by every daily reset and cleared by setEveryDayDownloadLimit. initDownloadLimit
     * clears it first, but a reset inside that same call sets it back to true.
     */
    private boolean showEveryDayDownloadLimit;
    /**
     * Start of the current quota day; each check compares it with the current time using
     * DateTimeUtils.isSameDay.
     */
    private long downloadStartTimeMillis;


    /**
     * Lazily creates the one shared instance, checking a second time inside the class lock.
     */
    public static DownloadLimit getInstance() {
        if (mInstance == null) {
            synchronized (DownloadLimit.class) {
                if (mInstance == null) {
                    mInstance = new DownloadLimit();
                }
            }
        }
        return mInstance;
    }

    /**
     * Rewrites all three stored values and empties the charged-URL list, so a URL counted
     * yesterday is charged again today.
     */
    private void initDownloadAndAdsCount(long currentTimeMillis){
        RecordsDao.getInstance(LinkApplication.getApplication(), "downloadLastTime")
                .addOrRecords("downloadLastTime", String.valueOf(currentTimeMillis), "", "", "downloadLastTime");
        RecordsDao.getInstance(LinkApplication.getApplication(), "downloadCount")
                .addOrRecords("downloadCount", String.valueOf(5), "", "", "downloadCount");
        RecordsDao.getInstance(LinkApplication.getApplication(), "adsCount")
                .addOrRecords("adsCount", String.valueOf(3), "", "", "adsCount");

        RecordsDao.getInstance(LinkApplication.getApplication(), "downloadLimit")
                .deleteUsernameAllRecords("downloadLimit");

        downloadStartTimeMillis = currentTimeMillis;
        mRestAdsCount = 3;
        mRestDownloadCount = 5;
        showEveryDayDownloadLimit = true;
    }

    /**
     * getRecordId returns -1 when the URL is absent, so true means the URL was already recorded
     * today by downloadLimit or onAdsWatched.
     */
    public boolean containUrl(String url){
        int id = RecordsDao.getInstance(LinkApplication.getApplication(), "downloadLimit")
                .getRecordId(url, "downloadLimit");
        return id != -1;
    }

    /**
     * Returns true only when the download must be blocked; pro users are never blocked. For
     * example, with 5 left, a new URL drops the count to 4 and is stored. Asking again for the
     * same URL returns false without charging it.
     */
    public boolean downloadLimit(String url){
        if(LinkApplication.getApplication().isPro()){
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        boolean b = DateTimeUtils.isSameDay(currentTimeMillis, downloadStartTimeMillis);
        if(b){
            // A count at or below zero is pinned to 0 and blocks the download before the URL
            // check, so even a URL recorded earlier is refused once the pool is empty.
            if(mRestDownloadCount <= 0){
                mRestDownloadCount = 0;
                return true;
            }

            if( containUrl( url ) ){
                return false;
            }

            mRestDownloadCount--;
            RecordsDao.getInstance(LinkApplication.getApplication(), "downloadLimit")
                    .addRecords(url,"", "", "downloadLimit");
            RecordsDao.getInstance(LinkApplication.getApplication(), "downloadCount")
                    .addOrRecords("downloadCount", String.valueOf(mRestDownloadCount), "", "", "downloadCount");
            RecordsDao.getInstance(LinkApplication.getApplication(), "downloadLastTime")
                    .addOrRecords("downloadLastTime", String.valueOf(currentTimeMillis), "", "", "downloadLastTime");

            UserEntity userInfo = LinkApplication.getApplication().getUserInfo();
            // Event 40003 carries the current user info and is sent after every charged download.
            EventBusManager.sendEvent(new EventBase<UserEntity>(40003, userInfo));
        }else {
            // a new day: reset the counters, then count this download
            initDownloadAndAdsCount(currentTimeMillis);
            // After the reset the count is 5, so this recursive call only charges the URL; its
            // result is discarded and false is returned.
            downloadLimit(url);
        }
        return false;
    }


    public int getRestAdsCount() {
        return mRestAdsCount;
    }

    public int getRestDownloadCount() {
        return mRestDownloadCount;
    }

    /**
     * Restores the counters from storage. Each value is read from the img_url field of the first
     * record in its store. A missing time means first use, so everything is initialised fresh.
     */
    public void initDownloadLimit(){
        showEveryDayDownloadLimit = false;

        List<RecordBean> downloadlastTimes = RecordsDao.getInstance(LinkApplication.getApplication(), "downloadLastTime")
                .getRecordsList("downloadLastTime");

        List<RecordBean> downloadCount = RecordsDao.getInstance(LinkApplication.getApplication(), "downloadCount")
                .getRecordsList("downloadCount");

        List<RecordBean> adsCount = RecordsDao.getInstance(LinkApplication.getApplication(), "adsCount")
                .getRecordsList("adsCount");

        String downloadLastTime = "";
        // These "0" defaults apply only when a stored time exists but the count records do not.
        String downloadLastCount = "0";
        String adsLastCount = "0";

        if (downloadlastTimes != null && !downloadlastTimes.isEmpty()) {
            RecordBean record = downloadlastTimes.get(0);
            downloadLastTime = record.getImg_url();
        }

        if (downloadCount != null && !downloadCount.isEmpty()) {
            RecordBean record = downloadCount.get(0);
            downloadLastCount = record.getImg_url();
        }

        if (adsCount != null && !adsCount.isEmpty()) {
            RecordBean record = adsCount.get(0);
            adsLastCount = record.getImg_url();
        }

        long currentTimeMillis = System.currentTimeMillis();
        if(TextUtils.isEmpty(downloadLastTime)){
            initDownloadAndAdsCount(currentTimeMillis);
        }else {
            // Long.valueOf and Integer.valueOf throw NumberFormatException if a stored string is
            // not numeric.
            downloadStartTimeMillis = Long.valueOf(downloadLastTime);
            mRestDownloadCount = Integer.valueOf(downloadLastCount);
            mRestAdsCount = Integer.valueOf(adsLastCount);
        }

        // A restored time from an earlier day still triggers a reset: a count of 0 saved yesterday
        // comes back as 5 and 3.
        boolean b = DateTimeUtils.isSameDay(currentTimeMillis, downloadStartTimeMillis);
        if(!b){
            L.e("sameDay", b + "," + currentTimeMillis + "," + downloadStartTimeMillis);
            initDownloadAndAdsCount(currentTimeMillis);
        }
    }

    /**
     * Blocked only when both pools are exactly zero, so one remaining ad slot is enough to allow
     * downloading.
     */
    public boolean limit(){
        mLimit = !LinkApplication.getApplication().isPro()
                && mRestDownloadCount == 0 && mRestAdsCount ==0;
        return mLimit;
    }

    /**
     * Looks only at the download pool and ignores any ad slots still left.
     */
    public boolean limitNoParabolaView(){
        mLimit = !LinkApplication.getApplication().isPro() &&  mRestDownloadCount==0;
        return mLimit;
    }

    /**
     * Spends one ad slot and records the URL in the same store downloadLimit uses.
     * onRemoveDownload can then refund it, and downloadLimit will not charge it again while
     * downloads remain.
     */
    public void onAdsWatched(String url){
        if(LinkApplication.getApplication().isPro()){
            return;
        }

        if(mRestAdsCount < 0){
            mRestAdsCount = 0;
            return;
        }

        L.e("onAdsWatched", url + ",");
        mRestAdsCount--;
        RecordsDao.getInstance(LinkApplication.getApplication(), "adsCount")
                .addOrRecords("adsCount", String.valueOf(mRestAdsCount), "", "", "adsCount");
        RecordsDao.getInstance(LinkApplication.getApplication(), "downloadLimit")
                .addRecords(url,"", "", "downloadLimit");
    }

    /**
     * Refunds a slot only when b is true and the URL was recorded today; the record is deleted in
     * either refund branch.
     */
    public void onRemoveDownload(boolean b, String url){
        if(LinkApplication.getApplication().isPro()) {
            return;
        }
        if (!b) {
            return;
        }

        int recordId = RecordsDao.getInstance(LinkApplication.getApplication(), "downloadLimit")
                .getRecordId(url, "downloadLimit");
        if(recordId != -1){
            RecordsDao.getInstance(LinkApplication.getApplication(), "downloadLimit")
                    .deleteRecord(recordId);

            // With both pools already full, the record is removed but nothing is refunded.
            if(mRestDownloadCount >= 5 && mRestAdsCount >= 3){
                return;
            }

            // give back a download first, an ad slot once downloads are full
            if(mRestDownloadCount >= 5){
                // Example: 5 downloads and 1 ad slot left becomes 5 and 2, while 3 downloads left
                // becomes 4 and leaves the ad slots unchanged.
                mRestAdsCount++;
                RecordsDao.getInstance(LinkApplication.getApplication(), "adsCount")
                        .addOrRecords("adsCount", String.valueOf(mRestAdsCount), "", "", "adsCount");
            }else {
                mRestDownloadCount++;

                if( mRestDownloadCount > 5 ){
                    mRestDownloadCount = 5;
                }

                RecordsDao.getInstance(LinkApplication.getApplication(), "downloadCount")
                        .addOrRecords("downloadCount", String.valueOf(mRestDownloadCount), "", "", "downloadCount");
            }

            UserEntity userInfo = LinkApplication.getApplication().getUserInfo();
            EventBusManager.sendEvent(new EventBase<UserEntity>(40003, userInfo));
        }
    }

    public void setEveryDayDownloadLimit(){
        showEveryDayDownloadLimit = false;
    }

    public boolean showEveryDayDownloadLimit(){
        return showEveryDayDownloadLimit;
    }
}
