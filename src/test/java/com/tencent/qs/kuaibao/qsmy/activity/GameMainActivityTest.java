/*
 * Covers GameMainActivity's first load from a local GameServer. A normal load fills the tips,
 * labels and sections from the served data. With gameserver.data set to "missing" the load fails,
 * an error dialog appears and the info text shows download_data_error; clearing the property and
 * pressing the dialog's left button loads again. tearDown also clears the property, so a test that
 * fails early cannot leave the next one loading "missing".
 */
package com.tencent.qs.kuaibao.qsmy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tencent.qs.kuaibao.AppHost;
import com.tencent.qs.kuaibao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;

/** The start: the first screen is filled from the server, or shows the error dialog that asks again. */
@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, which tearDown stops.
        server = AppHost.phone();
    }

    @After
    public void tearDown() {
        System.clearProperty("gameserver.data");
        server.stop();
    }

    private static String text(GameMainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void screenIsFilledFromServer() {
        GameMainActivity a = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // The tips and button texts only appear after the load, so the remaining assertions run
        // once both show and read loaded content.
        assertTrue(AppHost.runUntil(() -> text(a, R.id.activity_wsxh_text_tips).equals("提前下载游戏资源包")
                && text(a, R.id.view_download_button_text_download).startsWith("下载资源包"), 10000));

        assertEquals("下载资源包", text(a, R.id.include_layout_download_textview_top));
        assertEquals("下载游戏本体", text(a, R.id.include_layout_download_textview_bottom));
        assertEquals("下载本体包", text(a, R.id.activity_wxsh_start_download_bottom));
        assertEquals("进入论坛查看攻略", text(a, R.id.activity_wxsh_text_forum));
        assertTrue(text(a, R.id.activity_wxsh_text_info).contains("论坛公告"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_wxsh_layout_launcher_setting).getVisibility());
        assertEquals("下载提醒", text(a, R.id.activity_wxsh_text_reminder_title));
        assertTrue(text(a, R.id.activity_wxsh_text_launcher_setting).endsWith("去开启 > "));
        assertTrue(text(a, R.id.activity_wxsh_text_post_setting).endsWith("去查看 > "));
        assertEquals("下载时请保持网络畅通", text(a, R.id.activity_wxsh_text_other_info3));
        assertEquals("领取预约福利", text(a, R.id.activity_wxsh_text_gotodetail));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_wxsh_layout_gotodetail).getVisibility());
    }

    @Test
    public void failedLoadShowsErrorDialogWhoseButtonAsksAgain() {
        System.setProperty("gameserver.data", "missing");
        GameMainActivity a = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // The error is detected through the dialog's texts, waiting up to 10 s.
        assertTrue(AppHost.runUntil(() -> AppHost.dialogTexts().contains("数据加载异常，请检查网络设置"), 10000));
        assertEquals(a.getString(R.string.download_data_error), text(a, R.id.activity_wxsh_text_info));

        // The property is cleared before the click, so the retry reaches the normal data.
        System.clearProperty("gameserver.data");
        ShadowDialog.getLatestDialog().findViewById(R.id.default_dialog_no_title_tv_left_btn).performClick();
        assertTrue(AppHost.runUntil(() -> text(a, R.id.activity_wsxh_text_tips).equals("提前下载游戏资源包"), 10000));
        // Once the retry has loaded, no dialog texts may remain.
        assertTrue(AppHost.dialogTexts().isEmpty());
    }
}
