// Stand-in for xUtils 3 view injection (org.xutils.ViewInjector), written from this project's callers.
package org.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Sets @ViewInject fields to the views with their ids and registers @Event methods as click
 * listeners on the views with their ids, for the target's class and each of its superclasses up
 * to the framework classes. A view that is not found leaves its field or event alone.
 */
public final class ViewInjector {

    private static final String TAG = "ViewInjector";

    ViewInjector() {
    }

    /**
     * Injects an activity whose content view is already set.
     */
    public void inject(Activity activity) {
        injectObject(activity, activity.getWindow().getDecorView());
    }

    /**
     * Inflates the fragment's @ContentView layout into container (not attached), injects the
     * fragment from it and returns the view.
     */
    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        ContentView contentView = fragment.getClass().getAnnotation(ContentView.class);
        View view = inflater.inflate(contentView.value(), container, false);
        injectObject(fragment, view);
        return view;
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return cls == Object.class || name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.");
    }

    private void injectObject(Object handler, View root) {
        for (Class<?> cls = handler.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = root.findViewById(viewInject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (Exception e) {
                    Log.e(TAG, "cannot inject " + cls.getName() + "." + field.getName(), e);
                }
            }
            for (Method method : cls.getDeclaredMethods()) {
                Event event = method.getAnnotation(Event.class);
                if (event == null) {
                    continue;
                }
                for (int id : event.value()) {
                    View view = root.findViewById(id);
                    if (view != null) {
                        bindEvent(handler, method, view);
                    }
                }
            }
        }
    }

    /**
     * Every @Event here names View.OnClickListener (the default type): a click calls the method
     * with the clicked view.
     */
    private void bindEvent(final Object handler, final Method method, View view) {
        method.setAccessible(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    method.invoke(handler, v);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
