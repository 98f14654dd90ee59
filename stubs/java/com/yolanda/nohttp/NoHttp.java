/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp): the entry point that keeps the
 * application context and creates request queues, download queues and requests. Requests are
 * real HTTP (see Connection, which also holds the one host setting, the system property
 * "anyvid.server").
 */
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.StringRequest;

public final class NoHttp {

    /**
     * Worker threads of a queue made by newRequestQueue().
     */
    private static final int DEFAULT_REQUEST_THREAD_POOL_SIZE = 3;

    private static Context sContext;

    private NoHttp() {
    }

    /**
     * Called once by the application; keeps its application context.
     */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("NoHttp.initialize(Context) has not been called");
        }
        return sContext;
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(DEFAULT_REQUEST_THREAD_POOL_SIZE);
    }

    /**
     * @param threadPoolSize how many downloads run at the same time.
     */
    public static DownloadQueue newDownloadQueue(int threadPoolSize) {
        return new DownloadQueue(threadPoolSize);
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }

    /**
     * Downloads into fileFolder under the last segment of the URL path, never resuming a partial
     * file.
     *
     * @param isDeleteOld when the file already exists, true downloads it again and false reports
     *                    the existing file as finished.
     */
    public static DownloadRequest createDownloadRequest(String url, String fileFolder, boolean isDeleteOld) {
        return new DownloadRequest(url, RequestMethod.GET, fileFolder, null, false, isDeleteOld);
    }

    /**
     * @param isRange     true resumes a partial file left by an earlier, unfinished download.
     * @param isDeleteOld when the file already exists, true downloads it again and false reports
     *                    the existing file as finished.
     */
    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename, boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, RequestMethod.GET, fileFolder, filename, isRange, isDeleteOld);
    }
}
