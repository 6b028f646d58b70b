/*
 * Static helpers for the player. Network checks are forwarded to NetWorkUtils. Lookups go into the
 * clarity map kept at dataSourceObjects[0], play positions are stored per URL in a private
 * SharedPreferences file, times are formatted, and the Activity behind a wrapped Context is found.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.tencent.qs.kuaibao.utils.NetWorkUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;

public class JZUtils {

    /** Debug switch for the ExoPlayer event log. */
    public static boolean isOpenExoDebug = false;

    private static final String PROGRESS_PREFS = "JZVD_PROGRESS";

    public static void printExoDebugLogInfo(String info) {
        Log.d("JZExoDebug", info);
    }

    public static boolean isConnected(Context context) {
        return NetWorkUtils.isConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return NetWorkUtils.isWifi(context);
    }

    /**
     * dataSourceObjects[0] is a LinkedHashMap from clarity label to URL; these return the URL or the
     * label at position index, or null when there is none.
     */
    public static Object getCurrentFromDataSource(Object[] dataSourceObjects, int index) {
        return nth(((LinkedHashMap) dataSourceObjects[0]).values(), index);
    }

    public static String getKeyFromDataSource(Object[] dataSourceObjects, int index) {
        Object key = nth(((LinkedHashMap) dataSourceObjects[0]).keySet(), index);
        return key == null ? null : key.toString();
    }

    /**
     * Walks the collection in iteration order, which for a LinkedHashMap is insertion order. For
     * example, index 1 of {HD→a, SD→b} yields b. An index past the end, or a negative one, yields
     * null.
     */
    private static Object nth(Collection<?> items, int index) {
        int i = 0;
        for (Object item : items) {
            if (i++ == index) return item;
        }
        return null;
    }

    /** Saved play position (ms) of a URL; 0 means nothing saved. */
    public static long getSavedProgress(Context context, Object url) {
        // The key is the URL's string form, so the same video under two URLs (for example, two
        // clarities) keeps two separate positions.
        return context.getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE).getLong(String.valueOf(url), 0);
    }

    public static void saveProgress(Context context, Object url, long progress) {
        // apply() writes to disk in the background, but the new value can be read back at once
        // through the same preferences.
        context.getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE).edit().putLong(String.valueOf(url), progress).apply();
    }

    /** 65000 ms gives "01:05", 3725000 ms gives "1:02:05"; negative values give "00:00". */
    public static String stringForTime(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            // Minutes take % 60 only in this branch. Below an hour, totalSeconds / 60 is already
            // under 60.
            return String.format(Locale.US, "%d:%02d:%02d", hours, totalSeconds / 60 % 60, totalSeconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * Follows getBaseContext through wrappers until an Activity turns up. It returns null for an
     * application context or any non-wrapper, so callers must handle null.
     */
    public static Activity scanForActivity(Context context) {
        if (context instanceof Activity) return (Activity) context;
        if (context instanceof ContextWrapper) return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }
}
