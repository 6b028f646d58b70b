/*
 * Acts as the standard control skin for the video player: it binds the controls of
 * jz_layout_standard and turns each playback state callback into one set of visibilities, then
 * handles clicks, touches and gestures on those controls. State callbacks such as onStatePlaying
 * call a changeUiTo method, and every one of those goes through setAllControlsVisiblity. The top
 * and bottom bars slide in and out and remember their last requested visibility, so a repeated
 * request does nothing. After a touch, controls hide 3.5 seconds later through a static Timer
 * whose task posts the hide to the UI thread. Off Wi-Fi, a start from the thumbnail first shows a
 * data-usage prompt, and mobile-data toasts slide in and out. Battery percent and the time of its
 * last read live in static fields shared by all players.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.dialog.DefinitionDialog;
import com.tencent.qs.kuaibao.dialog.ReportVideoDialog;
import com.tencent.qs.kuaibao.dialog.SpeedDialog;
import com.tencent.qs.kuaibao.utils.AnimationHelper;
import com.tencent.qs.kuaibao.utils.BlurTransformation;
import com.tencent.qs.kuaibao.utils.CommonSystemUtils;
import com.tencent.qs.kuaibao.utils.NetWorkUtils;
import com.tencent.qs.kuaibao.utils.SPUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class JZVideoPlayerStandard extends JZVideoPlayer {

    /**
     * 上次获取电量百分比
     */
    public static int LAST_GET_BATTERYLEVEL_PERCENT = 70;
    /**
     * 上次获取电量时间
     */
    public static long LAST_GET_BATTERYLEVEL_TIME = 0;

    /**
     * SPUtils keys that record whether the gesture help overlay is still due, one for landscape
     * (HOR) and one for portrait (VER). addGestureTips reads them with a default of true and
     * writes false before it shows the overlay, so each orientation shows it at most once.
     */
    public static final String IS_FIRST_SHOW_GESTURE_HOR = "is_first_show_gesture_hor";

    public static final String IS_FIRST_SHOW_GESTURE_VER = "is_first_show_gesture_ver";

    public ImageView backButton;//全屏样式的返回按钮 还能退出全屏
    public ImageView tinyBackImageView;//小窗口的返回按钮 ，关闭小窗口播放
    public ImageView batteryLevel;//电池电量显示
    public ImageView videoVoiceSwitch; // 新声音开关-配置
    public ImageView more; // 举报/倍速
    public ImageView videoVoiceSwitchFloat;// 新声音开关-视频中的
    public TextView replay; //重播
    public View replayLayout; //重播布局
    public TextView clarity;//清晰度
    public LinearLayout batteryTimeLayout;//全屏下电量时间显示布局
    public ProgressBar bottomProgressBar, loadingProgressBar;//底部进度条，加载中进度条
    public TextView titleTextView;//视频标题
    public TextView videoCurrentTime;//当前系统时间
    public TextView netState;//显示网络状态
    /**
     * A new popup is built on every clarity click. It is dismissed when an item is picked, when
     * the controls hide, or when playback completes.
     */
    public PopupWindow clarityPopWindow;

    public TextView mRetryBtn;
    public LinearLayout mRetryLayout;

    // 流量播放提示
    public LinearLayout mDataFlowTipLayout;
    public CommIconTextView mDataFlowChoice;
    public TextView mDataFlowPlay, mDataFlowTipDesc;

    protected ImageView mVolBrigIcon;
    protected View mVolBrigTipView; // 音量、亮度
    protected View mVolBrigTip;
    protected ProgressBar mVolBrigProgress;

    protected View mRlTouchProgress; // touch 滑动
    protected View mSpeedPlayTipView;//倍速提示
    protected TextView mTvTouchCurrent;
    protected TextView mTvTouchDuration;
    protected ProgressBar mTouchProgressBar;

    protected SVGAImageView mSvgaSpeedTips;

    /**
     * When non-null, the more button is visible (see setDialogCallBack) and the report dialog's
     * item forwards to onReportClick. setDialogCallBackListener also copies it to other standard
     * players.
     */
    protected ReportCallBack mDialogCallBack; //dialog显示通知

    private PlayCompleteListener mPlayOverCompleteListener; //播放结束监听

    /**
     * The report, speed and definition dialogs are each created on first use and then reused.
     * clearDialog cancels whichever of them are showing.
     */
    private ReportVideoDialog mReportDialog;// 举报弹框

    private SpeedDialog mSpeedDialog;       // 倍速选择弹框

    private DefinitionDialog mDefinitionDialog; // 清晰度弹框

    /**
     * Task of the latest auto-hide schedule, kept so that cancelDismissControlViewTimer can cancel
     * it even after the shared static Timer has been replaced.
     */
    protected DismissControlViewTimerTask mDismissControlViewTimerTask;

    /**
     * Last visibility handed to the bottom and top bar animators. -1 matches no View visibility
     * constant, so the first request always runs, and a later request equal to the stored value
     * returns early.
     */
    protected int bottomContainerVisibilityStat = -1;
    protected int topContainerVisibilityStat = -1;

    private String thumbUrl;

    /**
     * When true, resetView leaves the floating voice button and the remaining-time label visible
     * instead of hiding them.
     */
    public boolean isNotHideVideoVoice; // 是否一直显示音量切换按钮， 默认为false
    /**
     * When set, a tap on the thumbnail and any touch-up on the player go to this callback instead
     * of the player's own start and toggle logic.
     */
    public OnPlayViewCallBack onPlayViewCallBack;

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public void setThumbUrl(String url) {
        thumbUrl = url;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_standard;
    }

    /**
     * Runs super.init first, then looks up every control by id and makes this view the click
     * listener for each of them. The more button and the touch-progress label are null-checked
     * before use. It ends with netWorkChange so the network label is correct from the start.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        mVolBrigTipView = findViewById(R.id.view_vol_bri_parent);
        mVolBrigTip = findViewById(R.id.lin_vol_bri);
        mVolBrigProgress = findViewById(R.id.pb_vol_bri);
        mVolBrigIcon = findViewById(R.id.ic_vol_bri);
        mSpeedPlayTipView = findViewById(R.id.view_speed_play_tip);
        mSvgaSpeedTips = findViewById(R.id.svga_speed_tips);
        batteryTimeLayout = findViewById(R.id.battery_time_layout);
        bottomProgressBar = findViewById(R.id.bottom_progress);
        titleTextView = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        thumbImageView = findViewById(R.id.thumb);
        loadingProgressBar = findViewById(R.id.loading);
        tinyBackImageView = findViewById(R.id.back_tiny);
        batteryLevel = findViewById(R.id.battery_level);
        more = findViewById(R.id.more);
        netState = findViewById(R.id.net_state);
        videoVoiceSwitch = findViewById(R.id.video_voice_switch);
        videoVoiceSwitchFloat = findViewById(R.id.video_voice_switch_float);
        videoCurrentTime = findViewById(R.id.video_current_time);
        replay = findViewById(R.id.replay);
        replayLayout = findViewById(R.id.rl_replay);
        clarity = findViewById(R.id.clarity);
        mRetryBtn = findViewById(R.id.retry_btn);
        mRetryLayout = findViewById(R.id.retry_layout);
        mDataFlowTipLayout = findViewById(R.id.ll_dada_flow_play);
        mDataFlowTipDesc = findViewById(R.id.tv_dfp_desc);
        mDataFlowPlay = findViewById(R.id.tv_dfp_continue);
        mDataFlowChoice = findViewById(R.id.tv_all_play_choice);
        mDataFlowToast = findViewById(R.id.tv_dfp_toast);

        mRlTouchProgress = findViewById(R.id.rl_touch_change_pro);
        mTvTouchCurrent = findViewById(R.id.tv_touch_current);
        mTvTouchDuration = findViewById(R.id.tv_touch_duration);
        mTouchProgressBar = findViewById(R.id.pb_touch_duration_progressbar);

        mDataFlowTipLayout.setOnClickListener(this);
        videoVoiceSwitch.setOnClickListener(this);
        videoVoiceSwitchFloat.setOnClickListener(this);
        thumbImageView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        tinyBackImageView.setOnClickListener(this);
        clarity.setOnClickListener(this);
        mRetryBtn.setOnClickListener(this);
        mDataFlowChoice.setOnClickListener(this);
        mDataFlowPlay.setOnClickListener(this);
        replay.setOnClickListener(this);
        if (mTvTouchCurrent != null && null != mTvTouchCurrent.getPaint()) {
            mTvTouchCurrent.getPaint().setFakeBoldText(true);
        }
        if (more != null) {
            more.setOnClickListener(this);
        }
        netWorkChange();
    }

    /**
     * Shows the network type string from NetWorkUtils in netState. An empty string hides the label
     * with INVISIBLE, which keeps its space in the layout.
     */
    @Override
    public void netWorkChange() {

        if (netState != null) {
            String type = NetWorkUtils.GetNetworkType(getContext());
            if (!TextUtils.isEmpty(type)) {
                netState.setVisibility(VISIBLE);
                netState.setText(type);
            } else {
                netState.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void showLoadingView() {
        if (loadingProgressBar != null) loadingProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void dissmissLoadingView() {
        if (loadingProgressBar != null) loadingProgressBar.setVisibility(GONE);
    }


    /**
     * The completion listener's onStartFullScreen fires only when the superclass reports that the
     * switch succeeded, and that boolean is returned unchanged.
     */
    @Override
    public boolean startWindowFullscreen(int playOrientation) {
        if (super.startWindowFullscreen(playOrientation)) {
            if (mPlayOverCompleteListener != null) {
                mPlayOverCompleteListener.onStartFullScreen();
            }
            return true;
        }
        return false;
    }

    public void setPlayCompleteListener(PlayCompleteListener listener) {
        mPlayOverCompleteListener = listener;
    }


    @Override
    public void autoQuitFullscreen() {
        super.autoQuitFullscreen();
    }

    /**
     * Sets the title from the first extra object, then arranges the controls for the screen mode.
     * Fullscreen shows the title and back button, shows a clarity label when there is a choice,
     * and registers the orientation sensor. The tiny window hides every control except its close
     * button. Normal and list modes hide back, clarity and the battery/time row.
     */
    @Override
    public void setUp(Object[] jzVideoDataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(jzVideoDataSourceObjects, defaultUrlMapIndex, screen, objects);
        // With no extra objects the title is cleared. Either way the title is hidden below unless
        // the mode is fullscreen.
        if (objects == null || objects.length == 0) {
            titleTextView.setText("");
        } else {
            try {
                // Html.fromHtml decodes entities and drops tags, and the regex then removes tags
                // that were escaped. For example, "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and
                // then "Hi". On an exception the title text is left as it was.
                String title = objects[0] == null ? "" : Html.fromHtml(objects[0].toString()).toString().replaceAll("\\<.*?\\>", "");
                titleTextView.setText(objects[0] != null ? title : "");
            } catch (Exception e) {
            }
        }
        titleTextView.setVisibility(View.GONE);
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            titleTextView.setVisibility(VISIBLE);
            fullscreenButton.setImageResource(getFullscreenButtonIcon(true));
            backButton.setVisibility(View.VISIBLE);
            tinyBackImageView.setVisibility(INVISIBLE);

            // The first data-source object is a LinkedHashMap from clarity key to URL. With a
            // single entry there is nothing to choose, so the label is hidden; otherwise it shows
            // the key at currentUrlMapIndex.
            if (((LinkedHashMap) jzVideoDataSourceObjects[0]).size() == 1) {
                clarity.setVisibility(View.GONE);

            } else {
                clarity.setText(JZUtils.getKeyFromDataSource(jzVideoDataSourceObjects, currentUrlMapIndex));
                clarity.setVisibility(View.VISIBLE);
            }
            changeStartButtonSize((int) getResources().getDimension(R.dimen.jz_start_button_w_h_fullscreen));
            JZVideoPlayer.registerSensor(getContext());
        } else if (currentScreen != SCREEN_WINDOW_NORMAL &&
                currentScreen != SCREEN_WINDOW_LIST
        ) {
            if (currentScreen == SCREEN_WINDOW_TINY) {
                tinyBackImageView.setVisibility(View.VISIBLE);
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                batteryTimeLayout.setVisibility(GONE);
                clarity.setVisibility(View.GONE);
            }
        } else {
            fullscreenButton.setImageResource(getFullscreenButtonIcon(false));
            backButton.setVisibility(View.GONE);
            tinyBackImageView.setVisibility(INVISIBLE);
            changeStartButtonSize((int) getResources().getDimension(R.dimen.jz_start_button_w_h_normal));
            batteryTimeLayout.setVisibility(GONE);
            clarity.setVisibility(View.GONE);
        }


        // Refreshes the clock and battery icon. The next line then sets hasShowTip from the saved
        // progress of the current URL: a resumed video (nonzero saved progress) skips the
        // video-size toast in showMobileTip, and a fresh one (saved progress 0) gets it once.
        setSystemTimeAndBattery();
        // 重置
        hasShowTip = JZUtils.getSavedProgress(getContext(), JZUtils.getCurrentFromDataSource(jzVideoDataSourceObjects, currentUrlMapIndex)) != 0;

        // The tmp_test_back flag is cleared before it is acted on, so this runs once per setting.
        // The player is then made the first floor and backPress runs.
        if (tmp_test_back) {
            tmp_test_back = false;
            JZVideoPlayerManager.setFirstFloor(this);
            backPress();
        }
        // The definition label stays hidden unless a definition entity is selected. An empty title
        // falls back to the text 高清.
        if (mTvSelectDefinition != null) {
            mTvSelectDefinition.setVisibility(GONE);
            if (currentDefinitionEntity != null) {
                mTvSelectDefinition.setVisibility(VISIBLE);
                mTvSelectDefinition.setText(TextUtils.isEmpty(currentDefinitionEntity.getDefinitionTitle()) ? "高清" : currentDefinitionEntity.getDefinitionTitle());
            }
        }
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        changeUiToNormal();
    }

    /**
     * The first-play listener hears about it before the superclass changes state. The play-count
     * view is then shown for as long as the video loads.
     */
    @Override
    public void onStatePreparing() {
        if (mOnFirstPlayListener != null) {
            mOnFirstPlayListener.onFirstPlay();
        }
        super.onStatePreparing();
        changeUiToPreparing();
        showVidePlayNum(View.VISIBLE);
    }

    /**
     * While a different clarity URL loads at seekToInAdvance, the spinner is shown and both start
     * buttons are hidden.
     */
    @Override
    public void onStatePreparingChangingUrl(int urlMapIndex, long seekToInAdvance) {
        super.onStatePreparingChangingUrl(urlMapIndex, seekToInAdvance);

        showLoadingView();
        showStartButton(View.INVISIBLE);
        showNotAutoStartBottom(View.INVISIBLE);
    }

    /**
     * auto is passed as immediatelyDimissTitle, so an automatic start keeps the current control
     * visibility instead of applying the cleared layout. The speed label is written only for
     * speeds other than 1, e.g. 1.5 becomes "1.5X".
     */
    @Override
    public void onStatePlaying(boolean auto) {
        super.onStatePlaying(auto);
        changeUiToPlayingClear(auto);
        showFloatRemainTime(View.VISIBLE);
        showVidePlayNum(View.GONE);
        if (mTvRemainTimeFloat != null) {
            setRemaidTime(getCurrentPositionWhenPlaying(), getDuration());
        }
        if (mTvSelectSpeed != null && currentSpeed != 1f) {
            mTvSelectSpeed.setText(currentSpeed + "X");
        }
    }

    /**
     * The pause layout stays on screen because the auto-hide timer is cancelled here.
     */
    @Override
    public void onStatePause() {
        if (mOnFirstPlayListener != null) {
            mOnFirstPlayListener.onPause();
        }
        super.onStatePause();
        changeUiToPauseShow();
        cancelDismissControlViewTimer();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        changeUiToError();
    }

    /**
     * Completion fills the bottom progress line to 100 and cancels auto-hide, so the complete
     * layout with its replay view stays up.
     */
    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        changeUiToComplete();
        cancelDismissControlViewTimer();
        bottomProgressBar.setProgress(100);
    }

    /**
     * Any running view animation on the button is cleared before the new visibility applies.
     */
    protected void showStartButton(int visibility) {
        if (startButton == null) return;
        startButton.clearAnimation();
        startButton.setVisibility(visibility);
    }

    /**
     * Long-press speed-up starts only while playing and only when the player manager reports that
     * speed switching is supported. It then vibrates and shows the speed tip.
     */
    @Override
    protected void startLongClickSpeedPlay(float currentSpeed) {
        if (currentState == CURRENT_STATE_PLAYING && JZVideoPlayerManager.isSupportSwitchSpeed()) {
            super.startLongClickSpeedPlay(currentSpeed);
            CommonSystemUtils.startVibrate(100, 50);
            showOrHiddenSpeedTips(View.VISIBLE);
        }
    }

    @Override
    protected void stopLongClickSpeedSpeedPlay() {
        super.stopLongClickSpeedSpeedPlay();
        showOrHiddenSpeedTips(View.GONE);
    }

    /**
     * The SVGA animation is parsed from assets only when no drawable is cached. Parsing completes
     * asynchronously: the drawable is stored, then started if the image view still exists. On a
     * parse error the tip view is shown without animation. onCompletion drops the cache, so the
     * next show parses again.
     */
    protected void showOrHiddenSpeedTips(final int visibility) {
        if (mSpeedPlayTipView == null) return;
        mSpeedPlayTipView.setVisibility(visibility);
        if (visibility == VISIBLE && mSvgaSpeedTips != null) {
            if (svgaSpeedDrawable == null) {
                SVGAParser parser = new SVGAParser(getContext());
                parser.decodeFromAssets("svga/speed_play.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        svgaSpeedDrawable = new SVGADrawable(svgaVideoEntity);
                        if (mSvgaSpeedTips == null) return;
                        mSvgaSpeedTips.setImageDrawable(svgaSpeedDrawable);
                        mSvgaSpeedTips.startAnimation();
                    }

                    @Override
                    public void onError() {
                    }
                }, null);
            } else {
                mSvgaSpeedTips.setImageDrawable(svgaSpeedDrawable);
                mSvgaSpeedTips.startAnimation();
            }
        }
    }

    /**
     * Cached decoded speed-tip animation; null means it is not parsed yet or was dropped by
     * onCompletion.
     */
    private SVGADrawable svgaSpeedDrawable;

    /**
     * The order of checks matters. A touch-down first closes any open dialog and consumes the
     * event. The floating voice button goes straight to the superclass. A touch-up then goes to
     * onPlayViewCallBack when one is set and no long-press speed-up is running, which skips the
     * seek and auto-hide handling below.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        int action = event.getAction();
        // 按下时若有弹框显示，先关闭弹框
        // A touch-down while a report, speed or definition dialog is open only closes the dialog.
        // The event is consumed so it does not also start a gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            if (closeDialog(this)) {
                return true;
            }
        }

        if (id == R.id.video_voice_switch_float) {
            return super.onTouch(v, event);
        }

        // 抬起时交给外部点击回调处理（长按倍速播放中除外）
        if (action == MotionEvent.ACTION_UP && onPlayViewCallBack != null && !isLongClickSpeedPlaying) {
            // Returning true here means the superclass never sees this touch-up.
            onPlayViewCallBack.onCallBack();
            return true;
        }

        // On the video surface, lifting the finger restarts the auto-hide timer. After a
        // horizontal seek drag the bottom line shows the target percent: mSeekTimePosition 30000
        // of a 120000 duration gives 25. A duration of 0 is replaced by 1 so the division cannot
        // fail.
        if (id == R.id.surface_container) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    if (mChangePosition) {
                        long duration = getDuration();
                        int progress = (int) (mSeekTimePosition * 100 / (duration == 0 ? 1 : duration));
                        bottomProgressBar.setProgress(progress);
                    }
                    break;
                default:
                    break;
            }
        } else if (id == R.id.bottom_seek_progress) {
            // Pressing the seek bar stops auto-hide for the length of the drag, and releasing it
            // starts auto-hide again. bottomSeekBarPressDown and bottomSeekBarPressUp are hooks
            // with empty bodies in this class.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    bottomSeekBarPressDown();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    bottomSeekBarPressUp();
                    break;
                default:
                    break;
            }
        }
        return super.onTouch(v, event);
    }

    /**
     * With clickPauseModel 1, a single tap uses the superclass action. Otherwise it toggles the
     * controls, unless the same gesture changed the position or the volume.
     */
    @Override
    protected void singleClickPlayView() {
        // 判断开启单击或否
        if (clickPauseModel == 1) {
            super.singleClickPlayView();
        } else if (!mChangePosition && !mChangeVolume) {
            onEvent(JZUserActionStandard.ON_CLICK_BLANK);
            onClickUiToggle();
        }
    }

    @Override
    protected void doubleClickPlayView(MotionEvent event) {
        super.doubleClickPlayView(event);
    }

    /**
     * super.onClick runs first for every view, and then the id decides which branch below applies.
     */
    @Override
    public void onClick(View v) {

        super.onClick(v);

        int i = v.getId();
        //暂停 播放和取消封面
        if (i == R.id.thumb) {
            // A thumbnail tap needs a current URL; without one a toast is shown and nothing
            // starts. When onPlayViewCallBack is set, the tap is handed to it instead.
            if (dataSourceObjects == null || JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex) == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }

            if (onPlayViewCallBack != null) {
                onPlayViewCallBack.onCallBack();
                return;
            }

            // Only the normal state starts playback from the thumbnail; after completion the tap
            // toggles the controls. URLs starting with "file" or "/" count as local and skip every
            // network check.
            if (currentState == CURRENT_STATE_NORMAL) {
                if (!JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file") &&
                        !JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/")) {
                    if (!JZUtils.isConnected(getContext())) {
                        showNetErrorToast();
                        return;
                    }

                    // VIDEO_AUTO_PLAY_ALL is the auto-play-on-any-network setting saved by the
                    // continue button (tv_dfp_continue).
                    isVideoAutoPlay = JZVideoPlayerManager.getGlobalVideoAutoPlayStatus() == VideoConstants.VIDEO_AUTO_PLAY_ALL;
                    if (!isVideoAutoPlay) {
                        if (!JZUtils.isWifiConnected(getContext())) {
                            // Off Wi-Fi, without that setting, the data-usage prompt is shown
                            // instead of playing until the user has accepted it once in this
                            // process (set by the continue button).
                            if (!NOT_WIFI_FIRST_SHOWED) {
                                showNotWifiTip();
                                return;
                            }
                        }
                    }
                    // Once playback off Wi-Fi is allowed, showMobileTip shows its mobile-data
                    // toast before the video starts.
                    if (!JZUtils.isWifiConnected(getContext())) {
                        showMobileTip();
                    }
                }
                onEvent(JZUserActionStandard.ON_CLICK_START_THUMB);
                startVideo();
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                onClickUiToggle();
            }
        } else if (i == R.id.video_voice_switch_float || i == R.id.video_voice_switch) { // 声音切换
            // First reports an event through a static method looked up by class name with
            // reflection. Any failure there is printed and ignored, and the voice toggle below
            // still runs.
            try {
                Class clazz = Class.forName("com.xmcy.hykb.helper.MobclickAgentHelper");
                Method method = clazz.getMethod("onMobEvent", String.class);
                method.invoke(clazz, "overall_voice");
            } catch (Exception e) {
                e.printStackTrace();
            }
            clickVoiceBtn();
        } else if (i == R.id.surface_container) {
            startDismissControlViewTimer();
        } else if (i == R.id.back) {
            backPress();
            if (mPlayOverCompleteListener != null) {
                mPlayOverCompleteListener.onBackPress();
            }
        } else if (i == R.id.back_tiny) {
            // Closing the tiny window returns to the list when the first-floor player is in list
            // mode; in any other mode it acts like the back key.
            if (JZVideoPlayerManager.getFirstFloor().currentScreen == SCREEN_WINDOW_LIST) {
                quitFullscreenOrTinyWindow();
            } else {
                backPress();
            }
        } else if (i == R.id.clarity) {
            // Builds a fresh popup each time with one item per key of the URL map, each tagged
            // with its index. The item at currentUrlMapIndex is drawn green (#ff23c268) and the
            // rest white.
            final LinearLayout clarityLayout = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jz_layout_clarity, null);
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking an item reloads at the current position. The label and the
                    // recoloring loop then read currentUrlMapIndex as onStatePreparingChangingUrl
                    // left it.
                    int index = (int) v.getTag();
                    onStatePreparingChangingUrl(index, getCurrentPositionWhenPlaying());
                    clarity.setText(JZUtils.getKeyFromDataSource(dataSourceObjects, currentUrlMapIndex));
                    for (int j = 0; j < clarityLayout.getChildCount(); j++) {//设置这列表所有的item的颜色
                        TextView tv = (TextView) clarityLayout.getChildAt(j);
                        if (j == currentUrlMapIndex) {
                            tv.setTextColor(Color.parseColor("#ff23c268"));
                        } else {
                            tv.setTextColor(Color.parseColor("#ffffff"));
                        }
                    }
                    if (clarityPopWindow != null) {
                        clarityPopWindow.dismiss();
                    }
                }
            };
            for (int j = 0; j < ((LinkedHashMap) dataSourceObjects[0]).size(); j++) {
                String key = JZUtils.getKeyFromDataSource(dataSourceObjects, j);
                TextView clarityItem = (TextView) View.inflate(getContext(), R.layout.jz_layout_clarity_item, null);
                clarityItem.setText(key);
                clarityItem.setTag(j);
                clarityLayout.addView(clarityItem, j);
                clarityItem.setOnClickListener(onClickListener);
                if (j == currentUrlMapIndex) {
                    clarityItem.setTextColor(Color.parseColor("#ff23c268"));
                }
            }


            // The popup is focusable, so it takes touches while open. It is shown below the label,
            // then measured with unspecified specs (0, 0). It is then moved by -40 and 46 pixels
            // and given twice the measured content width.
            clarityPopWindow = new PopupWindow(clarityLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            clarityPopWindow.setContentView(clarityLayout);
            clarityPopWindow.showAsDropDown(clarity);
            clarityLayout.measure(0, 0);
            clarityPopWindow.update(clarity, -40, 46, Math.round(clarityLayout.getMeasuredWidth() * 2), clarityLayout.getMeasuredHeight());

        } else if (i == R.id.retry_btn) {
            // Retry repeats the URL and network checks of the thumbnail tap. It then re-creates
            // the texture view, hands the data sources and the current URL to the media manager,
            // and re-enters the preparing state.
            if (dataSourceObjects == null || JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex) == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file") &&
                    !JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/") &&
                    !JZUtils.isConnected(getContext())) {
                showNetErrorToast();
                return;
            }
            initTextureView();
            addTextureView(true);
            JZMediaManager.setDataSource(dataSourceObjects);
            JZMediaManager.setCurrentDataSource(JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex));
            onStatePreparing();
            onEvent(JZUserAction.ON_CLICK_START_ERROR);
        } else if (i == R.id.tv_all_play_choice) {

            // Only flips the auto-play-on-any-network choice and its checkbox icon. Nothing is
            // saved until the continue button is pressed.
            if (isVideoAutoPlay) {
                isVideoAutoPlay = false;
                mDataFlowChoice.setIcon(R.drawable.vid_icon_select_line_n_auto);
            } else {

                isVideoAutoPlay = true;
                mDataFlowChoice.setIcon(R.drawable.vid_icon_select_line_s_auto);
            }
        } else if (i == R.id.tv_dfp_continue) {
            // 继续播放
            if (isVideoAutoPlay) {
                // 保存任何网络下都自动播放的设置
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("4399hykb", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("video_auto_play_setting", VideoConstants.VIDEO_AUTO_PLAY_ALL);
                editor.apply();

                // The in-memory global status is updated alongside the saved preference.
                JZVideoPlayerManager.GLOBAL_VIDEO_AUTO_PLAY_STATUS = VideoConstants.VIDEO_AUTO_PLAY_ALL;
            }

            // NOT_WIFI_FIRST_SHOWED makes later thumbnail taps skip the prompt. The thumbnail is
            // reloaded without the blur that showNotWifiTip applied.
            NOT_WIFI_FIRST_SHOWED = true;
            if (mVideoEntity != null && !isActivityDestoryed(getContext())) {
                Glide.with(getContext())
                        .load(mVideoEntity.getIcon())
                        .format(DecodeFormat.PREFER_RGB_565)
                        .error(R.color.black_60)
                        .into(thumbImageView);
            }
            mDataFlowTipLayout.setVisibility(GONE);
            backButton.setVisibility(GONE);
            // If the network dropped while the prompt was open, the start buttons come back and an
            // error toast is shown instead of playback.
            if (NetWorkUtils.isConnected(getContext())) {
                onEvent(JZUserActionStandard.ON_CLICK_START_WIFIDIALOG);
                startVideo();
            } else {
                showStartButton(View.VISIBLE);
                showNotAutoStartBottom(View.VISIBLE);
                showNetErrorToast();
            }
        } else if (i == R.id.gesture_tips) {
            //点击隐藏提示图层
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
                // The overlay is detached from its parent before the hook runs. disMissGesture has
                // an empty body in this class.
                disMissGesture(v);
            }
        } else if (i == R.id.more) {
            // In fullscreen orientation, more opens the report dialog, which is created once and
            // whose item forwards to mDialogCallBack. In any other orientation it goes to
            // showBottomSpeedDialog.
            if (playOrientation == JZVideoPlayer.FULLSCREEN_ORIENTATION) {
                // 全屏状态 显示举报弹窗
                if (mReportDialog == null) {
                    mReportDialog = new ReportVideoDialog(getContext());
                    mReportDialog.setSpeedCheckListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDialogCallBack != null) {
                                mDialogCallBack.onReportClick();
                            }
                        }
                    });
                }
                mReportDialog.show();
            } else {
                showBottomSpeedDialog(mDialogCallBack != null);
            }
        } else if (i == R.id.tv_play_speed) {
            // The speed dialog is created once. Each choice carries its speed as a Float tag,
            // which is applied and shown as, e.g., "2.0X". A tag of any other type throws, and the
            // exception is only printed.
            if (mSpeedDialog == null) {
                mSpeedDialog = new SpeedDialog(getContext());
                mSpeedDialog.setSpeedCheckListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            switchPlaySpeed((float) v.getTag());
                            if (mTvSelectSpeed != null) {
                                mTvSelectSpeed.setText(v.getTag() + "X");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            mSpeedDialog.show(currentSpeed);
        } else if (i == R.id.tv_sel_definition) {
            onClickSelectDefinition();
        }
    }

    // 点击声音切换按钮
    public void clickVoiceBtn() {
        // Reads the shared voice state for this player's voiceControlType and applies its inverse,
        // so a muted player becomes audible and an audible one is muted. clickSetVideoVoiceStat
        // has an empty body in this class.
        final boolean toVoice = !JZVideoPlayerManager.getVideoVoice(voiceControlType);
        setVideoVoiceVolume(toVoice);
        clickSetVideoVoiceStat(toVoice);
    }


    // 点击显示高清/标清 dialog
    protected void onClickSelectDefinition() {
        // Returns early when there is no video entity, no definition label, or no definition
        // entries.
        if (mVideoEntity == null || mTvSelectDefinition == null || mVideoEntity.getDefinitionVideoEntities() == null || mVideoEntity.getDefinitionVideoEntities().size() == 0) {
            return;
        }

        if (mDefinitionDialog == null) {
            mDefinitionDialog = new DefinitionDialog(getContext());
            mDefinitionDialog.setSpeedCheckListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A choice switches only when both sources exist and the picked src differs
                    // from the current one. changeUrlBeforePosition and isChangeDefinition are set
                    // before changeUrl is called.
                    if (v.getTag() instanceof DefinitionVideoEntity) {
                        DefinitionVideoEntity picked = (DefinitionVideoEntity) v.getTag();
                        if (picked != null && currentDefinitionEntity != null && currentDefinitionEntity.getSrc() != null) {
                            if (!currentDefinitionEntity.getSrc().equals(picked.getSrc())) {
                                // 切换清晰度
                                currentDefinitionEntity = picked;
                                JZVideoPlayerStandard.this.showToast("切换中，请稍候");
                                if (mTvSelectDefinition != null) {
                                    mTvSelectDefinition.setText("" + picked.getDefinitionTitle());
                                }
                                isChangeDefinition = true;
                                changeUrlBeforePosition = getCurrentPositionWhenPlaying();
                                changeUrl(picked.getSrc(), true);
                            }
                        }
                    }
                }
            });
        }
        mDefinitionDialog.setDefinitionData(currentDefinitionEntity, mVideoEntity.getDefinitionVideoEntities());
        mDefinitionDialog.show();
    }

    /**
     * When a dialog was open, this call only closes it, so a second tap on more dismisses the
     * dialog instead of going further.
     */
    public void showBottomSpeedDialog(boolean isNotStandard) {
        if(closeDialog(this)){
            return;
        }
        if (!isNotStandard) {
            JZVideoPlayerManager.isSupportSwitchSpeed();
        }
    }

    /**
     * Copies the report callback and the completion listener onto another player, but only when
     * that player is also a JZVideoPlayerStandard. setDialogCallBack also makes that player's more
     * button visible.
     */
    @Override
    protected void setDialogCallBackListener(JZVideoPlayer currentPlayer) {

        if (mDialogCallBack != null && currentPlayer instanceof JZVideoPlayerStandard) {
            ((JZVideoPlayerStandard) currentPlayer).setDialogCallBack(mDialogCallBack);
        }

        if (mPlayOverCompleteListener != null && currentPlayer instanceof JZVideoPlayerStandard) {
            ((JZVideoPlayerStandard) currentPlayer).setPlayCompleteListener(mPlayOverCompleteListener);
        }
    }

    /**
     * Shows the one-time gesture help overlay inside viewGroup. It is skipped in portrait when
     * speed switching is unsupported, and for live streams. Any earlier overlay is removed first,
     * the orientation's flag is cleared before inflating, and the overlay's speed hint is hidden
     * when speed switching is unsupported. A tap on the overlay reaches onClick under id
     * gesture_tips, which removes it.
     */
    @Override
    public void addGestureTips(int orientation, ViewGroup viewGroup) {

        if (!JZVideoPlayerManager.isSupportSwitchSpeed() && orientation != FULLSCREEN_ORIENTATION) {
            return;
        }

        if (isLive()) {
            return;
        }
        View oldGesture = viewGroup.findViewById(R.id.gesture_tips);
        if (oldGesture != null) {
            viewGroup.removeView(oldGesture);
        }
        boolean isFirstShow = SPUtils.getBoolean(orientation == FULLSCREEN_ORIENTATION ? IS_FIRST_SHOW_GESTURE_HOR : IS_FIRST_SHOW_GESTURE_VER, true);
        if (!isFirstShow) {
            return;
        }
        // 更新
        SPUtils.setBoolean(orientation == FULLSCREEN_ORIENTATION ? IS_FIRST_SHOW_GESTURE_HOR : IS_FIRST_SHOW_GESTURE_VER, false);

        int layoutId = orientation == JZVideoPlayer.FULLSCREEN_ORIENTATION ?
                R.layout.jz_gesture_tips_standard : R.layout.jz_gesture_tips_vertical;

        View view = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
        View speedTip = view.findViewById(R.id.lin_spd_tip);
        if (!JZVideoPlayerManager.isSupportSwitchSpeed() & speedTip != null) {
            speedTip.setVisibility(GONE);
        }
        viewGroup.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.setId(R.id.gesture_tips);
        view.setOnClickListener(this);
    }

    /**
     * Only a JZVideoPlayerStandard has dialogs to close; any other view returns false.
     */
    @Override
    public boolean closeDialog(View v) {
        if (v instanceof JZVideoPlayerStandard) {
            return ((JZVideoPlayerStandard) v).clearDialog();
        }

        return false;
    }

    /**
     * Cancels every dialog that is showing, not just the first one found, and returns true if at
     * least one was open.
     */
    private boolean clearDialog() {
        boolean isClose = false;
        if (mReportDialog != null) {
            if (mReportDialog.isShowing()) {
                mReportDialog.cancel();
                isClose = true;
            }
        }

        if (mSpeedDialog != null) {
            if (mSpeedDialog.isShowing()) {
                mSpeedDialog.cancel();
                isClose = true;
            }
        }

        if (mDefinitionDialog != null) {
            if (mDefinitionDialog.isShowing()) {
                mDefinitionDialog.cancel();
                isClose = true;
            }
        }
        return isClose;
    }

    protected void disMissGesture(View v) {
    }

    public void changeStartButtonSize(int size) {
    }



    /**
     * Loads url into the thumbnail as RGB_565, with the black_60 color on error. Nothing loads
     * once the hosting activity is destroyed.
     */
    public void resetThumbImage(String url) {
        if (!isActivityDestoryed(getContext())) {
            Glide.with(getContext())
                    .load(url)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .error(R.color.black_60)
                    .into(thumbImageView);
        }
    }

    /**
     * Override hook: subclasses can return other drawables for the collapse and expand states.
     */
    protected int getFullscreenButtonIcon(boolean isFullscreen) {
        return isFullscreen ? R.drawable.icon_vid_whiteshouqi : R.drawable.icon_vid_whitefull_small;
    }

    protected void clickSetVideoVoiceStat(boolean voice) {
    }

    public void setNotHideVideoVoiceAlways(boolean voiceAlways) {
        this.isNotHideVideoVoice = voiceAlways;
    }
    public interface OnPlayViewCallBack {
        void onCallBack();
    }

    /**
     * Keeps both voice buttons in step: the bottom-bar button and the floating one get matching on
     * or off icons.
     */
    @Override
    public void setVideoVoiceStatus(boolean voice) {
        super.setVideoVoiceStatus(voice);

        if (voice) {
            //更改下边栏 声音
            videoVoiceSwitch.setImageResource(R.drawable.icon_vid_soundonda_small);
            videoVoiceSwitchFloat.setImageResource(R.drawable.icon_vid_soundon_projection);
        } else {
            //更改下边栏 声音
            videoVoiceSwitch.setImageResource(R.drawable.icon_vid_soundoffd_small);
            videoVoiceSwitchFloat.setImageResource(R.drawable.icon_vid_soundoff_projection);
        }
    }

    /**
     * Auto-hide is stopped while the seek bar thumb is dragged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        cancelDismissControlViewTimer();
    }

    /**
     * After a drag, playing hides the controls at once, while any other state waits out the normal
     * 3.5-second timer.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        if (currentState == CURRENT_STATE_PLAYING) {
            dissmissControlView();
        } else {
            startDismissControlViewTimer();
        }
    }

    /**
     * Before the bottom bar is shown, the clock, battery and clarity label are refreshed. Playing
     * and paused then flip between their show and clear layouts according to whether the bottom
     * bar is visible now. Preparing always reapplies the preparing layout, and any other state
     * does nothing.
     */
    public void onClickUiToggle() {
        if (bottomContainer.getVisibility() != View.VISIBLE) {//这次设置为可见
            setSystemTimeAndBattery();
            clarity.setText(JZUtils.getKeyFromDataSource(dataSourceObjects, currentUrlMapIndex));
        }
        if (currentState == CURRENT_STATE_PREPAREING) {
            changeUiToPreparing();
            if (bottomContainer.getVisibility() != View.VISIBLE) {
                setSystemTimeAndBattery();
            }
        } else if (currentState == CURRENT_STATE_PLAYING) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingClear(false);
            } else {
                changeUiToPlayingShow();
            }
        } else if (currentState == CURRENT_STATE_PAUSE) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPauseClear();
            } else {
                changeUiToPauseShow();
            }
        }
    }

    /**
     * The clock is formatted as HH:mm. The battery is read again at most once per 30 seconds
     * across all players, because the last read time and percent are static. Registering for the
     * sticky ACTION_BATTERY_CHANGED broadcast delivers the current level to battertReceiver. A
     * call 10 seconds after the last read only redraws the cached percent.
     */
    public void setSystemTimeAndBattery() {
        SimpleDateFormat dateFormater = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        videoCurrentTime.setText(dateFormater.format(date));
        long current = System.currentTimeMillis();
        if (current - LAST_GET_BATTERYLEVEL_TIME > 30 * 1000) {
            LAST_GET_BATTERYLEVEL_TIME = current;
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            getContext().registerReceiver(battertReceiver, ifilter);
        } else {
            setBatteryLevel();
        }
    }

    /**
     * Computes the percent as level*100/scale, with level 0 and scale 100 as defaults; level 45 of
     * scale 50 gives 90. It then updates the icon and unregisters itself, so each registration
     * handles one delivery. Unregister failures are printed.
     */
    private final BroadcastReceiver battertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                LAST_GET_BATTERYLEVEL_PERCENT = level * 100 / scale;
                setBatteryLevel();
                try {
                    getContext().unregisterReceiver(battertReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Maps the cached percent to six icon steps: below 15, 15–39, 40–59, 60–79, 80–94 and 95–100.
     * The starting value of 70 picks jz_battery_level_70. A value above 100 matches no branch and
     * leaves the icon as it was.
     */
    public void setBatteryLevel() {
        int percent = LAST_GET_BATTERYLEVEL_PERCENT;
        if (percent < 15) {
            batteryLevel.setBackgroundResource(R.drawable.jz_battery_level_10);
        } else if (percent >= 15 && percent < 40) {
            batteryLevel.setBackgroundResource(R.drawable.jz_battery_level_30);
        } else if (percent >= 40 && percent < 60) {
            batteryLevel.setBackgroundResource(R.drawable.jz_battery_level_50);
        } else if (percent >= 60 && percent < 80) {
            batteryLevel.setBackgroundResource(R.drawable.jz_battery_level_70);
        } else if (percent >= 80 && percent < 95) {
            batteryLevel.setBackgroundResource(R.drawable.jz_battery_level_90);
        } else if (percent >= 95 && percent <= 100) {
            batteryLevel.setBackgroundResource(R.drawable.jz_battery_level_100);
        }
    }


    /**
     * One-way form of the toggle: it only hides, and only when the bottom bar is visible. Volume
     * and brightness gestures call it. Preparing reapplies the preparing layout and completion
     * reapplies the complete layout.
     */
    public void onCLickUiToggleToClear() {
        if (currentState == CURRENT_STATE_PREPAREING) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPreparing();
            }
        } else if (currentState == CURRENT_STATE_PLAYING) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingClear(false);
            }
        } else if (currentState == CURRENT_STATE_PAUSE) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPauseClear();
            }
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToComplete();
            }
        }
    }

    /**
     * A progress of 0 is not written, so the bottom line keeps its last value.
     * resetProgressAndTime is the place that zeroes it.
     */
    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        super.setProgressAndText(progress, position, duration);
        if (progress != 0) bottomProgressBar.setProgress(progress);
    }

    /**
     * As with progress, a buffer value of 0 leaves the secondary progress as it was.
     */
    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
        if (bufferProgress != 0) bottomProgressBar.setSecondaryProgress(bufferProgress);
    }

    @Override
    public void resetProgressAndTime() {
        super.resetProgressAndTime();
        bottomProgressBar.setProgress(0);
        bottomProgressBar.setSecondaryProgress(0);
    }

    /**
     * The arguments to setAllControlsVisiblity are, in order: top bar, bottom bar, start button,
     * loading spinner, thumbnail, bottom progress line and retry layout. Normal shows the start
     * button and thumbnail, and the top bar too in fullscreen. The tiny window and other modes are
     * left unchanged.
     */
    public void changeUiToNormal() {
        switch (currentScreen) {
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_NORMAL:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
        }
    }

    /**
     * All three modes show only the spinner and the thumbnail while preparing.
     */
    public void changeUiToPreparing() {
        switch (currentScreen) {
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE,
                        VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_NORMAL:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE,
                        VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_TINY:
                Log.i(TAG, "WINDOW_TINY changeUiToPreparing ");
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE,
                        VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
        }
    }

    /**
     * Playing with controls shown: the bars and start button, with the top bar only in fullscreen.
     * The bottom progress line is hidden while the bottom bar is up.
     */
    public void changeUiToPlayingShow() {
        switch (currentScreen) {
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_NORMAL:
                setAllControlsVisiblity(INVISIBLE, VISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
        }
    }

    /**
     * Hides everything except the thin bottom progress line. When immediatelyDimissTitle is true
     * in the three non-tiny modes, visibility is left alone and only the start icon is refreshed.
     * The tiny window always applies the cleared layout and never calls updateStartImage.
     */
    public void changeUiToPlayingClear(boolean immediatelyDimissTitle) {
        switch (currentScreen) {
            case SCREEN_WINDOW_FULLSCREEN:
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_NORMAL:
                if (!immediatelyDimissTitle) {
                    setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE,
                            INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                }
                updateStartImage();
                break;
            case SCREEN_WINDOW_TINY:
                Log.i(TAG, "TINY WINDOW changeUiToPlayingClear");
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE,
                        INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    /**
     * Same layouts as changeUiToPlayingShow; updateStartImage supplies the paused icon.
     */
    public void changeUiToPauseShow() {
        switch (currentScreen) {
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_NORMAL:
                setAllControlsVisiblity(INVISIBLE, VISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
        }
    }

    /**
     * Leaves only the bottom progress line, and does not refresh the start icon.
     */
    public void changeUiToPauseClear() {
        switch (currentScreen) {
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE,
                        INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_NORMAL:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE,
                        INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    /**
     * The tiny window hands completion to ScreenWindowTinyOnStateAutoComplete and leaves the
     * controls unchanged.
     */
    public void changeUiToComplete() {
        switch (currentScreen) {
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_NORMAL:
                setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_TINY:
                Log.i(TAG, "changeUiToComplete SCREEN_WINDOW_TINY ");
                ScreenWindowTinyOnStateAutoComplete();
                break;
        }
    }

    /**
     * Hook with an empty body in this class.
     */
    protected void ScreenWindowTinyOnStateAutoComplete() {

    }

    /**
     * Error adds the retry layout, the last argument, to the normal layout of each mode.
     */
    public void changeUiToError() {
        switch (currentScreen) {
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_NORMAL:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                updateStartImage();
                break;
        }
    }

    /**
     * The start-button value also drives the no-auto start button. That call comes last, after the
     * bottom bar request: a shown bar is visible at once and so hides that button, but a hidden
     * bar stays visible until its slide-out ends. Any loading value other than VISIBLE hides the
     * spinner with GONE.
     */
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        setBottomContainer(bottomCon);
        setTopContainerVisibilityWithAnimal(topCon);
        showStartButton(startBtn);
        if (loadingPro == View.VISIBLE) {
            showLoadingView();
        } else {
            dissmissLoadingView();
        }
        setThumbVisiblity(thumbImg);
        setBottomProgressBarVisibility(bottomPro);
        setRetryLayoutVisibility(retryLayout);
        showNotAutoStartBottom(startBtn);
    }

    protected void setRetryLayoutVisibility(int retryLayout) {
        if (mRetryLayout != null) {
            mRetryLayout.setVisibility(retryLayout);
        }
    }

    /**
     * Showing cancels any running fade and appears at once. Hiding fades alpha to 0 over 500 ms,
     * then restores alpha 1 and applies the requested visibility, so the next show starts fully
     * opaque.
     */
    protected void setThumbVisiblity(final int thumbImg) {
        if (thumbImageView == null) {
            return;
        }

        thumbImageView.setAlpha(1);
        thumbImageView.clearAnimation();
        if (thumbImg == VISIBLE) {
            if (thumbImageView.animate() != null) {
                thumbImageView.animate().cancel();
            }
            thumbImageView.setVisibility(thumbImg);

        } else {
            thumbImageView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (thumbImageView != null) {
                        thumbImageView.setAlpha(1);
                        thumbImageView.setVisibility(thumbImg);
                    }
                }
            });
        }
    }


    /**
     * Skips a request equal to the last one. Showing sets VISIBLE before a 150 ms slide-in. Hiding
     * slides out for 150 ms and applies the visibility only if no newer request arrived in the
     * meantime, so a show during a hide is not overwritten.
     */
    protected void setTopContainerVisibilityWithAnimal(final int topCon) {
        if (topCon == topContainerVisibilityStat) {
            return;
        }
        topContainerVisibilityStat = topCon;

        topContainer.clearAnimation();
        if (topCon == View.VISIBLE) {
            topContainer.setVisibility(topCon);
            AnimationHelper.slideInFromTop(topContainer, 150, new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                }

            });
        } else {
            AnimationHelper.slideOutToTop(topContainer, 150, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (topContainer != null && topContainerVisibilityStat == topCon) {
                        topContainer.setVisibility(topCon);
                    }
                }
            });

        }
    }

    // 底部工具条显示/隐藏，同时切换悬浮的声音按钮和剩余时间
    public void setBottomContainer(int visibility) {
        // The floating voice button and remaining-time label take the bottom bar's place: they are
        // shown when it hides and hidden when it shows. Fullscreen and the tiny window always hide
        // both.
        setBottomContainerVisibilityWithAnimal(visibility);
        if (visibility == View.VISIBLE) {
            videoVoiceSwitchFloat.setVisibility(View.GONE);
            showFloatRemainTime(View.GONE);
        } else {
            videoVoiceSwitchFloat.setVisibility(View.VISIBLE);
            showFloatRemainTime(View.VISIBLE);
        }

        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            videoVoiceSwitchFloat.setVisibility(View.GONE);
            showFloatRemainTime(View.GONE);
        }

        if (currentScreen == SCREEN_WINDOW_TINY) {
            videoVoiceSwitchFloat.setVisibility(View.GONE);
            showFloatRemainTime(View.GONE);
        }
    }

    /**
     * Same scheme as the top bar: duplicate requests return early, and a hide applies its
     * visibility at the end of the slide-out only if it is still the latest request.
     */
    protected void setBottomContainerVisibilityWithAnimal(final int bottomCon) {
        if (bottomCon == bottomContainerVisibilityStat) {
            return;
        }
        bottomContainerVisibilityStat = bottomCon;

        bottomContainer.clearAnimation();
        if (bottomCon == View.VISIBLE) {
            bottomContainer.setVisibility(bottomCon);
            AnimationHelper.slideInFromBottom(bottomContainer, 150, new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                }

            });
        } else {
            AnimationHelper.slideOutToBottom(bottomContainer, 150, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (bottomContainer != null && bottomContainerVisibilityStat == bottomCon) {
                        bottomContainer.setVisibility(bottomCon);
                    }
                }
            });
        }
    }

    /**
     * Applies only when needShowFloatRemainTime is set; otherwise the label keeps whatever
     * visibility it has.
     */
    public void showFloatRemainTime(int visible) {
        if (mTvRemainTimeFloat != null && needShowFloatRemainTime) {
            mTvRemainTimeFloat.setVisibility(visible);
        }
    }

    public void setReplayLayoutVisibility(int visibility) {
        if (replayLayout != null) {
            replayLayout.setVisibility(visibility);
        }
    }

    /**
     * Sets the start icon and the replay view for the state. Completion also hides the floating
     * voice button and remaining time, and reports the finish with calculatePlayTime and
     * onPlayFinish when a play listener is set.
     */
    public void updateStartImage() {
        if (currentState == CURRENT_STATE_PLAYING) {
            showStartButton(View.VISIBLE);
            showNotAutoStartBottom(View.VISIBLE);
            setReplayLayoutVisibility(View.GONE);
        } else if (currentState == CURRENT_STATE_ERROR) {
            showStartButton(View.INVISIBLE);
            showNotAutoStartBottom(INVISIBLE);
            setReplayLayoutVisibility(View.GONE);
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            showStartButton(GONE);
            showNotAutoStartBottom(GONE);
            setReplayLayoutVisibility(View.VISIBLE);
            videoVoiceSwitchFloat.setVisibility(View.GONE);
            showFloatRemainTime(View.GONE);
            if (mOnVideoPlayListener != null) {
                calculatePlayTime();
                mOnVideoPlayListener.onPlayFinish();
            }
        } else {
            setReplayLayoutVisibility(View.GONE);
        }
        startButton.setImageResource(getStartButtonIcon());

    }

    /**
     * Any value other than VISIBLE means GONE. VISIBLE shows the button only while the bottom bar
     * is not visible, so the two never show together.
     */
    @Override
    public void showNotAutoStartBottom(int visible) {
        if (startNoAutoButton == null) return;

        if (visible != VISIBLE) {
            startNoAutoButton.setVisibility(GONE);
        } else {
            if (bottomContainer.getVisibility() != VISIBLE) {
                startNoAutoButton.setVisibility(VISIBLE);
            } else {
                startNoAutoButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Override hook for the pause and play icons, chosen by whether the state is playing.
     */
    protected int getStartButtonIcon() {
        return currentState == CURRENT_STATE_PLAYING ? R.drawable.icon_vid_qupzantingbf_small : R.drawable.icon_vid_qupzantingx_small;
    }

    /**
     * Does nothing in the normal, error and complete states, so their layouts stay. Otherwise it
     * hides both bars and both start buttons and closes the clarity popup. It then shows the
     * bottom progress line everywhere except the tiny window.
     */
    public void dissmissControlView() {
        if (currentState != CURRENT_STATE_NORMAL
                && currentState != CURRENT_STATE_ERROR
                && currentState != CURRENT_STATE_AUTO_COMPLETE) {
            // Posted because the timer task calls this from the Timer's background thread, and
            // views must change on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    setBottomContainer(INVISIBLE);
                    setTopContainerVisibilityWithAnimal(INVISIBLE);
                    showStartButton(View.INVISIBLE);
                    showNotAutoStartBottom(View.INVISIBLE);
                    if (clarityPopWindow != null) {
                        clarityPopWindow.dismiss();
                    }
                    if (currentScreen != SCREEN_WINDOW_TINY) {
                        setBottomProgressBarVisibility(VISIBLE);
                    }
                }
            });
        }
    }

    public void setBottomProgressBarVisibility(int visible) {

        if (bottomProgressBar != null) {
            bottomProgressBar.setVisibility(visible);
        }
    }

    /**
     * Fills the inline seek overlay as well as the superclass display: a seek to 45000 of 180000
     * sets the bar to 25, and a total duration of 0 sets it to 0.
     */
    @Override
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        if (mRlTouchProgress != null) {
            mRlTouchProgress.setVisibility(View.VISIBLE);
        }

        if (mTvTouchCurrent != null) {
            mTvTouchCurrent.setText(seekTime);
        }

        if (mTvTouchDuration != null) {
            mTvTouchDuration.setText(totalTime);
        }

        if (mTouchProgressBar != null) {
            mTouchProgressBar.setProgress(totalTimeDuration > 0 ? (int) (seekTimePosition * 100 / totalTimeDuration) : 0);
        }
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
        if (mRlTouchProgress != null) {
            mRlTouchProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Clamps the percent to 0–100, then picks an icon: 0 is muted, 1–30 is low, 31–60 is medium,
     * and higher is full; 45 picks icon_vid_soundonxx. Showing the overlay also hides the controls
     * through onCLickUiToggleToClear.
     */
    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {
        super.showVolumeDialog(deltaY, volumePercent);

        if (volumePercent > 100) {
            volumePercent = 100;
        } else if (volumePercent < 0) {
            volumePercent = 0;
        }

        if (mVolBrigTipView != null && mVolBrigProgress != null && mVolBrigIcon != null) {
            if (mVolBrigTipView.getVisibility() != VISIBLE) {
                mVolBrigTipView.setVisibility(View.VISIBLE);
            }

            int volIcon;
            if (volumePercent <= 0) {  // 音量图标
                volIcon = R.drawable.icon_vid_soundoff1;
            } else if (volumePercent <= 30) {
                volIcon = R.drawable.icon_vid_soundonx;
            } else if (volumePercent <= 60) {
                volIcon = R.drawable.icon_vid_soundonxx;
            } else {
                volIcon = R.drawable.icon_vid_soundonxxx;
            }

            mVolBrigIcon.setImageResource(volIcon);
            mVolBrigProgress.setProgress(volumePercent);

            onCLickUiToggleToClear();
        }
    }

    /**
     * 是否已经提示过 是否视频时长
     */
    private boolean hasShowTip;

    /**
     * The toast grows horizontally from width 0 to full width in 200 ms, with its pivot at the
     * left edge. When that ends, an exit runnable is queued for 2000 ms later; it shrinks the
     * toast back in 200 ms and then hides it.
     */
    protected void animationDFToast(CharSequence mobileMsg) {
        setDataFlowToastShow(VISIBLE);
        mDataFlowToast.setText(mobileMsg);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 1, 1, 0, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setRepeatCount(0);

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mDataFlowToast == null) {
                    return;
                }
                if (exitAnimationAction == null) {
                    exitAnimationAction = new Runnable() {
                        @Override
                        public void run() {
                            if (mDataFlowToast != null) {
                                ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 0, 1, 1, 0, 0.5f);
                                scaleAnimation1.setDuration(200);
                                scaleAnimation1.setRepeatCount(0);
                                scaleAnimation1.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        setDataFlowToastShow(GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                mDataFlowToast.startAnimation(scaleAnimation1);

                            }
                        }
                    };
                }
                // The same runnable instance serves every toast, so resetView can cancel a pending
                // exit with removeCallbacks.
                mDataFlowToast.postDelayed(exitAnimationAction, 2000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mDataFlowToast.setAnimation(scaleAnimation);
        scaleAnimation.start();


    }

    Runnable exitAnimationAction = null;

    /**
     * Showing the data-usage toast also hides the play-count view so the two do not overlap.
     */
    protected void setDataFlowToastShow(int visibility) {
        if (mDataFlowToast != null) {
            mDataFlowToast.setVisibility(visibility);
        }
        if (visibility == VISIBLE) {
            showVidePlayNum(GONE);
        }

    }

    /**
     * 显示手机播放流量对应费用不同的提示
     */
    @Override
    public void showMobileTip() {
        // Two toasts can appear. With auto-play on any network, the "always auto-play" toast shows
        // once per process and never in preview mode. Otherwise the video-size toast shows once
        // per setUp, unless the video resumes from saved progress or the global setting is
        // auto-play on any network. The size tip falls back to a default text when the entity has
        // no size.
        super.showMobileTip();
        //如果流量下自动播放，且没提示过
        if (isVideoAutoPlay && !JZVideoPlayerManager.VIDEO_FLOW_AUTO_PLAY_HAD_TOAST && !JZVideoPlayerManager.IS_PREVIEW_MODE) {
            //手机移动网络
            JZVideoPlayerManager.VIDEO_FLOW_AUTO_PLAY_HAD_TOAST = true;
            animationDFToast("您已选择任何网络下都自动播放视频");
        } else if (!hasShowTip) {
            if (!hasShowTip && JZVideoPlayerManager.getGlobalVideoAutoPlayStatus() != VideoConstants.VIDEO_AUTO_PLAY_ALL) {
                hasShowTip = true;
                String spannedStr;
                if (mVideoEntity == null || TextUtils.isEmpty(mVideoEntity.getSize_m())) {
                    spannedStr = getContext().getResources().getString(R.string.data_flow_play_default_tip);
                } else {
                    spannedStr = getContext().getResources().getString(R.string.data_flow_play_size_tip, mVideoEntity.getSize_m());
                }
                animationDFToast(Html.fromHtml(spannedStr));
            }
        }
    }

    /**
     * 显示非wifi网络下的流量播放提示，切换为该视图
     */
    @Override
    public void showNotWifiTip() {
        // Replaces the start controls with the data-usage prompt over a blurred thumbnail, and
        // fills in the size text or the default text.
        super.showNotWifiTip();
        if (mVideoEntity != null && !isActivityDestoryed(getContext())) {
            Glide.with(getContext())
                    .load(mVideoEntity.getIcon())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .error(R.color.black_50)
                    .transform(new BlurTransformation(10, 2))
                    .into(thumbImageView);
        }

        mDataFlowTipLayout.setBackgroundColor(getContext().getResources().getColor(R.color.black_50));
        showStartButton(View.INVISIBLE);
        showNotAutoStartBottom(View.INVISIBLE);
        mDataFlowTipLayout.setVisibility(View.VISIBLE);

        String spannedStr;
        if (mVideoEntity == null || TextUtils.isEmpty(mVideoEntity.getSize_m())) {
            spannedStr = getContext().getResources().getString(R.string.data_flow_play_default_tip);
        } else {
            spannedStr = getContext().getResources().getString(R.string.data_flow_play_size_tip, mVideoEntity.getSize_m());
        }
        mDataFlowTipDesc.setText(Html.fromHtml(spannedStr));

        // Makes this player the first floor and resets the play-attribute helper. The play
        // listener's onPlayStart fires here although playback has not begun.
        JZVideoPlayerManager.setFirstFloor(this);
        playAttributeHelper.reset();

        //播放流量提示
        if (mOnVideoPlayListener != null) {
            mOnVideoPlayListener.onPlayStart();
        }
    }

    @Override
    public void dismissVolumeDialog() {
        super.dismissVolumeDialog();

        if (mVolBrigTipView != null) {
            mVolBrigTipView.setVisibility(View.GONE);
        }
    }


    /**
     * Runs on the Timer's own thread; dissmissControlView posts the actual view changes to the UI
     * thread.
     */
    public class DismissControlViewTimerTask extends TimerTask {

        @Override
        public void run() {
            dissmissControlView();
        }
    }

    /**
     * Clamps the percent to 0–100 and steps the icon at 0, 25, 50 and 75; 60 picks
     * icon_vid_liangduxxx. Like volume, it hides the controls while the overlay is shown.
     */
    @Override
    public void showBrightnessDialog(int brightnessPercent) {
        super.showBrightnessDialog(brightnessPercent);
        if (mVolBrigTipView != null && mVolBrigProgress != null && mVolBrigIcon != null) {
            if (mVolBrigTipView.getVisibility() != VISIBLE) {
                mVolBrigTipView.setVisibility(View.VISIBLE);
            }

            if (brightnessPercent > 100) {
                brightnessPercent = 100;
            } else if (brightnessPercent < 0) {
                brightnessPercent = 0;
            }
            int brightIcon;
            if (brightnessPercent <= 0) {
                brightIcon = R.drawable.icon_vid_liangdu;
            } else if (brightnessPercent <= 25) {
                brightIcon = R.drawable.icon_vid_liangdux;

            } else if (brightnessPercent <= 50) {
                brightIcon = R.drawable.icon_vid_liangduxx;

            } else if (brightnessPercent <= 75) {
                brightIcon = R.drawable.icon_vid_liangduxxx;
            } else {
                brightIcon = R.drawable.icon_vid_liangduxxxx;
            }

            mVolBrigIcon.setImageResource(brightIcon);
            mVolBrigProgress.setProgress(brightnessPercent);

            onCLickUiToggleToClear();
        }
    }

    @Override
    public void dismissBrightnessDialog() {
        super.dismissBrightnessDialog();

        if (mVolBrigTipView != null) {
            mVolBrigTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a centered, wrap-content dialog whose window can't take focus or touches, so input
     * keeps reaching the player underneath.
     */
    public Dialog createDialogWithView(View localView) {
        Dialog dialog = new Dialog(getContext(), R.style.jz_style_dialog_progress);
        dialog.setContentView(localView);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        window.setAttributes(localLayoutParams);
        return dialog;
    }

    /**
     * A tap into playing shows the full controls and schedules them to hide 3.5 seconds later.
     */
    @Override
    protected void clickToStatePlaying() {
        super.clickToStatePlaying();
        changeUiToPlayingShow();
        startDismissControlViewTimer();
    }

    /**
     * Cancels any pending hide, then creates a new Timer, since a cancelled Timer cannot schedule
     * again, and runs the hide 3500 ms later. The Timer field is static, so starting one player's
     * timer also cancels a hide pending in another player.
     */
    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 3500);
    }

    public void cancelDismissControlViewTimer() {
        if (DISMISS_CONTROL_VIEW_TIMER != null) {
            DISMISS_CONTROL_VIEW_TIMER.cancel();
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
        }
    }

    /**
     * Shared by every player instance and replaced on each start of the auto-hide timer.
     */
    protected static Timer DISMISS_CONTROL_VIEW_TIMER;

    /**
     * Natural end of the video: auto-hide stops and the completion listener's onComplete fires.
     */
    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        cancelDismissControlViewTimer();
        if (mPlayOverCompleteListener != null) {
            mPlayOverCompleteListener.onComplete();
        }
    }

    /**
     * Hides the floating voice button and remaining time, shows the play count, and stops
     * auto-hide. It also closes the clarity popup, clears the speed-tip view and drops its cached
     * drawable.
     */
    @Override
    public void onCompletion() {
        super.onCompletion();
        videoVoiceSwitchFloat.setVisibility(View.GONE);
        showFloatRemainTime(View.GONE);
        showVidePlayNum(View.VISIBLE);
        cancelDismissControlViewTimer();
        if (clarityPopWindow != null) {
            clarityPopWindow.dismiss();
        }
        if (mSvgaSpeedTips != null) {
            mSvgaSpeedTips.clear();
            svgaSpeedDrawable = null;
        }
    }

    // 播放完成的回调
    public interface PlayCompleteListener {
        /**
         * Called from onAutoCompletion. The default methods let implementers ignore back presses
         * and fullscreen starts.
         */
        void onComplete();

        default void onBackPress(){

        }

        default void onStartFullScreen() {

        }
    }

    public interface ReportCallBack {
        /**
         * Called when the report dialog's item is tapped; the default does nothing.
         */
        default void onReportClick() {
        }
    }

    /**
     * Setting any callback makes the more button visible; a null callback also does, but then the
     * report item does nothing.
     */
    public void setDialogCallBack(ReportCallBack dialogCallBack) {
        mDialogCallBack = dialogCallBack;
        if (more != null) {
            more.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the speed to the manager default. It removes the data-usage prompt, restoring the
     * unblurred thumbnail and start buttons, or else cancels a pending toast exit and hides the
     * toast. It reports the finish to the play listener. The floating voice button is hidden
     * unless isNotHideVideoVoice is set.
     */
    @Override
    public void resetView() {
        super.resetView();
        Log.d(TAG, "resetView [" + this.hashCode() + "] ");
        // 重置当前播放速度
        currentSpeed = JZVideoPlayerManager.DEFAULT_SPEED;
        if (mDataFlowTipLayout.getVisibility() == View.VISIBLE) {
            if (mVideoEntity != null && !isActivityDestoryed(getContext())) {
                Glide.with(getContext())
                        .load(mVideoEntity.getIcon())
                        .format(DecodeFormat.PREFER_RGB_565)
                        .error(R.color.black_60)
                        .into(thumbImageView);
            }
            mDataFlowTipLayout.setVisibility(View.GONE);
            showStartButton(View.VISIBLE);
            showNotAutoStartBottom(View.VISIBLE);
        } else if (mDataFlowToast != null && mDataFlowToast.getVisibility() == VISIBLE) {
            mDataFlowToast.removeCallbacks(exitAnimationAction);
            setDataFlowToastShow(GONE);
        }

        if (mOnVideoPlayListener != null) {
            calculatePlayTime();
            mOnVideoPlayListener.onPlayFinish();
            mOnVideoPlayListener.onPlayFinishv2();
        }

        // 未设置常驻时隐藏静音按钮
        if (videoVoiceSwitchFloat != null && videoVoiceSwitchFloat.getVisibility() == VISIBLE && !isNotHideVideoVoice) {
            videoVoiceSwitchFloat.setVisibility(View.GONE);
            showFloatRemainTime(View.GONE);
        }

    }

    //获取当前视频播放帧 作为封面帧
    public Bitmap createVideoThumbnail(String url, int width, int height) {
        // Grabs the sync frame nearest the current play position. The metadata duration in
        // milliseconds times 1000 gives microseconds, scaled by the played fraction: "60000" with
        // position 15000 of 60000 gives 15,000,000 µs, i.e. 15 s. Any failure, including a zero
        // duration, returns null, and the retriever is always released.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<String, String>());
            long totalDuration = getDuration();
            long currentPosition = getCurrentPositionWhenPlaying();
            String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long time = Long.parseLong(timeString) * 1000 * currentPosition / totalDuration;
            bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    protected void bottomSeekBarPressDown() {
    }

    protected void bottomSeekBarPressUp() {
    }
}
