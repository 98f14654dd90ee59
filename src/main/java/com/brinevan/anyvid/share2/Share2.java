/*
 * Turns the fields gathered by Builder into one ACTION_SEND intent wrapped in the system chooser.
 * Builder defaults to a file share with no request code. shareBySystem checks the activity, picks
 * text or file mode from contentType, attaches the text and/or the file URI, then starts the
 * chooser either plainly or for a result.
 */
package com.brinevan.anyvid.share2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Shares text or a file through the system chooser (ACTION_SEND). Built with Builder; with a
 * request code set (setOnActivityResult) the chooser is started for a result under that code.
 */
public class Share2 {

    private final Activity activity;
    private final String contentType;
    private final String title;
    private final String textContent;
    private final Uri shareFileUri;
    /**
     * -1 means no result is wanted; any other value, 0 included, goes to startActivityForResult.
     */
    private final int requestCode;

    private Share2(Builder builder) {
        this.activity = builder.activity;
        this.contentType = builder.contentType;
        this.title = builder.title;
        this.textContent = builder.textContent;
        this.shareFileUri = builder.shareFileUri;
        this.requestCode = builder.requestCode;
    }

    /**
     * Opens the chooser. A file share without a file, or text share without text, does nothing.
     */
    public void shareBySystem() {
        // Nothing is shared, and no intent is built, once the activity is missing or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A null or empty contentType is sent as FILE, and since it does not equal TEXT, the file
        // branch below then requires a URI.
        intent.setType(TextUtils.isEmpty(contentType) ? ShareContentType.FILE : contentType);
        if (ShareContentType.TEXT.equals(contentType)) {
            if (TextUtils.isEmpty(textContent)) {
                return;
            }
        } else {
            if (shareFileUri == null) {
                return;
            }
            intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
            // Grants the app picked in the chooser read access to the URI carried in the intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Text rides along on file shares too, as EXTRA_TEXT beside the stream.
        if (!TextUtils.isEmpty(textContent)) {
            intent.putExtra(Intent.EXTRA_TEXT, textContent);
        }
        Intent chooser = Intent.createChooser(intent, title);
        try {
            if (requestCode != -1) {
                activity.startActivityForResult(chooser, requestCode);
            } else {
                activity.startActivity(chooser);
            }
        } catch (ActivityNotFoundException e) {
            // When no app can take the chooser, the share is dropped after logging.
            e.printStackTrace();
        }
    }

    public static class Builder {
        private final Activity activity;
        private String contentType = ShareContentType.FILE;
        private String title;
        private String textContent;
        private Uri shareFileUri;
        /**
         * -1 keeps shareBySystem on plain startActivity until setOnActivityResult is called.
         */
        private int requestCode = -1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * One of the ShareContentType values.
         */
        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * The chooser's title.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public Builder setOnActivityResult(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
