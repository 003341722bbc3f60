/*
 * Static helpers for a Cocos2d-x Android app that report network state, app and OS version and
 * device model, open URLs, read device identifiers and send a pixel request. initUtils must run
 * first with the main activity, because hasInternet, getAppVersion and openUrl go through that
 * stored activity. getIMEI and getAndroidID take their own Context instead, and sendPixel hands
 * its three strings to RequestTask.
 */
package com.alvevio.xgFramework.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.cocos2dx.lib.Cocos2dxActivity;

public class Utils {
	private static final String TAG = "Utils";
	private static Cocos2dxActivity s_MainActivity;

	public static void initUtils(Cocos2dxActivity mainActivity) {
		s_MainActivity = mainActivity;
	}

	public static boolean hasInternet() {
		Log.d(TAG, "hasInternet");
		ConnectivityManager cm = (ConnectivityManager)s_MainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null active network means there is no connection, and a network that is still
		// connecting already counts as available.
		return netInfo != null  && netInfo.isConnectedOrConnecting();
	}
	
	
	public static String getAppVersion() {
		Log.d(TAG, "getAppVersion java");
		String appVersion;
		try {
			appVersion = s_MainActivity.getPackageManager().getPackageInfo(s_MainActivity.getPackageName(), 0).versionName;
			Log.d(TAG, "getAppVersion; appVersion="+appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "Fail to get app version; unable to get package name");
			// Returns an empty string instead of throwing when the package lookup fails.
			appVersion = "";
		}
		return appVersion;
	}
	
	
	public static String getSystemOSVersion() {
        Log.d(TAG, "getSystemOSVersion");
		return Build.VERSION.RELEASE;
	}
	
	
    public static String getDeviceModel() {
        Log.d(TAG, "getDeviceModel");
        return Build.MODEL;
    }
    
    
    public static void openUrl(String url) {
    	Log.d(TAG, "openUrl; url="+url);
    	// The system resolves this implicit VIEW intent to an app that handles the URI's scheme.
    	Intent viewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
    	s_MainActivity.startActivity(viewIntent);
    }

    
    public static String getIMEI(Context context) {
    	TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	// Returns null when the telephony service is unavailable.
    	if (mTelephonyMgr == null) 
    		return null;
    	return mTelephonyMgr.getDeviceId();
    }
    
    
    public static String getAndroidID(Context context) { 
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    
    public static void sendPixel(String url, String jsonStr, String useragent) throws ClientProtocolException, IOException{			
		// Passes url, JSON string and user agent, in that order, as the arguments to execute.
		new RequestTask().execute(url, jsonStr, useragent);         		        
	}

}
