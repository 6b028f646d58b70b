/*
 * Shows toasts with a custom layout near the bottom of the screen from any thread, using the
 * application context. Each request is posted to the main looper. There the toast held in the
 * shared static field is cancelled before the new one is built and shown, so only the latest
 * message stays visible. Empty or null text is ignored.
 */
package com.tencent.qs.kuaibao.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qs.kuaibao.GameDownloadApplication;
import com.tencent.qs.kuaibao.R;

/**
 * Toast 工具类
 */
public class ToastUtils {

    /**
     * The toast currently shown. It is read and replaced only inside runnables on the main thread.
     */
    protected static Toast toast;

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void show(int resInt) {
        show(ResUtils.getString(resInt), false);
    }

    public static void show(String text) {
        show(text, false);
    }

    public static void show(final String text, final boolean isLong) {
        if (TextUtils.isEmpty(text)) return;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    // Cancelling first stops rapid calls from stacking several toasts in a queue.
                    toast.cancel();
                    toast = null;
                }
                toast = makeText(text, isLong);
                toast.show();
            }
        });
    }

    private static Toast makeText(String text, boolean isLong) {
        Context mContext = GameDownloadApplication.getContext();
        Toast result = new Toast(mContext);
        if (isLong)
            result.setDuration(Toast.LENGTH_LONG);
        else
            result.setDuration(Toast.LENGTH_SHORT);
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.toast_view, null);
        TextView textView = v.findViewById(R.id.toast_tv);
        textView.setText(text);
        result.setView(v);
        // The offset from the bottom comes from a dimension resource.
        result.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ResUtils.getDimensionPixelOffset(R.dimen.toast));
        return result;
    }

}
