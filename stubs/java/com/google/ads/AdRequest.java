package com.google.ads;

/** Stand-in for the ad service's request. */
public class AdRequest {
	public enum ErrorCode {
		INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL
	}
}
