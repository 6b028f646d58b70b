/*
 * A TextView whose left compound drawable can be swapped by resource id while the text stays. The
 * three constructors only forward, so XML inflation and styles behave as they do for a plain
 * TextView.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a swappable icon on its left, used as a check box ("auto-play on any network").
 */
public class CommIconTextView extends TextView {

    public CommIconTextView(Context context) {
        super(context);
    }

    public CommIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing 0 removes the icon. The drawable's intrinsic size sets its bounds, and the top,
     * right and bottom drawables are cleared.
     */
    public void setIcon(int drawableRes) {
        setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }
}
