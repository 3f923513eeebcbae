/*
 * Drives the Game plug-in end to end: a local HTTP server serves the stub games.json and counts
 * requests, AppHost calls showGameList as the page would, and openList builds the list screen from
 * the intent the plug-in started and waits for its rows or a toast. A pick travels back as
 * activity results, search screen to list screen to SalesPhone, and ends as the plug-in's result
 * on the page's callback. A test may edit body before openList, as the handler reads it on every
 * request.
 */
package com.telderix.charge.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvator.salesphone.AppHost;
import com.renvator.salesphone.R;
import com.sun.net.httpserver.HttpServer;
import com.telderix.charge.game.GameListVO.GameInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private static final String FAILED = "获取游戏列表失败，请稍候再试";

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private String body;
    private AppHost app;

    @Before
    public void setUp() throws Exception {
        // The fetched list is cached in this static field across tests; without clearing it a test
        // would skip the server and never see its own body.
        Constants.staticGameListVO = null;
        body = new String(Files.readAllBytes(Paths.get("stubs/gameserver/games.json")), StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/games.json", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        app = new AppHost();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/games.json";
    }

    /** The page calls showGameList; returns the list screen Game started, once its list is in. */
    private GameListActivity openList(AppHost.Callback[] callback, IntentForResult[] started) throws Exception {
        // The args array holds the server's URL as showGameList's one argument.
        callback[0] = app.exec("Game", "showGameList", "[\"" + url() + "\"]");
        started[0] = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(GameListActivity.class.getName(), started[0].intent.getComponent().getClassName());
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class, started[0].intent).setup().get();
        ListView rows = list.findViewById(R.id.country_lvcountry);
        // Waits until the fetch ends either way: rows set on success, a toast on failure.
        AppHost.idleUntil(() -> rows.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
        return list;
    }

    private static GameInfo row(ListView rows, int position) {
        return (GameInfo) rows.getAdapter().getItem(position);
    }

    private static String gameName(PluginResult result) throws Exception {
        return new JSONObject(result.getStrMessage()).getString("gameName");
    }

    @Test
    public void showGameListSortsAndHandsThePickedGameToThePage() throws Exception {
        AppHost.Callback[] callback = new AppHost.Callback[1];
        IntentForResult[] started = new IntentForResult[1];
        GameListActivity list = openList(callback, started);
        ListView rows = list.findViewById(R.id.country_lvcountry);

        // The stub has nine games, ordered by first letter.
        assertEquals(9, rows.getAdapter().getCount());
        String letters = "";
        for (int i = 0; i < 9; i++) {
            letters += row(rows, i).getFirstLetter();
        }
        assertEquals("CCDLQTWWZ", letters);
        View first = rows.getAdapter().getView(0, null, rows);
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("C", ((TextView) first.findViewById(R.id.catalog)).getText().toString());
        // Row 1 shares C with row 0, so only row 0 carries the header.
        assertEquals(View.GONE, second.findViewById(R.id.catalog).getVisibility());

        // Position 3, the first L row, is the game the page should get back.
        rows.performItemClick(null, 3, 3);
        assertTrue(list.isFinishing());
        // Hands the list screen's result to SalesPhone as Android would, which lets Game answer
        // the callback.
        app.returnResult(started[0].intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(PluginResult.Status.OK.ordinal(), callback[0].last().getStatus());
        assertEquals("龙之谷", gameName(callback[0].last()));
        // One request: opening the list fetched the stub once.
        assertEquals(1, requests.get());
    }

    @Test
    public void searchFiltersAndHandsThePickThroughTheListScreen() throws Exception {
        AppHost.Callback[] callback = new AppHost.Callback[1];
        IntentForResult[] started = new IntentForResult[1];
        GameListActivity list = openList(callback, started);

        list.findViewById(R.id.filter_search).performClick();
        IntentForResult searchStarted = shadowOf(list).getNextStartedActivityForResult();
        GameSearchActivity search = Robolectric.buildActivity(GameSearchActivity.class, searchStarted.intent).setup().get();
        EditText box = search.findViewById(R.id.filter_edit_search);
        ListView rows = search.findViewById(R.id.search_list);

        // Each setText filters at once, so counts are read straight after.
        box.setText("tianlong");
        assertEquals(1, rows.getAdapter().getCount());
        box.setText("诛仙");
        assertEquals("诛仙", row(rows, 0).getGameName());
        box.setText("cyhx");
        assertEquals(1, rows.getAdapter().getCount());
        // An empty query brings back all nine games.
        box.setText("");
        assertEquals(9, rows.getAdapter().getCount());
        box.setText("cyhx");

        rows.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        // The search pick goes first to the list screen, which finishes and passes it on to
        // SalesPhone.
        shadowOf(list).receiveResult(searchStarted.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(list.isFinishing());
        app.returnResult(started[0].intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("穿越火线", gameName(callback[0].last()));
    }

    @Test
    public void searchCancelCloses() throws Exception {
        openList(new AppHost.Callback[1], new IntentForResult[1]);
        // Built without an intent: cancel must close the search screen even when no list started
        // it.
        GameSearchActivity search = Robolectric.buildActivity(GameSearchActivity.class).setup().get();
        search.findViewById(R.id.search_cancel).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void tabsFilterByCompany() throws Exception {
        GameListActivity list = openList(new AppHost.Callback[1], new IntentForResult[1]);
        ListView rows = list.findViewById(R.id.country_lvcountry);

        // Each tab replaces the rows with that manufacturer's games; the all tab restores nine.
        list.findViewById(R.id.type_tecent).performClick();
        assertEquals(3, rows.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(row(rows, i).getManufacturerName().contains("腾讯"));
        }
        list.findViewById(R.id.type_wanmeishikong).performClick();
        assertEquals(3, rows.getAdapter().getCount());
        list.findViewById(R.id.type_souhu).performClick();
        assertEquals("天龙八部", row(rows, 0).getGameName());
        // The hot tab lists three games, taken from the server's hotGameList.
        list.findViewById(R.id.type_hot).performClick();
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("穿越火线", row(rows, 0).getGameName());
        list.findViewById(R.id.type_all).performClick();
        assertEquals(9, rows.getAdapter().getCount());
    }

    @Test
    public void hotTabWithoutAHotListShowsNoRows() throws Exception {
        // Renaming the key leaves the parsed hotGameList null; the hot tab must then show no rows,
        // not fail.
        body = body.replace("\"hotGameList\"", "\"other\"");
        GameListActivity list = openList(new AppHost.Callback[1], new IntentForResult[1]);
        list.findViewById(R.id.type_hot).performClick();
        assertEquals(0, ((ListView) list.findViewById(R.id.country_lvcountry)).getAdapter().getCount());
    }

    private static void touch(View view, int action, float y) {
        // x 5 lands inside the side bar; the last 0 is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, y, 0));
    }

    @Test
    public void sideBarJumpsToTheLettersFirstRow() throws Exception {
        GameListActivity list = openList(new AppHost.Callback[1], new IntentForResult[1]);
        ListView rows = list.findViewById(R.id.country_lvcountry);
        SideBar sideBar = list.findViewById(R.id.sidrbar);
        TextView dialog = list.findViewById(R.id.dialog);
        // One slot of the side bar's 27 labels.
        float letter = sideBar.getHeight() / 27f;

        // 22.5 slots down is the middle of slot 22, label W.
        touch(sideBar, MotionEvent.ACTION_DOWN, letter * ('W' - 'A' + 0.5f));
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("W", dialog.getText().toString());
        // Runs the main looper's queued work before the selection is read.
        shadowOf(Looper.getMainLooper()).idle();
        // In CCDLQTWWZ, W first appears at position 6.
        assertEquals(6, rows.getSelectedItemPosition());
        touch(sideBar, MotionEvent.ACTION_MOVE, letter * ('B' - 'A' + 0.5f));
        shadowOf(Looper.getMainLooper()).idle();
        // No game starts with B, so the list stays where it was.
        assertEquals(6, rows.getSelectedItemPosition());
        touch(sideBar, MotionEvent.ACTION_UP, letter * ('B' - 'A' + 0.5f));
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }

    @Test
    public void failedFetchAndBadStatusShowTheToast() throws Exception {
        // Status 0 is not success, so the list must not be shown.
        body = "{\"status\":0}";
        GameListActivity list = openList(new AppHost.Callback[1], new IntentForResult[1]);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) list.findViewById(R.id.country_lvcountry)).getAdapter());

        // Without reset, the first toast would end the next wait at once and satisfy the assertion
        // before the second fetch fails.
        ShadowToast.reset();
        // With the server stopped the connection fails.
        server.stop(0);
        openList(new AppHost.Callback[1], new IntentForResult[1]);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        // A failed fetch leaves nothing cached.
        assertNull(Constants.staticGameListVO);
    }

    @Test
    public void secondOpenUsesTheCachedList() throws Exception {
        openList(new AppHost.Callback[1], new IntentForResult[1]);
        GameListActivity again = openList(new AppHost.Callback[1], new IntentForResult[1]);
        assertEquals(9, ((ListView) again.findViewById(R.id.country_lvcountry)).getAdapter().getCount());
        // The second open reuses the cached list, so the server still saw one request.
        assertEquals(1, requests.get());
    }

    @Test
    public void otherActionGetsTheError() throws Exception {
        // An action Game does not know, given no arguments.
        AppHost.Callback callback = app.exec("Game", "showGames", "[]");
        // Status is compared by ordinal, as the result holds it as an int.
        assertEquals(PluginResult.Status.ERROR.ordinal(), callback.last().getStatus());
    }
}
