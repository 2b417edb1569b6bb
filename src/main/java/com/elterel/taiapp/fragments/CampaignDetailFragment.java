/*
 * Shows one campaign's description with two action cards, install and claim reward, and reports
 * progress to the server. The campaign lives in the arguments bundle, and each method rebuilds it
 * with Campaign.fromBundle; onInstallClicked writes it back with its executed flag. The install
 * tap either reports EXISTS for an app already present, or reports PENDING, enables the claim card
 * and opens the target. The claim tap moves to QuestionFragment or reports SUCCESS, then shows a
 * reward screen or a wait notice. onCreate builds the dialogs, and onCreateView builds the view
 * once.
 */
package com.elterel.taiapp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.Campaign;
import com.elterel.taiapp.instances.InstallSource;
import com.elterel.taiapp.instances.ResultCode;
import com.elterel.taiapp.instances.ServerApi;
import com.elterel.taiapp.instances.TaskExecutor;
import com.elterel.taiapp.instances.TextFormat;
import com.elterel.taiapp.instances.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class CampaignDetailFragment extends Fragment implements View.OnClickListener {

    private WebView webView;
    private TextView plainDetail;
    private ScrollView plainScroll;
    private TextView installText;
    private CardView installCard;
    private CardView receiverCard;
    /**
     * Set on the first onActivityCreated so that bindCampaign runs once per instance, matching the
     * view kept in rootView.
     */
    private boolean initialized;
    /**
     * Inflated once and returned again on later onCreateView calls, so bound text and card colours
     * survive.
     */
    private View rootView;
    ProgressDialog progressDialog;
    private ConfirmDialog notExecutedDialog;
    private ConfirmDialog notCompleteDialog;
    /**
     * A time in seconds since the epoch. For a timed campaign still within its hour it is the
     * campaign's own start; otherwise it is the moment of the install tap.
     */
    private long startTime;
    ImageView introImage;
    TextView closeButton;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CampaignDetailFragment.
     */
    public static CampaignDetailFragment newInstance(Campaign item, String hash) {
        // Stores the campaign as a nested bundle under "campaign" and the hash under "hash"; every
        // other method reads them back from the arguments.
        CampaignDetailFragment fragment = new CampaignDetailFragment();
        Bundle args = new Bundle();
        args.putBundle("campaign", item.toBundle());
        args.putString("hash", hash);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends status to the server off the main thread. The progress dialog is shown and the reply
     * acted on only when showResult is true; otherwise the reply is dropped. isAnswer is passed
     * straight through.
     */
    private void startCampaignTask(final ResultCode status, final boolean showResult, final boolean isAnswer) {
        // Read when the task is started, so the campaign reflects the arguments at that moment.
        final Campaign campaign = Campaign.fromBundle(getArguments().getBundle("campaign"));
        final String hash = getArguments().getString("hash");

        TaskExecutor.executeOnPool(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // The status arrives as the only element of the params array passed to
                // executeOnPool.
                return requestStatus((ResultCode[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                handleResult((JSONObject) o);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (showResult) {
                    progressDialog.show();
                }
            }


            protected JSONObject requestStatus(ResultCode... params) {
                return ServerApi.updateCampaignStatus(getActivity(), campaign.getId(), params[0], hash, isAnswer);
            }

            protected void handleResult(JSONObject response) {
                super.onPostExecute(response);

                // Stops here once the activity is gone or finishing, since everything below needs
                // it.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Dismissed on every reply that gets past the check above, including tasks that
                // never showed it.
                progressDialog.dismiss();
                if (showResult && response != null) {
                    try {

                        // The reply holds the coin amount under "data" and a status name under
                        // "code". A missing key lands in the catch, which shows the error toast.
                        int coin = response.getInt("data");
                        String result = response.getString("code");

                        // Example: data 50 replaces this screen with CampaignRewardFragment and
                        // launches the app, whatever the code. Data 0 with code SUCCESS launches
                        // the app and shows the wait notice. Data 0 with any other code, or a
                        // negative amount, shows nothing.
                        if (coin > 0) {
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left)
                                    .replace(R.id.content, CampaignRewardFragment.newInstance(coin, campaign.getReward()), "CampaignReceiverFragment")
                                    .commit();
                            ServerApi.launchApp(getActivity(), campaign.getPackageName());
                        } else if (result.equals(ResultCode.SUCCESS.name()) && coin == 0) {
                            ServerApi.launchApp(getActivity(), campaign.getPackageName());
                            ConfirmDialog dlg = ConfirmDialog.newInstance(getString(R.string.notification),
                                    getString(R.string.receiver_later), null, getString(android.R.string.ok));
                            // Back and outside taps do not dismiss this notice; OK finishes the
                            // activity.
                            dlg.setCancelable(false);
                            dlg.setListener(new DialogCallback() {
                                @Override
                                public void onPositive() {
                                    getActivity().finish();
                                }
                            });
                            dlg.show(getActivity().getSupportFragmentManager(), "CustomDialog");
                        }

                    } catch (JSONException e) {
                        ToastUtils.showToast(getActivity(), getString(R.string.error_get_content_unknown));
                    }
                }

            }
        }, new ResultCode[]{status});
    }

    /**
     * Hands the outcome to the calling activity as extras with RESULT_OK and then closes it; the
     * status is sent by its enum name.
     */
    private void finishWithResult(boolean result, int coin, ResultCode status) {
        Intent intent = new Intent();
        intent.putExtra("execute_coin", coin);
        intent.putExtra("execute_status", status.name());
        intent.putExtra("execute_result", result);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private boolean isNotEmpty(String message) {
        return message != null && message.length() > 0;
    }

    private void bindCampaign() {

        Campaign campaign = Campaign.fromBundle(getArguments().getBundle("campaign"));

        // Any type other than SEO and GP, including none, gets the CPI label.
        if (campaign.getType() == InstallSource.SEO) {
            installText.setText(getString(R.string.campaign_type_seo_title));
        } else if (campaign.getType() == InstallSource.GP) {
            installText.setText(getString(R.string.campaign_type_gp_title));
        } else {
            installText.setText(getString(R.string.campaign_type_cpi_title));
        }

        // Non-plain descriptions load into the WebView as HTML with no base URL; the plain scroll
        // view and the WebView are never visible together.
        if (campaign.getDisplayType() == TextFormat.PLAIN) {
            webView.setVisibility(View.GONE);
            plainScroll.setVisibility(View.VISIBLE);
            plainDetail.setText(campaign.getDescription());
        } else {
            webView.setVisibility(View.VISIBLE);
            plainScroll.setVisibility(View.GONE);
            webView.loadDataWithBaseURL(null, campaign.getDescription(), "text/html", "UTF-8", null);
        }

        // onCreateView leaves this card grey and not clickable. A campaign already started (the
        // server's pending) has it on from the start; others wait for the install tap.
        if (campaign.isPending()) {
            receiverCard.setClickable(true);
            receiverCard.setCardBackgroundColor(Color.parseColor("#fe9c00"));
        }

        // Start times are in seconds. Example: a campaign started 3000 seconds ago is under 3600,
        // so its start is kept and intro 3 may show. A non-timed campaign, or one started an hour
        // or more ago, falls through to intro 2.
        if (campaign.isTimedCampaign()
                && ((System.currentTimeMillis() / 1000) - campaign.getStartTime()) < 60 * 60) {
            startTime = campaign.getStartTime();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Each intro shows only while its preference flag is not true, and the flag is written
            // first, so it appears once until the preferences are cleared.
            if (!preferences.contains("com.elterel.taiapp.instances.INTRO_3") ||
                    !(preferences.getBoolean("com.elterel.taiapp.instances.INTRO_3", false))) {

                preferences.edit()
                        .putBoolean("com.elterel.taiapp.instances.INTRO_3", true)
                        .commit();

                introImage.setVisibility(View.VISIBLE);
                introImage.setImageResource(R.mipmap.intro_3);
                closeButton.setVisibility(View.VISIBLE);

            }
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (!preferences.contains("com.elterel.taiapp.instances.INTRO_2") ||
                    !(preferences.getBoolean("com.elterel.taiapp.instances.INTRO_2", false))) {

                preferences.edit()
                        .putBoolean("com.elterel.taiapp.instances.INTRO_2", true)
                        .commit();

                introImage.setVisibility(View.VISIBLE);
                introImage.setImageResource(R.mipmap.intro_2);
                closeButton.setVisibility(View.VISIBLE);
            }
        }

    }

    private void openUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Installation is checked at tap time. An installed app with questions goes to
     * QuestionFragment with the same campaign and hash; otherwise SUCCESS is sent and the reply is
     * shown. A missing app only shows the not-complete dialog.
     */
    private void claimReward() {
        Campaign campaign = Campaign.fromBundle(getArguments().getBundle("campaign"));
        boolean isInstalled = ServerApi.isPackageInstalled(getActivity(), campaign.getPackageName());

        if (isInstalled) {
            if (campaign.getQuestions() != null && campaign.getQuestions().size() > 0) {
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left)
                        .replace(R.id.content, QuestionFragment.newInstance(campaign, getArguments().getString("hash")), "QuestionFragment")
                        .commit();
            } else {
                startCampaignTask(ResultCode.SUCCESS, true, false);
            }
        } else {
            notCompleteDialog.show(getActivity().getSupportFragmentManager(), "CustomDialog");
        }
    }

    /**
     * Tries the market: scheme first and falls back to the Play Store web page when no app handles
     * it; a null package opens nothing.
     */
    private void openMarketApp(String packageName) {

        if (packageName != null) {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }

    }

    /**
     * Three outcomes. An installed, untimed app reports EXISTS without showing the reply and opens
     * the dialog that finishes with EXISTS. Otherwise a non-empty target URL enables the claim
     * card, reports PENDING and opens the target. With no URL, nothing happens.
     */
    private void onInstallClicked() {
        Campaign campaign = Campaign.fromBundle(getArguments().getBundle("campaign"));
        boolean isInstalled = ServerApi.isPackageInstalled(getActivity(), campaign.getPackageName());
        if (isInstalled && !campaign.isTimedCampaign()) {
            startCampaignTask(ResultCode.EXISTS, false, false);
            notExecutedDialog.show(getActivity().getSupportFragmentManager(), "CustomDialog");
        } else if (isNotEmpty(campaign.getTargetUrl())) {

            receiverCard.setClickable(true);
            receiverCard.setCardBackgroundColor(Color.parseColor("#fe9c00"));

            startCampaignTask(ResultCode.PENDING, false, false);

            // Example: a timed campaign started 4000 seconds ago is past 3600, so startTime
            // restarts now. One started 1000 seconds ago keeps the value bindCampaign set.
            if (!campaign.isTimedCampaign())
                startTime = System.currentTimeMillis() / 1000;
            else if ((System.currentTimeMillis() / 1000) - campaign.getStartTime() > 60 * 60)
                startTime = System.currentTimeMillis() / 1000;

            // Writing the campaign back keeps the executed flag for later reads, such as the one
            // in claimReward.
            synchronized (getArguments()) {
                campaign.setExecuted(true);
                getArguments().putBundle("campaign", campaign.toBundle());
            }

            // Types outside these three open nothing.
            switch (campaign.getType()) {
                case CPI:
                    openUrl(campaign.getTargetUrl());
                    break;
                case SEO:
                    openMarketSearch(campaign.getTargetUrl());
                    break;
                case GP:
                    openMarketApp(campaign.getPackageName());
                    break;
            }

        }
    }

    private void openMarketSearch(String url) {
        if (url != null && url.length() > 0) {
            // The target is URL-encoded as a search query, with the same web fallback as
            // openMarketApp.
            Uri uri = Uri.parse("market://search?q=" + URLEncoder.encode(url));
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/search?q=" + URLEncoder.encode(url))));
            }
        }
    }

    public CampaignDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Hides the action bar and swaps in the help pages with a back-stack entry; onActivityCreated
     * shows the bar again when this fragment returns.
     */
    public void showTutorial() {
        if (getActivity() != null) {
            HelpFragment fragment = HelpFragment.newInstance(new int[]{R.mipmap.tutorial_2, R.mipmap.tutorial_3});
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left)
                    .replace(R.id.content, fragment).addToBackStack("CampaignDetailFragment").commit();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        if (!initialized) {
            initialized = true;
            bindCampaign();
        }
    }

    @Override
    public void onClick(View v) {
        // Both taps hide the intro image first; the close button stays as it was.
        switch (v.getId()) {
            case R.id.action_receiver:
                if (introImage.getVisibility() == View.VISIBLE) {
                    introImage.setVisibility(View.GONE);
                }
                claimReward();
                break;
            case R.id.action_install:
                if (introImage.getVisibility() == View.VISIBLE) {
                    introImage.setVisibility(View.GONE);
                }
                onInstallClicked();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because startCampaignTask and the two dialogs below are used by taps that
        // can only come after onCreate.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.waiting));
        progressDialog.setCancelable(false);

        // OK in this dialog ends the activity with result true, 0 coins and EXISTS.
        notExecutedDialog = ConfirmDialog.newInstance(getString(R.string.campaign_not_execute_title),
                getString(R.string.campaign_not_execute_message), null, getString(android.R.string.ok));
        notExecutedDialog.setListener(new DialogCallback() {
            @Override
            public void onPositive() {
                finishWithResult(true, 0, ResultCode.EXISTS);
            }
        });
        notExecutedDialog.setCancelable(false);

        // This dialog has no listener, so it only informs.
        notCompleteDialog = ConfirmDialog.newInstance(getString(R.string.campaign_not_complete_title),
                getString(R.string.campaign_not_complete_message), null, getString(android.R.string.ok));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // On later calls the cached view is first detached from its old parent, since a view can
        // belong to only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_campaign_detail, container, false);

            webView = (WebView) rootView.findViewById(R.id.web_detail);
            // JavaScript is enabled for the HTML descriptions loaded in bindCampaign.
            webView.getSettings().setJavaScriptEnabled(true);
            plainDetail = (TextView) rootView.findViewById(R.id.plain_detail);
            plainScroll = (ScrollView) rootView.findViewById(R.id.plain);
            installText = (TextView) rootView.findViewById(R.id.install_text);
            installCard = (CardView) rootView.findViewById(R.id.action_install);
            installCard.setOnClickListener(this);

            introImage = (ImageView) rootView.findViewById(R.id.detail_intro);

            RelativeLayout.LayoutParams introParams = (RelativeLayout.LayoutParams) introImage.getLayoutParams();
            // The intro image and the action row take the same bottom margin from
            // ServerApi.getBottomMargin.
            introParams.bottomMargin = ServerApi.getBottomMargin(getActivity());
            introImage.setLayoutParams(introParams);

            receiverCard = (CardView) rootView.findViewById(R.id.action_receiver);
            receiverCard.setOnClickListener(this);
            // setOnClickListener makes a view clickable, so clickable is turned off after it. The
            // card stays grey and inert until a pending campaign or an install tap enables it.
            receiverCard.setClickable(false);
            receiverCard.setCardBackgroundColor(Color.parseColor("#d6d6d6"));

            LinearLayout entryLayout = (LinearLayout) rootView.findViewById(R.id.layout_entry);

            RelativeLayout.LayoutParams entryParams = (RelativeLayout.LayoutParams) entryLayout.getLayoutParams();
            entryParams.bottomMargin = ServerApi.getBottomMargin(getActivity());
            entryLayout.setLayoutParams(entryParams);

            closeButton = (TextView) rootView.findViewById(R.id.close);
            // Close hides both the intro image and itself.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeButton.setVisibility(View.GONE);
                    introImage.setVisibility(View.GONE);
                }
            });

        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after bindCampaign on the first show. Example: a timed campaign started over an
        // hour ago gets intro 2 in bindCampaign, then intro 3 replaces it here if it has not been
        // seen. Within the hour, bindCampaign has already set the flag, so nothing repeats.
        Campaign campaign = Campaign.fromBundle(getArguments().getBundle("campaign"));
        if (campaign.isTimedCampaign()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (!preferences.contains("com.elterel.taiapp.instances.INTRO_3") ||
                    !(preferences.getBoolean("com.elterel.taiapp.instances.INTRO_3", false))) {

                preferences.edit()
                        .putBoolean("com.elterel.taiapp.instances.INTRO_3", true)
                        .commit();

                introImage.setImageResource(R.mipmap.intro_3);
                introImage.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);

            }
        }
    }

}
