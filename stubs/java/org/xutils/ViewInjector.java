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
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Sets @ViewInject fields to the views with their ids and registers @Event methods as listeners
 * on the views with their ids, for the target's class and each of its superclasses up to the
 * framework classes. A view that is not found leaves its field or event alone.
 */
public final class ViewInjector {

    private static final String TAG = "ViewInjector";

    ViewInjector() {
    }

    /**
     * Injects an activity whose content view is already set.
     */
    public void inject(final Activity activity) {
        injectObject(activity, new Finder() {
            @Override
            public View findViewById(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /**
     * Injects a holder (fragment, dialog, ...) from the views under root.
     */
    public void inject(Object handler, final View root) {
        injectObject(handler, new Finder() {
            @Override
            public View findViewById(int id) {
                return root.findViewById(id);
            }
        });
    }

    /**
     * Inflates the fragment's @ContentView layout into container (not attached), injects the
     * fragment from it and returns the view; null when the class has no @ContentView.
     */
    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        ContentView contentView = null;
        for (Class<?> cls = fragment.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            contentView = cls.getAnnotation(ContentView.class);
            if (contentView != null) {
                break;
            }
        }
        if (contentView == null) {
            return null;
        }
        View view = inflater.inflate(contentView.value(), container, false);
        inject(fragment, view);
        return view;
    }

    private interface Finder {
        View findViewById(int id);
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return cls == Object.class || name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.");
    }

    private void injectObject(Object handler, Finder finder) {
        for (Class<?> cls = handler.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = finder.findViewById(viewInject.value());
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
                    View view = finder.findViewById(id);
                    if (view != null) {
                        bindEvent(handler, method, event.type(), view);
                    }
                }
            }
        }
    }

    /**
     * Registers a proxy of the listener interface through the view's "set" + interface name
     * setter (View.OnClickListener gives setOnClickListener). Each listener callback calls the
     * method with the callback's arguments, or with none when the method takes none.
     */
    private void bindEvent(final Object handler, final Method method, Class<?> listenerType, View view) {
        method.setAccessible(true);
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method called, Object[] args) throws Throwable {
                        if (called.getDeclaringClass() == Object.class) {
                            switch (called.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    return handler.getClass().getName() + "." + method.getName() + " listener";
                            }
                        }
                        Object result;
                        try {
                            if (method.getParameterTypes().length == 0) {
                                result = method.invoke(handler);
                            } else {
                                result = method.invoke(handler, args);
                            }
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        if (called.getReturnType() == boolean.class) {
                            return result instanceof Boolean ? result : Boolean.FALSE;
                        }
                        return called.getReturnType() == void.class ? null : result;
                    }
                });
        String setter = "set" + listenerType.getSimpleName();
        try {
            view.getClass().getMethod(setter, listenerType).invoke(view, listener);
        } catch (Exception e) {
            Log.e(TAG, "cannot bind " + handler.getClass().getName() + "." + method.getName()
                    + " with " + setter, e);
        }
    }
}
