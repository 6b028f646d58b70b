/*
 * Base for right-side dialogs: it inflates the subclass layout as content, stretches the window to
 * full size, and cancels on a tap outside or on the root view. cancel slides the content a third
 * of its width to the right before it really cancels. show moves the content back and hides the
 * navigation bar.
 */
package com.tencent.qs.kuaibao.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qs.kuaibao.R;

public abstract class VideoBaseDialog extends Dialog {
    protected View mView;
    protected Context mContext;
    /**
     * Click listener that subclasses call when an item is picked; it is set through
     * setSpeedCheckListener and may stay null.
     */
    protected View.OnClickListener seedListener;

    public VideoBaseDialog(Context context) {
        this(context, R.style.dialog_right_style);
    }

    public VideoBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // init runs inside the constructor, before any subclass field initializers, so getLayoutID
        // and init overrides see those fields still unset.
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        mView = View.inflate(context, getLayoutID(), null);
        setContentView(mView);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        window.setAttributes(lp);

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void cancel() {
        Context context = getContext();
        // The animation runs only for an AppCompatActivity context that is not finishing;
        // otherwise the dialog cancels at once. E.g. a 900-pixel-wide view moves 300 pixels over
        // 300 ms.
        if (mView != null && context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            mView.animate()
                    .translationX(mView.getWidth() / 3.0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Calls Dialog.cancel directly, because calling cancel() here would
                            // re-enter this override and animate again.
                            VideoBaseDialog.super.cancel();
                        }
                    });
        } else {
            super.cancel();
        }
    }

    @Override
    public void show() {
        // Sets the translation so the view sits at x 0 again after a previous slide-out.
        mView.setX(0f);
        super.show();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public abstract int getLayoutID();

    public void setSpeedCheckListener(View.OnClickListener listener) {
        this.seedListener = listener;
    }
}
