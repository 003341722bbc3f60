/*
 * The fake Play Store product and Graph user set up first are what the billing and Facebook calls
 * later meet. Each step that answers on another thread is awaited through GameRun before the next
 * one starts. The final loop prints the native calls and the GAv2 hits in the order they were
 * logged.
 */
package com.alvevio.islots;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alvevio.islots.nativegame.NativeGame;
import com.alvevio.xgFramework.ga.GaController;
import com.alvevio.xgFramework.iab.Cpp2JavaJni;
import com.alvevio.xgFramework.social.SocialMediaHelper;
import com.android.vending.PlayStore;
import com.facebook.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the game under Robolectric with the host's part played here, makes a few calls as the
 * native game would, and prints what the native game and Google Analytics received. Run alone:
 * mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void run() {
		PlayStore store = PlayStore.register(RuntimeEnvironment.getApplication());
		store.addProduct("coins_100", "100 coins", "$0.99");
		Request.putGraphUser("1001", "Ann Player");

		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("islots://open?utm_source=mail&utm_campaign=spring"));
		iSlotsActivity game = GameRun.launch(launch.setClass(RuntimeEnvironment.getApplication(), iSlotsActivity.class)).get();

		// Native code calls Java through this bridge object; here its listProduct asks the billing
		// helper for coins_100, and the answer comes back on a worker thread.
		Cpp2JavaJni bridge = (Cpp2JavaJni) Cpp2JavaJni.getCpp2JavaObject();
		bridge.listProduct(new String[] { "coins_100" });
		GameRun.awaitNative("Java2CppJni.onListProductFinished");

		SocialMediaHelper.fbLogin();
		// Idling the main looper lets the login start its activity, which the next line picks up.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
		// The login result goes to iSlotsActivity.onActivityResult; with no purchase pending,
		// billing declines it and the Facebook session receives it.
		shadowOf(game).receiveResult(login.intent, Activity.RESULT_OK, null);
		GameRun.awaitNative("FBJava2CppJni.fbLoginCompleted");
		SocialMediaHelper.fbProfile();
		GameRun.awaitNative("FBJava2CppJni.fbProfileCompleted");
		GaController.trackView("Lobby");

		for (String tag : new String[] { NativeGame.TAG, "GAv2" }) {
			for (String message : GameRun.logged(tag)) {
				System.out.println(tag + ": " + message);
			}
		}
	}
}
