package com.elterel.taiapp.fragments;

import android.os.AsyncTask;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.ServerApi;
import com.elterel.taiapp.instances.ToastUtils;
import com.elterel.taiapp.instances.UserInfo;

/**
 * Sends the code, which is null on a skip, with the signature hash and Facebook id and name. A null
 * result shows an unknown-error toast and leaves the screen as it is.
 */
class ReferralTask extends AsyncTask<String, Object, UserInfo> {
	final ReferralFragment outer;
	final String hash, facebookId, name, code;

	ReferralTask(ReferralFragment outer, String hash, String facebookId, String name, String code) {
		this.outer = outer;
		this.hash = hash;
		this.facebookId = facebookId;
		this.name = name;
		this.code = code;
	}

	protected UserInfo fetchContent(String... params) {
		return ServerApi.checkReferral(outer.getActivity(), hash, params[0], facebookId, name);
	}

	protected void onContentFetched(UserInfo result) {
		super.onPostExecute(result);
		// Runs on the UI thread and does nothing once the activity is gone.
		if (outer.getActivity() != null && !outer.getActivity().isFinishing()) {
			outer.progressDialog.dismiss();
			if (result != null) {
				// The stored code equals the task parameter, since submitCode passes the same
				// value both ways.
				outer.onContentLoaded(result, code);
			} else {
				ToastUtils.showToast(outer.getActivity(), outer.getString(R.string.error_get_content_unknown));
			}
		}
	}

	@Override
	protected UserInfo doInBackground(String... referralCodes) {
		return fetchContent(referralCodes);
	}


	@Override
	protected void onPostExecute(UserInfo result) {
		onContentFetched(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		outer.progressDialog.show();
	}
}
