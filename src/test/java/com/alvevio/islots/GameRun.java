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

	public static List<String> nativeCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(NativeGame.TAG)) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** Runs the main looper until native code received a call starting with prefix (5 s at most). */
	public static String awaitNative(String prefix) {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String call : nativeCalls()) {
				if (call.startsWith(prefix)) {
					return call;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("native code did not receive " + prefix + "; it received " + nativeCalls());
		return null;
	}
}
