/*
 * Runs audio conversions and video/audio combines on a shared pool of three threads. The worker
 * object of each job is kept in a map keyed by callback id so it can be cancelled later.
 * convertMusic and combineVideoAudio look up or create the worker under the map's lock, register
 * it and queue a task. That task does nothing if cancelAllTask is set or the worker was cancelled
 * before a thread picked it up, and forceEndConvertOrCombine cancels a worker by id and drops it
 * from the map.
 */
package com.belritra.linkutil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LinkMediaUtil {

    /**
     * Holds LinkAudioConvert and LinkVideoCombine objects under one id space, so the type stored
     * under an id must match the method that reuses it.
     */
    private Map<Integer, Object> mMap = Collections.synchronizedMap(new LinkedHashMap<Integer, Object>());
    private static LinkMediaUtil LinkMediaUtilIns;
    private volatile boolean cancelAllTask = false;

    /**
     * With three threads, a fourth job waits in the executor's queue until a running one finishes.
     */
    private ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(3);

    private LinkMediaUtil(){
    }

    public static LinkMediaUtil Instance(){
        if(LinkMediaUtilIns == null){
            LinkMediaUtilIns = new LinkMediaUtil();
        }
        return LinkMediaUtilIns;
    }

    /**
     * Clears the flag set by cancelAllTask; until this is called, every queued task that starts
     * returns at once.
     */
    public void initParams(){
        cancelAllTask = false;
    }

    /**
     * Only tasks that have not started yet are skipped; workers already running keep going.
     */
    public void cancelAllTask(){
        cancelAllTask = true;
    }

    public void combineVideoAudio(final String src, final String music, final int callbackId){
        final LinkVideoCombine combine;
        // Reuses the object stored under this id. The id must map to a LinkVideoCombine here, or
        // the cast throws. It is stored when the job is queued, so a cancel reaches a job that
        // still waits for a thread.
        synchronized (mMap) {
            if(!mMap.containsKey(callbackId)){
                combine = new LinkVideoCombine();
            }else{
                combine = (LinkVideoCombine) mMap.get(callbackId);
            }
            if(!mMap.containsKey(callbackId)){
                mMap.put(callbackId, combine);
            }
        }
        mFixedThreadPool.execute(new Runnable() {
            public void run() {
                if(cancelAllTask){
                    return;
                }

                if(!combine.isCancel()) {
                    combine.combineVideoAudio(src, music, callbackId);
                }
            }
        });
    }

    /**
     * A LinkAudioConvert that is running stops at its next loop pass, and one still queued sees
     * isCancel true and is skipped; an id with no entry only leads to a no-op removal.
     */
    public void forceEndConvertOrCombine(int callbackId){
        Object obj = mMap.get(callbackId);
        if(obj instanceof LinkAudioConvert){
            ((LinkAudioConvert) obj).cancelConvert();
        }else if(obj instanceof LinkVideoCombine){
            ((LinkVideoCombine) obj).cancelAll();
        }
        removeConvertOrCombine(callbackId);
    }

    public void removeConvertOrCombine(int callbackId){
        synchronized (mMap) {
            if(mMap.containsKey(callbackId)){
                mMap.remove(callbackId);
            }
        }
    }

    /**
     * Returns true when isMp3File reports 1 for src, queuing nothing and registering no worker.
     * Otherwise it queues a conversion and returns false at once without waiting for it.
     */
    public boolean convertMusic(final String src, final int callbackId, final int quality){
        int ret = LinkMobileUtil.get().isMp3File(src);
        if(ret == 1){
            return true;
        }
        final LinkAudioConvert convert;
        synchronized (mMap) {
            if(!mMap.containsKey(callbackId)){
                convert = new LinkAudioConvert();
            }else{
                convert = (LinkAudioConvert) mMap.get(callbackId);
            }
            // Both checks run under the same lock, so two calls with one id share one object; the
            // put only happens for a newly created one.
            if(!mMap.containsKey(callbackId)){
                mMap.put(callbackId, convert);
            }
        }
        mFixedThreadPool.execute(new Runnable() {
            public void run() {
                if(cancelAllTask){
                    return;
                }
                if(!convert.isCancel()) {
                    convert.process(src, callbackId, quality);
                }
            }
        });

        return false;
    }
}
