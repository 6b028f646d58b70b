/*
 * A text view whose glyphs look slightly heavier, because its paint fills them and also strokes
 * their outlines.
 */
package com.tencent.qs.kuaibao.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 中粗字体：文字填充后再描一道细边，介于常规与粗体之间
 */
public class MediumBoldTextView extends AppCompatTextView {

    public MediumBoldTextView(Context context) {
        this(context, null);
    }

    public MediumBoldTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the theme's normal TextView styling when the view is
        // inflated from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MediumBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // The stroke is a fixed 1 pixel, so it thickens small text more noticeably than large
        // text.
        getPaint().setStrokeWidth(1f);
    }
}
