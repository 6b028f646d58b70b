package com.tencent.qs.kuaibao.utils;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qs.kuaibao.GameDownloadApplication;

/**
 * ua辅助类
 */
public class UAHelper {

    public static String getDefaultUA() {
        StringBuffer sb = new StringBuffer("Androidkb/1.1(android");
        sb.append(";").append(Build.MODEL);
        sb.append(";").append(Build.VERSION.RELEASE);
        sb.append(";").append(ScreenUtils.getScreenWidth(GameDownloadApplication.getContext()));
        sb.append("x").append(ScreenUtils.getScreenHeight(GameDownloadApplication.getContext()));
        sb.append(";").append(NetWorkUtils.GetNetworkType(GameDownloadApplication.getContext()));
        sb.append(")");
        return encodeHeadInfo(sb.toString());
    }

    /**
     * 编码头部信息，非可打印ASCII字符转成\\uXXXX形式
     *
     * @param info
     * @return
     */
    private static String encodeHeadInfo(String info) {

        StringBuffer s = new StringBuffer();
        int len = info.length();
        for (int i = 0; i < len; i++) {

            char c = info.charAt(i);
            if (c <= 0x1f || c >= 0x7f) {
                s.append(String.format("\\u%04x", (int) c));
            } else {
                s.append(c);
            }
        }
        return s.toString();
    }

    /**
     * Set only on the http.agent path, once that property is non-empty.
     */
    private static String systemUA;

    /**
     * 系统UA为空时返回默认UA（不缓存）
     *
     * @return
     */
    public static String getSystemUA() {
        if (!TextUtils.isEmpty(systemUA)) return systemUA;
        String defaultUserAgent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(defaultUserAgent)) {
            return getDefaultUA();
        }
        systemUA = encodeHeadInfo("Androidkb/1.1(" + defaultUserAgent + ")");
        return systemUA;
    }

}
