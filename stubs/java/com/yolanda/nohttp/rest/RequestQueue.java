/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp.rest): runs requests on a pool of
 * worker threads and delivers each outcome to its listener on the main thread. A cancelled
 * request delivers nothing more.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Connection;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.PosterHandler;
import com.yolanda.nohttp.error.ParseError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    private final int threadPoolSize;
    private ExecutorService executor;
    /**
     * Requests added and not yet finished, for the cancel methods.
     */
    private final List<Request<?>> requests = new ArrayList<>();

    public RequestQueue(int threadPoolSize) {
        this.threadPoolSize = Math.max(1, threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        synchronized (this) {
            requests.add(request);
            executor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        execute(what, request, listener);
                    } finally {
                        synchronized (RequestQueue.this) {
                            requests.remove(request);
                        }
                    }
                }
            });
        }
    }

    public synchronized void cancelAll() {
        for (Request<?> request : requests) {
            request.cancel();
        }
    }

    /**
     * Cancels every waiting or running request whose cancel sign equals sign. No code here gives
     * a request a sign, so every sign is null: only a null sign cancels, and it cancels them all.
     */
    public synchronized void cancelBySign(Object sign) {
        if (sign == null) {
            cancelAll();
        }
    }

    /**
     * Cancels everything and stops the worker threads; a later add starts new ones.
     */
    public synchronized void stop() {
        cancelAll();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private ExecutorService executor() {
        if (executor == null) {
            final AtomicInteger count = new AtomicInteger();
            executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "NoHttp-Request-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executor;
    }

    private <T> void execute(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (request.isCanceled()) {
            return;
        }
        deliver(request, new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        long start = System.currentTimeMillis();
        Headers headers = null;
        try {
            Connection connection = Connection.open(request, null);
            headers = connection.getHeaders();
            byte[] body;
            try (InputStream in = connection.getInputStream()) {
                body = in.readAllBytes();
            } finally {
                connection.disconnect();
            }
            T result;
            try {
                result = request.parseResponse(headers, body);
            } catch (Exception e) {
                throw new ParseError("Cannot parse the response of " + request.url(), e);
            }
            final Response<T> response = new Response<>(result, headers, body);
            deliver(request, new Runnable() {
                @Override
                public void run() {
                    listener.onSucceed(what, response);
                    listener.onFinish(what);
                }
            });
        } catch (Exception e) {
            final Exception error = Connection.toNoHttpError(e);
            final int responseCode = headers == null ? -1 : headers.getResponseCode();
            final long millis = System.currentTimeMillis() - start;
            deliver(request, new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(what, request.url(), null, error, responseCode, millis);
                    listener.onFinish(what);
                }
            });
        }
    }

    /**
     * Runs the callback on the main thread unless the request is cancelled by then.
     */
    private static void deliver(final Request<?> request, final Runnable callback) {
        if (request.isCanceled()) {
            return;
        }
        PosterHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    callback.run();
                }
            }
        });
    }
}
