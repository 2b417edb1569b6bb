/*
 * Sends one campaign status update to the server off the main thread, passing the campaign id, the
 * given ResultCode, the answer flag and the "hash" argument of the owning list fragment. Nothing
 * is returned or shown when it finishes.
 */
package com.elterel.taiapp.fragments;

import android.os.AsyncTask;

import com.elterel.taiapp.instances.Campaign;
import com.elterel.taiapp.instances.ResultCode;
import com.elterel.taiapp.instances.ServerApi;

class CampaignActionTask extends AsyncTask<Object,Object,Object> {
    private final CampaignListFragment owner;
    private Campaign campaign;
    private ResultCode status;
    private boolean isAnswer;

    CampaignActionTask(CampaignListFragment owner, Campaign campaign, ResultCode status, boolean isAnswer) {
        super();
        this.owner = owner;
        this.campaign = campaign;
        this.status = status;
        this.isAnswer = isAnswer;
    }

    @Override
    protected Object doInBackground(Object... params) {
        ServerApi.updateCampaignStatus(owner.getActivity(), campaign.getId(),status,
                owner.getArguments().getString("hash"),isAnswer);
        return null;
    }
}
