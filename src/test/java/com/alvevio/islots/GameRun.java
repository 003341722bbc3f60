package com.alvevio.islots;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvevio.islots.nativegame.NativeGame;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The run's side of a test: starts the game as Android does and reads what the native game
 * received.
 */
public class GameRun {
	public static ActivityController<iSlotsActivity> launch(Intent intent) {
		return Robolectric.buildActivity(iSlotsActivity.class, intent).setup();
	}

	public static iSlotsActivity start() {
		return launch(new Intent(RuntimeEnvironment.getApplication(), iSlotsActivity.class)).get();
	}

	public static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	public static List<String> nativeCalls() {
		return logged(NativeGame.TAG);
	}

	/** Runs the main looper until tag has n messages starting with prefix (5 s at most); returns them all. */
	public static List<String> awaitLogs(String tag, String prefix, int n) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			List<String> found = new ArrayList<String>();
			for (String message : logged(tag)) {
				if (message.startsWith(prefix)) {
					found.add(message);
				}
			}
			if (found.size() >= n) {
				return found;
			}
			if (System.currentTimeMillis() > end) {
				fail(tag + " did not log " + n + " of " + prefix + "; it logged " + logged(tag));
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The first call native code received that starts with prefix, waiting as awaitLogs does. */
	public static String awaitNative(String prefix) {
		return awaitLogs(NativeGame.TAG, prefix, 1).get(0);
	}
}
