/*
 * A download button built on RelativeLayout that runs one FileDownloader task and shows its
 * progress in a label, a progress bar, a tip icon and a foreground notification. Callers first
 * bind a download entity and a game state. startDownload or restartDownload then hands the entity
 * and the shared fileDownloadListener to a SingleTaskDownloadManager. Each listener callback
 * writes the entity's download state, saves progress and speed through SPManager, updates the
 * views on the UI thread and forwards the event to the optional DownloadCallbackInterface. The
 * context must be a GameMainActivity, because the callbacks cast it to post UI work.
 */
package com.tencent.qs.kuaibao.filedownload;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.qs.kuaibao.GameDownloadApplication;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.callback_interface.DownloadCallbackInterface;
import com.tencent.qs.kuaibao.constants.CommonConstants;
import com.tencent.qs.kuaibao.dialog.DefaultNoTitleDialog;
import com.tencent.qs.kuaibao.entities.BaseDownloadEntity;
import com.tencent.qs.kuaibao.qsmy.activity.GameMainActivity;
import com.tencent.qs.kuaibao.utils.NetWorkUtils;
import com.tencent.qs.kuaibao.utils.NotificationUtil;
import com.tencent.qs.kuaibao.utils.ResUtils;
import com.tencent.qs.kuaibao.utils.SPManager;
import com.tencent.qs.kuaibao.utils.StatisticsUtil;
import com.tencent.qs.kuaibao.utils.StringUtils;
import com.tencent.qs.kuaibao.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * <p>
 * 下载按钮控件类，有3种状态，包括下载前的提示、下载进度、下载错误
 */

public class DownloadTextView extends RelativeLayout {

    /**
     * Child views of view_download_button, looked up once in initView; every method below assumes
     * they are set.
     */
    private TextView mTextDownload;
    private ProgressBar mProgressDownload;
    private ImageView mImageDownloadTipIcon;
    /**
     * Receives each download event after the view has handled it; the listener callbacks check it
     * for null before forwarding.
     */
    private DownloadCallbackInterface mListener;
    //下载管理
    private SingleTaskDownloadManager mDownloadManager;
    /**
     * Its download state decides what startDownload does. The listener writes PENDING,
     * DOWNLOAD_ING, PAUSED, COMPLETED or ERROR into it as events arrive.
     */
    private BaseDownloadEntity mDownloadEntity;//下载实体
    /**
     * One dialog is shared by startDownload and restartDownload; each show replaces its button
     * listener.
     */
    private DefaultNoTitleDialog mWifiDialog;
    /**
     * When true, paused leaves the SPManager downloading flag set, so a pause caused by the app
     * being killed still counts as an unfinished download.
     */
    private boolean isKillCausePause;

    /**
     * Reused buffers for the notification heading and body; sendNotifi empties them before each
     * update.
     */
    private StringBuilder title = new StringBuilder();
    private StringBuilder content = new StringBuilder();
    // NotificationCompat.Builder缓存，避免重复创建
    private SparseArray<NotificationCompat.Builder> mNotificationBuilders = new SparseArray<>();
    // 游戏的状态
    private int mGameState = CommonConstants.GameState.GAME_STATE_UN;

    /**
     * Every constructor calls initView, so the child views, manager and dialog exist before any
     * setter or download call.
     */
    public DownloadTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DownloadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownloadTextView(Context context) {
        super(context);
        initView();
    }

    /**
     * 绑定游戏下载数据
     *
     * @param downloadInfo
     */
    public void bindDownloadInfo(BaseDownloadEntity downloadInfo) {
        mDownloadEntity = downloadInfo;
    }

    /**
     * 绑定游戏状态
     *
     * @param gameState
     */
    public void bindGameState(int gameState) {
        mGameState = gameState;
    }

    /**
     * 设置是否从APP被kill后重启
     *
     * @param causeByKill
     */
    public void setKillCausePause(boolean causeByKill) {
        isKillCausePause = causeByKill;
    }

    /**
     * 设置下载回调接口
     *
     * @param listener
     */
    public void setListener(DownloadCallbackInterface listener) {
        mListener = listener;
    }

    /**
     * 设置文字
     *
     * @param isHideIcon
     * @param text
     */
    public void setText(boolean isHideIcon, String text) {
        // A null text leaves both the icon and the label as they were.
        if (text == null) {
            return;
        }
        mImageDownloadTipIcon.setVisibility(isHideIcon ? GONE : VISIBLE);
        mTextDownload.setVisibility(VISIBLE);
        mTextDownload.setText(text);
    }

    /**
     * 设置滚动条的状态
     *
     * @param isProgressBgEnable, 是否为进度，false：显示完成状态的进度条
     */
    public void setProgressEnable(boolean isProgressBgEnable) {
        // true picks the in-progress drawable; false picks the completed one.
        mProgressDownload.setProgressDrawable(ResUtils.getDrawable(isProgressBgEnable ? R.drawable.progressbar_bg : R.drawable.progressbar_complete_bg));
    }

    /**
     * 设置下载进度
     *
     * @param progress
     */
    public void setProgressInteger(int progress) {
        mProgressDownload.setProgress(progress);
    }

    /**
     * 文件下载监听
     */
    private FileDownloadLargeFileListener fileDownloadListener = new FileDownloadLargeFileListener() {
        // Reset in pending, so the mobile-data toast is shown at most once per started download.
        boolean isMobileTraffic;
        // Time of the last label refresh. It is reset in pending and after each refresh, and it
        // limits how often the speed is recomputed.
        long startTime = System.currentTimeMillis();
        // Cycles "." to ".." to "..." and back while progress sits at 100 before completed
        // arrives.
        String ending = "...";
        float speed;

        @Override
        protected void pending(final BaseDownloadTask task, final long soFarBytes, final long totalBytes) {
            if (mDownloadEntity.getDownloadState() == CommonConstants.DownloadState.PAUSED) {
                //点击暂停的继续下载
                StatisticsUtil.onStatisticsBehavior(StatisticsUtil.STATISTICS_ONRESUME_DOWNLOAD);
            } else {
                //未开始下载
                StatisticsUtil.onStatisticsBehavior(StatisticsUtil.STATISTICS_START_DOWNLOAD);
            }
            if (mListener != null) {
                mListener.pending(task, soFarBytes, totalBytes);
            }
            mTextDownload.setVisibility(View.VISIBLE);
            isMobileTraffic = false;

            if (mDownloadEntity != null) {
                mDownloadEntity.setDownloadState(CommonConstants.DownloadState.PENDING);
            }
            startTime = System.currentTimeMillis();
        }

        @Override
        protected void progress(final BaseDownloadTask task, final long soFarBytes, final long totalBytes) {
            ((GameMainActivity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.progress(task, soFarBytes, totalBytes);
                    }
                    mImageDownloadTipIcon.setVisibility(GONE);
                    // Once a download, when its progress arrives over mobile data.
                    if (!isMobileTraffic && NetWorkUtils.isConnected(GameDownloadApplication.getContext()) && !NetWorkUtils.isWifi(GameDownloadApplication.getContext())) {
                        isMobileTraffic = true;
                        ToastUtils.show("请注意，当前正在使用移动流量下载");
                    }
                    // Percentage of bytes done, e.g. 512 of 2048 bytes gives 25.0, shown as "25.0"
                    // and stored as 25. Without a known total it stays 0.
                    final double fraction = totalBytes > 0 ? soFarBytes * 1.0 / totalBytes * 100 : 0;
                    String sf = String.format("%.1f", fraction);
                    int mProgress = (int) fraction;
                    SPManager.setPROGRESS(mProgress);
                    SPManager.setIS_DOWNLOAD_ING(true);
                    // Integer division gives whole seconds, so "> 0.1" holds only after at least
                    // one full second. For example, 999 ms gives 0 and is skipped, while 1500 ms
                    // gives 1 and refreshes. The label and notification therefore update about
                    // once per second at most.
                    long upDateTime = (System.currentTimeMillis() - startTime) / 1000;
                    if (upDateTime > 0.1) {
                        speed = task.getSpeed();
                        String unit;
                        // A value of 1024 or more is divided by 1024 and labelled M/s, so 2048
                        // becomes 2.0 M/s; a smaller value keeps its raw number with kb/s.
                        if (speed >= 1024) {
                            speed = speed / 1024;
                            unit = "M/s";
                        } else {
                            unit = "kb/s";
                        }
                        startTime = System.currentTimeMillis();

                        sf = "0.0".equals(sf) ? "0" : sf;
                        // The saved speed text is read back by updateButtonBg when the button is
                        // rebuilt without a live task.
                        SPManager.setLAST_SPEED(StringUtils.getOneDecimal(speed) + unit);

                        String downloadingText = ResUtils.getString(R.string.ing_download) + "  (" + sf + "% " + StringUtils.getOneDecimal(speed) + unit + ")";

                        mTextDownload.setVisibility(VISIBLE);
                        mTextDownload.setText(downloadingText);
                        // Type 1 with downloading true keeps the foreground notification showing
                        // the same text as the label.
                        sendNotifi(task, mProgress, true, downloadingText, 1);
                    }

                    //进度达到100%但尚未完成
                    if (mProgress == 100) {
                        mTextDownload.setText(ResUtils.getString(R.string.file_get) + "  " + ending);
                        if (".".equals(ending)) {
                            ending = "..";
                        } else if ("..".equals(ending)) {
                            ending = "...";
                        } else {
                            ending = ".";
                        }
                    }
                    if (mDownloadEntity != null) {
                        mDownloadEntity.setDownloadState(CommonConstants.DownloadState.DOWNLOAD_ING);
                    }
                    mProgressDownload.setProgress(mProgress);
                }
            });
        }

        @Override
        protected void paused(final BaseDownloadTask task, final long soFarBytes, final long totalBytes) {
            ((GameMainActivity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 判断是否为被动的暂停
                    if (!isKillCausePause) {
                        // Only a pause the user asked for clears the downloading flag.
                        SPManager.setIS_DOWNLOAD_ING(false);
                    }
                    if (mDownloadEntity != null) {
                        mDownloadEntity.setDownloadState(CommonConstants.DownloadState.PAUSED);
                    }

                    final double fraction = soFarBytes * 1.0 / totalBytes * 100;
                    String sf = String.format("%.1f", fraction);
                    // The same percentage is computed again and truncated for the notification;
                    // for example, 37.9 shows as "37.9" in the text and 37 on the bar.
                    final double fraction1 = soFarBytes * 1.0 / totalBytes * 100;
                    sf = "0.0".equals(sf) ? "0" : sf;
                    mImageDownloadTipIcon.setVisibility(View.VISIBLE);
                    mTextDownload.setText(ResUtils.getString(R.string.continue_download) + "  (" + sf + "%已暂停)");
                    // Type 1 with downloading false keeps the notification but switches its
                    // heading to the paused wording.
                    sendNotifi(task, (int) fraction1, false, ResUtils.getString(R.string.continue_download) + "  (" + sf + "%已暂停)", 1);

                    if (mListener != null) {
                        mListener.paused(task, soFarBytes, totalBytes);
                    }
                }
            });

        }

        @Override
        protected void completed(final BaseDownloadTask task) {
            // The downloading flag is cleared at once, before the file has been verified.
            SPManager.setIS_DOWNLOAD_ING(false);
            // The expected hash is read on the callback thread, before the background work starts.
            final String expectedMd5 = mDownloadEntity != null ? mDownloadEntity.getMd5() : null;
            // Hashing reads the whole file, so it runs on a new thread instead of the callback or
            // UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty expected MD5 skips the check. On a mismatch the file is
                    // deleted, the foreground notification is stopped, and the error path runs
                    // instead, so listeners get error rather than completed.
                    if (!TextUtils.isEmpty(expectedMd5) && !isMd5Matched(task.getTargetFilePath(), expectedMd5)) {
                        if (task.getTargetFilePath() != null) {
                            new File(task.getTargetFilePath()).delete();
                        }
                        FileDownloader.getImpl().stopForeground(true);
                        error(task, new IOException("md5 mismatch"));
                        return;
                    }
                    ((GameMainActivity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FileDownloader.getImpl().stopForeground(true);
                            SPManager.setPROGRESS(100);
                            mProgressDownload.setProgressDrawable(ResUtils.getDrawable(R.drawable.progressbar_complete_bg));
                            mProgressDownload.setProgress(100);

                            if (mDownloadEntity != null) {
                                mDownloadEntity.setDownloadState(CommonConstants.DownloadState.COMPLETED);
                            }
                            if (mListener != null) {
                                mListener.completed(task);
                            }
                        }
                    });
                }
            }).start();

        }

        @Override
        protected void error(final BaseDownloadTask task, final Throwable e) {
            ((GameMainActivity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDownloadEntity != null) {
                        mDownloadEntity.setDownloadState(CommonConstants.DownloadState.ERROR);
                    }
                    mImageDownloadTipIcon.setVisibility(VISIBLE);

                    // A message containing "too large" shows a low-memory label. Any other
                    // failure, including the MD5 mismatch raised by completed, shows the generic
                    // download error text.
                    if (e.getMessage() != null && e.getMessage().contains("too large")) {
                        mTextDownload.setText("内存不足");
                    } else {
                        mTextDownload.setText(ResUtils.getString(R.string.download_err));
                    }
                    if (mListener != null) {
                        mListener.error(task, e);
                    }
                }
            });
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            if (mListener != null) {
                mListener.warn(task);
            }
            // Warn events change no view or state; they are only forwarded and logged.
            Log.d("singleTask", "warn taskId:" + task.getId());
        }
    };

    /**
     * Streams the file in 8 KB chunks into an MD5 digest, writes the digest as two lowercase hex
     * digits per byte, and compares it case-insensitively with the trimmed expected value. A null
     * path or any exception, such as a missing file, returns false, so the caller treats it as a
     * mismatch.
     */
    private static boolean isMd5Matched(String filePath, String expectedMd5) {
        if (filePath == null) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff stops negative bytes from being sign-extended, so 0xAB becomes
                // "ab" rather than a long negative form.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(expectedMd5.trim());
        } catch (Exception e) {
            return false;
        } finally {
            // The stream is closed on every path; a failure to close is ignored because the result
            // is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The layout is inflated with this view as its root, so the children are attached here. Each
     * instance also gets its own download manager and dialog.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_download_button, this);
        mProgressDownload = view.findViewById(R.id.view_download_button_pb_download);
        mTextDownload = view.findViewById(R.id.view_download_button_text_download);
        mImageDownloadTipIcon = view.findViewById(R.id.view_download_button_image_download_tipicon);
        mDownloadManager = new SingleTaskDownloadManager();
        mWifiDialog = new DefaultNoTitleDialog(getContext());
    }

    /**
     * Builds a task with the shared listener without starting it. This lets getPath work before
     * any download starts.
     */
    public void initDownloadManager(String path, String url) {
        mDownloadManager.initDownloadManager(path, url, fileDownloadListener);
    }

    /**
     * 开启下载，下载中时则暂停
     */
    public void startDownload() {
        // 这两种状态下不处理
        if (mGameState == CommonConstants.GameState.GAME_STATE_PRE || mGameState == CommonConstants.GameState.GAME_STATE_UP) {
            return;
        }
        // 未绑定下载数据时进入详情页
        if (mGameState == CommonConstants.GameState.GAME_STATE_UN) {
            StatisticsUtil.onStatisticsBehavior(StatisticsUtil.STATISTICS_CLICK_BUTTON_1);
            if (mDownloadEntity == null) {
                mListener.openGameDetail();
                return;
            } else if (mDownloadEntity.getDownloadState() == CommonConstants.DownloadState.COMPLETED
                    && mListener != null) {
                return;
            }
        }

        if (!NetWorkUtils.isConnected(GameDownloadApplication.getContext())) {
            ToastUtils.show(ResUtils.getString(R.string.tips_network_error2));
            return;
        }

        // Every state except DOWNLOAD_ING starts a new task, so a completed or failed download is
        // fetched again. Off Wi-Fi, the download begins only when the dialog's right button is
        // pressed.
        if (mDownloadEntity.getDownloadState() == CommonConstants.DownloadState.NONE
                || mDownloadEntity.getDownloadState() == CommonConstants.DownloadState.PENDING
                || mDownloadEntity.getDownloadState() == CommonConstants.DownloadState.PAUSED
                || mDownloadEntity.getDownloadState() == CommonConstants.DownloadState.COMPLETED
                || mDownloadEntity.getDownloadState() == CommonConstants.DownloadState.ERROR) {
            // 网络提示
            if (!NetWorkUtils.isWifi(GameDownloadApplication.getContext())) {
                mWifiDialog.setMsgText(ResUtils.getString(R.string.download_tips))
                        .setLeftBtnText(ResUtils.getString(R.string.cancel_download))
                        .setRightBtnText(ResUtils.getString(R.string.continue_download))
                        .setOnBtnClickListener(new DefaultNoTitleDialog.OnTwoBtnClickListener() {
                            @Override
                            public void onRightBtnClick(View view) {
                                super.onRightBtnClick(view);
                                mTextDownload.setText("正在请求数据，请稍等");
                                mDownloadManager.onStartDownload(mDownloadEntity,
                                        fileDownloadListener);
                            }
                        })
                        .show();
            } else {
                mImageDownloadTipIcon.setVisibility(GONE);
                mTextDownload.setText("正在加载数据，请稍等");
                mDownloadManager.onStartDownload(mDownloadEntity, fileDownloadListener);
            }
        } else if (mDownloadEntity.getDownloadState() == CommonConstants.DownloadState.DOWNLOAD_ING) {
            mDownloadManager.pauseSingleTask();
        }
    }

    /**
     * Needs an entity to be bound first.
     */
    public void setCompletedDownloadState() {
        mDownloadEntity.setDownloadState(CommonConstants.DownloadState.COMPLETED);
    }

    /**
     * Returns the path of the manager's most recently created task; a task must exist through
     * initDownloadManager or a started download.
     */
    public String getPath() {
        return mDownloadManager.getPath();
    }

    /**
     * 游戏更新时，用以初始化下载按钮的进度
     *
     * @param initProgress
     */
    public void initProgressButtonText(final int initProgress) {
        ((GameMainActivity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mDownloadEntity != null)
                        mDownloadEntity.setDownloadState(CommonConstants.DownloadState.PAUSED);
                    mTextDownload.setText(ResUtils.getString(R.string.continue_download) + "  (" + initProgress + "%已暂停)");
                    mProgressDownload.setProgressDrawable(ResUtils.getDrawable(R.drawable.progressbar_bg));
                    mProgressDownload.setProgress(initProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param task
     * @param progress    下载进度
     * @param downloading 是否正在下载
     * @param title       通知内容
     * @param type        通知类型
     */
    public void sendNotifi(final BaseDownloadTask task, final int progress, final boolean downloading,
                           final String title, final int type) {
        // Type 3 clears every cached notification, whichever task it belongs to.
        if (type == 3) {
            clearNotifi();
            return;
        }
        final int notificationId = task.getId();
        // Tasks with id 0 never get a notification.
        if (notificationId == 0) {
            return;
        }
        // 下载中显示通知，否则清除
        if (type == 1 && progress < 100) {
            NotificationCompat.Builder builder = mNotificationBuilders.get(notificationId);
            if (builder == null) {
                Intent intent = new Intent(GameDownloadApplication.getContext(), GameMainActivity.class);
                intent.putExtra("clearN", true);
                // The task id is the PendingIntent request code, so each task's tap intent to
                // GameMainActivity, with the clearN extra, stays separate.
                builder = getNotificationBuilder(GameDownloadApplication.getContext(), PendingIntent.getActivity(
                        GameDownloadApplication.getContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                mNotificationBuilders.put(notificationId, builder);
            }
            // The parameter named title becomes the body text, while the field title holds the
            // downloading or paused heading.
            this.title.delete(0, this.title.length());
            this.title.append(downloading ? "正在下载  " : "已暂停  ");
            this.content.delete(0, this.content.length());
            this.content.append(title);
            builder.setContentTitle(this.title).setContentText(this.content)
                    .setProgress(100, progress, false);
            try {
                // Failures to start the foreground notification are swallowed, so the download
                // carries on without one.
                FileDownloader.getImpl().startForeground(notificationId, builder.build());
            } catch (Exception e) {
            }
        } else if (mNotificationBuilders.get(notificationId) != null) {
            mNotificationBuilders.remove(notificationId);
            FileDownloader.getImpl().stopForeground(true);
        }
    }

    /**
     * 获取下载的NotificationBuilder
     *
     * @param context
     * @param pIntent
     * @return
     */
    private NotificationCompat.Builder getNotificationBuilder(Context context, PendingIntent pIntent) {
        // On Android O and later the channel is registered as "下载" before use. The notification is
        // marked ongoing, so it cannot be swiped away while downloading.
        NotificationCompat.Builder builder = NotificationUtil.getNotificationBuilder(context, CommonConstants.CHANNEL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtil.setNotificationChannel(context, CommonConstants.CHANNEL, "下载");
        }
        builder.setPriority(NotificationCompat.PRIORITY_HIGH).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setContentIntent(pIntent).setOngoing(true);
        return builder;
    }


    private void clearNotifi() {
        // Each cached id is cleared through NotificationUtil before the cache is emptied.
        for (int i = 0; i < mNotificationBuilders.size(); i++) {
            NotificationUtil.clear(mNotificationBuilders.keyAt(i));
        }
        mNotificationBuilders.clear();
    }

    /**
     * 重新开始下载
     *
     * @param initProgress 初始化进度
     */
    public void restartDownload(final int initProgress) {

        // The network check comes before the entity check, so an offline tap shows the toast even
        // when no entity is bound.
        if (!NetWorkUtils.isConnected(GameDownloadApplication.getContext())) {
            ToastUtils.show(ResUtils.getString(R.string.tips_network_error2));
            return;
        }

        if (mDownloadEntity == null) return;

        // 网络提示
        if (!NetWorkUtils.isWifi(GameDownloadApplication.getContext())) {
            mWifiDialog.setMsgText(ResUtils.getString(R.string.download_tips))
                    .setLeftBtnText(ResUtils.getString(R.string.cancel_download))
                    .setRightBtnText(ResUtils.getString(R.string.continue_download))
                    .setOnBtnClickListener(new DefaultNoTitleDialog.OnTwoBtnClickListener() {
                        @Override
                        public void onLeftBtnClick(View view) {
                            super.onLeftBtnClick(view);
                            mTextDownload.setText(ResUtils.getString(R.string.continue_download) + "  (" + initProgress + "%已暂停)");
                        }

                        @Override
                        public void onRightBtnClick(View view) {
                            super.onRightBtnClick(view);
                            mDownloadManager.onStartDownload(mDownloadEntity, fileDownloadListener);
                        }
                    })
                    .show();
        } else {
            mDownloadManager.onStartDownload(mDownloadEntity, fileDownloadListener);
        }
    }

    public void updateButtonBg(int progress) {
        String lastSpeed = SPManager.getLAST_SPEED();
        // The round trip through Double gives back the same int; a value of 100 updates only the
        // bar and leaves the label unchanged.
        int mPrigress = Double.valueOf(progress).intValue();
        mProgressDownload.setProgressDrawable(ResUtils.getDrawable(R.drawable.progressbar_bg));
        mProgressDownload.setProgress(mPrigress);
        if (mPrigress != 100) {
            // When no speed has been saved yet, the label shows 0M/s.
            mTextDownload.setText(ResUtils.getString(R.string.ing_download) + "  (" + progress + "% " + (lastSpeed == null ? "0M/s" : lastSpeed) + ")");
        }
    }

}
