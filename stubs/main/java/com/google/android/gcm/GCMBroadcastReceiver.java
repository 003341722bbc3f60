/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver (com.google.android.gcm, whose jar is not
 * served anywhere reachable), the receiver the manifest names. It hands each GCM intent it receives to the
 * app's <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClassName(context,
				context.getPackageName() + ".GCMIntentService"));
	}
}
