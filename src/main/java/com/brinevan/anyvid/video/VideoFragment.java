/*
 * Plays a video file in a GiraffePlayer VideoView hosted by a fragment, using a path that is
 * handed in before the view exists. The host calls setPlayFilePath first. onCreate then adds an
 * option to the shared default video info, and onViewCreated sets the global controller generator
 * and posts a delayed start of playback.
 */
package com.brinevan.anyvid.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.tcking.viewquery.ViewQuery;

import app.decode.NPFog;

import tcking.github.com.giraffeplayer2.DefaultMediaController;
import tcking.github.com.giraffeplayer2.MediaController;
import tcking.github.com.giraffeplayer2.Option;
import tcking.github.com.giraffeplayer2.PlayerManager;
import tcking.github.com.giraffeplayer2.VideoInfo;
import tcking.github.com.giraffeplayer2.VideoView;

public class VideoFragment extends Fragment {
    private ViewQuery viewQuery;
    private VideoView mVideoView;
    private String mVideoFilePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The option is added to the default video info of the PlayerManager singleton, not to
        // this fragment's own player.
        PlayerManager
                .getInstance()
                .getDefaultVideoInfo()
                .addOption(Option.create(1, "multiple_requests", 1L));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(NPFog.d(2126403432), container,false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        viewQuery = new ViewQuery(view);
        mVideoView = (VideoView) viewQuery.id(2131297505).view();
        mVideoView.getVideoInfo().setPortraitWhenFullScreen(true);
        // This replaces the generator on the PlayerManager singleton, so players created
        // afterwards anywhere get DefaultMediaController.
        PlayerManager.getInstance().setMediaControllerGenerator(new PlayerManager.MediaControllerGenerator() {
            @Override
            public MediaController create(Context context, VideoInfo videoInfo) {
                return new DefaultMediaController(context);
            }
        });

        // If no path was set before the view was created, nothing plays here; playVideo can still
        // be called later.
        if(mVideoFilePath!=null&&!mVideoFilePath.isEmpty()){
            view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The posted Runnable runs on the UI thread, so the sleep holds that
                        // thread for one second before playback. An interrupt is ignored and
                        // playback goes ahead.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                    }
                    playVideo(mVideoFilePath);
                }
            });
        }
    }

    public void pauseVideo() {
        mVideoView.getPlayer().pause();
    }

    /**
     * This and pauseVideo need onViewCreated to have run first, since mVideoView is null before
     * then. The path is set before full screen is toggled and playback starts.
     */
    public void playVideo(String filePath) {
            mVideoView.setVideoPath(filePath);
        mVideoView.getPlayer().toggleFullScreen();
            mVideoView.getPlayer().start();

    }

    public void setPlayFilePath(String playFilePath) {
        mVideoFilePath = playFilePath;
    }
}
