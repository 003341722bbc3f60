/*
 * Declares native methods for registration, launch tracking and notification tracking; each needs
 * its native library loaded before a call.
 */
package com.alvevio.xgFramework.gcm;

public class GCMJni {
		
	public static native void Register(String registrationId, String deviceId);
	
	public static native void TrackLaunch();
	
	public static native void TrackNotification(int notificationId, int customFieldId);
	
	public static native void SetNotificationId(String regId);
}
