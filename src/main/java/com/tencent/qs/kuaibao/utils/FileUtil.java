/*
 * Checks whether a named file exists inside a folder under the external storage root, returning 1
 * or 0 as a long, and reads a file's byte count through a FileInputStream.
 */
package com.tencent.qs.kuaibao.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

public class FileUtil {
    public static long fileIsExists(String filename, String name) {
        try {
            // The path is the external storage root plus "/" plus filename as the folder, with
            // name as the child; any exception while building or checking it also gives 0.
            File f = new File(Environment.getExternalStorageDirectory().getPath() + "/" + filename, name);
            boolean exists = f.exists();

            if (!exists) {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }

        return 1;

    }

    private static long getFileSize(File f) {
        long size = 0;
        try {
            if (f.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(f);
                // available() counts the bytes readable without blocking and is used as the size;
                // a missing file or any exception leaves 0.
                size = fis.available();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
