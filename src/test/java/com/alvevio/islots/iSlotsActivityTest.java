package com.alvevio.islots;

import static org.junit.Assert.assertEquals;

import com.alvevio.xgFramework.iab.Cpp2JavaJni;
import com.alvevio.xgFramework.iab.TargaIabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class iSlotsActivityTest {
	@Test
	public void startJoinsTheHelpersThatNativeCodeCalls() {
		GameRun.start();
		System.gc();

		// No Play Store answers here, so the kept billing helper reports its failed setup back.
		((Cpp2JavaJni) Cpp2JavaJni.getCpp2JavaObject()).listProduct(new String[] { "coins" });
		assertEquals("Java2CppJni.onListProductFinished(" + TargaIabHelper.SETUP_FAIL + ", [], [])",
				GameRun.awaitNative("Java2CppJni.onListProductFinished"));
	}
}
