/*
 * Opens each dialog the app offers to callers on a plain Robolectric Activity, checks the texts
 * shown in layout order through AppHost.dialogTexts(), then clicks buttons by view id. Listener
 * calls are recorded in a list so the order of clicks can be asserted. For every dialog the tests
 * also check which buttons close it and which leave it open.
 */
package com.tencent.qs.kuaibao.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tencent.qs.kuaibao.AppHost;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.jiaozivideoplayer.NotWifiDialog;
import com.tencent.qs.kuaibao.qsmy.dialog.IsWifiDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The dialogs offered to callers open with their layouts and report their buttons. */
@RunWith(RobolectricTestRunner.class)
public class CallerDialogsTest {

    /**
     * JUnit builds a new instance for each test, so every test has its own Activity and an empty
     * clicks list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    @Test
    public void defaultNoTitleDialog() {
        // The message holds markup; the expected text "确认删除？" shows the tags are rendered, not
        // shown as text.
        DefaultNoTitleDialog d = DefaultNoTitleDialog.show(activity, "<b>确认</b>删除？", "删除后无法恢复", "取消", "删除",
                new DefaultNoTitleDialog.OnTwoBtnClickListener() {
                    @Override
                    public void onRightBtnClick(View v) {
                        clicks.add("right");
                    }
                });
        d.setLinkText("查看说明", v -> clicks.add("link"));
        // The order follows the layout: message, sub-message, link, then the left and right
        // buttons.
        assertEquals(List.of("确认删除？", "删除后无法恢复", "查看说明", "取消", "删除"), AppHost.dialogTexts());
        d.findViewById(R.id.default_dialog_no_title_tv_link).performClick();
        d.findViewById(R.id.default_dialog_no_title_tv_right_btn).performClick();
        assertEquals(List.of("link", "right"), clicks);
        // The right button closes the dialog and also clears the class-wide flag that marks a
        // dialog as showing.
        assertFalse(d.isShowing() || DefaultNoTitleDialog.isShowDialogState());

        // one button that only closes, a custom view in place of the message
        TextView custom = new TextView(activity);
        custom.setText("自定义内容");
        // The two-text form shows a single button, and the custom view takes the place of the
        // title text in the dialog's texts.
        DefaultNoTitleDialog one = DefaultNoTitleDialog.show(activity, "提示", "知道了").setCustomeContentLayout(custom);
        assertEquals(List.of("自定义内容", "知道了"), AppHost.dialogTexts());
        one.findViewById(R.id.default_dialog_no_title_tv_left_btn).performClick();
        assertFalse(one.isShowing());
    }

    @Test
    public void defaultTitleDialog() {
        DefaultTitleDialog d = DefaultTitleDialog.show(activity, "标题", "内容", "取消", "确定",
                new DefaultTitleDialog.OnTwoBtnClickListener() {
                    @Override
                    public void onLeftBtnClick(View v) {
                        clicks.add("left");
                    }
                });
        assertEquals(List.of("标题", "内容", "取消", "确定"), AppHost.dialogTexts());
        // Only onLeftBtnClick is overridden, so the right button's callback would add nothing to
        // clicks.
        d.findViewById(R.id.default_dialog_with_title_tv_left_btn).performClick();
        assertEquals(List.of("left"), clicks);
        assertFalse(d.isShowing());

        // the activity's teardown closes the one still showing
        DefaultTitleDialog held = DefaultTitleDialog.show(activity, "标题", "内容", "知道了");
        activity.finish();
        // close(activity) runs after finish(), the order an activity teardown would follow.
        DefaultTitleDialog.close(activity);
        assertFalse(held.isShowing());
    }

    @Test
    public void isWifiDialog() {
        List<Boolean> choices = new ArrayList<>();
        IsWifiDialog d = new IsWifiDialog(activity);
        // The listener receives false for stop and true for continue; neither click closes the
        // dialog.
        d.setOnChooseListenter(choices::add);
        d.show();
        assertEquals(List.of("当前为非WiFi网络，是否继续下载？", "暂停下载", "继续下载"), AppHost.dialogTexts());
        d.findViewById(R.id.text_dialog_iswifi_stop).performClick();
        d.findViewById(R.id.text_dialog_iswifi_continue).performClick();
        assertEquals(List.of(false, true), choices);
        assertTrue(d.isShowing());
        // Only the close image dismisses this dialog.
        d.findViewById(R.id.image_iswifi_close).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void notWifiDialog() {
        NotWifiDialog d = new NotWifiDialog(activity);
        d.setConfirmBtnClickListener(v -> clicks.add("confirm"));
        d.show();
        // The tip comes from a string resource, so the expected text is read from the same
        // resource.
        assertEquals(List.of(activity.getString(R.string.video_not_wifi_tip), "取消", "继续播放"), AppHost.dialogTexts());
        d.findViewById(R.id.btn_dialog_right).performClick();
        assertEquals(List.of("confirm"), clicks);
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_dialog_left).performClick();
        assertFalse(d.isShowing());
    }
}
