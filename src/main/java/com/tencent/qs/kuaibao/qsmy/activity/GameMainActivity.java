/*
 * Runs a one-screen downloader for a single game package: it fetches the game's data from a
 * server, fills the screen with it, and drives the download through a DownloadTextView. initView
 * makes the first call to requestInstallPackage. That method looks at the server status and at
 * whether the file is already on disk to choose the button state. For GAME_STATE_UN with no file,
 * it passes a BaseDownloadEntity to requestResPackage, which binds the download and resumes it.
 * The listener callbacks keep a JSON copy of that entity in SPManager and report success or
 * failure through GameHelper. onResume rereads the stored copy to restart after an error, or to
 * fetch again when a finished file is gone. Network callbacks run off the UI thread, so view
 * changes are posted with runOnUiThread.
 */
package com.tencent.qs.kuaibao.qsmy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.qs.kuaibao.GameDownloadApplication;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.activity.BaseSingleTaskDownloadActivity;
import com.tencent.qs.kuaibao.callback_interface.DownloadCallbackInterface;
import com.tencent.qs.kuaibao.constants.CommonConstants;
import com.tencent.qs.kuaibao.dialog.DefaultNoTitleDialog;
import com.tencent.qs.kuaibao.dialog.SettingDialog;
import com.tencent.qs.kuaibao.entities.BaseDownloadEntity;
import com.tencent.qs.kuaibao.entities.BaseResEntity;
import com.tencent.qs.kuaibao.entities.PreDownloadEntity;
import com.tencent.qs.kuaibao.entities.StepEntity;
import com.tencent.qs.kuaibao.filedownload.DownloadTextView;
import com.tencent.qs.kuaibao.qsmy.GameConstant;
import com.tencent.qs.kuaibao.qsmy.entity.GameEntity;
import com.tencent.qs.kuaibao.qsmy.entity.GuideEntity;
import com.tencent.qs.kuaibao.utils.AppUtil;
import com.tencent.qs.kuaibao.utils.CustomMovementMethod;
import com.tencent.qs.kuaibao.utils.DensityUtils;
import com.tencent.qs.kuaibao.utils.FileUtil;
import com.tencent.qs.kuaibao.utils.LogFileUtil;
import com.tencent.qs.kuaibao.utils.MobileInfoUtils;
import com.tencent.qs.kuaibao.utils.NetWorkUtils;
import com.tencent.qs.kuaibao.utils.ResUtils;
import com.tencent.qs.kuaibao.utils.SPManager;
import com.tencent.qs.kuaibao.utils.ScreenUtils;
import com.tencent.qs.kuaibao.utils.StatisticsUtil;
import com.tencent.qs.kuaibao.utils.StringUtils;
import com.tencent.qs.kuaibao.utils.SystemBarHelper;
import com.tencent.qs.kuaibao.utils.ToastUtils;
import com.tencent.tgpa.vendorpd.GameCallback;
import com.tencent.tgpa.vendorpd.GameHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.functions.Action1;

/**
 * A single-task download screen. The base class supplies the layout hook and calls initView and
 * initListener. The subclass adds the server fetch, the countdown, the permission flow and the
 * download bookkeeping.
 */
public class GameMainActivity extends BaseSingleTaskDownloadActivity {

    /**
     * Set to true at the end of initView so that the first onResume, which follows creation,
     * returns at once and does not repeat the fetch that initView has just started.
     */
    boolean isCreate;

    private View mViewLineBottom;
    private TextView mTextTipTitle;
    private SettingDialog mSettingDialog;
    private ImageView mImageIcon;
    private LinearLayout mLayoutGotoDetail;
    private ImageView mImageLogo;
    private RelativeLayout mLayoutDownloadKBGame;
    private ImageView mImageGotoDetail;
    private TextView mTextGotoDetail;
    private TextView mTextGameTitle;
    private TextView mTextGotoForum;

    private ImageView mImageIconTop;
    private ImageView mImageIconBottom;

    private TextView mTextInfo;
    private TextView mTextStep1;
    private TextView mTextStep2;
    private TextView mTextOpenKbDownView;

    //启动开关提醒
    private LinearLayout mLayoutLauncherSetting;
    private TextView mTextReminderTitle;
    private TextView mTextPostSetting;
    private TextView mTextLauncherSetting;
    private TextView mTextOtherInfo3;
    private TextView mTextOtherInfo4;

    /**
     * The download button that also shows progress. It owns the download manager, and its events
     * reach fileDownloadSampleListener below.
     */
    private DownloadTextView mTextDownload;

    /**
     * Starts as an empty GameEntity, so that status checks in click handlers work before the
     * server reply arrives. A successful fetch replaces it on the OkHttp callback thread.
     */
    private GameEntity mData = new GameEntity();
    /**
     * Dialog for games that cannot be downloaded yet. The layout click handler and
     * showAppointmentDialog both reuse it, and each sets a new message and button listener before
     * showing it.
     */
    private DefaultNoTitleDialog mRecommendDialog;
    private DefaultNoTitleDialog mErrorDialog;


    /**
     * Set when the download goes pending. Zero means no pending event has been seen, so completed
     * and error skip the report. error resets it to zero after sending a failure report.
     */
    private long mStartDownloadTime = 0;
    /**
     * End time sent in the report. It is set on completion and on a reported error.
     */
    private long mEndDownloadTime = 0;

    /**
     * Order matters: onRequestPermissionsResult checks only grantResults[0], which is
     * WRITE_EXTERNAL_STORAGE here. Request code 1 links the request to that callback.
     */
    private String permissionList[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES};

    @Override
    protected int getContentViewLayoutId() {
        // The activity_wxsh layout holds the game header, the two-step guide, the launcher-setting
        // reminder and the download button.
        return R.layout.activity_wxsh;
    }

    @Override
    protected void initView() {
        super.initView();
        // Keeps the screen on while this activity is in front, so a long download is not cut off
        // by the screen going to sleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SystemBarHelper.immersiveStatusBar(this);

        mImageLogo = findViewById(R.id.activity_wxsh_image_kb_game_logo);
        mLayoutDownloadKBGame = findViewById(R.id.include_layout_download_layout_download_game);

        mImageIcon = findViewById(R.id.activity_wxsh_image_icon);
        mTextGameTitle = findViewById(R.id.activity_wxsh_text_gamename);
        mTextGotoForum = findViewById(R.id.activity_wxsh_text_forum);
        mLayoutGotoDetail = findViewById(R.id.activity_wxsh_layout_gotodetail);
        mImageGotoDetail = findViewById(R.id.activity_wxsh_image_gotodetail);
        mTextGotoDetail = findViewById(R.id.activity_wxsh_text_gotodetail);

        mImageIconTop = findViewById(R.id.include_layout_download_image_icontop);
        mViewLineBottom = findViewById(R.id.include_layout_download_view_bottom);
        mImageIconBottom = findViewById(R.id.include_layout_download_image_iconbottom);
        mTextTipTitle = findViewById(R.id.activity_wsxh_text_tips);
        mTextStep1 = findViewById(R.id.include_layout_download_textview_top);
        mTextStep2 = findViewById(R.id.include_layout_download_textview_bottom);
        mTextOpenKbDownView = findViewById(R.id.activity_wxsh_start_download_bottom);

        // 启动开关提醒
        mLayoutLauncherSetting = findViewById(R.id.activity_wxsh_layout_launcher_setting);
        mTextReminderTitle = findViewById(R.id.activity_wxsh_text_reminder_title);
        mTextPostSetting = findViewById(R.id.activity_wxsh_text_post_setting);
        mTextLauncherSetting = findViewById(R.id.activity_wxsh_text_launcher_setting);
        mTextOtherInfo3 = findViewById(R.id.activity_wxsh_text_other_info3);
        mTextOtherInfo4 = findViewById(R.id.activity_wxsh_text_other_info4);

        mTextInfo = findViewById(R.id.activity_wxsh_text_info);
        // Lets the long info text scroll inside its view. updateView later swaps in
        // CustomMovementMethod once HTML tips arrive.
        mTextInfo.setMovementMethod(ScrollingMovementMethod.getInstance());

        mTextDownload = findViewById(R.id.activity_wxsh_start_download);


        // Both dialogs are built once here and reused, so each later use only changes text and
        // listeners before show().
        mRecommendDialog = new DefaultNoTitleDialog(this);
        mErrorDialog = new DefaultNoTitleDialog(this);

        //设置下载进度回调
        mTextDownload.setListener(fileDownloadSampleListener);
        // The button starts with kill-cause-pause off. onDestroy turns it on just before pausing
        // all downloads, so a pause caused by closing the screen can be told apart from one the
        // user made.
        mTextDownload.setKillCausePause(false);

        isCreate = true;
        // Starts the server fetch right away. updateView fills the screen when the reply arrives,
        // or shows the retry dialog if it fails.
        requestInstallPackage();

        // The logo is half the screen width. The height is derived from that width to keep the
        // 23:5 shape.
        int width = ScreenUtils.getScreenWidth(GameDownloadApplication.getContext()) / 2;
        //保持宽高比为23:5
        mImageLogo.getLayoutParams().width = width;
        // Integer division truncates first. For example, a width of 540 gives 540 / 23 = 23, then
        // 23 × 5 = 115 px, slightly below the exact 117.
        mImageLogo.getLayoutParams().height = ((width / 23) * 5);

        LogFileUtil.logToFile("============");
        LogFileUtil.logToFile("下载器被开启");
    }

    @Override
    protected void initListener() {
        // Every click stream here uses throttleFirst(1500 ms): the first tap goes through and
        // further taps within 1.5 s are dropped, so a double tap cannot start two actions.
        RxView.clicks(mTextDownload)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        //下载
                        if (!NetWorkUtils.isConnected(GameMainActivity.this)) {
                            // With no network the download is not tried at all; only a toast is
                            // shown.
                            ToastUtils.show(R.string.tips_network_error2);
                            return;
                        }
                        // If storage permission is missing, the download is not started here.
                        // onRequestPermissionsResult starts it once the user grants write access.
                        if (!onCheckPermission()) {
                            onRequestPermission();
                            return;
                        }
                        mTextDownload.startDownload();
                    }
                });

        // The icon and the title both open the game detail page, through the installed app or
        // through the web fallback.
        RxView.clicks(mImageIcon)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        //前往游戏详情
                        gotoGameDetail();
                    }
                });

        RxView.clicks(mTextGameTitle)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        //前往游戏详情
                        gotoGameDetail();
                    }
                });

        RxView.clicks(mTextGotoForum)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        //前往游戏社区
                        try {
                            // The click is counted for statistics before any navigation, so it is
                            // recorded even if opening the forum then throws.
                            StatisticsUtil.onStatisticsBehavior(StatisticsUtil.STATISTICS_CLICK_FORUM);
                            if (AppUtil.isInstallApp(CommonConstants.HYKB_PACKAGE)) {
                                //已安装掌上游戏盒子
                                if (!TextUtils.isEmpty(GameConstant.FORUM_ID)) {
                                    // A deep link into the installed app's forum page. It is
                                    // skipped when no forum id has been received yet, so the tap
                                    // then does nothing.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hykb://openforumdetail?forumId=" + GameConstant.FORUM_ID));
                                    startActivity(intent);
                                }
                            } else {
                                //未安装掌上游戏盒子
                                onOpenKBWeb(GameConstant.FORUM_DEF_URL + GameConstant.FORUM_ID + ".htm");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        RxView.clicks(mLayoutDownloadKBGame)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        StatisticsUtil.onStatisticsBehavior(StatisticsUtil.STATISTICS_CLICK_BUTTON_2);
                        // Both not-yet-released states show the appointment dialog, whose button
                        // leads to the detail page. GAME_STATE_UP goes straight to the detail
                        // page. Any other status does nothing on tap.
                        if (mData.getStatus() == CommonConstants.GameState.GAME_STATE_UN || mData.getStatus() == CommonConstants.GameState.GAME_STATE_PRE) {
                            //未发布||预发布
                            mRecommendDialog.setSingleBtnText(ResUtils.getString(R.string.goto_order));
                            // The dialog text is the server's note for the current mData, so it is
                            // empty until a fetch has succeeded.
                            mRecommendDialog.setMsgText(mData.getNote());
                            mRecommendDialog.setOnSingleBtnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoGameDetail();
                                    mRecommendDialog.dismiss();
                                }
                            }).show();
                        } else if (mData.getStatus() == CommonConstants.GameState.GAME_STATE_UP) {
                            // 已上架
                            gotoGameDetail();
                        }

                    }
                });

    }

    /**
     * Fills the screen from a server reply. On failure it shows a dialog that cannot be closed by
     * touching outside; its button starts requestInstallPackage again. With null data it stops
     * after that. Otherwise each optional section is filled only when the server sent it, and
     * views it leaves out keep their layout defaults.
     */
    private void updateView(boolean isSuccess, GameEntity data) {
        if (!isSuccess) {
            mTextInfo.setText(ResUtils.getString(R.string.download_data_error));
            mErrorDialog.setMsgText("数据加载异常，请检查网络设置");
            mErrorDialog.setCanCancelOnTouchOutsider(false);
            mErrorDialog.setSingleBtnText("检查完成");
            mErrorDialog.setOnSingleBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestInstallPackage();
                    mErrorDialog.dismiss();
                }
            });
            mErrorDialog.show();
        }

        // Callers pass null together with isSuccess false, so failure shows only the dialog and
        // the error text.
        if (data == null) {
            return;
        }

        // Options for the guide icon only. The image is not stored in the disk cache, and the
        // launcher background stands in both while loading and on error.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_launcher_background)
                .error(R.drawable.ic_launcher_background)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        if (data.getTips() != null) {
            // The tips are HTML. Long-click is turned off so that a press on a link inside does
            // not start text selection.
            mTextInfo.setText(Html.fromHtml(data.getTips()));
            mTextInfo.setMovementMethod(CustomMovementMethod.getInstance());
            mTextInfo.setLongClickable(false);
        }

        if (data.getDown_title() != null) {
            mTextTipTitle.setText(data.getDown_title());
        }

        if (!TextUtils.isEmpty(data.getSection_title())) {
            mTextGotoForum.setText(data.getSection_title());
        }


        //启动开关提醒
        if (data.getDown_tips() != null) {
            // The reminder block is shown only when down_tips exists. A null title or tip line
            // becomes an empty string rather than "null".
            mLayoutLauncherSetting.setVisibility(View.VISIBLE);
            mTextReminderTitle.setText(data.getDown_tips().getTitle() == null ? "" : data.getDown_tips().getTitle());

            //开启自启动设置
            mTextLauncherSetting.setHighlightColor(0);
            // The suffix "去开启 > " is 6 chars, so the span from length-6 to length-1 covers the
            // link words and the arrow but not the final space. For example, tip1 "abc" gives
            // length 9 and a span over 3..8.
            String string = (data.getDown_tips().getTip1() == null ? "" : data.getDown_tips().getTip1()) + "去开启 > ";
            SpannableString spannableString = new SpannableString(string);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    //自启动设置
                    MobileInfoUtils.startToAutoStartSetting(GameMainActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    // Draws the link in the accent green without an underline, in place of the
                    // default link style.
                    textPaint.setColor(ResUtils.getColor(R.color.font_0aac3c));
                    textPaint.setUnderlineText(false);
                }
            }, string.length() - 6, string.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextLauncherSetting.setMovementMethod(LinkMovementMethod.getInstance());
            mTextLauncherSetting.setLongClickable(false);
            mTextLauncherSetting.setText(spannableString);

            //在帖子中查看
            mTextPostSetting.setHighlightColor(0);
            // Same layout as the launcher line: the 6-char suffix "去查看 > " is the clickable part,
            // and tapping it opens the post.
            string = (data.getDown_tips().getTip2() == null ? "" : data.getDown_tips().getTip2()) + "去查看 > ";
            spannableString = new SpannableString(string);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    //打开帖子
                    try {
                        if (AppUtil.isInstallApp(CommonConstants.HYKB_PACKAGE)) {
                            //已安装掌上游戏盒子
                            if (!TextUtils.isEmpty(GameConstant.POST_ID)) {
                                // Deep link to the post in the installed app. Nothing happens if
                                // the post id is empty.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hykb://openpostdetail?postId=" + GameConstant.POST_ID));
                                startActivity(intent);
                            }
                        } else {
                            //未安装掌上游戏盒子
                            onOpenKBWeb(GameConstant.POST_DEF_URL + GameConstant.POST_ID + ".htm?from=hykb");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(ResUtils.getColor(R.color.font_0aac3c));
                    textPaint.setUnderlineText(false);
                }
            }, string.length() - 6, string.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextPostSetting.setMovementMethod(LinkMovementMethod.getInstance());
            mTextPostSetting.setLongClickable(false);
            mTextPostSetting.setText(spannableString);

            // Only the first two extra tips are shown, in two fixed views. Any further entries are
            // ignored, and the views stay hidden when the array is null or empty.
            String[] tips = data.getDown_tips().getTips();
            if (tips != null && tips.length > 0) {
                mTextOtherInfo3.setVisibility(View.VISIBLE);
                mTextOtherInfo3.setText(tips[0]);

                if (tips.length > 1) {
                    mTextOtherInfo4.setVisibility(View.VISIBLE);
                    mTextOtherInfo4.setText(tips[1]);
                }
            }
        }

        //横向二级提示信息
        if (data.getDown_step1() != null) {
            // Step one's title. The button text for step one is set separately by
            // updateButtonText.
            mTextStep1.setText(data.getDown_step1().getTitle() == null ? "" : data.getDown_step1().getTitle());
        }

        // The step-two button is first given its finished ("download main package") state. If the
        // start time is still in the future, the countdown text replaces it at once.
        mTextOpenKbDownView.setVisibility(View.VISIBLE);
        resetDownViewFinish(data);

        // begin_down_time is compared with the current epoch seconds. For example, a start 3725 s
        // from now gives times = 3725 and starts the countdown. A time already past leaves the
        // finished state in place.
        long times = data.getBegin_down_time() - (System.currentTimeMillis() / 1000);
        if (times > 0L) {
            resetDownViewText(times);
            timeCountdown(times, data);
        }

        //活动
        GuideEntity guideEntity = data.getGuide_link();
        // The guide link row is shown only when the server sent one. Its click handler captures
        // this guideEntity, not later replies.
        if (guideEntity != null) {
            mLayoutGotoDetail.setVisibility(View.VISIBLE);
            mLayoutGotoDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only links that contain "activitydetail" are counted as a benefits
                        // click. Other guide links open without that statistic.
                        if (!TextUtils.isEmpty(guideEntity.getLink()) && guideEntity.getLink().contains("activitydetail")) {
                            StatisticsUtil.onStatisticsBehavior(StatisticsUtil.STATISTICS_CLICK_FULI);
                        }
                        //未安装掌上游戏盒子时打开网页
                        if (!AppUtil.isInstallApp(CommonConstants.HYKB_PACKAGE)) {
                            // Without the app installed, the generic detail web page opens in
                            // place of the guide link itself. The catch below also falls back to
                            // that page if the link cannot be opened.
                            onOpenKBWeb(GameConstant.DETAIL_DEF_URL);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(guideEntity.getLink()));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onOpenKBWeb(GameConstant.DETAIL_DEF_URL);
                    }
                }
            });
            if (guideEntity.getIcon() != null) {
                Glide.with(GameDownloadApplication.getContext()).load(guideEntity.getIcon()).apply(options).into(mImageGotoDetail);
            }
            // A null title becomes an empty string, so the row never shows "null".
            mTextGotoDetail.setText(guideEntity.getTitle() != null ? guideEntity.getTitle() : "");
        }
    }

    /**
     * Writes the countdown into the step-two button and sets the reservation icon. A day-count
     * format is used above 24 h, and an HH:MM:SS format otherwise.
     */
    private void resetDownViewText(long times) {
        //倒计时
        if (times > 86400L) {
            // Whole days, rounded down. For example, 90000 s gives 1 day. Exactly 86400 s is not
            // above the limit, so it shows as 24:00:00.
            int day = (int) (times / 24 / 60 / 60);
            mTextOpenKbDownView.setText(String.format(ResUtils.getString(R.string.begin_down_time_day), day));
        } else {
            int hour = (int) (times / 60 / 60);
            // Worked example for 3725 s: hour = 1, minute = (3725 − 3600) / 60 = 2, second = 3725
            // − 3600 − 120 = 5, shown as 01:02:05. Values below 10 get a leading zero.
            int minute = (int) (times - hour * 60 * 60) / 60;
            int second = (int) (times - hour * 60 * 60 - minute * 60);

            String timeStr = String.format(ResUtils.getString(R.string.begin_down_time_time), hour > 9 ? hour : "0" + hour, minute > 9 ? minute : "0" + minute, second > 9 ? second : "0" + second);
            mTextOpenKbDownView.setText(timeStr);
        }

        Drawable drawable = ResUtils.getDrawable(R.drawable.btn_icon_rez);

        mTextOpenKbDownView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Both this and resetDownViewFinish set the same 3 dp gap, so the text does not shift when
        // the icon changes.
        mTextOpenKbDownView.setCompoundDrawablePadding(DensityUtils.dp2px(3));
    }

    /**
     * Puts the step-two button into its final state: the server's step-two title and button text,
     * or a fixed default label when they are missing. It also sets the white download icon. It is
     * called on first fill, on a tick that is past the start time, and when the timer ends.
     */
    private void resetDownViewFinish(GameEntity data) {
        //到点后显示为下载本体包
        StepEntity entity = data.getDown_step2();
        // Without down_step2 the step-two title keeps whatever it showed before, and only the
        // button text falls back to the default.
        if (entity != null) {
            mTextStep2.setText(data.getDown_step2().getTitle() == null ? "" : data.getDown_step2().getTitle());
            mTextOpenKbDownView.setText(data.getDown_step2().getBtn() != null ? data.getDown_step2().getBtn() : "下载本体包");
        } else {
            mTextOpenKbDownView.setText("下载本体包");
        }

        Drawable drawable = ResUtils.getDrawable(R.drawable.btn_down_icon_white);
        mTextOpenKbDownView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        mTextOpenKbDownView.setCompoundDrawablePadding(DensityUtils.dp2px(3));
    }

    /**
     * Only one countdown runs at a time. timeCountdown replaces it and onDestroy cancels it.
     */
    private CountDownTimer downTimer;

    //预约时间倒计时
    private void timeCountdown(long times, GameEntity data) {
        // Runs for the whole remaining time with 1 s ticks. Each tick recomputes the remaining
        // time from the wall clock instead of millisUntilFinished, so the display follows the real
        // clock. It switches to the finished state as soon as that clock passes the start time. A
        // timer from an earlier fetch is cancelled first.
        if (downTimer != null) {
            downTimer.cancel();
        }
        // Total length is the remaining seconds × 1000 ms, with a tick every 1000 ms. For example,
        // 3725 s gives 3,725,000 ms and about 3725 ticks.
        downTimer = new CountDownTimer(times * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                long times = data.getBegin_down_time() - (System.currentTimeMillis() / 1000);
                if (times > 0L) {
                    resetDownViewText(times);
                } else {
                    resetDownViewFinish(data);
                }
            }

            @Override
            public void onFinish() {
                resetDownViewFinish(data);
            }
        };
        downTimer.start();
    }

    /**
     * 更新游戏文件下载信息，并修改游戏下载状态和进度条显示
     */
    public void requestResPackage(final BaseDownloadEntity downloadEntity) {

        // The download is bound only when there is a URL. An empty URL skips straight to the
        // GameHelper query, which then sets the button text.
        if (!TextUtils.isEmpty(downloadEntity.getApkUrl())) {
            //有下载地址，保存下载信息
            SPManager.setFileForGameSdk(StringUtils.toJson(downloadEntity));
            // Resets the stored entity to NONE with 0 bytes, keeping the server's file length. The
            // progress seen on screen comes from the separate SPManager progress values read
            // below.
            updateBaseDownloadEntity(CommonConstants.DownloadState.NONE, 0, downloadEntity.getFileLength());
            //绑定下载信息
            mData.setDownloadInfo(downloadEntity);
            // The entity must be bound and the manager set up with path and URL before any restart
            // or start call below, since those act on the bound download.
            mTextDownload.bindDownloadInfo(downloadEntity);
            //初始化下载器
            mTextDownload.initDownloadManager(downloadEntity.getPath(), downloadEntity.getApkUrl());
            // Posted to the UI thread because this method is reached from the OkHttp callback
            // thread. It restores the button from the saved progress.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int progress = SPManager.getPROGRESS();
                    // Three cases from the saved state. A download that was running and not at 100
                    // % restarts at once. A partial download that was not running only shows its
                    // percentage. Anything else shows the ready state with the resource-download
                    // label.
                    if (SPManager.getIS_DOWNLOAD_ING() && (progress != 100)) {
                        mTextDownload.restartDownload(progress);
                    } else if (progress > 0 && progress != 100) {
                        mTextDownload.initProgressButtonText(progress);
                    } else {
                        mTextDownload.setProgressEnable(true);
                        mTextDownload.setText(false, ResUtils.getString(R.string.down_res) + "  ");
                    }
                }
            });
        }

        //请求腾讯接口
        ArrayList<String> list = new ArrayList<>();
        // Asks GameHelper for version and pre-download info about this one game package, on the
        // configured channel.
        list.add(CommonConstants.GAME_PACKAGE);
        GameHelper.init("YOUR_GAME_HELPER_APP_ID", "YOUR_GAME_HELPER_APP_KEY");
        GameHelper.enableDebug(false);
        GameHelper.getGameVersionUpdateInfo(this, CommonConstants.CHANNEL, list, new GameCallback() {
            @Override
            public int getPreDownloadVersionInfo(String json) {
                if (TextUtils.isEmpty(json)) {
                    LogFileUtil.logToFile("腾讯接口返回数据为空");
                    return 0;
                } else {
                    PreDownloadEntity entity = null;
                    try {
                        // Parse errors are caught and leave entity null, which falls through to
                        // the default button text below.
                        entity = new Gson().fromJson(json, PreDownloadEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (entity != null && entity.ret == 0) {
                        LogFileUtil.logToFile("腾讯接口返回数据：entity.ret = 0");
                        if (TextUtils.isEmpty(downloadEntity.getApkUrl())) {
                            updateButtonText(false);
                            return 0;
                        }
                        if (!TextUtils.isEmpty(downloadEntity.getApkUrl())) {
                            return 0;
                        }
                    }
                }

                // Reached on an empty reply, an unparsable reply, or a non-zero ret.
                updateButtonText(false);
                return 0;
            }
        });

    }

    /**
     * 检查是否已获取写入和读取权限
     */
    private boolean onCheckPermission() {
        // Checks only the two storage permissions. The install-packages entry in permissionList is
        // requested but not checked here. Any exception counts as not granted.
        try {
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 请求权限
     */
    private void onRequestPermission() {
        try {
            // When the system says a rationale should be shown, meaning the user has already
            // declined once, the request is posted 500 ms later on a new Handler. Otherwise it is
            // requested at once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.requestPermissions(GameMainActivity.this, permissionList, 1);
                    }
                }, 500);
            } else {
                ActivityCompat.requestPermissions(this, permissionList, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 权限请求结果回调
     *
     * @param requestCode  权限请求ID
     * @param permissions  请求权限
     * @param grantResults 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the write-permission result decides whether the download starts. Other results in
        // the array are not looked at, and codes other than 1 are ignored.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mTextDownload.startDownload();
            } else {
                Toast.makeText(GameMainActivity.this, "您已拒绝该权限，无法使用下载，请手动打开该权限", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 请求获取安装包信息
     */
    public void requestInstallPackage() {
        //设置进度信息
        if ((SPManager.getIS_DOWNLOAD_ING() && SPManager.getPROGRESS() != 100)) {
            // Before the fetch, the button background is restored from saved progress if a
            // download was running and not finished, so the screen does not look empty while
            // waiting.
            mTextDownload.updateButtonBg(SPManager.getPROGRESS());
        }

        // A new client is built for each call. enqueue runs the callbacks on an OkHttp worker
        // thread, so no UI work happens directly in them.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(GameConstant.GET_INSTALL_PACKAGE_URL)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogFileUtil.logToFile("获取服务端接口失败");
                        // A network failure and an unusable reply both end in the same failure
                        // dialog.
                        updateView(false, null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response != null && response.code() == 200) {
                        // The body is read before the try checks the result. An exception anywhere
                        // in the block is caught below and shown as a failure.
                        final String body = response.body().string();
                        if (body != null) {
                            // The TypeToken keeps the generic type, so Gson builds a GameEntity
                            // inside BaseResEntity and not a raw map.
                            Type type = new TypeToken<BaseResEntity<GameEntity>>() {
                            }.getType();
                            BaseResEntity<GameEntity> resEntity = new Gson().fromJson(body, type);
                            if (resEntity != null && resEntity.result != null) {
                                // Replaces the screen's data from the worker thread. The UI reads
                                // it later through the runOnUiThread calls below.
                                mData = resEntity.result;

                                //保留掌上游戏盒子的版块ID和帖子ID
                                GameConstant.FORUM_ID = resEntity.result.getForum_id();
                                GameConstant.POST_ID = resEntity.result.getTopic_id();

                                mTextDownload.bindGameState(resEntity.result.getStatus());

                                //存储下载信息本地
                                BaseDownloadEntity baseDownloadEntity = new BaseDownloadEntity();
                                baseDownloadEntity.setPath(resEntity.result.getPath());
                                baseDownloadEntity.setFileName(resEntity.result.getFile_name());
                                baseDownloadEntity.setMd5(resEntity.result.getFile_md5());
                                baseDownloadEntity.setFileLength(resEntity.result.getSize());
                                baseDownloadEntity.setApkUrl(resEntity.result.getDown_url());
                                long size = FileUtil.fileIsExists(resEntity.result.getPath(), resEntity.result.getFile_name());
                                if (size > 0L) {
                                    baseDownloadEntity.setDownloadState(CommonConstants.DownloadState.COMPLETED);
                                    baseDownloadEntity.setCurrentLength(resEntity.result.getSize());
                                } else {
                                    baseDownloadEntity.setDownloadState(CommonConstants.DownloadState.NONE);
                                    baseDownloadEntity.setCurrentLength(0);
                                }
                                // The stored record is overwritten on every successful fetch,
                                // which drops any progress that was saved in it before.
                                SPManager.setFileForGameSdk(StringUtils.toJson(baseDownloadEntity));

                                LogFileUtil.logToFile("获取接口状态：" + resEntity.result.getStatus());
                                // Only GAME_STATE_UN can download or resume. Any other status
                                // stops the saved download state and sets progress to 100, then
                                // shows a finished button if the file exists, or a closed one if
                                // not.
                                if (resEntity.result.getStatus() == CommonConstants.GameState.GAME_STATE_UN) {
                                    if (size > 0L) {
                                        LogFileUtil.logToFile("判断文件已下载");
                                        //文件已存在，设置执行状态
                                        updateBaseDownloadEntity(CommonConstants.DownloadState.COMPLETED, resEntity.result.getSize(), resEntity.result.getSize());
                                        //绑定下载信息
                                        mTextDownload.bindDownloadInfo(baseDownloadEntity);
                                        // When the file is already on disk, the button goes
                                        // straight to its completed look. Permission is then asked
                                        // for if missing, without starting a download.
                                        mTextDownload.setCompletedDownloadState();
                                        updateButtonText(true);
                                        if (!onCheckPermission()) {
                                            onRequestPermission();
                                        }
                                    } else {
                                        LogFileUtil.logToFile("文件未下载");
                                        //文件未存在，设置执行状态
                                        LogFileUtil.logToFile("请求腾讯接口");
                                        // With no file, the record goes to requestResPackage to
                                        // bind and possibly resume. The not-finished button text
                                        // is set here only when no download was marked as running.
                                        requestResPackage(baseDownloadEntity);
                                        if (!SPManager.getIS_DOWNLOAD_ING()) {
                                            updateButtonText(false);
                                        }
                                    }
                                } else {
                                    SPManager.setIS_DOWNLOAD_ING(false);
                                    SPManager.setPROGRESS(100);
                                    updateButtonText(size > 0L);
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The screen is filled only after all stored state and
                                        // button updates above have been started, and mData
                                        // already holds the new reply.
                                        updateView(true, mData);
                                    }
                                });

                                // Returns early so the failure dialog below appears only when the
                                // code is not 200, the reply is empty, or there is no result.
                                return;
                            }
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateView(false, null);
                        }
                    });

                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateView(false, null);
                        }
                    });

                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so it stops updating the button after the screen is gone. The
        // notification is removed, then the kill flag is set before every active download is
        // paused.
        super.onDestroy();
        try {
            if (downTimer != null) {
                downTimer.cancel();
            }
            LogFileUtil.logToFile("下载器被关闭");
            LogFileUtil.logToFile("============");
            FileDownloader.getImpl().stopForeground(true);
            mTextDownload.setKillCausePause(true);
            FileDownloader.getImpl().pauseAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isFindErrorAction;

    /**
     * Opens the given URL with any app that handles ACTION_VIEW. It has no catch of its own, so a
     * missing handler is left to the caller.
     */
    public void onOpenKBWeb(String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(path));
        startActivity(intent);
    }

    /**
     * 设置确定按钮文字
     */
    private void updateButtonText(final boolean isDownloadFinish) {

        // Posted to the UI thread because it is called from the OkHttp and GameHelper callback
        // threads. The label defaults to a finished text unless step one gives its own btn_over
        // text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String str = ResUtils.getString(R.string.download_finish);
                if (mData != null && mData.getDown_step1() != null && !TextUtils.isEmpty(mData.getDown_step1().getBtn_over())) {
                    str = mData.getDown_step1().getBtn_over();
                }
                if (isDownloadFinish) {
                    // Finished state: step one gets a check icon, the connecting line turns the
                    // primary color and is 42 dp tall, step two gets its green number, and the
                    // button shows 100 % with progress turned off.
                    mImageIconTop.setImageResource(R.drawable.number_ok_green);
                    mViewLineBottom.setBackgroundColor(ResUtils.getColor(R.color.colorPrimary));
                    mViewLineBottom.getLayoutParams().height = DensityUtils.dp2px(GameDownloadApplication.getContext(), 42);
                    mImageIconBottom.setImageResource(R.drawable.number2_green);

                    mTextDownload.setProgressEnable(false);
                    mTextDownload.setProgressInteger(100);
                    mTextDownload.setText(isDownloadFinish, str);
                } else {
                    // Not finished: under GAME_STATE_UN, a step-one btn text turns progress on
                    // with that label, and without it progress is off with the default label. Any
                    // other status shows the closed label.
                    if (mData.getStatus() == CommonConstants.GameState.GAME_STATE_UN) {
                        if (mData.getDown_step1() != null && mData.getDown_step1().getBtn() != null) {
                            mTextDownload.setProgressEnable(true);
                            mTextDownload.setText(isDownloadFinish, mData.getDown_step1().getBtn());
                        } else {
                            mTextDownload.setProgressEnable(false);
                            mTextDownload.setText(isDownloadFinish, str);
                        }
                    } else {
                        mTextDownload.setProgressEnable(false);
                        mTextDownload.setText(isDownloadFinish, ResUtils.getString(R.string.download_close));
                    }
                }
            }
        });
    }

    /**
     * Updates the JSON record kept in SPManager. The download state is always replaced. A length
     * is written only when it is 0 or more, so callers pass −1 to keep the stored value. COMPLETED
     * then sets current = file length. Nothing happens when no record is stored, and any exception
     * is dropped.
     */
    public void updateBaseDownloadEntity(int downloadState, long currentLength, long fileLength) {
        try {
            //从sp中读取信息
            String fileForGameSdkJson = SPManager.getFileForGameSdk();
            if (!TextUtils.isEmpty(fileForGameSdkJson)) {
                BaseDownloadEntity baseDownloadEntity = StringUtils.fromJson(fileForGameSdkJson, BaseDownloadEntity.class);
                if (baseDownloadEntity != null) {
                    baseDownloadEntity.setDownloadState(downloadState);
                    // For example, paused(−1, −1) changes only the state, while error(0, −1)
                    // clears the downloaded bytes but keeps the total size.
                    if (currentLength >= 0L) {
                        baseDownloadEntity.setCurrentLength(currentLength);
                    }
                    if (fileLength >= 0L) {
                        baseDownloadEntity.setFileLength(fileLength);
                    }
                    //下载完成，更新进度为100%
                    if (downloadState == CommonConstants.DownloadState.COMPLETED) {
                        baseDownloadEntity.setCurrentLength(baseDownloadEntity.getFileLength());
                    }
                }

                // Progress calls come often, so log lines are written only for changes that are
                // not DOWNLOAD_ING.
                if (downloadState != CommonConstants.DownloadState.DOWNLOAD_ING) {
                    LogFileUtil.logToFile("更新本地数据：baseDownloadEntity state=" + downloadState);
                    LogFileUtil.logToFile("更新本地数据：baseDownloadEntity size=" + currentLength);
                }
                SPManager.setFileForGameSdk(StringUtils.toJson(baseDownloadEntity));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Download callbacks from the button. Each callback records the new state in the stored
     * record. Completion and the first failure are also reported through GameHelper, along with
     * the start and end times kept in the fields above.
     */
    private DownloadCallbackInterface fileDownloadSampleListener = new DownloadCallbackInterface() {

        @Override
        public void showAppointmentDialog() {
            // Same appointment dialog as the layout click, shown when the button decides the game
            // can only be reserved.
            mRecommendDialog.setSingleBtnText(ResUtils.getString(R.string.goto_order));
            mRecommendDialog.setMsgText(mData.getNote());
            mRecommendDialog.setOnSingleBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoGameDetail();
                    mRecommendDialog.dismiss();
                }
            }).show();
        }

        @Override
        public void openGameDetail() {
            gotoGameDetail();
        }

        @Override
        public void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            // Start of the reported time window. Its being non-zero is what allows completed or
            // error to send a report.
            mStartDownloadTime = System.currentTimeMillis();
        }

        @Override
        public void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            try {
                // The setting dialog is shown at most once ever: on the first progress event when
                // the server sent dialog data. The flag is saved to SPManager right after, so
                // later progress events and later launches skip it.
                if (!SPManager.getIsShowedSetting() && mData != null && mData.getDialog() != null) {
                    if (mSettingDialog == null) {
                        mSettingDialog = new SettingDialog(GameMainActivity.this);
                    }
                    mSettingDialog.setData(mData.getDialog(), mData.getVideo_url());
                    mSettingDialog.show();
                    SPManager.setIsShowedSetting(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each progress event saves the byte counts, so a restart can resume from the stored
            // record.
            updateBaseDownloadEntity(CommonConstants.DownloadState.DOWNLOAD_ING, soFarBytes, totalBytes);
        }

        @Override
        public void completed(BaseDownloadTask task) {
            LogFileUtil.logToFile("下载：下载完成");
            StatisticsUtil.onStatisticsBehavior(StatisticsUtil.STATISTICS_COMPLETE_DOWNLOAD);
            // Passing −1 keeps the stored lengths, and the COMPLETED branch then sets the current
            // length to the file length.
            updateBaseDownloadEntity(CommonConstants.DownloadState.COMPLETED, -1, -1);
            mEndDownloadTime = System.currentTimeMillis();
            // Clears any pending error restart so onResume does not restart a finished download.
            isFindErrorAction = false;
            if (mStartDownloadTime != 0) {
                // Reports success (code 0) with the bound record's md5 and the task's path and
                // name, only if a pending event set the start time.
                onDownloadFinsh(0, mData.getDownloadInfo().getMd5(), task.getPath(), task.getFilename());
            }
            // Clears the sent-failure flag so a later failed download can report again.
            SPManager.setIsSendFail(false);
            updateButtonText(true);
        }

        @Override
        public void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            LogFileUtil.logToFile("下载：下载暂停");
            StatisticsUtil.onStatisticsBehavior(StatisticsUtil.STATISTICS_PAUSE_DOWNLOAD);
            updateBaseDownloadEntity(CommonConstants.DownloadState.PAUSED, -1, -1);
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            try {
                LogFileUtil.logToFile("下载：下载失败，失败原因");
                LogFileUtil.logToFile(e != null && e.getMessage() != null ? e.getMessage() : "");
                // Sets the stored record back to NONE with 0 bytes, keeping the file length.
                updateBaseDownloadEntity(CommonConstants.DownloadState.NONE, 0, -1);
                // The failure is handled only when storage permission is granted. Then onResume
                // restarts the download on the next return to the screen, and the failure is
                // reported once until a success clears the flag.
                if (onCheckPermission()) {
                    isFindErrorAction = true;
                    if (!SPManager.getIsSendFail()) {
                        if (mStartDownloadTime != 0) {
                            onDownloadFinsh(1, mData.getDownloadInfo().getMd5(), task.getPath(), task.getFilename());
                            SPManager.setIsSendFail(true);
                        }
                        // The start time is reset so later errors in the same session cannot
                        // report again before a new pending event.
                        mStartDownloadTime = 0;
                        mEndDownloadTime = System.currentTimeMillis();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void warn(BaseDownloadTask task) {

        }
    };

    /**
     * Opens the game detail page in the installed app through its deep link with GAME_ID, or in
     * the browser when the app is absent or the link throws.
     */
    private void gotoGameDetail() {
        try {
            if (!AppUtil.isInstallApp(CommonConstants.HYKB_PACKAGE)) {
                onOpenKBWeb(GameConstant.DETAIL_DEF_URL);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hykb://openTopic?type=gamedetail&gameId=" + GameConstant.GAME_ID));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onOpenKBWeb(GameConstant.DETAIL_DEF_URL);
        }
    }

    /**
     * Builds the pre-download report and sends it through GameHelper. status carries the given
     * code itself, while error_code is 0 on success and 102 for any non-zero code. The times come
     * from the start and end fields.
     */
    public void onDownloadFinsh(int errorCode, String md5, String path, String fileName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("game_name", CommonConstants.GAME_PACKAGE);
        map.put("channel", CommonConstants.CHANNEL);
        map.put("stage", "0");
        map.put("status", (errorCode == 0 ? 0 : errorCode) + "");  //0表示成功，其它表示错误码
        map.put("report_time", System.currentTimeMillis() + "");
        map.put("begin_time", mStartDownloadTime + "");
        map.put("end_time", mEndDownloadTime + "");
        // A null file name is sent as an empty string. md5 and path are sent as given.
        map.put("file_name", fileName == null ? "" : fileName);
        map.put("file_md5", md5);
        map.put("download_path", path);
        map.put("error_code", (errorCode == 0 ? 0 : 102) + "");
        try {
            // If the system-service lookup throws, the imei entry is sent as an empty string.
            TelephonyManager systemService = (TelephonyManager) GameDownloadApplication.getContext().getSystemService(TELEPHONY_SERVICE);
            String imei = systemService + "";
            map.put("imei", imei);
        } catch (Exception e) {
            map.put("imei", "");
        }
        GameHelper.reportPreDownladInfo(this, map);
    }

    @Override
    protected void onResume() {
        // Skips the resume that directly follows creation, since initView has already started a
        // fetch.
        super.onResume();
        if (isCreate) {
            isCreate = false;
            return;
        }
        try {
            // Waits 400 ms on the UI thread before reading the stored state.
            Thread.sleep(400);
            // After a handled download error, returning to the screen shows the saved progress and
            // restarts the download once. The flag is cleared first, so later resumes do not
            // restart again.
            if (isFindErrorAction) {
                isFindErrorAction = false;
                mTextDownload.updateButtonBg(SPManager.getPROGRESS());
                mTextDownload.restartDownload(SPManager.getPROGRESS());
            } else {
                //从sp中读取信息
                String fileForGameSdkJson = SPManager.getFileForGameSdk();
                if (!TextUtils.isEmpty(fileForGameSdkJson)) {
                    BaseDownloadEntity baseDownloadEntity = StringUtils.fromJson(fileForGameSdkJson, BaseDownloadEntity.class);
                    if (baseDownloadEntity != null) {
                        if (baseDownloadEntity.getDownloadState() == CommonConstants.DownloadState.COMPLETED) {
                            //已完成的需要判断是否被删除了
                            if (!TextUtils.isEmpty(baseDownloadEntity.getPath())) {
                                // The path is relative to the external storage root. If a record
                                // says COMPLETED but the file is gone, it is marked DELETE with 0
                                // bytes and saved.
                                File destFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + baseDownloadEntity.getPath(), baseDownloadEntity.getFileName());
                                if (!destFile.exists()) {
                                    baseDownloadEntity.setDownloadState(CommonConstants.DownloadState.DELETE);
                                    baseDownloadEntity.setCurrentLength(0);
                                    SPManager.setFileForGameSdk(StringUtils.toJson(baseDownloadEntity));
                                }
                            }
                        }
                        // A DELETE record, whether just found or saved earlier, starts a new
                        // fetch, which rebuilds the record and the button from the server reply.
                        if (baseDownloadEntity.getDownloadState() == CommonConstants.DownloadState.DELETE) {
                            requestInstallPackage();
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
    }
}
