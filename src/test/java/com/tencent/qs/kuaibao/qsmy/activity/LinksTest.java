/*
 * Drives GameMainActivity in Robolectric against the local GameServer that AppHost.phone() gives,
 * and checks which addresses its links open. Each test first fakes what is installed through the
 * shadow package manager: a browser, the app at HYKB_PACKAGE, or nothing. start() then waits until
 * the server's data has filled the texts, because the links and spans only exist after that.
 * opened() runs one click, span call or touch and reads back the data strings of the intents the
 * activity started.
 */
package com.tencent.qs.kuaibao.qsmy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.tencent.qs.kuaibao.AppHost;
import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.constants.CommonConstants;
import com.tencent.qs.kuaibao.qsmy.GameConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.stream.Collectors;

import gameserver.GameServer;

/** Links out: the HYKB app's deep links when it is installed, else the web pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, so a touch finds the tips' link by its position
public class LinksTest {

    /**
     * Given by AppHost.phone() for each test and stopped in tearDown; the assertions read its
     * statistics and baseUrl().
     */
    private GameServer server;
    private GameMainActivity a;

    @Before
    public void setUp() throws Exception {
        server = AppHost.phone();
    }

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM, and GameServer reads this one on every
        // data request, so an override left set would change the replies later tests get.
        System.clearProperty("gameserver.result");
        server.stop();
    }

    @Test
    public void withoutHykbLinksOpenWebPagesAndForumAndGuidePostStatistics() {
        // a browser, so the tips' link finds a page opener
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        // Without an app for http and https views the tips' link has nothing to open it;
        // withoutHykbOrBrowserTipsLinkToasts leaves this out on purpose.
        install("com.example.browser", web);
        start();
        String detail = GameConstant.DETAIL_DEF_URL;

        assertEquals(List.of(detail), opened(() -> click(R.id.activity_wxsh_image_icon)));
        assertEquals(List.of(detail), opened(() -> click(R.id.activity_wxsh_text_gamename)));
        // Forum and post pages are the base address plus the id from the server's data and ".htm";
        // only the post link adds "?from=hykb".
        assertEquals(List.of(GameConstant.FORUM_DEF_URL + "1001.htm"), opened(() -> click(R.id.activity_wxsh_text_forum)));
        assertEquals(List.of(GameConstant.POST_DEF_URL + "2002.htm?from=hykb"), opened(() -> clickSpan(R.id.activity_wxsh_text_post_setting)));
        assertEquals(List.of(detail), opened(() -> click(R.id.activity_wxsh_layout_gotodetail)));
        // CustomMovementMethod's own page for this case, written out there
        assertEquals(List.of("https://m.portal.example/a/151743.htm"), opened(this::tapTipsLink));

        // This span opens the system's details page for the app itself, so its action and package
        // URI are checked instead of an address.
        clickSpan(R.id.activity_wxsh_text_launcher_setting);
        Intent settings = AppHost.startedIntents(a).get(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());

        // forum, guide (an activitydetail link), and the tips' link to the forum
        assertTrue(AppHost.runUntil(() -> server.getStats().size() == 3, 10000));
        // Sorted because the POSTs reach the server's own threads in no fixed order; two carry
        // option_type 6 and one carries 7.
        assertEquals(List.of(6, 6, 7), server.getStats().stream()
                .map(b -> JsonParser.parseString(b).getAsJsonObject().get("option_type").getAsInt())
                .sorted().collect(Collectors.toList()));
    }

    @Test
    public void withHykbInstalledLinksOpenItsDeepLinks() {
        installHykb();
        start();
        assertEquals(List.of("hykb://openTopic?type=gamedetail&gameId=" + GameConstant.GAME_ID), opened(() -> click(R.id.activity_wxsh_image_icon)));
        assertEquals(List.of("hykb://openforumdetail?forumId=1001"), opened(() -> click(R.id.activity_wxsh_text_forum)));
        assertEquals(List.of("hykb://openpostdetail?postId=2002"), opened(() -> clickSpan(R.id.activity_wxsh_text_post_setting)));
        assertEquals(List.of("hykb://openTopic?type=activitydetail&id=1001"), opened(() -> click(R.id.activity_wxsh_layout_gotodetail)));
        // the link's own address
        assertEquals(List.of(server.baseUrl() + "/forum-1001.htm"), opened(this::tapTipsLink));
    }

    @Test
    public void withHykbInstalledEmptyPostIdOpensNothing() {
        // Replaces topic_id in the data's result with an empty value; it has to be set before
        // start(), because the activity fetches the data while it starts.
        System.setProperty("gameserver.result", "{\"topic_id\":\"\"}");
        installHykb();
        start();
        assertEquals(List.of(), opened(() -> clickSpan(R.id.activity_wxsh_text_post_setting)));
    }

    @Test
    public void withoutHykbOrBrowserTipsLinkToasts() {
        start();
        assertEquals(List.of(), opened(this::tapTipsLink));
        // With no app to open it, the tap ends in this toast; runUntil polls for it for up to 2 s.
        assertTrue(AppHost.runUntil(() -> AppHost.toasts().equals(List.of("请先安装好游快爆~")), 2000));
    }

    private void start() {
        // setup() takes the activity through create, start and resume; the wait then polls for up
        // to 10 s until both texts show what the server's data puts in them.
        a = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        assertTrue(AppHost.runUntil(() -> ((TextView) a.findViewById(R.id.activity_wxsh_text_post_setting))
                .getText().toString().endsWith("去查看 > ") && text(R.id.activity_wxsh_text_info).contains("论坛公告"), 10000));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private void clickSpan(int id) {
        TextView tv = a.findViewById(id);
        Spanned s = (Spanned) tv.getText();
        // Calls the first ClickableSpan's onClick directly, with no layout or touch; a text with
        // no span fails with an index error.
        s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(tv);
    }

    /** The addresses the action opened. */
    private List<String> opened(Runnable action) {
        action.run();
        return AppHost.startedIntents(a).stream().map(Intent::getDataString).collect(Collectors.toList());
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger down and up on the tips' link, through its movement method (CustomMovementMethod). */
    private void tapTipsLink() {
        TextView tv = a.findViewById(R.id.activity_wxsh_text_info);
        Spanned s = (Spanned) tv.getText();
        // One character past the span start keeps the touch off the boundary with the text before
        // the link.
        int off = s.getSpanStart(s.getSpans(0, s.length(), URLSpan.class)[0]) + 1; // inside the link
        Layout layout = tv.getLayout();
        int line = layout.getLineForOffset(off);
        // Layout positions are measured inside the padding, so adding the total padding turns them
        // into view coordinates; the extra pixel and the line's middle put the point inside the
        // character at off.
        float x = tv.getTotalPaddingLeft() + layout.getPrimaryHorizontal(off) + 1;
        float y = tv.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap, which the movement method turns
        // into a click on the link.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            tv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
    }

    /**
     * A launcher activity under HYKB_PACKAGE is what makes the package manager report that app as
     * installed.
     */
    private static void installHykb() {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install(CommonConstants.HYKB_PACKAGE, launcher);
    }

    /** Installs an app whose one activity has the filter, as a phone with that app has. */
    private static void install(String pkg, IntentFilter filter) {
        ComponentName c = new ComponentName(pkg, pkg + ".MainActivity");
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, filter);
        } catch (Exception e) {
            // The shadow's checked exceptions are turned into an AssertionError, so the test fails
            // at once rather than going on without the app.
            throw new AssertionError(e);
        }
    }
}
