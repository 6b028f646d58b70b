/*
 * Gives static shortcuts for strings, colors, dimensions and drawables, all read through the
 * application context's Resources. Callers need no Context, but GameDownloadApplication's context
 * must be set before any call.
 */
package com.tencent.qs.kuaibao.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.tencent.qs.kuaibao.GameDownloadApplication;

public class ResUtils {

    public static String getString(int resId) {
        return getContextResource().getString(resId);
    }

    public static int getColor(int resId) {
        // The one-argument getColor applies no theme, unlike getDrawable below.
        return getContextResource().getColor(resId);
    }

    public static int getDimensionPixelOffset(int resId) {
        // Truncates to whole pixels, so 10.6px gives 10.
        return getContextResource().getDimensionPixelOffset(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        // Rounds instead and gives at least 1 for a non-zero size, so 10.6px gives 11.
        return getContextResource().getDimensionPixelSize(resId);
    }

    public static float getDimension(int resId) {
        return getContextResource().getDimension(resId);
    }

    public static Drawable getDrawable(int resId) {
        // Resolves theme attributes against the application theme.
        return getContextResource().getDrawable(resId, getContext().getTheme());
    }

    public static Context getContext() {
        return GameDownloadApplication.getContext();
    }

    public static Resources getContextResource() {
        return getContext().getResources();
    }
}
