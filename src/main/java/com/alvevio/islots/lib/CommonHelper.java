/*
 * Reads the secure ANDROID_ID for the context stored by init, and logs it; init must run before
 * getUUID.
 */
package com.alvevio.islots.lib;

import android.content.Context;
import android.provider.Settings;

import com.alvevio.xgFramework.utils.Log;

public class CommonHelper {
	public static Context context;

	public static void init(Context pContext) {
		context = pContext;
	}

	public static String getUUID() {

		String UUID = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		Log.d("Common", "UUID: " + UUID);

		return UUID;
	}
}
