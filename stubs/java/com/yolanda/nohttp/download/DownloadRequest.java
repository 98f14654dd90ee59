/*
 * Stand-in for the old NoHttp library (com.yolanda.nohttp.download): a file to download into a
 * folder. While it runs, the data goes into "<name>.nohttp" next to the target, which is renamed
 * to the target name once complete; with isRange a later run continues that partial file.
 */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.RequestMethod;

import java.io.File;

public class DownloadRequest extends BasicRequest {

    /** checkBeforeStatus: the download will start from the beginning. */
    public static final int STATUS_RESTART = 0;
    /** checkBeforeStatus: the download will continue a partial file. */
    public static final int STATUS_RESUME = 1;
    /** checkBeforeStatus: the file is already there and will be reported as finished. */
    public static final int STATUS_FINISH = 2;

    static final String TEMP_SUFFIX = ".nohttp";

    private final String fileFolder;
    /**
     * Null when the name comes from the response.
     */
    private final String fileName;
    private final boolean isRange;
    private final boolean isDeleteOld;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        super(url, method);
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    /**
     * What running this request would do with the files on disk now: STATUS_FINISH, STATUS_RESUME
     * or STATUS_RESTART. Without a given file name it is always STATUS_RESTART.
     */
    public int checkBeforeStatus() {
        if (fileName == null) {
            return STATUS_RESTART;
        }
        if (new File(fileFolder, fileName).exists() && !isDeleteOld) {
            return STATUS_FINISH;
        }
        if (isRange && new File(fileFolder, fileName + TEMP_SUFFIX).length() > 0) {
            return STATUS_RESUME;
        }
        return STATUS_RESTART;
    }

    String fileFolder() {
        return fileFolder;
    }

    String fileName() {
        return fileName;
    }

    boolean isRange() {
        return isRange;
    }

    boolean isDeleteOld() {
        return isDeleteOld;
    }
}
