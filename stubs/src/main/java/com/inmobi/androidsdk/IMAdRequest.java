// Stand-in for the InMobi SDK's com.inmobi.androidsdk.IMAdRequest error codes.
package com.inmobi.androidsdk;

public class IMAdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
