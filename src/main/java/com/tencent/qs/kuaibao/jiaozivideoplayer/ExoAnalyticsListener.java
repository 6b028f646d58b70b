/*
 * Logs ExoPlayer analytics events for debugging and keeps no state of its own. Every callback
 * except onVideoFrameProcessingOffset first runs the interface's default handler. Then, only when
 * JZUtils.isOpenExoDebug is set, it formats one line and hands it to JZUtils.printExoDebugLogInfo.
 * ExoMediaSystem.prepare attaches a new instance after building its player. The lines cover
 * decoder setup, format changes, loading, play state, errors and frame statistics.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;

public class ExoAnalyticsListener implements AnalyticsListener {

    @Override
    public void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters) {
        AnalyticsListener.super.onVideoEnabled(eventTime, decoderCounters);
        if(JZUtils.isOpenExoDebug){
            // eventTime is null-checked before realtimeMs is read; that value is the
            // elapsed-realtime clock at the moment of the event.
            if(eventTime != null){
                JZUtils.printExoDebugLogInfo((String.format("onVideoEnabled, realtimeMs: %s", eventTime.realtimeMs)));
            }
        }
    }

    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        AnalyticsListener.super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
        if(JZUtils.isOpenExoDebug){
            // decoderName names the video codec implementation the renderer picked, which shows
            // whether decoder fallback moved to another decoder.
            JZUtils.printExoDebugLogInfo((String.format("onVideoDecoderInitialized, decoderName: %s", decoderName)));
        }
    }

    @Override
    public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        AnalyticsListener.super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
        if(JZUtils.isOpenExoDebug){
            JZUtils.printExoDebugLogInfo((String.format("onAudioDecoderInitialized, decoderName: %s", decoderName)));
        }
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format, @androidx.annotation.Nullable DecoderReuseEvaluation decoderReuseEvaluation) {
        AnalyticsListener.super.onVideoInputFormatChanged(eventTime, format, decoderReuseEvaluation);
        if(JZUtils.isOpenExoDebug){
            // Format fields the stream does not declare hold Format.NO_VALUE, so a line may show
            // width -1 or frameRate -1.0.
            if(format != null){
                JZUtils.printExoDebugLogInfo(("Video info" + String.format("width: %s, height: %s, frameRate: %s, codecs: %s bitrate: %s, avg bitrate: %s", format.width, format.height, format.frameRate, format.codecs, format.bitrate, format.averageBitrate)));
            }
        }
    }

    @Override
    public void onIsLoadingChanged(EventTime eventTime, boolean isLoading) {
        AnalyticsListener.super.onIsLoadingChanged(eventTime, isLoading);
        if(JZUtils.isOpenExoDebug){
            // isLoading reports whether the player is fetching media, which can be true while
            // paused and false while playing from the buffer.
            JZUtils.printExoDebugLogInfo((String.format("onIsLoadingChanged, isLoading: %s", isLoading)));
        }
    }

    @Override
    public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
        AnalyticsListener.super.onIsPlayingChanged(eventTime, isPlaying);
        if(JZUtils.isOpenExoDebug){
            if(eventTime != null){
                // isPlaying here is true only while playback is actually advancing, unlike
                // ExoMediaSystem.isPlaying, which reports playWhenReady.
                JZUtils.printExoDebugLogInfo((String.format("onIsPlayingChanged, isPlaying: %s, realtimeMs: %s", isPlaying, eventTime.realtimeMs)));
            }
        }
    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData);
        if(JZUtils.isOpenExoDebug){
            // One line is logged per finished load, so an HLS stream produces one for each
            // playlist or segment fetch.
            JZUtils.printExoDebugLogInfo((String.format("onLoadCompleted, loadDurationMs: %s", loadEventInfo.loadDurationMs)));
        }
    }

    @Override
    public void onPlayerError(EventTime eventTime, PlaybackException error) {
        AnalyticsListener.super.onPlayerError(eventTime, error);
        if(JZUtils.isOpenExoDebug){
            if(error != null){
                // Only the symbolic name from getErrorCodeName is appended to the prefix; the
                // message and cause are not logged.
                JZUtils.printExoDebugLogInfo(("onPlayerError"+error.getErrorCodeName()));
            }
        }
    }

    @Override
    public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
        AnalyticsListener.super.onRenderedFirstFrame(eventTime, output, renderTimeMs);
        if(JZUtils.isOpenExoDebug){
            // renderTimeMs is the elapsed-realtime timestamp at which the first frame reached the
            // output.
            JZUtils.printExoDebugLogInfo((String.format("onRenderedFirstFrame, renderTimeMs: %s", renderTimeMs)));
        }
    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
        AnalyticsListener.super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs);
        if(JZUtils.isOpenExoDebug){
            // elapsedMs is the span over which droppedFrames were counted, so the pair gives a
            // rate; for example, 6 drops over 2000 ms is 3 per second.
            JZUtils.printExoDebugLogInfo((String.format("onDroppedVideoFrames, droppedFrames: %s, elapsedMs: %s", droppedFrames, elapsedMs)));
        }
    }

    @Override
    public void onVideoFrameProcessingOffset(EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {
        // Only frameCount is logged here; totalProcessingOffsetUs is left out of the line.
        if(JZUtils.isOpenExoDebug){
            JZUtils.printExoDebugLogInfo((String.format("onVideoFrameProcessingOffset, frameCount: %s", frameCount)));
        }
    }
}
