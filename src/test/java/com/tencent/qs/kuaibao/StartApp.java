/*
 * Starts the app's launcher activity against a local game server, lets the app run for a set time,
 * and then prints what the user would see. The output has four sections: the texts in the
 * activity's view tree, the texts of open dialogs, the toasts shown, and the intents the activity
 * started. Every read goes through AppHost, and the server it hands back is stopped in the finally
 * block even when the run throws.
 */
package com.tencent.qs.kuaibao;

import android.content.Intent;

import com.tencent.qs.kuaibao.qsmy.activity.GameMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import gameserver.GameServer;

/**
 * The start (README: mvn -B -q test -Dtest=StartApp): the app as a tap on its icon starts it, with
 * Robolectric as the phone, run for start.seconds, then what the screen shows. Not a test: its
 * name keeps it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer server = AppHost.phone();
        try {
            // The MAIN intent with the LAUNCHER category matches the one a home-screen tap sends,
            // and setup() takes the activity through create, start and resume so that it is on
            // screen.
            ActivityController<GameMainActivity> app = Robolectric.buildActivity(GameMainActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            // The condition is never true, so the whole time is always used; start.seconds
            // defaults to 10, which gives 10 * 1000L = 10000 ms, multiplied in long.
            AppHost.runUntil(() -> false, Integer.getInteger("start.seconds", 10) * 1000L);
            System.out.println("== screen");
            // Reads the views only after the wait, so the list shows the screen as it stands at
            // the end of the run.
            AppHost.texts(app.get().getWindow().getDecorView()).forEach(t -> System.out.println("  " + t));
            System.out.println("== dialogs");
            AppHost.dialogTexts().forEach(t -> System.out.println("  " + t));
            System.out.println("== toasts");
            AppHost.toasts().forEach(t -> System.out.println("  " + t));
            System.out.println("== intents started");
            AppHost.startedIntents(app.get()).forEach(i -> System.out.println("  " + i));
        } finally {
            server.stop();
        }
    }
}
