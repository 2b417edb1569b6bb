/*
 * Asks the user for a friend's referral code and sends it, or a skip, to the server through
 * ReferralTask. The reward amount, the signature hash and the Facebook id and name all come from
 * the arguments. When the task returns user info, onContentLoaded goes to ReceiverFragment if the
 * code earned coins, or shows a not-found toast if it earned none. After a skip it goes straight
 * to MainFragment. The listener is told in both cases where the screen changes.
 */
package com.elterel.taiapp.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.FontLoader;
import com.elterel.taiapp.instances.TaskExecutor;
import com.elterel.taiapp.instances.ToastUtils;
import com.elterel.taiapp.instances.UserInfo;

public class ReferralFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private boolean initialized;
    private TextView messageView;
    private CardView acceptButton, skipButton;
    private EditText inputField;
    /**
     * Shown and dismissed by ReferralTask; not cancelable, so Back can't close it during the
     * request.
     */
    ProgressDialog progressDialog;

    /**
     * The latest user info from the server, stored by onContentLoaded.
     */
    private UserInfo userInfo;
    private ReceiverFragment receiverFragment;

    /**
     * Optional: when it is null, nobody is told that the flow has completed.
     */
    private ReferralCallback listener;

    public static ReferralFragment newInstance(int coin, String hash, String facebookId, String facebookName) {
        Bundle args = new Bundle();

        args.putInt("coin", coin);
        args.putString("hash", hash);
        args.putString("facebook_id", facebookId);
        args.putString("name", facebookName);
        ReferralFragment fragment = new ReferralFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void showMessage() {
        int rewardNum = getArguments().getInt("coin");
        // In HTML the newline and the run of spaces collapse into one space, so only the br tag
        // breaks the line.
        String msg = String.format("Nếu bạn được giới thiệu từ bạn bè.\n" +
                "        <br >Vui lòng nhập mã giới thiệu của bạn bè để nhận <font color='#ff6600'>%d JCoin</font>", rewardNum);
        messageView.setText(Html.fromHtml(msg));
    }

    /**
     * Called by ReferralTask on the main thread with a non-null result. enteringCode is the code
     * that was sent, and it is null after a skip.
     */
    final void onContentLoaded(UserInfo userInfo, String enteringCode) {
        this.userInfo = userInfo;
        // A non-empty code is a real submission. More than zero coins means it was accepted, so 20
        // opens the reward screen. Zero shows the not-found toast and keeps the user here to try
        // again.
        if (enteringCode != null && enteringCode.length() > 0) {
            if (userInfo.getCoin() > 0) {
                receiverFragment = ReceiverFragment.newInstance(userInfo, getArguments().getString("hash"));
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left)
                        .replace(R.id.content, receiverFragment)
                        .commit();
                if (listener != null) {
                    listener.onCompleted();
                }
            } else {
                ToastUtils.showToast(getActivity(), getString(R.string.ref_of_not_found));
            }
        } else {
            // After a skip the main screen is shown directly, with no back stack entry, so Back
            // can't return to the code prompt.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left)
                    .replace(R.id.content, MainFragment.newInstance(userInfo, getArguments().getString("hash")), "ContentFragment")
                    .commit();
            if (listener != null) {
                listener.onCompleted();
            }
        }
    }

    /**
     * The code goes into the constructor, where the result handling reads it, and also in as
     * params[0], the copy that reaches the server.
     */
    private void submitCode(String code) {
        String hash = getArguments().getString("hash");
        String facebookId = getArguments().getString("facebook_id");
        String name = getArguments().getString("name");
        ReferralTask task = new ReferralTask(this,  hash, facebookId, name, code);
        TaskExecutor.executeOnPool(task, new String[]{code});
    }

    public void setListener(ReferralCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initialized) {
            initialized = true;
            showMessage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
			case R.id.ref_skip:
				// A skip sends a null code; once the server replies, the user lands on the main
				// screen.
				submitCode(null);
				break;
            case R.id.ref_accept:
                String code = inputField.getText().toString();
                // An empty field shows the invalid-code toast and sends nothing; text made only of
                // spaces still counts as a code.
                if (code != null && code.length() > 0) {
                    submitCode(code);
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.ref_invalid_toast));
                }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here so it exists before any task runs; not cancelable, so Back can't dismiss it
        // mid-request.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.waiting));
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once. On later calls the saved view is detached from its old parent before it
        // is returned, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ref, container, false);
            messageView = (TextView) rootView.findViewById(R.id.ref_message);
            messageView.setTypeface(FontLoader.getTypeface(getActivity()));
            acceptButton = (CardView) rootView.findViewById(R.id.ref_accept);
            acceptButton.setOnClickListener(this);
            skipButton = (CardView) rootView.findViewById(R.id.ref_skip);
            skipButton.setOnClickListener(this);
            inputField = (EditText) rootView.findViewById(R.id.ref_input);
            inputField.setTypeface(FontLoader.getTypeface(getActivity()));
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

}
