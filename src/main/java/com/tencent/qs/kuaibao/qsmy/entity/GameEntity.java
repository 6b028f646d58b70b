/*
 * Describes one game download entry: display text and step descriptions, file metadata such as
 * URL, name, size and MD5, and live download state such as status, progress and speed. Being
 * Serializable, it can be written out only if every non-null field value is serializable as well,
 * and that includes the download task from the downloader library. Accessors are plain getters and
 * setters. video_url and begin_down_time have getters only, so nothing in the class assigns them
 * and only code that bypasses the accessors, such as reflection, can fill them.
 */
package com.tencent.qs.kuaibao.qsmy.entity;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.tencent.qs.kuaibao.entities.BaseDownloadEntity;
import com.tencent.qs.kuaibao.entities.DialogReminderEntity;
import com.tencent.qs.kuaibao.entities.StepEntity;
import com.tencent.qs.kuaibao.entities.TipsEntity;

import java.io.Serializable;

/**
 * 本地游戏实体类
 */
public class GameEntity implements Serializable {
    private int status;//下载状态
    private float speed;//下载速度
    /**
     * Kept separate from status; the setters do not keep the two in step, so callers must update
     * both.
     */
    private int progress;//下载进度
    private String path;
    private String section_title;//概要标题
    private String tips;//提示信息
    private String note;//注释
    private String down_url;//文件地址
    /**
     * Stored as an int, so a value above 2,147,483,647 cannot be held here.
     */
    private int size;//文件大小
    private String file_name;//文件名称
    private String file_md5;//文件MD5
    private String down_title;//下载标题
    private StepEntity down_step1;//下载步骤1
    private StepEntity down_step2;//下载步骤2
    private TipsEntity down_tips;//下载提示信息
    private GuideEntity guide_link;//引导插件
    private DialogReminderEntity dialog;//切换到流量提示内容
    /**
     * Created eagerly, so getDownloadInfo returns a non-null object unless setDownloadInfo is
     * given null.
     */
    private BaseDownloadEntity downloadInfo = new BaseDownloadEntity();//插件下载信息实体
    /**
     * Live library task object; it is held only by reference and is not created or started here.
     */
    private BaseDownloadTask baseDownloadTask;//下载任务实体
    private String forum_id;//论坛板块ID
    private String topic_id;//帖子ID
    private String video_url;//任务完成后动图

    /**
     * Declared before its field; returns 0 unless the field was filled from outside the accessors.
     */
    public long getBegin_down_time() {
        return begin_down_time;
    }

    /**
     * No setter exists, so this stays 0 for objects built only through this class's methods.
     */
    private long begin_down_time;//下载开始时间


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public void setFile_md5(String file_md5) {
        this.file_md5 = file_md5;
    }

    public String getDown_title() {
        return down_title;
    }

    public void setDown_title(String down_title) {
        this.down_title = down_title;
    }

    public StepEntity getDown_step1() {
        return down_step1;
    }

    public void setDown_step1(StepEntity down_step1) {
        this.down_step1 = down_step1;
    }

    public StepEntity getDown_step2() {
        return down_step2;
    }

    public void setDown_step2(StepEntity down_step2) {
        this.down_step2 = down_step2;
    }

    public TipsEntity getDown_tips() {
        return down_tips;
    }

    public void setDown_tips(TipsEntity down_tips) {
        this.down_tips = down_tips;
    }

    public DialogReminderEntity getDialog() {
        return dialog;
    }

    public void setDialog(DialogReminderEntity dialog) {
        this.dialog = dialog;
    }

    public String getSection_title() {
        return section_title;
    }

    public void setSection_title(String section_title) {
        this.section_title = section_title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public GuideEntity getGuide_link() {
        return guide_link;
    }

    public void setGuide_link(GuideEntity guide_link) {
        this.guide_link = guide_link;
    }

    public BaseDownloadEntity getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(BaseDownloadEntity downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public BaseDownloadTask getBaseDownloadTask() {
        return baseDownloadTask;
    }

    public void setBaseDownloadTask(BaseDownloadTask baseDownloadTask) {
        this.baseDownloadTask = baseDownloadTask;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    /**
     * Read-only like begin_down_time; it is null unless filled from outside the accessors.
     */
    public String getVideo_url() {
        return video_url;
    }
}
