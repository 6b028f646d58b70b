/*
 * Holds one FileDownloader task at a time. It builds the task for a URL and path with a User-Agent
 * header and the caller's listener, starts it, and pauses it by the id that start returned. Each
 * onStartDownload replaces singleTask, so pause and getPath act on the latest task.
 */
package com.tencent.qs.kuaibao.filedownload;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.entities.BaseDownloadEntity;
import com.tencent.qs.kuaibao.utils.ResUtils;
import com.tencent.qs.kuaibao.utils.ToastUtils;
import com.tencent.qs.kuaibao.utils.UAHelper;

/**
 * 游戏下载管理 单任务下载
 */

public class SingleTaskDownloadManager {

    public BaseDownloadTask singleTask;
    public int singleTaskId = 0;

    /**
     * 初始化下载信息-设置断点续传filedownloader
     */
    public void initDownloadManager(String path, String downloadUrl, FileDownloadLargeFileListener listener) {
        // The second argument to setPath marks the path as a directory, so the library chooses the
        // file name inside it.
        singleTask = FileDownloader.getImpl().create(downloadUrl)
                .addHeader("User-Agent", UAHelper.getDefaultUA()).setListener(listener).setPath(path, true);
    }

    /**
     * 设置游戏下载路径, 并开始下载
     */
    public void onStartDownload(BaseDownloadEntity downloadInfo, FileDownloadLargeFileListener listener) {
        String link = downloadInfo.getApkUrl();// 下载链接
        String path = downloadInfo.getPath();// 下载路径
        String fileName = downloadInfo.getFileName();// 文件名
        String md5 = downloadInfo.getMd5();//下载md5

        // An empty URL shows a data-error toast and creates no task.
        if (TextUtils.isEmpty(link)) {
            Log.v("download info", "数据异常");
            ToastUtils.show(ResUtils.getString(R.string.download_data_error));
            return;
        }
        //创建下载任务
        initDownloadManager(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + path, link, listener);
        // Progress callbacks come at least 10 ms apart, up to 10000 times, with up to 4 automatic
        // retries. The returned id is kept for pauseSingleTask.
        singleTaskId = singleTask.setCallbackProgressMinInterval(10).setCallbackProgressTimes(10000).setAutoRetryTimes(4).start();
    }

    /**
     * 暂停任务
     */
    public void pauseSingleTask() {
        Log.d("singleTask", "pause_single task:" + singleTaskId);
        FileDownloader.getImpl().pause(singleTaskId);
    }

    public String getPath() {
        return singleTask.getPath();
    }
}
