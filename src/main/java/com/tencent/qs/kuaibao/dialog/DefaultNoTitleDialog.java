/*
 * Builds a message dialog with one or two buttons using chained setters on views inflated in the
 * constructor, so setters work before or after show. The static show overloads track at most one
 * dialog in sDialog: the previous one is dismissed before a new one is built. dismiss and cancel
 * clear sDialog only when it points to this instance, so an older dialog closing later cannot
 * clear a newer one. Button clicks dismiss first and then call the listener.
 */
package com.tencent.qs.kuaibao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qs.kuaibao.GameDownloadApplication;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.utils.DensityUtils;
import com.tencent.qs.kuaibao.utils.DrawableUtils;
import com.tencent.qs.kuaibao.utils.ResUtils;
import com.tencent.qs.kuaibao.utils.ScreenUtils;

public class DefaultNoTitleDialog extends Dialog {

    /**
     * Single button, cancelable by back or an outside touch; with no listener, the button only
     * dismisses.
     */
    public static DefaultNoTitleDialog show(Activity activity, String msg, String singleBtnText) {
        return show(activity, msg, singleBtnText, true, null);
    }

    public static DefaultNoTitleDialog show(Activity activity, String msg, String singleBtnText, View.OnClickListener singleLeftBtnClickListener) {
        return show(activity, msg, singleBtnText, true, singleLeftBtnClickListener);
    }

    /**
     * Returns null when the activity is null or finishing, or when building or showing throws. The
     * right button stays hidden because setRightBtnText is never called here.
     */
    public static DefaultNoTitleDialog show(Activity activity, String msg, String singleBtnText, boolean canCancelOnTouchOutSider, View.OnClickListener singleLeftBtnClickListener) {
        try {
            if (null == activity || activity.isFinishing()) {
                return null;
            }

            // The overridden dismiss also sets sDialog to null here.
            if (null != sDialog) {
                sDialog.dismiss();
            }

            sDialog = new DefaultNoTitleDialog(activity)
                    .setMsgText(msg)
                    .setLeftBtnText(singleBtnText)
                    .setLeftBtnTextColor(ResUtils.getColor(R.color.color_46b450))
                    .setCanCancelOnTouchOutsider(canCancelOnTouchOutSider)
                    .setOnSingleBtnClickListener(singleLeftBtnClickListener);

            sDialog.show();

            return sDialog;
        } catch (Exception e) {
            e.printStackTrace();
            // show may throw after sDialog was assigned, so clearing it keeps isShowDialogState
            // from reporting a dialog that never appeared.
            sDialog = null;
        }
        return null;
    }


    public static DefaultNoTitleDialog show(Activity activity, String msg, String leftBtnText, String rightBtnText, OnTwoBtnClickListener listener) {
        // Two buttons, a centered message, cancelable.
        return show(activity, msg, DefaultTitleDialog.ALIGN_HORIZONTAL_CENTER, leftBtnText, rightBtnText, true, listener);
    }

    /**
     * align should be DefaultTitleDialog.ALIGN_LEFT or ALIGN_HORIZONTAL_CENTER; any other value
     * keeps the layout's gravity.
     */
    public static DefaultNoTitleDialog show(Activity activity, String msg, int align, String leftBtnText, String rightBtnText, boolean cancelable, OnTwoBtnClickListener listener) {
        try {
            if (null == activity || activity.isFinishing()) {
                return null;
            }

            if (null == sDialog) {
            } else {
                sDialog.dismiss();
            }

            sDialog = new DefaultNoTitleDialog(activity)
                    .setMsgText(msg)
                    .setMsgTextAlign(align)
                    .setLeftBtnText(leftBtnText)
                    .setRightBtnText(rightBtnText)
                    .setRightBtnTextColor(ResUtils.getColor(R.color.color_46b450))
                    .setOnBtnClickListener(listener)
                    .setCanCancelOnTouchOutsider(cancelable);

            // If the activity started finishing during construction, show is skipped but the
            // unshown dialog is still tracked and returned.
            if (null != activity && !activity.isFinishing()) {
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
     * The message is left-aligned; the tip line appears only when tip is non-empty; always
     * cancelable.
     */
    public static DefaultNoTitleDialog show(Activity activity, String msg, String tip,
                                            String leftBtnText, String rightBtnText, OnTwoBtnClickListener listener) {
        try {
            if (null == activity || activity.isFinishing()) {
                return null;
            }

            if (null == sDialog) {
            } else {
                sDialog.dismiss();
            }

            sDialog = new DefaultNoTitleDialog(activity)
                    .setMsgText(msg)
                    .setMsgTextAlign(DefaultTitleDialog.ALIGN_LEFT)
                    .setTipText(tip)
                    .setLeftBtnText(leftBtnText)
                    .setRightBtnText(rightBtnText)
                    .setRightBtnTextColor(ResUtils.getColor(R.color.color_46b450))
                    .setOnBtnClickListener(listener)
                    .setCanCancelOnTouchOutsider(true);

            if (null != activity && !activity.isFinishing()) {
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
     * Two buttons, with the message alignment taken from the layout.
     */
    public static DefaultNoTitleDialog show(Activity activity, String msg, String leftBtnText, String rightBtnText,
                                            boolean cancelable, OnTwoBtnClickListener listener) {
        try {
            if (null == activity || activity.isFinishing()) {
                return null;
            }

            if (null == sDialog) {
            } else {
                sDialog.dismiss();
            }

            sDialog = new DefaultNoTitleDialog(activity)
                    .setMsgText(msg)
                    .setLeftBtnText(leftBtnText)
                    .setRightBtnText(rightBtnText)
                    .setRightBtnTextColor(ResUtils.getColor(R.color.color_46b450))
                    .setOnBtnClickListener(listener)
                    .setCanCancelOnTouchOutsider(cancelable);

            if (null != activity && !activity.isFinishing()) {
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
     * Empty defaults let callers override only the button they need; both run after the dialog has
     * been dismissed.
     */
    public static abstract class OnTwoBtnClickListener {
        public void onLeftBtnClick(View v) {

        }

        public void onRightBtnClick(View v) {

        }
    }

    /**
     * True only while the tracked instance is visible; after dismiss, cancel or close it is false.
     */
    public static boolean isShowDialogState() {
        try {
            if (sDialog == null) {//dialog已销毁。
                return false;
            }
            return sDialog.isShowing();//dialog没隐藏
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Holds the dialog from the most recent static show. It is set to null by dismiss, cancel,
     * close or a failed show.
     */
    private static DefaultNoTitleDialog sDialog;

    /**
     * 关闭Dialog
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // The identity check means that dismissing a dialog made directly with the constructor
        // leaves the tracked one alone.
        if (sDialog == this) {
            sDialog = null;
        }
    }

    /**
     * 关闭Dialog
     */
    @Override
    public void cancel() {
        super.cancel();
        if (sDialog == this) {
            sDialog = null;
        }
    }


    /**
     * 关闭Dialog
     *
     * @param contextActivity
     */
    public static void close(Activity contextActivity) {
        // The activity is only checked for null; any non-null activity closes the tracked dialog.
        if (null != contextActivity) {
            if (sDialog != null) {
                sDialog.dismiss();
                sDialog = null;
            }
        }
    }


    private View mRootView;

    private TextView mTvMsg;
    private TextView mTvTip;
    private View mMargin;
    private TextView mTvLink;

    private TextView mBtnLft;
    private View mDividerLine;

    private TextView mBtnRight;

    private LinearLayout mContentContainer;

    public DefaultNoTitleDialog(Context context) {
        super(context, R.style.default_dialog_style);
        initView();
    }

    private void initView() {
        // Inflated with no parent and attached in onCreate; because the views exist from the
        // constructor on, the setters can run before show.
        mRootView = View.inflate(getContext(), R.layout.default_dialog_no_title, null);
        // White rounded background from DrawableUtils, sized by the 4dp dimension.
        mRootView.setBackgroundDrawable(
                DrawableUtils.getCornorDrawable(
                        ResUtils.getColor(R.color.white),
                        0,
                        ResUtils.getDimensionPixelOffset(R.dimen._4dp)));

        mTvMsg = mRootView.findViewById(R.id.default_dialog_no_title_tv_msg);
        mTvTip = mRootView.findViewById(R.id.default_dialog_no_title_tv_tip);
        // Lets a long message scroll inside its own text view.
        mTvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
        mMargin = mRootView.findViewById(R.id.default_dialog_no_title_margin);
        mTvLink = mRootView.findViewById(R.id.default_dialog_no_title_tv_link);

        mBtnLft = mRootView.findViewById(R.id.default_dialog_no_title_tv_left_btn);
        mDividerLine = mRootView.findViewById(R.id.default_dialog_no_title_divider_line);
        // Starts as a single-button layout; the divider and right button appear only after
        // setRightBtnText.
        mDividerLine.setVisibility(View.GONE);

        mBtnRight = mRootView.findViewById(R.id.default_dialog_no_title_tv_right_btn);
        mBtnRight.setVisibility(View.GONE);

        //自定义的View
        mContentContainer = mRootView.findViewById(R.id.content_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mRootView);
        // The window is 80% of screen width, e.g. 1080px gives 864px. This runs in onCreate, on
        // the first show.
        getWindow().getAttributes().width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8f);
    }

    /**
     * 设置消息文案
     *
     * @param msg
     * @return
     */
    public DefaultNoTitleDialog setMsgText(String msg) {
        // msg is read as HTML: "<b>x</b>" shows bold, "&lt;" shows "<", and plain line breaks
        // collapse into spaces.
        mTvMsg.setText(Html.fromHtml(msg));
        return this;
    }

    /**
     * @param msg   消息
     * @param align 消息对其方式 如17//居中  Gravity.CENTER
     * @return
     */
    public DefaultNoTitleDialog setMsgText(String msg, int align) {
        mTvMsg.setGravity(align);
        mTvMsg.setText(Html.fromHtml(msg));
        return this;
    }

    /**
     * 提示信息
     *
     * @param tip
     * @return
     */
    public DefaultNoTitleDialog setTipText(String tip) {
        // An empty tip leaves the tip view at the layout's default visibility.
        if (TextUtils.isEmpty(tip)) {
            return this;
        }
        mTvTip.setText(Html.fromHtml(tip));
        mTvTip.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置单按钮文案
     *
     * @param singleBtnTxt
     * @return
     */
    public DefaultNoTitleDialog setLeftBtnText(String singleBtnTxt) {
        // Empty text keeps the layout's default label.
        if (!TextUtils.isEmpty(singleBtnTxt)) {
            mBtnLft.setText(singleBtnTxt);
        }
        return this;
    }

    /**
     * 自定义的View
     *
     * @param v
     * @return
     */
    public DefaultNoTitleDialog setCustomeContentLayout(View v) {
        // Only one custom view is held; a later call replaces the earlier one.
        mContentContainer.removeAllViews();
        mContentContainer.addView(v);
        return this;
    }

    /**
     * 设置单按钮文案
     *
     * @param singleBtnTxt
     * @return
     */
    public DefaultNoTitleDialog setSingleBtnText(String singleBtnTxt) {
        // Forces the single-button layout, undoing any earlier setRightBtnText.
        mBtnLft.setVisibility(View.VISIBLE);
        mDividerLine.setVisibility(View.GONE);
        mBtnRight.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(singleBtnTxt)) {
            mBtnLft.setText(singleBtnTxt);
        }
        return this;
    }

    /**
     * 左按钮字体颜色
     *
     * @param color
     * @return
     */
    public DefaultNoTitleDialog setLeftBtnTextColor(int color) {
        // 0 means keep the current color, so a fully transparent black cannot be set this way.
        if (color != 0) {
            mBtnLft.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置按钮文字颜色
     *
     * @param color
     * @return
     */
    public DefaultNoTitleDialog setSingleBtnTextColor(int color) {
        return setLeftBtnTextColor(color);
    }

    /**
     * 设置双按钮文案
     *
     * @param rightBtnTxt
     * @return
     */
    public DefaultNoTitleDialog setRightBtnText(String rightBtnTxt) {
        // Any call, even with null text, switches to the two-button layout.
        mDividerLine.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText(rightBtnTxt);
        return this;
    }

    /**
     * 右按钮字体颜色
     *
     * @param color
     * @return
     */
    public DefaultNoTitleDialog setRightBtnTextColor(int color) {
        if (color != 0) {
            mBtnRight.setTextColor(color);
        }
        return this;
    }


    /**
     * 点击空白处，和按back键，是否取消
     *
     * @param b
     * @return
     */
    public DefaultNoTitleDialog setCanCancelOnTouchOutsider(boolean b) {
        // Back-key and outside-touch cancelling are tied to one flag.
        this.setCancelable(b);
        this.setCanceledOnTouchOutside(b);
        return this;
    }

    /**
     * 双按钮点击监听
     *
     * @param listener
     * @return
     */
    public DefaultNoTitleDialog setOnBtnClickListener(final OnTwoBtnClickListener listener) {
        // Both buttons dismiss even with a null listener. This replaces any left-button listener
        // set by setOnSingleBtnClickListener, and the reverse holds too.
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


    /**
     * 单按钮点击监听
     *
     * @param listener
     * @return
     */
    public DefaultNoTitleDialog setOnSingleBtnClickListener(final View.OnClickListener listener) {
        if (null == listener) {
            mBtnLft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // A custom listener replaces the dismissing one, so the dialog stays open unless that
            // listener closes it.
            mBtnLft.setOnClickListener(listener);
        }
        return this;
    }


    public DefaultNoTitleDialog setMsgTextAlign(int align) {  //与setMsgText的区别，仅仅设置align方法，不设置text
        // Gravity.LEFT replaces the whole gravity value, dropping any vertical setting; unknown
        // values change nothing.
        switch (align) {
            case DefaultTitleDialog.ALIGN_LEFT:
                mTvMsg.setGravity(Gravity.LEFT);
                break;
            case DefaultTitleDialog.ALIGN_HORIZONTAL_CENTER:
                mTvMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
        return this;
    }

    /**
     * 底部链接文字
     *
     * @param linkText
     * @param onClickListener
     * @return
     */
    public DefaultNoTitleDialog setLinkText(String linkText, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(linkText)) { //如果不为空，则显示和点击事件
            // The link and the margin view are shown one at a time. A null listener keeps whatever
            // click listener the link already had.
            mMargin.setVisibility(View.GONE);
            mTvLink.setVisibility(View.VISIBLE);
            mTvLink.setText(linkText);
            if (onClickListener != null) {
                mTvLink.setOnClickListener(onClickListener);
            }
        } else {//若为空的话，那么不显示
            mMargin.setVisibility(View.VISIBLE);
            mTvLink.setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * 链接文字的排版
     *
     * @param align
     * @return
     */
    public DefaultNoTitleDialog setLinkTextAlign(int align) {
        switch (align) {
            case DefaultTitleDialog.ALIGN_LEFT:
                mTvLink.setGravity(Gravity.LEFT);
                break;
            case DefaultTitleDialog.ALIGN_HORIZONTAL_CENTER:
                mTvLink.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
        return this;
    }

    /**
     * 设置消息框字体间距
     *
     * @param spaceDp 字体间距，单位dp
     * @return
     */
    public DefaultNoTitleDialog setMsgTvSpacingExtra(int spaceDp) {
        // Zero or negative values leave the spacing unchanged; otherwise the converted pixels are
        // added to each line, and multiplier 1 keeps the normal line height.
        if (spaceDp > 0) {
            float spaceExtra = DensityUtils.dp2px(GameDownloadApplication.getContext(), spaceDp);
            mTvMsg.setLineSpacing(spaceExtra, 1);
        }
        return this;
    }
}
