/*
 * Holds one guide entry from the server's guide_link data: a link, an icon and a title. It has
 * getters only, so the fields are only filled by deserialization or reflection.
 */
package com.tencent.qs.kuaibao.qsmy.entity;

import java.io.Serializable;

/**
 * 引导入口（服务端 guide_link）
 */
public class GuideEntity implements Serializable {
    private String link;
    private String icon;
    private String title;

    public String getLink() {
        return link;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
