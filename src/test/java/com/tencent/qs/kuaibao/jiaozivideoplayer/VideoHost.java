/*
 * Gives Robolectric tests a phone-like video stack. It registers one AVC decoder whose codec
 * copies input to output, and resets the player statics a prior test left behind. It then drives
 * the main looper in step with wall-clock time while supplying surfaces to visible TextureViews.
 * phone() is meant to run before a player is built and shutDown() after the test, and runUntil()
 * calls draw() on every pass, so surfaces appear as views become shown.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part for video: the phone's H.264 decoder (Robolectric's codec shadows, copying input
 * to output), the compositor that gives each shown TextureView its SurfaceTexture, and a fresh
 * process's player statics for each test (Robolectric keeps classes loaded between tests).
 */
public class VideoHost {

    /** The phone's decoder, and the player's statics as a new process has them. */
    public static void phone() {
        // The codec-list entry and the shadow decoder are tied together only by this name, so both
        // registrations must use the same string.
        String name = "host.avc.decoder";
        CodecProfileLevel level = new CodecProfileLevel();
        level.profile = CodecProfileLevel.AVCProfileHigh;
        level.level = CodecProfileLevel.AVCLevel51;
        // The capabilities advertise AVC at 1920x1080, High profile, level 5.1, with flexible
        // YUV420 output, so player code that queries the codec list finds a matching decoder.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setProfileLevels(new CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        // Input and output buffers are both 65536 bytes (64 * 1024), so copying a full input
        // buffer into an output buffer always fits, and each decoded frame holds the same bytes as
        // its input.
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));

        // The chained assignment clears both floor players at once, so no player from an earlier
        // test is taken as the current one.
        JZVideoPlayerManager.FIRST_FLOOR_JZVD = JZVideoPlayerManager.SECOND_FLOOR_JZVD = null;
        JZVideoPlayerManager.GLOBAL_VIDEO_AUTO_PLAY_STATUS = VideoConstants.UNINITIALIZED;
        JZVideoPlayerManager.VIDEO_VOICE_OPEN1_STAT1 = JZVideoPlayerManager.VIDEO_FLOW_AUTO_PLAY_HAD_TOAST = false;
        JZVideoPlayer.NOT_WIFI_FIRST_SHOWED = false;
        JZMediaManager.textureView = null;
        // This field is set by name through reflection, so renaming it breaks this line at run
        // time rather than at compile time.
        ReflectionHelpers.setStaticField(JZMediaManager.class, "jzMediaManager", null);
    }

    /** Releases the engine the test left playing. */
    public static void shutDown() {
        // Idling afterwards runs any main-looper work that completeAll() posted, so the release
        // finishes before the next test's phone().
        JZVideoPlayerManager.completeAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the compositor does on a frame: a shown TextureView without a surface gets one. */
    public static void draw(View v) {
        // isShown() is false when the view or any ancestor is not visible, so returning here skips
        // the whole hidden subtree.
        if (!v.isShown()) return;
        if (v instanceof TextureView && !((TextureView) v).isAvailable()) {
            TextureView t = (TextureView) v;
            SurfaceTexture st = new SurfaceTexture(0);
            // Once set, the view reports isAvailable(), so later frames skip it and the listener
            // hears onSurfaceTextureAvailable only once per view.
            t.setSurfaceTexture(st);
            t.getSurfaceTextureListener().onSurfaceTextureAvailable(st, t.getWidth(), t.getHeight());
        }
        if (v instanceof ViewGroup) {
            // Children are visited depth-first, and each one is checked by the visibility test
            // above.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) draw(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Runs the main looper in time, drawing root's frames, while the engine's threads run. The clock
     * goes as fast as real time, as on a phone: ahead of it, the decoder's frames would all be late.
     */
    public static boolean runUntil(View root, BooleanSupplier done, long millis) {
        // last is when the looper was last advanced and end is the deadline, both in wall-clock
        // milliseconds.
        long last = System.currentTimeMillis(), end = last + millis;
        while (!done.getAsBoolean()) {
            // done is checked before the deadline, so a condition that becomes true on the final
            // pass still returns true.
            if (last > end) return false;
            draw(root);
            try {
                // The 10 ms sleep gives the engine's background threads real time to work between
                // looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if time had run out.
                return false;
            }
            long now = System.currentTimeMillis();
            // The looper's clock moves by exactly the measured wall time, so a sleep that took 12
            // ms gives idleFor(12 ms), and delayed main-thread tasks fire when they would on a
            // device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
        return true;
    }
}
