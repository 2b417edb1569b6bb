/*
 * Shows the reward screen after a campaign. newInstance puts the coins paid now and the full
 * reward in the arguments, onActivityCreated writes the matching message, and the continue button
 * or the host's call to finishWithSuccess returns the coins to the caller and finishes the host
 * activity. The root view is kept across view re-creation, so inflation, the font and the click
 * listener are set up only once per instance.
 */
package com.elterel.taiapp.fragments;

import android.app.Activity;
import android.content.Intent;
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
import com.elterel.taiapp.instances.ResultCode;

/**
 * Shows the coins a campaign paid and ends the host activity with the result when the user
 * continues.
 */
public class CampaignRewardFragment extends Fragment implements View.OnClickListener {
    /**
     * rootView is reused by onCreateView, so the message written once survives the view being
     * detached and attached again.
     */
    private View rootView;
    /**
     * initialized keeps showCoinMessage from running a second time when onActivityCreated is
     * called again for the same instance.
     */
    private boolean initialized;
    private TextView messageText;
    private CardView continueButton;

    /**
     * Fragments are re-created through this no-argument constructor, which is why the coins travel
     * in the arguments and not in constructor parameters.
     */
    public CampaignRewardFragment() {
        // Required empty public constructor
    }

    /**
     * coin is the amount paid now and mainCoin the full reward; showCoinMessage compares the two
     * to pick its text.
     */
    public static CampaignRewardFragment newInstance(int coin, int mainCoin) {
        Bundle args = new Bundle();
        args.putInt("coin", coin);
        args.putInt("main_coin", mainCoin);
        CampaignRewardFragment fragment = new CampaignRewardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The result code is always RESULT_OK. The outcome is carried in execute_result, and
     * execute_status holds the enum name.
     */
    private void finishWithResult(boolean result, int coin, ResultCode status) {
        Intent data = new Intent();
        // execute_coin carries only the amount paid now, not the full reward.
        data.putExtra("execute_coin",coin);
        data.putExtra("execute_status",status.name());
        data.putExtra("execute_result",result);

        // The result must be set before finish so the calling activity receives it in
        // onActivityResult.
        getActivity().setResult(Activity.RESULT_OK,data);
        // Finishing the activity also ends this fragment, so no UI work should follow this call.
        getActivity().finish();
    }

    private void showCoinMessage() {
        int coin = getArguments().getInt("coin");
        int mainCoin = getArguments().getInt("main_coin");

        String text;
        // Equal values mean the whole reward is already received. Otherwise the pending part is
        // mainCoin - coin: for coin 20 and mainCoin 50, it shows 20 now and 30 more after
        // confirmation.
        if(coin == mainCoin) {
            text = String.format("Chúc mừng bạn đã nhận được<br ><font color='#ff6600'>%d JCoin</font>",coin);
        } else {
            text = String.format("Chúc mừng bạn đã nhận được<br ><font color='#ff6600'>%d JCoin</font><br >Bạn sẽ nhận được thêm <font color='#ff6600'>%d JCoin</font> khi nhà quảng cáo xác nhận bạn cài đặt game này lần đầu tiên.",
                    coin, (mainCoin - coin));
        }
        // The texts hold HTML line breaks and colour tags, so they go through Html.fromHtml.
        messageText.setText(Html.fromHtml(text));
    }

    /**
     * Lets the host end the screen the same way the continue button does.
     */
    public void finishWithSuccess() {
        finishWithResult(true,getArguments().getInt("coin"),ResultCode.SUCCESS);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The message is bound once per instance.
        if(!initialized) {
            initialized = true;
            showCoinMessage();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the continue button is given this listener, so any other id falls through with
            // nothing done.
            case R.id.ref_continue:
                finishWithResult(true,getArguments().getInt("coin"),ResultCode.SUCCESS);
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only the first time; later calls return the kept view.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_ref_receiver, container, false);

            messageText = rootView.findViewById(R.id.receiver);
            // The message uses FontLoader's typeface, applied once when the view is inflated.
            messageText.setTypeface(FontLoader.getTypeface(getActivity()));
            continueButton = rootView.findViewById(R.id.ref_continue);

            continueButton.setOnClickListener(this);
        }
        else if(rootView.getParent() != null)
            ((ViewGroup)rootView.getParent()).removeView(rootView);

        return rootView;
    }
}
