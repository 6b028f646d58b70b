/*
 * Adapts ExoPlayer to the JZMediaInterface contract for the video views reached through
 * JZVideoPlayerManager.getCurrentJzvd(). prepare builds a new player on the main-thread handler,
 * loads currentDataSource as HLS or progressive media, and registers this object as the player
 * listener. From then on the player callbacks drive the current view, and the first
 * onVideoSizeChanged stands in for a prepared event. setSurface and release are posted to the same
 * handler, so they run after any prepare posted before them. The other controls act on exoPlayer
 * directly and do nothing until it exists. Each call into the view first checks getCurrentJzvd()
 * for null.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.video.VideoSize;
import com.tencent.qs.kuaibao.GameDownloadApplication;

public class ExoMediaSystem extends JZMediaInterface implements Player.Listener {

    private final String TAG = "JZMediaExo";

    /**
     * Null until a posted prepare has run, and null again as soon as release is called; each
     * control method checks it before use.
     */
    private ExoPlayer exoPlayer;

    /** Whether the player built by the last prepare has reported its size, its "prepared" signal. */
    private boolean videoSizeReported;

    public ExoMediaSystem() {
    }

    @Override
    public void start() {
        if (null != exoPlayer) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void seekToDefaultPosition() {
        if (null != exoPlayer) {
            exoPlayer.seekToDefaultPosition();
        }
    }

    private long previousSeek = 0;
    @Override
    public void prepare() {
        // Runs on the main-thread handler, so the player is created on that thread's looper and
        // its callbacks arrive there. Calls that touch exoPlayer directly see null until this
        // runnable has run.
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            try {
                Context context = GameDownloadApplication.getContext();
                if (JZVideoPlayerManager.getCurrentJzvd() != null)
                    JZVideoPlayerManager.getCurrentJzvd().showLoadingView();

                PlayerHelper.getInstance().getMediaDataSourceFactory();
                // A null currentDataSource throws here, and the catch around the runnable then
                // ends it with no player built.
                String url =  currentDataSource.toString();

                AdaptiveTrackSelection.Factory videoSelectionFactory = new AdaptiveTrackSelection.Factory();
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(GameDownloadApplication.getContext(), videoSelectionFactory);

                // At least 3600 ms and at most 6000 ms of media are buffered; playback may start
                // once 100 ms is available, and after a rebuffer it resumes at 500 ms. With the
                // byte target unset and time prioritized, these durations rather than a memory
                // size decide when loading pauses.
                DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                        .setBufferDurationsMs(3600, 6000, 100, 500)// 缓冲时长
                        .setPrioritizeTimeOverSizeThresholds(true)
                        .setTargetBufferBytes(C.LENGTH_UNSET).build();

                DefaultRenderersFactory mRenderersFactory = new DefaultRenderersFactory(GameDownloadApplication.getContext());
                mRenderersFactory.setEnableDecoderFallback(true); // 启用解码器回退
                // Renderers ask this selector for candidate decoders; with fallback enabled, they
                // move to the next candidate when one fails to initialize.
                mRenderersFactory.setMediaCodecSelector(new JzMediaCodecSelector());

                exoPlayer = new ExoPlayer.Builder(GameDownloadApplication.getContext(), mRenderersFactory)
                        .setTrackSelector(trackSelector).setLoadControl(loadControl).setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT).build();
                // Reset for each new player, so that the first onVideoSizeChanged of this player,
                // not an earlier one, fires prePrepared and onPrepared.
                videoSizeReported = false;

                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    // The texture stays hidden until onVideoSizeChanged makes it visible, so
                    // nothing is shown before the video has a size.
                    JZVideoPlayerManager.getCurrentJzvd().setTextureViewVis(View.GONE);
                    // Applied only after the player is built, because setRepeatMode does nothing
                    // while exoPlayer is null.
                    setRepeatMode(JZVideoPlayerManager.getCurrentJzvd().needLoopPlay());
                }

                exoPlayer.addListener(this);

                exoPlayer.addAnalyticsListener(new ExoAnalyticsListener());

                // The player starts muted; sound comes only from a later setVolume call.
                exoPlayer.setVolume(0);

                MediaSource videoSource = createMediaSource(context, url);

                exoPlayer.setMediaSource(videoSource);
                exoPlayer.prepare();

                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    // A positive position from the view is restored right after prepare, so a
                    // change of URL resumes where the old stream stopped; 0 or less keeps the
                    // default start.
                    long beforeChangePosition = JZVideoPlayerManager.getCurrentJzvd().getChangeUrlBeforePosition();
                    if (beforeChangePosition > 0) {
                        exoPlayer.seekTo(beforeChangePosition);
                    }
                }

                // Playback starts as soon as enough is buffered, and isPlaying reports true from
                // here on, even while buffering.
                exoPlayer.setPlayWhenReady(true);
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    // The view's current speed is reapplied because each new player starts with
                    // default playback parameters.
                    setSpeed(JZVideoPlayerManager.getCurrentJzvd().currentSpeed);
                }

                callback = new onBufferingUpdate();
            } catch (Exception e) {

            }
        });
    }

    private Runnable callback;

    private class onBufferingUpdate implements Runnable{

        @Override
        public void run() {

        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
        if(JZUtils.isOpenExoDebug){
            // playbackState is printed as its number: 1 idle, 2 buffering, 3 ready, 4 ended.
            JZUtils.printExoDebugLogInfo((String.format("onPlaybackStateChanged, playbackState: %s", playbackState)));
        }
    }

    /**
     * Builds an HLS source when the URL ends in .m3u8 or .M3U8, and a progressive source
     * otherwise. The check is a plain suffix test, so "a.m3u8?t=1" or "a.M3u8" loads as
     * progressive, as does a null url.
     */
    private MediaSource createMediaSource(Context context, String url) {
        DefaultHttpDataSource.Factory httpSourceFactory = new DefaultHttpDataSource.Factory();
        // Every HTTP request sends this user agent, and it fails if connecting or reading takes
        // longer than 5000 ms.
        httpSourceFactory.setUserAgent("hykb");
        httpSourceFactory.setConnectTimeoutMs(5000);
        httpSourceFactory.setReadTimeoutMs(5000);
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
        mediaItemBuilder.setUri(url);
        if (url != null && (url.endsWith(".m3u8") || url.endsWith(".M3U8"))) {
            // DefaultDataSource wraps the HTTP factory, so file, asset and content URIs are read
            // locally and only http(s) URIs use the settings above.
            HlsMediaSource.Factory mediaSourceFactory = new HlsMediaSource.Factory(new DefaultDataSource.Factory(context, httpSourceFactory));
            return mediaSourceFactory.createMediaSource(mediaItemBuilder.build());
        } else {
            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(context, httpSourceFactory));
            return mediaSourceFactory.createMediaSource(mediaItemBuilder.build());
        }
    }

    /**
     * Every size report stores the dimensions and shows the texture hidden in prepare. The first
     * one doubles as the "prepared" signal and runs prePrepared and onPrepared; later ones, such
     * as an adaptive stream switching resolution, do not.
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // The size is stored in JZMediaManager before the view is notified, so the view's
        // onVideoSizeChanged can read the new width and height.
        JZMediaManager.instance().currentVideoWidth = videoSize.width;
        JZMediaManager.instance().currentVideoHeight = videoSize.height;
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            JZVideoPlayerManager.getCurrentJzvd().onVideoSizeChanged();
            JZVideoPlayerManager.getCurrentJzvd().setTextureViewVis(View.VISIBLE);
            if (!videoSizeReported) {
                videoSizeReported = true;
                JZVideoPlayerManager.getCurrentJzvd().prePrepared();
                JZVideoPlayerManager.getCurrentJzvd().onPrepared();
            }
        }
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

    }

    @Override
    public void pause() {
        if (null != exoPlayer) {
            // Clearing playWhenReady keeps the loaded media and position; start sets it again to
            // resume from there.
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void setRepeatMode(boolean isLooping) {
        try {
            if (null != exoPlayer) {
                // The mode is written only when it differs. REPEAT_MODE_ONE replays the single
                // item endlessly, so STATE_ENDED and onAutoCompletion are not reached while
                // looping.
                if (isLooping) {
                    if (exoPlayer.getRepeatMode() != Player.REPEAT_MODE_ONE)
                        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
                } else {
                    if (exoPlayer.getRepeatMode() != Player.REPEAT_MODE_OFF)
                        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isPlaying() {
        if (null != exoPlayer) {
            // Reports the intent to play, not actual progress: it stays true while buffering and
            // after STATE_ENDED until pause is called.
            return exoPlayer.getPlayWhenReady();
        }
        return false;
    }

    @Override
    public void seekTo(long time) {
        try {
            // The loading view is shown before the seek, even without a player.
            // onPlayerStateChanged hides it when STATE_READY arrives with playWhenReady set.
            if (JZVideoPlayerManager.getCurrentJzvd() != null)
                JZVideoPlayerManager.getCurrentJzvd().showLoadingView();
            if (null != exoPlayer) {
                exoPlayer.seekTo(time);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void release() {
        // The player is captured before the field is cleared, so the posted release still reaches
        // this instance even if a later prepare has stored a new player by then. The field is
        // nulled at once, so controls called in between do nothing.
        ExoPlayer playerToRelease = this.exoPlayer;
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (playerToRelease != null) {
                try {
                    playerToRelease.release();
                } catch (Exception ignore) {
                }
            }
        });
        exoPlayer = null;
    }

    @Override
    public long getCurrentPosition() {
        long currentPosition = 0;
        try {
            if (null != exoPlayer) {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    // Each position query also pushes the buffered percentage, from 0 to 100, to
                    // the view, so polling this method keeps the buffer bar current.
                    JZVideoPlayerManager.getCurrentJzvd().setBufferProgress(exoPlayer.getBufferedPercentage());
                }
                currentPosition = exoPlayer.getCurrentPosition();
            }
        } catch (Exception e) {

        }
        // Returns 0 when there is no player or when the query throws.
        return currentPosition;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        try {
            if (null != exoPlayer) {
                // While the length is unknown, ExoPlayer returns C.TIME_UNSET, and that value is
                // passed through unchanged.
                duration = exoPlayer.getDuration();
            }
        } catch (Exception e) {

        }
        return duration;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        try {
            if (null != exoPlayer) {
                // ExoPlayer takes a single volume for all channels, so leftVolume is applied and
                // rightVolume has no effect.
                exoPlayer.setVolume(leftVolume);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setSpeed(float speed) {
        try {
            // Pitch is held at 1, so a speed of 1.5 plays faster without raising the pitch of
            // voices.
            PlaybackParameters playbackParameters = new PlaybackParameters(speed, 1);
            if (null != exoPlayer) {
                exoPlayer.setPlaybackParameters(playbackParameters);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only three states act on the view. Buffering shows the loading view only when
        // playWhenReady is false, ready with playWhenReady hides it, and ended reports completion.
        // STATE_IDLE passes through the switch untouched.
        switch (playbackState) {
            case Player.STATE_BUFFERING://2
                if (JZVideoPlayerManager.getCurrentJzvd() != null && !playWhenReady)
                    JZVideoPlayerManager.getCurrentJzvd().showLoadingView();
                break;
            case Player.STATE_ENDED://4
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayerManager.getCurrentJzvd().onAutoCompletion();
                }
                break;
            case Player.STATE_READY:
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    if (playWhenReady) {
                        JZVideoPlayerManager.getCurrentJzvd().dissmissLoadingView();
                    }
                }
                break;
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            // Every playback error is reported with the fixed pair 200, 200, so the view gets the
            // same codes whatever the error kind.
            JZVideoPlayerManager.getCurrentJzvd().onError(200, 200);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        // Posted to the same handler as prepare, so a surface set right after prepare is applied
        // once the player exists; if release ran first, the null branch only logs.
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            try {
                if (null != exoPlayer) {
                    exoPlayer.setVideoSurface(surface);
                } else {
                    Log.e("AGVideo", "simpleExoPlayer为空");
                }
            } catch (Exception e) {

            }
        });
    }
}
