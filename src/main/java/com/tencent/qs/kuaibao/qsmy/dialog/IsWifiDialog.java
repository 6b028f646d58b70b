/*
 * Builds a modal dialog from an inflated layout that asks whether a download should go on, and
 * reports the answer through a listener. Each constructor casts the context to Activity, inflates
 * the views and wires the clicks, and then onCreate attaches the root view and sizes the window.
 * The stop and continue buttons only notify the listener and do not dismiss the dialog. Only the
 * close icon dismisses it, through closeDialog.
 */
package com.tencent.qs.kuaibao.qsmy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.utils.ScreenUtils;

/**
 * 非wifi下载提示dialog
 */
public class IsWifiDialog extends Dialog {
    /**
     * Held as an Activity so closeDialog can check isFinishing; any context that is not an
     * Activity makes every constructor throw ClassCastException.
     */
    private Activity mContext;
    private View mRootView;
    private TextView mTextStop;
    private TextView mTextContinue;
    private ImageView mImageClose;
    /**
     * Fraction of the screen width that the dialog takes; the height is then derived as two thirds
     * of that width.
     */
    private float layoutWidth = 0.4f;
    private WifiChooseListener mListenter;


    public IsWifiDialog(Context context) {
        super(context);
        this.mContext = (Activity) context;
        initView();
        initClick();
    }

    public IsWifiDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = (Activity) context;
        initView();
        initClick();
    }

    public IsWifiDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = (Activity) context;
        initView();
        initClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mRootView);
        // With both flags off, neither the back key nor a tap outside closes the dialog, so the
        // user must use one of its three controls.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Some themes have no title divider. A zero identifier or a null view then throws, and the
        // exception is caught and only printed, so the steps below still run.
        try {
            int idDivider = mContext.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(idDivider);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Example: on a 1080-pixel-wide screen the width is 0.4 × 1080 = 432 and the height is 432
        // / 3 * 2 = 288. Integer division floors before the multiplication.
        layoutParams.width = (int) (layoutWidth * ScreenUtils.getScreenWidth(mContext));
        layoutParams.height = layoutParams.width / 3 * 2;
        window.setGravity(Gravity.CENTER);
    }


    /**
     * 外部选择监听事件
     */
    public void setOnChooseListenter(WifiChooseListener mListenter) {
        this.mListenter = mListenter;
    }

    /**
     * 设置是否使用wifi监听
     */
    public interface WifiChooseListener {

        /**
         * @param isDownloadContinue true为继续下载 false暂停下载
         */
        void isDownloadContinue(boolean isDownloadContinue);
    }

    /**
     * 初始化dialog
     */
    private void initView() {
        // Inflated in the constructor, not in onCreate, so initClick can bind listeners before the
        // dialog is first shown.
        mRootView = View.inflate(getContext(), R.layout.dialog_iswifi, null);
        mImageClose = mRootView.findViewById(R.id.image_iswifi_close);
        mTextStop = mRootView.findViewById(R.id.text_dialog_iswifi_stop);
        mTextContinue = mRootView.findViewById(R.id.text_dialog_iswifi_continue);

    }

    /**
     * 关闭dialog
     */
    public void closeDialog() {
        // Dismisses only while the owning activity is not finishing; any exception thrown along
        // the way is caught and printed.
        try {
            Context context = mContext;
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initClick() {
        mImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });
        mTextStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the stop and continue buttons do nothing.
                if (mListenter != null) mListenter.isDownloadContinue(false);
            }
        });
        mTextContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListenter != null) mListenter.isDownloadContinue(true);
            }
        });
    }
}
