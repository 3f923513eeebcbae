/*
 * Same activity as the com.renvator copy: it starts Cordova, loads the configured start URL and
 * logs the display metrics. Each pause and resume goes to JPush and then to LockPattern before the
 * superclass runs. Remote WebView debugging is enabled on KitKat and later only for debuggable
 * installs.
 */
package com.telderix.salesphone;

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
			// The bitwise AND isolates the debuggable bit. Nothing here ever disables debugging,
			// so non-debuggable builds keep the system default.
			if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
				WebView.setWebContentsDebuggingEnabled(true);
        }
    }
    @Override
    protected void onPause() {
      JPushInterface.onPause(this);
      LockPattern.onPause(this);
      super.onPause();
    }

    @Override
    protected void onResume() {
        // The third-party resume hooks run first and the Cordova superclass runs last, mirroring
        // onPause.
        JPushInterface.onResume(this);
        LockPattern.onResume(this);
        super.onResume();
    }

}
