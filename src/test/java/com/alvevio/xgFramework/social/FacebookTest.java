/*
 * Plays Facebook login, profile, friends, feed and app-request flows as native code starts them
 * through SocialMediaHelper, and checks the answers sent to native code and the dialogs shown.
 * login hands the login screen's result back to the activity, which completes the session:
 * RESULT_OK opens it with a new token, and any other result fails it. Graph requests are answered
 * from the in-memory graph that each test fills with Request.putGraphUser and addFqlRow.
 */
package com.alvevio.xgFramework.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.alvevio.islots.GameRun;
import com.alvevio.islots.iSlotsActivity;
import com.facebook.Request;
import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private iSlotsActivity activity;

	@Before
	public void startGame() {
		// The active session and the graph are static, so both are emptied before each start, or
		// an earlier test's login and users would carry over.
		Session.setActiveSession(null);
		Request.clearGraph();
		activity = GameRun.start();
	}

	// Native code logs in; the user answers Facebook's login screen.
	private void login(int result) {
		SocialMediaHelper.fbLogin();
		// Runs the work fbLogin posts to the main thread, so the login screen has been started
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Session.DEFAULT_REQUEST_CODE, screen.requestCode);
		shadowOf(activity).receiveResult(screen.intent, result, null);
	}

	private static AlertDialog dialog(String title, String message) {
		// The dialog is shown through the main looper, so the looper is run before the dialog is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void loginGivesTheToken() {
		login(Activity.RESULT_OK);
		String token = Session.getActiveSession().getAccessToken();
		assertEquals("FBJava2CppJni.fbLoginCompleted(" + token + ")", GameRun.awaitNative("FBJava2CppJni.fbLogin"));
		assertEquals(token, SocialMediaHelper.fbHandler.getFacebook().getAccessToken());
	}

	@Test
	public void cancelledLoginFails() {
		login(Activity.RESULT_CANCELED);
		assertEquals("FBJava2CppJni.fbLoginFailed()", GameRun.awaitNative("FBJava2CppJni.fbLogin"));
	}

	@Test
	public void logoutClosesTheSessionAndForgetsTheUser() {
		Request.putGraphUser("7", "Ann");
		login(Activity.RESULT_OK);
		SocialMediaHelper.fbProfile();
		// Waiting for the profile fills the id and name that logout must then clear.
		GameRun.awaitNative("FBJava2CppJni.fbProfileCompleted");

		SocialMediaHelper.fbLogout();
		shadowOf(Looper.getMainLooper()).idle();
		FacebookController facebook = SocialMediaHelper.fbHandler.getFacebook();
		assertTrue(Session.getActiveSession().isClosed());
		assertNull(facebook.getAccessToken());
		assertNull(facebook.getFbId());
		assertNull(facebook.getFbName());
	}

	@Test
	public void profileGivesIdAndName() {
		Request.putGraphUser("7", "Ann");
		// Before any login there is no session, and nothing is asked.
		SocialMediaHelper.fbProfile();
		shadowOf(Looper.getMainLooper()).idle();
		login(Activity.RESULT_OK);
		SocialMediaHelper.fbProfile();
		assertEquals("FBJava2CppJni.fbProfileCompleted(7, Ann)", GameRun.awaitNative("FBJava2CppJni.fbProfile"));
	}

	@Test
	public void profileErrorIsRetriedAtMostThreeMoreTimes() {
		login(Activity.RESULT_OK);
		SocialMediaHelper.fbProfile();

		// No graph user is filled, so "me" answers with an error each time: there are four
		// completions, the first request and three retries, and then no profile answer reaches
		// native code, only the login's.
		assertEquals(4, GameRun.awaitLogs("FacebookHandler", "handleMessage requestProfile.onCompleted", 4).size());
		assertEquals("[retry fbProfile. cnt: 1, retry fbProfile. cnt: 2, retry fbProfile. cnt: 3]",
				GameRun.awaitLogs("FacebookHandler", "retry", 0).toString());
		assertEquals("[FBJava2CppJni.fbLoginCompleted(" + Session.getActiveSession().getAccessToken() + ")]",
				GameRun.nativeCalls().toString());
	}

	@Test
	public void friendsComeChosenFriendOrAppUsersFirst() {
		Request.putGraphUser("7", "Ann");
		Request.addFqlRow("1", "Bob", false);
		Request.addFqlRow("2", "Cid", true);
		Request.addFqlRow("3", "Dee", false);
		SocialMediaHelper.fbFriends("3");
		shadowOf(Looper.getMainLooper()).idle();
		login(Activity.RESULT_OK);

		// Friends sort stably, with the match first and the rest in the order added: with "3" Dee
		// leads Bob and Cid; with "abc" the app user Cid leads Bob and Dee.
		SocialMediaHelper.fbFriends("3");
		assertEquals("FBJava2CppJni.fbFriendListCompleted([3, 1, 2], [Dee, Bob, Cid], [false, false, true])",
				GameRun.awaitNative("FBJava2CppJni.fbFriend"));
		ShadowLog.clear();
		SocialMediaHelper.fbFriends("abc");
		assertEquals("FBJava2CppJni.fbFriendListCompleted([2, 1, 3], [Cid, Bob, Dee], [true, false, false])",
				GameRun.awaitNative("FBJava2CppJni.fbFriend"));
	}

	@Test
	public void newsFeedShowsTheFeedDialog() {
		login(Activity.RESULT_OK);
		SocialMediaHelper.fbNewsFeed("Big win", "http://l", "Slots", "Cap", "Desc", "42", "http://p.png");
		dialog("feed", "caption: Cap\ndescription: Desc\nlink: http://l\nmessage: Big win\nname: Slots\n"
				+ "picture: http://p.png\nto: 42");
	}

	@Test
	public void appRequestSentGivesTheRequestIdAndCancelledFails() {
		login(Activity.RESULT_OK);
		String message = "0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnop";
		SocialMediaHelper.fbSendAppRequest(message, "42");
		// The 62-character message shows cut to its first 60 characters; the positive button sends
		// the request and gives a numeric id.
		AlertDialog dialog = dialog("apprequests", "frictionless: 1\nmessage: " + message.substring(0, 60)
				+ "\nmethod: apprequests\nto: 42");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(GameRun.awaitNative("FBJava2CppJni.sendGift").matches("FBJava2CppJni.sendGiftCompleted\\(\\d+\\)"));

		ShadowLog.clear();
		SocialMediaHelper.fbSendAppRequest("Hi", null);
		// A null recipient leaves "to" out, and the negative button reports failure.
		dialog("apprequests", "frictionless: 1\nmessage: Hi\nmethod: apprequests").getButton(AlertDialog.BUTTON_NEGATIVE)
				.performClick();
		assertEquals("FBJava2CppJni.sendGiftFailed()", GameRun.awaitNative("FBJava2CppJni.sendGift"));
	}
}
