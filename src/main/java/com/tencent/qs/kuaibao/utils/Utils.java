/*
 * Wraps NotificationManager to create or delete notification channels. Both do nothing when the
 * service is unavailable or the device runs below API 26, where channels do not exist.
 */
package com.tencent.qs.kuaibao.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class Utils {

    /**
     * 创建通道
     */

    public static void createNotificationChannel(String channelId, String channelName, Context context) {
        // Low importance shows notifications without sound.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not add a second one; the
            // system updates its name.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * 删除通道
     */
    public static void deleteNotificationChannel(String channelId, Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.deleteNotificationChannel(channelId);
    }

    public static NotificationManager getNotificationManager(Context context) {
        // May return null; both channel methods check for that before use.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
