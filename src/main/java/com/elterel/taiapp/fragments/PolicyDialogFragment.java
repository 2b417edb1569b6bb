/*
 * Shows a dialog asking the user to accept terms for one campaign channel, named by the "channel"
 * argument. The message is filled in once in onActivityCreated. Both buttons route through
 * onClick: the negative card calls onDecline and closes the dialog, and the positive card accepts
 * only when the checkbox is ticked. Acceptance is stored in the default shared preferences under
 * "accept_" plus the channel, the key MoreFragment checks before showing this dialog again, and
 * then onAccept is called.
 */
package com.elterel.taiapp.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.ToastUtils;

public class PolicyDialogFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView negativeTitle;
    private TextView positiveTitle;
    private View rootView;
    private CardView negativeCard;
    private CardView positiveCard;
    private TextView messageView;
    private CheckBox acceptCheckBox;
    private PolicyListener listener;
    /**
     * Limits setMessage to the first onActivityCreated, because the view is cached and reused.
     */
    private boolean initialized;
    private TextView titleView;

    public static PolicyDialogFragment newInstance(String channel) {
        Bundle args = new Bundle();
        args.putString("channel", channel);
        PolicyDialogFragment fragment = new PolicyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PolicyDialogFragment() {
    }

    /**
     * The format string has two %s slots, both filled with the channel name, and contains a <br />
     * tag, so the result is parsed as HTML before it is shown.
     */
    private void setMessage() {
        String channel = getArguments().getString("channel");
        messageView.setText(Html.fromHtml(String.format("%s l\u00e0 m\u1ed9t k\u00eanh ki\u1ebfm ti\u1ec1n th\u00eam cho User Tai App. Tai App kh\u00f4ng ch\u1ecbu tr\u00e1ch nhi\u1ec7m v\u1ec1 n\u1ed9i dung tr\u00ean %s. V\u00ec th\u1ebf User n\u00ean c\u00e2n nh\u1eafc k\u0129 tr\u01b0\u1edbc khi s\u1eed dung.<br />" +
                "        Khuy\u1ebfn c\u00e1o: \u0110\u1ec3 \u0111\u1ea3m b\u1ea3o b\u1ea3o m\u1eadt. User ch\u1ec9 n\u00ean t\u1ea3i \u1ee9ng dung t\u1eeb link Google Play." +
                " Tuy\u1ec7t \u0111\u1ed1i kh\u00f4ng t\u1ea3i c\u00e1c file APK t\u1eeb ngu\u1ed3n kh\u00f4ng x\u00e1c \u0111\u1ecbnh.", channel, channel)));
    }

    /**
     * The flag is written synchronously with commit before the dialog closes and onAccept runs, so
     * a later tap on the same channel already sees it. If the checkbox is not ticked, the dialog
     * stays open and a toast is shown.
     */
    private void acceptPolicy() {
        if (acceptCheckBox.isChecked()) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("accept_" + getArguments().getString("channel"), true).commit();
            dismiss();
            if (listener != null) {
                listener.onAccept();
            }
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.policy_accept_required));
        }
    }

    public void setListener(PolicyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initialized) {
            initialized = true;
            setMessage();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

    }

    @Override
    public void onClick(View view) {
        // Both cards are matched by their layout ids; clicks from any other view fall through.
        switch (view.getId()) {
            case R.id.negative:
                if (listener != null) {
                    listener.onDecline();
                }
                dismiss();
                break;
            case R.id.positive:
                acceptPolicy();
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app's dialog theme. setStyle has to run before the dialog is created, so it
        // is called here in onCreate.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.custom_policy, container, false);
            negativeCard = (CardView) rootView.findViewById(R.id.negative);
            positiveCard = (CardView) rootView.findViewById(R.id.positive);
            negativeCard.setOnClickListener(this);
            positiveCard.setOnClickListener(this);
            positiveTitle = (TextView) rootView.findViewById(R.id.positive_title);
            negativeTitle = (TextView) rootView.findViewById(R.id.negative_title);
            titleView = (TextView) rootView.findViewById(R.id.title);
            messageView = (TextView) rootView.findViewById(R.id.message);
            acceptCheckBox = (CheckBox) rootView.findViewById(R.id.accept);
            acceptCheckBox.setOnCheckedChangeListener(this);
            // The title is widened to four fifths of the screen width, multiplying before dividing
            // to keep integer precision: on a 1080 pixel wide screen it gets 864 pixels. The cast
            // requires the title to sit in a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            params.width = 4 * getResources().getDisplayMetrics().widthPixels / 5;
            titleView.setLayoutParams(params);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }
}
