/*
 * Hosts full-screen playback: it reads the "filepath" intent extra, passes it to a VideoFragment
 * placed in the content root, and hides the system bars. Back presses and configuration changes go
 * to the PlayerManager singleton first.
 */
package com.brinevan.anyvid.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.github.tcking.viewquery.ViewQuery;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.PlayerManager;

public class VideoPlayerActivity extends AppCompatActivity {
    private ViewQuery $;

    public static void hideBottomNav(Activity it) {
        View decorView = it.getWindow().getDecorView();
        // The flags are first reset to visible and then set, so each call applies the immersive
        // options from a known state.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(option);
    }

    @Override
    public void onBackPressed() {
        // The Activity's default back handling runs only when the player manager does not consume
        // the press.
        if (PlayerManager.getInstance().onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlayerManager.getInstance().onConfigurationChanged(newConfig);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GiraffePlayer.debug=false;
        GiraffePlayer.nativeDebug=false;
        String filepath = getIntent().getStringExtra("filepath");

        // After recreation the existing fragment is reused instead of adding a second one. Its
        // path is still refreshed from the current intent, and the add transaction runs only for a
        // new fragment.
        Fragment existing = getSupportFragmentManager().findFragmentById(android.R.id.content);
        VideoFragment f = existing instanceof VideoFragment ? (VideoFragment) existing : new VideoFragment();
        f.setPlayFilePath(filepath);
        if (f != existing) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        }
        hideBottomNav(this);
    }


}
