/*
 * Gives SlidingTabLayout the owner's primary color for every tab position, so all tab indicators
 * share one color.
 */
package com.elterel.taiapp.fragments;

import com.elterel.taiapp.R;
import com.elterel.taiapp.view.TabColorizerListener;

class TabColorizer implements TabColorizerListener {

    final MainFragment owner;

    TabColorizer(MainFragment owner) {

        this.owner = owner;
    }

    @Override
    public int getIndicatorColor(int position) {
        return owner.getResources().getColor(R.color.primary);
    }
}
