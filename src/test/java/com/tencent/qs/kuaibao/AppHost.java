/*
 * Prepares a Robolectric device for app tests, then reads back what the app shows. phone() is the
 * usual entry point: it sets up Wi-Fi, storage space, storage permission, the downloader's service
 * binding and paused frame drawing, then starts a GameServer and points GameConstant's static URLs
 * at it. Tests then drive the app with runUntil, which advances the main looper while background
 * threads work. They inspect the results through texts, dialogTexts, toasts and startedIntents.
 * GameConstant's fields are static and mutable, so startServer must run before app code reads
 * them.
 */
package com.tencent.qs.kuaibao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tencent.qs.kuaibao.qsmy.GameConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/**
 * The host's part, which a phone and its OS do for the app: points GameConstant's addresses at the
 * stand-in server, reports a network, grants what the user accepts, connects FileDownloader's bound
 * service, runs the main looper in time, and reads what the screen shows.
 */
public class AppHost {

    /** Starts the stand-in server and points the app's addresses at it. */
    public static GameServer startServer() throws Exception {
        GameServer server = GameServer.start();
        String base = server.baseUrl();
        // Each URL is rebuilt from the server's base and GAME_ID, so requests go to the local
        // GameServer instead of the usual hosts.
        GameConstant.GET_INSTALL_PACKAGE_URL = base + "/game_" + GameConstant.GAME_ID + "_data.json";
        GameConstant.POST_STATISTICS_URL = base + "/kuaibao/android/api.res.download.php";
        GameConstant.DETAIL_DEF_URL = base + "/a/" + GameConstant.GAME_ID + ".htm";
        GameConstant.FORUM_DEF_URL = base + "/forum-";
        GameConstant.POST_DEF_URL = base + "/thread-";
        return server;
    }

    /** The network the phone reports: Wi-Fi, mobile data, or none. */
    public static void network(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A negative type means no network, which leaves the active info null. Subtype 0 is
        // NETWORK_TYPE_UNKNOWN, so with TYPE_MOBILE, NetWorkUtils.GetNetworkType reports "" while
        // isConnected stays true.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void grantStorage() {
        // Grants the permissions on the shadow application, so the app's runtime permission checks
        // pass without any dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Free space on external storage (1 GB), which Robolectric's StatFs reports as none unless told. */
    public static void freeSpace() {
        // The stats are registered only for the external storage directory's path; other paths
        // still report no space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
    }

    /**
     * Hands FileDownloader the binder of the service its manifest entry names, as the OS would.
     * The service shares the app's process here, so its handler takes the message flow from the
     * app: it is given back (the process's statics outlive each test's application).
     */
    public static void connectDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // Both service classes are bound, so whichever one FileDownloader is configured to use
        // finds a binder.
        for (Class<?> service : new Class<?>[]{FileDownloadService.SeparateProcessService.class,
                FileDownloadService.SharedMainProcessService.class}) {
            @SuppressWarnings("unchecked")
            Class<FileDownloadService> c = (Class<FileDownloadService>) service;
            ComponentName name = new ComponentName(app, c);
            // setupService creates the service and runs its onCreate; onBind then provides the
            // binder that bindService hands back.
            shadowOf(app).setComponentNameAndServiceForBindService(name,
                    Robolectric.setupService(c).onBind(new Intent(app, c)));
        }
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /**
     * A new phone: Wi-Fi, free storage, storage granted, FileDownloader's service connected, and
     * frames drawn as the clock moves (an endless animation would otherwise keep the looper busy).
     */
    public static GameServer phone() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        freeSpace();
        grantStorage();
        connectDownloadService();
        ShadowChoreographer.setPaused(true);
        // The server starts last, after the device state is in place, and its URLs are written
        // before any test code launches the app.
        return startServer();
    }

    /** Lets the main looper and the background threads run until the condition holds or time is up. */
    public static boolean runUntil(BooleanSupplier done, long millis) {
        // The deadline uses wall-clock time, while the looper's clock advances 50 ms on each
        // round. A 5000 ms limit can therefore cover many more looper milliseconds.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked only after an idle step, so even a condition that is
            // already true costs one 50 ms advance.
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The real sleep gives OkHttp and downloader threads time to finish work, which
                // they then post to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure, the same as a timeout.
                return false;
            }
        }
    }

    /** The texts of the shown views under the root, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is invisible or gone hides its whole subtree, so its children's texts are
        // skipped too.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are collected depth-first in child order, and empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The texts of every dialog that is showing. */
    public static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The shown-dialog list also keeps dialogs that were dismissed, so only dialogs still
            // showing with a window are read.
            if (d.isShowing() && d.getWindow() != null) {
                out.addAll(texts(d.getWindow().getDecorView()));
            }
        }
        return out;
    }

    /** The texts of the toasts shown so far. */
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // A toast with a custom view reports all its texts joined by spaces. A toast without a
            // view reports ShadowToast.getTextOfLatestToast().
            out.add(t.getView() != null ? String.join(" ", texts(t.getView())) : ShadowToast.getTextOfLatestToast());
        }
        return out;
    }

    /** The intents the app started, taken off the host's list. */
    public static List<Intent> startedIntents(Activity activity) {
        List<Intent> out = new ArrayList<>();
        // getNextStartedActivity removes each intent as it returns it, so a second call returns
        // only intents started since the first. The activity's intents come before the
        // application's.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            out.add(i);
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            out.add(i);
        }
        return out;
    }
}
