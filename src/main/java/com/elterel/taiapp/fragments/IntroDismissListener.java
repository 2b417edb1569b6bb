package com.elterel.taiapp.fragments;

import android.view.View;

/**
 * Hides both intro banner views of the list fragment that started the loader.
 */
class IntroDismissListener implements View.OnClickListener {
    IntroDismissListener(CampaignLoader loadertask) {
        owner = loadertask;
    }

    final CampaignLoader owner;
    @Override
    public void onClick(View v) {
        owner.owner.introImage.setVisibility(View.GONE);
        owner.owner.introClose.setVisibility(View.GONE);
    }
}
