/*
 * Runs one-off slide animations and a continuous rotation on a view's translation and rotation
 * properties using ObjectAnimator. Slide distances come from the view's current measured size, so
 * a view that is not yet laid out has size 0 and does not move. Slide-outs go from 0 to the size
 * and slide-ins from the size back to 0, all decelerating and all reporting to the caller's
 * listener. The view keeps its final translation, so a slid-out view stays displaced until
 * something resets it.
 */
package com.tencent.qs.kuaibao.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class AnimationHelper {
    /**
     * view 消失到底部
     */
    public static void slideOutToBottom(View v, int duration, AnimatorListenerAdapter animatorListenerAdapter) {
        // Example: a view 200 pixels tall moves from translationY 0 to 200 and ends one full
        // height below its laid-out place.
        float height = v.getHeight();
        ObjectAnimator ob = ObjectAnimator.ofFloat(v,
                "translationY", 0, height);
        ob.setDuration(duration);
        ob.addListener(animatorListenerAdapter);
        ob.setInterpolator(new DecelerateInterpolator());
        ob.start();
    }

    /**
     * view 沿X轴平移一个自身宽度后消失
     */
    public static void slideOutToLeft(View v, int duration, AnimatorListenerAdapter animatorListenerAdapter) {
        // Goes from 0 to minus width, so the view moves left by its own width.
        float width = v.getWidth();
        ObjectAnimator ob = ObjectAnimator.ofFloat(v,
                "translationX", 0, -width);
        ob.setDuration(duration);
        ob.addListener(animatorListenerAdapter);
        ob.setInterpolator(new DecelerateInterpolator());
        ob.start();
    }

    /**
     * view 从底部显示
     */
    public static void slideInFromBottom(View v, int duration, AnimatorListenerAdapter animatorListenerAdapter) {
        // Starts one full height below its place and settles at 0; a view 150 pixels tall begins
        // at translationY 150.
        float height = v.getHeight();
        ObjectAnimator ob = ObjectAnimator.ofFloat(v,
                "translationY", height, 0);
        ob.addListener(animatorListenerAdapter);
        ob.setDuration(duration);
        ob.setInterpolator(new DecelerateInterpolator());
        ob.start();
    }

    /**
     * view 从右边滑入
     */
    public static void slideInFromRight(View v, int duration, AnimatorListenerAdapter animatorListenerAdapter) {
        // Starts one full width to the right and slides back to its laid-out position.
        float width = v.getWidth();
        ObjectAnimator ob = ObjectAnimator.ofFloat(v,
                "translationX", width, 0);
        ob.addListener(animatorListenerAdapter);
        ob.setDuration(duration);
        ob.setInterpolator(new DecelerateInterpolator());
        ob.start();
    }

    /**
     * view 从顶部滑入
     */
    public static void slideInFromTop(View v, int duration, AnimatorListenerAdapter animatorListenerAdapter) {
        // The negated height starts the view one full height above its place, for example -120 for
        // a view 120 pixels tall, and it then settles at 0.
        float height = -v.getHeight();
        ObjectAnimator ob = ObjectAnimator.ofFloat(v,
                "translationY", height, 0);
        ob.addListener(animatorListenerAdapter);
        ob.setDuration(duration);
        ob.setInterpolator(new DecelerateInterpolator());
        ob.start();
    }

    /**
     * view 消失到顶部
     */
    public static void slideOutToTop(View v, int duration, AnimatorListenerAdapter animatorListenerAdapter) {
        float height = -v.getHeight();
        ObjectAnimator ob = ObjectAnimator.ofFloat(v,
                "translationY", 0, height);
        ob.addListener(animatorListenerAdapter);
        ob.setDuration(duration);
        ob.setInterpolator(new DecelerateInterpolator());
        ob.start();
    }


    /**
     * view 360度旋转
     */
    public static ObjectAnimator rotationAnimator(View view) {
        // Only an end value is given, so each turn runs from the view's rotation at start to 360
        // degrees. At 1500 ms per turn, it repeats until the returned animator is cancelled.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "rotation", 360f);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.setDuration(1500);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        animator2.setRepeatMode(ValueAnimator.RESTART);
        // Made visible just before starting, so callers can keep the view hidden while idle;
        // stopping and hiding it again is left to the caller.
        view.setVisibility(View.VISIBLE);
        animator2.start();
        return animator2;
    }

}
