/*
 * Shows the coins a user received for a referral code and leads on to the main screen. The user
 * info is carried in the arguments as a bundle under "coin", and the signature hash under "hash".
 * Both are passed unchanged to MainFragment when continue is pressed. The message is built once,
 * on the first onActivityCreated, as HTML with the coin count inside a font color tag.
 */
package com.elterel.taiapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.FontLoader;
import com.elterel.taiapp.instances.UserInfo;

public class ReceiverFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Makes showReward run once per instance, even when the view is rebuilt.
     */
    private boolean initialized;
    private TextView messageView;
    private CardView continueButton;

    public static ReceiverFragment newInstance(UserInfo userInfo, String hash) {
        Bundle args = new Bundle();
        args.putBundle("coin", userInfo.toBundle());
        args.putString("hash", hash);

        ReceiverFragment fragment = new ReceiverFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void showReward() {
        UserInfo userInfo = UserInfo.fromBundle(getArguments().getBundle("coin"));
        // Html.fromHtml turns the br and font tags into a line break and a colored span. The %d
        // takes the coin count, so 50 coins gives "50 JCoin".
        String msg = String.format("Chúc mừng bạn đã nhận được<br ><font color='#ff6600'>%d JCoin</font>", userInfo.getCoin());
        messageView.setText(Html.fromHtml(msg));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!initialized) {
            initialized = true;
            showReward();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ref_continue:
                UserInfo userInfo = UserInfo.fromBundle(getArguments().getBundle("coin"));
                // The replace adds no back stack entry, so Back does not return to this screen.
                // The "ContentFragment" tag names the main screen.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left)
                        .replace(R.id.content, MainFragment.newInstance(userInfo, getArguments().getString("hash")), "ContentFragment")
                        .commit();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once. On later calls the saved view is detached from its old parent before it
        // is returned, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ref_receiver, container, false);
            messageView = (TextView) rootView.findViewById(R.id.receiver);
            messageView.setTypeface(FontLoader.getTypeface(getActivity()));
            continueButton = (CardView) rootView.findViewById(R.id.ref_continue);
            continueButton.setOnClickListener(this);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

}
