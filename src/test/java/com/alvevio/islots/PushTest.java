/*
 * Drives the push path under Robolectric. A started game sends a registration request, and a
 * registration reply reaches native code with the device id. A message while the game is paused
 * posts a notification whose intent reopens the activity with the message ids, and opening it
 * reports those ids to native code. deliver stands in for the GCM servers, and pausedGame gives
 * the background state in which notifications are expected.
 */
package com.alvevio.islots;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	// Plays Google's GCM servers: the broadcast reaches the manifest's receiver, which starts the service.
	private void deliver(Intent gcm) {
		app.sendBroadcast(gcm);
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> started = shadowOf(app).getAllStartedServices();
		// The receiver started the service with the received intent, so the last started service
		// is the one to build and run.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class,
				started.get(started.size() - 1)).create().startCommand(0, 1).get();
		// The service handles the intent on its own looper, read from the mServiceLooper field;
		// idling that looper finishes the handling before the assertions.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
	}

	private Intent message(String nid) {
		// mid and nid go out as strings; the assertions below read them back as int extras on the
		// notification's intent.
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "Free spins!").putExtra("mid", "7");
		return nid == null ? gcm : gcm.putExtra("nid", nid);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private ActivityController<iSlotsActivity> pausedGame() {
		return GameRun.launch(new Intent(app, iSlotsActivity.class)).pause();
	}

	@Test
	public void registersAtStartAndReportsTheRegistrationId() {
		// A known ANDROID_ID makes the second argument of the native Register call predictable.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
		GameRun.start();
		Intent register = null;
		// Keeps the last REGISTER intent among all services started during launch.
		for (Intent started : shadowOf(app).getAllStartedServices()) {
			if ("com.google.android.c2dm.intent.REGISTER".equals(started.getAction())) {
				register = started;
			}
		}
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals(iSlotsActivity.GetGCMSenderId(), register.getStringExtra("sender"));

		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		assertEquals("[GCMJni.Register(reg-1, android-1)]", GameRun.nativeCalls().toString());
	}

	@Test
	public void messageWhilePausedPostsANotificationOpeningTheGame() {
		pausedGame();
		deliver(message("3"));

		assertEquals(1, notifications().size());
		Notification notification = notifications().get(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals("Free spins!", shadowOf(notification).getContentText());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(iSlotsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(7, open.getIntExtra("mid", 0));
		assertEquals(3, open.getIntExtra("nid", 0));
	}

	@Test
	public void openingTheGameFromTheNotificationReportsIt() {
		ActivityController<iSlotsActivity> game = pausedGame();
		deliver(message("3"));

		// newIntent followed by resume reaches the running activity through onNewIntent, as a tap
		// on the notification would.
		game.newIntent(shadowOf(notifications().get(0).contentIntent).getSavedIntent()).resume();
		assertEquals("GCMJni.TrackNotification(3, 7)", GameRun.awaitNative("GCMJni.TrackNotification"));
	}

	@Test
	public void noNotificationWhileInFrontOrWithAKeyMissing() {
		// The first message arrives while the game is in front, the second while it is paused but
		// without nid; neither posts a notification.
		ActivityController<iSlotsActivity> game = pausedGame().resume();
		deliver(message("3"));
		game.pause();
		deliver(message(null));

		assertEquals(0, notifications().size());
	}
}
