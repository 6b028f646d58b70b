/*
 * Shares one download record, stored as JSON through SPManager, with other apps through the
 * "res_task" content URI. A query with query=support always answers 1. A query with query=list
 * finds the record by file name or md5 and returns one row describing it, including a URI the
 * receiver can open. delete removes either one named file or every entry in the record's download
 * directory, then marks the stored record as deleted. No state is held in fields: each call
 * re-reads the JSON, and both the status check and deletion may write it back.
 */
package com.tencent.qs.kuaibao.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.qs.kuaibao.GameDownloadApplication;
import com.tencent.qs.kuaibao.constants.CommonConstants;
import com.tencent.qs.kuaibao.entities.BaseDownloadEntity;
import com.tencent.qs.kuaibao.utils.LogFileUtil;
import com.tencent.qs.kuaibao.utils.SPManager;
import com.tencent.qs.kuaibao.utils.StatisticsUtil;
import com.tencent.qs.kuaibao.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ProcessProvider extends ContentProvider {

    /**
     * Only the "res_task" path under this authority maps to RES_TASK; any other URI gives
     * NO_MATCH, so query returns null and delete does nothing.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int RES_TASK = 1;

    static {
        sUriMatcher.addURI("com.tencent.sjzxdyxzq.kuaibao.ProcessProvider", "res_task", RES_TASK);
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, since every call reads its state from preferences.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        if (sUriMatcher.match(uri) == RES_TASK) {
            // The command comes from the "query" URI parameter; projection, selection and
            // sortOrder are ignored.
            String cmd = uri.getQueryParameter("query");

            //查询是否支持，默认为支持
            if ("support".equals(cmd)) {
                return createSingleCursor(1);
            }

            if ("list".equals(cmd)) {
                String fileName = uri.getQueryParameter("fileName");

                String md5 = uri.getQueryParameter("md5");
                LogFileUtil.logToFile("迁移：开始判断查询文件条件");
                LogFileUtil.logToFile("迁移：fileName =" + fileName);
                LogFileUtil.logToFile("迁移：md5 =" + md5);

                try {
                    // The stored value is a single JSON record, so at most one download can ever
                    // match.
                    String fileForGameSdk = SPManager.getFileForGameSdk();

                    if (!TextUtils.isEmpty(fileForGameSdk)){

                        BaseDownloadEntity baseDownloadEntity = StringUtils.fromJson(fileForGameSdk, BaseDownloadEntity.class);

                        if (baseDownloadEntity != null){
                            // The file name is tried first, and md5 only when the name is empty or
                            // differs; md5 compares case-insensitively, so "ABC" matches a stored
                            // "abc".
                            if (!TextUtils.isEmpty(fileName) && baseDownloadEntity.getFileName().equals(fileName)){
                                LogFileUtil.logToFile("迁移：根据文件名开始迁移");
                                return createSingleCursor1(baseDownloadEntity);
                            }else if (!TextUtils.isEmpty(md5) && baseDownloadEntity.getMd5().equalsIgnoreCase(md5)){
                                LogFileUtil.logToFile("迁移：根据md5开始迁移");
                                return createSingleCursor1(baseDownloadEntity);
                            }
                        }
                    }
                }catch (Exception e){
                    LogFileUtil.logToFile("迁移：查询失败，失败原因");
                    LogFileUtil.logToFile(e.getMessage() != null ? e.getMessage():"");
                    e.printStackTrace();
                }
            }
        }

        // Null covers an unmatched URI, an unknown command and a record that matches neither name
        // nor md5.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    protected Cursor createSingleCursor(int support) {
        MatrixCursor c = new MatrixCursor(new String[]{"support"}, 1);
        c.addRow(new Object[]{support});
        return c;
    }

    protected Cursor createSingleCursor1(BaseDownloadEntity baseDownloadEntity) {

        // Readers look columns up by these exact names, including the spelling "currentLenght".
        MatrixCursor c = new MatrixCursor(new String[]{"fileName", "md5", "fileLength", "state", "currentLenght", "fileUri"}, 1);

        // Status stays 0 for any download state not handled below.
        int status = 0;//0-任务不存在，1-任务还在下载，2-任务下载完毕，3-任务被删除

        int downState = baseDownloadEntity.getDownloadState();

        // Pending, downloading and paused all report 1.
        if (downState == CommonConstants.DownloadState.PENDING || downState == CommonConstants.DownloadState.DOWNLOAD_ING || downState == CommonConstants.DownloadState.PAUSED) {
            status = 1;
        } else if (downState == CommonConstants.DownloadState.COMPLETED) {
            //文件下载完成的情况需要校验一下文件还是否存在
            if (!TextUtils.isEmpty(baseDownloadEntity.getFileName()) && !TextUtils.isEmpty(baseDownloadEntity.getPath()) &&
                    !new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + baseDownloadEntity.getPath(), baseDownloadEntity.getFileName()).exists()) {
                // A completed record whose file is gone from external storage plus its path
                // reports 3 and is saved back as DELETE with length 0, so later queries skip this
                // check. If the name or path is empty, no check is made and status is 2.
                status = 3;
                baseDownloadEntity.setDownloadState(CommonConstants.DownloadState.DELETE);
                baseDownloadEntity.setCurrentLength(0);
                SPManager.setFileForGameSdk(StringUtils.toJson(baseDownloadEntity));
            } else {
                status = 2;
            }
        }

        // The delete flag overrides any computed status, even for a download still in progress.
        if(baseDownloadEntity.isFileDelete()) {
            status = 3;
        }

        StatisticsUtil.onStatisticsBehavior(StatisticsUtil.STATISTICS_FILE_READING);

        LogFileUtil.logToFile("迁移：开始迁移，status =" + status);
        LogFileUtil.logToFile("迁移：开始迁移，fileName =" + baseDownloadEntity.getFileName());
        LogFileUtil.logToFile("迁移：开始迁移，md5 =" + baseDownloadEntity.getMd5());

        // The URI column uses the same storage path as the existence check; building it through
        // fileToUri also grants read access again on every matching query.
        c.addRow(new Object[]{baseDownloadEntity.getFileName(), baseDownloadEntity.getMd5(),
                baseDownloadEntity.getFileLength(), status, baseDownloadEntity.getCurrentLength(), fileToUri(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + baseDownloadEntity.getPath(), baseDownloadEntity.getFileName()))});

        return c;
    }

    private Uri fileToUri(File apkFile){
        Uri uri = null;

        if(apkFile != null){

            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(GameDownloadApplication.getContext(), "com.tencent.sjzxdyxzq.kuaibao.fileProvider", apkFile);
                GameDownloadApplication.getContext().grantUriPermission(CommonConstants.GAME_PACKAGE_TEST, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                GameDownloadApplication.getContext().grantUriPermission("com.tencent.sjzxdyxzq.kuaibao", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                GameDownloadApplication.getContext().grantUriPermission(CommonConstants.GAME_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                return FileProvider.getUriForFile(GameDownloadApplication.getContext(), "com.tencent.sjzxdyxzq.kuaibao.fileProvider", apkFile);
            }else {
                return Uri.fromFile(apkFile);
            }
        }

        return uri;
    }

    /**
     * Opens and immediately closes a stream through the content resolver: true if opening works,
     * false on IOException, which includes FileNotFoundException. Other exceptions, such as
     * SecurityException, propagate.
     */
    public static boolean isFileExists(Uri uri) {

        InputStream is = null;
        try {
            is = GameDownloadApplication.getContext().getContentResolver().openInputStream(uri);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Always returns 0, whatever happened. With a "file" parameter it deletes that one file;
     * otherwise, with finished=true, it deletes every entry in the download directory.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {

            LogFileUtil.logToFile("迁移：开始判断删除文件条件");

            if (sUriMatcher.match(uri) == RES_TASK) {
                // These parameter names differ from those that query reads: "file" and "finished".
                String fileName = uri.getQueryParameter("file");
                String delRes = uri.getQueryParameter("finished");

                String fileForGameSdk = SPManager.getFileForGameSdk();

                if (TextUtils.isEmpty(fileForGameSdk)){
                    LogFileUtil.logToFile("迁移：删除失败，本地记录为空");
                    return 0;
                }

                BaseDownloadEntity baseDownloadEntity = StringUtils.fromJson(fileForGameSdk, BaseDownloadEntity.class);

                if (null == baseDownloadEntity) {
                    LogFileUtil.logToFile("迁移：删除失败，本地记录json无法解析");
                    return 0;
                }

                if (!TextUtils.isEmpty(fileName)) {

                    // The directory always comes from the stored record; only the bare name comes
                    // from the caller.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + baseDownloadEntity.getPath(), fileName);

                    if (!file.exists()){
                        LogFileUtil.logToFile("迁移：删除失败或已删除，找不到本地地址");
                        LogFileUtil.logToFile("迁移：path="+baseDownloadEntity.getPath());
                        LogFileUtil.logToFile("迁移：fileName="+fileName);
                        return 0;
                    }

                    //只允许删除下载目录下的文件
                    File baseDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + baseDownloadEntity.getPath());
                    // The canonical comparison resolves ".." and symlinks, so only direct children
                    // of the download directory pass; for example "sub/a.apk" or "../x.apk" have a
                    // different parent and are refused.
                    if (!baseDir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                        return 0;
                    }

                    // The record is marked deleted before the file itself is removed.
                    setBaseDownloadEntityDelete();
                    StatisticsUtil.onStatisticsBehavior(StatisticsUtil.STATISTICS_DELETE_FILE);
                    LogFileUtil.logToFile("迁移：执行重要删除");
                    //执行删除操作
                    file.delete();

                } else if (delRes != null && "true".equals(delRes)) {
                    //判断是否删除所有文件
                    //删除文件夹下所有文件

                    File downloadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + baseDownloadEntity.getPath());

                    // listFiles returns null on an I/O error, which skips the whole block.
                    // Non-empty subdirectories stay, because File.delete removes only files and
                    // empty directories.
                    if (downloadDir.exists() && downloadDir.isDirectory()) {
                        File[] files = downloadDir.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                LogFileUtil.logToFile("迁移：执行重要删除");
                                file.delete();
                            }
                            // The statistics event and the record update happen whenever the
                            // listing worked, even if the directory was empty.
                            StatisticsUtil.onStatisticsBehavior(StatisticsUtil.STATISTICS_DELETE_FILE);
                            setBaseDownloadEntityDelete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from JSON parsing or canonical path lookup are logged and swallowed; the
            // result is still 0.
            LogFileUtil.logToFile("迁移：删除失败，失败原因");
            LogFileUtil.logToFile(e.getMessage() != null ? e.getMessage() : "");
        }
        return 0;
    }

    /**
     * 将本地记录标记为已删除
     */
    public void setBaseDownloadEntityDelete(){
        // The record is re-read from preferences rather than passed in, so both delete branches
        // share one path. Exceptions are ignored silently.
        try {

            String fileForGameSdk = SPManager.getFileForGameSdk();

            if (!TextUtils.isEmpty(fileForGameSdk)){
                BaseDownloadEntity baseDownloadEntity = StringUtils.fromJson(fileForGameSdk, BaseDownloadEntity.class);

                if (baseDownloadEntity != null){
                    // This is the same DELETE state and zero length that createSingleCursor1
                    // writes for a missing completed file.
                    baseDownloadEntity.setDownloadState(CommonConstants.DownloadState.DELETE);
                    baseDownloadEntity.setCurrentLength(0);
                }

                SPManager.setFileForGameSdk(StringUtils.toJson(baseDownloadEntity));
            }
        }catch (Exception e){

        }
    }
}
