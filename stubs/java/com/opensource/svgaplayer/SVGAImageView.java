/*
 * stepToFrame cancels the running animator and plays from the given frame to the last in (last −
 * frame)/fps seconds, so 10 frames at 20 fps take 450 ms.
 */
package com.opensource.svgaplayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the SVGA animation player: plays an SVGADrawable's frames with a ValueAnimator.
 * loops 0 repeats forever, as in SVGA.
 */
public class SVGAImageView extends ImageView {
    private int loops;
    private ValueAnimator animator;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void startAnimation() {
        stepToFrame(0, true);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        stopAnimation();
        if (!(getDrawable() instanceof SVGADrawable)) return;
        SVGADrawable drawable = (SVGADrawable) getDrawable();
        int last = drawable.videoItem.frames - 1;
        drawable.setCurrentFrame(frame);
        if (!andPlay || frame >= last) return;
        animator = ValueAnimator.ofInt(frame, last);
        animator.setDuration((last - frame) * 1000L / drawable.videoItem.fps);
        animator.setRepeatCount(loops > 0 ? loops - 1 : ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> drawable.setCurrentFrame((Integer) a.getAnimatedValue()));
        animator.start();
    }

    public void stepToPercentage(double percentage, boolean andPlay) {
        if (!(getDrawable() instanceof SVGADrawable)) return;
        stepToFrame((int) (percentage * (((SVGADrawable) getDrawable()).videoItem.frames - 1)), andPlay);
    }

    public void clear() {
        stopAnimation();
        setImageDrawable(null);
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
