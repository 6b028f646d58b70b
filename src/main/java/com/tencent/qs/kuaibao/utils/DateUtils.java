/*
 * Gives the current Unix time as whole seconds in decimal text.
 */
package com.tencent.qs.kuaibao.utils;

public class DateUtils {

    /**
     * 当前时间戳，单位秒
     */
    public static String getTimesTamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
