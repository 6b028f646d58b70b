/*
 * The events a download button reports to its host. Two are user actions that open a dialog or a
 * detail page. The rest carry FileDownloader task events with the bytes loaded so far and the
 * total, where the event has them.
 */
package com.tencent.qs.kuaibao.callback_interface;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * 下载按钮回调
 */
public interface DownloadCallbackInterface {

    void showAppointmentDialog();

    void openGameDetail();

    void pending(BaseDownloadTask task, long soFarBytes, long totalBytes);

    void progress(BaseDownloadTask task, long soFarBytes, long totalBytes);

    void completed(BaseDownloadTask task);

    void paused(BaseDownloadTask task, long soFarBytes, long totalBytes);

    void error(BaseDownloadTask task, Throwable e);

    void warn(BaseDownloadTask task);
}
