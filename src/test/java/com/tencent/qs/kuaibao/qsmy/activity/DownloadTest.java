/*
 * Exercises GameMainActivity's resource-package download against a local GameServer. Each test
 * builds the activity, waits for the download button to show an expected text, taps, and then
 * checks the button text, icons, notification, package file, stored download record, SDK report
 * and the statistics the server received. Tests steer the server through gameserver.* system
 * properties, which tearDown clears so none carries into the next test. All waiting goes through
 * the looper-driving runUntil, so background download threads and main-thread updates advance
 * together.
 */
package com.tencent.qs.kuaibao.qsmy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.qs.kuaibao.AppHost;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.constants.CommonConstants.DownloadState;
import com.tencent.qs.kuaibao.qsmy.GameConstant;
import com.tencent.qs.kuaibao.utils.SPManager;
import com.tencent.qs.kuaibao.utils.StatisticsUtil;
import com.tencent.tgpa.vendorpd.GameHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import gameserver.GameServer;

/** Download, pause/resume, restart, game status, and the error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * This is 1024 * 1024 bytes, the length both the finished file and the stored lengths are
     * compared against.
     */
    private static final int SIZE = 1048576; // game.json "size"
    /**
     * Tests only know a state was reached when the button shows one of these exact strings.
     */
    private static final String BTN = "下载资源包", BTN_OVER = "资源包已下载"; // game.json down_step1
    /**
     * Both permissions are denied or granted together, matching the arrays passed to
     * onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private GameServer server;
    private ActivityController<GameMainActivity> app;
    /**
     * This holds the wall-clock time of the last click, starting at 0, so the first tap in a test
     * is never delayed.
     */
    private long lastTap;

    @Before
    public void setUp() throws Exception {
        server = AppHost.phone();
        // GameHelper.lastReport is static, so it is cleared here to make each test see only its
        // own reports.
        GameHelper.lastReport = null;
    }

    @After
    public void tearDown() {
        // FileDownloader's statics outlive the test's application: let the next test bind its own service.
        FileDownloader.getImpl().unBindService();
        server.stop();
        System.clearProperty("gameserver.rate");
        System.clearProperty("gameserver.result");
    }

    @Test
    public void tapAsksStorageThenDownloadsVerifiedPackage() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // The rate is set so the download stays in progress long enough for the progress text to
        // be caught.
        System.setProperty("gameserver.rate", "400000");
        startAndShow(BTN);
        tap(R.id.activity_wxsh_start_download);
        // Because storage is denied, the tap must ask for it, and the request code the app uses is
        // 1.
        assertEquals(1, shadowOf(app.get()).getLastRequestedPermission().requestCode);
        // Storage is granted on the shadow application before the result is delivered, so later
        // permission checks agree with the result.
        AppHost.grantStorage();
        app.get().onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // A matching text looks like "下载中  (12.5% 300kb/s)": a percentage with at most one
        // decimal, then a speed in kb or M per second.
        await(() -> button().matches("下载中  \\(\\d+(\\.\\d)?% [\\d.]+(kb|M)/s\\)"));
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // No looper step runs between the wait and this read, so the notification is compared with
        // the same button text that matched above.
        assertEquals(button(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        await(() -> BTN_OVER.equals(button()));
        assertEquals(R.drawable.number_ok_green, icon(R.id.include_layout_download_image_icontop));
        assertEquals(R.drawable.number2_green, icon(R.id.include_layout_download_image_iconbottom));
        assertEquals(SIZE, pkg().length());
        assertEquals(DownloadState.COMPLETED, rec("downloadState"));
        assertEquals(SIZE, rec("fileLength"));
        assertEquals(SIZE, rec("currentLength"));
        // Status "0" marks the successful report, while the MD5 test below expects "1" with an
        // error code.
        assertEquals("0", GameHelper.lastReport.get("status"));
        await(() -> server.getStats().size() == 3);
        // The option types are sorted before comparing, so the check does not depend on the order
        // the server received them.
        assertEquals(List.of(1, 2, 5), options().stream().sorted().collect(Collectors.toList()));
        for (String body : server.getStats()) {
            JsonObject s = JsonParser.parseString(body).getAsJsonObject();
            // Each statistics body carries its own ts, so its token t is recomputed per body from
            // that ts.
            assertEquals(StatisticsUtil.generateToken("312", "APP_SECRET_PLACEHOLDER", s.get("ts").getAsString(), "1571"),
                    s.get("t").getAsString());
        }
    }

    @Test
    public void tapPausesAndTapAgainResumesToCompletion() {
        System.setProperty("gameserver.rate", "200000");
        startAndShow(BTN);
        tap(R.id.activity_wxsh_start_download);
        await(() -> button().startsWith("下载中"));
        tap(R.id.activity_wxsh_start_download);
        // A paused text looks like "继续下载  (37.5%已暂停)".
        await(() -> button().matches("继续下载  \\(\\d+(\\.\\d)?%已暂停\\)"));
        // The stored record is awaited on its own rather than assumed from the button text.
        await(() -> rec("downloadState") == DownloadState.PAUSED);
        // A length strictly between 0 and SIZE proves the pause caught a partial file.
        assertTrue(rec("currentLength") > 0 && rec("currentLength") < SIZE);

        // The rate is lifted, so the resumed download finishes within the wait.
        System.clearProperty("gameserver.rate");
        tap(R.id.activity_wxsh_start_download);
        await(() -> BTN_OVER.equals(button()));
        assertEquals(SIZE, pkg().length());
        await(() -> options().containsAll(List.of(3, 4, 5)));
    }

    @Test
    public void restartMidDownloadResumesFromStoredProgress() {
        System.setProperty("gameserver.rate", "200000");
        startAndShow(BTN);
        tap(R.id.activity_wxsh_start_download);
        await(() -> button().startsWith("下载中"));
        // Tearing the activity down mid-download must leave a PAUSED record and nonzero stored
        // progress for the next start.
        app.pause().stop().destroy();
        await(() -> rec("downloadState") == DownloadState.PAUSED);
        assertTrue(SPManager.getPROGRESS() > 0);

        System.clearProperty("gameserver.rate");
        // A fresh activity reaches the finished text with no tap, so the stored partial download
        // was resumed on start.
        startAndShow(BTN_OVER); // no tap
        assertEquals(SIZE, pkg().length());
        assertEquals(DownloadState.COMPLETED, rec("downloadState"));
    }

    @Test
    public void finishedPackageFoundAtStartAndItsDeletionNoticedOnResume() throws Exception {
        // Both calls must return true, so the test needs the package directory to be absent
        // beforehand; the file it creates is empty.
        assertTrue(pkg().getParentFile().mkdirs() && pkg().createNewFile());
        startAndShow(BTN_OVER);
        assertEquals(R.drawable.number_ok_green, icon(R.id.include_layout_download_image_icontop));
        assertEquals(DownloadState.COMPLETED, rec("downloadState"));
        // The record shows SIZE even though the file is empty, so these lengths do not come from
        // the file's length.
        assertEquals(SIZE, rec("fileLength"));
        assertEquals(SIZE, rec("currentLength"));

        assertTrue(pkg().delete());
        List<Long> states = new ArrayList<>();
        // The listener records the state on every preference write, which catches the short-lived
        // DELETE state before NONE replaces it.
        SharedPreferences.OnSharedPreferenceChangeListener l = (sp, key) -> states.add(rec("downloadState"));
        RuntimeEnvironment.getApplication().getSharedPreferences("kuaibao_sp", 0).registerOnSharedPreferenceChangeListener(l);
        // Only the pause and resume are needed here for the missing file to be noticed.
        app.pause().resume();
        assertEquals(DownloadState.DELETE, (long) states.get(0));
        await(() -> BTN.equals(button())); // the game info was fetched again
        assertEquals(DownloadState.NONE, rec("downloadState"));
    }

    @Test
    public void preReleasedGameClosesDownloadAndBlockOpensBookingNote() {
        // With status 1 the button shows download_close, and tapping it leaves the text unchanged.
        System.setProperty("gameserver.result", "{\"status\":1}");
        String closed = RuntimeEnvironment.getApplication().getString(R.string.download_close);
        startAndShow(closed);
        tap(R.id.activity_wxsh_start_download);
        assertEquals(closed, button());

        tap(R.id.include_layout_download_layout_download_game);
        assertEquals(List.of("游戏尚未上架，\n可前往详情页预约。", "预约游戏"), AppHost.dialogTexts());
        ShadowDialog.getLatestDialog().findViewById(R.id.default_dialog_no_title_tv_left_btn).performClick();
        // The dialog's left button leads to the default detail URL.
        assertEquals(List.of(GameConstant.DETAIL_DEF_URL), urls());
    }

    @Test
    public void releasedGameBlockOpensDetailPage() {
        System.setProperty("gameserver.result", "{\"status\":2}");
        startAndShow(RuntimeEnvironment.getApplication().getString(R.string.download_close));
        tap(R.id.include_layout_download_layout_download_game);
        assertEquals(List.of(GameConstant.DETAIL_DEF_URL), urls());
        assertTrue(AppHost.dialogTexts().isEmpty());
    }

    @Test
    public void noNetworkTapToastsAndDoesNotStart() {
        AppHost.network(-1);
        startAndShow(BTN);
        tap(R.id.activity_wxsh_start_download);
        // The condition never holds, so this just runs the looper for about 100 ms to let the
        // toast post; the false result is ignored.
        AppHost.runUntil(() -> false, 100);
        assertEquals(List.of(app.get().getString(R.string.tips_network_error2)), AppHost.toasts());
        assertEquals(BTN, button());
    }

    @Test
    public void refusedStoragePermissionToastsAndDoesNotStart() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        startAndShow(BTN);
        tap(R.id.activity_wxsh_start_download);
        // The same request code 1 is answered, now with both permissions denied.
        app.get().onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("您已拒绝该权限，无法使用下载，请手动打开该权限"), AppHost.toasts());
        assertEquals(BTN, button());
    }

    @Test
    public void md5MismatchDeletesPackageShowsErrorAndReportsOnce() {
        // The server's file_md5 is overridden, so the downloaded bytes fail the check and the
        // package is deleted.
        System.setProperty("gameserver.result", "{\"file_md5\":\"00000000000000000000000000000000\"}");
        String err = RuntimeEnvironment.getApplication().getString(R.string.download_err);
        startAndShow(BTN);
        tap(R.id.activity_wxsh_start_download);
        await(() -> err.equals(button()));
        assertFalse(pkg().exists());
        assertEquals("1", GameHelper.lastReport.get("status"));
        assertEquals("102", GameHelper.lastReport.get("error_code"));

        // With the report cleared, a second failing download must send no report, so the error is
        // reported only once.
        GameHelper.lastReport = null;
        tap(R.id.activity_wxsh_start_download);
        await(() -> err.equals(button()));
        assertFalse(pkg().exists());
        assertNull(GameHelper.lastReport);
    }

    @Test
    public void offWifiDialogCancelDoesNotStartAndContinueDoes() {
        AppHost.network(ConnectivityManager.TYPE_MOBILE);
        startAndShow(BTN);
        tap(R.id.activity_wxsh_start_download);
        assertEquals(List.of(Html.fromHtml(app.get().getString(R.string.download_tips)).toString(), "取消下载", "继续下载"),
                AppHost.dialogTexts());
        ShadowDialog.getLatestDialog().findViewById(R.id.default_dialog_no_title_tv_left_btn).performClick();
        // Over 1.6 s no statistic with option type 2 may arrive after cancelling, so runUntil is
        // expected to time out.
        assertFalse(AppHost.runUntil(() -> options().contains(2), 1600));
        assertEquals(BTN, button());

        tap(R.id.activity_wxsh_start_download);
        ShadowDialog.getLatestDialog().findViewById(R.id.default_dialog_no_title_tv_right_btn).performClick();
        await(() -> BTN_OVER.equals(button()));
    }

    private void startAndShow(String text) {
        // setup() takes the activity through create, start and resume before the wait for the
        // button text.
        app = Robolectric.buildActivity(GameMainActivity.class).setup();
        await(() -> text.equals(button()));
    }

    /** A tap, after RxView's 1.5 s throttle window of the previous one. */
    private void tap(int id) {
        // This waits up to 3 s until more than 1600 ms have passed since the last click; after a
        // tap at t = 0, the next click happens after t = 1600, 100 ms beyond the window.
        AppHost.runUntil(() -> System.currentTimeMillis() - lastTap > 1600, 3000);
        app.get().findViewById(id).performClick();
        lastTap = System.currentTimeMillis();
    }

    private void await(BooleanSupplier done) {
        // Each wait allows 20 s, and the failure message carries the button text at the moment of
        // failure.
        assertTrue("button: " + button(), AppHost.runUntil(done, 20000));
    }

    private String button() {
        return ((TextView) app.get().findViewById(R.id.view_download_button_text_download)).getText().toString();
    }

    private int icon(int id) {
        // The shadow reports which resource the drawable was loaded from, so it can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) app.get().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private List<String> urls() {
        // This returns the data strings of the activities the app started, in the order they were
        // started.
        return AppHost.startedIntents(app.get()).stream().map(Intent::getDataString).collect(Collectors.toList());
    }

    /** A field of the stored download record (SPManager.getFileForGameSdk), -1 when none is stored. */
    private static long rec(String field) {
        String json = SPManager.getFileForGameSdk();
        // An empty record gives -1, so a state check simply stays false while nothing is stored,
        // instead of failing to parse.
        return json.isEmpty() ? -1 : JsonParser.parseString(json).getAsJsonObject().get(field).getAsLong();
    }

    private List<Integer> options() {
        // The option_type of each statistics body is returned in the order the server holds them.
        return server.getStats().stream().map(b -> JsonParser.parseString(b).getAsJsonObject().get("option_type").getAsInt())
                .collect(Collectors.toList());
    }

    private static File pkg() {
        // The finished package always sits at this fixed path under external storage.
        return new File(Environment.getExternalStorageDirectory(), "kuaibao_res/kuaibao_res.pak");
    }
}
