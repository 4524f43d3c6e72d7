// Stand-in for the legacy AdMob SDK's com.google.ads.AdRequest: an empty request and its error codes.
package com.google.ads;

public class AdRequest {
	/**
	 * ErrorCode has no constants in this stub, unlike the AdMob SDK's, which names codes such as
	 * NO_FILL.
	 */
	public enum ErrorCode {
	}
}
