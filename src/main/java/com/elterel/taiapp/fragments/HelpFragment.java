/*
 * Shows swipeable help pages, one TutorialFragment for each int in the content array passed to
 * newInstance, with a line indicator bound to the pager. The view tree is inflated once per
 * instance and reused, and the pager is set up only on the first onActivityCreated.
 */
package com.elterel.taiapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elterel.taiapp.R;
import com.viewpagerindicator.LinePageIndicator;

/**
 * Simple fragment that shows application's help
 */
public class HelpFragment extends Fragment {

	private View rootView;
	private boolean initialized;

	private ViewPager pager;
	private LinePageIndicator indicator;

	/**
	 * setupPager reads the array back, and its length sets the page count.
	 */
	public static HelpFragment newInstance(int[] resources) {
		Bundle args = new Bundle();
		args.putIntArray("content", resources);
		HelpFragment frag = new HelpFragment();
		frag.setArguments(args);
		return frag;
	}

	private void setupPager() {
		int[] resources = getArguments().getIntArray("content");
		// The pages are nested fragments, so they use the child fragment manager; the adapter is
		// set before the indicator is bound because the indicator reads it from the pager.
		pager.setAdapter(new HelpPagerAdapter(this, getChildFragmentManager(), resources));
		indicator.setViewPager(pager);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!initialized) {
			initialized = true;
			setupPager();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached tree is removed from its previous parent so it can be attached again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_help, container, false);
			pager = (ViewPager) rootView.findViewById(R.id.pager);
			indicator = (LinePageIndicator) rootView.findViewById(R.id.indicator);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

}
