/*
 * Base class for bottom sheet dialog fragments. Subclasses supply a layout id and a view setup
 * hook; the base inflates the layout, then in onStart sizes the sheet container, sets up its
 * BottomSheetBehavior and styles it. The sheet's height mode, peek height, drag permission and
 * top-corner rounding come from fields that callers set through the setters. These fields must be
 * set before onStart to affect that showing. The peek height defaults to half the display height,
 * computed in onCreate.
 */
package com.brinevan.anyvid.dialog.bottom;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinevan.anyvid.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.decode.NPFog;

public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    private BottomSheetBehavior<View> behavior;
    /**
     * 是否默认全屏显示
     */
    private boolean isDragUp = false;
    /**
     * 是否能拖动
     */
    private boolean isDragEnable = true;
    /**
     * 是否圆角
     */
    private boolean isRadius = true;
    /**
     * 默认显示高度
     */
    int peekHeight = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 修改样式 修改style
        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetDialogFragmentStyle);
        // This overwrites any earlier setPeekHeight call, so a custom peek height must be set
        // after onCreate and before onStart. Example: a 1920 px tall display gives 960.
        peekHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 1 / 2;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the dialog attaches it.
        return inflater.inflate(initLayout(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog btmDialog = getDialog();
        if (btmDialog != null) {
            View bottomSheet = btmDialog.findViewById(NPFog.d(2126206739));
            // The hidden id names the Material sheet container, which carries the Material
            // library's own id in this build.
            if (bottomSheet == null) {
                bottomSheet = btmDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            }
            // Full-screen mode stretches the container to its parent's height; otherwise the
            // container's own height is set to the peek height.
            if (isDragUp) {
                bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                bottomSheet.getLayoutParams().height = peekHeight;
            }
            behavior = BottomSheetBehavior.from(bottomSheet);
            // 改变默认弹出高度值
            behavior.setPeekHeight(peekHeight);
            //是否可以拖动
            behavior.setDraggable(isDragEnable);
            // 修改bottom_sheet 背景为透明
            ((View) getView().getParent()).setBackgroundColor(Color.TRANSPARENT);
            // 去掉内部的灰色遮罩层
            btmDialog.getWindow().setDimAmount(0f);
            if (isRadius) {
                // The sheet keeps its existing solid color when it has one and falls back to
                // white. Its background is then replaced by that color with only the top corners
                // rounded at 16 dp.
                Drawable background = bottomSheet.getBackground();
                int color = Color.WHITE;
                if (background instanceof ColorDrawable) {
                    color = ((ColorDrawable) background).getColor();
                }
                bottomSheet.setBackground(getBgDrawable(16, color));
            }
        }
    }

    protected abstract int initLayout();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView receives the inflated root before onStart sets up the sheet.
        initView(view);
    }

    protected abstract void initView(View view);

    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. At density 2.75, 16 dp gives 16 * 2.75 + 0.5 = 44.5, which
        // truncates to 44.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 顶部圆角背景
     *
     * @param radius 圆角半径(dp)
     */
    public GradientDrawable getBgDrawable(int radius, int color) {
        int radiusInt = dip2px(radius);
        // Radii come in x/y pairs clockwise from the top-left corner. The first four values round
        // the top-left and top-right corners, and the last four leave the bottom corners square.
        float[] radii = {radiusInt, radiusInt, radiusInt, radiusInt, 0, 0, 0, 0};
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(radii);
        shape.setColor(color);
        return shape;
    }

    public boolean isDragUp() {
        return isDragUp;
    }

    /**
     * The change takes effect at the next onStart; a sheet already on screen keeps its size.
     */
    public void setDragUp(boolean dragUp) {
        isDragUp = dragUp;
    }

    public boolean isDragEnable() {
        return isDragEnable;
    }

    /**
     * The value is applied to the behavior only in onStart, so changing it while the sheet is
     * showing has no effect until the next start.
     */
    public void setDragEnable(boolean dragEnable) {
        isDragEnable = dragEnable;
    }

    public boolean isRadius() {
        return isRadius;
    }

    public void setRadius(boolean radius) {
        isRadius = radius;
    }

    public int getPeekHeight() {
        return peekHeight;
    }

    /**
     * A value set before onCreate is replaced by the half-screen default.
     */
    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }
}
