/*
 * A start click checks the URL and the network. startVideo then makes this player the first floor,
 * builds a fresh shared texture view and hands the sources to JZMediaManager, which prepares once
 * that texture has a surface. onPrepared, onCompletion, onAutoCompletion and onError are where
 * playback events come back in. Each onState* method sets currentState and starts or stops the
 * self-posting progress task. A fullscreen player is a second instance laid over the window
 * content that takes over state and texture, and gives them back when it leaves. Play positions
 * are saved per URL on pause and completion, and read back on the next start.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.utils.ToastUtils;

import java.util.LinkedHashMap;

/**
 * Base of the players. It owns the play states, the start flow down to JZMediaManager, the shared
 * texture view, progress, the seek bar, touch gestures and the move to a fullscreen player (the
 * second floor) and back. Skins draw their UI in the onState* and show/dismiss hooks.
 */
public abstract class JZVideoPlayer extends FrameLayout implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    public static final String TAG = "JZVD";

    /**
     * The numbers skip 2 and 4. setState maps only these six values, so any other number,
     * including the initial -1, triggers no hook there.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * Of these, only SCREEN_WINDOW_FULLSCREEN is compared against in this class, and
     * startWindowFullscreen always sets the new player up with it.
     */
    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    public static final int SCREEN_WINDOW_TINY = 3;

    // 横屏全屏 / 竖屏全屏
    public static final int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static final int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /** Set once the user has accepted playing off Wi-Fi in this process. */
    public static boolean NOT_WIFI_FIRST_SHOWED = false;

    private static final int THRESHOLD = 80; // px a finger moves before a gesture starts
    /**
     * Milliseconds between progress refreshes, posted with postDelayed on the manager's
     * main-thread handler.
     */
    private static final int PROGRESS_INTERVAL = 300;

    /**
     * Shared by all players: one orientation listener per process. sLandscapeSeen records whether
     * the phone was held sideways since the last registerSensor call.
     */
    private static OrientationEventListener sOrientationListener;
    private static boolean sLandscapeSeen;

    /**
     * Starts at -1, which matches no state constant, until setUp runs onStateNormal.
     */
    public int currentState = -1;
    public int currentScreen = -1;
    public Object[] dataSourceObjects;
    /**
     * Extra setUp arguments, passed unchanged to a fullscreen player.
     */
    public Object[] objects;
    /**
     * Position in the clarity map at dataSourceObjects[0], in insertion order.
     */
    public int currentUrlMapIndex = 0;
    public float currentSpeed = JZVideoPlayerManager.DEFAULT_SPEED;
    public DefinitionVideoEntity currentDefinitionEntity;
    public BaseVideoEntity mVideoEntity;
    public boolean isChangeDefinition;
    /** Position the next prepare seeks to: the one before a URL change, or the saved progress. */
    public long changeUrlBeforePosition;
    public boolean isVideoAutoPlay;
    public boolean tmp_test_back;
    public OnFirstPlayListener mOnFirstPlayListener;
    public OnVideoPlayListener mOnVideoPlayListener;
    public VideoPlayAttributeHelper playAttributeHelper = new VideoPlayAttributeHelper();

    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected long mSeekTimePosition;
    protected boolean isLongClickSpeedPlaying;
    protected boolean longPressSpeedPlayAble;
    protected int clickPauseModel;
    protected int playOrientation = NORMAL_ORIENTATION;
    protected int voiceControlType = JZVideoPlayerManager.USE_VOICE_TYPE1;
    protected boolean needShowFloatRemainTime = true;
    protected boolean notPlayVoiceAnimal = true;

    public ImageView startButton;
    public ImageView fullscreenButton;
    public ImageView thumbImageView;
    public ViewGroup bottomContainer, topContainer;
    public View startNoAutoButton;
    public TextView mDataFlowToast;
    public TextView mTvRemainTimeFloat;
    public TextView mTvSelectSpeed;
    public TextView mTvSelectDefinition;
    protected SeekBar progressBar;
    protected TextView currentTimeTextView, totalTimeTextView;
    protected TextView mTvPlayNum;
    protected ViewGroup textureViewContainer;

    private boolean mChangeBrightness;
    private long mGestureDownPosition;
    private int mGestureDownVolume;
    private float mGestureDownBrightness;
    private float mDownX, mDownY;
    private GestureDetector mGestureDetector;

    /**
     * Reposts itself every PROGRESS_INTERVAL while playing or paused, and stops by itself in any
     * other state.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!playingOrPaused()) return;
            long position = getCurrentPositionWhenPlaying();
            long duration = getDuration();
            // The divisor 1 guards an unknown duration of 0. For example, position 30000 of 120000
            // ms gives 30000·100/120000 = 25. The int cast comes after the long division.
            setProgressAndText((int) (position * 100 / (duration == 0 ? 1 : duration)), position, duration);
            JZMediaManager.instance().mainThreadHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * Registered on attach and unregistered on detach, so each attached player has its own. Skins
     * react in netWorkChange.
     */
    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            netWorkChange();
        }
    };

    public JZVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /**
     * getLayoutId is called from the constructor, before a subclass's own field initialisers have
     * run, so it must not depend on them. The layout must contain every view used without a null
     * check: start, fullscreen, surface_container, bottom_seek_progress, current, total and
     * video_voice_switch_float.
     */
    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.start);
        fullscreenButton = findViewById(R.id.fullscreen);
        bottomContainer = findViewById(R.id.layout_bottom);
        topContainer = findViewById(R.id.layout_top);
        currentTimeTextView = findViewById(R.id.current);
        totalTimeTextView = findViewById(R.id.total);
        progressBar = findViewById(R.id.bottom_seek_progress);
        textureViewContainer = findViewById(R.id.surface_container);
        startNoAutoButton = findViewById(R.id.start_no_auto);
        mTvRemainTimeFloat = findViewById(R.id.tv_remain_time_float);
        mTvPlayNum = findViewById(R.id.tv_play_num);
        mTvSelectSpeed = findViewById(R.id.tv_play_speed);
        mTvSelectDefinition = findViewById(R.id.tv_sel_definition);

        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        textureViewContainer.setOnClickListener(this);
        textureViewContainer.setOnTouchListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setOnTouchListener(this);
        findViewById(R.id.video_voice_switch_float).setOnTouchListener(this);
        if (startNoAutoButton != null) startNoAutoButton.setOnClickListener(this);
        if (mTvSelectSpeed != null) mTvSelectSpeed.setOnClickListener(this);
        if (mTvSelectDefinition != null) mTvSelectDefinition.setOnClickListener(this);

        // onTouch feeds this detector every surface_container event, so taps, double taps and long
        // presses arrive alongside the drag handling. A single tap is confirmed only once the
        // double-tap timeout has passed.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                singleClickPlayView();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                doubleClickPlayView(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressSpeedPlayAble) startLongClickSpeedPlay(e.getX());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(netReceiver);
    }

    /** The URL is the only entry, under a key nobody shows (clarity is shown for several only). */
    public void setUp(String url, int screen, Object... objects) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("URL_KEY_DEFAULT", url);
        setUp(new Object[]{map}, 0, screen, objects);
    }

    /**
     * Only records the sources and returns to the normal state; nothing is prepared until
     * startVideo. The array is kept by reference, so changeUrl writes into the caller's map.
     */
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        this.dataSourceObjects = dataSourceObjects;
        this.currentUrlMapIndex = defaultUrlMapIndex;
        this.currentScreen = screen;
        this.objects = objects;
        onStateNormal();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.start || i == R.id.start_no_auto) {
            // A missing source and an index past the end of the map both give a null URL here.
            if (dataSourceObjects == null || currentUrl() == null) {
                showToast(getResources().getString(R.string.no_url));
                return;
            }
            if (currentState == CURRENT_STATE_NORMAL) {
                // The same checks as on the thumb in JZVideoPlayerStandard; local files skip them.
                String url = currentUrl().toString();
                // A URL starting with "file" or "/" counts as local and plays even when offline or
                // on mobile data.
                if (!url.startsWith("file") && !url.startsWith("/")) {
                    if (!JZUtils.isConnected(getContext())) {
                        showNetErrorToast();
                        return;
                    }
                    isVideoAutoPlay = JZVideoPlayerManager.getGlobalVideoAutoPlayStatus() == VideoConstants.VIDEO_AUTO_PLAY_ALL;
                    boolean wifi = JZUtils.isWifiConnected(getContext());
                    // Off Wi-Fi, playback waits for confirmation unless auto-play covers all
                    // networks or the user already accepted once in this process.
                    if (!isVideoAutoPlay && !wifi && !NOT_WIFI_FIRST_SHOWED) {
                        showNotWifiTip();
                        return;
                    }
                    // Also reached when auto-play covers all networks, so any start on mobile data
                    // shows the mobile tip.
                    if (!wifi) {
                        showMobileTip();
                    }
                }
                onEvent(JZUserAction.ON_CLICK_START_ICON);
                startVideo();
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                onEvent(JZUserAction.ON_CLICK_START_AUTO_COMPLETE);
                startVideo();
            } else {
                // PREPAREING and ERROR also land here, and togglePlayPause does nothing for them.
                togglePlayPause();
            }
        } else if (i == R.id.replay) {
            onEvent(JZUserAction.ON_CLICK_START_AUTO_COMPLETE);
            startVideo();
        } else if (i == R.id.fullscreen) {
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                backPress();
            } else {
                // A player with no entity opens landscape fullscreen.
                startWindowFullscreen(mVideoEntity == null || mVideoEntity.isLandscape() ? FULLSCREEN_ORIENTATION : NORMAL_ORIENTATION);
            }
        }
    }

    private Object currentUrl() {
        return JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex);
    }

    private boolean playingOrPaused() {
        return currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE;
    }

    /**
     * Any state other than playing or paused returns without effect.
     */
    private void togglePlayPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            onEvent(JZUserAction.ON_CLICK_PAUSE);
            clickToStatePause();
        } else if (currentState == CURRENT_STATE_PAUSE) {
            onEvent(JZUserAction.ON_CLICK_RESUME);
            clickToStatePlaying();
        }
    }

    protected void clickToStatePlaying() {
        JZMediaManager.start();
        onStatePlaying(true);
    }

    protected void clickToStatePause() {
        JZMediaManager.pause();
        onStatePause();
    }

    /**
     * Makes this the active player and prepares its current URL from the saved progress. The
     * engine prepares once the new texture view has its surface: the engine hides the texture
     * until the video size is known, and a texture never drawn would never get a surface.
     */
    public void startVideo() {
        // A fullscreen player plays in place of the first floor and does not replace it.
        if (JZVideoPlayerManager.getSecondFloor() != this) {
            JZVideoPlayerManager.setFirstFloor(this);
        }
        Object url = currentUrl();
        // A URL that was never saved reads 0, so its first play starts at the beginning.
        changeUrlBeforePosition = JZUtils.getSavedProgress(getContext(), url);
        // The old texture view is discarded and a new one is added with prepareOnSurface set. Its
        // surface arrives only after this method returns and the view is laid out, so the data
        // source set below is already in place when the engine prepares.
        initTextureView();
        addTextureView(true);
        JZMediaManager.setDataSource(dataSourceObjects);
        JZMediaManager.setCurrentDataSource(url);
        // Resets the bar and times to 00:00. onPrepared checks for this state before it starts
        // playing.
        onStatePreparing();
    }

    public void initTextureView() {
        detachTextureView();
        // Clearing the surface keeps JZMediaManager.prepare from handing the old texture's surface
        // to the new engine player.
        JZMediaManager.instance().surface = null;
        JZMediaManager.textureView = new TextureView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Fits the video's aspect ratio inside the container once the size is known.
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                int videoWidth = JZMediaManager.instance().currentVideoWidth;
                int videoHeight = JZMediaManager.instance().currentVideoHeight;
                if (videoWidth > 0 && videoHeight > 0) {
                    // Example: a 1080×1920 container and a 1920×1080 video. 1080·1080 is not
                    // greater than 1920·1920, so height becomes 1080·1080/1920 = 607 and the video
                    // sits letterboxed. While the size is still 0×0, the view fills the container.
                    if (width * videoHeight > height * videoWidth) {
                        width = height * videoWidth / videoHeight;
                    } else {
                        height = width * videoHeight / videoWidth;
                    }
                }
                setMeasuredDimension(width, height);
            }
        };
        // The manager is the listener of every texture view created here, so surface events always
        // reach the shared state.
        JZMediaManager.textureView.setSurfaceTextureListener(JZMediaManager.instance());
    }

    /** Puts the shared texture view into this player; prepare: the engine prepares on its surface. */
    public void addTextureView(boolean prepare) {
        if (JZMediaManager.textureView != null) {
            // A view can have only one parent, so it is taken out of the previous player first.
            // Index 0 keeps it below the controls.
            detachTextureView();
            textureViewContainer.addView(JZMediaManager.textureView, 0,
                    new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        // With false, as in takeOver, the surface that arrives for the moved view is only
        // re-attached and the video keeps playing.
        if (prepare) {
            JZMediaManager.instance().prepareOnSurface = true;
        }
    }

    private static void detachTextureView() {
        TextureView textureView = JZMediaManager.textureView;
        if (textureView != null && textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
    }

    public void setTextureViewVis(int visibility) {
        if (JZMediaManager.textureView != null) JZMediaManager.textureView.setVisibility(visibility);
    }

    public void onVideoSizeChanged() {
        // requestLayout makes the texture run its onMeasure again, now with the new video size.
        if (JZMediaManager.textureView != null) JZMediaManager.textureView.requestLayout();
    }

    public boolean needLoopPlay() {
        return false;
    }

    public long getChangeUrlBeforePosition() {
        return changeUrlBeforePosition;
    }

    /** The engine has seeked to changeUrlBeforePosition when it prepared; it is used up. */
    public void prePrepared() {
        changeUrlBeforePosition = 0;
        isChangeDefinition = false;
    }

    public void onPrepared() {
        // This follows the first video size report after a prepare; it starts playing only if
        // that prepare was not paused or left meanwhile.
        if (currentState != CURRENT_STATE_PREPAREING) return;
        onStatePlaying(false);
        // The engine starts muted, so the saved voice choice is applied now.
        setVideoVoiceVolume(JZVideoPlayerManager.getVideoVoice(voiceControlType));
    }

    public void onStateNormal() {
        currentState = CURRENT_STATE_NORMAL;
        cancelProgressTimer();
    }

    public void onStatePreparing() {
        currentState = CURRENT_STATE_PREPAREING;
        resetProgressAndTime();
    }

    /** Switches to entry urlMapIndex of the sources and prepares it again from seekToInAdvance. */
    public void onStatePreparingChangingUrl(int urlMapIndex, long seekToInAdvance) {
        currentUrlMapIndex = urlMapIndex;
        changeUrlBeforePosition = seekToInAdvance;
        currentState = CURRENT_STATE_PREPAREING;
        // Unlike onStatePreparing, the bar and times are left as they were while the new URL
        // prepares.
        cancelProgressTimer();
        JZMediaManager.setDataSource(dataSourceObjects);
        JZMediaManager.setCurrentDataSource(currentUrl());
        // Prepares on the texture already showing. The manager hands the known surface to the new
        // engine player, because no fresh surface event will come.
        JZMediaManager.prepare();
    }

    /**
     * clickToStatePlaying passes true, and onPrepared and setState pass false; the base treats
     * both alike.
     */
    public void onStatePlaying(boolean auto) {
        currentState = CURRENT_STATE_PLAYING;
        startProgressTimer();
    }

    public void onStatePause() {
        // The progress task stays posted, and playingOrPaused still holds, so the display keeps
        // refreshing while paused.
        currentState = CURRENT_STATE_PAUSE;
    }

    public void onStateError() {
        currentState = CURRENT_STATE_ERROR;
        cancelProgressTimer();
    }

    public void onStateAutoComplete() {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        cancelProgressTimer();
        // Forces the end values, because the last progress tick may have run up to
        // PROGRESS_INTERVAL before the video ended.
        progressBar.setProgress(100);
        currentTimeTextView.setText(totalTimeTextView.getText());
    }

    /**
     * Replays a state into this player's hooks without calling the engine. takeOver uses it when a
     * player changes floors.
     */
    private void setState(int state) {
        switch (state) {
            case CURRENT_STATE_NORMAL:
                onStateNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                onStatePreparing();
                break;
            case CURRENT_STATE_PLAYING:
                onStatePlaying(false);
                break;
            case CURRENT_STATE_PAUSE:
                onStatePause();
                break;
            case CURRENT_STATE_ERROR:
                onStateError();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                onStateAutoComplete();
                break;
        }
    }

    private void startProgressTimer() {
        // Cancelling first keeps a single chain of the self-posting task; two chains would refresh
        // twice per interval.
        cancelProgressTimer();
        JZMediaManager.instance().mainThreadHandler.post(progressTask);
    }

    private void cancelProgressTimer() {
        JZMediaManager.instance().mainThreadHandler.removeCallbacks(progressTask);
    }

    public long getCurrentPositionWhenPlaying() {
        // The engine is asked only while playing or paused; a preparing or stopped player reports
        // 0.
        return playingOrPaused() ? JZMediaManager.getCurrentPosition() : 0;
    }

    /** 0 while unknown (the engine reports C.TIME_UNSET, a negative value). */
    public long getDuration() {
        return Math.max(0, JZMediaManager.getDuration());
    }

    public void setProgressAndText(int progress, long position, long duration) {
        // A zero progress or position leaves the bar or current time as it was. The total is
        // rewritten every time.
        if (progress != 0) progressBar.setProgress(progress);
        if (position != 0) currentTimeTextView.setText(JZUtils.stringForTime(position));
        totalTimeTextView.setText(JZUtils.stringForTime(duration));
        setRemaidTime(position, duration);
    }

    public void setBufferProgress(int bufferProgress) {
        if (bufferProgress != 0) progressBar.setSecondaryProgress(bufferProgress);
    }

    public void resetProgressAndTime() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeTextView.setText(JZUtils.stringForTime(0));
        totalTimeTextView.setText(JZUtils.stringForTime(0));
    }

    public void setRemaidTime(long position, long duration) {
        // A negative difference, for example a position above 0 while the duration is still 0,
        // formats as 00:00.
        if (mTvRemainTimeFloat != null) mTvRemainTimeFloat.setText(JZUtils.stringForTime(duration - position));
    }

    /** The play count shows only when the video entity has one. */
    public void showVidePlayNum(int visibility) {
        if (mTvPlayNum == null) return;
        boolean hasPv = mVideoEntity != null && !TextUtils.isEmpty(mVideoEntity.getPv());
        if (hasPv) mTvPlayNum.setText(mVideoEntity.getPv());
        // The visibility passed in applies only when a play count exists; otherwise the view is
        // always GONE.
        mTvPlayNum.setVisibility(hasPv ? visibility : GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 40 on a 150000 ms video shows 40·150000/100 = 60000 ms, "01:00". The
        // actual seek waits for release.
        if (fromUser) currentTimeTextView.setText(JZUtils.stringForTime(progress * getDuration() / 100));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the ticks so they do not pull the thumb back while it is dragged.
        cancelProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // If the drag ends while preparing or stopped, nothing seeks and the timer stays off until
        // the next playing state starts it.
        if (!playingOrPaused()) return;
        JZMediaManager.seekTo(seekBar.getProgress() * getDuration() / 100);
        startProgressTimer();
    }

    /**
     * On surface_container: a horizontal drag seeks, a vertical drag changes the brightness (left
     * half) or the volume (right half); taps and long presses go through the gesture detector. The
     * flags are cleared on the next ACTION_DOWN, so subclasses still see them on ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The seek bar and the voice switch also send their touches here but get false back, so
        // their own touch handling still runs.
        if (v.getId() != R.id.surface_container) return false;
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mChangePosition = mChangeVolume = mChangeBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event.getX() - mDownX, mDownY - event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The seek happens once, on release, to the last position shown while dragging.
                if (mChangePosition) {
                    dismissProgressDialog();
                    JZMediaManager.seekTo(mSeekTimePosition);
                    startProgressTimer();
                }
                if (mChangeVolume) dismissVolumeDialog();
                if (mChangeBrightness) dismissBrightnessDialog();
                if (isLongClickSpeedPlaying) stopLongClickSpeedSpeedPlay();
                break;
        }
        // Returning false lets the container's own touch handling and click listener still receive
        // the events.
        return false;
    }

    /** deltaY is positive upwards. */
    private void onTouchMove(float deltaX, float deltaY) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The kind of gesture is chosen once per touch, on the first move past THRESHOLD, and kept
        // until the next ACTION_DOWN. A long-press speed play blocks all three kinds.
        if (!mChangePosition && !mChangeVolume && !mChangeBrightness && !isLongClickSpeedPlaying) {
            // A horizontal move past the threshold starts a seek only while playing or paused.
            // Otherwise it starts nothing, because the vertical branch requires the horizontal
            // move to stay within the threshold.
            if (Math.abs(deltaX) > THRESHOLD && playingOrPaused()) {
                mChangePosition = true;
                mGestureDownPosition = getCurrentPositionWhenPlaying();
                cancelProgressTimer();
            } else if (Math.abs(deltaY) > THRESHOLD && Math.abs(deltaX) <= THRESHOLD) {
                if (mDownX < getWidth() / 2f) {
                    mChangeBrightness = true;
                    float brightness = activityWindow().getAttributes().screenBrightness;
                    // A negative screenBrightness means the window follows the system setting, so
                    // 0.5 is taken as the starting point.
                    mGestureDownBrightness = brightness < 0 ? 0.5f : brightness;
                } else {
                    mChangeVolume = true;
                    mGestureDownVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
            }
        }
        if (mChangePosition) {
            // A drag across the whole width spans the whole duration.
            long duration = getDuration();
            // Example: width 1080 px, duration 600000 ms, start at 100000 ms, drag 270 px right:
            // 100000 + 270·600000/1080 = 250000 ms, then clamped to 0..duration.
            mSeekTimePosition = Math.max(0, Math.min(duration, mGestureDownPosition + (long) (deltaX * duration / getWidth())));
            showProgressDialog(deltaX, JZUtils.stringForTime(mSeekTimePosition), mSeekTimePosition, JZUtils.stringForTime(duration), duration);
        } else if (mChangeVolume) {
            // A drag over a third of the height spans the whole range, for volume and brightness.
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Example: level 5 of 15 is 33%. A 200 px upward drag on an 1800 px view adds
            // 200·300/1800 = 33, giving 66%, and the level set is 66·15/100 = 9. Only the level is
            // clamped, so the percentage shown can go below 0 or above 100. Flags 0 shows no
            // system volume panel.
            int volumePercent = (int) (mGestureDownVolume * 100f / max + deltaY * 300 / getHeight());
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volumePercent * max / 100)), 0);
            showVolumeDialog(deltaY, volumePercent);
        } else if (mChangeBrightness) {
            WindowManager.LayoutParams params = activityWindow().getAttributes();
            // On the same scale, a 300 px upward drag on an 1800 px view adds 0.5. The result is
            // held within 0.01–1.
            params.screenBrightness = Math.max(0.01f, Math.min(1f, mGestureDownBrightness + deltaY * 3 / getHeight()));
            activityWindow().setAttributes(params);
            showBrightnessDialog((int) (params.screenBrightness * 100));
        }
    }

    private Window activityWindow() {
        return JZUtils.scanForActivity(getContext()).getWindow();
    }

    /** Tap on the video: pause or resume. */
    protected void singleClickPlayView() {
        togglePlayPause();
    }

    /**
     * The base treats a double tap like a single tap. Skins can override it and use the touch
     * position.
     */
    protected void doubleClickPlayView(MotionEvent event) {
        togglePlayPause();
    }

    /** Long press: plays at VideoConstants.LONG_CLICK_SPEED until released; x is the touch x. */
    protected void startLongClickSpeedPlay(float x) {
        isLongClickSpeedPlaying = true;
        // currentSpeed is left unchanged, so releasing goes back to the speed the user chose.
        JZMediaManager.setSpeed(VideoConstants.LONG_CLICK_SPEED);
    }

    protected void stopLongClickSpeedSpeedPlay() {
        isLongClickSpeedPlaying = false;
        JZMediaManager.setSpeed(currentSpeed);
    }

    public void switchPlaySpeed(float speed) {
        // This is also the speed that stopLongClickSpeedSpeedPlay restores.
        currentSpeed = speed;
        JZMediaManager.setSpeed(speed);
    }

    /** Replaces the current entry's URL (a definition switch) and prepares it again. */
    public void changeUrl(String url, boolean keepPosition) {
        ((LinkedHashMap) dataSourceObjects[0]).put(JZUtils.getKeyFromDataSource(dataSourceObjects, currentUrlMapIndex), url);
        // Writing under the existing key keeps the entry's place in the LinkedHashMap, so
        // currentUrlMapIndex still points at it. When keepPosition is false, playback starts from
        // 0.
        onStatePreparingChangingUrl(currentUrlMapIndex, keepPosition ? changeUrlBeforePosition : 0);
    }

    public void setVideoVoiceVolume(boolean voice) {
        // The choice is stored per voiceControlType before the engine volume is set, and
        // onPrepared applies the stored choice again to each new engine player.
        JZVideoPlayerManager.setVideoVoice(voiceControlType, voice);
        JZMediaManager.setVolume(voice ? 1f : 0f);
        setVideoVoiceStatus(voice);
    }

    /** Hook: skins show the voice state. */
    public void setVideoVoiceStatus(boolean voice) {
    }

    public void onVideoPause() {
        // Saves only when playing. A paused or preparing player keeps whatever position was saved
        // earlier.
        if (currentState == CURRENT_STATE_PLAYING) {
            JZUtils.saveProgress(getContext(), currentUrl(), getCurrentPositionWhenPlaying());
            JZMediaManager.pause();
            onStatePause();
        }
    }

    /** Stops and releases the player if it is the one playing. */
    public void release() {
        if (JZVideoPlayerManager.getFirstFloor() == this || JZVideoPlayerManager.getSecondFloor() == this) {
            // Players that are on neither floor do nothing here.
            JZVideoPlayerManager.completeAll();
        }
    }

    private void stopPlayback() {
        onStateNormal();
        textureViewContainer.removeView(JZMediaManager.textureView);
        JZMediaManager.release();
    }

    /** Another player took over: this one goes back to its normal state. */
    public void resetView() {
        stopPlayback();
    }

    public void onCompletion() {
        // The position is saved before stopPlayback sets NORMAL, after which
        // getCurrentPositionWhenPlaying would read 0.
        if (playingOrPaused()) {
            JZUtils.saveProgress(getContext(), currentUrl(), getCurrentPositionWhenPlaying());
        }
        stopPlayback();
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) clearFullscreenLayout();
    }

    public void onAutoCompletion() {
        onStateAutoComplete();
        // A finished video is saved at 0, so its next start begins at the start.
        JZUtils.saveProgress(getContext(), currentUrl(), 0);
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) autoQuitFullscreen();
    }

    public void onError(int what, int extra) {
        Log.e(TAG, "onError " + what + " - " + extra);
        onStateError();
        // The engine player is released but the texture stays in the container; the next start
        // builds a new one anyway.
        JZMediaManager.release();
    }

    /**
     * Shows this video in a new fullscreen player (landscape or portrait) over the window's content;
     * it becomes the second floor and takes over state and texture.
     */
    public boolean startWindowFullscreen(int orientation) {
        // The fullscreen player is laid over everything in the window's content frame.
        ViewGroup content = getRootView().findViewById(android.R.id.content);
        if (content == null || currentScreen == SCREEN_WINDOW_FULLSCREEN) return false;
        // Makes this the player that quitFullscreenOrTinyWindow returns to.
        JZVideoPlayerManager.setFirstFloor(this);
        JZVideoPlayer player = orientation == FULLSCREEN_ORIENTATION
                ? new HorizontalFullScreenPlayer(getContext()) : new VerticalFullScreenPlayer(getContext());
        content.addView(player, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.mVideoEntity = mVideoEntity;
        player.currentDefinitionEntity = currentDefinitionEntity;
        // setUp leaves the new player in NORMAL. takeOver then copies this player's state and
        // moves the texture across, and this player drops to NORMAL without calling the engine, so
        // playback continues in fullscreen.
        player.setUp(dataSourceObjects, currentUrlMapIndex, SCREEN_WINDOW_FULLSCREEN, objects);
        JZVideoPlayerManager.setSecondFloor(player);
        player.takeOver(this);
        setDialogCallBackListener(player);
        player.addGestureTips(orientation, player);
        onStateNormal();
        Activity activity = JZUtils.scanForActivity(getContext());
        if (activity != null) activity.setRequestedOrientation(orientation);
        return true;
    }

    private void takeOver(JZVideoPlayer from) {
        // dataSourceObjects is not copied: the fullscreen player receives it through setUp, and on
        // return the first floor still has its own reference.
        currentUrlMapIndex = from.currentUrlMapIndex;
        currentSpeed = from.currentSpeed;
        mVideoEntity = from.mVideoEntity;
        currentDefinitionEntity = from.currentDefinitionEntity;
        // Moves the texture without preparing, so the engine keeps playing and the surface that
        // arrives is only re-attached. setState then restarts the progress task here if the state
        // was playing.
        addTextureView(false);
        setState(from.currentState);
        setVideoVoiceStatus(JZVideoPlayerManager.getVideoVoice(voiceControlType));
    }

    private void clearFullscreenLayout() {
        // The orientation listener is only disabled and kept for the next registerSensor call.
        cancelProgressTimer();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (sOrientationListener != null) sOrientationListener.disable();
        Activity activity = JZUtils.scanForActivity(getContext());
        if (activity != null) activity.setRequestedOrientation(NORMAL_ORIENTATION);
    }

    public void autoQuitFullscreen() {
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) backPress();
    }

    /** Leaves fullscreen if a second floor is shown; false when there was nothing to leave. */
    public static boolean backPress() {
        // Static because it works on the manager's floors, so a back-key handler can call it
        // without holding a player.
        if (JZVideoPlayerManager.getSecondFloor() == null) return false;
        quitFullscreenOrTinyWindow();
        return true;
    }

    /** Removes the second floor and gives state and texture back to the first floor. */
    public static void quitFullscreenOrTinyWindow() {
        JZVideoPlayer second = JZVideoPlayerManager.getSecondFloor();
        if (second == null) return;
        // Cleared before the layout work, so the sensor callback and later backPress calls already
        // see no fullscreen player.
        JZVideoPlayerManager.setSecondFloor(null);
        second.clearFullscreenLayout();
        JZVideoPlayer first = JZVideoPlayerManager.getFirstFloor();
        if (first == null) return;
        // The first floor gets back the speed, clarity index, entity and state chosen in
        // fullscreen.
        first.takeOver(second);
        // The label shows the definition picked in fullscreen.
        if (first.mTvSelectDefinition != null && second.mTvSelectDefinition != null) first.mTvSelectDefinition.setText(second.mTvSelectDefinition.getText());
    }

    /**
     * While in fullscreen: turning the phone upright after it was held sideways leaves a landscape
     * fullscreen player.
     */
    public static void registerSensor(Context context) {
        if (sOrientationListener == null) {
            sOrientationListener = new OrientationEventListener(context.getApplicationContext()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation == ORIENTATION_UNKNOWN) return;
                    // This covers 70–110 and 250–290 degrees. For example, 265 gives 265 % 180 =
                    // 85, and |85 − 90| = 5.
                    if (Math.abs(orientation % 180 - 90) < 20) {
                        sLandscapeSeen = true;
                    } else if ((orientation < 20 || orientation > 340) && sLandscapeSeen) {
                        JZVideoPlayer second = JZVideoPlayerManager.getSecondFloor();
                        if (second != null && second.playOrientation == FULLSCREEN_ORIENTATION) second.autoQuitFullscreen();
                    }
                }
            };
        }
        // Reset on every registration, so a fresh sideways reading is needed before upright can
        // leave.
        sLandscapeSeen = false;
        sOrientationListener.enable();
    }

    public void onEvent(int type) {
        Log.d(TAG, "onEvent " + type + " [" + hashCode() + "]");
    }

    public void showToast(String text) {
        ToastUtils.show(text);
    }

    public void showNetErrorToast() {
        showToast(getResources().getString(R.string.tips_network_error2));
    }

    public static boolean isActivityDestoryed(Context context) {
        Activity activity = JZUtils.scanForActivity(context);
        // A context with no Activity behind it counts as not destroyed.
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    public boolean isLive() {
        return mVideoEntity != null && mVideoEntity.isLive();
    }

    /** Fills the play attributes from the last shown times and progress. */
    public void calculatePlayTime() {
        // Reads the text views and the bar, not the engine, so the values are the last ones shown,
        // up to PROGRESS_INTERVAL old.
        playAttributeHelper.setData(totalTimeTextView.getText().toString(), currentTimeTextView.getText().toString(), progressBar.getProgress());
        playAttributeHelper.playTimeLong = playAttributeHelper.currentTime;
    }

    // The hooks below are for the skins; the base has no UI of its own for them.

    public void netWorkChange() {
    }

    public void showLoadingView() {
    }

    public void dissmissLoadingView() {
    }

    protected void setDialogCallBackListener(JZVideoPlayer currentPlayer) {
    }

    public void addGestureTips(int orientation, ViewGroup viewGroup) {
    }

    public boolean closeDialog(View v) {
        return false;
    }

    public void showNotAutoStartBottom(int visible) {
    }

    public void showMobileTip() {
    }

    public void showNotWifiTip() {
    }

    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
    }

    public void dismissProgressDialog() {
    }

    public void showVolumeDialog(float deltaY, int volumePercent) {
    }

    public void dismissVolumeDialog() {
    }

    public void showBrightnessDialog(int brightnessPercent) {
    }

    public void dismissBrightnessDialog() {
    }

    public interface OnFirstPlayListener {
        void onFirstPlay();

        void onPause();
    }

    public interface OnVideoPlayListener {
        void onPlayStart();

        void onPlayFinish();

        void onPlayFinishv2();
    }
}
