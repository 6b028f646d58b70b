/*
 * Shared key and values for video settings: the auto-play mode key with its three modes and an
 * unset marker, plus normal and long-press playback speeds.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

public class VideoConstants {
    public static final String VIDEO_AUTO_PLAY_TYPE_KTS = "video_auto_play_type_kts";
    // 全部允许播放
    public static final int VIDEO_AUTO_PLAY_ALL = 2;
    // 仅WIFI允许播放
    public static final int VIDEO_AUTO_PLAY_WIFI = 1;
    // 全部不允许播放
    public static final int VIDEO_AUTO_PLAY_NONE = 3;
    // 未初始化
    public static final int UNINITIALIZED = -100;
    public static final float NOR_SPEED = 1f;
    public static final float LONG_CLICK_SPEED = 2f;
}
