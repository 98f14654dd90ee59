package com.brinevan.anyvid.share2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Define the content type to share </p> The param [content_type] can be et next
 * values:
 * <ul>
 * <li>FILE - One or more files in any content-type (example: text/html, audio/mp3, image/png)
 * </li>
 * <li>IMAGE - One or more image files </li>
 * <li>AUDIO - One or more audio files </li>
 * <li>VIDEO - One or more video files </li>
 * <li>TEXT - Text data</li>
 * </ul>
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {

    /**
     * FILE is the wildcard MIME type and matches any file. With SOURCE retention the annotation is
     * gone after compilation, so these stay plain string constants.
     */
    String FILE = "*/*";
    String IMAGE = "image/*";
    String AUDIO = "audio/*";
    String VIDEO = "video/*";
    String TEXT = "text/plain";
}
