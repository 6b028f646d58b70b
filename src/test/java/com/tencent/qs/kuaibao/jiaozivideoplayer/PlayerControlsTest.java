/*
 * Drives the on-screen controls of the player in PlayVideoActivity: pause, seek, fullscreen,
 * speed, definition, sound, the mobile-data tip, replay and drag gestures. play() starts the
 * activity on the local server's three-second clip and waits for PLAYING. Each test then sends
 * clicks or synthetic MotionEvents and checks the ExoPlayer read through PlayVideoTest.exo().
 * Fullscreen builds a second player kept in JZVideoPlayerManager, and assertBackFrom checks that
 * the texture view and the portrait orientation come back to the embedded player.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import static com.tencent.qs.kuaibao.jiaozivideoplayer.PlayVideoTest.PLAYING;
import static com.tencent.qs.kuaibao.jiaozivideoplayer.PlayVideoTest.exo;
import static com.tencent.qs.kuaibao.jiaozivideoplayer.PlayVideoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.video.VideoSize;

import com.tencent.qs.kuaibao.AppHost;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.dialog.DefinitionDialog;
import com.tencent.qs.kuaibao.dialog.ReportVideoDialog;
import com.tencent.qs.kuaibao.dialog.SpeedDialog;
import com.tencent.qs.kuaibao.qsmy.activity.PlayVideoActivity;
import com.tencent.qs.kuaibao.utils.ScreenUtils;
import com.tencent.qs.kuaibao.view.VideoPlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** The controls of JZVideoPlayerStandard, on PlayVideoActivity's player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    private GameServer server;
    private String url;
    /**
     * Set by play() or by a test that starts the activity itself; helpers such as await and
     * assertBackFrom read it.
     */
    private PlayVideoActivity a;
    private VideoPlayView v;

    @Before
    public void setUp() throws Exception {
        VideoHost.phone();
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        server = AppHost.startServer();
        url = server.baseUrl() + "/video.mp4";
    }

    @After
    public void tearDown() {
        VideoHost.shutDown();
        server.stop();
    }

    @Test
    public void tapPausesAndPlaysAgain() {
        play();
        // The same start button pauses and resumes, and playWhenReady follows each change.
        v.startButton.performClick();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PAUSE, v.currentState);
        assertFalse(exo().getPlayWhenReady());
        v.startButton.performClick();
        assertEquals(PLAYING, v.currentState);
        assertTrue(exo().getPlayWhenReady());
    }

    @Test
    public void seekBarSeeks() {
        play();
        View bar = v.findViewById(R.id.bottom_seek_progress);
        // The point two thirds along the track inside the padding; with width 300 and no padding,
        // x = 200.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 2 / 3f;
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        // Two thirds of the 3000 ms clip is 2000 ms, with 30 ms allowed.
        assertEquals(2000, exo().getCurrentPosition(), 30); // two thirds of 3 s
    }

    @Test
    public void landscapeFullScreenWithTipsAndReportThenBack() {
        play();
        boolean[] reported = {false};
        v.setDialogCallBack(new JZVideoPlayerStandard.ReportCallBack() {
            @Override
            public void onReportClick() {
                reported[0] = true;
            }
        });
        v.fullscreenButton.performClick();
        // Fullscreen builds a separate player, held as the second floor, while the embedded player
        // stays in the page.
        JZVideoPlayer full = JZVideoPlayerManager.getSecondFloor();
        assertTrue(full instanceof HorizontalFullScreenPlayer);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(PLAYING, full.currentState);
        // The shared texture view moves into the fullscreen player's container.
        assertSame(full.textureViewContainer, JZMediaManager.textureView.getParent());
        full.findViewById(R.id.gesture_tips).performClick();
        // Tapping the gesture tips removes the view, so it can no longer be found.
        assertNull(full.findViewById(R.id.gesture_tips));
        // Position updates keep reaching the fullscreen player's time label.
        await(() -> !"00:00".equals(text(full, R.id.current)));

        full.findViewById(R.id.more).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof ReportVideoDialog && report.isShowing());
        // Report calls the callback set above and closes the report dialog.
        report.findViewById(R.id.report).performClick();
        assertTrue(reported[0]);
        assertFalse(report.isShowing());

        full.findViewById(R.id.back).performClick();
        assertBackFrom(full);
    }

    @Test
    public void portraitFullScreenThenBack() {
        play();
        // A definition with the vertical screen type makes the fullscreen player the portrait one.
        v.mVideoEntity = entity(definition("标清", url, BaseVideoEntity.SCREEN_TYPE_VERTICAL));
        v.fullscreenButton.performClick();
        JZVideoPlayer full = JZVideoPlayerManager.getSecondFloor();
        assertTrue(full instanceof VerticalFullScreenPlayer);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(PLAYING, full.currentState);
        // a long press on the right half plays faster until it is let go
        float x = ScreenUtils.getScreenWidth(a) * 0.6f;
        touch(full.textureViewContainer, MotionEvent.ACTION_DOWN, x, 100);
        // Advances the main looper past the long-press timeout, with 100 ms to spare, while the
        // finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertEquals(VideoConstants.LONG_CLICK_SPEED, exo().getPlaybackParameters().speed, 0);
        touch(full.textureViewContainer, MotionEvent.ACTION_UP, x, 100);
        assertEquals(1f, exo().getPlaybackParameters().speed, 0);
        full.findViewById(R.id.back).performClick();
        assertBackFrom(full);
    }

    @Test
    public void speedDialogSetsTheSpeed() {
        play();
        v.mTvSelectSpeed.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SpeedDialog);
        clickRow(d, "1.5");
        assertEquals(1.5f, exo().getPlaybackParameters().speed, 0);
        assertEquals("1.5X", v.mTvSelectSpeed.getText().toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void definitionSwitchKeepsThePosition() {
        play();
        // Both definitions point at the same clip; the "?hd" suffix only makes the second data
        // source different.
        DefinitionVideoEntity sd = definition("标清", url, 1), hd = definition("高清", url + "?hd", 1);
        v.mVideoEntity = entity(sd, hd);
        v.currentDefinitionEntity = sd;
        // Waits for a full second of playback, so keeping the position can be seen after the
        // switch.
        await(() -> exo().getCurrentPosition() >= 1000);
        long before = exo().getCurrentPosition();
        v.mTvSelectDefinition.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DefinitionDialog);
        clickRow(d, "高清");
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPAREING, v.currentState);
        // a size report still queued from the old stream is not the new one's prepare
        ((ExoMediaSystem) JZMediaManager.instance().jzMediaInterface).onVideoSizeChanged(new VideoSize(320, 240));
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPAREING, v.currentState);
        await(() -> v.currentState == PLAYING);
        assertEquals(url + "?hd", JZMediaManager.instance().jzMediaInterface.currentDataSource);
        // The new stream starts at the old position or later, not from zero.
        assertTrue(exo().getCurrentPosition() >= before);
        assertEquals("高清", v.mTvSelectDefinition.getText().toString());
        assertTrue(AppHost.toasts().contains("切换中，请稍候"));

        // In fullscreen the label shows the current definition, a pick there switches, and the
        // embedded label shows it after going back. Paused first, so the short clip doesn't end.
        v.startButton.performClick();
        v.fullscreenButton.performClick();
        JZVideoPlayer full = JZVideoPlayerManager.getSecondFloor();
        assertEquals(View.VISIBLE, full.mTvSelectDefinition.getVisibility());
        assertEquals("高清", full.mTvSelectDefinition.getText().toString());
        full.mTvSelectDefinition.performClick();
        clickRow(ShadowDialog.getLatestDialog(), "标清");
        await(() -> full.currentState == PLAYING);
        assertEquals(url, JZMediaManager.instance().jzMediaInterface.currentDataSource);
        full.findViewById(R.id.back).performClick();
        assertBackFrom(full);
        // Back in the page, the embedded player holds the same entity object picked in fullscreen.
        assertSame(sd, v.currentDefinitionEntity);
        assertEquals("标清", v.mTvSelectDefinition.getText().toString());
    }

    @Test
    public void playbackStartsMutedAndTheVoiceSwitchTurnsSoundOn() {
        play();
        // Playback starts at volume 0, with the voice switch shown.
        assertEquals(0f, exo().getVolume(), 0);
        assertEquals(View.VISIBLE, v.videoVoiceSwitchFloat.getVisibility());
        v.videoVoiceSwitchFloat.performClick();
        assertEquals(1f, exo().getVolume(), 0);
        // The voice choice is recorded under the first use type only.
        assertTrue(JZVideoPlayerManager.getVideoVoice(JZVideoPlayerManager.USE_VOICE_TYPE1));
        assertFalse(JZVideoPlayerManager.getVideoVoice(JZVideoPlayerManager.USE_VOICE_TYPE2));
    }

    @Test
    public void offWifiTheTipWaitsAndContinueWithAutoPlayChoiceIsKept() {
        // On mobile data the player waits at the normal state and shows the data-flow tip.
        AppHost.network(ConnectivityManager.TYPE_MOBILE);
        a = PlayVideoTest.start(url);
        v = a.findViewById(R.id.video);
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, v.currentState);
        assertTrue(AppHost.texts(v).containsAll(List.of("正在使用流量播放", "继续播放", "任何网络下都自动播放")));
        // Ticks "play on any network" first, then continues, so the choice is stored.
        v.mDataFlowChoice.performClick();
        v.mDataFlowPlay.performClick();
        assertEquals(View.GONE, v.mDataFlowTipLayout.getVisibility());
        await(() -> v.currentState == PLAYING);
        // The choice is stored as 2 under video_auto_play_setting.
        assertEquals(2, a.getSharedPreferences("4399hykb", Context.MODE_PRIVATE).getInt("video_auto_play_setting", 0));

        PlayVideoActivity next = PlayVideoTest.start(url);
        VideoPlayView v2 = next.findViewById(R.id.video);
        // With the stored choice, the next start prepares at once and shows a toast naming the
        // choice.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPAREING, v2.currentState);
        assertEquals("您已选择任何网络下都自动播放视频", v2.mDataFlowToast.getText().toString());
    }

    @Test
    public void replayAfterTheEnd() {
        play();
        // The clip is short, so waiting until it ends takes only a few seconds.
        await(() -> v.currentState == JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE);
        assertTrue(AppHost.texts(v).contains("重播"));
        v.replay.performClick();
        await(() -> v.currentState == PLAYING);
        assertEquals(View.GONE, v.findViewById(R.id.rl_replay).getVisibility());
    }

    @Test
    public void dragsShowSeekVolumeAndBrightnessOverlays() {
        play();
        View c = v.findViewById(R.id.surface_container);
        int w = c.getWidth(), h = c.getHeight();
        View seek = v.findViewById(R.id.rl_touch_change_pro), volBri = v.findViewById(R.id.view_vol_bri_parent);

        shadowOf(Looper.getMainLooper()).idle(); // the engine's last position report
        long from = exo().getCurrentPosition();
        drag(c, 10, h / 2f, 10 + w / 2f, h / 2f, seek); // half the width: half the duration
        // Half the width is half of the 3000 ms duration, so 1500 ms forward from the starting
        // position, with 100 ms allowed.
        assertEquals(from + 1500, exo().getCurrentPosition(), 100);

        AudioManager audio = a.getSystemService(AudioManager.class);
        // An upward drag on the right quarter raises the music stream to its maximum.
        drag(c, w * 0.75f, h - 10, w * 0.75f, 10, volBri);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A downward drag on the left quarter lowers the window brightness to its floor of 0.01.
        drag(c, w * 0.25f, 10, w * 0.25f, h - 10, volBri);
        assertEquals(0.01f, a.getWindow().getAttributes().screenBrightness, 0);
    }

    /** A drag that shows the overlay while moving and hides it on release. */
    private static void drag(View c, float x0, float y0, float x1, float y1, View overlay) {
        // The overlay shows on the move and hides again on release; asserting both checks that the
        // gesture ends cleanly.
        touch(c, MotionEvent.ACTION_DOWN, x0, y0);
        touch(c, MotionEvent.ACTION_MOVE, x1, y1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        touch(c, MotionEvent.ACTION_UP, x1, y1);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    private void assertBackFrom(JZVideoPlayer full) {
        // Leaving fullscreen clears the second floor, detaches the fullscreen player and returns
        // to portrait. The embedded player is playing again and holds the texture view.
        assertNull(JZVideoPlayerManager.getSecondFloor());
        assertNull(full.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(PLAYING, v.currentState);
        assertSame(v.textureViewContainer, JZMediaManager.textureView.getParent());
    }

    private void play() {
        a = PlayVideoTest.start(url);
        v = a.findViewById(R.id.video);
        await(() -> v.currentState == PLAYING);
    }

    private void await(BooleanSupplier done) {
        PlayVideoTest.await(a, done);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0, so the view sees a fresh
        // single-pointer event.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Returned to MotionEvent's pool once the view has handled it.
        e.recycle();
    }

    private static void clickRow(Dialog d, String title) {
        // Idling first lets the RecyclerView lay out its rows, so getChildCount sees them.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = d.findViewById(R.id.recycle_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.title))) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no visible row has that title.
        fail("no row " + title);
    }

    private static DefinitionVideoEntity definition(String title, String src, int screenType) {
        DefinitionVideoEntity d = new DefinitionVideoEntity();
        d.setDefinitionTitle(title);
        d.setSrc(src);
        d.setScreenType(screenType);
        return d;
    }

    private static BaseVideoEntity entity(DefinitionVideoEntity... definitions) {
        BaseVideoEntity e = new BaseVideoEntity();
        // Only the definition list is set; the other fields of the entity keep their defaults.
        e.setDefinitionVideoEntities(List.of(definitions));
        return e;
    }
}
