/*
 * Gives activities a fixed creation order. The subclass supplies only a layout id, and its view
 * and listener hooks run after that layout is set, so findViewById already works in both hooks.
 */
package com.tencent.qs.kuaibao.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the content view, then runs initView and initListener in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutId());
        initView();
        initListener();
    }

    protected abstract int getContentViewLayoutId();

    // Hooks for subclasses; nothing to do at this level.
    protected void initView() {
    }

    protected void initListener() {
    }
}
