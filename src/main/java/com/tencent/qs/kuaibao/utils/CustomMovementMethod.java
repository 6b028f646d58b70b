/*
 * Routes touches on a TextView so that taps on clickable spans open links, while taps elsewhere
 * and long presses go to the parent ViewGroup. One shared instance keeps touch state between
 * events: the down time and position, a long-press flag, and a Handler with a pending runnable
 * that fires the parent's long click after 500 ms. A down event starts that timer, and a move of
 * more than 40 pixels or a cancel stops it. A release then opens the span, or clicks the parent if
 * it comes within 500 ms, or does nothing once a long press has fired.
 */
package com.tencent.qs.kuaibao.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.tencent.qs.kuaibao.constants.CommonConstants;
import com.tencent.qs.kuaibao.qsmy.GameConstant;

/**
 * 适用于覆盖部分clickable为true的TextView或EditText控件的情境，
 * 可将事件传递到父类进行处理。
 */
public class CustomMovementMethod extends BaseMovementMethod {
    private static CustomMovementMethod customMovementMethod;
    private boolean mHasPerformedLongPress;
    private long clickDownTime;
    private Runnable mLongClickRunnable;
    private Handler handler;
    //按下时的坐标，用于判断移动距离
    private float downX;
    private float downY;

    /**
     * Lazily creates the single instance, so the touch-state fields are shared by every widget
     * that uses it.
     */
    public static CustomMovementMethod getInstance() {
        if (customMovementMethod == null) {
            synchronized (CustomMovementMethod.class) {
                if (customMovementMethod == null) {
                    customMovementMethod = new CustomMovementMethod();
                }
            }
        }
        return customMovementMethod;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        // Maps the touch to a character offset by subtracting the total padding, adding the scroll
        // and then finding the line and the horizontal position on it. Example: x = 50 with left
        // padding 10 and no scroll gives layout x 40.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A point at a span boundary can match more than one span; only the first one found is
            // used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // After the parent's long click has run, the release is consumed so that no
                    // link opens as well.
                    if (mHasPerformedLongPress) {
                        return true;
                    }
                    try {
                        if (!mHasPerformedLongPress) {
                            removeCallBack();
                        }
                        // URLs containing "activitydetail", or the forum ID when one is set, are
                        // reported to statistics before navigating. The forum check is skipped
                        // while FORUM_ID is empty.
                        if (link[0] instanceof URLSpan && !TextUtils.isEmpty(((URLSpan) link[0]).getURL())) {
                            if (((URLSpan) link[0]).getURL().contains("activitydetail")) {
                                StatisticsUtil.onStatisticsBehavior(StatisticsUtil.STATISTICS_CLICK_FULI);
                            } else if (!TextUtils.isEmpty(GameConstant.FORUM_ID) && ((URLSpan) link[0]).getURL().contains("" + GameConstant.FORUM_ID)) {
                                StatisticsUtil.onStatisticsBehavior(StatisticsUtil.STATISTICS_CLICK_FORUM);
                            }
                        }
                        // When the package named by HYKB_PACKAGE is not installed, the span's own
                        // action is skipped and a fixed web page is opened instead. Otherwise the
                        // span handles the click itself.
                        if (!AppUtil.isInstallApp(CommonConstants.HYKB_PACKAGE)) {
                            try {
                                Uri uri = Uri.parse("https://m.portal.example/a/151743.htm");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // Resolves the intent first because resolveActivity returns null
                                // when no app can view the URI, which leads to a toast instead of
                                // a failed startActivity.
                                ComponentName componentName = intent.resolveActivity(widget.getContext().getPackageManager());
                                if (componentName != null) {
                                    widget.getContext().startActivity(intent);
                                } else {
                                    ToastUtils.show("请先安装好游快爆~");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            link[0].onClick(widget);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Pressing on a span also arms the parent's long-press timer, but only when
                    // the parent accepts long clicks.
                    mHasPerformedLongPress = false;
                    ViewParent parent = widget.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) parent;
                        if (viewGroup.isLongClickable()) {
                            checkForLongClick(viewGroup);
                        }
                    }
                }
                // Span touches are consumed for both down and up events, so the base method never
                // sees them.
                return true;
            }
        }

        // Without a span, the base method handles the event first; the parent is involved only
        // when that call returns false.
        boolean res = super.onTouchEvent(widget, buffer, event);

        if (!res && event.getAction() == MotionEvent.ACTION_UP) {
            //点击空白区域，移除长按回调
            if (!mHasPerformedLongPress && mLongClickRunnable != null) {
                removeCallBack();
            }
            //获取父类控件，执行点击事件
            ViewParent parent = widget.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                // A release within 500 ms of the down event and before any long press counts as a
                // click on the parent. A later release is consumed and does nothing.
                if (!mHasPerformedLongPress && (System.currentTimeMillis() - clickDownTime) <= 500) {
                    return viewGroup.performClick();
                } else {
                    return true;
                }
            }
        } else if (!res && event.getAction() == MotionEvent.ACTION_DOWN) {
            mHasPerformedLongPress = false;
            clickDownTime = System.currentTimeMillis();
            ViewParent parent = widget.getParent();
            //触发长按事件
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                if (viewGroup.isLongClickable()) {
                    checkForLongClick(viewGroup);
                }
            }
        } else if (!res && event.getAction() == MotionEvent.ACTION_MOVE) {
            // Measured from the last down position; for example, a drag from x 100 to 145 gives
            // 45, which exceeds the 40-pixel limit and cancels the long press.
            float moveX = Math.abs(event.getX() - downX);
            float moveY = Math.abs(event.getY() - downY);
            if (moveX > 40 || moveY > 40) {
                //点击移动超出范围，移除长按回调
                mHasPerformedLongPress = false;
                removeCallBack();
            }
        } else if (!res && event.getAction() == MotionEvent.ACTION_CANCEL) {
            mHasPerformedLongPress = false;
            removeCallBack();
        }

        return res;
    }

    private CustomMovementMethod() {
    }

    /**
     * Does nothing when no handler or runnable is pending.
     */
    private void removeCallBack() {
        if (handler != null && mLongClickRunnable != null) {
            handler.removeCallbacks(mLongClickRunnable);
        }
    }

    private void checkForLongClick(ViewGroup view) {
        // The new Handler binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread.
        handler = new Handler();
        mLongClickRunnable = new Runnable() {
            @Override
            public void run() {
                // The flag is set and the handler and runnable are cleared only when the parent
                // handles the long click. If it returns false, the state stays and a later release
                // can still click the parent.
                if (view.performLongClick()) {
                    mHasPerformedLongPress = true;
                    handler.removeCallbacks(this);
                    mLongClickRunnable = null;
                    handler = null;
                }
            }
        };
        // Uses the same 500 ms as the click window checked on release, so a press counts either as
        // a click or as a long press.
        handler.postDelayed(mLongClickRunnable, 500);
    }
}
