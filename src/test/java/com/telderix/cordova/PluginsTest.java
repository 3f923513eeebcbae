/*
 * Robolectric tests that drive Cordova plugins through an AppHost, which calls exec with an action
 * name and a JSON argument string and checks the PluginResult the callback last received. Push
 * calls are checked through the messages the push manager logs. The card scanner is checked
 * through the intent it starts and the result handed back with returnResult. The sound player is
 * checked through the playbacks recorded on its SoundPool's shadow, and the popup adapter through
 * the row views it builds.
 */
package com.telderix.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.renvator.salesphone.AppHost;
import com.renvator.salesphone.R;
import com.telderix.charge.game.PopupAdapter;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    private AppHost app;

    @Before
    public void setUp() {
        // Each test gets its own host, so no plugin instance or pending result carries over
        // between tests.
        app = new AppHost();
    }

    /**
     * Collects, in logging order, only the message text of each entry recorded for the tag, so
     * tests can compare whole call sequences.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void baiduPluginStartsPushAndSetsTags() throws Exception {
        // Loading the plugin alone already writes the startWork and setTags entries checked next.
        app.plugin("BaiduPlugin");
        assertEquals(Arrays.asList("startWork 0 YOUR_BAIDU_PUSH_API_KEY", "setTags [androidphone, appgen]"), logs("PushManager"));

        // The single string " a, b,," is split on commas, trimmed and stripped of empty pieces,
        // giving the [a, b] seen in the log.
        AppHost.Callback callback = app.exec("BaiduPlugin", "setTags", "[\" a, b,,\"]");
        assertTrue(callback.handled);
        assertEquals(PluginResult.Status.OK.ordinal(), callback.last().getStatus());
        // Index 2 because the two entries written when the plugin loaded come first.
        assertEquals("setTags [a, b]", logs("PushManager").get(2));

        callback = app.exec("BaiduPlugin", "delTags", "[\"a\"]");
        // An action the plugin does not know leaves exec unhandled and still sends an ERROR
        // result.
        assertFalse(callback.handled);
        assertEquals(PluginResult.Status.ERROR.ordinal(), callback.last().getStatus());
    }

    @Test
    public void scanCardOpensCardIoAndSendsTheCardNumber() throws Exception {
        AppHost.Callback callback = app.exec("CardScanner", "scanCard", "[]");
        IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(CardIOActivity.class.getName(), started.intent.getComponent().getClassName());
        // Each extra is read with a default of true, so these checks pass only if the plugin set
        // the extra to false explicitly.
        assertFalse(started.intent.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true));
        assertFalse(started.intent.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true));
        assertFalse(started.intent.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, true));
        assertFalse(started.intent.getBooleanExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true));

        // A cancelled scan answers with ERROR; each new scanCard call starts a new activity with
        // its own callback.
        app.returnResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(PluginResult.Status.ERROR.ordinal(), callback.last().getStatus());
        callback = app.exec("CardScanner", "scanCard", "[]");
        Intent scan = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard("4111111111111111", 12, 2030, null, null, null));
        app.returnResult(shadowOf(app.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, scan);
        assertEquals("4111111111111111", callback.last().getStrMessage());

        callback = app.exec("CardScanner", "scan", "[]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), callback.last().getStatus());
    }

    @Test
    public void playSoundsEachDigitHalfASecondApart() throws Exception {
        CordovaPlugin playSound = app.plugin("PlaySound");
        long start = System.currentTimeMillis();
        AppHost.Callback callback = app.exec("PlaySound", "play", "[\" 13-8 \"]");
        // Returning in under 500 ms shows exec does not wait for playback, so the test idles until
        // a result arrives, which takes at least 2000 ms.
        assertTrue(System.currentTimeMillis() - start < 500);
        AppHost.idleUntil(() -> callback.last() != null);
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(PluginResult.Status.OK.ordinal(), callback.last().getStatus());

        // The pool is a private field, so reflection reaches it to get its shadow.
        Field field = playSound.getClass().getDeclaredField("soundPool");
        field.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) field.get(playSound));
        int[] raw = { R.raw.s0, R.raw.s1, R.raw.s2, R.raw.s3, R.raw.s4, R.raw.s5, R.raw.s6, R.raw.s7, R.raw.s8, R.raw.s9 };
        for (int digit = 0; digit < 10; digit++) {
            // The argument " 13-8 " yields one playback each for 1, 3 and 8 and none for any other
            // digit; the hyphen plays nothing.
            int expected = digit == 1 || digit == 3 || digit == 8 ? 1 : 0;
            assertEquals("s" + digit, expected, sounds.getResourcePlaybacks(raw[digit]).size());
        }
    }

    @Test
    public void popupRowsShowTheNames() {
        ListView parent = new ListView(app.activity);
        PopupAdapter adapter = new PopupAdapter(app.activity, Arrays.asList("腾讯", "盛大"));
        assertEquals(2, adapter.getCount());
        // Position 1 is the second name in the list given to the adapter.
        assertEquals("盛大", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.popup_text)).getText().toString());
    }
}
