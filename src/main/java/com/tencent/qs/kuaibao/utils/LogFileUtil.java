/*
 * Appends timestamped lines to a log file in the app's private files directory. The file is opened
 * and closed on every call.
 */
package com.tencent.qs.kuaibao.utils;

import com.tencent.qs.kuaibao.GameDownloadApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志写入文件：应用 files 目录下的 download_log.txt，每行带时间
 */
public class LogFileUtil {
    /**
     * SimpleDateFormat keeps mutable state. It is shared here but only used inside the
     * synchronized logToFile, so one thread formats at a time.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    // Synchronized: callers run on the UI, OkHttp, SDK callback and binder threads.
    public static synchronized void logToFile(String msg) {
        File file = new File(GameDownloadApplication.getContext().getFilesDir(), "download_log.txt");
        // The append flag keeps earlier lines; try-with-resources closes the writer even when
        // write fails.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(FORMAT.format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
