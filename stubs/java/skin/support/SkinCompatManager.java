// Stand-in for skin-support skin.support.SkinCompatManager, written from this project's callers:
// the "night" skin maps to AppCompat's night mode (resources with the -night qualifier).
package skin.support;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Switches the app's skin. loadSkin("night", ...) turns AppCompat night mode on for every
 * activity; restoreDefaultTheme() turns it off. The chosen skin is kept in preferences and
 * applied again by withoutActivity(app) at the next start.
 */
public class SkinCompatManager {

    private static final String PREFS = "skin_compat_manager";
    private static final String KEY_SKIN_NAME = "skin_name";
    private static final String SKIN_NIGHT = "night";

    private static volatile SkinCompatManager sInstance;

    private Context mAppContext;

    /**
     * Told when a skin starts loading and when it has been applied or has failed.
     */
    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private SkinCompatManager() {
    }

    public static SkinCompatManager getInstance() {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Initialises the manager for the application and applies the skin saved last time.
     */
    public static SkinCompatManager withoutActivity(Application application) {
        SkinCompatManager manager = getInstance();
        manager.mAppContext = application.getApplicationContext();
        String saved = manager.prefs().getString(KEY_SKIN_NAME, "");
        AppCompatDelegate.setDefaultNightMode(SKIN_NIGHT.equals(saved)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        return manager;
    }

    private SharedPreferences prefs() {
        return mAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Loads a skin built into the app (strategy is the loader kind; built-in resources are the
     * only kind here). Only "night" has resources of its own: the -night ones.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            listener.onStart();
        }
        if (!SKIN_NIGHT.equals(skinName)) {
            if (listener != null) {
                listener.onFailed("No built-in skin named " + skinName);
            }
            return;
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        if (mAppContext != null) {
            prefs().edit().putString(KEY_SKIN_NAME, skinName).apply();
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Back to the app's own (day) theme.
     */
    public void restoreDefaultTheme() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        if (mAppContext != null) {
            prefs().edit().remove(KEY_SKIN_NAME).apply();
        }
    }
}
