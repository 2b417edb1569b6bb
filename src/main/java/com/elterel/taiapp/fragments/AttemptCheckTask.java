/*
 * Asks the server, off the main thread, how many answers have been recorded for one campaign, and
 * stops the quiz once that count reaches three. The progress dialog shown in onPreExecute is
 * dismissed afterwards only while the host activity is still alive. The stop is a non-cancelable
 * dialog whose confirm button finishes the activity through ExitDialogCallback.
 */
package com.elterel.taiapp.fragments;

import android.os.AsyncTask;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.ServerApi;

class AttemptCheckTask extends AsyncTask<Integer, Object, Integer> {
	final QuestionFragment outer;

	AttemptCheckTask(QuestionFragment outer) {
		this.outer = outer;
	}

	protected Integer checkAttempts(Integer... params) {
		return ServerApi.getNumberAnswer(outer.getActivity(), params[0]);
	}

	protected void onAttemptsChecked(Integer result) {
		super.onPostExecute(result);
		if (outer.getActivity() != null && !outer.getActivity().isFinishing()) {
			outer.progressDialog.dismiss();

			// For example, a count of 2 leaves the quiz open, while 3 or more shows the dialog.
			if (result >= 3) {
				ConfirmDialog dialog = ConfirmDialog.newInstance(
						outer.getString(R.string.answer_incorrect_too_much_title),
						outer.getString(R.string.answer_incorrect_too_much_message),
						null,
						outer.getString(R.string.ref_continue)
				);
				dialog.setListener(new ExitDialogCallback(this));
				dialog.setCancelable(false);
				dialog.show(outer.getActivity().getSupportFragmentManager(), "CustomDialog");
			}
		}
	}

	@Override
	protected Integer doInBackground(Integer... campaignIds) {
		return checkAttempts(campaignIds);
	}


	@Override
	protected void onPostExecute(Integer result) {
		onAttemptsChecked(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		outer.progressDialog.show();
	}
}
