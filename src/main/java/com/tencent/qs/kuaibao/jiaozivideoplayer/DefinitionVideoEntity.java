/*
 * Maps one src_list entry from JSON: a stream URL, a size string, a title, a list of live_src URLs
 * and a screen type. BaseVideoEntity.isLandscape compares that screen type against its constants.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DefinitionVideoEntity {

    @SerializedName("size_m")
    private String videoSizeM;

    @SerializedName("src")
    private String src;

    /**
     * 直播线路 src列表
     */
    @SerializedName("live_src")
    private List<String> liveLineList;

    @SerializedName("title")
    private String definitionTitle;

    /**
     * Starts as SCREEN_TYPE_HORIZONTAL, so an entry whose JSON lacks screen_type is treated as
     * landscape. A screen_type of 2 on the last entry makes BaseVideoEntity.isLandscape return
     * false.
     */
    @SerializedName("screen_type")
    private int screenType = BaseVideoEntity.SCREEN_TYPE_HORIZONTAL;

    public void setLiveLineList(List<String> liveLineList) {
        this.liveLineList = liveLineList;
    }

    public List<String> getLiveLineList() {
        return liveLineList;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public String getVideoSizeM() {
        return videoSizeM;
    }

    public void setVideoSizeM(String videoSizeM) {
        this.videoSizeM = videoSizeM;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDefinitionTitle() {
        return definitionTitle;
    }

    public void setDefinitionTitle(String definitionTitle) {
        this.definitionTitle = definitionTitle;
    }
}
