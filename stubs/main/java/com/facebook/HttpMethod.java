// Stand-in for the Facebook SDK 3 (the real SDK needs Facebook's servers and login screens, which
// cannot be reached here); only the members the game calls.
package com.facebook;

public enum HttpMethod {
	GET
}
