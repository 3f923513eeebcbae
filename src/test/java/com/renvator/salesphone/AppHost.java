package com.renvator.salesphone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts SalesPhone as Android does and calls its plug-ins as the page's cordova.exec does.
 */
public class AppHost {

    /**
     * setup runs create, start and resume, so the activity is already RESUMED.
     */
    public final ActivityController<SalesPhone> controller = Robolectric.buildActivity(SalesPhone.class).setup();
    public final SalesPhone activity = controller.get();

    public CordovaWebView webView() {
        try {
            // CordovaActivity keeps the web view in its protected appView field, reached by
            // reflection.
            Field appView = CordovaActivity.class.getDeclaredField("appView");
            appView.setAccessible(true);
            return (CordovaWebView) appView.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public CordovaPlugin plugin(String service) {
        return webView().getPluginManager().getPlugin(service);
    }

    /** What the PluginManager does for cordova.exec(success, error, service, action, args). */
    public Callback exec(String service, String action, String rawArgs) throws JSONException {
        Callback callback = new Callback(webView());
        // execute returns false for an action the plug-in does not take.
        callback.handled = plugin(service).execute(action, rawArgs, callback);
        return callback;
    }

    /** The queue of messages for the page, polled as cordova.js in polling mode does. */
    public NativeToJsMessageQueue pageQueue() {
        try {
            // getDeclaredField looks only at the web view's own class, not at its superclasses.
            Field queue = webView().getClass().getDeclaredField("nativeToJsMessageQueue");
            queue.setAccessible(true);
            NativeToJsMessageQueue pageQueue = (NativeToJsMessageQueue) queue.get(webView());
            pageQueue.setBridgeMode(0);
            return pageQueue;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result of an activity that SalesPhone started back to it. */
    public void returnResult(Intent started, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(started, resultCode, data);
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s. It returns quietly when time runs out, so the
        // caller must assert the outcome itself.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs tasks posted to the main thread, such as those posted from a background fetch.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The page's callbacks: what the plug-in sent, and whether it took the action. */
    public static class Callback extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<PluginResult>();
        public boolean handled;

        Callback(CordovaWebView webView) {
            // Every Callback shares the id "cb1".
            super("cb1", webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
            // Also passed on, so the page queue gets the result too.
            super.sendPluginResult(pluginResult);
        }

        public PluginResult last() {
            // Null until the plug-in sends anything.
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }
    }
}
