// Stand-in for skin-support's androidx.appcompat.app.SkinAppCompatDelegateImpl, written from this
// project's callers: the plain AppCompat delegate of the activity, one per activity.
package androidx.appcompat.app;

import android.app.Activity;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives each activity one AppCompatDelegate, made by AppCompatDelegate.create and kept while
 * the activity lives (an activity's getDelegate() must keep returning the same delegate).
 */
public final class SkinAppCompatDelegateImpl {

    private static final Map<Activity, AppCompatDelegate> sDelegates = new WeakHashMap<>();

    private SkinAppCompatDelegateImpl() {
    }

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        synchronized (sDelegates) {
            AppCompatDelegate delegate = sDelegates.get(activity);
            if (delegate == null) {
                // The delegate holds its activity, so entries of destroyed activities are dropped
                // here rather than left to the weak keys.
                Iterator<Map.Entry<Activity, AppCompatDelegate>> it = sDelegates.entrySet().iterator();
                while (it.hasNext()) {
                    if (it.next().getKey().isDestroyed()) {
                        it.remove();
                    }
                }
                delegate = AppCompatDelegate.create(activity, callback);
                sDelegates.put(activity, delegate);
            }
            return delegate;
        }
    }
}
