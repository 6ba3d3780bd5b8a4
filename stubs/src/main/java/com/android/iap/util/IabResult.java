// Stand-in for the Play billing helper and store: not their code; reaches no server, answers unpaid.
package com.android.iap.util;

/** A billing answer's response code: 0 is success, anything else a failure. */
public class IabResult {
	private final int mResponse;

	public IabResult(int response) {
		mResponse = response;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
