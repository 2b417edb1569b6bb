/*
 * Told by ReferralFragment once it has moved on to the reward or main screen.
 */
package com.elterel.taiapp.fragments;

public interface ReferralCallback {
	void onCompleted();
}
