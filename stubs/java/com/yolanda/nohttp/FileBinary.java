/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp): a file sent as one part of a
 * multipart/form-data request, with optional upload progress.
 */
package com.yolanda.nohttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FileBinary {

    private final File file;
    private int what;
    private OnUploadListener uploadListener;

    public FileBinary(File file) {
        this.file = file;
    }

    public void setUploadListener(int what, OnUploadListener uploadListener) {
        this.what = what;
        this.uploadListener = uploadListener;
    }

    String getFileName() {
        return file.getName();
    }

    String getMimeType() {
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        return mime == null ? "application/octet-stream" : mime;
    }

    long length() {
        return file.length();
    }

    /**
     * Copies the file into the body, telling the upload listener (on the main thread) how far it
     * got. A cancelled request stops the copy with an IOException.
     */
    void writeTo(OutputStream out, BasicRequest request) throws IOException {
        post(new Runnable() {
            @Override
            public void run() {
                uploadListener.onStart(what);
            }
        });
        long total = Math.max(1, file.length());
        long written = 0;
        int lastProgress = -1;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (request.isCanceled()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            uploadListener.onCancel(what);
                        }
                    });
                    throw new IOException("Upload cancelled: " + file.getName());
                }
                out.write(buffer, 0, n);
                written += n;
                final int progress = (int) (written * 100 / total);
                if (progress != lastProgress) {
                    lastProgress = progress;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            uploadListener.onProgress(what, progress);
                        }
                    });
                }
            }
        } catch (final IOException e) {
            if (!request.isCanceled()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        uploadListener.onError(what, e);
                    }
                });
            }
            throw e;
        }
        post(new Runnable() {
            @Override
            public void run() {
                uploadListener.onFinish(what);
            }
        });
    }

    private void post(Runnable callback) {
        if (uploadListener != null) {
            PosterHandler.getInstance().post(callback);
        }
    }
}
