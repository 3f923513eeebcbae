/*
 * Cordova activity that loads the web app from the start URL in the Cordova config, then hands
 * each pause and resume to JPush and the lock pattern module before the base activity handles it.
 * On KitKat and later it turns on remote WebView debugging, but only when the installed app
 * carries the debuggable flag.
 */
package com.renvator.salesphone;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.telderix.lockpattern.LockPattern;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class SalesPhone extends CordovaActivity
{
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.init();
        super.loadUrl(Config.getStartUrl());
        Log.e("metrics.density", SalesPhone.this.getResources().getDisplayMetrics().toString());
        // Remote WebView debugging only for debuggable builds
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
			// The flag is a bit mask, so it is tested with a bitwise AND. Debugging is only ever
			// switched on here, and a release build leaves the WebView default as it is.
			if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
				WebView.setWebContentsDebuggingEnabled(true);
        }
    }
    @Override
    protected void onPause() {
      // JPush and LockPattern get the pause before the superclass does, and onResume keeps the
      // same order.
      JPushInterface.onPause(this);
      LockPattern.onPause(this);
      super.onPause();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        LockPattern.onResume(this);
        super.onResume();
    }

}
