/*
 * Lets any thread request an alert. init gives an AlertHandler a delegate that passes 1 to native
 * code for the positive button and 0 for failure. showAlert packs the four texts into a message
 * for that handler, so init must run first.
 */
package com.alvevio.islots.lib;

import android.os.Bundle;
import android.os.Message;

import com.alvevio.xgFramework.iab.Java2CppJni;
import com.alvevio.xgFramework.utils.Log;

public class AlertHelper {

	private static final String TAG = "AlertHelper";

	private static AlertHandler alertHandler;

	public static void init(AlertHandler alertHandler) {

		AlertDelegate alertDelegate = new AlertDelegate() {

			@Override
			public void onComplete() {

				Java2CppJni.onAlertFinished(1);
			}

			@Override
			public void onFail() {

				Java2CppJni.onAlertFinished(0);
			}
		};

		alertHandler.setDelegate(alertDelegate);

		AlertHelper.alertHandler = alertHandler;
	}

	/**
	 * Only posts the message; the dialog appears later on the handler's thread, so this returns
	 * before the user answers.
	 */
	public static void showAlert(String title, String message, String button,
			String cancelButton) {

		Log.i(TAG, "start show alert");
		Message msg = new Message();

		Bundle data = new Bundle();

		data.putString("message", message);
		data.putString("title", title);
		data.putString("button", button);
		data.putString("cancelButton", cancelButton);

		msg.setData(data);

		Log.i(TAG, "Log");

		alertHandler.sendMessage(msg);

		Log.i(TAG, "Release");
	}

	public interface AlertDelegate {

		public void onFail();

		public void onComplete();
	}
}
