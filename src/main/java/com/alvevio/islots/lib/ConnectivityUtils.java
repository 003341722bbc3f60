package com.alvevio.islots.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {

	private static ConnectivityManager conMgr;

	public static void init(Context pContext) {

		conMgr = (ConnectivityManager) pContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return;
	}

	public static boolean isInternetConnected() {

		boolean isInternetConnected = false;

		// If the mobile network is absent or not connected, or init has not run, the answer falls back to
		// isWifiConnected.
		if (conMgr == null || conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null
				|| !conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState().equals(NetworkInfo.State.CONNECTED))

		{
			isInternetConnected = isWifiConnected();
		} else {
			isInternetConnected = true;
		}

		return isInternetConnected;
	}

	public static boolean isWifiConnected() {
		// False before init, or on a device without wifi.
		return conMgr != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
				&& conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState().equals(NetworkInfo.State.CONNECTED);
	}
}
