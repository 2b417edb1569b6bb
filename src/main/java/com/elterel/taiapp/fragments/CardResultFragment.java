/*
 * Shows a purchased top-up card as a dialog: the carrier and value from the "card" argument and
 * the serial and code from the "card_result" argument, both stored as bundles by newInstance. The
 * views are inflated once and filled once after the activity is created. The copy control puts the
 * code on the clipboard and shows a toast; the top-up control opens the dialer with the code
 * wrapped as a top-up string.
 */
package com.elterel.taiapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.ServerApi;
import com.elterel.taiapp.instances.ToastUtils;
import com.elterel.taiapp.instances.TopupCard;
import com.elterel.taiapp.instances.TopupResult;

public class CardResultFragment extends DialogFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Guards bindCardDetails so a reused view is filled only once.
     */
    private boolean initialized;
    private TextView cardDetailText;
    private TextView serialText;
    private TextView codeText;
    private CardView copyButton;
    private CardView topupButton;

    public CardResultFragment() {
        // Required empty public constructor
    }

    public static CardResultFragment newInstance(TopupCard card, TopupResult result) {
        Bundle args = new Bundle();
        args.putBundle("card", card.toBundle());
        args.putBundle("card_result", result.toBundle());
        CardResultFragment fragment = new CardResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindCardDetails() {
        TopupCard card = TopupCard.fromBundle(getArguments().getBundle("card"));
        TopupResult result = TopupResult.fromBundle(getArguments().getBundle("card_result"));

        // Uses the carrier enum constant's name as written, so a constant X with value 50000 reads
        // "X: 50000".
        cardDetailText.setText(card.getCarrier().name()+": "+card.getValue());
        serialText.setText(result.getSerial());
        codeText.setText(result.getCode());
    }

    /**
     * Uri.encode turns "#" into "%23"; left raw, Uri.parse would read it as the start of a URI
     * fragment and cut it from the number.
     */
    private void dialTopupCode(String code) {
        // Opens the dialer with the top-up string "*<code>#"; the user confirms the call there.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:*" + code + Uri.encode("#"))));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!initialized) {
            initialized = true;
            bindCardDetails();
        }
    }

    @Override
    public void onClick(View view) {
        // Rebuilt from the arguments on each click, so the code used matches what bindCardDetails
        // showed.
        TopupResult result = TopupResult.fromBundle(getArguments().getBundle("card_result"));
        switch (view.getId()) {
            case R.id.copy:
                ServerApi.copyToClipboard(getActivity(),result.getCode());
                ToastUtils.showToast(getActivity(),getString(R.string.copied));
                break;
            case R.id.topup:
                dialTopupCode(result.getCode());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog is built, so the dialog theme applies to it.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; a later call detaches the kept view from its old parent before returning
        // it.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_card_result, container, false);
            cardDetailText = rootView.findViewById(R.id.card_detail);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)cardDetailText.getLayoutParams();
            // Limits the detail text to two thirds of the screen width, e.g. 720 px on a 1080 px
            // wide display.
            layoutParams.width = 2*(getResources().getDisplayMetrics().widthPixels)/3;
            cardDetailText.setLayoutParams(layoutParams);

            serialText = rootView.findViewById(R.id.serial);
            codeText = rootView.findViewById(R.id.code);

            copyButton = rootView.findViewById(R.id.copy);
            copyButton.setOnClickListener(this);

            topupButton = rootView.findViewById(R.id.topup);
            topupButton.setOnClickListener(this);
        }
        else if(rootView.getParent() != null)
            ((ViewGroup)rootView.getParent()).removeView(rootView);

        return rootView;
    }
}
