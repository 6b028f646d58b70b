package com.opensource.svgaplayer;

/**
 * Stand-in for the SVGA animation player: what SVGAParser read from a placeholder asset
 * ("#RRGGBB frames fps", e.g. "#4CAF50 10 20").
 */
public class SVGAVideoEntity {
    final int color;
    final int frames;
    final int fps;

    SVGAVideoEntity(int color, int frames, int fps) {
        this.color = color;
        this.frames = frames;
        this.fps = fps;
    }
}
