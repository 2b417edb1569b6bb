/*
 * Shows one campaign, whose data arrives as a Bundle under the "arg_campaign" intent extra, by
 * placing a CampaignDetailFragment into the content container. onCreate computes the app signature
 * hash before calling showCampaign, because the fragment is created with that hash. The activity
 * keeps a reference to the detail fragment so it can forward activity results and tutorial
 * requests to it. The back button and the toolbar home button first finish a reward fragment found
 * by tag, and only leave the screen when that fragment is absent.
 */
package com.elterel.taiapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.elterel.taiapp.fragments.CampaignDetailFragment;
import com.elterel.taiapp.fragments.QuestionFragment;
import com.elterel.taiapp.fragments.CampaignRewardFragment;
import com.elterel.taiapp.instances.AppSignature;
import com.elterel.taiapp.instances.Campaign;

public class CampaignDetailActivity extends AppCompatActivity {

    /**
     * Set only by showCampaign, so it stays null until onCreate has run.
     */
    private CampaignDetailFragment detailFragment;
    private String signatureHash = null;

    private void showCampaign() {
        Bundle data = getIntent().getBundleExtra("arg_campaign");
        Campaign campaign = Campaign.fromBundle(data);
        setTitle(campaign.getTitle());

        detailFragment = CampaignDetailFragment.newInstance(campaign, signatureHash);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The enter animation slides the fragment in and the pop-exit animation slides it out,
        // while the zeros mean no animation for exit and pop-enter. The tag lets later code find
        // the fragment again.
        ft.setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left).replace(R.id.content, detailFragment, "CampaignDetailFragment").commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (detailFragment != null) {
            // Each result is handed to the detail fragment as well, after the activity's own
            // handling.
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // While the tagged fragment is shown, back ends it through finishWithSuccess instead of
        // closing the activity.
        Fragment f = fragmentManager.findFragmentByTag("CampaignReceiverFragment");
        if (f != null) {
            ((CampaignRewardFragment)f).finishWithSuccess();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_detail);

        // This must run before showCampaign, which hands the hash to the fragment.
        signatureHash = AppSignature.getSignatureHash(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_drawer_indicator);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        showCampaign();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (item.getItemId()) {
            case android.R.id.home:
                Fragment fragment = fragmentManager.findFragmentByTag("CampaignReceiverFragment");
                if (fragment != null) {
                    ((CampaignRewardFragment)fragment).finishWithSuccess();
                } else {
                    finish();
                }
                break;
            case R.id.action_info:
                Fragment f = fragmentManager.findFragmentByTag("CampaignReceiverFragment");
                if (f != null) {
                    ((CampaignRewardFragment) f).finishWithSuccess();
                    // The item is reported as not handled after the reward fragment is finished.
                    handled = false;
                } else {
                    // The question fragment and the detail fragment each show their tutorial when
                    // present, so one tap can start both.
                    Fragment questionFragment = fragmentManager.findFragmentByTag("QuestionFragment");
                    if (questionFragment != null) {
                        ((QuestionFragment) questionFragment).showTutorial();
                    }
                    if (detailFragment != null) {
                        detailFragment.showTutorial();
                    }
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
