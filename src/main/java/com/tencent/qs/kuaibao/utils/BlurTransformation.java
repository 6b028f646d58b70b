/*
 * A Glide bitmap transformation that blurs an image cheaply. transform first shrinks the input by
 * the sampling factor. It then runs blur twice, once along rows and once along columns, moving the
 * pixels between two arrays. It writes the result into a bitmap taken from Glide's pool.
 * updateDiskCacheKey, equals and hashCode all depend on radius and sampling, so cached results
 * with different settings stay apart.
 */
package com.tencent.qs.kuaibao.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 高斯模糊的简化：先按 sampling 缩小，再做半径 radius 的横竖两遍方框模糊
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.tencent.qs.kuaibao.utils.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the reduced size and ignores outWidth/outHeight; for example, 1080x1920
        // with sampling 4 gives 270x480. Math.max keeps each side at least 1 pixel for tiny
        // inputs.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap scaled = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // The horizontal pass writes into temp and the vertical pass writes back into pixels, so
        // pixels holds the final result.
        blur(pixels, temp, width, height, true);
        blur(temp, pixels, width, height, false);
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        // scaled goes back to the pool only when it is a separate bitmap, so the caller's input is
        // never pooled here.
        if (scaled != toTransform) {
            pool.put(scaled);
        }
        return result;
    }

    // One pass of a box blur along rows (horizontal) or columns.
    private void blur(int[] in, int[] out, int w, int h, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so n varies: with radius 2, i=0 averages 3
                // pixels and a middle pixel averages 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int p = in[horizontal ? l * w + k : k * w + l];
                    // Uses an unsigned shift so that alpha values of 128 or more stay positive.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                out[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Example: radius 25 and sampling 4 add ID followed by "25_4" to the cache key.
        messageDigest.update((ID + radius + "_" + sampling).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // Example: radius 25 and sampling 4 give ID.hashCode() + 25000 + 40. This agrees with
        // equals, which compares the same two fields.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }
}
