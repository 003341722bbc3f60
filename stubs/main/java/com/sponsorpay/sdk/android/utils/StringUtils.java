/*
 * Small replacement for the one call the game makes into the SponsorPay SDK (not served anywhere
 * reachable).
 */
package com.sponsorpay.sdk.android.utils;

public class StringUtils {
	public static boolean notNullNorEmpty(String string) {
		return string != null && string.length() > 0;
	}
}
