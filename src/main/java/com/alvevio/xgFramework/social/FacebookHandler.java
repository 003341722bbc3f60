/*
 * Bridges native game code to Facebook by turning Android messages into FacebookController calls
 * and sending each result back to native code through FBJava2CppJni on the Cocos2dx GL thread. The
 * constructor stores the activity and runs init, which creates the controller and the shared login
 * callbacks. handleMessage reads the message's what code as an Action and reads its parameters
 * from the message Bundle. The activity is only read through a weak reference at callback time, so
 * a result that arrives after the activity is gone is logged and dropped. Failed profile and feed
 * requests resend themselves through SocialMediaHelper with a counter carried in the Bundle.
 */
package com.alvevio.xgFramework.social;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.alvevio.xgFramework.social.FacebookController.Action;
import com.alvevio.xgFramework.social.FacebookController.AppRequestData;
import com.alvevio.xgFramework.social.FacebookController.AuthorizeCallback;
import com.alvevio.xgFramework.social.FacebookController.FeedData;
import com.alvevio.xgFramework.utils.Log;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHandler extends Handler {
	public static final String TAG = "FacebookHandler";
	
	/**
	 * Starts as an empty reference so get() yields null until the constructor or updateActivity
	 * assigns one; holding it weakly lets the activity be collected while requests are pending.
	 */
	WeakReference<Cocos2dxActivity> weakC2dxActivity = new WeakReference<Cocos2dxActivity>(null);
	
	private FacebookController facebook;
	private AuthorizeCallback authCallback;
	private StatusCallback statusCallback;

	public FacebookHandler(Cocos2dxActivity c2dxActivity) {
		this.weakC2dxActivity = new WeakReference<Cocos2dxActivity>(c2dxActivity);
		
		// init reads the reference assigned just above, so it must run after that assignment.
		init();
	}
	
	public FacebookController getFacebook() {
		return facebook;
	}

	public void setFacebook(FacebookController facebook) {
		this.facebook = facebook;
	}

	public void init() {
		Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
		// With no activity, init returns before creating the controller and callbacks, leaving all
		// three fields null.
		if ( c2dxActivity == null ) {
			Log.e(TAG, "init; c2dxActivity is null");
			return;
		}
		
		facebook = new FacebookController(c2dxActivity);
		
		authCallback = new AuthorizeCallback() {
			@Override
			public void completed() {
				Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
				if ( c2dxActivity == null ) {
					Log.e(TAG, "authCallback.completed; c2dxActivity is null");
					return;
				}
				
				// Native code is only called from the GL thread, so the result is posted there
				// instead of being delivered on the callback's thread.
				c2dxActivity.runOnGLThread(new Runnable() {
					public void run() {
						Log.d(TAG, "init; [Callback GL thread] completed.");
						Log.d(TAG, "init; AuthorizeCallback completed; id=" + facebook.getFbId() + ", name=" + facebook.getFbName());
						
						FBJava2CppJni.fbLoginCompleted(facebook.getAccessToken());
					}
				});
			}
			
			@Override
			public void canceled(final int grantingPermission) {
				Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
				if ( c2dxActivity == null ) {
					Log.e(TAG, "authCallback.canceled; c2dxActivity is null");
					return;
				}
				
				c2dxActivity.runOnGLThread(new Runnable() {
					public void run() {
						Log.d(TAG, "canceled; [Callback GL thread] canceled. permission: " + grantingPermission);
						
						// A value of 1 means the login itself was refused and is reported as a
						// failure; any other value means a later permission step was cancelled, so
						// the token already held is reported as a success.
						if ( grantingPermission == 1 ) {
							FBJava2CppJni.fbLoginFailed();
						} else {
							// Return the existing access token to cpp.
							FBJava2CppJni.fbLoginCompleted(facebook.getAccessToken());
						}
					}
				});
			}
			
			@Override
			public void failed() {
				Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
				if ( c2dxActivity == null ) {
					Log.e(TAG, "authCallback.failed; c2dxActivity is null");
					return;
				}
				
				c2dxActivity.runOnGLThread(new Runnable() {
					public void run() {
						Log.d(TAG, "failed; [Callback GL thread] failed");
						
						FBJava2CppJni.fbLoginFailed();
					}
				});
			}
			
		};
		
		statusCallback = new StatusCallback() {
			
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
				if ( c2dxActivity == null ) {
					Log.e(TAG, "authCallback.completed; c2dxActivity is null");
					return;
				}
				
				// Only opened sessions store the new token and notify native code; every other
				// state returns here with nothing reported.
				if ( state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED ) {
					facebook.setAccessToken(session.getAccessToken());
				} else {
					return;
				}
				
				c2dxActivity.runOnGLThread(new Runnable() {
					public void run() {
						Log.d(TAG, "init; [Callback GL thread] completed.");
						
						Log.d(TAG, "init; AuthorizeCallback completed; id=" + facebook.getFbId() + ", name=" + facebook.getFbName());
						FBJava2CppJni.fbLoginCompleted(facebook.getAccessToken());
					}
				});
				
			}
			
		};
	}
	
	@Override
	public void handleMessage(Message msg) {
		// what carries the short Action code written by SocialMediaHelper.
		Action act = Action.valueOf((short) msg.what);
		
		// Get params from msg;
		final Bundle data = msg.getData();
		
		Request.Callback cb;
		switch (act) {
		case LOGIN:
			facebook.login(authCallback);
			break;
		case LOGOUT:
			facebook.logout();
			break;
		case GET_PROFILE:
			cb = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					Log.d(TAG, "handleMessage requestProfile.onCompleted;");
					if ( response.getError() == null ) {
						Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
						if ( c2dxActivity == null ) {
							Log.e(TAG, "requestProfile.onCompleted; c2dxActivity is null");
							return;
						}
						
						c2dxActivity.runOnGLThread(new Runnable() {
							public void run() {
								Log.d(TAG, "[Callback GL thread] request profile; fdId=" + facebook.getFbId() + ", fbName=" + facebook.getFbName());
								
								FBJava2CppJni.fbProfileCompleted(facebook.getFbId(), facebook.getFbName());
							}
						});
					} else {
						// The count starts at 0, so a first failure sends attempt 1 and a failure
						// at count 3 makes 4, which stops retrying: at most four requests, and
						// native code hears nothing on the final failure.
						int retryCount = data.getInt("retryCount") + 1;
						if ( retryCount <= 3 ) {
							Log.d(TAG, "retry fbProfile. cnt: " + retryCount);
							SocialMediaHelper.fbProfile(retryCount);
						}
					}
				}
			};
			facebook.requestProfile(cb);
			break;
		case SEND_APP_REQUEST:
			AppRequestData arData = new AppRequestData();
			arData.setMessage(data.getString("message"));
			arData.setFriendId(data.getString("to"));
			
			// No callback is passed, so the outcome of an app request is never reported to native
			// code.
			facebook.showAppRequestDialog(arData, null);		
			break;
		case POST_FEED:
			final FeedData fdata = new FeedData();
			fdata.setCaption(data.getString("caption"));
			fdata.setDescription(data.getString("description"));
			fdata.setMessage(data.getString("message"));
			fdata.setLink(data.getString("link"));
			fdata.setName(data.getString("name"));
			fdata.setTo(data.getString("to"));
			fdata.setPicture(data.getString("picture"));
			
			// On success the user sees an alert rather than a native callback; on error the feed
			// is resent with the same fields and an incremented counter.
			final Request.Callback feedCallback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					if ( response.getError() == null ) {
						Log.d(TAG, "handleMessage News Feed Success. fdata: " + fdata + ", response: " + response);
						Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
						if ( c2dxActivity == null ) {
							Log.e(TAG, "init; c2dxActivity is null");
							return;
						}
						
						Builder dialog = new AlertDialog.Builder(c2dxActivity);
						dialog.setTitle("Sharing Successful");
						dialog.setMessage("Social media sharing successful");
						dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									dialog.dismiss();
								} catch (Exception e) {
									Log.e(TAG, "feedCallback dialog.onClick error", e);
								}
							}
						});

						try {
							dialog.show();
						} catch (Exception e) {
							Log.e(TAG, "cannot show Alert Dialog. Exception", e);
						}
					} else {
						// Same limit as the profile retry: at most three resends after the first
						// attempt.
						int retryCount = data.getInt("retryCount") + 1;
						if ( retryCount <= 3 ) {
							Log.d(TAG, "retry fbNewsFeed. cnt: " + retryCount);
							SocialMediaHelper.fbNewsFeed(fdata.getMessage(), fdata.getLink(), fdata.getName(), fdata.getCaption(), fdata.getDescription(), data.getString("to"), retryCount, fdata.getPicture());
						}
					}
				}
			};
			
			// Runs if the controller first has to authorize; on completion the post is retried
			// without an authorize callback. Cancel and failure are only logged.
			AuthorizeCallback feedAuthCallback = new AuthorizeCallback() {
				@Override
				public void completed() {
					Log.d(TAG, "handleMessage postNewsFeed.completed; [Callback thread] post feed.");
					facebook.postNewsFeed(fdata, null, feedCallback);
				}
				
				@Override
				public void canceled(final int grantingPermission) {
					Log.d(TAG, "handleMessage postNewsFeed.canceled; ");
				}
				
				@Override
				public void failed() {
					Log.d(TAG, "handleMessage postNewsFeed.failed; ");
				}
			};
			
			// Hands over both callbacks, so the controller can either post directly or authorize
			// first and post through feedAuthCallback.
			facebook.postNewsFeed(fdata, feedAuthCallback, feedCallback);
			break;
		case GET_FRIENDS:
			cb = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					Log.d(TAG, "Graph Object: " + response.getGraphObject());
					GraphObject gobj = response.getGraphObject();
					// Reports friends only when there is no error and the response holds a "data"
					// property.
					if ( response.getError() == null && gobj != null && gobj.getProperty("data") != null ) {
						try {
							JSONArray data = gobj.getInnerJSONObject().getJSONArray("data");
							// An empty list sends nothing to native code.
							if ( data.length() > 0 ) {
								final String[] fdIds = new String[data.length()];
								final String[] fdNames = new String[data.length()];
								final String[] fbInstalleds = new String[data.length()];
								// The three arrays are parallel: index i holds one friend's uid,
								// name and is_app_user flag.
								for ( int i = 0; i < data.length(); i++ ) {
									JSONObject fd = (JSONObject) data.get(i);
									Log.d(TAG, "fd: " + fd);
									fdIds[i] = fd.getString("uid");
									fdNames[i] = fd.getString("name");
									fbInstalleds[i] = fd.getString("is_app_user");
								}
								
								Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
								if ( c2dxActivity == null ) {
									Log.e(TAG, "getFriends.onCompleted; c2dxActivity is null");
									return;
								}
								c2dxActivity.runOnGLThread(new Runnable() {
									public void run() {
										Log.d(TAG, "[Callback GL thread] friend list callback. ");
										FBJava2CppJni.fbFriendListCompleted(fdIds, fdNames, fbInstalleds);
									}
								});
							}
						} catch (JSONException e) {
							// A single entry missing a field aborts the whole list, and only a log
							// line results.
							Log.e(TAG, "Exception", e);
						}
					}
				}
			};
			facebook.getFriends(data.getString("fbId"), cb);
			break;
		default:
			break;
		}		
	}

	public AuthorizeCallback getAuthCallback() {
		return authCallback;
	}

	/**
	 * The callback is read when each LOGIN message is handled, so a replacement applies to later
	 * logins only.
	 */
	public void setAuthCallback(AuthorizeCallback authCallback) {
		this.authCallback = authCallback;
	}

	public StatusCallback getStatusCallback() {
		return statusCallback;
	}
	
	/**
	 * Callbacks already in flight read the reference when they fire, so they deliver to the new
	 * activity; the controller is switched too.
	 */
	public void updateActivity(Cocos2dxActivity c2dxActivity) {
		this.weakC2dxActivity = new WeakReference<Cocos2dxActivity>(c2dxActivity);
		
		facebook.setApp(c2dxActivity);
	}

}
