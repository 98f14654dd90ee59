package com.brinevan.anyvid.utils;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.custom.decoration.RecyclerViewDivider;

/**
 * List dividers and popup placement.
 *
 * The calculatePopWindowPos variants return {x, y} for PopupWindow.showAtLocation on the anchor,
 * in the frame of the gravity their callers use: the anchor is measured on screen and the
 * content view is measured unconstrained.
 */
public class UIUtil {

    /**
     * Adds a divider between the rows of recyclerView: size and margins in dp, the divider style,
     * its colour resource and the list orientation.
     */
    public static void setRecyclerViewDivider(RecyclerView recyclerView, float size, float marginLeft,
                                              float marginRight, int style, int colorRes, int orientation) {
        recyclerView.addItemDecoration(new RecyclerViewDivider.Builder(recyclerView.getContext())
                .setOrientation(orientation)
                .setStyle(style)
                .setColorRes(colorRes)
                .setSize(size)
                .setMarginLeft(marginLeft)
                .setMarginRight(marginRight)
                .build());
    }

    /**
     * Gravity TOP|START: below the anchor (above it when there is no room below), right edge
     * aligned with the anchor's.
     */
    public static int[] calculatePopWindowPos(View anchor, View content) {
        Rect a = anchorOnScreen(anchor);
        int[] size = measure(content);
        int screenWidth = screen(anchor).widthPixels;
        int screenHeight = screen(anchor).heightPixels;
        int x = clamp(a.right - size[0], 0, screenWidth - size[0]);
        int y = screenHeight - a.bottom >= size[1] ? a.bottom : a.top - size[1];
        return new int[]{x, Math.max(y, 0)};
    }

    /**
     * up: gravity TOP|START, above the anchor and centred on it (a tip pointing at it).
     * Otherwise: gravity TOP|END, a drop-down below the anchor whose right edge is the anchor's
     * (x counts from the screen's end edge).
     */
    public static int[] calculatePopWindowPos(View anchor, View content, boolean up) {
        Rect a = anchorOnScreen(anchor);
        int[] size = measure(content);
        DisplayMetrics screen = screen(anchor);
        if (up) {
            int x = clamp(a.centerX() - size[0] / 2, 0, screen.widthPixels - size[0]);
            return new int[]{x, Math.max(a.top - size[1], 0)};
        }
        return new int[]{Math.max(screen.widthPixels - a.right, 0), a.bottom};
    }

    /**
     * Same placement as calculatePopWindowPos(anchor, content, up), for the subtitle menu.
     */
    public static int[] calculatePopWindowPos2(View anchor, View content, boolean up) {
        return calculatePopWindowPos(anchor, content, up);
    }

    /**
     * Same placement as calculatePopWindowPos(anchor, content, up), for the suggestion list under
     * the search field.
     */
    public static int[] calculatePopWindowPos3(View anchor, View content, boolean up) {
        return calculatePopWindowPos(anchor, content, up);
    }

    /**
     * Gravity TOP|CENTER_HORIZONTAL: centred on the anchor (x counts from the screen's centre),
     * above it when up, else below it.
     */
    public static int[] calculatePopWindowPos4(View anchor, View content, boolean up) {
        Rect a = anchorOnScreen(anchor);
        int[] size = measure(content);
        int x = a.centerX() - screen(anchor).widthPixels / 2;
        int y = up ? Math.max(a.top - size[1], 0) : a.bottom;
        return new int[]{x, y};
    }

    /**
     * Gravity TOP|RIGHT: below the anchor (x counts from the screen's right edge), with the
     * popup's right edge on the anchor's right edge when right, else its left edge on the
     * anchor's left edge.
     */
    public static int[] calculatePopWindowPos5(View anchor, View content, boolean right) {
        Rect a = anchorOnScreen(anchor);
        int[] size = measure(content);
        int screenWidth = screen(anchor).widthPixels;
        int x = right ? screenWidth - a.right : screenWidth - a.left - size[0];
        return new int[]{clamp(x, 0, screenWidth - size[0]), a.bottom};
    }

    /**
     * Same placement as calculatePopWindowPos5.
     */
    public static int[] calculatePopWindowPos6(View anchor, View content, boolean right) {
        return calculatePopWindowPos5(anchor, content, right);
    }

    private static Rect anchorOnScreen(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
    }

    private static int[] measure(View content) {
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new int[]{content.getMeasuredWidth(), content.getMeasuredHeight()};
    }

    private static DisplayMetrics screen(View anchor) {
        return anchor.getResources().getDisplayMetrics();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }
}
