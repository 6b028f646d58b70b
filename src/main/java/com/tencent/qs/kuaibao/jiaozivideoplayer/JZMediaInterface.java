/*
 * Abstract playback engine. JZMediaManager writes the sources into the two public fields and then
 * drives playback through these methods, so an engine reads currentDataSource when prepare is
 * called. Positions and durations share one unit, which JZUtils.stringForTime formats as
 * milliseconds.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import android.view.Surface;

/**
 * The engine a player plays through; JZMediaManager owns the one instance and fills its sources.
 */
public abstract class JZMediaInterface {

    /**
     * currentDataSource is the single URL picked out of the clarity map held at
     * dataSourceObjects[0].
     */
    public Object currentDataSource;
    public Object[] dataSourceObjects;

    public abstract void start();

    public abstract void seekToDefaultPosition();

    public abstract void prepare();

    public abstract void pause();

    public abstract void setRepeatMode(boolean isLooping);

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setSpeed(float speed);

    public abstract void setSurface(Surface surface);
}
