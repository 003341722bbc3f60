/*
 * Returns the secure ANDROID_ID using the context stored by init, which must be called before
 * getUUID.
 */
package com.alvevio.islots.lib;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtils {
	public static Context context;

	public static void init(Context pContext) {

		context = pContext;
	}

	public static String getUUID() {

		String UUID = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		return UUID;
	}

}
