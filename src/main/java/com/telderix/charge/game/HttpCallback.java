/*
 * Receives the outcome of HttpUtil.sendRequest on its worker thread: either the body text or a
 * failure.
 */
package com.telderix.charge.game;

public interface HttpCallback {

	void onResponseSuccess(String result);

	void onResponseFailed();

}
