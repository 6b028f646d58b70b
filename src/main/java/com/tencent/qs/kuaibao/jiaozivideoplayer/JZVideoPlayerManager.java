/*
 * Holds static global state shared by every video player. This covers two player "floors", where
 * the second floor, when set, counts as the current player, along with voice flags. It also caches
 * the auto-play setting, which is read lazily from SharedPreferences and written back whenever it
 * is set.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import android.content.Context;
import android.os.Build;

import com.tencent.qs.kuaibao.GameDownloadApplication;

public class JZVideoPlayerManager {

    /**
     * Type ids pick which voice flag setVideoVoice and getVideoVoice use; any value other than
     * USE_VOICE_TYPE1 maps to the second flag.
     */
    public static int USE_VOICE_TYPE1 = 1;
    public static int USE_VOICE_TYPE2 = 2;
    /** 是否预览模式 */
    public static boolean IS_PREVIEW_MODE = false;
    /** 视频声音 - 开启/禁止 */
    public static boolean VIDEO_VOICE_OPEN;
    public static boolean VIDEO_VOICE_OPEN1_STAT1 = false;
    public static boolean VIDEO_VOICE_OPEN1_STAT2 = false;
    public static float DEFAULT_SPEED = 1.0f;
    /**
     * This sentinel makes getGlobalVideoAutoPlayStatus read storage on its first call only.
     */
    public static int GLOBAL_VIDEO_AUTO_PLAY_STATUS = VideoConstants.UNINITIALIZED; // 表示尚未从存储读取
    public static boolean VIDEO_FLOW_AUTO_PLAY_HAD_TOAST = false;

    public static JZVideoPlayer getFirstFloor() {
        return FIRST_FLOOR_JZVD;
    }

    public static void setFirstFloor(JZVideoPlayer jzvd) {
        // Setting the same instance again returns early, so a player is never reset by being
        // re-registered. A different previous player has its view reset before it is replaced.
        if (jzvd == FIRST_FLOOR_JZVD) return;
        if (FIRST_FLOOR_JZVD != null)
            FIRST_FLOOR_JZVD.resetView();
        FIRST_FLOOR_JZVD = jzvd;
    }

    

    public static JZVideoPlayer getSecondFloor() {
        return SECOND_FLOOR_JZVD;
    }

    public static void setSecondFloor(JZVideoPlayer jzVideoPlayer) {
        // Unlike the first floor, the previous player here is overwritten without being reset.
        SECOND_FLOOR_JZVD = jzVideoPlayer;
    }

    /**
     * 获取当前播放器，优先返回第二层
     */
    public static JZVideoPlayer getCurrentJzvd() {
        // Example: with both floors set, the second-floor player is returned; with only the first
        // set, the first is returned; with neither set, null is returned.
        if(getSecondFloor() != null){
            return getSecondFloor();
        }else{
            return getFirstFloor();
        }
    }

    public static void completeAll() {
        // The second floor is completed first. The first floor is then completed and also reset,
        // and both references end up null.
        if (SECOND_FLOOR_JZVD != null) {
            SECOND_FLOOR_JZVD.onCompletion();
            SECOND_FLOOR_JZVD = null;
        }
        if (FIRST_FLOOR_JZVD != null) {
            FIRST_FLOOR_JZVD.onCompletion();
            FIRST_FLOOR_JZVD.resetView();
            FIRST_FLOOR_JZVD = null;
        }
    }

    /** 是否支持切换播放速度 */
    public static boolean isSupportSwitchSpeed() {
        // Speed switching needs API level 23 (Android M) or higher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void setVideoVoice(int USE_TYPE, boolean MUST_SET_VIDEO_VOICE) {
        // Example: USE_TYPE 2, or any unknown value such as 0, writes VIDEO_VOICE_OPEN1_STAT2.
        if (USE_TYPE == USE_VOICE_TYPE1) {
            VIDEO_VOICE_OPEN1_STAT1 = MUST_SET_VIDEO_VOICE;
        } else {
            VIDEO_VOICE_OPEN1_STAT2 = MUST_SET_VIDEO_VOICE;
        }
    }

    public static void setVideoVoice(boolean MUST_SET_VIDEO_VOICE) {
        // This single global flag is separate from the two per-type flags and is not read by
        // getVideoVoice.
        VIDEO_VOICE_OPEN = MUST_SET_VIDEO_VOICE;
    }

    /** 获取视频声音状态 - 开启/禁止 */
    public static boolean getVideoVoice(int USE_TYPE) {
        // Reads the flag that setVideoVoice(USE_TYPE, ...) writes for this type.
        return USE_TYPE == USE_VOICE_TYPE1 ? VIDEO_VOICE_OPEN1_STAT1 : VIDEO_VOICE_OPEN1_STAT2;
    }

    public static int getGlobalVideoAutoPlayStatus() {
        if (GLOBAL_VIDEO_AUTO_PLAY_STATUS == VideoConstants.UNINITIALIZED) {
            // If the key is missing, the default is VIDEO_AUTO_PLAY_WIFI; the result is cached so
            // later calls skip storage.
            GLOBAL_VIDEO_AUTO_PLAY_STATUS = GameDownloadApplication.getContext().getSharedPreferences("4399hykb", Context.MODE_PRIVATE).getInt("video_auto_play_setting", VideoConstants.VIDEO_AUTO_PLAY_WIFI);
        }
        return GLOBAL_VIDEO_AUTO_PLAY_STATUS;
    }

    public static void setGlobalVideoAutoPlayStatus(int STATUS) {
        // The cache is updated at once and the value is saved with apply(), which writes
        // asynchronously, so the getter never has to re-read storage.
        GLOBAL_VIDEO_AUTO_PLAY_STATUS = STATUS;
        GameDownloadApplication.getContext().getSharedPreferences("4399hykb", Context.MODE_PRIVATE).edit().putInt("video_auto_play_setting", STATUS).apply();
    }

    /**
     * These are the fields behind the floor getters and setters; completeAll sets both back to
     * null.
     */
    public static JZVideoPlayer FIRST_FLOOR_JZVD;
    public static JZVideoPlayer SECOND_FLOOR_JZVD;

}
