/*
 * Serializable plain data record whose public fields are set directly, with no validation.
 */
package com.tencent.qs.kuaibao.entities;

import java.io.Serializable;

public class GameInfoEntity implements Serializable {
    public String md5;
    public String pkg;
    public String index;
    public long size;
    public String status;
    public String type;
    public String url;
}
