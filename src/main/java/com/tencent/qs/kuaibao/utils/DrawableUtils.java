/*
 * Builds rounded-rectangle backgrounds. Each call returns a new GradientDrawable, so one caller's
 * changes don't reach another's.
 */
package com.tencent.qs.kuaibao.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

    /**
     * 圆角背景: fill colour with a 1 px border in strokeColor (0 = transparent, no visible border).
     */
    public static Drawable getCornorDrawable(int fillColor, int strokeColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(1, strokeColor);
        // The radius is in pixels, so callers working in dp convert it first, for example with
        // DensityUtils.dp2px.
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
