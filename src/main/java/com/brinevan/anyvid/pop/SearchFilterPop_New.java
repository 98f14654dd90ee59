/*
 * Sorts a list of search filter entries into three label groups (upload date, duration and
 * feature) by matching each entry's label text against fixed strings, then shows them in a popup
 * anchored to the parent view. setFitLabelDate fills the groups, preselects entries whose status
 * is "FILTER_STATUS_SELECTED" and attaches the change listeners. It uses the LabelsView fields
 * found in configPop, so configPop must have run first. Any selection change reports the tapped
 * entry's search params and whether any group still has a selection. The popup then closes, but
 * only when a listener was set through setListener.
 */
package com.brinevan.anyvid.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.LabelsView;
import com.brinevan.anyvid.entity.SearchResults;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.utils.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索筛选
 */
public class SearchFilterPop_New extends BasePoppuWindow {

    /**
     * Receives the tapped entry's search params and the any-selection flag. While it is null, taps
     * still change the selection but report nothing, and the popup stays open, because dismiss
     * sits inside the null check.
     */
    private SearchFilterPopWindow_New.OnSearchFilterLabelListener mOnSearchFilterLabelListener;
    /**
     * Matching is exact and case-sensitive; an entry whose text is in none of the three lists is
     * dropped. For example "HD" goes to the feature group and "hd" goes nowhere.
     */
    List<String> targetUpload = Arrays.asList("Today", "This week", "This month", "This year");
    List<String> targetDuration = Arrays.asList("Under 4 minutes", "4 - 20 minutes", "Over 20 minutes");
    List<String> targetFeature = Arrays.asList("4K", "HD", "Subtitles/CC", "Live");

    private LabelsView labelUpload;
    private LabelsView labelDuration;
    private LabelsView labelFeature;

    private ImageView ivBlurDrawable;

    //上传时间
    private List<SearchResults.FitBean> uploadList = new ArrayList<>();

    private List<SearchResults.FitBean> durationList = new ArrayList<>();

    private List<SearchResults.FitBean> featureList = new ArrayList<>();
    /**
     * Indices into featureList of the entries to preselect, sent to labelFeature in one call;
     * rebuilt on each setFitLabelDate.
     */
    private List<Integer> featureSelect = new ArrayList<>();


    public SearchFilterPop_New(Context context, View parent) {
        super(context, parent);
    }

    @Override
    protected int getLayout() {
        return R.layout.pop_search_filter_new;
    }

    @Override
    protected void configPop(View view) {
        super.configPop(view);
        // Full width and content height with a transparent background; a touch outside closes it,
        // and the window takes focus.
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);

        // Upload entries go to labels_date, duration to labels_size and feature to labels_type.
        labelUpload = view.findViewById(R.id.labels_date);
        labelDuration = view.findViewById(R.id.labels_size);
        labelFeature = view.findViewById(R.id.labels_type);
    }

    /**
     * All four lists are cleared first, so a second call replaces the groups instead of appending.
     * Entries with empty simple text are skipped. Each entry must have a non-null label, since
     * getLabel() is dereferenced directly.
     */
    public void setFitLabelDate(List<SearchResults.FitBean> mList) {
        uploadList.clear();
        durationList.clear();
        featureList.clear();
        featureSelect.clear();
        for (int i = 0; i < mList.size(); i++) {
            if (!TextUtils.isEmpty(mList.get(i).getLabel().getSimpleText())) {
                if (targetUpload.contains(mList.get(i).getLabel().getSimpleText())) {
                    uploadList.add(mList.get(i));
                } else if (targetDuration.contains(mList.get(i).getLabel().getSimpleText())) {
                    durationList.add(mList.get(i));
                } else if (targetFeature.contains(mList.get(i).getLabel().getSimpleText())) {
                    featureList.add(mList.get(i));
                }
            }

        }

        // Every group shows each entry's simple text as its label.
        labelUpload.setLabels(uploadList, new LabelsView.LabelTextProvider<SearchResults.FitBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, SearchResults.FitBean data) {
                return data.getLabel().getSimpleText();
            }
        });
        labelDuration.setLabels(durationList, new LabelsView.LabelTextProvider<SearchResults.FitBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, SearchResults.FitBean data) {
                return data.getLabel().getSimpleText();
            }
        });
        labelFeature.setLabels(featureList, new LabelsView.LabelTextProvider<SearchResults.FitBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, SearchResults.FitBean data) {
                return data.getLabel().getSimpleText();
            }
        });

        // Upload and duration call setSelects once per marked index, so with several marked
        // entries the last call comes last.
        if (uploadList.size() > 0) {
            for (int i = 0; i < uploadList.size(); i++) {
                //过滤的状态
                //如果是选中状态，就默认点一个
                if (!TextUtils.isEmpty(uploadList.get(i).getStatus())) {
                    if ("FILTER_STATUS_SELECTED"
                            .equals(uploadList.get(i).getStatus())) {
                        labelUpload.setSelects(i);
                    }
                }
            }
        }

        if (durationList.size() > 0) {
            for (int i = 0; i < durationList.size(); i++) {
                //过滤的状态
                //如果是选中状态，就默认点一个
                if (!TextUtils.isEmpty(durationList.get(i).getStatus())) {
                    if ("FILTER_STATUS_SELECTED"
                            .equals(durationList.get(i).getStatus())) {
                        labelDuration.setSelects(i);
                    }
                }
            }

        }

        // Feature indices are gathered first and applied together, e.g. statuses [SELECTED, none,
        // SELECTED] give featureSelect [0, 2]. When featureList is empty, setSelects is not
        // called.
        if (featureList.size() > 0) {
            for (int i = 0; i < featureList.size(); i++) {
                //过滤的状态
                //把选中状态都选了
                if (!TextUtils.isEmpty(featureList.get(i).getStatus())) {
                    if ("FILTER_STATUS_SELECTED"
                            .equals(featureList.get(i).getStatus())) {
                        featureSelect.add(i);
                    }
                }
            }
            labelFeature.setSelects(featureSelect);
        }


        // The callback ignores isSelect, so a deselect also reports the tapped entry's params. The
        // flag is true while any of the three groups has a selected label after the change;
        // deselecting the only selected label sends false.
        labelUpload.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                SearchResults.FitBean fitBean = (SearchResults.FitBean) data;

                if (mOnSearchFilterLabelListener != null) {
                    mOnSearchFilterLabelListener.onSearchFilterLabel(fitBean.getNavigationEndpoint().getSearchEndpoint().getParams(),
                            labelUpload.getSelectLabels().size() > 0 || labelDuration.getSelectLabels().size() > 0
                                    || labelFeature.getSelectLabels().size() > 0);
                    dismiss();
                }
            }
        });

        labelDuration.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                SearchResults.FitBean fitBean = (SearchResults.FitBean) data;

                if (mOnSearchFilterLabelListener != null) {
                    mOnSearchFilterLabelListener.onSearchFilterLabel(fitBean.getNavigationEndpoint().getSearchEndpoint().getParams(),
                            labelUpload.getSelectLabels().size() > 0 || labelDuration.getSelectLabels().size() > 0
                                    || labelFeature.getSelectLabels().size() > 0);
                    dismiss();
                }
            }
        });

        labelFeature.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                SearchResults.FitBean fitBean = (SearchResults.FitBean) data;

                if (mOnSearchFilterLabelListener != null) {
                    mOnSearchFilterLabelListener.onSearchFilterLabel(fitBean.getNavigationEndpoint().getSearchEndpoint().getParams(),
                            labelUpload.getSelectLabels().size() > 0 || labelDuration.getSelectLabels().size() > 0
                                    || labelFeature.getSelectLabels().size() > 0);
                    dismiss();
                }
            }
        });


    }


    public void setListener(SearchFilterPopWindow_New.OnSearchFilterLabelListener listener) {
        this.mOnSearchFilterLabelListener = listener;
    }

    /**
     * Does nothing if already showing. With TOP | END gravity, the x offset from
     * UIUtil.calculatePopWindowPos is measured from the window's end edge.
     */
    public void showPop() {
        if (isShowing()) {
            return;
        }
        int[] pos = UIUtil.calculatePopWindowPos(getParentView(), getContentView(), false);
        showAtLocation(getParentView(), Gravity.TOP | Gravity.END, pos[0], pos[1]);
    }

}
