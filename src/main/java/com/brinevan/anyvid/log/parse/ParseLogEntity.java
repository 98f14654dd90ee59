package com.brinevan.anyvid.log.parse;

import com.brinevan.anyvid.LinkApplication;
import com.brimevia.lib.log.L;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends request failures to a log file in the app's files dir, so a failed request can be
 * looked at later. Each entry has the time, the tag, the message (e.g. url and params) and the
 * exception's stack trace.
 */
public class ParseLogEntity {

    private static final String LOG_DIR = "log";
    private static final String LOG_FILE = "parse.log";

    public static synchronized void writeLog(Exception e, String message, String tag) {
        L.e(tag, message);
        if (LinkApplication.getApplication() == null) return;
        File dir = new File(LinkApplication.getApplication().getFilesDir(), LOG_DIR);
        if (!dir.exists() && !dir.mkdirs()) return;
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(new File(dir, LOG_FILE), true));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            writer.println(time + " [" + tag + "] " + message);
            if (e != null) {
                e.printStackTrace(writer);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (writer != null) writer.close();
        }
    }
}
