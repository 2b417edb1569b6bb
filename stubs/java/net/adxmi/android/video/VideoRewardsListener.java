// Stand-in for the Adxmi video SDK's VideoRewardsListener (ads stand-in).
package net.adxmi.android.video;

public interface VideoRewardsListener {

    void onVideoRewards(int points);
}
