/*
 * Vertical full-screen player on top of JZVideoPlayerStandard: it uses its own layout, hides the
 * battery/time bar, bottom progress bar and floating voice switch, and shows title, back and, when
 * speed switching is supported, more. Pausing plays a shrink-in animation on the start button. The
 * voice switch is drawn with SVGA animations decoded lazily from assets and cached in two fields.
 * A long press on the left half opens more, and the right half keeps the parent's speed-up.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.utils.ScreenUtils;
import com.tencent.qs.kuaibao.utils.ToastUtils;

public class VerticalFullScreenPlayer extends JZVideoPlayerStandard {
    /**
     * Filled on first use by asynchronous decoding; until a decode completes the animated switch
     * image is not changed.
     */
    private SVGADrawable verVoiceSvgaDrawable;
    private SVGADrawable verVoiceSvgaCloseDrawable;
    /**
     * Built on the first pause and reused; set back to null on detach so a later pause builds a
     * new one.
     */
    ScaleAnimation startBottomScaleAni;

    public VerticalFullScreenPlayer(Context context) {
        this(context, null);
    }

    public VerticalFullScreenPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCurrent(context);
    }

    @Override
    public void setUp(Object[] dataList, int currentUrlIndex, int screen, Object... objects) {
        super.setUp(dataList, currentUrlIndex, screen, objects);
        titleTextView.setVisibility(VISIBLE);
        batteryTimeLayout.setVisibility(GONE);
        backButton.setVisibility(VISIBLE);
        if (more != null && JZVideoPlayerManager.isSupportSwitchSpeed()) {
            more.setVisibility(VISIBLE);
        }
    }

    /**
     * Called from the constructor after the parent constructor, so these values replace any set
     * during the parent's construction.
     */
    private void initCurrent(Context context) {
        // 暂停按钮动画
        clickPauseModel = 2;
        // 长按倍速播放开关
        longPressSpeedPlayAble = true;
        playOrientation = NORMAL_ORIENTATION;
    }

    @Override
    protected int getStartButtonIcon() {
        // While playing this returns 0 instead of a drawable id, so only non-playing states get
        // the icon.
        return currentState == JZVideoPlayer.CURRENT_STATE_PLAYING ? 0 : R.drawable.icon_vid_qupzanting;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vertical_full_player;
    }

    @Override
    public void setVideoVoiceStatus(boolean open) {

        if (open) {
            this.videoVoiceSwitchFloat.setImageResource(R.drawable.icon_vid_soundonda);
        } else {
            this.videoVoiceSwitchFloat.setImageResource(R.drawable.icon_vid_soundoffd);
        }

        // The static float image is set first; the animated switch is updated after, and may
        // finish later if its SVGA is not decoded yet.
        clickSetVideoVoiceStat(open);
    }

    @Override
    protected void animationDFToast(CharSequence tip) {
        ToastUtils.show((String) tip);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        if (this.startButton == null) return;
        if (this.startBottomScaleAni == null) {
            // Scales from twice the size down to normal around the button's centre (0.5, 0.5
            // relative to itself) in 200 ms; fillAfter keeps the final 1x state.
            this.startBottomScaleAni = new ScaleAnimation(2f, 1f, 2f, 1f, ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            this.startBottomScaleAni.setDuration(200);
            startBottomScaleAni.setInterpolator(new AccelerateDecelerateInterpolator());
            this.startBottomScaleAni.setFillAfter(true);
        } else {
            this.startBottomScaleAni.cancel();
        }
        this.startButton.startAnimation(this.startBottomScaleAni);
        startBottomScaleAni.start();

    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        // Whatever bottomPro the caller passed, the bottom progress bar stays hidden in every
        // control state.
        this.bottomProgressBar.setVisibility(GONE);
    }


    @Override
    public void dissmissControlView() {
        // In idle, error and completed states the controls are left as they are; only other states
        // hide them.
        if (currentState != CURRENT_STATE_NORMAL
                && currentState != CURRENT_STATE_ERROR
                && currentState != CURRENT_STATE_AUTO_COMPLETE) {
            post(new Runnable() {
                @Override
                public void run() {
                    setBottomContainer(INVISIBLE);
                    topContainer.setVisibility(INVISIBLE);
                    startButton.setVisibility(INVISIBLE);
                    if (clarityPopWindow != null) {
                        clarityPopWindow.dismiss();
                    }
                    if (currentScreen != SCREEN_WINDOW_TINY) {
                        bottomProgressBar.setVisibility(GONE);
                    }
                }
            });
        }
    }

    @Override
    protected void clickSetVideoVoiceStat(boolean isOpen) {
        // Without an SVGAImageView in the layout there is nothing to animate, so only the static
        // float image changes.
        if (!(videoVoiceSwitch instanceof SVGAImageView)) return;
        if (isOpen) {
            if (verVoiceSvgaDrawable == null) {
                SVGAParser svgaParser = new SVGAParser(getContext());
                // Decoding finishes asynchronously; the callback caches the drawable, then
                // re-checks the view before applying it. On error nothing is cached, so the next
                // call tries again.
                svgaParser.decodeFromAssets("svga/svga_full_voice_close.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        verVoiceSvgaDrawable = new SVGADrawable(svgaVideoEntity);
                        if (videoVoiceSwitch == null) return;
                        changeVerVoiceSvga(isOpen);
                    }

                    @Override
                    public void onError() {

                    }
                }, null);
            } else {
                changeVerVoiceSvga(isOpen);
            }

        } else {
            if (verVoiceSvgaCloseDrawable == null) {
                SVGAParser svgaParser = new SVGAParser(getContext());
                svgaParser.decodeFromAssets("svga/svga_full_voice_open.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        verVoiceSvgaCloseDrawable = new SVGADrawable(svgaVideoEntity);
                        if (videoVoiceSwitch == null) return;
                        changeVerVoiceSvga(isOpen);
                    }

                    @Override
                    public void onError() {

                    }
                }, null);
            } else {
                changeVerVoiceSvga(isOpen);
            }

        }
    }

    /**
     * Shows the chosen drawable once (loops = 1). A set notPlayVoiceAnimal flag is consumed and
     * the animation jumps to its end without playing; otherwise playback starts from frame 1.
     */
    private void changeVerVoiceSvga(boolean isOpen) {
        if (videoVoiceSwitch == null) return;
        try {
            SVGAImageView switchSvgaImageView = (SVGAImageView) videoVoiceSwitch;
            switchSvgaImageView.setLoops(1);
            switchSvgaImageView.setImageDrawable(isOpen ? verVoiceSvgaDrawable : verVoiceSvgaCloseDrawable);
            if (notPlayVoiceAnimal) {
                notPlayVoiceAnimal = false;
                switchSvgaImageView.stepToPercentage(1.0, false);
            } else {
                switchSvgaImageView.stepToFrame(1, true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoVoiceSwitch instanceof SVGAImageView) {
            ((SVGAImageView) videoVoiceSwitch).clear();
        }
        if (this.startBottomScaleAni != null) {
            this.startBottomScaleAni.cancel();
            this.startBottomScaleAni = null;
        }
    }

    @Override
    public void setBottomContainer(int visibility) {
        super.setBottomContainer(visibility);
        // The floating voice switch stays hidden whenever the parent changes the bottom
        // container's visibility.
        videoVoiceSwitchFloat.setVisibility(GONE);
    }

    @Override
    protected void startLongClickSpeedPlay(float x) {
        // x is compared with half the screen width. On a 1080 px wide screen, presses at x below
        // 540 open more instead of speeding up.
        if (x < ScreenUtils.getScreenWidth(getContext()) / 2f) {
            // When more is absent, a left-half press does nothing, not even the speed-up.
            if (more != null) onClick(more);
        } else {
            super.startLongClickSpeedPlay(x);
        }
    }
}
