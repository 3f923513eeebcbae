package com.telderix.charge.game;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.telderix.charge.game.GameListVO.GameInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

/**
 * 游戏查询插件
 * 
 */
public class Game extends CordovaPlugin {
	private static final String TAG = Game.class.getSimpleName();

	/**
	 * Callback context from which we were invoked.
	 */
	private CallbackContext callBackContext;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);

	}

	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
		boolean ok = false;
		// Only the latest context is kept, so a second call before the list screen returns
		// replaces the first one's callback.
		callBackContext = callbackContext;
		// 启动游戏查询
		if (action.equals("showGameList")) {
			String gameListUrl = args.getString(0);

			Intent intent = new Intent().setClass(cordova.getActivity(), GameListActivity.class);
			intent.putExtra("gameListUrl", gameListUrl);
			// REQUEST_CODE_OK doubles as the request code, which is how onActivityResult
			// recognises this launch.
			cordova.startActivityForResult(this, intent, Constants.REQUEST_CODE_OK);
			ok = true;

		} else {
			callBackContext.error("error");
		}
		return ok;
	}

	/**
	 * Called when the activity receives a result.
	 * 
	 * @param requestCode
	 *            The request code originally supplied to startActivityForResult
	 * @param resultCode
	 *            The integer result code returned by the child activity through
	 *            its setResult.
	 * @param intent
	 *            An Intent, which can return result data to the caller
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case Constants.REQUEST_CODE_OK:
			// back when success
			if (Activity.RESULT_OK == resultCode) {
				// A cancelled or back-pressed list screen returns no RESULT_OK, so the JavaScript
				// callback is never invoked in that case.
				if (callBackContext != null) {
					// obtain the data
					GameInfo info = (GameInfo) intent.getSerializableExtra("gameInfo");
					Gson gson = new Gson();
					// The chosen GameInfo is sent to JavaScript as a JSON string.
					String jstr = gson.toJson(info);
					callBackContext.success(jstr);
				}
			}
			break;
		case Constants.REQUEST_CODE_ERROR:
			// back by error
			callBackContext.error("error");
			break;
		default:
			break;
		}
	}
}
