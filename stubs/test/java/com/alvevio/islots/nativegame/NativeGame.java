/*
 * Stand-in for the game's native library, which implements the native methods of Java2CppJni,
 * FBJava2CppJni and GCMJni. The Robolectric shadows beside this class (listed in
 * robolectric.properties) receive those calls; each is written to the log under one tag, as
 * Class.method(arg, [array, items], ...), so a run or a test reads what native code received.
 */
package com.alvevio.islots.nativegame;

import java.util.Arrays;

public class NativeGame {
	public static final String TAG = "NativeGame";

	static void received(String call, Object... args) {
		String list = Arrays.deepToString(args);
		android.util.Log.i(TAG, call + "(" + list.substring(1, list.length() - 1) + ")");
	}
}
