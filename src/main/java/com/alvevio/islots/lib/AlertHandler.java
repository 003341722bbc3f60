/*
 * Shows a two-button alert for each message it handles and reports the answer through the delegate
 * set by setDelegate. The positive button reports completion, while the negative button, the back
 * key and a touch outside report failure. dismissDialogInterface holds the shown dialog and is
 * non-null only while an alert is up. Each reporting path clears it, so an answered alert cannot
 * report again through onFail or the cancel listener.
 */
package com.alvevio.islots.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.alvevio.xgFramework.iab.Java2CppJni;
import com.alvevio.xgFramework.utils.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AlertHandler extends Handler {

	private final String TAG = "AlertHandler";

	/**
	 * Activity each dialog is built on; the no-argument constructor leaves it null.
	 */
	private Cocos2dxActivity app;

	private AlertDialog.Builder dialog;

	private DialogInterface dismissDialogInterface;

	private AlertHelper.AlertDelegate alertDelegate;

	public AlertHandler() {

	}

	public AlertHandler(Cocos2dxActivity app) {

		this.app = app;
	}

	/**
	 * Runs on the looper thread this handler was bound to when it was created, so showAlert can
	 * post from any thread. setDelegate must run first, since every listener calls alertDelegate.
	 */
	@Override
	public void handleMessage(Message msg) {

		Bundle data = msg.getData();

		dialog = new AlertDialog.Builder(app);
		dialog.setTitle(data.getString("title"));
		dialog.setMessage(data.getString("message"));

		String posButton = data.getString("button");
		String negButton = data.getString("cancelButton");

		dialog.setPositiveButton(posButton,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						alertDelegate.onComplete();
						dismissDialogInterface = null;

						dialog.dismiss();
					}
				});

		dialog.setNegativeButton(negButton,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						alertDelegate.onFail();
						dismissDialogInterface = null;

						dialog.cancel();
					}
				});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				boolean isHandled = false;

				// Only the back key is consumed; other keys return false and keep their usual
				// handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					alertDelegate.onFail();
					dismissDialogInterface = null;

					dialog.cancel();

					isHandled = true;
				}

				return isHandled;
			}

		});

		// A touch outside cancels the dialog without a button. The buttons, back and onFail have
		// already reported and cleared dismissDialogInterface when their cancel arrives here.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (dialog == dismissDialogInterface) {
					alertDelegate.onFail();
					dismissDialogInterface = null;
				}
			}
		});

		dismissDialogInterface = dialog.show();
	}

	public void setDelegate(AlertHelper.AlertDelegate alertDelegate) {

		this.alertDelegate = alertDelegate;
	}

	/**
	 * Cancels the shown alert from outside and reports failure to native code directly, not
	 * through the delegate; with no alert up it does nothing.
	 */
	public void onFail() {
		if (dismissDialogInterface != null) {
			Log.i(TAG, "onFail");
			dismissDialogInterface.cancel();
			dismissDialogInterface = null;
			dialog = null;

			Java2CppJni.onAlertFinished(0);
		}
	}

	public boolean checkAlertPop() {
		return (dismissDialogInterface != null);
	}
}
