/*
 * Guide panel shown before an Instagram download: it inflates view_custom_instagram_guardview into
 * itself, and its "got it" button hides the panel and then asks the listener to start the
 * download. The hint text is a string resource with an edit icon inserted through
 * StringUtil.getImagSpannable. Which index pair is passed depends on whether the app language
 * contains "zh". init runs from every constructor, and setListener can be called at any time,
 * since the listener is read on click.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.callback.onSourceGuardListener;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.multiLanguage.MultiLanguages;
import com.brimevia.lib.utils.StringUtil;

public class InstagramGuardView extends LinearLayout {
    private CustomTextSkinView mTvGotIt;
    private CustomTextSkinView mTvDownloadStory;
    private ImageView mIv;
    private onSourceGuardListener listener;

    public InstagramGuardView(Context context) {
        super(context);
       init();
    }

    public InstagramGuardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstagramGuardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
       init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_custom_instagram_guardview, this);
        mTvGotIt = findViewById(R.id.tv_got_it);
        mTvDownloadStory = findViewById(R.id.tv_download_story);
        mTvGotIt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the panel before notifying, so the panel is gone even when no listener is
                // set.
                InstagramGuardView.this.setVisibility(GONE);
                if (listener != null) {
                    listener.startDownload();
                }
            }
        });
        String string = getResources().getString(R.string.instagram_download_edit);
        SpannableString spannable;
        // Compares the language's string form, so any locale containing "zh" takes the first
        // branch.
        if (MultiLanguages.getAppLanguage(getContext()).toString().contains("zh")) {
            // The index pair 25, 26 is passed along with the icon span and must match the position
            // in this language's string.
            spannable = StringUtil.getImagSpannable(new ImageSpan(getContext(), R.drawable.stroy_edit_icon, ImageSpan.ALIGN_BOTTOM), string, 25, 26);

        }else{
            // All other languages use the index pair 43, 44, which must match the string resource
            // for those languages.
            spannable = StringUtil.getImagSpannable(new ImageSpan(getContext(), R.drawable.stroy_edit_icon, ImageSpan.ALIGN_BOTTOM), string, 43, 44);

        }
        mTvDownloadStory.setText(spannable);
    }

    public void setListener(onSourceGuardListener listener) {
        this.listener = listener;
    }
}
