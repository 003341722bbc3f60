/*
 * Checks that the bridge object logs what native code sends, and that Log passes only messages at
 * or above its level and none while disabled, reading both back through GameRun.logged.
 */
package com.alvevio.xgFramework.iab;

import static org.junit.Assert.assertEquals;

import com.alvevio.islots.GameRun;
import com.alvevio.xgFramework.utils.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	@After
	public void restoreLog() {
		// Level and switch are set through static calls, so they are restored after each test for
		// the tests that follow.
		Log.setLogLevel(android.util.Log.VERBOSE);
		Log.setEnable(true);
	}

	@Test
	public void bridgeObjectLogsWhatNativeCodeSent() {
		Cpp2JavaJni bridge = (Cpp2JavaJni) Cpp2JavaJni.getCpp2JavaObject();
		bridge.test("ping");
		bridge.test2(new String[] { "a", "b" });

		assertEquals("[getCpp2JavaObject, test; success; str=ping, test; success; strs length=2, str=a, str=b]",
				GameRun.logged("Cpp2JavaJni").toString());
	}

	@Test
	public void logPassesLevelsAtOrAboveItsLevelAndNothingWhileDisabled() {
		Log.setLogLevel(android.util.Log.WARN);
		Log.i("T", "info");
		Log.w("T", "warn");
		Log.e("T", "error");
		Log.setEnable(false);
		Log.e("T", "off");

		assertEquals("[warn, error]", GameRun.logged("T").toString());
	}
}
