/*
 * Read-only download hint text: a title, two specific tips and an open list of further lines.
 * getTips returns the array itself, so callers share it.
 */
package com.tencent.qs.kuaibao.entities;

import java.io.Serializable;

/**
 * 下载提示信息（服务端 down_tips）
 */
public class TipsEntity implements Serializable {
    private String title;
    private String tip1;//自启动设置提示
    private String tip2;//帖子提示
    private String[] tips;

    public String getTitle() {
        return title;
    }

    public String getTip1() {
        return tip1;
    }

    public String getTip2() {
        return tip2;
    }

    public String[] getTips() {
        return tips;
    }
}
