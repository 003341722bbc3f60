/*
 * Static entry points that native code calls to request Facebook work; each builds a Message whose
 * what is an Action code and whose Bundle keys match the ones FacebookHandler reads, then queues
 * it on the shared handler. Queuing moves the work onto the handler's thread. init must run first,
 * since every fb method dereferences fbHandler and would throw NullPointerException while it is
 * null.
 */
package com.alvevio.xgFramework.social;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;

import com.alvevio.xgFramework.utils.Log;

public class SocialMediaHelper {
	public static final String TAG = "SocialMediaHelper";
	
	public static Context context;
	public static FacebookHandler fbHandler;
	
	public static void init(Context context, FacebookHandler fbHandler) {
		SocialMediaHelper.context = context;
		SocialMediaHelper.fbHandler = fbHandler;
	}
	
	public static void fbLogin() {
		Log.d(TAG, "fbLogin");
		
		// No Bundle is set, so the handler's getData returns an empty Bundle for login and logout.
		Message msg = new Message();
		msg.what = FacebookController.Action.LOGIN.getValue();
		fbHandler.sendMessage(msg);
	}
	
	public static void fbLogout() {
		Log.d(TAG, "fbLogout");
		
		Message msg = new Message();
		msg.what = FacebookController.Action.LOGOUT.getValue();
		fbHandler.sendMessage(msg);		
	}

	public static void fbProfile() {
		fbProfile(0);
	}
	
	public static void fbProfile(int retryCount) {
		Log.d(TAG, "fbProfile");
		
		Message msg = new Message();
		Bundle data = new Bundle();
		// FacebookHandler adds one to this value on each failure and stops once it exceeds 3.
		data.putInt("retryCount", retryCount);
		msg.setData(data);
		msg.what = FacebookController.Action.GET_PROFILE.getValue();
		fbHandler.sendMessage(msg);
	}
	
	public static void fbFriends(String fbId) {
		Log.d(TAG, "fbFriends");
		
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("fbId", fbId);
		msg.setData(data);
		msg.what = FacebookController.Action.GET_FRIENDS.getValue();
		fbHandler.sendMessage(msg);
	}	
	
	public static void fbNewsFeed(String message, String link, String name, String caption, String desc, String to, String imgUrl) {
		// A new feed post starts with a retry count of 0.
		fbNewsFeed(message, link, name, caption, desc, to, 0, imgUrl);
	}
	
	public static void fbNewsFeed(String message, String link, String name, String caption, String desc, String to, int retryCount, String imgUrl) {
		Log.d(TAG, "fbNewsFeed");
		
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("message", message);
		data.putString("picture", imgUrl);
		data.putString("caption", caption);
		data.putString("description", desc);
		data.putString("name", name);
		data.putString("link", link);
		// "to" is stored both for the feed and for any retry the handler sends.
		data.putString("to", to);
		data.putInt("retryCount", retryCount);
		msg.setData(data);
		msg.what = FacebookController.Action.POST_FEED.getValue();
		fbHandler.sendMessage(msg);
	}
	
	public static void fbSendAppRequest(String message, String toFbId) {
		Log.d(TAG, "fbDelAppRequest");
		
		Log.d(TAG, "fbDelAppRequest to:" + toFbId);
		
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("message", message);
		data.putString("to", toFbId);
		msg.setData(data);
		msg.what = FacebookController.Action.SEND_APP_REQUEST.getValue();
		fbHandler.sendMessage(msg);
	}
	
	/**
	 * This is an instance method that still reads the static context, so it also depends on init
	 * having run.
	 */
	public String getUUID()
	{
		String UUID=Settings.Secure.getString(SocialMediaHelper.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		return UUID;
	}
}
