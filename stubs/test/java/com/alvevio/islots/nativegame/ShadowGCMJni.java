/*
 * Stand-in for the game's native library: receives GCMJni's native calls (see NativeGame).
 */
package com.alvevio.islots.nativegame;

import com.alvevio.xgFramework.gcm.GCMJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these instead of GCMJni's native methods.
 */
@Implements(GCMJni.class)
public class ShadowGCMJni {
	@Implementation
	protected static void Register(String registrationId, String deviceId) {
		NativeGame.received("GCMJni.Register", registrationId, deviceId);
	}

	@Implementation
	protected static void TrackNotification(int notificationId, int customFieldId) {
		NativeGame.received("GCMJni.TrackNotification", notificationId, customFieldId);
	}
}
