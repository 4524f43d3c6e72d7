// Stand-in for the InMobi SDK's com.inmobi.androidsdk.IMAdRequest error codes.
package com.inmobi.androidsdk;

public class IMAdRequest {
	/**
	 * No constants here, unlike InMobi's ErrorCode, which lists failure reasons.
	 */
	public enum ErrorCode {
	}
}
