package com.alvevio.xgFramework.iab;

/**
 * Outcome of an IabHelper operation: a billing v3 response code (0..8) or one of IabHelper's own
 * negative codes, with a message.
 */
public class IabResult {
	private static final String[] SERVICE_CODES = {"OK", "User canceled", "Unknown", "Billing unavailable",
			"Item unavailable", "Developer error", "Error", "Item already owned", "Item not owned"};
	private static final String[] LOCAL_CODES = {"", "Remote exception", "Bad response",
			"Billing service unavailable", "Send intent failed", "User cancelled"};

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		String desc = "Unknown";
		if (mResponse >= 0 && mResponse < SERVICE_CODES.length) {
			desc = SERVICE_CODES[mResponse];
		} else if (-1000 - mResponse >= 1 && -1000 - mResponse < LOCAL_CODES.length) {
			desc = LOCAL_CODES[-1000 - mResponse];
		}
		return "IabResult: " + mMessage + " (response " + mResponse + ": " + desc + ")";
	}
}
