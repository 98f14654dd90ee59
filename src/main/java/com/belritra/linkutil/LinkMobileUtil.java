/*
 * Java side of the native library linkmobileutil: it declares the native entry points and fans
 * results out to lists of registered listeners. Each on... method forwards one result; some call
 * their listeners on the calling thread, others post the loop onto handler. A self-rescheduling
 * run on handler checks mParseCache every minute and reports at most one stale parse item per tick
 * as an event. A single shared instance comes from get().
 */
package com.belritra.linkutil;

import android.util.Log;

import com.brinevan.anyvid.entity.MusicParseData;
import com.brinevan.anyvid.music.MusicContent;
import com.belritra.linkutil.callback.OnAssociateListener;
import com.belritra.linkutil.callback.OnDownloadListener;
import com.belritra.linkutil.callback.OnParseRemoteUrlListener;
import com.belritra.linkutil.callback.OnSearchListener;
import com.belritra.linkutil.callback.ResponseListener;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LinkMobileUtil implements Runnable{
    /**
     * Download listeners are added without a duplicate check, so one added twice is called twice
     * per event.
     */
    private List<OnDownloadListener> mListener = new ArrayList<>();
    private List<OnParseRemoteUrlListener> mParseRemoteUrlListeners = new ArrayList<>();
    private OnParseRemoteUrlListener mParseRemoteUrlListener;
    private List<OnSearchListener> mSearchResponseListeners = new ArrayList<>();
    private List<OnAssociateListener> mAssociateResponseListeners = new ArrayList<>();
    /**
     * Added without a duplicate check, like the download listeners.
     */
    private List<ResponseListener>   mResponseListeners = new ArrayList<>();
    private long mLastupdatetm = 0;
    /**
     * Time in milliseconds of the last forwarded onDownloading update per job, used to throttle
     * updates.
     */
    private Map<Integer, Long> mLastUpdateTicks = new ConcurrentHashMap<>();
    public static final int FILE_TYPE_NORMAL = 0;
    public static final int FILE_TYPE_MUSIC  = 1;
    public static final int FILE_TYPE_VIDEO  = 2;
    public static final int FILE_TYPE_M3U8   = 4;
    public static final int FILE_TYPE_DSP    = 8;

    public static final int OP_DOWNLOADING           = 1;
    public static final int OP_DOWNLOAD_PAUSE        = 2;
    public static final int OP_DOWNLAOD_CANCELED     = 4;
    public static final int OP_DOWNLAOD_WAITING      = 8;
    /**
     * Passed as code to onDownloadDone when a job finishes; other codes there reach no listener.
     */
    public static final int OP_DOWNLOAD_ALLDONE      = -1;
    /**
     * A begin code above this value marks an HTTP live stream, and the remainder after dividing by
     * it is the real status code.
     */
    public static final int SPECIAL_HTTP_LIVE_BIT    = 10000;

    /**
     * Native methods are bound from the library loaded in the static block; if that load failed,
     * calling any of them throws UnsatisfiedLinkError.
     */
    public native int associate(String keyword);
    public native int associateHistory();
    public native void saveAssociateHistory(String keyword);
    public native void eraseAssociateHistory(String keyword);

    //搜索
    public native int search(String keyword , String cookies);
    //执行任意url请求
    public native int performRemoteUrl(String url, String jsondata, boolean post);
    public native void deletefile(String path);
    public native void movefile(String path, String destpath);
    public native void queryFileDownloadedInformation(String path);
    //请求远程webserver
    public native int requestFromRemoteWwebServer(String packedParams, String cookies);

    //创建下载
    public native int downloadFile( String url, String destPath, String standbyUrl, boolean multiThreaded, int streamType, int quality);
    public native void cancelDownoad(int callbackId);
    public native void pauseDownload(int callbackId);
    //终止所有任务
    public native void terminationAll();
    //停止某一个下载
    public native void stopDownload(int callbackId);

    public native int parseRemoteUrl(String url, String cookies);

    public native void goonDownload(int callbackId);

    public native void setMediaMetadatas(String path, String meta_json);
    public native void renamefile(String oldFile, String newFile);

    public native void checkYoutubedlUpdate(String currentVersion);

    public native void movedir(String path, String destpath);

    public native int getFileSize(String path);

    public native boolean isSearchlistUrl(String path);

    public native void setHightSpeedDownload(int callbackId, boolean ishigh);

    /**
     * LinkAudioConvert.process calls this before feeding any PCM; encodeMp3FromPcmdata and
     * closeLameMp3Coder then use the same jobid.
     */
    public native int beginLameMp3Coder(int jobid, String destMp3, int sample_rate, int channels, int bitRate, int duration);
    public native int encodeMp3FromPcmdata(int jobid, byte[] pcmData, int nSamples, int p_total);
    public native void closeLameMp3Coder(int jobid);
    public native int isMp3File(String name);
    public native int parsePlaylistMusic(String murl);

    public native void setProxyServer(String server , String port);

    /**
     * -1 marks a decode with no MP3 job, so nothing is closed for it.
     */
    public void closeMp3Coder(int jobid){
        if(jobid != -1){
            get().closeLameMp3Coder(jobid);
        }
    }

    /**
     * Replaces any item already cached under the same id; the timer reports it once it has stayed
     * cached long enough.
     */
    public void  addParseTask(int callbackid, MusicContent.MusicItem item){
        mParseCache.put(callbackid, item);
    }

    public final static int MESSAGE_LOOPER_PARSE = 10000;
    /**
     * Shared between the handler timer and callers of getParseCache; ConcurrentHashMap allows
     * removal during iteration as done in forceParseResponse.
     */
    private Map<Integer, MusicContent.MusicItem> mParseCache = new ConcurrentHashMap<>();
    private PostHandler handler = new PostHandler();

    long currentTime = System.currentTimeMillis();
    long responseTime = System.currentTimeMillis();

    private static LinkMobileUtil sLinkIns;

    /**
     * Returns the live map, not a copy, so changes by callers change what the timer sees.
     */
    public Map<Integer, MusicContent.MusicItem> getParseCache(){
        return mParseCache;
    }

    // Reports cached parse tasks that have waited at least a minute, one per call
    private void forceParseResponse(){
        if(mParseCache.isEmpty()){
            return;
        }
        for(final Map.Entry<Integer, MusicContent.MusicItem> entry : mParseCache.entrySet()){
           // genMinite compares now with the time stored on the item; items below 1 stay cached
           // for a later tick.
           long delta = DateTimeUtils.genMinite(System.currentTimeMillis(), entry.getValue().getTime());
            if (delta >= 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBusManager.sendEvent(new EventBase<>(20020,  new MusicParseData("", entry.getValue())));
                    }
                });
                // Removed right after posting so a later tick cannot report it again; the break
                // keeps one item per call, so with the 60 s timer a backlog drains one item per
                // minute.
                mParseCache.remove(entry.getKey());
                break;
            }
        }
    }

    /**
     * Creates the shared instance on first call.
     */
    public static LinkMobileUtil get() {
        if(null == sLinkIns)
            sLinkIns = new LinkMobileUtil();
        return sLinkIns;
    }

    static {
        // Runs once when the class is first used; a load failure is only logged, so the class
        // still loads.
        try {
            System.loadLibrary("linkmobileutil");
            Log.e("linkmobileutil", " linkmobileutil load success!");
        }catch (Throwable e){
            e.printStackTrace();
            Log.e("linkmobileutil", " linkmobileutil load failed!" + e.getMessage());
        }
   }

    /**
     * Calls listeners directly on the calling thread. Example: code 10200 is above 10000, so
     * ishlive becomes true and code becomes 200, which calls onDownloadBegin then onGoon; code
     * 3500 calls onDownloadFailed; any other code, such as 404, calls onDownloadHttpFailed.
     */
    public void onDownloadBegin(int callbackId, int code, long total){
        L.e("onDownloadBegin" , String.format("onDownloadBegin:%d, %d, %d", callbackId , code , total));
        if(mListener == null){
            return;
        }
        boolean ishlive = false;
        // Strictly greater, so exactly 10000 is handled as a plain code.
        if(code > SPECIAL_HTTP_LIVE_BIT){
            ishlive = true;
            code = code % SPECIAL_HTTP_LIVE_BIT;
        }
        if(code == 0 || code == 200){
            for (OnDownloadListener listener: mListener) {
                listener.onDownloadBegin(callbackId, total, ishlive);
                listener.onGoon(callbackId);
            }
        }else if(code >= 3000 && code <= 4000){
            for (OnDownloadListener listener: mListener) {
                listener.onDownloadFailed(callbackId, code);
            }
        }else{
            for (OnDownloadListener listener: mListener) {
                listener.onDownloadHttpFailed(callbackId, code);
            }
        }
    }

    public void onDownloadDone(int jobindex, int code){
        Log.i("linkmobileutil", String.format("onDownloadDone:%d, %d" , jobindex , code));
        if(mListener == null){
            return;
        }
        if(OP_DOWNLOAD_ALLDONE == code){
            for (OnDownloadListener lister: mListener) {
                lister.onDownloadSuccess(jobindex);
            }
        }
    }

    public void onConvertProgress(int callbackId, int percent , int  res){
        if(mListener == null){
            return;
        }
        for (OnDownloadListener lister: mListener) {
            lister.onConvertProgress(callbackId, percent, res);
        }
    }

    public void onMp3ConvertProgress(int jobindex, int per){
        if(mListener == null){
            return;
        }
        for (OnDownloadListener lister: mListener) {
            lister.onMp3ConvertProgress(jobindex, per);
        }
    }

    /**
     * Only code -1 is forwarded; every other code is dropped after logging. A negative percent is
     * raised to 0 before forwarding.
     */
    public void   onDownloading(int jobindex, int code, long total, long speed, long haveDownLoad, int percent){
        Log.d("onDownloading", String.format("onDownloading:%d, %d, %d, %d, %d, %d" , jobindex , code , total, speed, haveDownLoad, percent));
        if(percent < 0){
            percent = 0;
        }

        if(mListener == null){
            return;
        }
        if(-1 == code){
            long nCurrentTick = System.currentTimeMillis();
            Long nLastTick = mLastUpdateTicks.get(jobindex);
            // throttle progress updates per job to once a second until the download completes
            if(haveDownLoad != total && nLastTick != null && nCurrentTick - nLastTick < 1000){
                return;
            }

            mLastupdatetm = nCurrentTick;
            mLastUpdateTicks.put(jobindex, nCurrentTick);
            for (OnDownloadListener lister: mListener) {
                lister.onDownloading(haveDownLoad, total, jobindex, percent);
            }
        }
    }

    /**
     * Listeners run later on handler, not on the calling thread. Codes are matched exactly, so
     * only 1, 2, 4 and 8 reach listeners; any other value, including a combination of those bits,
     * is ignored.
     */
    public void onDownloadOperateState(final int callbackId, final int operatecode){
        Log.i("linkmobileutil", String.format("onDownloadOperateState:%d, %d" , callbackId , operatecode));
        if(mListener == null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (operatecode){
                    case OP_DOWNLOAD_PAUSE:
                        for (OnDownloadListener listener: mListener) {
                            listener.onPause(callbackId);
                        }break;
                    case OP_DOWNLOADING:
                        for (OnDownloadListener listener: mListener) {
                            listener.onGoon(callbackId);
                        }break;
                    case OP_DOWNLAOD_CANCELED:
                        for (OnDownloadListener listener: mListener) {
                            listener.onDownloadCancel(callbackId);
                        }break;
                    case OP_DOWNLAOD_WAITING:
                        for (OnDownloadListener listener: mListener) {
                            listener.onWating(callbackId);
                        }
                    default:break;
                };
            }
        });
    }

    public void onQueryDownloadedInfo(int jobindex, long haveDownLoad, long total){
        Log.i("linkmobileutil", String.format("onQueryDownloadedInfo:%d, %d, %d" , jobindex , haveDownLoad, total));
    }

    /**
     * bucachetodisk is passed on as the code argument of responseAll.
     */
    public void  onPerformRemoteUrlResponse(int jobindex, int bucachetodisk, String jsonRes){
        responseAll(jobindex, bucachetodisk, jsonRes);
    }

    //for webserver
    //请求远程webserver响应回调
    public void onRequestFromRemoteWwebServerResponse(int jobindex, int code, String responseJson){
        if(mListener == null){
            return;
        }
        for (OnDownloadListener listener: mListener) {
            listener.onRequestFromRemoteWwebServerResponse(jobindex, code, responseJson);
        }
    }

    //parse
    public void onParseRemoteUrlResponse(final int requestId, final int code, final String responseJson){
        // Checked at call time, but the list is iterated later on handler, so listeners added or
        // removed in between are seen then.
        if(mParseRemoteUrlListeners.size() == 0){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnParseRemoteUrlListener listener: mParseRemoteUrlListeners) {
                    listener.onParseRemoteResponse(requestId, code, responseJson);
                }
            }
        });
    }

    //search
    public void onSearchResponse(final int reqId,final int code ,final String responseJson){
        // Unlike parse responses, this is posted even when no search listener is registered.
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseAllSearchResult(reqId, code, responseJson);
            }
        });
    }
    public void onAssociateHistoryResponse(final int callbackId, final String key){
        L.e("onAssociateHistoryResponse" ,key );
    }
    //associate
    public void onAssociateResponse(final int callbackId, final String keysJson){
        // Logs genSecond between now and responseTime, then moves responseTime to now so the next
        // response is measured from this one.
        long time = System.currentTimeMillis();
        L.e("onAssociateResponse",callbackId +","+ keysJson);
        L.e("onAssociateResponse","时间差:" + DateTimeUtils.genSecond(time, responseTime));
        responseTime = time;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSearchAssociate(callbackId, keysJson);
            }
        });
    }

    /**
     * Runs listeners on the calling thread; onAssociateResponse reaches it through handler.
     */
    public void onSearchAssociate(final int callbackId, final String keysJson){
        for (OnAssociateListener listener : mAssociateResponseListeners) {
            listener.onAssociateResponse(callbackId, keysJson);
        }
    }

    public void responseAllSearchResult(final int callbackId, final int code, final String responseJson){
        for (OnSearchListener listener: mSearchResponseListeners) {
            listener.onSearchResponse(callbackId, code, responseJson);
        }
    }

    /**
     * Runs listeners on the calling thread, with no posting.
     */
    public void responseAll(final int requestId, final int code, final String responseJson){
        for (ResponseListener listener: mResponseListeners) {
            listener.onDataResponse(requestId, code, responseJson);
        }
    }

    public void setDownloadListener(OnDownloadListener listener){
        mListener.add(listener);
    }

    public void removeDownloadListener(OnDownloadListener listener){
        // ArrayList.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        mListener.remove(listener);
    }

    public void setAssociateListener(OnAssociateListener listener) {
        // The contains check keeps each listener in the list at most once.
        if (!mAssociateResponseListeners.contains(listener))
            mAssociateResponseListeners.add(listener);
    }

    public void removeAssociateListener(OnAssociateListener listener) {
        if (mAssociateResponseListeners.contains(listener))
            mAssociateResponseListeners.remove(listener);
    }

    public void setParseListener(OnParseRemoteUrlListener listener){
        if(!mParseRemoteUrlListeners.contains(listener))
            mParseRemoteUrlListeners.add(listener);
    }

    public void removeParseListener(OnParseRemoteUrlListener listener){
        if(mParseRemoteUrlListeners.contains(listener))
            mParseRemoteUrlListeners.remove(listener);
    }

    public void setSearchListener(OnSearchListener listener){
        if(!mSearchResponseListeners.contains(listener))
            mSearchResponseListeners.add(listener);
    }

    public  void  setResponseListener(ResponseListener listener){
        mResponseListeners.add(listener);
    }

    public void removeSearchListener(OnSearchListener listener){
        if(mSearchResponseListeners.contains(listener))
            mSearchResponseListeners.remove(listener);
    }

    public void removeReponseListener(ResponseListener listener){
        if(mResponseListeners.contains(listener))
            mResponseListeners.remove(listener);
    }

    /**
     * Starts the timer: run checks the parse cache at once, then posts itself again every 60 s;
     * each further call starts another independent chain of posts.
     */
    public void initTimer() {
        handler.post(this);
    }

    /**
     * Resets the baseline from which onAssociateResponse measures the gap it logs.
     */
    public void setResponseTime() {
        this.responseTime = System.currentTimeMillis();
    }

 @Override
 public void run() {
     forceParseResponse();
     handler.postDelayed(this, 60*1000);
 }

}
