/*
 * One download's record: the source URL, where the file goes, its MD5, its byte counts and a
 * CommonConstants.DownloadState code. It is a plain mutable Serializable bean whose setters check
 * nothing. Any agreement between the state and the byte counts has to be kept by the code that
 * fills it.
 */
package com.tencent.qs.kuaibao.entities;

import com.tencent.qs.kuaibao.constants.CommonConstants;

import java.io.Serializable;

/**
 * 下载文件信息，以JSON存于SP
 */
public class BaseDownloadEntity implements Serializable {
    private String apkUrl;//下载地址
    private String path;//保存目录，相对外部存储根目录
    private String fileName;//文件名称
    private String md5;//文件MD5
    private long fileLength;//文件大小
    /**
     * Nothing here keeps this at or below fileLength. A percentage such as 512 of 2048 bytes (25%)
     * needs fileLength checked for 0 before dividing.
     */
    private long currentLength;//已下载大小
    /**
     * Both length fields and this one start at 0 in a new entity, because no initialiser sets
     * them.
     */
    private int downloadState;//CommonConstants.DownloadState

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * The file counts as deleted once the stored state is DELETE.
     */
    public boolean isFileDelete() {
        return downloadState == CommonConstants.DownloadState.DELETE;
    }
}
