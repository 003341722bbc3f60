/*
 * Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm, whose jar is not served
 * anywhere reachable); only the members the game calls. register sends the real REGISTER request to the
 * Google Services Framework, whose answer comes back as a REGISTRATION intent.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class GCMRegistrar {

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		// The empty broadcast only identifies this app to the framework.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}
}
