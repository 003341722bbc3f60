// Stand-in for the Facebook SDK 3 (the real SDK needs Facebook's servers and login screens, which
// cannot be reached here); only the members the game calls. A login starts Facebook's login screen
// for a result through the request's activity; the activity hands the result back through
// onActivityResult, which opens the session (or fails it) and calls the session's callbacks.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
	/** Facebook's login screen, started with startActivityForResult. */
	public static final String LOGIN_ACTIVITY = "com.facebook.LoginActivity";
	/** The login intent's extra holding the asked permissions (an ArrayList of String). */
	public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
	public static final int DEFAULT_REQUEST_CODE = 0xface;

	private static Session activeSession;
	private static int tokenCount;

	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private LoginRequest pendingRequest;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED_LOGIN_FAILED || state == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void openForRead(OpenRequest request) {
		if (request.callback != null) {
			addCallback(request.callback);
		}
		startLogin(request);
		setState(SessionState.OPENING, null);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		startLogin(request);
	}

	public void closeAndClearTokenInformation() {
		pendingRequest = null;
		accessToken = null;
		permissions.clear();
		setState(SessionState.CLOSED, null);
	}

	/**
	 * Completes the pending login with the given request code. RESULT_OK opens the session with a
	 * new token and the asked permissions; anything else is a cancel: a read login then fails the
	 * session, while a cancelled permission request leaves the open session as it was.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		LoginRequest request = pendingRequest;
		if (request == null || request.requestCode != requestCode) {
			return false;
		}
		pendingRequest = null;
		boolean read = request instanceof OpenRequest;
		if (resultCode == Activity.RESULT_OK) {
			accessToken = "token" + (++tokenCount);
			for (String permission : request.permissions) {
				if (!permissions.contains(permission)) {
					permissions.add(permission);
				}
			}
			setState(read ? SessionState.OPENED : SessionState.OPENED_TOKEN_UPDATED, null);
		} else {
			FacebookOperationCanceledException canceled = new FacebookOperationCanceledException("login canceled");
			setState(read ? SessionState.CLOSED_LOGIN_FAILED : state, canceled);
		}
		return true;
	}

	private void startLogin(LoginRequest request) {
		pendingRequest = request;
		Intent intent = new Intent().setClassName(request.activity, LOGIN_ACTIVITY);
		intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(request.permissions));
		request.activity.startActivityForResult(intent, request.requestCode);
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}

	static class LoginRequest {
		final Activity activity;
		List<String> permissions = new ArrayList<String>();
		int requestCode = DEFAULT_REQUEST_CODE;

		LoginRequest(Activity activity) {
			this.activity = activity;
		}
	}

	public static final class OpenRequest extends LoginRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
			super(activity);
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	public static final class NewPermissionsRequest extends LoginRequest {
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			super(activity);
			this.permissions = permissions;
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}
	}
}
