/*
 * Adds nothing to JZVideoPlayerStandard; its two constructors let the player be created in code or
 * inflated from layout XML.
 */
package com.tencent.qs.kuaibao.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qs.kuaibao.jiaozivideoplayer.JZVideoPlayerStandard;

/**
 * The embedded player of activity_play_video (PlayVideoActivity and VideoPlayDialog).
 */
public class VideoPlayView extends JZVideoPlayerStandard {

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
