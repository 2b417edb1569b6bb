// Stand-in for the Adxmi video SDK's VideoAdListener (ads stand-in).
package net.adxmi.android.video;

public interface VideoAdListener {

    void onVideoPlayFail();

    void onVideoPlayComplete();

    void onVideoPlayInterrupt();

    void onVideoCallback(boolean completeEffect);
}
