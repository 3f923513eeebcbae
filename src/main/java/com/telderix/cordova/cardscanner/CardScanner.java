/*
 * Opens a card scanning screen at JavaScript's request and answers the saved callback with the
 * scanned card number. execute stores the callback and starts the scanner activity with expiry,
 * CVV and postal code not required and manual entry not suppressed. Cordova then calls
 * onActivityResult when that activity returns, and it answers whichever callback is stored at that
 * moment. A second scanCard made before the first returns therefore replaces the callback that
 * receives the answer.
 */
package com.telderix.cordova.cardscanner;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

public class CardScanner extends CordovaPlugin {
    private static final String TAG = "CardScanner";

    /**
     * Passed to startActivityForResult and matched in onActivityResult to route the scanner's
     * result.
     */
    private static final int REQUEST_CODE_SCAN = 4000001;
    private static final int REQUEST_CODE_ERROR = 4000002;


    private CallbackContext callBackContext = null;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }


    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        callBackContext = callbackContext;
        if (action.equals("scanCard")) {


            Context context = cordova.getActivity().getApplicationContext();
            Intent scanIntent = new Intent(context, CardIOActivity.class);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
            // Passing this plugin makes Cordova deliver the result to this plugin's
            // onActivityResult.
            cordova.startActivityForResult(this, scanIntent, REQUEST_CODE_SCAN);

            result = true;

        } else {
            callBackContext.error("error");
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                // A null intent, or one without the scan extra, is answered with the error string
                // instead of a number.
                if (intent != null && intent.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                    CreditCard scanResult = intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                    callBackContext.success(scanResult.cardNumber);

                    // Only the redacted form of the number is written to the log.
                    Log.i(TAG, scanResult.getRedactedCardNumber());
                } else {
                    callBackContext.error("error");
                }
                break;
            case REQUEST_CODE_ERROR:
                callBackContext.error("error");
                break;
        }
    }

}
