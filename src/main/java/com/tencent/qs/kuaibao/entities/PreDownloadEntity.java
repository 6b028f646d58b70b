/*
 * Serializable response with a numeric ret, a message and a GameDownEntity payload.
 */
package com.tencent.qs.kuaibao.entities;

import java.io.Serializable;

public class PreDownloadEntity implements Serializable {
    public int ret;
    public String msg;
    public GameDownEntity data;

}
