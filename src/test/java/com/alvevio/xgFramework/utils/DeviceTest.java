/*
 * Checks the device and network helpers against values Robolectric lets a test set: the phone id
 * and Android id, the connectivity of mobile and Wi-Fi networks, the view intent that opens a URL,
 * and an install-referrer broadcast that is kept and sent to native code on the next start. Each
 * test starts the game first.
 */
package com.alvevio.xgFramework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alvevio.islots.GameRun;
import com.alvevio.islots.lib.CommonHelper;
import com.alvevio.islots.lib.ConnectivityUtils;
import com.alvevio.islots.lib.DeviceIdUtils;
import com.alvevio.xgFramework.social.SocialMediaHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	@Test
	public void deviceFactsAndUuids() {
		Activity game = GameRun.start();
		// Reading the device id needs READ_PHONE_STATE granted; the three UUID helpers all return
		// the Android id, and a null device id gives a null IMEI.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager phone = shadowOf(game.getSystemService(TelephonyManager.class));
		phone.setDeviceId("3550");
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");

		assertEquals("1.0", Utils.getAppVersion());
		assertEquals(Build.VERSION.RELEASE, Utils.getSystemOSVersion());
		assertEquals(Build.MODEL, Utils.getDeviceModel());
		assertEquals("3550", Utils.getIMEI(game));
		assertEquals("a1d", Utils.getAndroidID(game));
		assertEquals("a1d", CommonHelper.getUUID());
		assertEquals("a1d", DeviceIdUtils.getUUID());
		assertEquals("a1d", new SocialMediaHelper().getUUID());
		phone.setDeviceId(null);
		assertNull(Utils.getIMEI(game));
	}

	private static NetworkInfo net(int type, NetworkInfo.State state) {
		// Network types follow ConnectivityManager, where 0 is mobile and 1 is Wi-Fi; the detailed
		// state is fixed, and only the state varies.
		return ShadowNetworkInfo.newInstance(DetailedState.IDLE, type, 0, true, state);
	}

	@Test
	public void connectivityFollowsTheNetworks() {
		Activity game = GameRun.start();
		ShadowConnectivityManager cm = shadowOf(game.getSystemService(ConnectivityManager.class));
		assertTrue(ConnectivityUtils.isInternetConnected());
		assertFalse(ConnectivityUtils.isWifiConnected());

		NetworkInfo mobile = net(0, NetworkInfo.State.CONNECTING);
		cm.setNetworkInfo(0, mobile);
		cm.setActiveNetworkInfo(mobile);
		// A connecting active network counts for hasInternet but not for isInternetConnected,
		// which needs a connected one; with no active network, hasInternet is false.
		assertTrue(Utils.hasInternet());
		assertFalse(ConnectivityUtils.isInternetConnected());
		cm.setActiveNetworkInfo(null);
		assertFalse(Utils.hasInternet());

		cm.setNetworkInfo(1, net(1, NetworkInfo.State.CONNECTED));
		// A connected Wi-Fi network makes both checks true even though the active network is still
		// null, so ConnectivityUtils looks beyond the active network.
		assertTrue(ConnectivityUtils.isInternetConnected());
		assertTrue(ConnectivityUtils.isWifiConnected());
	}

	@Test
	public void openUrlStartsAViewIntent() {
		Activity game = GameRun.start();
		Utils.openUrl("market://details?id=com.alvevio.islots");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.alvevio.islots", view.getDataString());
	}

	@Test
	public void storedReferrerReachesTheNextStart() {
		Activity game = GameRun.start();
		Intent referral = new Intent("com.android.vending.INSTALL_REFERRER");
		game.getApplication().sendBroadcast(new Intent(referral).putExtra("referrer", "utm_source=ad"));
		// A second referrer broadcast without the extra must not wipe the stored value; idling
		// delivers both broadcasts before the next start reads it.
		game.getApplication().sendBroadcast(referral);
		shadowOf(Looper.getMainLooper()).idle();
		GameRun.start();
		assertEquals("Java2CppJni.submitRefUri(utm_source=ad)", GameRun.awaitNative("Java2CppJni.submitRefUri"));
	}
}
