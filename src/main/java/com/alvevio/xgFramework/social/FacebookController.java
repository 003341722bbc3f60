/*
 * Wraps the Facebook Android SDK's active Session to log in, log out, fetch the user's profile and
 * friends, and show feed and app-request dialogs. login opens the session for read permissions
 * with an AuthorizeReadCallback, which may go on to a publish-permission request handled by
 * AuthorizePublishCallback, and either one reports to the caller's AuthorizeCallback. Both
 * callbacks write the shared token and flag fields and remove themselves from the session through
 * the authReadCallback and authPublishCallback fields. Graph and FQL queries run on a
 * RequestAsyncTask and pass the raw Response to the caller, while the default app-request listener
 * reports gift results through FBJava2CppJni.
 */
package com.alvevio.xgFramework.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.alvevio.xgFramework.utils.Log;
import com.sponsorpay.sdk.android.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookController {
	private static String TAG = FacebookController.class.getSimpleName();

	/**
	 * Copied from the session only by the login paths and cleared by logout, so it can lag behind
	 * the session's own current token.
	 */
	private String accessToken;
	private String fbId;
	private String fbName;
	private Activity app;
	private Intent newIntent;
	/**
	 * Set once read authorization succeeds, even while a publish request is still pending; canRead
	 * and canPublish track the two permission stages separately.
	 */
	boolean isLogin;
	boolean canRead;
	boolean canPublish;

	/**
	 * Hold the currently registered status callbacks so each callback can remove the instance
	 * registered for the current login from the session.
	 */
	Session.StatusCallback authPublishCallback;
	Session.StatusCallback authReadCallback;

	/**
	 * Both lists are empty, so every containsAll check against them succeeds on any opened
	 * session; adding entries changes which branches the authorization callbacks take.
	 */
	public static final String[] READ_PERMISSIONS = new String[] {  };
	public static final String[] PUBLISH_PERMISSIONS = new String[] {  };

	/**
	 * Request code passed with the publish-permission request.
	 */
	public static final int REAUTH_ACTIVITY_CODE = 100;

	/**
	 * Settings is static in the SDK, so every instance switches these logging behaviours on
	 * process-wide.
	 */
	public FacebookController(Activity app) {
		Log.d(TAG, "FacebookController Constructor");
		Settings.addLoggingBehavior(LoggingBehavior.REQUESTS);
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_RAW_RESPONSES);
		Settings.addLoggingBehavior(LoggingBehavior.CACHE);
		this.app = app;
	}

	public boolean isConnected() {
		// Creates and installs a session when none is active, then reports only whether it holds a
		// token, which does not require the session to be opened.
		Session session = Session.getActiveSession();

		if (session == null) {
			session = new Session(app);
			Session.setActiveSession(session);
		}

		return session.getAccessToken() != null;
	}

	public void login(AuthorizeCallback callback) {
		// Defaults to also requesting publish permissions once read permissions are granted.
		login(callback, true);
	}

	public void login(AuthorizeCallback callback, boolean checkPublishPermission) {
		Log.d(TAG, "login; ");
		Session session = Session.getActiveSession();

		// A closed session cannot be reopened, so a fresh one replaces it before opening.
		if (session == null || session.isClosed()) {
			session = new Session(app);
			Session.setActiveSession(session);
		}

		// Replaced on each call so the read callback removes the instance belonging to this login.
		authReadCallback = new AuthorizeReadCallback(callback, checkPublishPermission);

		Log.d(TAG, "login; Session State: " + session.getState() + ", has access_token: "
				+ (session.getAccessToken() != null) + ", isOpened: " + session.isOpened());

		// Opening hands control to the SDK's login flow; the result arrives later in
		// AuthorizeReadCallback.call, not here.
		if (!session.isOpened()) {
			Log.d(TAG, "login; open it now");
			Session.OpenRequest openRequest = new Session.OpenRequest(app).setCallback(authReadCallback);

			Log.d("FACEBOOK", "activity: " + app + ", open Request: " + openRequest);

			openRequest.setPermissions(Arrays.asList(FacebookController.READ_PERMISSIONS));

			session.openForRead(openRequest);
		} else {
			Log.d(TAG, "login; already opened");

			// An already opened session completes at once without checking permissions, and
			// nothing is recorded or reported when callback is null.
			if (callback != null) {
				setAccessToken(session.getAccessToken());
				setLogin(true);
				callback.completed();
			}
		}
	}

	public void logout() {
		Log.d(TAG, "logout");

		Session session = Session.getActiveSession();

		// Installing a new session when none is usable lets the clearing below still run when
		// nobody was logged in.
		if (session == null || session.isClosed()) {
			session = new Session(app);
			Session.setActiveSession(session);
		}

		if (session != null && !session.isClosed()) {
			// Also clears the token the SDK cached for the session, then resets every field this
			// class derives from it.
			session.closeAndClearTokenInformation();
			setCanPublish(false);
			setCanRead(false);
			setLogin(false);
			setAccessToken(null);
			setFbId(null);
			setFbName(null);
		}
	}

	private void requestPublishPermissions(Session session) {
		Log.d(TAG, "requestPublishPermissions");

		try {
			// Works on the active session; the outcome is delivered to the registered status
			// callbacks, normally AuthorizePublishCallback.
			final Session currentSession = Session.getActiveSession();

			if (currentSession != null) {
				final Session.NewPermissionsRequest reauthRequest = new Session.NewPermissionsRequest(app, Arrays
						.asList(FacebookController.PUBLISH_PERMISSIONS)).setRequestCode(REAUTH_ACTIVITY_CODE);

				currentSession.requestNewPublishPermissions(reauthRequest);
			}
		} catch (UnsupportedOperationException e) {
			Log.e(TAG, "requestPublishPermissions; UnsupportedOperationException; maybe repeated request; ", e);
		}
	}

	/**
	 * Returns false for a missing or unopened session, true for a null list, and otherwise whether
	 * every listed permission was granted; an empty list passes for any opened session.
	 */
	public boolean checkPermission(final Session session, String[] checkPermissions) {
		if (session == null || !session.isOpened()) {
			return false;
		}

		if (checkPermissions == null) {
			return true;
		}

		final List<String> grantedPermissions = session.getPermissions();
		Log.d(TAG, "Granted Permissions: " + grantedPermissions);

		final List<String> requestedPermissions = Arrays.asList(checkPermissions);

		return grantedPermissions.containsAll(requestedPermissions);
	}

	public boolean grantPermission(final Session session, String[] checkPermissions, final AuthorizeCallback authCallback) {
		// On a missing permission it starts login, whose callback must redo the caller's action;
		// the false return tells the caller not to proceed now.
		if (!checkPermission(session, checkPermissions)) {
			if (authCallback != null) {
				login(authCallback);
			}
			return false;
		} else {
			return true;
		}
	}

	public void postNewsFeed(FeedData data, final AuthorizeCallback authCallback, final Request.Callback callback) {
		Log.d(TAG, "POST NEWS FEED");

		Session session = Session.getActiveSession();

		// The dialog is shown only when publish permission is already present; otherwise login is
		// started and this call shows nothing.
		if (grantPermission(session, FacebookController.PUBLISH_PERMISSIONS, authCallback)) {
			Bundle params = new Bundle();

			params.putString("name", data.getName());
			params.putString("caption", data.getCaption());
			params.putString("description", data.getDescription());
			params.putString("link", data.getLink());
			params.putString("message", data.getMessage());
			params.putString("picture", data.getPicture());
			params.putString("to", data.getTo());

			WebDialog feedDialog = new WebDialog.FeedDialogBuilder(app, Session.getActiveSession(), params).setOnCompleteListener(
					new WebDialog.OnCompleteListener() {
				@Override
				public void onComplete(Bundle values, FacebookException error) {
					// Success, cancel and error are all left unhandled, so no result from the
					// dialog reaches the caller.
					if (error == null) {
					} else if (error instanceof FacebookOperationCanceledException) {
						// User clicked the "x" button
					} else {
						// Generic, ex: network error
					}
				}
			}).build();

			feedDialog.show();
		}
	}

	public void requestProfile(final Request.Callback callback) {
		Log.d(TAG, "get my profile aync");

		Session session = Session.getActiveSession();

		// With no opened session nothing is sent and callback is never called.
		if (session != null && session.isOpened()) {
			Bundle params = new Bundle();

			Request request = new Request(session, "me", params, HttpMethod.GET, new Request.Callback() {
				public void onCompleted(Response response) {
					if (response.getError() == null) {
						try {
							GraphObject gobj = response.getGraphObject();
							Log.d(TAG, "Request Profile. Graph Object: " + gobj);

							// A missing graph object raises NullPointerException and a missing
							// name raises JSONException; both are logged and leave fbId and fbName
							// unchanged.
							JSONObject jsonObj = gobj.getInnerJSONObject();
							String id = (String) jsonObj.get("id");
							String username = jsonObj.getString("name");
							setFbId(id);
							setFbName(username);
						} catch (org.json.JSONException e) {
							Log.e(TAG, "requestProfile; Exception", e);
						} catch (NullPointerException e) {
							Log.e(TAG, "requestProfile; NullPointerException", e);
						}
					} else {
						Log.e(TAG, "requestProfile; Error: " + response.getError());
					}

					// Runs for success and failure alike, after fbId and fbName have been updated,
					// so the caller can read them from this controller.
					callback.onCompleted(response);
				}
			});

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}

	public void getFriends(final String targetUid, final Request.Callback callback) {
		Log.d(TAG, "get friends");

		Session session = Session.getActiveSession();

		// As in requestProfile, without an opened session nothing is sent and callback is not
		// called.
		if (session != null && session.isOpened()) {
			Bundle params = new Bundle();

			// only a numeric uid may be placed into the query
			if (StringUtils.notNullNorEmpty(targetUid) && targetUid.matches("\\d+")) {
				// For targetUid "12345" the query ends "ORDER BY uid=12345 DESC limit 100",
				// placing that friend first among at most 100 rows; any value with a non-digit
				// falls back to listing app users first.
				params
						.putString("q",
								"SELECT uid, name, is_app_user FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me()) ORDER BY uid="
										+ targetUid + " DESC limit 100");
			} else {
				params
						.putString("q",
								"SELECT uid, name, is_app_user FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me()) ORDER BY is_app_user DESC limit 100");
			}

			Request request = new Request(session, "fql", params, HttpMethod.GET, new Request.Callback() {
				public void onCompleted(Response response) {
					// The response is forwarded unchecked, including error responses whose graph
					// object is null.
					GraphObject gobj = response.getGraphObject();
					Log.d(TAG, "getFriends. Graph Object: " + gobj);

					callback.onCompleted(response);
				}
			});

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}

	public void showAppRequestDialog(final AppRequestData data, final WebDialog.OnCompleteListener listener) {
		Log.d(TAG, "showAppRequestDialog");

		Session session = Session.getActiveSession();

		// Used only when no session is open: after login completes it shows the dialog, while
		// cancel and failure are only logged.
		AuthorizeCallback authCallback = new AuthorizeCallback() {
			@Override
			public void completed() {
				Log.d(TAG, "showAppRequestDialog authCallback completed");
				_showAppRequestDialog(data, listener);
			}

			@Override
			public void canceled(int grantingPermission) {
				Log.d(TAG, "showAppRequestDialog authCallback.canceled");
			}

			@Override
			public void failed() {
				Log.d(TAG, "showAppRequestDialog authCallback.failed");
			}
		};

		// A null permission list means only an opened session is required.
		if (grantPermission(session, null, authCallback)) {
			_showAppRequestDialog(data, listener);
		}
	}

	public String getString(final String s, int len) {
		String ret;

		// Cuts s to its first len characters, e.g. a 75-character message with len 60 keeps
		// characters 0 to 59; null and shorter strings return unchanged, and a negative len throws
		// for any non-null s.
		if (s == null) {
			ret = s;
		} else if (s.length() > len) {
			ret = s.substring(0, len);
		} else {
			ret = s;
		}

		return ret;
	}

	protected void _showAppRequestDialog(final AppRequestData data, WebDialog.OnCompleteListener listener) {
		Log.d(TAG, "_showAppRequestDialog; Data:" + data);
		Bundle params = new Bundle();
		params.putString("method", "apprequests");
		params.putString("frictionless", "1");

		WebDialog.RequestsDialogBuilder builder = new WebDialog.RequestsDialogBuilder(app, Session.getActiveSession(), params);
		// data must be non-null; its custom fields go along as one JSON string.
		builder.setData(data.getCustomData());
		// The message is capped at 60 characters by getString.
		builder.setMessage(getString(data.getMessage(), 60));

		// Without a friend id no recipient is preset.
		if (data.getFriendId() != null) {
			builder.setTo(data.getFriendId());
		}

		// A caller-supplied listener replaces this one entirely, and then nothing is reported to
		// native code from here.
		builder.setOnCompleteListener(listener == null ? new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				Log.d(TAG, "App Request Completed");

				if (error == null) {
					String requestId = values.getString("request");
					Log.d(TAG, "App Request ID: " + requestId);

					// A completion without error that carries no request id is still reported to
					// native code as a failed gift.
					if (requestId == null) {
						FBJava2CppJni.sendGiftFailed();
					} else {
						FBJava2CppJni.sendGiftCompleted(requestId);
					}
				} else {
					Log.d(TAG, "Error", error);
					FBJava2CppJni.sendGiftFailed();
				}
			}
		} : listener);

		WebDialog appReqDialog = builder.build();
		appReqDialog.show();
	}

	/**
	 * Plain holder of the feed dialog parameters; toString leaves out the recipient field to.
	 */
	public static class FeedData {
		private String name;
		private String caption;
		private String description;
		private String link;
		private String picture;
		private String message;
		private String to;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getTo() {
			return to;
		}

		public void setTo(String to) {
			this.to = to;
		}

		@Override
		public String toString() {
			return "FeedData [name=" + name + ", caption=" + caption + ", description=" + description + ", link=" + link
					+ ", picture=" + picture + ", message=" + message + "]";
		}
	}

	public static class AppRequestData {
		private String friendId;
		private String title;
		private String message;

		/**
		 * Created on first addCustomData, so it stays null, and getCustomData returns null, until
		 * a value is added.
		 */
		private Map<String, String> custDataMap;

		/**
		 * @return the friendId
		 */
		public String getFriendId() {
			return friendId;
		}

		/**
		 * @param friendId the friendId to set
		 */
		public void setFriendId(String friendId) {
			this.friendId = friendId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * Stores ints as decimal strings, e.g. 7 becomes "7"; a repeated key overwrites the
		 * earlier value.
		 */
		public void addCustomData(String key, int value) {
			if (custDataMap == null) {
				custDataMap = new HashMap<String, String>();
			}

			custDataMap.put(key, String.valueOf(value));
		}

		public void addCustomData(String key, String value) {
			if (custDataMap == null) {
				custDataMap = new HashMap<String, String>();
			}

			custDataMap.put(key, value);
		}

		public String getCustomData() {
			String jsonData = null;

			try {
				// Builds one flat JSON object from the map, e.g. {"level":"7"}; key order follows
				// the HashMap and is not fixed.
				if (custDataMap != null && custDataMap.size() > 0) {
					JSONObject json = new JSONObject();

					for (Map.Entry<String, String> e : custDataMap.entrySet()) {
						json.put(e.getKey(), e.getValue());
					}

					jsonData = json.toString();
				}
			} catch (JSONException e) {
				Log.d(TAG, "JSONException", e);
			}

			return jsonData;
		}

		@Override
		public String toString() {
			return "AppRequestData [message=" + message + ", custDataMap=" + custDataMap + "]";
		}
	}

	/**
	 * canceled receives 1 when read permission was refused and 2 when publish permission was
	 * refused, as passed by the two status callbacks.
	 */
	public static interface AuthorizeCallback {
		public void completed();

		public void failed();

		public void canceled(int grantingPermission);
	}

	public static enum Action {
		/**
		 * Each constant carries a numeric code; the codes are not contiguous, so 5, 7 and 8 have
		 * no constant.
		 */
		LOGIN((short) 1), LOGOUT((short) 2), GET_PROFILE((short) 3), POST_FEED((short) 4), SEND_APP_REQUEST((short) 6), GET_FRIENDS(
				(short) 9);

		private short value;

		private Action(short value) {
			this.value = value;
		}

		/**
		 * @return the value
		 */
		public short getValue() {
			return value;
		}

		/**
		 * @param value the value to set
		 */
		public void setValue(short value) {
			// Changes the code on the shared constant for the whole process, which also changes
			// what valueOf(short) matches.
			this.value = value;
		}

		public static Action valueOf(short value) {
			// Linear scan over all constants; an unknown code such as 5 returns null rather than
			// throwing.
			Action[] actions = Action.values();
			Action action = null;

			for (Action a : actions) {
				if (a.getValue() == value) {
					action = a;
					break;
				}
			}
			return action;
		}
	}

	/**
	 * Status callback for the read-permission stage; checkPublishPermission decides whether a
	 * granted read login goes on to request publish permission.
	 */
	protected class AuthorizeReadCallback implements Session.StatusCallback {
		private AuthorizeCallback callback;
		private boolean checkPublishPermission;

		AuthorizeReadCallback(AuthorizeCallback callback) {
			this(callback, true);
		}

		AuthorizeReadCallback(AuthorizeCallback callback, boolean checkPublishPermission) {
			this.callback = callback;
			this.checkPublishPermission = checkPublishPermission;
		}

		@Override
		public void call(Session session, SessionState status, Exception error) {
			Log.d(TAG, "AuthorizeReadCallback. permission: " + session.getPermissions() + ", checkPublishPermission: "
					+ checkPublishPermission + ", status:" + status + ", error=" + error);

			if (error == null) {
				if (session.isOpened()) {
					List<String> permissionList = session.getPermissions();

					// Removing the registered read callback stops it from running again on later
					// state changes such as the token update from a publish request.
					if (authReadCallback != null) {
						session.removeCallback(authReadCallback);
					}

					// If the read permissions are missing nothing is reported, so the caller's
					// callback is never called in that case.
					if (permissionList.containsAll(Arrays.asList(READ_PERMISSIONS))) {
						// With both permission arrays empty as declared, containsAll is true, so
						// this branch is skipped and the else branch completes login directly.
						if (checkPublishPermission && !permissionList.containsAll(Arrays.asList(PUBLISH_PERMISSIONS))) {
							Log.d(TAG, "permission list :" + session.getPermissions());
							// Only the exact OPENED state proceeds; OPENED_TOKEN_UPDATED and other
							// states are ignored here.
							if (callback != null && session.getState().equals(SessionState.OPENED)) {
								// Permission Read telah diterima
								setCanRead(true);
								setLogin(true);

								// request permission untuk publish n read
								authPublishCallback = new AuthorizePublishCallback(callback);

								if (authPublishCallback != null) {
									session.removeCallback(authPublishCallback);
								}

								session.addCallback(authPublishCallback);
								// The access token is not stored on this path;
								// AuthorizePublishCallback stores it when publish permission is
								// granted or refused.
								requestPublishPermissions(session);
							}
						} else if (callback != null && session.getState().equals(SessionState.OPENED)) {
							setAccessToken(session.getAccessToken());
							setCanRead(true);
							setLogin(true);
							callback.completed();
						}
					}
				}
			} else if (error instanceof FacebookOperationCanceledException) {
				Log.d(TAG, "User deny to grant us 'read' rights.");

				// Nothing is removed or reported when callback is null.
				if (callback != null) {
					if (authReadCallback != null) {
						session.removeCallback(authReadCallback);
					}

					// Permission Read not granted
					callback.canceled(1);
				}
			} else {
				if (callback != null) {
					// Any other error clears the session and local state before reporting failure.
					logout();
					// Permission default Login not-granted
					callback.failed();
				}
			}
		}
	}

	/**
	 * Status callback for the publish-permission stage started by AuthorizeReadCallback.
	 */
	protected class AuthorizePublishCallback implements Session.StatusCallback {
		AuthorizeCallback callback;

		AuthorizePublishCallback(AuthorizeCallback callback) {
			this.callback = callback;
		}

		@Override
		public void call(Session session, SessionState status, Exception error) {
			Log.d(TAG, "AuthorizePublishCallback.call");

			if (error == null) {
				Log.d(TAG, "AuthorizePublishCallback call; ok; permission: " + session.getPermissions() + ", state:"
						+ status);

				if (session.isOpened()) {
					if (authPublishCallback != null) {
						session.removeCallback(authPublishCallback);
					}

					// The callback is already removed, so opened states other than
					// OPENED_TOKEN_UPDATED end the flow without reporting to the caller.
					if (session.getState().equals(SessionState.OPENED_TOKEN_UPDATED) && callback != null) {
						setAccessToken(session.getAccessToken());
						setCanPublish(true);
						callback.completed();
					}
				} else {
					logout();
					// Publish permission not granted
					callback.failed();
				}
			} else if (error instanceof FacebookOperationCanceledException) {
				Log.e(TAG, "AuthorizePublishCallback call; error; User deny to grant us 'publishing' rights.");

				if (callback != null) {
					if (authPublishCallback != null) {
						session.removeCallback(authPublishCallback);
					}

					// A refused publish request keeps the read login: the token is stored, isLogin
					// stays true and only canPublish is cleared.
					setAccessToken(session.getAccessToken());
					setCanPublish(false);

					// Publish permission not granted
					callback.canceled(2);
				}
			} else {
				Log.e(TAG, "AuthorizePublishCallback call; error; other");
				// Unlike a refusal, any other error logs the user out before reporting failure.
				logout();

				// Publish permission not granted
				callback.failed();
			}
		}
	}

	/**
	 * @return the accessToken
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * @param accessToken the accessToken to set
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * @return the fbId
	 */
	public String getFbId() {
		return fbId;
	}

	/**
	 * @param fbId the fbId to set
	 */
	public void setFbId(String fbId) {
		this.fbId = fbId;
	}

	/**
	 * @return the fbName
	 */
	public String getFbName() {
		return fbName;
	}

	/**
	 * @param fbName the fbName to set
	 */
	public void setFbName(String fbName) {
		this.fbName = fbName;
	}

	/**
	 * @return the isLogin
	 */
	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * @param isLogin the isLogin to set
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * @return the canRead
	 */
	public boolean isCanRead() {
		return canRead;
	}

	/**
	 * @param canRead the canRead to set
	 */
	public void setCanRead(boolean canRead) {
		this.canRead = canRead;
	}

	/**
	 * @return the canPublish
	 */
	public boolean isCanPublish() {
		return canPublish;
	}

	/**
	 * @param canPublish the canPublish to set
	 */
	public void setCanPublish(boolean canPublish) {
		this.canPublish = canPublish;
	}

	/**
	 * @return the newIntent
	 */
	public Intent getNewIntent() {
		return newIntent;
	}

	/**
	 * @param newIntent the newIntent to set
	 */
	public void setNewIntent(Intent newIntent) {
		this.newIntent = newIntent;
	}

	/**
	 * @return the app
	 */
	public Activity getApp() {
		return app;
	}

	/**
	 * @param app the app to set
	 */
	public void setApp(Activity app) {
		// Later sessions, requests and dialogs created by this controller use the new Activity;
		// sessions that already exist are not changed here.
		this.app = app;
	}
}
