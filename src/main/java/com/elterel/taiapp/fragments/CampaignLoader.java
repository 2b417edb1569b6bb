package com.elterel.taiapp.fragments;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

import com.elterel.taiapp.R;
import com.elterel.taiapp.adapter.CampaignAdapter;
import com.elterel.taiapp.instances.Campaign;
import com.elterel.taiapp.instances.Logger;
import com.elterel.taiapp.instances.ResultCode;
import com.elterel.taiapp.instances.ServerApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches campaigns off the main thread and fills the owner's list. All view work happens in
 * onPostExecute on the main thread.
 */
class CampaignLoader extends AsyncTask<Object, Object, List<Campaign>> {
    CampaignLoader(CampaignListFragment owner) {
        super();
        this.owner = owner;
    }

    final CampaignListFragment owner;

    protected List<Campaign> loadCampaigns(Object... params) {
        return ServerApi.getCampaigns(owner.getActivity());
    }

    protected void showCampaigns(List<Campaign> result) {
        super.onPostExecute(result);
        // The fragment may be detached, or its activity closing, when the result arrives. In that
        // case no view is touched.
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) return;
        owner.loadingBar.setVisibility(View.GONE);
        owner.swipeRefresh.setRefreshing(false);

        // A null result shows empty_data and an empty list shows empty_campaign. Only a list with
        // campaigns left to show may show the intro and notifies the listener.
        if(result != null) {

            if(result.size() == 0) {
                owner.checkLayout.setVisibility(View.VISIBLE);
                owner.checkText.setText(owner.getString(R.string.empty_campaign));
            } else {
                List<Campaign> displayList = new ArrayList<>();
                for(Campaign campaign: result) {
                    //a campaign not started (not pending) whose package is already installed is reported as existing instead of listed
                    if (campaign.isPending() || !ServerApi.isPackageInstalled(owner.getActivity(), campaign.getPackageName())) {
                        displayList.add(campaign);
                    } else {
                        Logger.logDebug("exists: "+campaign.getId());
                        // Sends EXISTS with isAnswer false, starting one background task per
                        // such campaign.
                        owner.activateCampaign(campaign, ResultCode.EXISTS,false,false);
                    }
                }
                owner.adapter = new CampaignAdapter(displayList, owner.getActivity());
                owner.campaignList.setAdapter(owner.adapter);
                // Every campaign may have been reported as existing, which leaves nothing to show.
                if (displayList.isEmpty()) {
                    owner.checkLayout.setVisibility(View.VISIBLE);
                    owner.checkText.setText(owner.getString(R.string.empty_campaign));
                    return;
                }

                //after show the first campaign group, check to show introduction banner
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.getActivity());
                // The flag is written before the banner shows, so the intro appears at most once
                // while preferences are kept, even if it is never closed.
                if (!prefs.contains("com.elterel.taiapp.instances.INTRO_1") || !prefs.getBoolean("com.elterel.taiapp.instances.INTRO_1",
                        false)) {
                    // commit() writes synchronously on the main thread.
                    prefs.edit().putBoolean("com.elterel.taiapp.instances.INTRO_1", true).commit();
                    owner.introImage.setVisibility(View.VISIBLE);
                    owner.introClose.setVisibility(View.VISIBLE);
                    owner.introClose.setOnClickListener(new IntroDismissListener(this));
                }

                if(owner.listener != null) owner.listener.onCampaignsLoaded();
            }

        } else {
            owner.checkLayout.setVisibility(View.VISIBLE);
            owner.checkText.setText(owner.getString(R.string.empty_data));
        }
    }

    @Override
    protected List<Campaign> doInBackground(Object... params) {
        return loadCampaigns(params);
    }

    @Override
    protected void onPostExecute(List<Campaign> result) {
        showCampaigns(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // During a swipe refresh the swipe spinner already shows progress, so the central loading
        // bar appears only for other loads.
        if(!owner.swipeRefresh.isRefreshing()) owner.loadingBar.setVisibility(View.VISIBLE);
    }
}
