/*
 * Integer codes for user clicks passed to JZVideoPlayer.onEvent, which only logs them in the base
 * class.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

/**
 * User-action codes reported through JZVideoPlayer.onEvent; JZUserActionStandard adds its own from 101.
 */
public interface JZUserAction {
    int ON_CLICK_START_ICON = 0;
    int ON_CLICK_START_ERROR = 1;
    int ON_CLICK_START_AUTO_COMPLETE = 2;
    int ON_CLICK_PAUSE = 3;
    int ON_CLICK_RESUME = 4;
}
