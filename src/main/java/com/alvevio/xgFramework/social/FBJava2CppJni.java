/*
 * Declares static native methods, implemented outside Java through JNI, that report Facebook
 * login, profile, friend-list and gift-request results to native code.
 */
package com.alvevio.xgFramework.social;

public class FBJava2CppJni {
	public static native void fbLoginCompleted(String fbToken);
	public static native void fbLoginFailed();
	
	public static native void fbProfileCompleted(String id, String name);
	public static native void fbFriendListCompleted(String[] uids, String[] uNames, String[] isAppUsers);
	public static native void sendGiftCompleted(String requestId);
	public static native void sendGiftFailed();
}
