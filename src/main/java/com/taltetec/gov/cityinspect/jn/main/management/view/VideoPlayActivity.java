/*
 * Plays a single video whose address arrives as the String extra "url", with the standard
 * MediaController overlay. initData sets the title, parses the url and starts playback;
 * destroyTasks stops playback when the screen goes away.
 */
package com.taltetec.gov.cityinspect.jn.main.management.view;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;

/**
 * 零距离视频播放页面，播放 extra "url" 指向的视频
 */
public class VideoPlayActivity extends CustomActivity {

    @ViewInject(R.id.video_view)
    private VideoView mVideoView;

    @Override
    protected int loadLayout() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initViews() {
        // Fills mVideoView from its annotation. initData and destroyTasks both rely on it being
        // set.
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {

    }

    @Override
    protected void initData() {
        setBaseTitle(R.string.title_approach);
        String url = getIntent().getStringExtra("url");
        // A missing or empty extra leaves the screen with a title but no video and no controller
        // attached.
        if (!TextUtils.isEmpty(url)) {
            mVideoView.setMediaController(new MediaController(this));
            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.start();
        }
    }

    @Override
    protected void destroyTasks() {
        // Stops playback and releases the player's resources.
        mVideoView.stopPlayback();
    }
}
