package com.brinevan.anyvid.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.flow.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapping row of selectable text labels. How taps select is set by the layout attribute
 * labels_selectType: "single" (default; a tap selects that label only and a second tap keeps it),
 * "single_cancelable" (as single, but a second tap clears it) or "multi" (each tap toggles). Code
 * selection through setSelects does not call the listener.
 */
public class LabelsView extends FlowLayout {
    private static final int SELECT_SINGLE = 0;
    private static final int SELECT_MULTI = 2;
    private static final int SELECTED_COLOR = 0xFF2F80ED;

    private final int mSelectType;
    private final List<Object> mLabels = new ArrayList<>();
    private OnLabelSelectChangeListener mListener;

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LabelsView);
        mSelectType = array.getInt(R.styleable.LabelsView_labels_selectType, SELECT_SINGLE);
        array.recycle();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows one label per string. Any earlier selection is cleared.
     */
    public void setLabels(List<String> labels) {
        setLabels(labels, new LabelTextProvider<String>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, String data) {
                return data;
            }
        });
    }

    /**
     * Shows one label per item, with the text the provider gives. The item is what the listener
     * later receives as data. Any earlier selection is cleared.
     */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        mLabels.clear();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            T data = labels.get(i);
            mLabels.add(data);
            TextView label = newLabel(i);
            label.setText(provider.getLabelText(label, i, data));
            addView(label);
        }
    }

    private TextView newLabel(final int position) {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setPadding(dp(12), dp(6), dp(12), dp(6));
        label.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.WHITE, 0xFF333333}));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, shape(SELECTED_COLOR, SELECTED_COLOR));
        background.addState(new int[]{}, shape(Color.TRANSPARENT, 0xFFCCCCCC));
        label.setBackground(background);
        MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dp(4), dp(8), dp(4));
        label.setLayoutParams(params);
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLabelClick((TextView) v, position);
            }
        });
        return label;
    }

    private GradientDrawable shape(int fill, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setStroke(dp(1), stroke);
        drawable.setCornerRadius(dp(16));
        return drawable;
    }

    private void onLabelClick(TextView label, int position) {
        boolean wasSelected = label.isSelected();
        if (mSelectType == SELECT_MULTI) {
            label.setSelected(!wasSelected);
        } else if (wasSelected) {
            if (mSelectType == SELECT_SINGLE) {
                return;
            }
            label.setSelected(false);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
        }
        if (mListener != null) {
            mListener.onLabelSelectChange(label, mLabels.get(position), label.isSelected(), position);
        }
    }

    /**
     * Selects exactly these positions; positions outside the labels are ignored. In the single
     * modes only the first valid position is kept.
     */
    public void setSelects(int... positions) {
        List<Integer> list = new ArrayList<>();
        if (positions != null) {
            for (int position : positions) {
                list.add(position);
            }
        }
        setSelects(list);
    }

    public void setSelects(List<Integer> positions) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
        if (positions == null) {
            return;
        }
        for (Integer position : positions) {
            if (position == null || position < 0 || position >= getChildCount()) {
                continue;
            }
            getChildAt(position).setSelected(true);
            if (mSelectType != SELECT_MULTI) {
                break;
            }
        }
    }

    /**
     * Positions of the selected labels in ascending order; empty when none is selected.
     */
    public List<Integer> getSelectLabels() {
        List<Integer> selects = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selects.add(i);
            }
        }
        return selects;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.mListener = listener;
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }
}
