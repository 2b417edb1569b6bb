/*
 * Confirm handler for the wrong-answer dialog; it clears all answers and re-checks attempts.
 */
package com.elterel.taiapp.fragments;

class RetryDialogCallback extends DialogCallback {
	final QuestionFragment fragment;

	RetryDialogCallback(QuestionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	void onPositive() {
		fragment.resetAnswers();
	}
}
