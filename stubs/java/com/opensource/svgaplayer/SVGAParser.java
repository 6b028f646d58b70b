/*
 * Each call reads the asset on a new thread and ignores its third argument; a missing or malformed
 * asset reaches onError.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the SVGA animation player: reads a placeholder asset ("#RRGGBB frames fps")
 * on a background thread and answers on the main thread.
 */
public class SVGAParser {
    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback, Object unused) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                String[] parts = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().split("\\s+");
                SVGAVideoEntity entity = new SVGAVideoEntity(Color.parseColor(parts[0]),
                        Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                main.post(() -> callback.onComplete(entity));
            } catch (Exception e) {
                main.post(callback::onError);
            }
        }).start();
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
