/*
 * Wraps two device services: a one-shot vibration that adapts to the platform version and to
 * whether the motor supports amplitude, and a readable device model name.
 */
package com.tencent.qs.kuaibao.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.tencent.qs.kuaibao.GameDownloadApplication;

/**
 * 系统相关工具类
 */

public class CommonSystemUtils {
    /**
     * Fetched on first use and then reused; it is public, so other code can replace or clear it.
     */
    public static Vibrator vibrator;

    /**
     * 开启震动提示
     */
    public static void startVibrate(long milliseconds, int amplitude) {
        try {
            if (vibrator == null)
                vibrator = (Vibrator) GameDownloadApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Without amplitude control, the requested amplitude is ignored in favour of
                    // the default. Below API 26, only the older duration-only call is used.
                    if (vibrator.hasAmplitudeControl()) {
                        VibrationEffect effect = VibrationEffect.createOneShot(milliseconds, amplitude);
                        vibrator.vibrate(effect);
                    } else {
                        VibrationEffect effect = VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
                        vibrator.vibrate(effect);
                    }
                } else {
                    vibrator.vibrate(milliseconds);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Example: maker "M" with model "M 10" returns "M 10", while model "10" returns "M 10".
        // The prefix check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }
}
