/*
 * Hides the intro image and its close control on the campaign list fragment, reached through the
 * loader that attached this listener.
 */
package com.elterel.taiapp.fragments;

import android.view.View;

class IntroDismissListener implements View.OnClickListener {
    IntroDismissListener(CampaignLoader loader) {
        this.loader = loader;
    }

    final CampaignLoader loader;
    @Override
    public void onClick(View v) {
        loader.owner.introImage.setVisibility(View.GONE);
        loader.owner.introClose.setVisibility(View.GONE);
    }
}
