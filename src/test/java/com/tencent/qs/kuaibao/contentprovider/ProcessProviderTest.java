/*
 * Drives the app's ProcessProvider through the application's ContentResolver, using the same query
 * and delete URIs another app would send. The provider's state is the download record that
 * SPManager keeps as JSON; record() writes a fixed record and stored() parses it again. Package
 * files go in kuaibao_res under external storage. The tests check the cursor columns, which files
 * are left on disk, the record's state afterwards, and how many statistics events reach the
 * GameServer that AppHost.phone() starts. One test downloads a real package by clicking through
 * GameMainActivity first. The others build the record and files by hand to reach the provider's
 * edge cases.
 */
package com.tencent.qs.kuaibao.contentprovider;

import static com.tencent.qs.kuaibao.constants.CommonConstants.DownloadState.COMPLETED;
import static com.tencent.qs.kuaibao.constants.CommonConstants.DownloadState.DELETE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.qs.kuaibao.AppHost;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.entities.BaseDownloadEntity;
import com.tencent.qs.kuaibao.qsmy.activity.GameMainActivity;
import com.tencent.qs.kuaibao.utils.SPManager;
import com.tencent.qs.kuaibao.utils.StatisticsUtil;
import com.tencent.qs.kuaibao.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

import gameserver.GameServer;

/**
 * The provider as the game app reaches it: through a ContentResolver on the manifest's authority.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessProviderTest {
    /**
     * Ends in '?', so every call only appends its query string, such as "query=support".
     */
    private static final String TASK = "content://com.tencent.sjzxdyxzq.kuaibao.ProcessProvider/res_task?";
    /**
     * The package name that the record, the files on disk and the lookups all share.
     */
    private static final String NAME = "kuaibao_res.pak";

    private GameServer server;
    private File dir;
    private File pkg;

    @Before
    public void setUp() throws Exception {
        server = AppHost.phone();
        // FileProvider keeps its roots in a static map, and each test has its own external storage
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The same folder name that record() stores as the path, so the provider resolves files
        // here.
        dir = new File(Environment.getExternalStorageDirectory(), "kuaibao_res");
        pkg = new File(dir, NAME);
    }

    @After
    public void tearDown() {
        // Unbinds FileDownloader's service, which the download test binds, before the next test
        // starts.
        FileDownloader.getImpl().unBindService();
        server.stop();
    }

    // ---- the calls

    @Test
    public void querySupportAnswersOneRowOfOne() {
        // The support probe answers a single row whose support column is 1.
        try (Cursor c = query("query=support")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("support")));
        }
    }

    @Test
    public void queryListAnswersThePackageTheAppDownloaded() throws Exception {
        GameMainActivity app = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // Waits up to 10 s for the app to show the pre-download prompt before it clicks the start
        // button.
        assertTrue(AppHost.runUntil(() -> AppHost.texts(app.getWindow().getDecorView()).contains("提前下载游戏资源包"), 10000));
        app.findViewById(R.id.activity_wxsh_start_download).performClick();
        // The provider is only queried after the app itself has stored the record as COMPLETED.
        assertTrue(AppHost.runUntil(() -> stored().getDownloadState() == COMPLETED, 30000));

        // Looks up the same package twice, once by name and once by the digest uppercased, so the
        // md5 lookup has to match the uppercase form.
        for (String by : new String[]{"fileName=" + NAME, "md5=" + stored().getMd5().toUpperCase()}) {
            try (Cursor c = query("query=list&" + by)) {
                assertTrue(c.moveToFirst());
                assertEquals(NAME, c.getString(c.getColumnIndexOrThrow("fileName")));
                // State 2 is what the provider answers for a finished package; 3 is its answer for
                // a deleted one.
                assertEquals(2, c.getInt(c.getColumnIndexOrThrow("state")));
                // Full length and current length must both equal 1048576 bytes, so the package is
                // whole on disk.
                assertEquals(1048576L, c.getLong(c.getColumnIndexOrThrow("fileLength")));
                assertEquals(1048576L, c.getLong(c.getColumnIndexOrThrow("currentLenght")));
                // The row carries a FileProvider content URI under the root path, which another
                // app can open without access to the file itself.
                Uri uri = Uri.parse(c.getString(c.getColumnIndexOrThrow("fileUri")));
                assertEquals("content://com.tencent.sjzxdyxzq.kuaibao.fileProvider/root/kuaibao_res/" + NAME, uri.toString());
                try (InputStream in = resolver().openInputStream(uri)) {
                    // Hashes the bytes read through that URI. Signum 1 keeps the BigInteger
                    // positive and %032x pads it to 32 hex digits, so a digest that starts with
                    // 0x0f prints as "0f…" and not "f…".
                    assertEquals(c.getString(c.getColumnIndexOrThrow("md5")), String.format("%032x",
                            new BigInteger(1, MessageDigest.getInstance("MD5").digest(in.readAllBytes()))));
                }
            }
        }
        // Two reading events are expected, one for each query made in the loop.
        assertTrue(posted(StatisticsUtil.STATISTICS_FILE_READING, 2));
    }

    @Test
    public void deleteFileRemovesThatPackageAndMarksTheRecordDeleted() throws Exception {
        record(COMPLETED);
        write(pkg);
        // A second file in the same folder checks that a delete by name removes only the file it
        // names.
        File other = write(new File(dir, "other.pak"));
        resolver().delete(Uri.parse(TASK + "file=" + NAME), null, null);
        assertFalse(pkg.exists());
        assertTrue(other.exists());
        assertDeleted();
        assertTrue(posted(StatisticsUtil.STATISTICS_DELETE_FILE, 1));
        // the game app then reads it as deleted
        try (Cursor c = query("query=list&fileName=" + NAME)) {
            c.moveToFirst();
            // State 3 matches the DELETE that assertDeleted found in the stored record.
            assertEquals(3, c.getInt(c.getColumnIndexOrThrow("state")));
        }
    }

    @Test
    public void deleteFinishedEmptiesTheDownloadFolder() throws Exception {
        record(COMPLETED);
        write(pkg);
        write(new File(dir, "other.pak"));
        // finished=true clears the entire folder, including files the record never named.
        resolver().delete(Uri.parse(TASK + "finished=true"), null, null);
        assertEquals(0, dir.list().length);
        assertDeleted();
        assertTrue(posted(StatisticsUtil.STATISTICS_DELETE_FILE, 1));
    }

    // ---- the branches they rest on

    @Test
    public void finishedRecordWhoseFileIsGoneIsAnsweredAndStoredDeleted() {
        // A COMPLETED record whose file was never written: the provider answers it as deleted with
        // length 0 and also rewrites the record.
        record(COMPLETED);
        try (Cursor c = query("query=list&fileName=" + NAME)) {
            c.moveToFirst();
            assertEquals(3, c.getInt(c.getColumnIndexOrThrow("state")));
            assertEquals(0, c.getLong(c.getColumnIndexOrThrow("currentLenght")));
        }
        assertDeleted();
        assertTrue(posted(StatisticsUtil.STATISTICS_FILE_READING, 1));
    }

    @Test
    public void unknownNameOrMd5IsAnsweredNothing() throws Exception {
        record(COMPLETED);
        write(pkg);
        // A name or md5 that doesn't match the record gives a null cursor, not an empty one.
        assertNull(query("query=list&fileName=other.pak"));
        assertNull(query("query=list&md5=ffffffffffffffffffffffffffffffff"));
    }

    @Test
    public void deleteLeavesAFileOutsideTheDownloadFolder() throws Exception {
        record(COMPLETED);
        write(pkg);
        File outside = write(new File(Environment.getExternalStorageDirectory(), "outside.pak"));
        // The name climbs out of the download folder; the file there is left in place and the
        // record stays COMPLETED.
        resolver().delete(Uri.parse(TASK + "file=../outside.pak"), null, null);
        assertTrue(outside.exists());
        assertEquals(COMPLETED, stored().getDownloadState());
    }

    @Test
    public void withNoRecordOrAnUnreadableOneNothingIsAnsweredOrDeleted() throws Exception {
        write(pkg);
        // An empty record and one that can't be parsed both give no answer, and neither delete
        // form touches the file.
        for (String json : new String[]{"", "not json"}) {
            SPManager.setFileForGameSdk(json);
            assertNull(query("query=list&fileName=" + NAME));
            resolver().delete(Uri.parse(TASK + "file=" + NAME), null, null);
            resolver().delete(Uri.parse(TASK + "finished=true"), null, null);
            assertTrue(pkg.exists());
        }
    }

    // ---- helpers

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static Cursor query(String params) {
        return resolver().query(Uri.parse(TASK + params), null, null, null, null);
    }

    private static BaseDownloadEntity stored() {
        // Parses the preference on every call, so each read sees whatever the provider wrote most
        // recently.
        return StringUtils.fromJson(SPManager.getFileForGameSdk(), BaseDownloadEntity.class);
    }

    /** The record as GameMainActivity stores it from the game's data. */
    private static void record(int state) {
        BaseDownloadEntity e = new BaseDownloadEntity();
        e.setPath("kuaibao_res");
        e.setFileName(NAME);
        e.setMd5("0123456789abcdef0123456789abcdef");
        e.setFileLength(3);
        // Length 3 equals the three bytes that write() puts in each file.
        e.setCurrentLength(3);
        e.setDownloadState(state);
        SPManager.setFileForGameSdk(StringUtils.toJson(e));
    }

    private static File write(File f) throws IOException {
        // External storage is new for each test, so the folder has to be created first.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    private static void assertDeleted() {
        // Deleting a record sets its state to DELETE and resets its current length to 0.
        assertEquals(DELETE, stored().getDownloadState());
        assertEquals(0, stored().getCurrentLength());
    }

    /** Waits until the server has had the given statistics event the given number of times. */
    private boolean posted(int type, long times) {
        // Counts the server's statistics bodies whose option_type equals the type. The count must
        // equal times exactly, so a surplus event also ends in false once the 5 s are up.
        return AppHost.runUntil(() -> server.getStats().stream().filter(b -> JsonParser.parseString(b)
                .getAsJsonObject().get("option_type").getAsInt() == type).count() == times, 5000);
    }
}
