/*
 * Robolectric tests of the lock pattern screen, which the page opens through the LockPattern
 * plugin's showSecurityGrid action or the host opens on resume. Each test builds the screen from
 * the intent the host launched, draws strokes with synthetic touch events, and checks the tip
 * text, the finishing state and the saved hash. A pattern is stored as the MD5 of two digits per
 * cell, row then column, so cells 0,1,2,5 store md5("00010212"). Results reach the plugin only
 * when a test passes the screen's result to returnResult.
 */
package com.telderix.lockpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renvator.salesphone.AppHost;
import com.renvator.salesphone.R;

import java.time.Duration;

import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class LockPatternTest {

    private AppHost app;
    /**
     * Set by open and read by the helpers; each show replaces both with the newest launched
     * screen.
     */
    private IntentForResult started;
    private LockPatternActivity screen;

    @Before
    public void setUp() {
        app = new AppHost();
    }

    /** The page asks for the lock screen; returns its callback, with the screen opened. */
    private AppHost.Callback show(String nickName, String mode) throws Exception {
        // The arguments are the nickname, a string the tests never vary, and the mode: "0" sets or
        // changes a pattern, while "1" verifies one.
        AppHost.Callback callback = app.exec("LockPattern", "showSecurityGrid", "[\"" + nickName + "\",\"x\",\"" + mode + "\"]");
        open();
        return callback;
    }

    private void open() {
        started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(LockPatternActivity.class.getName(), started.intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume with the launch intent, so its
        // mode and nickname come from the extras.
        screen = Robolectric.buildActivity(LockPatternActivity.class, started.intent).setup().get();
    }

    /** Draws over the cells, numbered 0-8 row by row, with one stroke of the finger. */
    private void draw(int... cells) {
        LockPatternView view = screen.findViewById(R.id.lock_pattern_view);
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        // Runs one step past the last cell: step 0 is the down event, the extra step repeats the
        // last cell as the up event, and the rest are moves.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Touches land at cell centres; cell 5, for example, is column 2 row 1, at x = 2.5w
            // and y = 1.5h.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (cell % 3 + 0.5f) * w, (cell / 3 + 0.5f) * h, 0));
        }
    }

    private String tip() {
        return ((TextView) screen.findViewById(R.id.tip_textview)).getText().toString();
    }

    private String text(int id, Object... args) {
        return screen.getString(id, args);
    }

    private void savePattern(String sequence) {
        LockPatternUtils.saveToPreferences(app.activity, LockPatternActivity.md5(sequence));
    }

    private void waitForFinish() {
        // The screen closes after a delay, so the main looper's clock is moved on 1300 ms to run
        // the posted work before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void setPatternSavesItsHashAndAnswersThePage() throws Exception {
        AppHost.Callback callback = show("Tom", "0");
        // With no pattern saved, mode "0" opens the first step of setting one.
        assertEquals(LockPatternActivity.MODE_STEP_1, started.intent.getIntExtra("mode", -1));
        assertEquals("Tom", ((TextView) screen.findViewById(R.id.nickname_text)).getText().toString());

        draw(0, 1, 2, 5);
        assertEquals(text(R.string.lock_tip_pattern_check), tip());
        draw(0, 1, 2, 5);
        assertEquals(text(R.string.lock_tip_pattern_done), tip());
        waitForFinish();

        String hash = LockPatternUtils.loadFromPreferences(app.activity);
        assertEquals(LockPatternActivity.md5("00010212"), hash);
        assertTrue(hash.matches("[0-9a-f]{32}"));
        // The host relays the screen's result to the plugin, which then answers the page with the
        // hash.
        app.returnResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(PluginResult.Status.OK.ordinal(), callback.last().getStatus());
        assertEquals(hash, callback.last().getStrMessage());
    }

    @Test
    public void verifyEndsOnTheRightPatternAndReloginLogsOut() throws Exception {
        savePattern("00111222");
        show("Tom", "1");
        assertEquals(text(R.string.btn_relogin), ((TextView) screen.findViewById(R.id.cancel_button)).getText().toString());
        draw(0, 4, 5, 8);
        // A matching pattern finishes the screen at once, with no delay to idle through.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The page queue is taken before the relogin so the logout call it receives can be read
        // afterwards.
        NativeToJsMessageQueue page = app.pageQueue();
        show("Tom", "1");
        screen.findViewById(R.id.cancel_button).performClick();
        waitForFinish();
        app.returnResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(page.popAndEncodeAsJs().contains("logout();"));
    }

    @Test
    public void settingRefusesShortAndDifferentPatterns() throws Exception {
        show("Tom", "0");
        // Three cells are refused and do not count as a first draw, so the next two draws are the
        // set and the check.
        draw(0, 1, 2);
        assertEquals(text(R.string.lock_tip_pattern_error_tooless), tip());

        draw(0, 1, 2, 5);
        draw(0, 1, 2, 4);
        assertEquals(text(R.string.lock_tip_pattern_not_same, 4), tip());
        assertFalse(screen.isFinishing());
        assertEquals("", LockPatternUtils.loadFromPreferences(app.activity));
    }

    @Test
    public void changeAsksForTheOldPatternFirst() throws Exception {
        savePattern("00111222");
        show("Tom", "0");
        // A saved pattern turns mode "0" into a reset, which first verifies the old pattern and
        // offers cancel rather than relogin.
        assertEquals(LockPatternActivity.MODE_RESET, started.intent.getIntExtra("mode", -1));
        assertEquals(text(R.string.btn_cancel), ((TextView) screen.findViewById(R.id.cancel_button)).getText().toString());
        draw(0, 1, 2, 5);
        assertEquals(text(R.string.verify_tip_error, 4), tip());
        draw(0, 4, 5, 8);
        assertEquals(text(R.string.verify_tip_input_new), tip());
        draw(6, 7, 8, 5);
        draw(6, 7, 8, 5);
        waitForFinish();
        // Cells 6,7,8,5 give "20212212", replacing the old hash.
        assertEquals(LockPatternActivity.md5("20212212"), LockPatternUtils.loadFromPreferences(app.activity));
    }

    @Test
    public void fiveWrongTriesStopInputAndBackIsBlocked() throws Exception {
        savePattern("00111222");
        show("Tom", "1");
        for (int i = 4; i > 0; i--) {
            draw(0, 1, 2, 5);
            assertEquals(text(R.string.verify_tip_error, i), tip());
        }
        draw(0, 1, 2, 5);
        assertEquals(text(R.string.lock_tip_relogin), tip());
        // After the fifth failure even the right pattern is ignored, and back does not close the
        // screen.
        draw(0, 4, 5, 8);
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deletePwdForgetsAndSaveNickNameIsShown() throws Exception {
        savePattern("00111222");
        AppHost.Callback callback = app.exec("LockPattern", "deletePwd", "[]");
        // deletePwd clears the saved hash to an empty string before answering OK.
        assertEquals("", LockPatternUtils.loadFromPreferences(app.activity));
        assertEquals(PluginResult.Status.OK.ordinal(), callback.last().getStatus());

        callback = app.exec("LockPattern", "saveNickName", "[\"Ann\"]");
        assertEquals(PluginResult.Status.OK.ordinal(), callback.last().getStatus());
        // An empty nickname falls back to the name saved by saveNickName, and with no pattern left
        // mode "0" starts a new one.
        show("", "0");
        assertEquals(LockPatternActivity.MODE_STEP_1, started.intent.getIntExtra("mode", -1));
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.nickname_text)).getText().toString());
    }

    @Test
    public void locksOnlyAfterAMinuteAwayWithAPatternSaved() throws Exception {
        app.controller.pause();
        // A lock time 61 seconds back is just over a minute, yet with no pattern saved resuming
        // opens nothing.
        LockPatternUtils.saveLocktime(app.activity, System.currentTimeMillis() - 61000);
        app.controller.resume();
        assertNull(shadowOf(app.activity).getNextStartedActivityForResult());

        savePattern("00111222");
        app.controller.pause().resume();
        assertNull(shadowOf(app.activity).getNextStartedActivityForResult());

        app.controller.pause();
        LockPatternUtils.saveLocktime(app.activity, System.currentTimeMillis() - 61000);
        app.controller.resume();
        open();
        // Only a saved pattern together with time away launches the screen, with the verify
        // request code and the relogin button.
        assertEquals(LockPattern.REQUEST_CODE_VERIFY_LOCK_PATTERN, started.requestCode);
        assertEquals(text(R.string.btn_relogin), ((TextView) screen.findViewById(R.id.cancel_button)).getText().toString());
    }
}
