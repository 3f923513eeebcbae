/*
 * Performs an HTTP GET on a new thread for each call and reports either the UTF-8 body or a
 * failure to an HttpCallback, which runs on that thread.
 */
package com.telderix.charge.game;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	private static HttpUtil instance = null;

	/**
	 * Creates one shared instance lazily on the first call.
	 */
	public static HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}

		return instance;
	}

	public void sendRequest(final String url, final HttpCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGet getMethod = new HttpGet(url);
				HttpClient client = new DefaultHttpClient();
				HttpResponse res;
				try {
					res = client.execute(getMethod);
					// The body is read whatever the status code, so an error page still reaches
					// onResponseSuccess.
					String response = EntityUtils.toString(res.getEntity(), "UTF-8");
					callback.onResponseSuccess(response);
				} catch (ClientProtocolException e) {
					callback.onResponseFailed();
				} catch (IOException e) {
					callback.onResponseFailed();
				} finally {
					// Each request has its own client, shut down after success or failure.
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
