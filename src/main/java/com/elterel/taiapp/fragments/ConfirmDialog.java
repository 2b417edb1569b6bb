/*
 * Shows a two-button confirmation dialog whose title, message and button labels come from its
 * arguments Bundle. newInstance stores only the non-null strings, and bindArguments hides each
 * view whose key is absent, so a dialog built with a null negative label shows just one button. A
 * click on either button card goes to an optional DialogCallback and then dismisses the dialog.
 * The inflated view is cached in rootView, so showing the same instance again reuses its views.
 */
package com.elterel.taiapp.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterel.taiapp.R;

public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private CardView negativeCard;
    private CardView positiveCard;
    private TextView positiveTitle;
    private TextView negativeTitle;
    private TextView titleView;
    private TextView messageView;
    private DialogCallback listener;

    /**
     * Null arguments are left out of the Bundle rather than stored as null, because bindArguments
     * tests whether a key is present, not its value.
     */
    public static ConfirmDialog newInstance(String title, String message, String negative, String positive) {
        Bundle args = new Bundle();
        if (title != null) {
            args.putString("title", title);
        }
        if (message != null) {
            args.putString("message", message);
        }
        if (negative != null) {
            args.putString("negative", negative);
        }
        if (positive != null) {
            args.putString("positive", positive);
        }

        ConfirmDialog fragment = new ConfirmDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on every show, after the views exist, so a message changed by setMessage is the one
     * shown.
     */
    private void bindArguments() {
        Bundle arguments = getArguments();

        if (arguments.containsKey("title")) {
            titleView.setText(arguments.getString("title"));
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (arguments.containsKey("message")) {
            // The message is parsed as HTML, so tags in it are rendered rather than shown as text.
            messageView.setText(Html.fromHtml(arguments.getString("message")));
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (arguments.containsKey("positive")) {
            positiveTitle.setText(arguments.getString("positive"));
        } else {
            positiveCard.setVisibility(View.GONE);
        }

        if (arguments.containsKey("negative")) {
            negativeTitle.setText(arguments.getString("negative"));
        } else {
            negativeCard.setVisibility(View.GONE);
        }
    }

    /**
     * Writes into the given dialog's arguments, which need not be this instance's, and the new
     * text shows the next time bindArguments runs for that dialog.
     */
    public void setMessage(ConfirmDialog dialog, String message) {
        synchronized (dialog.getArguments()) {
            dialog.getArguments().putString("message", message);
        }
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindArguments();
    }

    @Override
    public void onClick(View v) {
        // Button cards are matched by view id. The listener runs before dismiss, and with a null
        // listener the click still closes the dialog.
        switch (v.getId()) {
            case R.id.positive:
                if (listener != null) {
                    listener.onPositive();
                }
                dismiss();
                break;

            case R.id.negative:
                if (listener != null) {
                    listener.onNegative();
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once per instance. On later calls the cached view is detached from
        // its old parent first, since a view can have only one parent and adding it again would
        // throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_custom_dialog, container, false);

            negativeCard = (CardView) rootView.findViewById(R.id.negative);
            positiveCard = (CardView) rootView.findViewById(R.id.positive);

            negativeCard.setOnClickListener(this);
            positiveCard.setOnClickListener(this);

            positiveTitle = (TextView) rootView.findViewById(R.id.positive_title);
            negativeTitle = (TextView) rootView.findViewById(R.id.negative_title);

            titleView = (TextView) rootView.findViewById(R.id.title);
            messageView = (TextView) rootView.findViewById(R.id.message);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            // The title is four fifths of the screen width; for example, a 1080-pixel-wide display
            // gives 1080 * 4 / 5 = 864 pixels.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
            titleView.setLayoutParams(layoutParams);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }
}
