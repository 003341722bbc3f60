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

		// If network 0 is absent or not connected, or init has not run, the answer falls back to
		// isWifiConnected.
		if (conMgr == null || conMgr.getNetworkInfo(0) == null
				|| !conMgr.getNetworkInfo(0).getState().equals(NetworkInfo.State.CONNECTED))

		{
			isInternetConnected = isWifiConnected();
		} else {
			isInternetConnected = true;
		}

		return isInternetConnected;
	}

	public static boolean isWifiConnected() {
		// False before init, or on a device without wifi (network 1).
		return conMgr != null && conMgr.getNetworkInfo(1) != null
				&& conMgr.getNetworkInfo(1).getState().equals(NetworkInfo.State.CONNECTED);
	}
}
