/*
 * Shows toasts inflated from app layouts, centered or at the bottom. A static map records the
 * toasts shown through showToast and showToastWithIcon, and each of those calls cancels every
 * recorded toast first. After either call, only the new toast is recorded, unless addToast is
 * called directly. showBottomToast neither cancels nor records, so its toasts can overlap others.
 */
package com.brinevan.anyvid.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomToast {

    /**
     * Static and shared by all callers; the keys only keep entries apart and are never looked up.
     */
    private static Map<Integer, Toast> map=new HashMap<>();
    private static AtomicInteger integer=new AtomicInteger();

    public static void addToast(Toast toast){
        map.put(integer.incrementAndGet(),toast);
    }

    /**
     * Cancels every recorded toast and removes the entries from the map.
     */
    public  static void cancelAllToast(){
        Set<Map.Entry<Integer, Toast>> entries = map.entrySet();
        for (Map.Entry<Integer, Toast> entry : entries) {
            Toast toast = entry.getValue();
            // Cancelling is how a newer toast replaces one still on screen instead of queueing
            // behind it.
            toast.cancel();
        }
        map.clear();
    }

    public static void showToast(Context context, String text, int width) {
        showToast(context, text, width, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String text, int width) {
        showToast(context, text, width, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, String text, int width, int gravity) {
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.transient_notification, null);
        GradientTextSkinView toastTv = view.findViewById(R.id.toast_tv);
        toastTv.setText(text);
        toast.setView(view);
        // The fourth argument is passed as the toast duration, as showToast and showLongToast
        // supply LENGTH_SHORT or LENGTH_LONG.
        toast.setDuration(gravity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Cancels before showing so this toast is not caught by its own cancel.
        cancelAllToast();
        toast.show();
        addToast(toast);
    }


    public static void showToastWithIcon(Context context, String text, int resId, int gravity) {
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.transient_notification, null);
        GradientTextSkinView toastTv = view.findViewById(R.id.toast_tv);
        toastTv.setText(text);
        // The icon goes at the start edge of the text, on the left or right depending on layout
        // direction.
        toastTv.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
        toast.setView(view);
        toast.setDuration(gravity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        cancelAllToast();
        toast.show();
        addToast(toast);
    }


    public static void showBottomToast(Context context, String ss) {
        showBottomToast(context, ss, Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.LEFT);
    }

    public static void showBottomToast(Context context, String ss,
                                       int gravity, int position) {

        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.transient_notification_bottom, null);
        GradientTextSkinView textView = view.findViewById(R.id.toast_tv);

        textView.setText(ss);

        // The cast requires the text view's parent in transient_notification_bottom to give it
        // margin layout params.
        ViewGroup.MarginLayoutParams linearLayout = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();

        // Dimensions are converted to pixels and truncated to int.
        int margin = (int) context.getResources().getDimension(R.dimen.dp_margin_10);
        int startPadding = (int) context.getResources().getDimension(R.dimen.dp_margin_15);
        linearLayout.bottomMargin = margin;
        linearLayout.leftMargin = startPadding;
        textView.setLayoutParams(linearLayout);

        toast.setView(view);
        toast.setDuration(gravity);
        // The fourth argument becomes the toast gravity, with no extra offset.
        toast.setGravity(position, 0, 0);
        toast.show();
    }

}
