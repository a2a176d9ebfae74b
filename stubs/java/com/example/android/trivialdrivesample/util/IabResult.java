package com.example.android.trivialdrivesample.util;

/** Stand-in for the billing helper's result: a response code (0 is success) and a message. */
public class IabResult {
	final int response;
	final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	/**
	 * Prints the response number, where the library prints the response's description.
	 */
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
