/*
 * Builds notification builders that carry the app's small and large icons, registering a silent,
 * default-importance channel first on Android O and later. clear cancels a posted notification by
 * id through the application context. Callers take the builder from getNotificationBuilder, fill
 * in content and post it themselves.
 */
package com.tencent.qs.kuaibao.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.tencent.qs.kuaibao.GameDownloadApplication;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.constants.CommonConstants;

/**
 * @ClassName NotificationUtil
 * @Description 发送通知
 */
public class NotificationUtil {
    public static final int NOTIFICATION_ADD = 1;
    public static final int NOTIFICATION_REMOVE = 2;
    public static final int NOTIFICATION_REMOVE_ALL = 3;

    /**
     * Uses the application-wide context, so callers need no Context of their own; cancelling an id
     * that has no posted notification has no effect.
     */
    public static void clear(int id) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(GameDownloadApplication.getContext());
        manager.cancel(id);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void setNotificationChannel(Context context, String channelId, String channelName) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        // Passing null for both sound and audio attributes makes the channel silent. If a channel
        // with this id already exists, the system keeps its existing sound and importance.
        channel.setSound(null, null);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * The builder is bound to channelId, but the channel registered here is always
     * CommonConstants.CHANNEL with the name "下载"; any other id must be registered through
     * setNotificationChannel before posting.
     */
    public static NotificationCompat.Builder getNotificationBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setNotificationChannel(context, CommonConstants.CHANNEL, "下载");

        }

        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The launcher mipmap must load as a BitmapDrawable, or the cast throws
            // ClassCastException.
            notificationBuilder = new NotificationCompat.Builder(context, channelId).setSmallIcon(R.drawable.notice_icon_bao)
                    .setLargeIcon(((BitmapDrawable) GameDownloadApplication.getContext().getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap());
        } else {
            // Below O there are no channels, so the builder is made without a channel id.
            notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.notice_icon_bao)
                    .setLargeIcon(((BitmapDrawable) GameDownloadApplication.getContext().getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap());

        }
        return notificationBuilder;
    }
}
