/*
 * Plays web video in full screen as a variant of WebActivity. It enables URL overriding, drops the
 * web title listener, makes the title bar transparent and paints the web area black. Back presses
 * and the title's left action both go through backPressed. On destroy it releases the web layout
 * and clears the music player's video flag.
 */
package com.brinevan.anyvid.view.browser;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.WebActivity;
import com.brinevan.anyvid.music.player.MusicPlayerList;

public class WebVideoActivity extends WebActivity {

    @Override
    protected boolean immersion() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webvideo;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        linkWebviewLayout.shouldOverride(true);
        linkWebviewLayout.setWebTitleListener(null);
        mTitleView.setTitleBackgroundColor(getResources().getColor(android.R.color.transparent));
        linkWebviewLayout.setBackGroundColor(android.R.color.black);
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    @Override
    public void onTitleLeft() {
        backPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        linkWebviewLayout.destroy();
        MusicPlayerList.getPlayer().setVideo(false);
    }

    @Override
    protected void backPressed() {
        // Orientation is forced back to portrait before finishing, so the screen underneath does
        // not stay in a landscape orientation left over from video playback.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        finish();
    }


}
