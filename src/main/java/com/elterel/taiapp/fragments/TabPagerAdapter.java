/*
 * Builds the main screen's tab pages from the title array, which sets both the page count and the
 * titles. getItem maps position 1 to MoreFragment, 2 to PaymentFragment and every other position
 * to CampaignListFragment. The campaign and more pages get the owner's hash, and each page gets
 * the owner as its listener.
 */
package com.elterel.taiapp.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TabPagerAdapter extends FragmentPagerAdapter {

    final MainFragment owner;
    final String[] tabTitles;

    TabPagerAdapter(MainFragment owner, FragmentManager fm, String[] titles) {
        super(fm);

        this.owner = owner;
        this.tabTitles = titles;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment item;
        switch (position) {
            case 1:
                MoreFragment fragment = MoreFragment.newInstance(owner.getArguments().getString("hash"));
                fragment.setListener(owner);
                item = fragment;
                break;

            case 2:
                PaymentFragment payment = new PaymentFragment();
                payment.setListener(owner);
                item = payment;
                break;

            // Position 0 lands here, and so would any position past 2 if the array held more
            // titles.
            default:
                CampaignListFragment campaign = CampaignListFragment.newInstance(owner.getArguments().getString("hash"));
                campaign.setListener(owner);
                item = campaign;
                break;
        }
        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
