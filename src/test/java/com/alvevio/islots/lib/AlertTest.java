/*
 * Checks the native alert bridge. An alert requested from a background thread is shown on the main
 * thread. Each way of closing it reports exactly one onAlertFinished to native code: 1 for the
 * positive button and 0 otherwise. checkAlertPop is true only while the dialog shows. The handler
 * is read from AlertHelper's static field after the game starts.
 */
package com.alvevio.islots.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.alvevio.islots.GameRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
	private AlertHandler handler;

	@Before
	public void startGame() {
		GameRun.start();
		handler = ReflectionHelpers.getStaticField(AlertHelper.class, "alertHandler");
	}

	// Native code calls showAlert from its own thread.
	private AlertDialog showAlert() throws InterruptedException {
		Thread nativeThread = new Thread(new Runnable() {
			public void run() {
				AlertHelper.showAlert("Bonus", "Collect your coins?", "OK", "Later");
			}
		});
		nativeThread.start();
		nativeThread.join();
		// Idling the main looper lets the requested dialog appear before the latest dialog is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void positiveButtonReportsOne() throws InterruptedException {
		AlertDialog dialog = showAlert();
		assertTrue(dialog.isShowing());
		assertEquals("Bonus", shadowOf(dialog).getTitle().toString());
		assertEquals("Collect your coins?", shadowOf(dialog).getMessage().toString());
		assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertTrue(handler.checkAlertPop());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Awaited because the report can follow the click through the main looper.
		assertEquals("Java2CppJni.onAlertFinished(1)", GameRun.awaitNative("Java2CppJni.onAlertFinished"));
		assertFalse(dialog.isShowing());
		assertFalse(handler.checkAlertPop());
	}

	@Test
	public void negativeButtonBackAndOutsideTouchReportZero() throws InterruptedException {
		showAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(handler.checkAlertPop());

		AlertDialog dialog = showAlert();
		// The back key cancels the dialog, which reports 0 like the negative button.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		assertFalse(handler.checkAlertPop());

		// A touch outside the dialog cancels it without a button.
		showAlert().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(handler.checkAlertPop());
		// One report of 0 for each close path, three in all.
		assertEquals("[Java2CppJni.onAlertFinished(0), Java2CppJni.onAlertFinished(0), Java2CppJni.onAlertFinished(0)]",
				GameRun.nativeCalls().toString());
	}

	@Test
	public void onFailCancelsTheShowingAlertOnce() throws InterruptedException {
		AlertDialog dialog = showAlert();
		handler.onFail();
		// The second onFail finds no alert showing, so native code hears of the cancel only once.
		handler.onFail();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(dialog.isShowing());
		assertFalse(handler.checkAlertPop());
		assertEquals("[Java2CppJni.onAlertFinished(0)]", GameRun.nativeCalls().toString());
	}
}
