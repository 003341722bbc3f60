// Stand-in for the Facebook SDK 3 (the real SDK needs Facebook's servers and login screens, which
// cannot be reached here); only the members the game calls. Instead of Facebook's web page it is a
// plain AlertDialog showing the action and its parameters, with "Send" and "Cancel" buttons.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.TreeSet;

public class WebDialog extends AlertDialog {
	private static int lastId = 1000;

	private final OnCompleteListener listener;
	private boolean completed;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	/**
	 * Send answers as Facebook does: "post_id" for the feed, "request" (and "to[0]" when a
	 * recipient was set) for app requests. Cancel and back give a null bundle and a cancel error.
	 */
	WebDialog(Context context, final String action, final Bundle params, OnCompleteListener listener) {
		super(context);
		this.listener = listener;
		setTitle(action);
		StringBuilder message = new StringBuilder();
		for (String key : new TreeSet<String>(params.keySet())) {
			if (params.getString(key) != null) {
				message.append(key).append(": ").append(params.getString(key)).append('\n');
			}
		}
		setMessage(message.toString().trim());
		setButton(BUTTON_POSITIVE, "Send", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bundle values = new Bundle();
				String id = String.valueOf(++lastId);
				if ("feed".equals(action)) {
					values.putString("post_id", id);
				} else {
					values.putString("request", id);
					if (params.getString("to") != null) {
						values.putString("to[0]", params.getString("to"));
					}
				}
				complete(values, null);
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				complete(null, new FacebookOperationCanceledException("dialog canceled"));
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				complete(null, new FacebookOperationCanceledException("dialog canceled"));
			}
		});
	}

	private void complete(Bundle values, FacebookException error) {
		if (!completed) {
			completed = true;
			listener.onComplete(values, error);
		}
	}

	public static class Builder {
		private final Context context;
		private final String action;
		final Bundle params;
		private OnCompleteListener listener;

		Builder(Context context, String action, Bundle parameters) {
			this.context = context;
			this.action = action;
			this.params = new Bundle(parameters);
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, params, listener);
		}
	}

	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, "feed", parameters);
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, "apprequests", parameters);
		}

		public RequestsDialogBuilder setData(String data) {
			params.putString("data", data);
			return this;
		}

		public RequestsDialogBuilder setMessage(String message) {
			params.putString("message", message);
			return this;
		}

		public RequestsDialogBuilder setTo(String to) {
			params.putString("to", to);
			return this;
		}
	}
}
