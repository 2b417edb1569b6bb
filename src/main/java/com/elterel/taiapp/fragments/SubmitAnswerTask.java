/*
 * Reports one quiz result code for a campaign to the server, off the main thread, and acts on the
 * reply only when showProgress is set. The campaign, the signature hash and the isAnswer flag are
 * fixed at construction, and the result code arrives as the first task parameter. The reply can
 * open the reward screen or a notice whose confirm button closes the activity.
 */
package com.elterel.taiapp.fragments;

import android.os.AsyncTask;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.Campaign;
import com.elterel.taiapp.instances.ResultCode;
import com.elterel.taiapp.instances.ServerApi;
import com.elterel.taiapp.instances.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitAnswerTask extends AsyncTask<ResultCode, Object, JSONObject> {
	final QuestionFragment outer;
	final Campaign campaign;
	final String hash;
	/**
	 * isAnswer is sent to the server along with the status. showProgress both shows the dialog and
	 * turns on handling of the reply.
	 */
	final boolean isAnswer, showProgress;

	SubmitAnswerTask(QuestionFragment outer, Campaign campaign, String hash, boolean isAnswer, boolean showProgress) {
		this.outer = outer;
		this.campaign = campaign;
		this.hash = hash;
		this.isAnswer = isAnswer;
		this.showProgress = showProgress;
	}

	protected JSONObject submitAnswer(ResultCode... params) {
		return ServerApi.updateCampaignStatus(outer.getActivity(), campaign.getId(), params[0], hash, isAnswer);
	}

	protected void onResult(JSONObject result) {
		super.onPostExecute(result);
		// Nothing touches the UI once the activity is gone or finishing.
		if (outer.getActivity() != null && !outer.getActivity().isFinishing()) {
			outer.progressDialog.dismiss();

			// A null reply, like a quiet submit, leaves the screen unchanged.
			if (showProgress && result != null) {
				try {
					// "data" is the coin reward and "code" is a status name. A positive coin opens
					// the reward screen. SUCCESS with zero coin shows the later-reward notice.
					// Anything else does nothing; malformed JSON shows the error toast.
					int coin = result.getInt("data");
					String status = result.getString("code");
					if (coin > 0) {
						// For example, data 30 replaces the quiz with the reward screen for 30
						// coins and the campaign's reward, with no back stack entry.
						outer.getActivity().getSupportFragmentManager().beginTransaction()
								.setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left)
								.replace(R.id.content,
										CampaignRewardFragment.newInstance(coin, campaign.getReward()),
										"CampaignReceiverFragment"
								)
								.commit();
					} else if (status.equals(ResultCode.SUCCESS.name())) {
						// Only exactly zero shows the notice; a negative coin with SUCCESS does
						// nothing.
						if (coin == 0) {
							ConfirmDialog dialog = ConfirmDialog.newInstance(
									outer.getString(R.string.notification),
									outer.getString(R.string.receiver_later),
									null,
									outer.getString(android.R.string.ok)
							);
							dialog.setCancelable(false);
							// Confirming finishes the activity through CloseDialogCallback.
							dialog.setListener(new CloseDialogCallback(this));
							dialog.show(outer.getActivity().getSupportFragmentManager(), "CustomDialog");
						}
					}
				} catch (JSONException ex) {
					ToastUtils.showToast(outer.getActivity(), outer.getString(R.string.error_get_content_unknown));
				}
			}
		}
	}

	@Override
	protected JSONObject doInBackground(ResultCode... resultCodes) {
		return submitAnswer(resultCodes);
	}


	@Override
	protected void onPostExecute(JSONObject result) {
		onResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showProgress) {
			outer.progressDialog.show();
		}
	}
}
