/*
 * Confirm handler for AttemptCheckTask's too-many-attempts dialog; confirming finishes the host
 * activity.
 */
package com.elterel.taiapp.fragments;

class ExitDialogCallback extends DialogCallback {
	final AttemptCheckTask task;

	ExitDialogCallback(AttemptCheckTask task) {
		this.task = task;
	}

	@Override
	void onPositive() {
		task.outer.getActivity().finish();
	}
}
