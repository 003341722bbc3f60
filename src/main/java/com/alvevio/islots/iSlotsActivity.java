/*
 * Starts the game and joins the Java helpers the native game calls to this activity. onCreate
 * initialises those helpers, keeps the billing helper, registers for push messages and forwards
 * any stored referrer. Each launch intent, at creation and through onNewIntent, is checked for
 * notification ids. onResume and onPause tell GCMIntentService whether the game is in front.
 * onActivityResult offers each result to billing before the Facebook session.
 */
package com.alvevio.islots;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alvevio.islots.lib.AlertHandler;
import com.alvevio.islots.lib.AlertHelper;
import com.alvevio.islots.lib.CommonHelper;
import com.alvevio.islots.lib.ConnectivityUtils;
import com.alvevio.islots.lib.DeviceIdUtils;
import com.alvevio.xgFramework.ga.GaController;
import com.alvevio.xgFramework.gcm.GCMJni;
import com.alvevio.xgFramework.iab.Java2CppJni;
import com.alvevio.xgFramework.iab.TargaIabHelper;
import com.alvevio.xgFramework.social.FacebookHandler;
import com.alvevio.xgFramework.social.SocialMediaHelper;
import com.alvevio.xgFramework.utils.Log;
import com.alvevio.xgFramework.utils.Utils;
import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's start: creates the Java helpers the native game calls and joins them to this activity.
 */
public class iSlotsActivity extends Cocos2dxActivity {
	private static final String TAG = "iSlotsActivity";
	private static final String GCM_SENDER_ID = "586214930713";

	// TargaIabHelper holds itself only weakly; this keeps it alive as long as the activity.
	private TargaIabHelper targaIabHelper;

	public static String GetGCMSenderId() {
		return GCM_SENDER_ID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		CommonHelper.init(this);
		DeviceIdUtils.init(this);
		ConnectivityUtils.init(this);
		Utils.initUtils(this);
		AlertHelper.init(new AlertHandler(this));
		// Handler() binds to the looper of the calling thread, here the main thread since onCreate
		// runs there; the next line stores the instance init created in the field.
		TargaIabHelper.init(this, new Handler());
		targaIabHelper = TargaIabHelper.getTargaIabHelper();
		SocialMediaHelper.init(this, new FacebookHandler(this));
		// The launch URI, null on a plain launcher start, carries the campaign and referrer query
		// that the analytics tests read back.
		GaController.init(this, getIntent().getData());
		GCMIntentService.SetMainWeakReference(this);
		// This only sends the request; the id arrives later as a REGISTRATION broadcast handled by
		// GCMIntentService.
		GCMRegistrar.register(this, GetGCMSenderId());

		String referrer = getSharedPreferences("CPI_REF", MODE_PRIVATE).getString("referrer", null);
		if (referrer != null) {
			Java2CppJni.submitRefUri(referrer);
		}
		trackNotification(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the one that
		// created the activity.
		setIntent(intent);
		trackNotification(intent);
	}

	// A launch from a push notification carries the ids GCMIntentService.GenerateNotification put on it.
	private void trackNotification(Intent intent) {
		// Both ids must be present, so the 0 defaults are never used; nid is passed before mid, so
		// nid 3 and mid 7 give TrackNotification(3, 7).
		if (intent.hasExtra("mid") && intent.hasExtra("nid")) {
			GCMJni.TrackNotification(intent.getIntExtra("nid", 0), intent.getIntExtra("mid", 0));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GCMIntentService.setInBackground(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GCMIntentService.setInBackground(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing claims only the result of its pending purchase; any other result goes to the
		// active Facebook session, and is dropped when there is none.
		if (!targaIabHelper.handleActivityResult(requestCode, resultCode, data)) {
			Session session = Session.getActiveSession();
			if (session != null) {
				session.onActivityResult(this, requestCode, resultCode, data);
			}
		}
	}
}
