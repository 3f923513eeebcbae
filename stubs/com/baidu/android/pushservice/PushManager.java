package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Stand-in for the Baidu push SDK, which no package registry serves: it binds to no push server
 * and only logs what the app hands it.
 */
public class PushManager {

    private static final String TAG = "PushManager";

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i(TAG, "startWork " + loginType + " " + apiKey);
    }

    public static void setTags(Context context, List<String> tags) {
        Log.i(TAG, "setTags " + tags);
    }
}
