/*
 * Built anew by MainFragment.showVideo for each play. Its events change no app state, so a
 * finished video adds no coins through this path.
 */
package com.elterel.taiapp.fragments;

import com.elterel.taiapp.instances.Logger;

import net.adxmi.android.video.VideoAdListener;

/**
 * Receives playback events from showVideo; every event, success included, is logged at error
 * level.
 */
class VideoAdCallback implements VideoAdListener {

    final MainFragment owner;

    VideoAdCallback(MainFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onVideoPlayFail() {
        Logger.logError("failed");
    }

    @Override
    public void onVideoPlayComplete() {
        Logger.logError("complete");
    }

    @Override
    public void onVideoPlayInterrupt() {
        Logger.logError("interrupt");
    }

    @Override
    public void onVideoCallback(boolean completeEffect) {
        // completeEffect is logged as given, and nothing branches on its value.
        Logger.logError("completeEffect:" + completeEffect);
    }

}
