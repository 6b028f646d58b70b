/*
 * Holds one video item read by Gson from JSON. Fields such as src, duration, size_m and poster
 * start as empty strings, so they are non-null unless JSON or a setter replaces them. Two getters
 * derive their result instead of returning a field: getIcon falls back from poster to icon, and
 * isLandscape reads the screen type of the last src_list definition. isAdVideo and
 * isBigdataAdVideo compare dataType and resourceType against fixed codes.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseVideoEntity {
    @SerializedName("title")
    private String title;

    /**
     * Gson fills pv from either a pv key or a video_views key, so both payload shapes land in the
     * same field.
     */
    @SerializedName(value = "pv", alternate = {"video_views"})
    private String pv;

    @SerializedName("duration")
    private String duration = "";

    /**
     * Each entry is one definition of the video with its own src, size and screen type;
     * isLandscape looks only at the last entry.
     */
    @SerializedName("src_list")
    private List<DefinitionVideoEntity> definitionVideoEntities;

    @SerializedName("src")
    private String src = "";

    @SerializedName("icon")
    private String icon;
    /**
     * Has no SerializedName annotation; when it has text it takes precedence over icon in getIcon.
     */
    private String poster = "";

    @SerializedName("incr_pvurl")
    private String incr_pvurl = "";

    @SerializedName("id")
    private String id = "";

    @SerializedName("pvurl")
    private String pvurl = "";

    @SerializedName("size_m")
    private String size_m = "";

    private boolean isLive = false;

    private int posNew;

    @SerializedName("data_type")
    private int dataType;

    @SerializedName("platform")
    private String platform;

    /**
     * True only when dataType equals 2; the int stays 0 when data_type is absent, so a missing key
     * gives false.
     */
    public boolean isAdVideo() {
        return this.dataType == 2;
    }

    /**
     * True only when resourceType equals 13; as with dataType, a missing resource_type leaves it 0
     * and the result false.
     */
    public boolean isBigdataAdVideo() {
        return this.resourceType == 13;
    }

    @SerializedName("resource_type")
    private int resourceType;

    /**
     * 动态 -- 视频
     */
    @SerializedName("uid")
    private String uid;

    /**
     * 动态 -- 视频大小
     */
    private int bytes;

    /**
     * 动态 -- 视频主颜色
     */
    private int thumbThemeColor;

    @SerializedName("tab_name")
    private String tabName;

    /**
     * These are the values of DefinitionVideoEntity.screenType, and HORIZONTAL is also that
     * field's default, so an entry without screen_type counts as landscape.
     */
    public static final int SCREEN_TYPE_HORIZONTAL = 1;
    public static final int SCREEN_TYPE_VERTICAL = 2;

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getBytes() {
        return bytes;
    }

    public void setBytes(int bytes) {
        this.bytes = bytes;
    }

    public int getThumbThemeColor() {
        return thumbThemeColor;
    }

    public void setThumbThemeColor(int thumbThemeColor) {
        this.thumbThemeColor = thumbThemeColor;
    }

    public void setPosNew(int posNew) {
        this.posNew = posNew;
    }

    public int getPosNew() {
        return posNew;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Returns the stored list itself, so changes to it show up in isLandscape; it is null when
     * src_list was absent and no setter ran.
     */
    public List<DefinitionVideoEntity> getDefinitionVideoEntities() {
        return definitionVideoEntities;
    }

    private String topicId;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setDefinitionVideoEntities(List<DefinitionVideoEntity> definitionVideoEntities) {
        this.definitionVideoEntities = definitionVideoEntities;
    }

    private boolean isLandscape;

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    /**
     * With screen types [1, 2] the last entry is 2, so the result is false; with [2, 1] it is
     * true. A null or empty list, or a null last entry, yields true.
     */
    public boolean isLandscape() {
        if (definitionVideoEntities != null && definitionVideoEntities.size() > 0) {
            DefinitionVideoEntity videoEntity = definitionVideoEntities.get(definitionVideoEntities.size() - 1);
            if (videoEntity != null) {
                return videoEntity.getScreenType() == SCREEN_TYPE_HORIZONTAL;
            }
        }
        return true;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getIncr_pvurl() {
        return incr_pvurl;
    }

    public void setIncr_pvurl(String incr_pvurl) {
        this.incr_pvurl = incr_pvurl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPvurl() {
        return pvurl;
    }

    public void setPvurl(String pvurl) {
        this.pvurl = pvurl;
    }

    public String getSize_m() {
        return size_m;
    }

    public void setSize_m(String size_m) {
        this.size_m = size_m;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so poster is returned only when it has text. For
     * example, poster "" and icon "a.jpg" gives "a.jpg". The result is null when neither field was
     * set.
     */
    public String getIcon() {
        if (!TextUtils.isEmpty(poster)) {
            return poster;
        }
        return icon;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTabName() {
        return tabName;
    }
}
