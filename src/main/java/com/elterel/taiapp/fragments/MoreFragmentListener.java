/*
 * Callbacks MoreFragment uses to pass a chosen campaign kind to its host.
 */
package com.elterel.taiapp.fragments;

public interface MoreFragmentListener {
    void onVideoCampaignSelected();
    void onOtherCampaignSelected();
}
