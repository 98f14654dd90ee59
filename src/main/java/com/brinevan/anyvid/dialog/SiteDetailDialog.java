/*
 * Shows a dialog that turns a JSON release-site description into a title and a list of example
 * rows, plus a feedback line whose trailing phrase is a clickable link. init_dialog inflates the
 * layout and calls initRv, which creates the backing list and adapter and builds the link text.
 * showDialog then parses the JSON through getData and shows the dialog only when parsing yields an
 * entity. The list is shared with the adapter, so getData refills it in place and then notifies
 * the adapter.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinevan.anyvid.custom.CustomRecyclerView;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.ReleaseSiteEntity;
import com.brinevan.anyvid.utils.UIUtil;
import com.brinevan.anyvid.view.site.adapter.SitesDetailDialogAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

public class SiteDetailDialog extends BaseDialog {

    private Activity context;
    private CustomTextSkinView mTvTitle;
    private CustomRecyclerView mRv;
    private SitesDetailDialogAdapter mSiteDetailAdapter;
    /**
     * Same list instance handed to the adapter in initRv; it is cleared and refilled rather than
     * replaced so the adapter keeps seeing the current rows.
     */
    private List<String> list;
    private CustomTextSkinView mTvFeedback;

    //反馈功能查重
    private boolean feedbackClick;

    /**
     * The second argument is the dialog style resource passed to BaseDialog.
     */
    public SiteDetailDialog(Activity context) {
        super(context, 2131886865);
        this.context = context;
    }

    /**
     * Returns false without touching the views when the JSON does not parse to an entity, which
     * makes showDialog skip show(). It uses list, mTvTitle and mSiteDetailAdapter, so init_dialog
     * must already have run.
     */
    private boolean getData(String result) {
        ReleaseSiteEntity data = (ReleaseSiteEntity) GsonUtils.jsonToObject(result, ReleaseSiteEntity.class);
        if (data != null) {
            list.clear();
            mTvTitle.setText(data.getTitle());
            for (ReleaseSiteEntity.ExampleBean bean : data.getExample()) {
                // Each row is the type text followed directly by its URLs joined with newlines;
                // for example type "Video: " with URLs [a, b] gives "Video: a\nb". A bean with no
                // URLs yields only its type text.
                StringBuilder sbExample = new StringBuilder(bean.getTypeStr());
                if (bean.getUrl().size() > 0) {
                    for (int i = 0; i < bean.getUrl().size(); i++) {
                        if (i != 0) {
                            sbExample.append("\n");
                        }
                        sbExample.append(bean.getUrl().get(i));
                    }
                }
                list.add(sbExample.toString());
            }
            // A full refresh, since the whole list was rebuilt.
            mSiteDetailAdapter.notifyDataSetChanged();
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void init_dialog(Context mcontext) {
        // The context is cast to Activity to read the screen width, so this dialog must be built
        // with an Activity; the content spans the full screen width and the parent's height.
        View mView = LayoutInflater.from(mcontext).inflate(NPFog.d(2126403192), null);
        setContentView(mView, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) mcontext), ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mView.setFocusable(false);
        mView.setFocusableInTouchMode(false);
        mRv = findViewById(NPFog.d(2126206224));
        mTvTitle = findViewById(NPFog.d(2126205741));
        mTvFeedback = findViewById(NPFog.d(2126205866));
        // initRv must run after the views are bound because it uses mRv and, through
        // setCompareText, mTvFeedback.
        initRv(mcontext);
    }

    private void initRv(Context mContext) {
        list = new ArrayList<>();
        mRv.setLayoutManager(new LinearLayoutManager(mContext));

        mSiteDetailAdapter = new SitesDetailDialogAdapter(mContext, list);

        UIUtil.setRecyclerViewDivider(mRv, 0f, 0f, 0f, 3, android.R.color.white, 1);

        mRv.setAdapter(mSiteDetailAdapter);
        mSiteDetailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                }

            }
        });

        setCompareText(mContext);
    }

    /**
     * Builds the feedback text so that only the compareText part near its end is clickable. The
     * span runs from text.length()-1-compareText.length() to text.length()-1; with a 20-character
     * text and a 5-character compareText that is offsets 14 to 19, leaving the final character of
     * text outside the link.
     */
    private void setCompareText(Context mContext) {
        String text = mContext.getResources().getString(NPFog.d(2124633493));
        String compareText = mContext.getResources().getString(NPFog.d(2124633640));
        ClickableSpan compareClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The link closes this dialog first and then reports through the inherited
                // onSubmitListener, if one is set.
                dismiss();
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in a fixed resource color, underlined, and with any shadow on
                // the paint cleared.
                ds.setColor(mContext.getResources().getColor(NPFog.d(2125747970)));
                //带下划线
                ds.setUnderlineText(true);

                ds.clearShadowLayer();
            }
        };
        mTvFeedback.setText(StringUtil.getUnderLineSpannable(compareClickableSpan, text, text.length() - 1 - compareText.length(), text.length() - 1));
        mTvFeedback.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
    }

    /**
     * Resets the feedback flag to false; within this class the flag is only read and written
     * through these accessors.
     */
    public void initFeedbackClick() {
        feedbackClick = false;
    }

    /**
     * On a parse failure nothing is shown and the rows from an earlier call stay as they were,
     * because getData returns before clearing the list.
     */
    public void showDialog(String result) {

        if (!getData(result)) {
            return;
        }
        show();
    }

    public boolean isFeedbackClick() {
        return feedbackClick;
    }

    public void setFeedbackClick(boolean feedbackClick) {
        this.feedbackClick = feedbackClick;
    }

}
