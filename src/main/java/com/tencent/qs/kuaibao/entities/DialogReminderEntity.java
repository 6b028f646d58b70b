/*
 * Read-only text for a reminder dialog: a title, a body and a tip line with a tappable phrase
 * after it. There are no setters, so the fields stay null unless something fills them
 * reflectively.
 */
package com.tencent.qs.kuaibao.entities;

import java.io.Serializable;

/**
 * 设置提醒弹窗内容（服务端 dialog）
 */
public class DialogReminderEntity implements Serializable {
    private String title;
    private String content;
    private String tips;
    private String permission;//可点击的文字，接在tips后

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTips() {
        return tips;
    }

    public String getPermission() {
        return permission;
    }
}
