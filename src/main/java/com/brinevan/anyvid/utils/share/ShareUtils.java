/*
 * Static helpers that open the system share sheet through Share2.Builder. Text goes out as
 * text/plain, and a file goes out as a URI from FileUtils.getFileUri, with its MIME type picked
 * from a short type name.
 */
package com.brinevan.anyvid.utils.share;

import android.app.Activity;

import com.brinevan.anyvid.share2.Share2;
import com.brinevan.filemanager.utils.FileUtils;

public class ShareUtils {

    /**
     * Shares plain text with the result code fixed at 122; use the four-argument overload to
     * choose the code.
     */
    public static void shareText(Activity activity, String title, String content) {
        new Share2.Builder(activity)
                .setContentType("text/plain")
                .setTextContent(content)
                .setTitle(title)
                .setOnActivityResult(122)
                .build()
                .shareBySystem();
    }

    /**
     * Same as the three-argument form, except that the caller's requestCode is passed to
     * setOnActivityResult.
     */
    public static void shareText(Activity activity, String title, String content, int requestCode) {
        new Share2.Builder(activity)
                .setContentType("text/plain")
                .setTextContent(content)
                .setTitle(title)
                .setOnActivityResult(requestCode)
                .build()
                .shareBySystem();
    }

    /**
     * The type must be image, audio, video or file. Any other string matches no case, so nothing
     * is shared, and a null type throws NullPointerException from the string switch.
     */
    public static void shareFile(Activity activity, String type, String title, String content, String filePath) {
        switch (type) {
            case "image":
                new Share2.Builder(activity)
                        .setContentType("image/*")
                        .setShareFileUri(FileUtils.getFileUri(activity, filePath))
                        .setTextContent(content)
                        .setTitle(title)
                        .build()
                        .shareBySystem();
                break;
            case "audio":
                new Share2.Builder(activity)
                        .setContentType("audio/*")
                        .setShareFileUri(FileUtils.getFileUri(activity, filePath))
                        .setTextContent(content)
                        .setTitle(title)
                        .build()
                        .shareBySystem();
                break;
            case "video":
                new Share2.Builder(activity)
                        .setContentType("video/*")
                        .setShareFileUri(FileUtils.getFileUri(activity, filePath))
                        .setTextContent(content)
                        .setTitle(title)
                        .build()
                        .shareBySystem();
                break;
            case "file":
                new Share2.Builder(activity)
                        .setContentType("*/*")
                        .setShareFileUri(FileUtils.getFileUri(activity, filePath))
                        .setTextContent(content)
                        .setTitle(title)
                        .setOnActivityResult(121)
                        .build()
                        .shareBySystem();
                break;
        }
    }

}
