package com.telderix.lockpattern;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * The saved pattern, nickname and lock time, kept in the app's SharedPreferences.
 */
public class LockPatternUtils {

    private static final String PREFS_NAME = "lock_pattern";
    private static final String KEY_PATTERN = "pattern";
    private static final String KEY_NICK_NAME = "nickName";
    private static final String KEY_LOCK_TIME = "lockTime";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveToPreferences(Context context, String data) {
        // commit writes before returning, so a read right after sees the new value.
        prefs(context).edit().putString(KEY_PATTERN, data).commit();
    }

    /**
     * The saved pattern's hash; empty when none is saved.
     */
    public static String loadFromPreferences(Context context) {
        return prefs(context).getString(KEY_PATTERN, "");
    }

    public static void deletePwd(Context context) {
        prefs(context).edit().remove(KEY_PATTERN).commit();
    }

    public static void saveNickName(Context context, String nickName) {
        prefs(context).edit().putString(KEY_NICK_NAME, nickName).commit();
    }

    public static String getNickName(Context context) {
        return prefs(context).getString(KEY_NICK_NAME, "");
    }

    public static void saveLocktime(Context context, long time) {
        // Stored as given; loadLockTime reads 0 until this is first called.
        prefs(context).edit().putLong(KEY_LOCK_TIME, time).commit();
    }

    /**
     * Milliseconds; 0 when never saved.
     */
    public static long loadLockTime(Context context) {
        return prefs(context).getLong(KEY_LOCK_TIME, 0);
    }

    /**
     * The cells as a string, two characters per cell: its row and its column.
     */
    public static String convertToSequence(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.getRow()).append(cell.getColumn());
        }
        return sb.toString();
    }
}
