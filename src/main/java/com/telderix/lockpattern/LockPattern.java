/*
 * Bridges JavaScript to LockPatternActivity. execute starts that activity with a mode and a
 * nickname to set, reset or check a pattern, and also deletes the password or saves the nickname
 * through LockPatternUtils. onActivityResult answers a finished set or reset with the saved value
 * and runs the page's logout() when a verification is cancelled. The static onPause stamps the
 * time. The static onResume compares the time against that stamp and opens a verification screen
 * when a pattern is saved.
 */
package com.telderix.lockpattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class LockPattern extends CordovaPlugin {

    public static final int REQUEST_CODE_SET_LOCK_PATTERN = 10001;
    public static final int REQUEST_CODE_VERIFY_LOCK_PATTERN = 10002;

    private static final String MODE = "mode";
    private static final String NICK_NAME = "nickName";
    /**
     * One minute in milliseconds: 1 * 60 * 1000 = 60000.
     */
    private static final long LOCK_TIME = 1 * 60 * 1000;

    private CallbackContext mCallbackContext;

    private static final String TAG = "LockPattern";

    public static void onResume(Activity context) {
        String lockpass = LockPatternUtils.loadFromPreferences(context);
        // For example, pausing at t=0 and resuming at t=90000 ms gives 90000 > 60000, so
        // verification starts if a pattern is saved. Resuming at t=30000 starts nothing.
        if ((System.currentTimeMillis() - LockPatternUtils.loadLockTime(context)) > LOCK_TIME
            && !TextUtils.isEmpty(lockpass)) {
            Intent intent = new Intent(context, LockPatternActivity.class);
            context.startActivityForResult(intent, REQUEST_CODE_VERIFY_LOCK_PATTERN);
            // Restamping here keeps another resume within the next minute from opening a second
            // verification screen.
            LockPatternUtils.saveLocktime(context, System.currentTimeMillis());
        }
    }

    public static void onPause(Context context) {
        LockPatternUtils.saveLocktime(context, System.currentTimeMillis());
    }

    @Override
    public boolean execute(final String action, final JSONArray args,
            final CallbackContext callbackContext) throws JSONException {
        Log.i(TAG, action + "   " + args);
        boolean result = true;
        this.mCallbackContext = callbackContext;
        if (action.equals("showSecurityGrid")) {
            String nickName = args.getString(0);
            // The third argument picks the flow. "0" sets a new pattern, or resets it when one is
            // already saved; "1" verifies. Any other value starts nothing and leaves the callback
            // unanswered.
            String params = args.getString(2);
            try {
                if ("0".equals(params)) {
                    String savedData = LockPatternUtils
                            .loadFromPreferences(cordova.getActivity());
                    // An empty saved value means no pattern exists yet, so the activity starts at
                    // the first drawing step instead of checking an old pattern.
                    if (TextUtils.isEmpty(savedData)) {
                        Intent intent = new Intent().setClass(cordova.getActivity(),
                                LockPatternActivity.class);
                        intent.putExtra(MODE, LockPatternActivity.MODE_STEP_1);
                        intent.putExtra(NICK_NAME, nickName);
                        cordova.startActivityForResult(this, intent,
                                REQUEST_CODE_SET_LOCK_PATTERN);
                    } else {
                        Intent intent = new Intent().setClass(cordova.getActivity(),
                                LockPatternActivity.class);
                        intent.putExtra(MODE, LockPatternActivity.MODE_RESET);
                        intent.putExtra(NICK_NAME, nickName);
                        cordova.startActivityForResult(this, intent,
                                REQUEST_CODE_SET_LOCK_PATTERN);
                    }

                } else if ("1".equals(params)) {
                    Intent intent = new Intent().setClass(cordova.getActivity(),
                            LockPatternActivity.class);
                    intent.putExtra(MODE, LockPatternActivity.MODE_UNLOCK);
                    intent.putExtra(NICK_NAME, nickName);
                    cordova.startActivityForResult(this, intent,
                            REQUEST_CODE_VERIFY_LOCK_PATTERN);
                }
            } catch (Exception e) {
                // An exception while building or starting the intent is logged and makes execute
                // return false.
                Log.e(TAG, "Exception", e);
                result = false;
            }

        } else if ("deletePwd".equals(action)) {
            LockPatternUtils.deletePwd(cordova.getActivity());
            callbackContext.success();
        } else if ("saveNickName".equals(action)) {
            LockPatternUtils.saveNickName(cordova.getActivity(), args.getString(0));
            callbackContext.success();
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "---onActivityResult:" + requestCode + "   " + resultCode);
        switch (requestCode) {
            case REQUEST_CODE_SET_LOCK_PATTERN:
                // Only success is reported. The value sent is what loadFromPreferences returns
                // now, not the password extra the activity puts in its result.
                if (Activity.RESULT_OK == resultCode && mCallbackContext != null) {
                    mCallbackContext.success(
                            LockPatternUtils.loadFromPreferences(cordova.getActivity()));
                }
                break;
            case REQUEST_CODE_VERIFY_LOCK_PATTERN:
                // Only a cancelled verification reaches the page, through its global logout()
                // function; a successful one sends nothing.
                if (resultCode == Activity.RESULT_CANCELED) {
                    webView.sendJavascript("logout();");
                }
                break;
        }
    }

    public Resources R() {
        return cordova.getActivity().getResources();
    }

}
