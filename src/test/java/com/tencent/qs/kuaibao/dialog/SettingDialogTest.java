/*
 * Covers the setting dialog that GameMainActivity opens on the first download progress, with the
 * texts and video URL taken from the game server's data. start() builds the activity and waits for
 * the download button; download() clicks it and waits for the dialog to appear. The shown-once
 * flag kept in SPManager decides whether the dialog opens, and ShadowDialog's shown list counts
 * how often it did. The gameserver.* system properties shape what the server returns and are
 * cleared in tearDown. tearDown also lets any running download finish before it unbinds
 * FileDownloader.
 */
package com.tencent.qs.kuaibao.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.qs.kuaibao.AppHost;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.jiaozivideoplayer.JZMediaManager;
import com.tencent.qs.kuaibao.jiaozivideoplayer.JZVideoPlayerManager;
import com.tencent.qs.kuaibao.qsmy.GameConstant;
import com.tencent.qs.kuaibao.qsmy.activity.GameMainActivity;
import com.tencent.qs.kuaibao.utils.SPManager;
import com.tencent.qs.kuaibao.view.VideoPlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import gameserver.GameServer;

/** The setting dialog the first download progress opens, and the video dialog it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {
    private static final List<String> TEXTS = List.of("设置", "资源包较大，建议在WiFi下载。", "权限说明见帖子，去查看"); // game.json dialog

    private GameServer server;
    private GameMainActivity a;

    @Before
    public void setUp() throws Exception {
        server = AppHost.phone();
        // Set for every test in this class and cleared in tearDown, so later classes get the
        // server's default.
        System.setProperty("gameserver.rate", "300000");
    }

    @After
    public void tearDown() {
        // a download cut off mid-way leaves FileDownloader's shared message station waiting, for the next test too
        AppHost.runUntil(() -> a == null || "资源包已下载".equals(button()), 20000);
        // Unbound only after the wait above, so no download is still running when the service
        // goes.
        FileDownloader.getImpl().unBindService();
        server.stop();
        System.clearProperty("gameserver.rate");
        System.clearProperty("gameserver.result");
    }

    @Test
    public void firstProgressOpensItOnceAndItsLinksAndButtonsWork() {
        Dialog d = download();
        // The dialog's texts in layout order: title, size tip and the tips line, then the video
        // entry and the two buttons.
        assertEquals(List.of(TEXTS.get(0), TEXTS.get(1), TEXTS.get(2), "观看设置视频", "取消", "去设置"), AppHost.dialogTexts());
        // The flag is stored as soon as the dialog opens, which is what stops the later progress
        // events from opening it again.
        assertTrue(SPManager.getIsShowedSetting());

        TextView tips = d.findViewById(R.id.dialog_setting_text_tips);
        Spanned s = (Spanned) tips.getText();
        // The tips text carries a clickable span over exactly "去查看", the final part of the third
        // text.
        ClickableSpan[] link = s.getSpans(0, s.length(), ClickableSpan.class);
        assertEquals("去查看", s.subSequence(s.getSpanStart(link[0]), s.getSpanEnd(link[0])).toString());
        link[0].onClick(tips);
        // The link opens the post page, built from GameConstant.POST_DEF_URL plus the post's page.
        assertEquals(List.of(GameConstant.POST_DEF_URL + "2002.htm?from=hykb"), urls());

        // "去设置" starts the system app-details screen for this package and leaves the dialog open.
        d.findViewById(R.id.btn_dialog_confirm).performClick();
        Intent settings = AppHost.startedIntents(a).get(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        assertTrue(d.isShowing());

        d.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(d.isShowing());
        await(() -> "资源包已下载".equals(button()));
        assertEquals(1, settingDialogsShown()); // the later progress didn't open it again
    }

    @Test
    public void videoEntryPlaysVideoUrlAndClosingVideoReopensIt() {
        Dialog d = download();
        d.findViewById(R.id.enter_video).performClick();
        assertFalse(d.isShowing());
        // VideoPlayDialog is added with the tag "", so it is found by that tag.
        await(() -> a.getSupportFragmentManager().findFragmentByTag("") instanceof VideoPlayDialog);
        Dialog video = ((VideoPlayDialog) a.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        assertTrue(video.isShowing());
        VideoPlayView player = video.findViewById(R.id.video);
        assertSame(player, JZVideoPlayerManager.getCurrentJzvd());
        // The player's data source is the video URL from the server's data, resolved against the
        // server's base URL.
        assertEquals(server.baseUrl() + "/video.mp4", JZMediaManager.instance().jzMediaInterface.currentDataSource);

        video.findViewById(R.id.close).performClick();
        // Closing the video brings a SettingDialog back on screen as the most recent dialog, so
        // the user returns to the settings choice.
        await(() -> !video.isShowing() && ShadowDialog.getLatestDialog() instanceof SettingDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(TEXTS, AppHost.dialogTexts().subList(0, 3));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.enter_video).getVisibility());
    }

    @Test
    public void withoutVideoUrlVideoEntryIsHidden() {
        // An empty video_url from the server hides the video entry.
        System.setProperty("gameserver.result", "{\"video_url\":\"\"}");
        Dialog d = download();
        assertEquals(View.GONE, d.findViewById(R.id.enter_video).getVisibility());
    }

    @Test
    public void withoutPermissionTextTheTipsShowAlone() {
        // With only title and tips given, the tips text stands on its own and no link text is
        // added to it.
        System.setProperty("gameserver.result", "{\"dialog\":{\"title\":\"设置\",\"tips\":\"权限说明见帖子\"}}");
        Dialog d = download();
        assertEquals("权限说明见帖子", ((TextView) d.findViewById(R.id.dialog_setting_text_tips)).getText().toString());
    }

    @Test
    public void shownOnceBeforeIsNotShownAgain() {
        SPManager.setIsShowedSetting(true); // left by an earlier start
        start();
        a.findViewById(R.id.activity_wxsh_start_download).performClick();
        await(() -> "资源包已下载".equals(button()));
        assertEquals(0, settingDialogsShown());
    }

    /** Starts the download and returns the setting dialog its progress opened. */
    private Dialog download() {
        start();
        a.findViewById(R.id.activity_wxsh_start_download).performClick();
        // Waits until the latest dialog is a SettingDialog; if the wait times out, the assertion
        // in await fails.
        await(() -> ShadowDialog.getLatestDialog() instanceof SettingDialog);
        return ShadowDialog.getLatestDialog();
    }

    private void start() {
        a = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // "下载资源包" on the button means the app has finished starting and the download can be
        // started.
        await(() -> "下载资源包".equals(button()));
    }

    private String button() {
        return ((TextView) a.findViewById(R.id.view_download_button_text_download)).getText().toString();
    }

    private static long settingDialogsShown() {
        // Counts every SettingDialog shown so far, including ones already closed.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SettingDialog).count();
    }

    private List<String> urls() {
        return AppHost.startedIntents(a).stream().map(Intent::getDataString).collect(Collectors.toList());
    }

    private static void await(BooleanSupplier done) {
        assertTrue(AppHost.runUntil(done, 20000));
    }
}
