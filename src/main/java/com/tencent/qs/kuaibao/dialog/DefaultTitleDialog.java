/*
 * Shows a titled alert dialog with one or two buttons. The static show() methods keep at most one
 * of these dialogs in a shared static reference. Each show() call dismisses the held dialog,
 * builds a new one through the chained setters, shows it if the activity is still alive, and
 * stores it; dismiss(), cancel() and close() clear that reference. Views are inflated in the
 * constructor, so setters may be called before the dialog is shown, and onCreate() only attaches
 * the root view and sizes the window. The layout starts with one button, and setting right button
 * text switches it to two buttons.
 */
package com.tencent.qs.kuaibao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.utils.DrawableUtils;
import com.tencent.qs.kuaibao.utils.ResUtils;
import com.tencent.qs.kuaibao.utils.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 自定义dailog，具备title;
 */
public class DefaultTitleDialog extends Dialog {
    /**
     * Root of the inflated layout; it is set as content in onCreate() and is the parent that
     * setCustomView() inserts into.
     */
    private View mRootView;
    /**
     * Spacer that setLinkText() shows when there is no link text and hides when the link is shown.
     */
    private View mMargin;
    private TextView mTvTitle;

    private TextView mBtnLft;
    private TextView mBtnRight;
    /**
     * Separator between the two buttons; it is made visible only together with the right button.
     */
    private View mDividerLine;

    private TextView mTvMsg;
    private TextView mTvLink;

    /**
     * Dialog last opened by a static show() method; dialogs built directly with the constructor
     * are never stored here.
     */
    private static DefaultTitleDialog sDialog;

    // 用维护一个dialog单例
    public static DefaultTitleDialog show(Activity activity, String title, String msg, String leftBtnText) {
        // Single-button form: tapping outside or pressing back cancels, and the left button only
        // dismisses.
        return show(activity, title, msg, leftBtnText, true, null);
    }

    public static DefaultTitleDialog show(Activity activity, String title, String msg, String leftBtnText, View.OnClickListener listener) {
        return show(activity, title, msg, leftBtnText, true, listener);
    }

    /**
     * Returns null when the activity is missing or finishing, or when building fails; on failure
     * the stack trace is printed and the shared reference is cleared.
     */
    public static DefaultTitleDialog show(Activity activity, String title, String msg, String leftBtnText, boolean canCancelOnTouchOutsider, View.OnClickListener listener) {
        try {
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            // Closing the held dialog first keeps only one on screen; its dismiss() already clears
            // sDialog before the new one is assigned.
            if (sDialog != null) {
                sDialog.dismiss();
            }
            // The left button gets the accent color and the right button stays hidden as set in
            // initView(), so this is a single-button dialog. A non-null listener replaces the
            // default dismiss handler, so that listener must close the dialog itself.
            sDialog = new DefaultTitleDialog(activity)
                    .setTitleText(title)
                    .setMsgText(msg)
                    .setLeftBtnText(leftBtnText)
                    .setLeftBtnTextColor(ResUtils.getColor(R.color.color_46b450))
                    .setCanCancelOnTouchOutsider(canCancelOnTouchOutsider)
                    .setOnSingleBtnClickListener(listener);
            // The activity check is repeated after construction; if it now fails, the built but
            // unshown dialog is still stored and returned.
            if (activity != null && !activity.isFinishing()) {//after init
                sDialog.show();
            }
            return sDialog;
        } catch (Exception e) {
            e.printStackTrace();
            sDialog = null;
        }
        return null;
    }

    public static DefaultTitleDialog show(Activity activity, String title, String msg, String leftBtnText, String rightBtnText, OnTwoBtnClickListener listener) {
        // Two-button form with the message centered horizontally.
        return show(activity, title, msg, leftBtnText, rightBtnText, ALIGN_HORIZONTAL_CENTER, listener);
    }

    public static DefaultTitleDialog show(Activity activity, String title, String msg, String leftBtnText, String rightBtnText,
                                          @AlignType int align, OnTwoBtnClickListener listener) {
        try {
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            if (sDialog != null) {
                sDialog.dismiss();
            }
            // Here the right button gets the accent color, and both buttons dismiss the dialog
            // before calling the listener.
            sDialog = new DefaultTitleDialog(activity)
                    .setTitleText(title)
                    .setMsgText(msg)
                    .setMsgTextAlign(align)
                    .setLeftBtnText(leftBtnText)
                    .setRightBtnText(rightBtnText)
                    .setRightBtnTextColor(ResUtils.getColor(R.color.color_46b450))
                    .setOnBtnClickListener(listener)
                    .setCanCancelOnTouchOutsider(true);
            if (activity != null && !activity.isFinishing()) {//after init
                sDialog.show();
            }
            return sDialog;
        } catch (Exception e) {
            e.printStackTrace();
            sDialog = null;
        }
        return null;
    }

    /**
     * Same as the aligned overload, except that cancelling is configurable and the message
     * alignment is left as the layout sets it.
     */
    public static DefaultTitleDialog show(Activity activity, String title, String msg, String leftBtnText, String rightBtnText, boolean canCancelOnTouchOutsider, OnTwoBtnClickListener listener) {
        try {
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            if (sDialog != null) {
                sDialog.dismiss();
            }
            sDialog = new DefaultTitleDialog(activity)
                    .setTitleText(title)
                    .setMsgText(msg)
                    .setLeftBtnText(leftBtnText)
                    .setRightBtnText(rightBtnText)
                    .setRightBtnTextColor(ResUtils.getColor(R.color.color_46b450))
                    .setOnBtnClickListener(listener)
                    .setCanCancelOnTouchOutsider(canCancelOnTouchOutsider);

            if (activity != null && !activity.isFinishing()) {//after init
                sDialog.show();
            }
            return sDialog;
        } catch (Exception e) {
            e.printStackTrace();
            sDialog = null;
        }
        return null;
    }

    @Override
    public void dismiss() {
        // Clearing the shared reference on every close path keeps close() and the next show() from
        // acting on a dialog that is already gone. Only the held dialog clears it.
        super.dismiss();
        if (sDialog == this) {
            sDialog = null;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (sDialog == this) {
            sDialog = null;
        }
    }

    public static void close(Activity activity) {
        // Does nothing when there is no activity or the held dialog is not showing. The reference
        // is then left as it is. A finishing activity still closes it, so its window is not leaked.
        if (activity == null) {
            return;
        }
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
            sDialog = null;
        }
    }

    /**
     * Uses the default_dialog_style theme and builds every view at once, so the setters work right
     * after construction.
     */
    public DefaultTitleDialog(Context context) {
        super(context, R.style.default_dialog_style);
        initView();
    }

    private void initView() {
        mRootView = View.inflate(getContext(), R.layout.default_dialog_with_title, null);
        // The root gets a white rounded background whose corner radius is the _4dp dimension.
        Drawable btnDrawable = DrawableUtils.getCornorDrawable(ResUtils.getColor(R.color.white), 0, ResUtils.getDimensionPixelOffset(R.dimen._4dp));
        mRootView.setBackgroundDrawable(btnDrawable);
        mTvTitle = mRootView.findViewById(R.id.default_dialog_with_title_tv_title);
        mTvMsg = mRootView.findViewById(R.id.default_dialog_with_title_tv_msg);
        mMargin = mRootView.findViewById(R.id.default_dialog_title_margin);
        mTvLink = mRootView.findViewById(R.id.default_dialog_title_tv_link);
        mBtnLft = mRootView.findViewById(R.id.default_dialog_with_title_tv_left_btn);
        mDividerLine = mRootView.findViewById(R.id.default_dialog_with_title_divider_line);
        // Divider and right button start hidden, so the dialog has one button until
        // setRightBtnText() is called.
        mDividerLine.setVisibility(View.GONE);
        mBtnRight = mRootView.findViewById(R.id.default_dialog_with_title_tv_right_btn);
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mRootView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is sized to 80% of the screen width; for example, a 1080-pixel-wide screen
        // gives 864 pixels.
        params.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8f);
    }

    public DefaultTitleDialog setTitleText(String titleStr) {
        // An empty or null title leaves the title view with the visibility and text the layout
        // gives it; non-empty text is parsed as HTML.
        if (!TextUtils.isEmpty(titleStr)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(Html.fromHtml(titleStr));
        }

        return this;
    }

    //使用自定义view代替tv_msg;
    public DefaultTitleDialog setCustomView(View customView) {
        if (customView != null) {
            mTvMsg.setVisibility(View.GONE);
            // The custom view is inserted at child index 1 of the root, right after the first
            // child. The message view is hidden but stays in the layout. A null view changes
            // nothing.
            if (mRootView instanceof ViewGroup) {
                ((ViewGroup) mRootView).addView(customView, 1);
            }
        }

        return this;
    }

    public DefaultTitleDialog setTitleTextColor(int titleColor) {
        // Zero is treated as no color and ignored, so a fully transparent value of 0 cannot be set
        // here.
        if (titleColor != 0) {
            mTvTitle.setTextColor(titleColor);
        }
        return this;
    }

    public DefaultTitleDialog setMsgText(String msgStr) {
        // The message is parsed as HTML. Unlike the title, it is set without an empty check; a null
        // message leaves it empty.
        mTvMsg.setText(msgStr == null ? "" : Html.fromHtml(msgStr));
        return this;
    }

    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_HORIZONTAL_CENTER = 2;

    @IntDef({ALIGN_LEFT, ALIGN_HORIZONTAL_CENTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AlignType {
    }

    public DefaultTitleDialog setMsgTextAlign(@AlignType int alignType) {
        // Values other than the two constants fall through and keep the current gravity.
        switch (alignType) {
            case ALIGN_LEFT:
                mTvMsg.setGravity(Gravity.LEFT);
                break;
            case ALIGN_HORIZONTAL_CENTER:
                mTvMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
        return this;
    }

    public DefaultTitleDialog setLeftBtnText(String btnStr) {
        // Empty or null text keeps the layout's default button text.
        if (!TextUtils.isEmpty(btnStr)) {
            mBtnLft.setText(btnStr);
        }
        return this;
    }

    public DefaultTitleDialog setLeftBtnTextColor(int btnTextColor) {
        if (btnTextColor != 0) {
            mBtnLft.setTextColor(btnTextColor);
        }
        return this;
    }

    public DefaultTitleDialog setRightBtnText(String btnStr) {
        // Any call, even with null or empty text, shows the right button and divider, switching to
        // the two-button form.
        mDividerLine.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText(btnStr);
        return this;
    }

    public DefaultTitleDialog setRightBtnTextColor(int btnTextColor) {
        if (btnTextColor != 0) {
            mBtnRight.setTextColor(btnTextColor);
        }
        return this;
    }

    /**
     * 点击返回键为是否可取消dialog
     * 点击dialog外是否取消dialog
     */
    public DefaultTitleDialog setCanCancelOnTouchOutsider(boolean canCancelable) {
        this.setCancelable(canCancelable);
        this.setCanceledOnTouchOutside(canCancelable);

        return this;
    }

    // 设置两个按钮点击
    public DefaultTitleDialog setOnBtnClickListener(final OnTwoBtnClickListener listener) {
        // Both handlers dismiss first and then call the listener; with a null listener each button
        // just closes the dialog. Earlier handlers on these buttons are replaced.
        mBtnLft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onLeftBtnClick(v);
                }
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onRightBtnClick(v);
                }
            }
        });
        return this;
    }

    // 设置单个按钮点击 默认点击为消失，自定义外部处理
    public DefaultTitleDialog setOnSingleBtnClickListener(View.OnClickListener listener) {
        // Without a listener the left button just dismisses; a supplied listener replaces that
        // entirely, so the dialog stays open unless the listener closes it.
        if (null == listener) {
            mBtnLft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            mBtnLft.setOnClickListener(listener);
        }

        return this;
    }

    // 设置单个按钮 只隐藏右侧按钮
    public DefaultTitleDialog setSingleBtnText(String btnStr) {
        // Hides the right button and divider again, undoing setRightBtnText(); empty left text is
        // still ignored.
        setLeftBtnText(btnStr);
        mDividerLine.setVisibility(View.GONE);
        mBtnRight.setVisibility(View.GONE);
        return this;
    }

    //设置备注文字
    public DefaultTitleDialog setLinkText(String textStr, View.OnClickListener listener) {
        // Link text and the spacer are shown one at a time: non-empty text shows the link and
        // hides the spacer, and empty text does the reverse. A null listener keeps any handler set
        // earlier.
        if (!TextUtils.isEmpty(textStr)) {
            mMargin.setVisibility(View.GONE);
            mTvLink.setVisibility(View.VISIBLE);
            mTvLink.setText(textStr);
            if (listener != null) {
                mTvLink.setOnClickListener(listener);
            }
        } else {
            mMargin.setVisibility(View.VISIBLE);
            mTvLink.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Both callbacks have empty bodies, so a subclass overrides only the buttons it needs.
     */
    public static abstract class OnTwoBtnClickListener {

        // 左侧按钮点击
        public void onLeftBtnClick(View v) {
        }

        // 右侧按钮点击
        public void onRightBtnClick(View v) {
        }
    }

}
