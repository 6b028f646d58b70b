/*
 * Converts dp or sp sizes to whole pixels using the device's display metrics. The one-argument
 * dp2px uses the application context.
 */
package com.tencent.qs.kuaibao.utils;

import android.content.Context;

import com.tencent.qs.kuaibao.GameDownloadApplication;

/**
 * 尺寸转换，结果四舍五入为像素
 */
public class DensityUtils {

    public static int dp2px(int dp) {
        return dp2px(GameDownloadApplication.getContext(), dp);
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
