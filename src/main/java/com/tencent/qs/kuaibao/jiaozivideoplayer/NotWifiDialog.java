/*
 * Builds a styled dialog whose view is inflated in the constructor, so both button fields exist
 * before any setter runs; onCreate then installs that view and sets the window width from the
 * screen width.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.utils.ScreenUtils;

public class NotWifiDialog extends Dialog {
    private View view;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    /**
     * Share of the screen width given to the dialog window: on a 1080 px screen, 1080 × 0.8 gives
     * 864 px.
     */
    private float rw = 0.8f;

    public NotWifiDialog(Context context) {
        super(context, R.style.videoplayer_dialog_style);
        initView();
    }

    private void initView() {
        view = View.inflate(getContext(), R.layout.dailog_not_wifi, null);
        mBtnCancel = view.findViewById(R.id.btn_dialog_left);
        mBtnConfirm = view.findViewById(R.id.btn_dialog_right);
        // The left button only cancels the dialog; no outside callback is attached to it.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * rw);
    }

    /**
     * The wrapper checks for null, so passing null leaves the confirm button doing nothing when
     * clicked.
     */
    public void setConfirmBtnClickListener(View.OnClickListener listener) {
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onClick(view);
            }
        });
    }

}
