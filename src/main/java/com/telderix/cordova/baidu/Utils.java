package com.telderix.cordova.baidu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * The value of the named meta-data in the app's manifest, or null when it has none.
     */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            // Without GET_META_DATA, metaData stays null and this returns null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // A value the manifest parses as a number is not a String, and getString gives
                // null for it.
                return ai.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no such package: no value
        }
        return null;
    }

    /**
     * The tags in a comma-separated string, trimmed, empty ones left out.
     */
    public static List<String> getTagsList(String originalText) {
        List<String> tags = new ArrayList<String>();
        // Example: " a, ,b " gives [a, b]; "" gives an empty list. A null text throws
        // NullPointerException.
        for (String tag : originalText.split(",")) {
            String trimmed = tag.trim();
            if (trimmed.length() > 0) {
                tags.add(trimmed);
            }
        }
        return tags;
    }
}
