/*
 * Callback that CampaignLoader invokes after showing a list with at least one campaign.
 */
package com.elterel.taiapp.fragments;

public interface CampaignListListener {
    void onCampaignsLoaded();
}
