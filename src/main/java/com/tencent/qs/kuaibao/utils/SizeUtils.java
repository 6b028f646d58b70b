package com.tencent.qs.kuaibao.utils;

/**
 * @ClassName SizeUtils
 * @Description 字节长度显示
 */
public class SizeUtils {
    /**
     * Each unit step truncates by integer division. For example, 1536 bytes gives "1K" and
     * 1,572,864 bytes gives "1.50M", from the KB count. In the G branch, size is in MB, so 1536
     * gives 1536*100/1024 = 150, shown as "1.50G". Hundredths below 10 get a leading 0, as in
     * "1.05G".
     */
    public static String getPrintSize(long size) {
        String printSize = null;
        if (size < 1024) {
            printSize = String.valueOf(size) + "B";
        } else {
            size = size / 1024;
            // 如果原字节数除于1024之后，少于1024，则可以直接以KB作为单位
            // 因为还没有到达要使用另一个单位的时候
            // 接下去以此类推
            if (size < 1024) {
                printSize = String.valueOf(size) + "K";
            } else {
                long kbSize = size;
                size = size / 1024;
                if (size < 1024) {
                    // 重新取得原字节数除于1024，再除于1024之后，少于1024
                    // 可以以MB作为单位
                    size = kbSize * 100 / 1024;
                    printSize = String.valueOf((size / 100)) + "." + (size % 100 < 10 ? "0" : "") + String.valueOf((size % 100)) + "M";
                } else {
                    size = size * 100 / 1024;
                    printSize = String.valueOf((size / 100)) + "." + (size % 100 < 10 ? "0" : "") + String.valueOf((size % 100)) + "G";
                }

            }

        }
        return printSize;
    }
}
