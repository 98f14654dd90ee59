package com.brinevan.anyvid.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The start command (README): the stand-in server runs, the launcher starts under Robolectric
 * through the manifest's Application, the user allows storage access, and the main screen opens.
 * For each tab it prints the visible texts and writes a screenshot to <build dir>/start-<tab>.png.
 * Run alone through build/start.sh, which asks Robolectric for its native graphics where they exist
 * (the default, legacy graphics draw no pixels); its name matches no test pattern, so `mvn test`
 * never loads it next to the tests.
 */
public class StartApp extends StartBase {

    @Test
    public void start() throws Exception {
        final MainActivity main = firstStart();
        final View root = main.getWindow().getDecorView();
        waitFor(() -> main.findViewById(R.id.main_rl_splash).getVisibility() != View.VISIBLE
                && main.findViewById(R.id.rv_fragment_discover_plus) != null
                && ((android.view.ViewGroup) main.findViewById(R.id.rv_fragment_discover_plus)).getChildCount() > 2);
        show(main, root, "discover");
        main.findViewById(R.id.main_tab_library).performClick();
        waitFor(() -> main.findViewById(R.id.library_view).isShown());
        show(main, root, "library");
        main.findViewById(R.id.main_tab_me).performClick();
        waitFor(() -> main.findViewById(R.id.mine_view).isShown());
        show(main, root, "me");
    }

    private void show(MainActivity main, View root, String tab) throws Exception {
        System.out.println("== " + tab + ": " + texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(buildDir(), "start-" + tab + ".png");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   screenshot " + out.getAbsolutePath());
    }

    /** <build dir>: the folder of the resource package named in Robolectric's test config. */
    private static File buildDir() throws Exception {
        Properties config = new Properties();
        try (InputStream in = StartApp.class.getClassLoader()
                .getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }
}
