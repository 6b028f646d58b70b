/*
 * Plays the video served by a local GameServer through PlayVideoActivity and VideoPlayDialog, with
 * VideoHost standing in for the device and AppHost setting the network type. Each test waits on
 * the player's currentState through VideoHost.runUntil. A test that stops the server pins the port
 * of the new one through gameserver.port, and tearDown clears that property. The static helpers
 * start, await, exo and text are shared with PlayerControlsTest.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.tencent.qs.kuaibao.AppHost;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.dialog.VideoPlayDialog;
import com.tencent.qs.kuaibao.qsmy.activity.GameMainActivity;
import com.tencent.qs.kuaibao.qsmy.activity.PlayVideoActivity;
import com.tencent.qs.kuaibao.view.VideoPlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** PlayVideoActivity and VideoPlayDialog play a URL; the branches a start rests on. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    /**
     * Also imported by PlayerControlsTest, so both classes wait on the same state.
     */
    static final int PLAYING = JZVideoPlayer.CURRENT_STATE_PLAYING;

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        VideoHost.phone();
        // Wi-Fi by default, so playback starts without the mobile-data tip.
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        VideoHost.shutDown();
        server.stop();
        // Cleared so that a server started later is not tied to the port pinned in the error test.
        System.clearProperty("gameserver.port");
    }

    @Test
    public void playsTheUrlShowsPositionAndDurationAndCloseFinishes() throws Exception {
        ReflectionHelpers.setStaticField(PlayerHelper.class, "instance", null); // its first use
        File other = new File(RuntimeEnvironment.getApplication().getCacheDir(), "other.tmp");
        assertTrue(other.createNewFile());
        PlayVideoActivity a = start(server.baseUrl() + "/video.mp4");
        VideoPlayView v = a.findViewById(R.id.video);
        // Right after setup the player is preparing and not yet playing.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPAREING, v.currentState);
        await(a, () -> v.currentState == PLAYING);
        // once the media cache has read its folder, another component's cached file is still there
        ((CacheDataSource.Factory) PlayerHelper.getInstance().getMediaDataSourceFactory()).getCache().getKeys();
        assertTrue(other.exists());
        await(a, () -> !"00:00".equals(text(v, R.id.current)));
        // The served clip lasts three seconds.
        assertEquals("00:03", text(v, R.id.total));

        a.findViewById(R.id.close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutUrlOrNetworkItStaysAtStartWithAToast() {
        // A null URL leaves the player in its normal state and shows the invalid-address toast.
        VideoPlayView v = start(null).findViewById(R.id.video);
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, v.currentState);

        // -1 is passed as the network type for the no-network case, and the start then stops at
        // the network-error toast.
        AppHost.network(-1);
        VideoPlayView v2 = start(server.baseUrl() + "/video.mp4").findViewById(R.id.video);
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, v2.currentState);
        // The toasts are listed in the order they were shown, one from each start.
        assertEquals(List.of("播放地址无效", "网络异常，请检查网络设置"), AppHost.toasts());
    }

    @Test
    public void anErrorShowsRetryWhichPlaysOnceTheServerIsBack() throws Exception {
        String url = server.baseUrl() + "/video.mp4";
        // Stopped before the activity starts, so the very first load fails.
        server.stop();
        PlayVideoActivity a = start(url);
        VideoPlayView v = a.findViewById(R.id.video);
        await(a, () -> v.currentState == JZVideoPlayer.CURRENT_STATE_ERROR);
        assertTrue(AppHost.texts(v).contains("加载失败，点击重试"));

        // The new server takes the same port, parsed from the old URL, so the retry loads the same
        // address.
        System.setProperty("gameserver.port", String.valueOf(URI.create(url).getPort()));
        server = AppHost.startServer();
        v.findViewById(R.id.retry_btn).performClick();
        await(a, () -> v.currentState == PLAYING);
        assertFalse(AppHost.texts(v).contains("加载失败，点击重试"));
    }

    @Test
    public void videoDialogPausesWithItsHostAndRestartsOnResume() {
        ActivityController<GameMainActivity> host = Robolectric.buildActivity(GameMainActivity.class).setup();
        VideoPlayDialog dialog = new VideoPlayDialog(host.get(), null, server.baseUrl() + "/video.mp4");
        dialog.show(host.get().getSupportFragmentManager(), "");
        // Idling the main looper runs the fragment transaction and creates the dialog's window.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getDialog().getWindow().getDecorView();
        VideoPlayView v = root.findViewById(R.id.video);
        // Waits for the position to pass 500 ms, so the check after resume can tell that playback
        // kept its place.
        assertTrue(VideoHost.runUntil(root, () -> v.currentState == PLAYING && exo().getCurrentPosition() > 500, 20000));

        host.pause();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PAUSE, v.currentState);
        long at = exo().getCurrentPosition();
        host.resume();
        assertTrue(VideoHost.runUntil(root, () -> v.currentState == PLAYING, 20000));
        // Resume continues from the paused position; it does not restart the clip.
        assertTrue(exo().getCurrentPosition() >= at);

        // a rotation recreates the dialog, which plays the same video again
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        View again = ((VideoPlayDialog) host.get().getSupportFragmentManager().findFragmentByTag("")).getDialog().getWindow().getDecorView();
        VideoPlayView v2 = again.findViewById(R.id.video);
        assertTrue(VideoHost.runUntil(again, () -> v2.currentState == PLAYING, 20000));
        assertEquals(server.baseUrl() + "/video.mp4", JZMediaManager.instance().jzMediaInterface.currentDataSource);
    }

    static PlayVideoActivity start(String url) {
        // The URL travels in the "extra_video_url" extra; a null URL is put in the extra as null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("extra_video_url", url);
        return Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
    }

    static void await(PlayVideoActivity a, BooleanSupplier done) {
        assertTrue(VideoHost.runUntil(a.getWindow().getDecorView(), done, 20000));
    }

    static ExoPlayer exo() {
        // Reads the player engine's private exoPlayer field, so tests can check position, speed
        // and volume directly.
        return ReflectionHelpers.getField(JZMediaManager.instance().jzMediaInterface, "exoPlayer");
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
