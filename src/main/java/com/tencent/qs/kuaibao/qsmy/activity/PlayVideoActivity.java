/*
 * Plays the single video whose address arrives in the launching intent's "extra_video_url" extra.
 * Playback starts at once, and the close button finishes the activity.
 */
package com.tencent.qs.kuaibao.qsmy.activity;

import android.view.View;

import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.activity.BaseActivity;
import com.tencent.qs.kuaibao.jiaozivideoplayer.JZVideoPlayer;
import com.tencent.qs.kuaibao.view.VideoPlayView;

public class PlayVideoActivity extends BaseActivity{

    @Override
    protected void initView() {
        VideoPlayView videoPlayer = findViewById(R.id.video);
        String url = getIntent().getStringExtra("extra_video_url");
        videoPlayer.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, new Object[]{1});
        // Clicking the start button in code begins playback as soon as setUp has run, without
        // waiting for the user.
        videoPlayer.startButton.performClick();
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_play_video;
    }


}
