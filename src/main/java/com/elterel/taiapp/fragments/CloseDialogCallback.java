/*
 * Confirm handler for SubmitAnswerTask's zero-coin success notice; confirming finishes the host
 * activity.
 */
package com.elterel.taiapp.fragments;

class CloseDialogCallback extends DialogCallback {
    final SubmitAnswerTask task;

    CloseDialogCallback(SubmitAnswerTask task) {
        this.task = task;
    }

    @Override
    void onPositive() {
        task.outer.getActivity().finish();
    }
}
