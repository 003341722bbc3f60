// Stand-in for the Facebook SDK 3 (the real SDK needs Facebook's servers and login screens, which
// cannot be reached here); only the members the game calls. Reported when the user cancels.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
