/*
 * Registers the device with a push service and lets JavaScript replace its tags. initialize starts
 * the binding with the api key that Utils reads from manifest meta-data, then applies two fixed
 * default tags. execute handles only setTags: it turns the first argument into a list through
 * Utils.getTagsList and passes that list to the push manager.
 */
package com.telderix.cordova.baidu;

import android.util.Log;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

public class BaiduPlugin extends CordovaPlugin {

    /**
     * Holds the callback of the latest execute call; each call overwrites it.
     */
    private CallbackContext callBackContext = null;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // login type 0: bind with the api key from the manifest meta-data
        PushManager.startWork(
                cordova.getActivity().getApplicationContext(),
                0,
                Utils.getMetaValue(cordova.getActivity().getApplicationContext(),
                        "api_key"));

        ArrayList<String> tags = new ArrayList<String>();
        tags.add("androidphone");
        tags.add("appgen");
        PushManager.setTags(cordova.getActivity().getApplicationContext(), tags);


    }

    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        callBackContext = callbackContext;
        // Any other action is answered with the error string, and false is returned.
        if (action.equals("setTags")) {
            String tagStr = args.getString(0);
            List<String> tags = Utils.getTagsList(tagStr);
            Log.w("========",tags.toString());
            PushManager.setTags(cordova.getActivity().getApplicationContext(), tags);
            callBackContext.success();
            result = true;
        } else {
            callBackContext.error("error");
        }
        return result;
    }
}
