/*
 * Shows a fullscreen, swipeable tutorial of six fixed images, one per page, with a line indicator
 * that follows the pager. onCreate sets the window flags, the layout and the toolbar, then calls
 * setupPager. setupPager lifts the entry layout by a bottom margin taken from ServerApi, then
 * gives the pager an adapter that builds a TutorialFragment for each image and links the indicator
 * to it.
 */
package com.elterel.taiapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elterel.taiapp.fragments.TutorialFragment;
import com.elterel.taiapp.instances.ServerApi;
import com.viewpagerindicator.LinePageIndicator;

public class TutorialActivity extends AppCompatActivity {
    private ViewPager pager;
    private LinePageIndicator indicator;

    private void setupPager() {
        //set margin bottom
        RelativeLayout layoutEntry = (RelativeLayout) findViewById(R.id.layout_entry);
        // The cast requires layout_entry to sit inside a RelativeLayout; the new value replaces
        // any bottom margin set in the layout file.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutEntry.getLayoutParams();
        layoutParams.bottomMargin = ServerApi.getBottomMargin(this);
        layoutEntry.setLayoutParams(layoutParams);

        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (LinePageIndicator) findViewById(R.id.indicator);

        //initialize
        final int[] pageImages = {R.mipmap.tutorial_1,
                                R.mipmap.tutorial_2,
                                R.mipmap.tutorial_3,
                                R.mipmap.tutorial_4,
                                R.mipmap.tutorial_5,
                                R.mipmap.tutorial_6};

        //pager
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The count comes from the array, so adding an image here adds a page.
                return pageImages.length;
            }

            @Override
            public Fragment getItem(int position) {
                // The pager asks only for positions below getCount, so the index always stays
                // within pageImages.
                return TutorialFragment.newInstance(pageImages[position]);
            }
        });

        // Called after setAdapter, because the indicator needs the pager to already have an
        // adapter.
        indicator.setViewPager(pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tutorial);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //pager
        setupPager();
    }
}
