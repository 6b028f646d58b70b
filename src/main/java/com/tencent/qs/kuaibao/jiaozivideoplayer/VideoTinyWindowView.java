/*
 * A plain FrameLayout whose three constructors all call one shared init hook, which does nothing.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoTinyWindowView extends FrameLayout {

    public VideoTinyWindowView(Context context) {
        super(context);
        init(context);
    }

    public VideoTinyWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoTinyWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Any setup placed here runs however the view is created, from code or from XML.
     */
    private void init(Context context) {
    }
}
