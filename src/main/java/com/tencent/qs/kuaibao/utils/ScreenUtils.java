/*
 * Reports screen width and height, status bar height, a view's on-screen position, and whether the
 * screen has a cutout or a navigation bar. It can also change a window's alpha. Width, height,
 * status bar height and the cutout result are cached in static fields after the first successful
 * lookup, shared across all callers and contexts. The navigation bar check reads a system
 * resource, then lets a system property override it.
 */
package com.tencent.qs.kuaibao.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qs.kuaibao.GameDownloadApplication;

import java.lang.reflect.Method;

/**
 * @ClassName ScreenUtils
 * @Description 获取屏幕宽高
 */
public class ScreenUtils {

    /**
     * 0 means not yet computed, so a lookup that returns 0 is repeated on each call. Once a value
     * is stored, later orientation changes do not update it.
     */
    private static int mScreenWidthInstance = 0;
    private static int mScreenHeightInstance = 0;
    private static int mStatusBarHeightInstance = 0;
    /**
     * 0 means not checked, 1 means no cutout and 2 means a cutout. Only 1 and 2 are cached
     * results.
     */
    private static int isHaveHole = 0;//是否有刘海,0,未获取,1.没有,2有

    public static int getScreenWidth(Context context) {
        if (mScreenWidthInstance == 0) {
            mScreenWidthInstance = getScreenWidth(context, 0);
        }
        return mScreenWidthInstance;
    }

    public static int getScreenWidthInstance(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        if (mScreenHeightInstance == 0) {
            mScreenHeightInstance = getScreenHeight(context, 0);
        }
        return mScreenHeightInstance;
    }

    /**
     * Reads the default display's DisplayMetrics on every call, with no caching.
     */
    public static int getScreenWidth(Context context, int fullScreenMode) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context, int fullScreenMode) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusHeight(Context context) {
        int statusHeight = 0;
        if (mStatusBarHeightInstance == 0) {
            try {
                // Reflects on the internal R$dimen class to find the resource id of
                // status_bar_height, then turns it into pixels with the caller's resources.
                Class localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int height = Integer.parseInt(localClass.getField("status_bar_height")
                        .get(localObject).toString());
                statusHeight = context.getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On failure 0 is stored, and since 0 means "not computed" the next call tries again.
            mStatusBarHeightInstance = statusHeight;
        }
        return mStatusBarHeightInstance;
    }

    public static int[] getViewScreenLocation(View view) {
        int[] location = new int[2];
        // Fills location with the view's x and y in screen coordinates.
        view.getLocationOnScreen(location);
        return location;
    }

    public static void setWindowAlpha(AppCompatActivity activity, float alpha) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // alpha applies to the whole window, from 0 (transparent) to 1 (opaque).
        params.alpha = alpha;
        window.setAttributes(params);
    }

    /**
     * 判断是否刘海屏
     */
    public static boolean isHolePhone(Window window) {
        if (isHaveHole > 0) {//已获取
            return isHaveHole == 2;
        }

        // Insets are null until the decor view is attached. In that case the method returns false
        // without caching, so a later call can check again.
        if (window == null || window.getDecorView() == null || window.getDecorView().getRootWindowInsets() == null) {
            return false;
        }

        boolean ret = false;
        DisplayCutout displayCutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
        if (displayCutout != null) {
            // A non-empty list of bounding rectangles counts as a cutout. getDisplayCutout is
            // available from API 28.
            if (displayCutout.getBoundingRects() != null && displayCutout.getBoundingRects().size() > 0) {
                ret = true;
            }
        }
        isHaveHole = ret ? 2 : 1;
        return ret;
    }

    /**
     * @return 导航栏是否存在
     */
    public static boolean hasNavigationBar() {
        boolean deviceHasKey = false;
        try {
            Resources resources = GameDownloadApplication.getContext().getResources();
            // The identifier is 0 when the platform has no such resource, and deviceHasKey then
            // stays false; any exception ends the method with false.
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0){
                deviceHasKey = resources.getBoolean(id);
            }
        } catch (Exception e) {
            return false;
        }

        boolean ret = deviceHasKey;
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            // A property value of "1" forces false and "0" forces true; any other value, or a
            // failed reflective call, keeps the resource value.
            if ("1".equals(navBarOverride)) {
                ret = false;
            } else if ("0".equals(navBarOverride)) {
                ret = true;
            }
        } catch (Exception e) {
            // fall back to the resource configuration
        }
        return ret;

    }
}
