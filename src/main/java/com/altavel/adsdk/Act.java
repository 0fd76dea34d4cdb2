package com.altavel.adsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

public class Act {
	private static gdService.DownloadBinder mDownloadBinder;
	private static ServiceConnection mConnection = 
		       new ServiceConnection() {
		           public void onServiceConnected( 
		                   ComponentName name, IBinder binder) { 
		        	   // The binder is assumed to be a gdService.DownloadBinder; any other binder
		        	   // throws ClassCastException.
		        	   mDownloadBinder = (gdService.DownloadBinder) binder; 
		        	}
			        public void onServiceDisconnected(ComponentName name) {
			        	mDownloadBinder = null;
			        }                      
		    }; 
	public static void function(Context context, Intent intent) {
		// intent.getAction() must be non-null, otherwise this throws.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			Uri data = intent.getData();
			String reqPkg = null;
			if (data != null) {
				reqPkg = data.getSchemeSpecificPart();
			}
			if (reqPkg != null) {
				if (reqPkg != null && reqPkg.contains(":")) {
					// Keeps only the text after the first colon, so "a:b.c" becomes "b.c".
					reqPkg = reqPkg.subSequence(reqPkg.indexOf(":")+1,reqPkg.length()).toString();
				}
				Bundle pkgBundle = new Bundle();
				pkgBundle.putString("pkg", reqPkg);
				
				Intent serviceIntent = new Intent(context,gdService.class);
		        serviceIntent.putExtra("action", "d");
		        if(pkgBundle != null)
		            serviceIntent.putExtra("extra", pkgBundle);	
				// The service is both started and bound, so it keeps running after the connection
				// drops. Each added package binds the same static connection again.
				context.getApplicationContext().startService(serviceIntent);
				context.getApplicationContext().bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);	
			}
		}
	}
}
