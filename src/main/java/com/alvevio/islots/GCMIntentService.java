/*
 * Receives push messages through the GCM base service, passes each new registration id to native
 * code along with a device id, and turns messages carrying "msg", "mid" and "nid" into a system
 * notification that opens iSlotsActivity. Two static fields, a weak reference to the main activity
 * and a background flag, decide whether a notification is posted. The activity is expected to call
 * SetMainWeakReference and setInBackground so that MainIsRunning reports whether the game is in
 * the foreground.
 */
package com.alvevio.islots;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvevio.islots.lib.CommonHelper;
import com.alvevio.xgFramework.gcm.GCMJni;
import com.alvevio.xgFramework.utils.Log;
import com.google.android.gcm.GCMBaseIntentService;

import java.lang.ref.WeakReference;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";
	
	/**
	 * Weak, so this service never keeps the activity alive; it starts empty, so MainIsRunning
	 * stays false until SetMainWeakReference is called.
	 */
	static private WeakReference<Activity> s_MainActivity = new WeakReference<Activity>(null);
	static private boolean s_inBackground = false;
	
	public GCMIntentService() {
		super(iSlotsActivity.GetGCMSenderId());
	}
	
	public static void SetMainWeakReference(Activity activity) {
		s_MainActivity = new WeakReference<Activity>(activity);
	}
	
	public static boolean MainIsRunning() {
		// True only when the activity still exists and has not been flagged as backgrounded; for
		// example, a live activity after setInBackground(true) gives false, so notifications are
		// posted.
		return (s_MainActivity.get() != null && !s_inBackground);
	}
	
	public static void setInBackground(boolean status) {
		s_inBackground = status;
	}

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d(TAG, "GCMIntentService onRegistered; regId="+registrationId);			
		GCMJni.Register(registrationId, CommonHelper.getUUID());
	}

	/**
	 * Method called on device un registred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d(TAG, "GCMIntentService onUnregistered; regId="+registrationId);			
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d(TAG, "GCMIntentService onMessage;");
		
		Bundle extras = intent.getExtras();
		if (!extras.isEmpty()){
			Log.d(TAG, "GCMIntentService onMessage; Bundle size:"+extras.size());
			
			// All three keys are required; a message missing any of them is logged and dropped
			// without a notification.
			if (extras.containsKey("msg") &&
			    extras.containsKey("mid") && 
			    extras.containsKey("nid") ){
				String msg = extras.getString("msg");
				String mid = extras.getString("mid");
				String nid = extras.getString("nid");

				Log.d(TAG, "msg=" + msg + ", mid=" + mid + ", nid=" + nid);

				// Type 0 is used as the notification id, so each new message replaces the one
				// shown before.
				GenerateNotification(context, 0, msg, mid, nid);			
			} else {
				Log.e(TAG, "Expected data is not contain in the bundle");
			}
		} else {
			Log.e(TAG, "Bundle is empty");
		}	
	}

	/**
	 * Method called on Error
	 * */
	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "GCMIntentService onError; errorMsg="+errorId);			
	}

	public static void GenerateNotification(Context context, int type, String message, String mid, String nid) {
		// Notifications are suppressed only while the game is in the foreground.
		if (!MainIsRunning()) {			
			Log.d(TAG, "Main Activity not running, notify user");
			GenerateNotification(context, type, message, mid, nid, null);
		} else {
			Log.d(TAG, "Main Activity running, don't notify");
		}
	}

	public static void GenerateNotification(Context context, int type, String message, 
			String mid, String nid, String displayTab) {
		String title = context.getString(R.string.app_name);
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);

		Intent notificationIntent = new Intent(context, iSlotsActivity.class);
		
		// The five-argument overload always passes null here, so only direct callers of this
		// overload can select a tab.
		if (displayTab != null) { 
			notificationIntent.putExtra("displayTab", displayTab);
		}
				
		// CLEAR_TOP with SINGLE_TOP reuses an existing iSlotsActivity in the task instead of
		// stacking a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// mid and nid must be decimal integer strings; otherwise parseInt throws
		// NumberFormatException before anything is shown.
		notificationIntent.putExtra("mid", Integer.parseInt(mid));
		notificationIntent.putExtra("nid", Integer.parseInt(nid));
		
		// Update the extras of a still cached PendingIntent so the new mid/nid are delivered
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, message, intent);
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Remove previous showing notification
		notificationManager.cancel(type);
		// Generate new notification
		notificationManager.notify(type, notification);
	}
}
