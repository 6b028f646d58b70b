/*
 * Checks text, user-agent and animation helpers in Robolectric, each test working on its own
 * input. The agent test resets a cached static field and afterwards restores the http.agent
 * property. The animation test advances the main looper by hand instead of waiting for it.
 */
package com.tencent.qs.kuaibao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorListenerAdapter;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The text, header and animation helpers the screens use. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void imageTagsAreRemovedAndTheTextBetweenThemKept() {
        assertEquals("<p>图一说明结束</p>", StringUtils.repString("<p>图一<img src=\"a.png\">说明<img src=\"b.png\">结束</p>"));
    }

    @Test
    public void anEmptyLinkIsSkippedAndTheOthersGetTheirSpans() throws Exception {
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };
        SpannableStringBuilder[] out = new SpannableStringBuilder[1];
        // Runs on a daemon thread that is joined for at most 5 s, so a loop on the empty link
        // fails the assertion below instead of blocking the whole run.
        Thread t = new Thread(() -> out[0] = StringUtils.modifyTZString("看帖子", "看帖子", new String[]{"", "帖子"},
                new ClickableSpan[]{span, span}, new int[]{1, 1}, null));
        t.setDaemon(true);
        t.start();
        t.join(5000);
        assertFalse("it hangs on the empty link", t.isAlive());
        // "帖子" starts at index 1 of "看帖子", so the span for the second link lands there.
        assertEquals(1, out[0].getSpanStart(span));
    }

    @Test
    public void theSystemAgentIsSentAsAscii() {
        // getSystemUA keeps its result in this static, so clearing it makes the call read the
        // property set below.
        ReflectionHelpers.setStaticField(UAHelper.class, "systemUA", null);
        String agent = System.getProperty("http.agent");
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; 红米 Build/AP3A)");
        try {
            assertEquals("Androidkb/1.1(Dalvik/2.1.0 (Linux; U; Android 15; \\u7ea2\\u7c73 Build/AP3A))", UAHelper.getSystemUA());
        } finally {
            if (agent == null) System.clearProperty("http.agent");
            else System.setProperty("http.agent", agent);
        }
    }

    @Test
    public void slideOutToLeftMovesTheViewLeftByItsWidth() {
        View v = new View(RuntimeEnvironment.getApplication());
        v.layout(0, 0, 100, 50);
        AnimationHelper.slideOutToLeft(v, 100, new AnimatorListenerAdapter() {
        });
        // Advances the paused main looper by 500 ms so the animation runs to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(-100f, v.getTranslationX(), 0);
    }
}
