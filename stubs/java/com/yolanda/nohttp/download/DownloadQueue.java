/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp.download): runs downloads on a pool of
 * worker threads (its size is how many run at once) and reports to each listener on the main
 * thread: onStart, onProgress..., then onFinish, onDownloadError or onCancel.
 */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Connection;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.PosterHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each add puts the download in the tasks list and runs it on a fixed pool of daemon threads (at
 * least one thread); it leaves the list when its run ends. The cancel methods only mark requests
 * as cancelled; a run checks that mark before connecting and before writing each buffer. Data goes
 * into the temp file, which is renamed to the target when complete, and every listener call is
 * posted through PosterHandler. A null listener gets no calls.
 */
public class DownloadQueue {

    private static final long PROGRESS_INTERVAL_MILLIS = 300;

    private final ExecutorService executor;
    /**
     * Downloads added and not yet ended, for the cancel methods.
     */
    private final List<Task> tasks = new ArrayList<>();

    public DownloadQueue(int threadPoolSize) {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "NoHttp-Download-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void add(int what, DownloadRequest request, DownloadListener listener) {
        final Task task = new Task(what, request, listener);
        synchronized (this) {
            tasks.add(task);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    synchronized (DownloadQueue.this) {
                        tasks.remove(task);
                    }
                }
            }
        });
    }

    /**
     * Cancels every waiting or running download added with this what.
     */
    public synchronized void cancel(int what) {
        for (Task task : tasks) {
            if (task.what == what) {
                task.request.cancel();
            }
        }
    }

    /**
     * Cancels every waiting or running download whose cancel sign equals sign. No code here gives
     * a request a sign, so every sign is null: only a null sign cancels, and it cancels them all.
     */
    public synchronized void cancelBySign(Object sign) {
        if (sign == null) {
            cancelAll();
        }
    }

    public synchronized void cancelAll() {
        for (Task task : tasks) {
            task.request.cancel();
        }
    }

    private static final class Task {
        final int what;
        final DownloadRequest request;
        final DownloadListener listener;

        Task(int what, DownloadRequest request, DownloadListener listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        void run() {
            File temp = null;
            try {
                if (request.isCanceled()) {
                    throw new IOException("Download cancelled: " + request.url());
                }
                File folder = new File(request.fileFolder());
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    throw new IOException("Cannot create folder " + folder);
                }
                String name = request.fileName();
                if (name != null && finishedBefore(new File(folder, name))) {
                    return;
                }
                long range = 0;
                if (name != null) {
                    temp = new File(folder, name + DownloadRequest.TEMP_SUFFIX);
                    if (request.isRange() && temp.length() > 0) {
                        range = temp.length();
                    }
                }
                Connection connection = Connection.open(request, rangeHeader(range));
                if (connection.getHeaders().getResponseCode() == 416 && range > 0) {
                    // The server cannot continue the partial file: start over.
                    connection.disconnect();
                    temp.delete();
                    range = 0;
                    connection = Connection.open(request, null);
                }
                try {
                    Headers headers = connection.getHeaders();
                    int code = headers.getResponseCode();
                    if (code >= 400) {
                        throw new IOException("Server answered " + code + " for " + request.url());
                    }
                    boolean resume = code == 206 && range > 0;
                    if (!resume) {
                        range = 0;
                    }
                    if (name == null) {
                        name = nameFromUrl(request.url());
                        if (finishedBefore(new File(folder, name))) {
                            return;
                        }
                        temp = new File(folder, name + DownloadRequest.TEMP_SUFFIX);
                    }
                    long length = connection.getContentLength();
                    long allCount = length < 0 ? 0 : length + range;
                    postStart(resume, range, headers, allCount);
                    long done = copy(connection, temp, resume, range, allCount);
                    if (allCount > 0 && done < allCount) {
                        throw new IOException("Connection closed after " + done + " of " + allCount + " bytes");
                    }
                    File target = new File(folder, name);
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!temp.renameTo(target)) {
                        throw new IOException("Cannot rename " + temp + " to " + target);
                    }
                    postFinish(target.getAbsolutePath());
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // A partial file is kept only for a download that may resume it later.
                if (temp != null && !request.isRange()) {
                    temp.delete();
                }
                if (request.isCanceled()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancel(what);
                        }
                    });
                } else {
                    final Exception error = Connection.toNoHttpError(e);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadError(what, error);
                        }
                    });
                }
            }
        }

        /**
         * An existing target is reported as finished, or deleted first when the request says so.
         */
        private boolean finishedBefore(File target) {
            if (!target.exists()) {
                return false;
            }
            if (request.isDeleteOld()) {
                target.delete();
                return false;
            }
            postFinish(target.getAbsolutePath());
            return true;
        }

        private long copy(Connection connection, File temp, boolean append, long range, long allCount) throws IOException {
            long done = range;
            int lastProgress = -1;
            long lastPost = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (request.isCanceled()) {
                        throw new IOException("Download cancelled: " + request.url());
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = allCount > 0 ? (int) (done * 100 / allCount) : 0;
                    long now = System.currentTimeMillis();
                    if (progress != lastProgress || now - lastPost >= PROGRESS_INTERVAL_MILLIS) {
                        lastProgress = progress;
                        lastPost = now;
                        postProgress(progress, done);
                    }
                }
            }
            return done;
        }

        private static Map<String, String> rangeHeader(long range) {
            return range > 0 ? Collections.singletonMap("Range", "bytes=" + range + "-") : null;
        }

        /**
         * The last segment of the URL path, else a name made from the time.
         */
        private static String nameFromUrl(String url) throws IOException {
            String path = new URL(url).getPath();
            String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8").trim();
            return name.isEmpty() ? "download_" + System.currentTimeMillis() : name;
        }

        private void postStart(final boolean resume, final long range, final Headers headers, final long allCount) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, resume, range, headers, allCount);
                }
            });
        }

        private void postProgress(final int progress, final long fileCount) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(what, progress, fileCount);
                }
            });
        }

        private void postFinish(final String filePath) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, filePath);
                }
            });
        }

        private void post(Runnable callback) {
            if (listener != null) {
                PosterHandler.getInstance().post(callback);
            }
        }
    }
}
