/*
 * Shows the campaign list for the hash passed to newInstance, loading it through CampaignLoader,
 * which fills the package-private views, adapter and listener fields held here. A load runs on the
 * first activity creation, on pull-to-refresh, on the retry button and on the resume after an item
 * opened the detail screen. Without a network only the retry message is shown and no task starts.
 * Item taps record whether the intro banner was up, so onResume can hide it once the detail screen
 * returns.
 */
package com.elterel.taiapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elterel.taiapp.CampaignDetailActivity;
import com.elterel.taiapp.R;
import com.elterel.taiapp.adapter.CampaignAdapter;
import com.elterel.taiapp.instances.Campaign;
import com.elterel.taiapp.instances.NetworkChecker;
import com.elterel.taiapp.instances.ResultCode;
import com.elterel.taiapp.instances.TaskExecutor;

public class CampaignListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Inflated once and kept across view recreation, so the view fields below stay bound to the
     * same widgets.
     */
    private View rootView;
    ListView campaignList;
    ProgressBar loadingBar;
    LinearLayout checkLayout;
    TextView checkText;
    private Button checkButton;
    /**
     * Set on the first onActivityCreated so a recreated view does not trigger a second automatic
     * load.
     */
    private boolean initialized;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Replaced by CampaignLoader on each load; onItemClick reads positions from it.
     */
    CampaignAdapter adapter;
    //show introductions
    ImageView introImage;
    TextView introClose;
    CampaignListListener listener;
    /**
     * Set when the detail screen opens and consumed by onResume to reload the list once.
     */
    private boolean returningFromDetail = false;
    private boolean introPending = false;

    public CampaignListFragment() {
    }

    public static CampaignListFragment newInstance(String hash) {
        Bundle args = new Bundle();
        args.putString("hash", hash);
        CampaignListFragment fragment = new CampaignListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadCampaigns() {
        if(NetworkChecker.isNetworkAvailable(getActivity())) {
            checkLayout.setVisibility(View.GONE);
            // Clears the old rows so taps cannot reach stale adapter positions while the new list
            // loads.
            campaignList.setAdapter(null);
            TaskExecutor.executeOnPool(new CampaignLoader(this));
        } else {
            loadingBar.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
            checkText.setText(getString(R.string.no_network_connection_toast));
            // Stops the pull-to-refresh spinner, since no loader will run to stop it.
            swipeRefresh.setRefreshing(false);
        }
    }

    private void openCampaignDetail(Campaign item) {
        returningFromDetail = true;
        Intent i = new Intent(getActivity(), CampaignDetailActivity.class);
        i.putExtra("arg_campaign",item.toBundle());
        // Started from the host activity, so the result for request code 801 is delivered to the
        // activity rather than to this fragment.
        getActivity().startActivityForResult(i, 801);
    }

    /**
     * Fires one background CampaignActionTask with no completion callback, so the list is not
     * refreshed by it.
     */
    final void activateCampaign(Campaign item, ResultCode status, boolean openApp, boolean isAnswer) {
        TaskExecutor.executeOnPool(new CampaignActionTask(this,item,status,isAnswer));
    }
    public void setListener(CampaignListListener listener) {
        this.listener = listener;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!initialized) {
            initialized = true;
            loadCampaigns();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_check:
                loadCampaigns();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and binds; later calls reuse rootView and detach it from its old
        // parent, because a view already in a parent cannot be added to another.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_campaign, container, false);

            campaignList = rootView.findViewById(R.id.campaign_list);
            campaignList.setOnItemClickListener(this);
            loadingBar = rootView.findViewById(R.id.loading);
            loadingBar.setVisibility(View.GONE);

            checkLayout = rootView.findViewById(R.id.layout_check);
            checkText = rootView.findViewById(R.id.text_check);
            checkButton = rootView.findViewById(R.id.btn_check);
            checkButton.setOnClickListener(this);
            swipeRefresh = rootView.findViewById(R.id.campaign_swipe);
            swipeRefresh.setOnRefreshListener(this);
            introImage = rootView.findViewById(R.id.intro);
            introClose = rootView.findViewById(R.id.close);
        }
        else if(rootView.getParent() != null)
            ((ViewGroup)rootView.getParent()).removeView(rootView);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembers a visible intro so it is hidden when the user comes back from the detail
        // screen.
        if(introImage.getVisibility() == View.VISIBLE) introPending = true;
        openCampaignDetail(adapter.getItem(position));
    }

    @Override
    public void onRefresh() {
        loadCampaigns();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(introPending) {
            introPending = false;
            introImage.setVisibility(View.GONE);
        }
        if(returningFromDetail) {
            returningFromDetail = false;
            loadCampaigns();
        }
    }
}
