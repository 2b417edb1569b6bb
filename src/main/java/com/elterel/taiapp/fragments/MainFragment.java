/*
 * Hosts the tabbed main screen and the card top-up flow around the coin balance held in the coin
 * field. The arguments carry a user Bundle and a hash. setupTabs seeds coin from the user and
 * wires the pager, while onCardSelected, startCardRequest and showRequestResult take a card
 * through confirmation, a background CardRequestTask and the result dialogs. Each change to coin
 * is committed to default SharedPreferences under the same COIN key. SDK listeners are registered
 * in onCreate and released in onDestroy, and the cached rootView with the initialized flag keep
 * the views and tabs from being rebuilt.
 */
package com.elterel.taiapp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.NetworkChecker;
import com.elterel.taiapp.instances.ServerApi;
import com.elterel.taiapp.instances.TaskExecutor;
import com.elterel.taiapp.instances.TopupCard;
import com.elterel.taiapp.instances.TopupResult;
import com.elterel.taiapp.instances.ToastUtils;
import com.elterel.taiapp.instances.UserInfo;
import com.elterel.taiapp.view.IndicatorPosition;
import com.elterel.taiapp.view.SlidingTabLayout;

import net.adxmi.android.AdManager;
import net.adxmi.android.os.EarnPointsOrderList;
import net.adxmi.android.os.OffersManager;
import net.adxmi.android.os.PointsChangeNotify;
import net.adxmi.android.os.PointsEarnNotify;
import net.adxmi.android.os.PointsManager;
import net.adxmi.android.video.VideoAdManager;
import net.adxmi.android.video.VideoRewardsListener;

public class MainFragment extends Fragment implements CampaignListListener, MoreFragmentListener, Toolbar.OnMenuItemClickListener, PaymentListener, PointsChangeNotify, PointsEarnNotify, VideoRewardsListener {

    /**
     * Shared with CardRequestTask, which shows it before the request and dismisses it afterwards;
     * it is not cancelable, so it stays up until the task dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * Built once in onCreate and shown again for each refusal, whether it comes from
     * onCardSelected or showRequestResult.
     */
    private ConfirmDialog notEnoughCoinDialog;
    /**
     * Replaced with a new dialog on every accepted selection, so its listener carries the current
     * card.
     */
    private ConfirmDialog cardConfirmDialog;
    private ConfirmDialog requestErrorDialog;
    private View rootView;
    /**
     * Set on the first onActivityCreated, so setupTabs runs only once per fragment instance even
     * when the view is reattached.
     */
    private boolean initialized;
    private SlidingTabLayout tabLayout;
    private ViewPager pager;
    /**
     * In-memory coin balance, and each method here that changes it commits the new value to
     * SharedPreferences right after.
     */
    private int coin;

    public MainFragment() {
    }

    /**
     * The signature hash is stored under "hash", and the tab pages and card requests read it back
     * from these arguments.
     */
    public static MainFragment newInstance(UserInfo user, String hash) {
        Bundle args = new Bundle();
        args.putBundle("user", user.toBundle());
        args.putString("hash", hash);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    void showRequestResult(TopupCard card, TopupResult result) {
        // A null result only shows a toast and leaves coin and the stored balance unchanged.
        if (result == null) {
            ToastUtils.showToast(getActivity(), getString(R.string.request_card_error_message));
            return;
        }

        // The server's coin count replaces the local balance instead of being added to it, and the
        // activity title is updated to show it.
        coin = result.getCoin();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.edit().putInt("com.elterel.taiapp.instances.COIN", coin).commit();
        getActivity().setTitle(getString(R.string.my_jcoin) + " " + coin);

        // With a non-empty code and serial, the card details open in CardResultFragment. Otherwise
        // the balance picks the dialog: for a card of value 50, a returned 80 coins shows the
        // server message as a request error, while 30 coins shows the not-enough-coin dialog.
        if (isNonEmpty(result.getCode()) && isNonEmpty(result.getSerial())) {
            CardResultFragment fragment = CardResultFragment.newInstance(card, result);
            fragment.show(getActivity().getSupportFragmentManager(), "CardResultFragment");
        } else {
            if (result.getCoin() >= card.getValue()) {
                // setMessage writes into the arguments of the reused dialog, so its next show
                // displays this result's message instead of the default text.
                requestErrorDialog.setMessage(requestErrorDialog, result.getMessage());
                requestErrorDialog.show(getActivity().getSupportFragmentManager(), "CustomDialog");
            } else {
                notEnoughCoinDialog.show(getActivity().getSupportFragmentManager(), "CustomDialog");
            }
        }
    }

    void startCardRequest(TopupCard card, String hash) {
        // Without a network only a toast appears: no task starts and the progress dialog is never
        // shown.
        if (NetworkChecker.isNetworkAvailable(getActivity())) {
            TaskExecutor.executeOnPool(new CardRequestTask(this, hash, card));
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.no_network_connection_toast));
        }
    }

    private boolean isNonEmpty(String value) {
        return value != null && value.length() != 0;
    }

    /**
     * Gives the offers SDK the user id as its custom user id and turns on server callbacks, then
     * registers this fragment for point notices; unregisterListeners reverses this.
     */
    private void registerPointsListeners() {
        Bundle bundle = getArguments();
        UserInfo user = UserInfo.fromBundle(bundle.getBundle("user"));

        OffersManager.getInstance(getActivity()).onAppLaunch();
        OffersManager.getInstance(getActivity()).setCustomUserId(String.valueOf(user.getUserId()));
        OffersManager.setUsingServerCallBack(true);

        PointsManager.getInstance(getActivity()).registerNotify(this);
        PointsManager.getInstance(getActivity()).registerPointsEarnNotify(this);
    }

    /**
     * Registers for rewards and starts loading a video ahead of showVideo; releaseVideoAds undoes
     * the registration.
     */
    private void initVideoAds() {
        Bundle bundle = getArguments();
        UserInfo user = UserInfo.fromBundle(bundle.getBundle("user"));

        VideoAdManager.getInstance(getActivity()).registerRewards(this);
        VideoAdManager.getInstance(getActivity()).setCustomUserId(String.valueOf(user.getUserId()));
        VideoAdManager.setUsingServerCallBack(true);
        VideoAdManager.getInstance(getActivity()).requestVideoAd(new VideoRequestCallback(this));
    }

    private void unregisterListeners() {
        PointsManager.getInstance(getActivity()).unRegisterNotify(this);
        PointsManager.getInstance(getActivity()).unRegisterPointsEarnNotify(this);
        OffersManager.getInstance(getActivity()).onAppExit();
    }

    private void releaseVideoAds() {
        VideoAdManager.getInstance(getActivity()).unRegisterRewards(this);
        VideoAdManager.getInstance(getActivity()).onDestroy();
    }

    private void showVideo() {
        VideoAdManager.getInstance(getActivity()).showVideo(getActivity(), new VideoAdCallback(this));
    }

    private void showOffersWall() {
        OffersManager.getInstance(getActivity()).showOffersWallDialog(getActivity(), new OffersWallCloseCallback(this));
    }

    private void setupTabs() {
        Bundle bundle = getArguments();
        UserInfo user = UserInfo.fromBundle(bundle.getBundle("user"));
        // The balance starts from the user's coin count and is stored with the profile fields, so
        // these preference keys hold the same values as the user Bundle.
        coin = user.getCoin();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        preferences.edit()
                .putString("com.elterel.taiapp.instances.REF", user.getRef())
                .putInt("com.elterel.taiapp.instances.COIN", coin)
                .putString("com.elterel.taiapp.instances.NAME", user.getName())
                .putString("com.elterel.taiapp.instances.AVATAR", user.getAvatar())
                .putString("com.elterel.taiapp.instances.FB_ID", user.getFbId())
                .putInt("com.elterel.taiapp.instances.REF_NUMBER", user.getRefCount())
                .commit();

        pager.setAdapter(null);
        String[] tabTitles = getResources().getStringArray(R.array.tabs);
        pager.setAdapter(new TabPagerAdapter(this, getActivity().getSupportFragmentManager(), tabTitles));

        tabLayout.setDistributeEvenly(true);
        tabLayout.setDrawable(true);
        // One drawable per tab in pager order; the three icons line up with the three page kinds
        // TabPagerAdapter builds.
        tabLayout.setDrawables(new int[] {R.drawable.ic_campaign, R.drawable.ic_campaign_other, R.drawable.ic_payment});
        tabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        tabLayout.setIndicatorIndex(IndicatorPosition.TOP);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tabLayout.setCustomTabColorizer(new TabColorizer(this));

        tabLayout.setViewPager(pager);
    }

    @Override
    public void onCampaignsLoaded() {
        // Notifying the adapter makes the pager refresh its pages after campaigns load, and
        // nothing happens if the view was never created.
        if (pager != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    public void addCoins(int value) {
        coin += value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.edit().putInt("com.elterel.taiapp.instances.COIN", coin).commit();
    }

    @Override
    public void onCardSelected(TopupCard card) {
        // The local balance gates the request: with 100 coins, a card of value 100 opens the
        // confirm dialog, while a card of value 120 shows the not-enough-coin dialog.
        if (coin >= card.getValue()) {
            cardConfirmDialog = ConfirmDialog.newInstance(getString(R.string.confirm_request_card_title),
                    card.getCarrier().name() + ": " + card.getName() + "\n" + getString(R.string.confirm_request_card_message),
                    getString(R.string.confirm_request_card_cancel), getString(R.string.confirm_request_card_ok));
            // Confirming calls startCardRequest with this card and the hash from this fragment's
            // arguments.
            cardConfirmDialog.setListener(new CardConfirmAction(this, card));
            cardConfirmDialog.show(getActivity().getSupportFragmentManager(), "CustomDialog");
            return;
        }

        notEnoughCoinDialog.show(getActivity().getSupportFragmentManager(), "CustomDialog");
    }

    @Override
    public void onVideoCampaignSelected() {
        showVideo();
    }

    @Override
    public void onOtherCampaignSelected() {
        showOffersWall();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.show();

        // onActivityCreated runs again when the fragment returns from the back stack, for example
        // after HelpFragment, and the flag keeps setupTabs from resetting coin to the user
        // Bundle's value.
        if (!initialized) {
            initialized = true;
            setupTabs();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 801 with a RESULT_OK result and a non-null Intent is handled, and when
        // execute_result is false the reward is ignored.
        if (requestCode == 801 && resultCode == Activity.RESULT_OK && data != null) {
            boolean executeResult = data.getBooleanExtra("execute_result", false);
            int reward = data.getIntExtra("execute_coin", 0);
            if (executeResult) {
                coin += reward;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                preferences.edit().putInt("com.elterel.taiapp.instances.COIN", coin).commit();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdManager.getInstance(getActivity()).init("YOUR_APP_ID", "YOUR_APP_SECRET");
        // Video ads and point listeners are set up here once per instance and torn down in
        // onDestroy.
        initVideoAds();
        registerPointsListeners();

        // Both dialogs are built with no negative label, so ConfirmDialog shows only the positive
        // button.
        notEnoughCoinDialog = ConfirmDialog.newInstance(getString(R.string.not_enough_coin_title), getString(R.string.not_enough_coin_message),
                null, getString(android.R.string.ok));
        requestErrorDialog = ConfirmDialog.newInstance(getString(R.string.request_card_error_title), getString(R.string.request_card_error_message),
                null, getString(android.R.string.ok));

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.waiting));
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once. When the fragment is shown again, the cached view is
        // detached from its old parent first, because a view that has a parent cannot be added to
        // another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_content, container, false);

            pager = (ViewPager) rootView.findViewById(R.id.pager);
            tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout_content);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.bottomMargin = ServerApi.getBottomMargin(getActivity());
            layout.setLayoutParams(params);

        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes registerPointsListeners and initVideoAds, so the SDKs stop calling into this
        // fragment once it is destroyed.
        unregisterListeners();
        releaseVideoAds();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_info:
                result = true;
                break;

            default:
                break;
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_info:
                // The action bar is hidden for the help screen, and onActivityCreated shows it
                // again when this fragment comes back.
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                actionBar.hide();

                final HelpFragment fragment = HelpFragment.newInstance(new int[] {R.mipmap.tutorial_1});
                // Replacing the content container with a back-stack entry lets the back key return
                // to this fragment and its cached view.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack("HelpFragment").commit();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onPointBalanceChange(int points) {
    }

    @Override
    public void onPointEarn(Context context, EarnPointsOrderList list) {
    }

    @Override
    public void onVideoRewards(int points) {
    }
}
