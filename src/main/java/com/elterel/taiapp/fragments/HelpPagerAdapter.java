/*
 * Pager adapter that creates one TutorialFragment for each entry of the int array, in array order.
 */
package com.elterel.taiapp.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class HelpPagerAdapter extends FragmentPagerAdapter {

    final HelpFragment owner;

    final int[] images;

    HelpPagerAdapter(HelpFragment helpFragment,
        FragmentManager fragmentManager,
        int[] resources) {
        super(fragmentManager);
        owner = helpFragment;
        images = resources;
    }

    @Override
    public int getCount() {
        // An empty array gives zero pages.
        return images.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Position runs from 0 to images.length - 1.
        return TutorialFragment.newInstance(images[position]);
    }
}
