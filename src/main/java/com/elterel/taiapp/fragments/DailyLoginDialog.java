/*
 * Shows a dialog that the user cannot cancel, where the server reports the daily attendance state
 * and the daily reward can be claimed. The first onActivityCreated of each showing sends a CHECK
 * request. Its result, and the result of any DO request sent from the claim button, goes through
 * showResult, which fills the reward grid and sets the status text. That status text also serves
 * as state: onClick compares it with the logged string to choose between a toast and a new claim.
 * Both requests run on a pool executor behind the shared progress dialog, and onDismiss clears the
 * cached state so the next showing checks again.
 */
package com.elterel.taiapp.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.adapters.DailyRewardAdapter;
import com.elterel.taiapp.instances.CheckResult;
import com.elterel.taiapp.instances.NetworkChecker;
import com.elterel.taiapp.instances.Outcome;
import com.elterel.taiapp.instances.RequestType;
import com.elterel.taiapp.instances.ServerApi;
import com.elterel.taiapp.instances.TaskExecutor;
import com.elterel.taiapp.instances.ToastUtils;

/**
 * Simple dialog that handles users' daily login
 */
public class DailyLoginDialog extends DialogFragment implements OnClickListener {

	/**
	 * Inflated once and reused when the view is recreated; onCreateView detaches it from any old
	 * parent before returning it.
	 */
	private View rootView;
	/**
	 * Set on the first onActivityCreated so the CHECK request runs once; onDismiss clears it
	 * again.
	 */
	private boolean initialized;

	private GridView rewardGrid;
	private TextView statusText;

	/**
	 * Created from the first result, then refilled through setItems, until onDismiss drops it.
	 */
	private DailyRewardAdapter rewardAdapter;
	/**
	 * Last result shown; onClick ignores the claim button while it is null, which is the case
	 * until the first CHECK answer arrives.
	 */
	private CheckResult result;
	private RewardListener rewardListener;

    /**
     * Built in onCreate, which runs before onActivityCreated starts the first request; each
     * request task shows it before its work and dismisses it afterwards.
     */
    ProgressDialog progressDialog;

	/**
	 * The signature hash is stored under "hash", and both the CHECK and DO requests read it back
	 * from the arguments, so create the dialog through this factory.
	 */
	public static DailyLoginDialog newInstance(String hash) {
		Bundle args = new Bundle();
		args.putString("hash", hash);
		DailyLoginDialog frag = new DailyLoginDialog();
		frag.setArguments(args);
		return frag;
	}

	private void checkLoginStatus() {
		// Without a network the dialog closes right after the toast and no request is sent.
		if (!NetworkChecker.isNetworkAvailable(getActivity())) {
			ToastUtils.showToast(getActivity(),
                    getString(R.string.no_network_connection_toast));
			dismiss();
		} else {
			TaskExecutor.executeOnPool(new AsyncTask<Object, Void, CheckResult>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog.show();
                }

                @Override
				protected CheckResult doInBackground(Object... params) {
                    // Runs off the UI thread; the hash comes from the arguments set in
                    // newInstance.
                    return ServerApi.recordAttendance(getActivity(),
							RequestType.CHECK,
							getArguments().getString("hash"));
				}

				@Override
				protected void onPostExecute(CheckResult checkResult) {
					super.onPostExecute(checkResult);
					// The task can finish after the host activity is gone or finishing; then
					// neither the progress dialog nor the views are touched.
					if (getActivity() != null && !getActivity().isFinishing()) {
                        progressDialog.dismiss();
                        // A null result only closes the progress dialog and leaves the grid and
                        // status text as they were.
                        if (checkResult != null) {
							showResult(checkResult);
						}
					}
				}
			});
		}
	}

	/**
	 * Keeps the latest result and shows its days in a row in the grid. The status text it sets is
	 * also what onClick reads to decide whether a claim is still allowed.
	 */
	private void showResult(CheckResult result) {
		this.result = result;
		if (rewardAdapter == null) {
			rewardAdapter = new DailyRewardAdapter(getActivity(), result.getDays());
		} else {
			rewardAdapter.setItems(result.getDays());
		}

		rewardGrid.setAdapter(rewardAdapter);
		// For a DO answer, success means the claim went through, so the text switches to logged;
		// any other outcome leaves claiming open.
		if (result.getAction() == RequestType.DO) {
			if (result.getStatus() == Outcome.SUCCESS) {
				// The toast and the callback both need a listener. Without one, a successful claim
				// only changes the status text. The amount passed is the coins the claim paid.
				if (rewardListener != null) {
					ToastUtils.showToast(getActivity(),
                            String.format(getString(R.string.daily_check_success),
                                    String.valueOf(result.getCoin())));
					rewardListener.onRewardClaimed(result.getCoin());
				}

				statusText.setText(getString(R.string.daily_logged));
			} else {
				statusText.setText(getString(R.string.daily_login));
			}
		} else {
			// For a CHECK answer, success means today's reward is still unclaimed, so the claim
			// text shows; any other outcome shows it as already taken.
			if (result.getStatus() == Outcome.SUCCESS) {
				statusText.setText(getString(R.string.daily_login));
			} else {
				statusText.setText(getString(R.string.daily_logged));
			}
		}
	}

	/**
	 * Sends a DO request with the same hash. Its result goes through the same showResult
	 * path as the check.
	 */
	private void claimReward() {
        TaskExecutor.executeOnPool(new AsyncTask<Object, Void, CheckResult>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected CheckResult doInBackground(Object... params) {
                return ServerApi.recordAttendance(getActivity(),
                        RequestType.DO,
                        getArguments().getString("hash"));
            }

            @Override
            protected void onPostExecute(CheckResult checkResult) {
                super.onPostExecute(checkResult);
                // Same guard as the check task, for a claim that completes after the activity has
                // gone.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    progressDialog.dismiss();
                    if (checkResult != null) {
                        showResult(checkResult);
                    }
                }
            }
        });
	}

	public void setRewardListener(RewardListener rewardListener) {
		this.rewardListener = rewardListener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!initialized) {
			initialized = true;
			checkLoginStatus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		case R.id.action_receiver:
			if (result != null) {
				// The state is read back from the displayed text, so this works only while
				// showResult sets exactly one of the two strings.
				if (statusText.getText().equals(getString(R.string.daily_logged))) {
					ToastUtils.showToast(getActivity(),
                            getString(R.string.daily_logged_message));
				} else {
					// Any other text, including daily_login after a failed DO, sends a new claim.
					claimReward();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside touches do not close the dialog; it closes only through the
		// close button or the no-network path.
		setCancelable(false);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Dialog);

        // Also not cancelable, so the user waits until a request task dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.waiting));
        progressDialog.setCancelable(false);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up and sized only when the tree is first inflated; later calls return
		// the same tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_daily_login, container, false);

			rootView.findViewById(R.id.close).setOnClickListener(this);
			rootView.findViewById(R.id.action_receiver).setOnClickListener(this);
			statusText = (TextView) rootView.findViewById(R.id.value);
			rewardGrid = (GridView) rootView.findViewById(R.id.gridView);

			LinearLayout titleLayout = (LinearLayout) rootView.findViewById(R.id.layout_title);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
			// Title and grid each get four fifths of the screen width in pixels, with integer
			// division: a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864.
			layoutParams.width = (getResources().getDisplayMetrics().widthPixels * 4) / 5;
			titleLayout.setLayoutParams(layoutParams);

			layoutParams = (LinearLayout.LayoutParams) rewardGrid.getLayoutParams();
			layoutParams.width = (getResources().getDisplayMetrics().widthPixels * 4) / 5;
			rewardGrid.setLayoutParams(layoutParams);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Clearing these makes a later showing of this instance run the CHECK again and build a
		// fresh adapter.
		initialized = false;
		result = null;
		rewardAdapter = null;
	}
}
