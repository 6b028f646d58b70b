/*
 * Mutable holder of a video's time texts, progress, and live line and definition selections,
 * filled by setData and cleared by reset.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

/**
 * Description: 视频播放相关属性
 */
public class VideoPlayAttributeHelper {

    public int liveDefinitionPosition;
    public int liveLinePosition;
    public String totalTime = "";
    public String totalTime2 = "";
    public String currentTime = "";
    public String currentTime2 = "";
    public int progress = 0;
    public String playTimeLong = "";
    public String playTimeLong2 = "";

    public void setData(String totalTime, String currentTime, int progress) {
        this.totalTime = totalTime;
        this.currentTime = currentTime;
        this.progress = progress;
    }

    /**
     * Clears the time texts and progress but keeps liveDefinitionPosition and liveLinePosition.
     */
    public void reset() {
        totalTime = "";
        totalTime2 = "";
        playTimeLong = "";
        playTimeLong2 = "";
        currentTime = "";
        currentTime2 = "";
        progress = 0;
    }
}
