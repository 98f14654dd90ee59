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

    private static final SkinCompatManager INSTANCE = new SkinCompatManager();

    private Context mAppContext;

    /**
     * Told how a skin load goes. The one caller here passes none, so it declares nothing.
     */
    public interface SkinLoaderListener {
    }

    private SkinCompatManager() {
    }

    public static SkinCompatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Initialises the manager for the application and applies the skin saved last time.
     */
    public static void withoutActivity(Application application) {
        INSTANCE.mAppContext = application.getApplicationContext();
        String saved = INSTANCE.prefs().getString(KEY_SKIN_NAME, "");
        AppCompatDelegate.setDefaultNightMode(SKIN_NIGHT.equals(saved)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    private SharedPreferences prefs() {
        return mAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Loads a skin built into the app (strategy is the loader kind; built-in resources are the
     * only kind here). The one caller loads "night", the only skin with resources of its own.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        prefs().edit().putString(KEY_SKIN_NAME, skinName).apply();
    }

    /**
     * Back to the app's own (day) theme.
     */
    public void restoreDefaultTheme() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        prefs().edit().remove(KEY_SKIN_NAME).apply();
    }
}
