/*
 * Keeps the application object in a static field from the earliest point the process allows, so
 * code without a Context can still reach one, and sets up the FileDownloader library once the
 * application is created.
 */
package com.tencent.qs.kuaibao;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

public class GameDownloadApplication extends Application {

    private static Context sContext;

    /**
     * Set in attachBaseContext, so it is already valid when ContentProviders are created and when
     * SPManager's static initialiser runs.
     */
    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化下载器
        FileDownloader.setupOnApplicationOnCreate(this);
    }
}
