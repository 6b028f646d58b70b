package com.tencent.qs.kuaibao.activity;

/**
 * 单任务下载页面基类
 */
public abstract class BaseSingleTaskDownloadActivity extends BaseActivity {
}
