/*
 * Stand-in for the Cocos2d-x engine's activity (the engine's Java library is not served anywhere
 * reachable). It is a plain Activity; the game's GL thread is played by the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
	private final Handler glHandler = new Handler(Looper.getMainLooper());

	/** Runs the runnable later on the main thread, in the order posted. */
	public void runOnGLThread(Runnable runnable) {
		glHandler.post(runnable);
	}
}
