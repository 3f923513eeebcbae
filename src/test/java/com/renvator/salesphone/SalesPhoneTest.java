/*
 * Starts the app under Robolectric through AppHost and checks that the activity reaches RESUMED
 * with the web view on the start page. It then checks that each expected plug-in service maps to
 * its class in the plug-in manager, and that every registered service resolves to an instance of
 * exactly that class.
 */
package com.renvator.salesphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SalesPhoneTest {

    @Test
    public void startsWithStartPageAndAllPlugins() throws Exception {
        AppHost app = new AppHost();
        assertEquals(Lifecycle.State.RESUMED, app.activity.getLifecycle().getCurrentState());
        WebView view = (WebView) app.webView().getView();
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/index.html"));
        // open throws when the asset is missing, so reaching close proves the start page is
        // packaged.
        InputStream page = app.activity.getAssets().open("www/index.html");
        page.close();

        Map<String, String> features = new HashMap<String, String>();
        for (PluginEntry entry : app.webView().getPluginManager().getPluginEntries()) {
            // A service listed twice keeps its last class in the map.
            features.put(entry.service, entry.pluginClass);
        }
        assertEquals("com.telderix.charge.game.Game", features.get("Game"));
        assertEquals("com.telderix.cordova.baidu.BaiduPlugin", features.get("BaiduPlugin"));
        assertEquals("com.telderix.cordova.cardscanner.CardScanner", features.get("CardScanner"));
        assertEquals("com.telderix.cordova.playsound.PlaySound", features.get("PlaySound"));
        assertEquals("com.telderix.lockpattern.LockPattern", features.get("LockPattern"));
        // Covers every registered service, not only the five named above.
        for (String service : features.keySet()) {
            assertEquals(features.get(service), app.plugin(service).getClass().getName());
        }
    }
}
