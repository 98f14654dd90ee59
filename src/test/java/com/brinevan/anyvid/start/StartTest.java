/*
 * Goes through the first start, then opens each of the main screen's three tabs in turn. It
 * asserts only that each tab's view appears, and prints the visible texts of each tab for a reader
 * of the output.
 */
package com.brinevan.anyvid.start;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;

import org.junit.Test;

public class StartTest extends StartBase {

    @Test
    public void launcherOpensMainWithItsThreeTabs() throws Exception {
        final MainActivity main = firstStart();
        final View root = main.getWindow().getDecorView();
        // "Media Site" marks the discover tab as loaded.
        assertTrue(waitFor(() -> texts(root).contains("Media Site")));
        System.out.println("DISCOVER " + texts(root));

        main.findViewById(R.id.main_tab_library).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.library_view).isShown()));
        System.out.println("LIBRARY " + texts(root));

        main.findViewById(R.id.main_tab_me).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.mine_view).isShown()));
        System.out.println("ME " + texts(root));
    }
}
