/*
 * Full-screen landscape version of the standard player. It turns on long-press speed play and uses
 * a smaller, differently padded layout for the speed and volume/brightness tips. The start button
 * and the voice switch are swapped for one-shot SVGA animations when those views are SVGAImageView
 * instances. Each animation is decoded from assets on first use and then kept in a field, so later
 * toggles reuse it. The animations are cleared when the view is detached.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.utils.DensityUtils;

public class HorizontalFullScreenPlayer extends JZVideoPlayerStandard {
    public HorizontalFullScreenPlayer(Context context) {
        this(context, null);
    }

    public HorizontalFullScreenPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Long-press speed play is available only when a subclass sets this flag. Here it is
        // enabled, and the player is tied to the full-screen orientation from construction.
        longPressSpeedPlayAble = true;
        playOrientation = FULLSCREEN_ORIENTATION;
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // The null check lets this class work with layouts that lack the speed tip. The padding is
        // 14dp left and right and 5dp top and bottom, converted to pixels.
        View linSpeed = findViewById(R.id.lin_speed_tip_parent);
        if (linSpeed != null) {
            linSpeed.setPadding(DensityUtils.dp2px(14), DensityUtils.dp2px(5), DensityUtils.dp2px(14), DensityUtils.dp2px(5));
        }
    }

    @Override
    protected int getStartButtonIcon() {
        // The icon matches the state at the time of the call: the playing state gets one drawable,
        // and every other state gets the other.
        return currentState == CURRENT_STATE_PLAYING ? R.drawable.icon_vid_qupzantingbf : R.drawable.icon_vid_qupzantingx;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing happens only when the view really is an SVGAImageView, since these views may be
        // plain images in some layouts.
        if (videoVoiceSwitch instanceof SVGAImageView) {
            ((SVGAImageView) videoVoiceSwitch).clear();
        }
        if (startButton instanceof SVGAImageView) {
            ((SVGAImageView) startButton).clear();
        }
    }

    @Override
    protected void clickToStatePlaying() {
        super.clickToStatePlaying();

        // Once the base class switches state, the playing controls are shown and the timer that
        // hides them again is restarted.
        changeUiToPlayingShow();
        startDismissControlViewTimer();

        if (!(startButton instanceof SVGAImageView)) return;

        // The first click decodes the asset asynchronously and caches the drawable in the
        // callback. If decoding fails, the field stays null and the next click tries again.
        if (startSvgaDrawable == null) {
            new SVGAParser(getContext()).decodeFromAssets("svga/svga_pause_to_play.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    startSvgaDrawable = new SVGADrawable(videoItem);
                    // The callback may arrive after the view has lost its start button, so it is
                    // checked again here.
                    if (startButton == null) {
                        return;
                    }
                    changeStartBtSvga(true);
                }

                @Override
                public void onError() {
                }
            }, null);
        } else {
            changeStartBtSvga(true);
        }
    }

    /**
     * Callers call this only after checking that startButton is an SVGAImageView. One loop plus
     * stepToFrame(1, true) plays the transition once from its first frame.
     */
    private void changeStartBtSvga(boolean isPlay) {
        if (startButton == null) {
            return;
        }
        SVGAImageView svgaImageView = (SVGAImageView) startButton;
        svgaImageView.setLoops(1);
        svgaImageView.setImageDrawable(isPlay? startSvgaDrawable : startSvgaPausDrawable);
        svgaImageView.stepToFrame(1, true);
    }

    @Override
    protected void clickToStatePause() {
        super.clickToStatePause();

        if (!(startButton instanceof SVGAImageView)) return;

        // Mirrors clickToStatePlaying, with its own cached drawable, so each direction is decoded
        // at most once after a successful parse.
        if (startSvgaPausDrawable == null) {
            new SVGAParser(getContext()).decodeFromAssets("svga/svga_play_to_pause.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    startSvgaPausDrawable = new SVGADrawable(videoItem);
                    if (startButton == null) {
                        return;
                    }
                    changeStartBtSvga(false);
                }

                @Override
                public void onError() {
                }
            }, null);
        } else {
            changeStartBtSvga(false);
        }
    }

    /**
     * Both stay null until their first decode succeeds; changeStartBtSvga picks between them by
     * the isPlay flag.
     */
    private SVGADrawable startSvgaDrawable;
    private SVGADrawable startSvgaPausDrawable;

    private SVGADrawable verVoiceSvgaDrawable;
    private SVGADrawable verVoiceSvgaCloseDrawable;
    @Override
    public void setVideoVoiceStatus(final boolean MUST_SET_VIDEO_VOICE) {
        // 横屏设置图标
        if (MUST_SET_VIDEO_VOICE) {
            // The floating switch gets a static icon, while the main switch is animated through
            // clickSetVideoVoiceStat.
            videoVoiceSwitchFloat.setImageResource(R.drawable.icon_vid_soundonda);
        } else {
            videoVoiceSwitchFloat.setImageResource(R.drawable.icon_vid_soundoffd);
        }

        clickSetVideoVoiceStat(MUST_SET_VIDEO_VOICE);
    }

    @Override
    protected void clickSetVideoVoiceStat(boolean MUST_SET_VIDEO_VOICE) {
        if (!(videoVoiceSwitch instanceof SVGAImageView)) return;

        // true selects verVoiceSvgaDrawable and false selects verVoiceSvgaCloseDrawable. Each is
        // decoded and cached on its own, so changeVerVoiceSvga is reached only once the chosen one
        // is set.
        if (MUST_SET_VIDEO_VOICE) { // 设置为有声
            if (verVoiceSvgaDrawable == null) {
                new SVGAParser(getContext()).decodeFromAssets("svga/svga_full_voice_close.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        verVoiceSvgaDrawable = new SVGADrawable(videoItem);
                        if (videoVoiceSwitch == null) {
                            return;
                        }
                        // The final parameter is captured, so the callback applies the state that
                        // was asked for even if it finishes later.
                        changeVerVoiceSvga(MUST_SET_VIDEO_VOICE);
                    }

                    @Override
                    public void onError() {
                    }
                }, null);
            } else {
                changeVerVoiceSvga(MUST_SET_VIDEO_VOICE);
            }
        } else {
            if (verVoiceSvgaCloseDrawable == null) {
                new SVGAParser(getContext()).decodeFromAssets("svga/svga_full_voice_open.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        verVoiceSvgaCloseDrawable = new SVGADrawable(videoItem);
                        if (videoVoiceSwitch == null) {
                            return;
                        }
                        changeVerVoiceSvga(MUST_SET_VIDEO_VOICE);
                    }

                    @Override
                    public void onError() {
                    }
                }, null);
            } else {
                changeVerVoiceSvga(MUST_SET_VIDEO_VOICE);
            }
        }
    }

    private void changeVerVoiceSvga(boolean isOpen) {
        if (videoVoiceSwitch == null) {
            return;
        }
        try {
            SVGAImageView svgaImageView = (SVGAImageView) videoVoiceSwitch;
            svgaImageView.setLoops(1);
            // Example: isOpen true shows verVoiceSvgaDrawable, played once from frame 1.
            svgaImageView.setImageDrawable(isOpen ? verVoiceSvgaDrawable : verVoiceSvgaCloseDrawable);
            svgaImageView.stepToFrame(1, true);
        } catch (Exception e) {
        }
    }

    /**
     * Makes setVolBriSize run once per player instance, on whichever volume or brightness gesture
     * comes first, before the base class shows its dialog.
     */
    boolean hasSetVolBirSetSize;

    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {
        if (!hasSetVolBirSetSize) {
            setVolBriSize();
            hasSetVolBirSetSize = true;
        }
        super.showVolumeDialog(deltaY, volumePercent);
    }

    @Override
    public void showBrightnessDialog(int brightnessPercent) {
        if (!hasSetVolBirSetSize) {
            setVolBriSize();
            hasSetVolBirSetSize = true;
        }
        super.showBrightnessDialog(brightnessPercent);
    }

    protected void setVolBriSize() {
        if (mVolBrigTip == null) {
            return;
        }
        // The cast requires the tip's parent to be a LinearLayout. The size becomes 170dp by 30dp,
        // with 6dp side padding.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVolBrigTip.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(30);
        layoutParams.width = DensityUtils.dp2px(170);
        mVolBrigTip.setPadding(DensityUtils.dp2px(6), 0, DensityUtils.dp2px(6), 0);
        mVolBrigTip.setLayoutParams(layoutParams);
    }

    @Override
    protected void startLongClickSpeedPlay(float speed) {
        // Speed play starts only while no seek drag is in progress, but the control view is
        // dismissed in both cases.
        if (!mChangePosition) {
            super.startLongClickSpeedPlay(speed);
        }

        try {
            dissmissControlView();
        } catch (Exception e) {
        }
    }

    @Override
    public int getLayoutId() {
        // Supplies the landscape layout that the base class works with.
        return R.layout.horizontal_full_player;
    }
}
