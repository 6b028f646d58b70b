/*
 * Stores download state through SPUtils under fixed keys: an error flag, a progress integer, the
 * last speed text, a downloading flag, a game SDK file string and a settings-shown flag. Every
 * call catches its own exceptions, and getters fall back to defaults (false, 0, "0k/s" or "") on
 * an unset key or a failure. The speed and SDK-file keys end with GameConstant.GAME_ID, so each
 * game id keeps its own values.
 */
package com.tencent.qs.kuaibao.utils;

import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.qsmy.GameConstant;

public class SPManager {
    private static final String FILE_FOR_GAME_SDK = "FILE_FOR_GAME_SDK";
    /**
     * Built when the class loads, by calling ResUtils, so the application context must already
     * exist. An exception here makes the class fail to initialize.
     */
    private static final String IS_ERROR =  "IS_ERROR"+ResUtils.getString(R.string.app_name);
    private static final String PROGRESS_INTEGER = "PROGRESS_INTEGER";
    private static final String LAST_SPEED = "LAST_SPEED";
    private static final String IS_DOWNLOAD_ING = "IS_DOWNLOAD_ING";
    private static final String IS_SHOWED_SETTING = "IS_SHOWED_SETTING";

    public static void setIsSendFail(boolean value) {
        try {
            SPUtils.setBoolean(IS_ERROR, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getIsSendFail() {
        try {
            // Returns false both when the flag was never stored and when reading fails.
            return SPUtils.getBoolean(IS_ERROR, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setPROGRESS(int value) {
        try {
            SPUtils.setInt(PROGRESS_INTEGER, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getPROGRESS() {
        try {
            // An unset key gives 0, the same as a real progress of 0.
            return SPUtils.getInt(PROGRESS_INTEGER, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void setLAST_SPEED(String str) {
        try {
            // The key is "LAST_SPEED" followed by the game id, so the same id must be in effect
            // when the value is read back.
            SPUtils.setString(LAST_SPEED+ GameConstant.GAME_ID, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLAST_SPEED() {
        try {
            // "0k/s" is returned until a speed is stored for this game id.
            return SPUtils.getString(LAST_SPEED+ GameConstant.GAME_ID, "0k/s");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0k/s";
    }

    public static void setIS_DOWNLOAD_ING(boolean value) {
        try {
            SPUtils.setBoolean(IS_DOWNLOAD_ING, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getIS_DOWNLOAD_ING() {
        try {
            return SPUtils.getBoolean(IS_DOWNLOAD_ING, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setFileForGameSdk(String str) {
        try {
            // Keyed per game id like the speed value; getFileForGameSdk returns "" when nothing is
            // stored.
            SPUtils.setString(FILE_FOR_GAME_SDK+ GameConstant.GAME_ID, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFileForGameSdk() {
        try {
            return SPUtils.getString(FILE_FOR_GAME_SDK+GameConstant.GAME_ID, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setIsShowedSetting(boolean value) {
        try {
            SPUtils.setBoolean(IS_SHOWED_SETTING, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getIsShowedSetting() {
        try {
            // Returns false on an unset key, so the setting counts as not yet shown by default.
            return SPUtils.getBoolean(IS_SHOWED_SETTING, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
