/*
 * Read-only text for one download step: a title and the button label shown before and after the
 * download finishes.
 */
package com.tencent.qs.kuaibao.entities;

import java.io.Serializable;

/**
 * 下载步骤（服务端 down_step1 / down_step2）
 */
public class StepEntity implements Serializable {
    private String title;
    private String btn;//按钮文字
    private String btn_over;//下载完成后的按钮文字

    public String getTitle() {
        return title;
    }

    public String getBtn() {
        return btn;
    }

    public String getBtn_over() {
        return btn_over;
    }
}
