/*
 * Stand-in for the game's native library: receives FBJava2CppJni's native calls (see NativeGame).
 */
package com.alvevio.islots.nativegame;

import com.alvevio.xgFramework.social.FBJava2CppJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these bodies instead of FBJava2CppJni's native methods, so no native library
 * has to load.
 */
@Implements(FBJava2CppJni.class)
public class ShadowFBJava2CppJni {
	@Implementation
	protected static void fbLoginCompleted(String fbToken) {
		NativeGame.received("FBJava2CppJni.fbLoginCompleted", fbToken);
	}

	@Implementation
	protected static void fbLoginFailed() {
		NativeGame.received("FBJava2CppJni.fbLoginFailed");
	}

	@Implementation
	protected static void fbProfileCompleted(String id, String name) {
		NativeGame.received("FBJava2CppJni.fbProfileCompleted", id, name);
	}

	@Implementation
	protected static void fbFriendListCompleted(String[] uids, String[] uNames, String[] isAppUsers) {
		NativeGame.received("FBJava2CppJni.fbFriendListCompleted", uids, uNames, isAppUsers);
	}

	@Implementation
	protected static void sendGiftCompleted(String requestId) {
		NativeGame.received("FBJava2CppJni.sendGiftCompleted", requestId);
	}

	@Implementation
	protected static void sendGiftFailed() {
		NativeGame.received("FBJava2CppJni.sendGiftFailed");
	}
}
