/*
 * Context, channel and packages are ignored, and the callback runs on the calling thread before
 * the method returns.
 */
package com.tencent.tgpa.vendorpd;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the vendor pre-download SDK, which asks the vendor's server. The reply is the JSON
 * text in System property "gamehelper.reply" ("" when unset); reports are printed.
 */
public class GameHelper {
    static String appId;
    static String appKey;
    static boolean debug;
    public static HashMap<String, String> lastReport;

    public static void init(String appId, String appKey) {
        GameHelper.appId = appId;
        GameHelper.appKey = appKey;
    }

    public static void enableDebug(boolean debug) {
        GameHelper.debug = debug;
    }

    public static void getGameVersionUpdateInfo(Context context, String channel, ArrayList<String> packages, GameCallback callback) {
        callback.getPreDownloadVersionInfo(System.getProperty("gamehelper.reply", ""));
    }

    public static void reportPreDownladInfo(Context context, HashMap<String, String> map) {
        System.out.println("[GameHelper] report: " + map);
        lastReport = map;
    }
}
