/*
 * Routes every player call through one shared instance to one engine, and ties that engine to one
 * texture view. Players call the static methods, and each of them goes through instance(). The
 * TextureView callbacks keep the surface field current. A start sets prepareOnSurface so that
 * preparing waits until the new texture reports its surface. The video width and height are read
 * when the texture view measures itself, and release sets them back to 0.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

/**
 * Owns the one media engine (an ExoMediaSystem), the shared texture view the current player shows
 * and the surface made from it.
 */
public class JZMediaManager implements TextureView.SurfaceTextureListener {

    private static JZMediaManager jzMediaManager;

    /** Moved between the first and the second floor's surface_container. */
    public static TextureView textureView;

    public final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    public JZMediaInterface jzMediaInterface = new ExoMediaSystem();
    public int currentVideoWidth = 0;
    public int currentVideoHeight = 0;
    Surface surface;
    /** Set by a start: the engine prepares once the new texture has its surface. */
    boolean prepareOnSurface;

    /**
     * Created on first use. Every static method goes through it, so all players share one engine,
     * one surface and one pending-prepare flag.
     */
    public static JZMediaManager instance() {
        if (jzMediaManager == null) {
            jzMediaManager = new JZMediaManager();
        }
        return jzMediaManager;
    }

    /**
     * Stores the array reference itself. Because the player holds the same reference, edits to its
     * map (as in changeUrl) are visible to the engine.
     */
    public static void setDataSource(Object[] dataSourceObjects) {
        instance().jzMediaInterface.dataSourceObjects = dataSourceObjects;
    }

    public static void setCurrentDataSource(Object url) {
        instance().jzMediaInterface.currentDataSource = url;
    }

    /**
     * The engine builds a new player on each prepare, so the old one is released first. Both post to
     * the main thread, and a surface already known is handed over again after them.
     */
    public static void prepare() {
        release();
        JZMediaManager manager = instance();
        manager.jzMediaInterface.prepare();
        // Needed when no new surface event will come, for example a URL change through
        // onStatePreparingChangingUrl, which prepares again on the texture that is already
        // showing.
        if (manager.surface != null) manager.jzMediaInterface.setSurface(manager.surface);
    }

    /**
     * Zeroing the size makes the next texture measure to its full container until the new video's
     * size is set.
     */
    public static void release() {
        instance().currentVideoWidth = 0;
        instance().currentVideoHeight = 0;
        instance().jzMediaInterface.release();
    }

    public static void start() {
        instance().jzMediaInterface.start();
    }

    public static void pause() {
        instance().jzMediaInterface.pause();
    }

    public static void seekTo(long time) {
        instance().jzMediaInterface.seekTo(time);
    }

    public static long getCurrentPosition() {
        return instance().jzMediaInterface.getCurrentPosition();
    }

    public static long getDuration() {
        return instance().jzMediaInterface.getDuration();
    }

    public static void setVolume(float volume) {
        instance().jzMediaInterface.setVolume(volume, volume);
    }

    public static void setSpeed(float speed) {
        instance().jzMediaInterface.setSpeed(speed);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each texture gets a new Surface. The previous reference was already dropped, either in
        // initTextureView or in onSurfaceTextureDestroyed.
        surface = new Surface(surfaceTexture);
        if (prepareOnSurface) {
            // The flag is cleared before preparing. A later surface for the same start, such as
            // after the view moves into a fullscreen player, is then only re-attached and does not
            // restart the video.
            prepareOnSurface = false;
            prepare();
        } else {
            jzMediaInterface.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Not released here: the player may still draw to it until the next surface reaches it.
        surface = null;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
